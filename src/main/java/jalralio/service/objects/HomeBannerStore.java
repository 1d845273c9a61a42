/*
 * Pairs one image path string with a list of HomeBanner entries.
 */
package jalralio.service.objects;

import java.util.ArrayList;

public class HomeBannerStore {
	
	private String image_path;
	private ArrayList<HomeBanner> banners;
	
	/**
	 * The list starts empty, so getBanners returns a usable list until setBanners replaces it.
	 * That list is the live one, and any changes a caller makes to it show up here.
	 */
	public HomeBannerStore(){
		banners = new ArrayList<HomeBanner>();
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public ArrayList<HomeBanner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<HomeBanner> banners) {
		this.banners = banners;
	}

}
