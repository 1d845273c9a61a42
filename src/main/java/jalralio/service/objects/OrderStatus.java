/*
 * Holds one order's header as forty-one String fields: status, several amount-named values,
 * payment, gift, and two mirrored address blocks whose fields carry a _Delivery or _Billing
 * suffix. The object is filled and read only through its accessors. No constructor, JSON helper or
 * validation is defined, and no field is derived from another.
 */
package jalralio.service.objects;

public class OrderStatus {

	/**
	 * Ids are text, so they compare as strings: "7" and "07" are different values, and sorting in
	 * numeric order needs parsing first.
	 */
	private String ID;
	private String Order_Date;
	private String Status_ID;
	private String Status_Tanim;
	/**
	 * The fields from Tutar through Toplam are stored as text, with no relation kept between them.
	 * Joining two with + concatenates them, so "10" + "5" gives "105" unless each is parsed first.
	 */
	private String Tutar;
	private String Kupon;
	private String Indirimli;
	private String Kargo;
	private String Toplam;
	private String Payment;
	/**
	 * The delivery block runs from Address_ID_Delivery to Adres_Delivery_Full, with Sehir_Delivery
	 * placed after the contact fields. The billing block below repeats the same fields in the same
	 * order.
	 */
	private String Address_ID_Delivery;
	private String Adres_Tanim_Delivery;
	private String Ad_Soyad_Adres_Delivery;
	private String Adres_Delivery;
	private String Posta_Kodu_Delivery;
	private String Semt_Delivery;
	private String Ilce_Delivery;
	/**
	 * Sehir_ID_Delivery and Sehir_Delivery are held separately and not kept in step, so setting
	 * one leaves the other as it was.
	 */
	private String Sehir_ID_Delivery;
	private String Telefon_Adres_Delivery;
	private String OperatorID_Adres_Delivery;
	private String eposta_Adres_Delivery;
	private String Sehir_Delivery;
	/**
	 * Stored on its own rather than built from the parts above, so changing Adres_Delivery or
	 * Posta_Kodu_Delivery does not update it.
	 */
	private String Adres_Delivery_Full;
	/**
	 * Mirrors the delivery block field for field. A new address field has to be added to both
	 * blocks and both accessor sets to keep them matched.
	 */
	private String Address_ID_Billing;
	private String Adres_Tanim_Billing;
	private String Ad_Soyad_Adres_Billing;
	private String Adres_Billing;
	private String Posta_Kodu_Billing;
	private String Semt_Billing;
	private String Ilce_Billing;
	private String Sehir_ID_Billing;
	private String Telefon_Adres_Billing;
	private String OperatorID_Adres_Billing;
	private String eposta_Adres_Billing;
	private String Sehir_Billing;
	/**
	 * Like Adres_Delivery_Full, this is independent of the billing parts beside it.
	 */
	private String Adres_Billing_Full;
	private String Hediye;
	/**
	 * These four fields come after Hediye instead of inside their address blocks, but they still
	 * pair with those blocks by suffix.
	 */
	private String TCK_Adres_Delivery;
	private String VergiNo_Adres_Delivery;
	private String TCK_Adres_Billing;
	private String VergiNo_Adres_Billing;

	public String getID() {
		return ID;
	}

	/**
	 * The setters store the value as given, null or empty included, with no trimming and no format
	 * check.
	 */
	public void setID(String iD) {
		this.ID = iD;
	}

	public String getOrder_Date() {
		return Order_Date;
	}

	public void setOrder_Date(String order_Date) {
		this.Order_Date = order_Date;
	}

	public String getStatus_ID() {
		return Status_ID;
	}

	public void setStatus_ID(String status_ID) {
		this.Status_ID = status_ID;
	}

	public String getStatus_Tanim() {
		return Status_Tanim;
	}

	public void setStatus_Tanim(String status_Tanim) {
		this.Status_Tanim = status_Tanim;
	}

	public String getTutar() {
		return Tutar;
	}

	public void setTutar(String tutar) {
		this.Tutar = tutar;
	}

	public String getKupon() {
		return Kupon;
	}

	public void setKupon(String kupon) {
		this.Kupon = kupon;
	}

