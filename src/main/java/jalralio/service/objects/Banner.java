package jalralio.service.objects;

/**
 * Order summary banner: the image address and the page it opens.
 */
public class Banner {

	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
