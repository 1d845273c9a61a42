/*
 * Public-field data holder for an album: id, name, a count and a cover id.
 */
package jalralio.object;

public class Album
{
	public String	id;
	public String	name;
	public int		count;
	public long coverID;
}
