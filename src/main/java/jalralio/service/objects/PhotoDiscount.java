/*
 * Holds one discount row as primitive ints and doubles, set and read through plain accessors.
 * Every field starts at 0 or 0.0, so an unset value cannot be told apart from a real zero. No
 * relation is enforced between fiyat and fiyatNew, or between adet and discountAdet.
 */
package jalralio.service.objects;

public class PhotoDiscount {

	private int ID;
	private int ptcID;
	private int ptID;
	private int ptvID;
	private int photoNo;
	private int discountAdet;
	/**
	 * Doubles hold binary fractions, so 0.1 + 0.2 comes out as 0.30000000000000004. Round before
	 * display or equality tests.
	 */
	private double fiyat;
	private double fiyatNew;
	private int adet;
	private double kargo;
	private double discount;
	private int condition;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getPtcID() {
		return ptcID;
	}

	public void setPtcID(int ptcID) {
		this.ptcID = ptcID;
	}

	public int getPtID() {
		return ptID;
	}

	public void setPtID(int ptID) {
		this.ptID = ptID;
	}

	public int getPtvID() {
		return ptvID;
	}

	public void setPtvID(int ptvID) {
		this.ptvID = ptvID;
	}

	public int getPhotoNo() {
		return photoNo;
	}

	public void setPhotoNo(int photoNo) {
		this.photoNo = photoNo;
	}

	public int getAdet() {
		return adet;
	}

	public void setAdet(int adet) {
		this.adet = adet;
	}

	public double getFiyat() {
		return fiyat;
	}

	public void setFiyat(double fiyat) {
		this.fiyat = fiyat;
	}

	public double getKargo() {
		return kargo;
	}

	public void setKargo(double kargo) {
		this.kargo = kargo;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getFiyatNew() {
		return fiyatNew;
	}

	public void setFiyatNew(double fiyatNew) {
		this.fiyatNew = fiyatNew;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getDiscountAdet() {
		return discountAdet;
	}

	public void setDiscountAdet(int discountAdet) {
		this.discountAdet = discountAdet;
	}

}
