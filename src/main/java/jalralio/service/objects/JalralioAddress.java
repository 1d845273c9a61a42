/*
 * Holds one address record with contact, location and tax identifier fields, all stored as
 * strings. Parcelable support lets it travel between Android components: writeToParcel writes
 * every field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Two builder methods turn the location fields into formatted multi-line
 * text for display.
 */
package jalralio.service.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

public class JalralioAddress implements Parcelable {

    private String ID;
    private String User_ID;
    private String Ad_Soyad;
    private String Sehir_ID;
    private String Semt;
    private String Ilce;
    private String Posta_Kodu;
    private String Adres;
    private String OperatorID;
    private String Telefon;
    private String Status;
    private String Sehir;
    private String eposta;
    private String TCK;
    private String VergiNo;

    public JalralioAddress(){

    }

    /**
     * Takes its arguments in the order the fields are declared and parcelled; swapping two String
     * arguments compiles without error.
     */
    public JalralioAddress(String ID, String user_ID, String ad_Soyad, String sehir_ID, String semt, String ilce, String posta_Kodu, String adres, String operatorID, String telefon, String status, String sehir, String eposta, String TCK, String vergiNo) {
        this.ID = ID;
        User_ID = user_ID;
        Ad_Soyad = ad_Soyad;
        Sehir_ID = sehir_ID;
        Semt = semt;
        Ilce = ilce;
        Posta_Kodu = posta_Kodu;
        Adres = adres;
        OperatorID = operatorID;
        Telefon = telefon;
        Status = status;
        Sehir = sehir;
        this.eposta = eposta;
        this.TCK = TCK;
        VergiNo = vergiNo;
    }


    /**
     * Must read exactly the fields writeToParcel writes, in the same order. Adding a field means
     * updating both methods, or every later field is read from the wrong slot. A null written by
     * writeString comes back as null.
     */
    public JalralioAddress(Parcel in) {
        ID = in.readString();
        User_ID = in.readString();
        Ad_Soyad = in.readString();
        Sehir_ID = in.readString();
        Semt = in.readString();
        Ilce = in.readString();
        Posta_Kodu = in.readString();
        Adres = in.readString();
        OperatorID = in.readString();
        Telefon = in.readString();
        Status = in.readString();
        Sehir = in.readString();
        eposta = in.readString();
        TCK = in.readString();
        VergiNo = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances, for example when a
     * JalralioAddress is read from an Intent extra or a Bundle.
     */
    public static final Creator<JalralioAddress> CREATOR = new Creator<JalralioAddress>() {
        @Override
        public JalralioAddress createFromParcel(Parcel in) {
            return new JalralioAddress(in);
        }

        @Override
        public JalralioAddress[] newArray(int size) {
            return new JalralioAddress[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(User_ID);
        dest.writeString(Ad_Soyad);
        dest.writeString(Sehir_ID);
        dest.writeString(Semt);
        dest.writeString(Ilce);
        dest.writeString(Posta_Kodu);
        dest.writeString(Adres);
        dest.writeString(OperatorID);
        dest.writeString(Telefon);
        dest.writeString(Status);
        dest.writeString(Sehir);
        dest.writeString(eposta);
        dest.writeString(TCK);
        dest.writeString(VergiNo);
    }

    /**
     * Returns zero because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        User_ID = user_ID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAd_Soyad() {
        return Ad_Soyad;
    }

    public void setAd_Soyad(String ad_Soyad) {
        Ad_Soyad = ad_Soyad;
    }

    public String getSehir_ID() {
        return Sehir_ID;
    }

    public void setSehir_ID(String sehir_ID) {
        Sehir_ID = sehir_ID;
    }

    public String getSemt() {
        return Semt;
    }

    public void setSemt(String semt) {
        Semt = semt;
    }

    public String getIlce() {
        return Ilce;
    }

    public void setIlce(String ilce) {
        Ilce = ilce;
    }

    public String getPosta_Kodu() {
        return Posta_Kodu;
    }

    public void setPosta_Kodu(String posta_Kodu) {
        Posta_Kodu = posta_Kodu;
    }

    public String getAdres() {
        return Adres;
    }

    public void setAdres(String adres) {
        Adres = adres;
    }

    public String getTelefon() {
        return Telefon;
    }

    public void setTelefon(String telefon) {
        Telefon = telefon;
    }

    public String getSehir() {
        return Sehir;
    }

    public void setSehir(String sehir) {
        Sehir = sehir;
    }

    /**
     * Exposes the eposta field under the name email; the Parcel code and the constructor still use
     * eposta.
     */
    public String getEmail() {
        return eposta;
    }

    public void setEmail(String email) {
        eposta = email;
    }

    public String getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(String operatorID) {
        OperatorID = operatorID;
    }


    /**
     * Null parts become empty strings, the name is shown in bold, and Html.fromHtml turns each
     * line-break tag into a real line break. For example, name A, address Main St 5, postal code
     * 34000, semt Center, ilce X and sehir Y render as three lines: A in bold, then "Main St 5,
     * 34000, Center", then "X/Y".
     */
    public Spanned createAddressWithHTML() {
        StringBuilder builder = new StringBuilder();

        String name = (getAd_Soyad() == null) ? "" : getAd_Soyad();
        String addressDetail = (getAdres() == null) ? "" : getAdres();
        String code = (getPosta_Kodu() == null) ? "" : getPosta_Kodu();
        String semt = (getSemt() == null) ? "" : getSemt();
        String ilce = (getIlce() == null) ? "" : getIlce();
        String sehir = (getSehir() == null) ? "" : getSehir();

        builder.append("<b>").append(name).append("</b>").append("<br>");
        builder.append(addressDetail);

        // The postal code and its surrounding commas are added only when the code is non-empty;
        // equalsIgnoreCase against an empty string is simply an emptiness test.
        if (code != null && !(code.equalsIgnoreCase(""))) builder.append(", ").append(code).append(", ");

        if (semt != null && !(semt.equalsIgnoreCase(""))) builder.append(semt);

        // ilce and sehir are always joined with a slash, so if both are empty the last line still
        // holds a lone slash.
        builder.append("<br>").append(ilce).append("/").append(sehir);

        return Html.fromHtml(builder.toString());
    }

    /**
     * Uses the same layout as createAddressWithHTML, except that the name is not bold and an extra
     * line break comes before it, so the result begins with an empty line.
     */
    public Spanned createAddressWithoutHTML (){
        StringBuilder builder = new StringBuilder();

        String name = (getAd_Soyad() == null) ? "" : getAd_Soyad();
        String addressDetail = (getAdres() == null) ? "" : getAdres();
        String code = (getPosta_Kodu() == null) ? "" : getPosta_Kodu();
        String semt = (getSemt() == null) ? "" : getSemt();
        String ilce = (getIlce() == null) ? "" : getIlce();
        String sehir = (getSehir() == null) ? "" : getSehir();

        builder.append("<br>").append(name).append("<br>");

        builder.append(addressDetail);
        if (code != null && !(code.equalsIgnoreCase(""))) builder.append(", ").append(code).append(", ");
        if (semt != null && !(semt.equalsIgnoreCase(""))) builder.append(semt);

        builder.append("<br>").append(ilce).append("/").append(sehir);

        return Html.fromHtml(builder.toString());
    }

    /**
     * TCK and VergiNo get no null handling and appear in neither formatted address.
     */
    public String getTCK() {
        return TCK;
    }

    public void setTCK(String TCK) {
        this.TCK = TCK;
    }

    public String getVergiNo() {
        return VergiNo;
    }

    public void setVergiNo(String vergiNo) {
        VergiNo = vergiNo;
    }
}
