/*
 * A FacebookPhoto preset with id "-1", loadmore name and link, and no images.
 */
package jalralio.object;

import java.util.ArrayList;

public class LoadMoreFacebookPhoto extends FacebookPhoto
{
	public LoadMoreFacebookPhoto()
	{
		super();	
		id = "-1";
		name ="loadmore";
		link = "loadmore";
		images = new ArrayList<FacebookImages>();
	}
}