	public String getIndirimli() {
		return Indirimli;
	}

	public void setIndirimli(String indirimli) {
		this.Indirimli = indirimli;
	}

	public String getKargo() {
		return Kargo;
	}

	public void setKargo(String kargo) {
		this.Kargo = kargo;
	}

	public String getToplam() {
		return Toplam;
	}

	public void setToplam(String toplam) {
		this.Toplam = toplam;
	}

	public String getPayment() {
		return Payment;
	}

	public void setPayment(String payment) {
		this.Payment = payment;
	}

	public String getAddress_ID_Delivery() {
		return Address_ID_Delivery;
	}

	public void setAddress_ID_Delivery(String address_ID_Delivery) {
		this.Address_ID_Delivery = address_ID_Delivery;
	}

	public String getAdres_Tanim_Delivery() {
		return Adres_Tanim_Delivery;
	}

	public void setAdres_Tanim_Delivery(String adres_Tanim_Delivery) {
		this.Adres_Tanim_Delivery = adres_Tanim_Delivery;
	}

	public String getAd_Soyad_Adres_Delivery() {
		return Ad_Soyad_Adres_Delivery;
	}

	public void setAd_Soyad_Adres_Delivery(String ad_Soyad_Adres_Delivery) {
		this.Ad_Soyad_Adres_Delivery = ad_Soyad_Adres_Delivery;
	}

	public String getAdres_Delivery() {
		return Adres_Delivery;
	}

	public void setAdres_Delivery(String adres_Delivery) {
		this.Adres_Delivery = adres_Delivery;
	}

	public String getPosta_Kodu_Delivery() {
		return Posta_Kodu_Delivery;
	}

	public void setPosta_Kodu_Delivery(String posta_Kodu_Delivery) {
		this.Posta_Kodu_Delivery = posta_Kodu_Delivery;
	}

	public String getSemt_Delivery() {
		return Semt_Delivery;
	}

	public void setSemt_Delivery(String semt_Delivery) {
		this.Semt_Delivery = semt_Delivery;
	}

	public String getIlce_Delivery() {
		return Ilce_Delivery;
	}

	public void setIlce_Delivery(String ilce_Delivery) {
		this.Ilce_Delivery = ilce_Delivery;
	}

	public String getSehir_ID_Delivery() {
		return Sehir_ID_Delivery;
	}

	public void setSehir_ID_Delivery(String sehir_ID_Delivery) {
		this.Sehir_ID_Delivery = sehir_ID_Delivery;
	}

	public String getTelefon_Adres_Delivery() {
		return Telefon_Adres_Delivery;
	}

	public void setTelefon_Adres_Delivery(String telefon_Adres_Delivery) {
		this.Telefon_Adres_Delivery = telefon_Adres_Delivery;
	}

	public String getOperatorID_Adres_Delivery() {
		return OperatorID_Adres_Delivery;
	}

	public void setOperatorID_Adres_Delivery(String operatorID_Adres_Delivery) {
		this.OperatorID_Adres_Delivery = operatorID_Adres_Delivery;
	}

	/**
	 * The accessor capitalizes the first letter, but the field keeps its lowercase e. This matters
	 * to anything that maps by field name rather than by accessor name.
	 */
	public String getEposta_Adres_Delivery() {
		return eposta_Adres_Delivery;
	}

	public void setEposta_Adres_Delivery(String eposta_Adres_Delivery) {
		this.eposta_Adres_Delivery = eposta_Adres_Delivery;
	}

	public String getSehir_Delivery() {
		return Sehir_Delivery;
	}

	public void setSehir_Delivery(String sehir_Delivery) {
		this.Sehir_Delivery = sehir_Delivery;
	}

	public String getAdres_Delivery_Full() {
		return Adres_Delivery_Full;
	}

	public void setAdres_Delivery_Full(String adres_Delivery_Full) {
		this.Adres_Delivery_Full = adres_Delivery_Full;
	}

	public String getAddress_ID_Billing() {
		return Address_ID_Billing;
	}

	public void setAddress_ID_Billing(String address_ID_Billing) {
		this.Address_ID_Billing = address_ID_Billing;
	}

