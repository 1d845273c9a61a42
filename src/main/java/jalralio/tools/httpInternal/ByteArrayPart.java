/*
 * Wraps an in-memory byte array as a binary file part. The part name serves as both the form field
 * name and the filename, and the bytes are streamed out when the entity writes the part.
 */
package jalralio.tools.httpInternal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file part holding a byte array; its file name is the part name.
 */
public class ByteArrayPart extends Part {

    private final PartSource source;

    public ByteArrayPart(byte[] data, String name, String contentType) {
        super(name, name, contentType, "binary");
        source = new ByteArrayPartSource(name, data);
    }

    @Override
    protected long lengthOfData() {
        return source.getLength();
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        InputStream in = source.createInputStream();
        try {
            // Copies in 4096-byte chunks until read returns -1; the finally block closes the
            // stream even if a write fails.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
