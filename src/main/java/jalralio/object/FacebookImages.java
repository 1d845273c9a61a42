/*
 * Describes one image variant by a source string plus integer width and height.
 */
package jalralio.object;

public class FacebookImages
{
	public String	source;
	public int		width;
	public int		height;
	

	
}
