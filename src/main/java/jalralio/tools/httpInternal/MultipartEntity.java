/*
 * Builds a multipart/form-data HTTP entity from a fixed array of parts. The constructor picks a
 * random boundary and sets the content type. writeTo streams every part and then the closing
 * boundary line, and getContentLength adds up the same pieces so the declared length matches the
 * bytes written. getContent buffers a full write in memory, which lets the entity be repeatable
 * and not streaming.
 */
package jalralio.tools.httpInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A repeatable multipart/form-data entity of the given parts, with a random boundary.
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final byte[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes(Part.ASCII);

    private final Part[] parts;
    private final byte[] boundary;

    public MultipartEntity(Part[] parts) {
        this.parts = parts;
        Random random = new Random();
        // The boundary is 30 to 40 characters long, because nextInt(11) gives 0 through 10.
        boundary = new byte[30 + random.nextInt(11)];
        for (int i = 0; i < boundary.length; i++) {
            boundary[i] = BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)];
        }
        setContentType("multipart/form-data; boundary=" + new String(boundary, Part.ASCII));
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (Part part : parts) {
            length += part.length(boundary);
        }
        // The closing delimiter is "--", the boundary, "--" and CRLF; with a 30-character boundary
        // that adds 2+30+2+2 = 36 bytes to the parts' total.
        return length + Part.DASHES.length + boundary.length + Part.DASHES.length + Part.CRLF.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            part.send(out, boundary);
        }
        out.write(Part.DASHES);
        out.write(boundary);
        out.write(Part.DASHES);
        out.write(Part.CRLF);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
