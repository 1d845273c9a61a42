package jalralio.service.objects;

/**
 * A main screen banner. type 0 opens the product whose pt_ID is data, 1 shows the data URL in the
 * app, 2 opens it outside the app.
 */
public class HomeBanner {

	private String image;
	private int type;
	private String data;

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
