/*
 * Holds an id and a list of image variants, each a FacebookImages entry.
 */
package jalralio.object;

import java.util.ArrayList;

public class FacebookCoverPhoto
{
	public String		id;
	public ArrayList<FacebookImages>	images;


}
