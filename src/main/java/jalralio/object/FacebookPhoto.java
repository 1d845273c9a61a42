/*
 * Public-field record with id, name, count, link, a cover photo and a list of image variants;
 * LoadMoreFacebookPhoto extends it.
 */
package jalralio.object;

import java.util.ArrayList;

public class FacebookPhoto
{
	public String							id;
	public String							name;
	public int								count;
	public FacebookCoverPhoto					cover_photo;
	public ArrayList<FacebookImages>	images;
	public String							link;


	

}
