/*
 * Groups a redeem-code response, its TotalDiscount totals and a list of PhotoDiscount entries into
 * one result.
 */
package jalralio.service.objects;

import java.util.ArrayList;

public class ResultDiscount{
	private RedeemCodeRelResponse kupon;
	private TotalDiscount totals;
	/**
	 * Starts as an empty list, so getPhotos returns null only after setPhotos(null).
	 */
	private ArrayList<PhotoDiscount> photos = new ArrayList<PhotoDiscount>();
	
		
	public RedeemCodeRelResponse getKupon() {
		return kupon;
	}
	public void setKupon(RedeemCodeRelResponse kupon) {
		this.kupon = kupon;
	}
	public ArrayList<PhotoDiscount> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<PhotoDiscount> photos) {
		this.photos = photos;
	}
	public TotalDiscount getTotals() {
		return totals;
	}
	public void setTotals(TotalDiscount totals) {
		this.totals = totals;
	}	
}
