package jalralio.tools.httpInternal;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source for the data contained in a part.
 * This interface allows the source data for a part to be a file, a {@link String string},
 * or an array of <code>byte</code>s.  Using an explicit interface to represent the source
 * data allows us to support different sources without using instanceof checks for
 * each type.
 *
 */
public interface PartSource {

    /**
     * Gets the number of bytes contained in this source.
     * @return a value >= 0
     */
    public long getLength();

    /**
     * Gets the name of the file this source represents.
     * @return the file name, <code>null</code> if this part has no
     *  file name
     */
    public String getFileName();

    /**
     * Creates a new InputStream to retrieve data from the source.
     * @return A new {@link InputStream}
     * from which the source data for a part can
     * be read
     * @throws IOException if an error occurs when creating the {@link InputStream input stream}.
     */
    public InputStream createInputStream() throws IOException;

}
