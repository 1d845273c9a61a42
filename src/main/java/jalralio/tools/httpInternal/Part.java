package jalralio.tools.httpInternal;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * One part of a multipart/form-data body: the boundary line, the part's headers, a blank line and
 * its data.
 */
public abstract class Part {

    static final Charset ASCII = Charset.forName("US-ASCII");
    static final byte[] CRLF = "\r\n".getBytes(ASCII);
    static final byte[] DASHES = "--".getBytes(ASCII);

    private final byte[] header;

    /**
     * @param fileName the filename of the Content-Disposition, or null for a plain field
     */
    protected Part(String name, String fileName, String contentType, String transferEncoding) {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            sb.append("; filename=\"").append(fileName).append('"');
        }
        sb.append("\r\nContent-Type: ").append(contentType);
        sb.append("\r\nContent-Transfer-Encoding: ").append(transferEncoding);
        sb.append("\r\n\r\n");
        header = sb.toString().getBytes(ASCII);
    }

    protected abstract long lengthOfData();

    protected abstract void sendData(OutputStream out) throws IOException;

    void send(OutputStream out, byte[] boundary) throws IOException {
        out.write(DASHES);
        out.write(boundary);
        out.write(CRLF);
        out.write(header);
        sendData(out);
        out.write(CRLF);
    }

    long length(byte[] boundary) {
        return DASHES.length + boundary.length + CRLF.length + header.length + lengthOfData() + CRLF.length;
    }
}
