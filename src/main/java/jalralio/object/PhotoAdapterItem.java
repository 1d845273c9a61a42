/*
 * Public-field record of one photo: id, data, display name, MIME type, description, orientation.
 */
package jalralio.object;

public class PhotoAdapterItem
{
	public long		_id;
	public String	data;
	public String	displayName;
	public String	mimeType;
	public String	description;
	public int orientation;
}
