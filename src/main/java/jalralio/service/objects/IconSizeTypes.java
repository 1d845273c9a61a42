package jalralio.service.objects;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Icon folder addresses per screen density, as sent in pt_icon_url_path_sizes.
 */
public class IconSizeTypes {

	private String ldpi;
	private String mdpi;
	private String hdpi;
	private String xhdpi;
	private String xxhdpi;
	private String xxxhdpi;

	/**
	 * The folder that fits the screen density of the given context.
	 */
	public String getImageLink(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return ldpi;
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return mdpi;
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return hdpi;
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return xhdpi;
		} else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return xxhdpi;
		}
		return xxxhdpi;
	}
}
