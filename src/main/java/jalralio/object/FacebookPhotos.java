/*
 * Wraps a list of FacebookPhoto entries in a single public data field.
 */
package jalralio.object;

import java.util.ArrayList;

public class FacebookPhotos
{
	public ArrayList<FacebookPhoto> data;
	
}
