/*
 * A text form field with no filename whose value is encoded as US-ASCII; characters outside ASCII
 * become the charset's replacement byte.
 */
package jalralio.tools.httpInternal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A plain form field, sent as US-ASCII text.
 */
public class StringPart extends Part {

    private final byte[] content;

    public StringPart(String name, String value) {
        super(name, null, "text/plain; charset=US-ASCII", "8bit");
        content = value.getBytes(ASCII);
    }

    @Override
    protected long lengthOfData() {
        return content.length;
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(content);
    }
}
