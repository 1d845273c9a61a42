/*
 * Gives a part its length, its file name and a fresh stream over the same byte array on every
 * call, so the entity can be written more than once.
 */
package jalralio.tools.httpInternal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A PartSource over a byte array.
 */
public class ByteArrayPartSource implements PartSource {

    private final String fileName;
    private final byte[] bytes;

    public ByteArrayPartSource(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }

    @Override
    public long getLength() {
        return bytes.length;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public InputStream createInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