	public String getAdres_Tanim_Billing() {
		return Adres_Tanim_Billing;
	}

	public void setAdres_Tanim_Billing(String adres_Tanim_Billing) {
		this.Adres_Tanim_Billing = adres_Tanim_Billing;
	}

	public String getAd_Soyad_Adres_Billing() {
		return Ad_Soyad_Adres_Billing;
	}

	public void setAd_Soyad_Adres_Billing(String ad_Soyad_Adres_Billing) {
		this.Ad_Soyad_Adres_Billing = ad_Soyad_Adres_Billing;
	}

	public String getAdres_Billing() {
		return Adres_Billing;
	}

	public void setAdres_Billing(String adres_Billing) {
		this.Adres_Billing = adres_Billing;
	}

	public String getPosta_Kodu_Billing() {
		return Posta_Kodu_Billing;
	}

	public void setPosta_Kodu_Billing(String posta_Kodu_Billing) {
		this.Posta_Kodu_Billing = posta_Kodu_Billing;
	}

	public String getSemt_Billing() {
		return Semt_Billing;
	}

	public void setSemt_Billing(String semt_Billing) {
		this.Semt_Billing = semt_Billing;
	}

	public String getIlce_Billing() {
		return Ilce_Billing;
	}

	public void setIlce_Billing(String ilce_Billing) {
		this.Ilce_Billing = ilce_Billing;
	}

	public String getSehir_ID_Billing() {
		return Sehir_ID_Billing;
	}

	public void setSehir_ID_Billing(String sehir_ID_Billing) {
		this.Sehir_ID_Billing = sehir_ID_Billing;
	}

	public String getTelefon_Adres_Billing() {
		return Telefon_Adres_Billing;
	}

	public void setTelefon_Adres_Billing(String telefon_Adres_Billing) {
		this.Telefon_Adres_Billing = telefon_Adres_Billing;
	}

	public String getOperatorID_Adres_Billing() {
		return OperatorID_Adres_Billing;
	}

	public void setOperatorID_Adres_Billing(String operatorID_Adres_Billing) {
		this.OperatorID_Adres_Billing = operatorID_Adres_Billing;
	}

	public String getEposta_Adres_Billing() {
		return eposta_Adres_Billing;
	}

	public void setEposta_Adres_Billing(String eposta_Adres_Billing) {
		this.eposta_Adres_Billing = eposta_Adres_Billing;
	}

	public String getSehir_Billing() {
		return Sehir_Billing;
	}

	public void setSehir_Billing(String sehir_Billing) {
		this.Sehir_Billing = sehir_Billing;
	}

	public String getAdres_Billing_Full() {
		return Adres_Billing_Full;
	}

	public void setAdres_Billing_Full(String adres_Billing_Full) {
		this.Adres_Billing_Full = adres_Billing_Full;
	}

	public String getHediye() {
		return Hediye;
	}

	public void setHediye(String hediye) {
		this.Hediye = hediye;
	}

	public String getTCK_Adres_Delivery() {
		return TCK_Adres_Delivery;
	}

	/**
	 * Assigns without this., with the same effect as the other setters, because the parameter name
	 * differs in case from the field and does not shadow it.
	 */
	public void setTCK_Adres_Delivery(String tCK_Adres_Delivery) {
		TCK_Adres_Delivery = tCK_Adres_Delivery;
	}

	public String getVergiNo_Adres_Delivery() {
		return VergiNo_Adres_Delivery;
	}

	public void setVergiNo_Adres_Delivery(String vergiNo_Adres_Delivery) {
		VergiNo_Adres_Delivery = vergiNo_Adres_Delivery;
	}

	public String getTCK_Adres_Billing() {
		return TCK_Adres_Billing;
	}

	public void setTCK_Adres_Billing(String tCK_Adres_Billing) {
		TCK_Adres_Billing = tCK_Adres_Billing;
	}

	public String getVergiNo_Adres_Billing() {
		return VergiNo_Adres_Billing;
	}

	public void setVergiNo_Adres_Billing(String vergiNo_Adres_Billing) {
		VergiNo_Adres_Billing = vergiNo_Adres_Billing;
	}

}
