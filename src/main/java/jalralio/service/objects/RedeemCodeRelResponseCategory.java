/*
 * Holds three String identifiers, a String named tanim and two int counters for one category entry
 * of a redeem-code response, with one getter and one setter per field.
 */
package jalralio.service.objects;

public class RedeemCodeRelResponseCategory {
	private String pt_ID;
	private String ptc_ID;
	private String ptv_ID;
	private String tanim;
	/**
	 * Both counters start at 0, so an entry whose setters never ran reports zero rather than null.
	 */
	private int item_amount = 0;
	private int free_shipping = 0;
	
	public String getTanim() {
		return tanim;
	}
	public void setTanim(String tanim) {
		this.tanim = tanim;
	}
	public String getPtv_ID() {
		return ptv_ID;
	}
	public void setPtv_ID(String ptv_ID) {
		this.ptv_ID = ptv_ID;
	}
	public String getPt_ID() {
		return pt_ID;
	}
	public void setPt_ID(String pt_ID) {
		this.pt_ID = pt_ID;
	}
	public String getPtc_ID() {
		return ptc_ID;
	}
	public void setPtc_ID(String ptc_ID) {
		this.ptc_ID = ptc_ID;
	}
	public int getItem_amount() {
		return item_amount;
	}
	public void setItem_amount(int item_amount) {
		this.item_amount = item_amount;
	}
	public int getFree_shipping() {
		return free_shipping;
	}
	public void setFree_shipping(int free_shipping) {
		this.free_shipping = free_shipping;
	}
}
