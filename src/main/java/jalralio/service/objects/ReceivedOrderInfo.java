/*
 * Holds one order as flat String fields, covering the ordering account, a delivery address, a
 * billing address, a status and a total, and turns a numeric status code into display text. The
 * address fields come in two parallel groups, with names ending in Delivery and in Billing. Only
 * getStatus does any work: it is static, reads no field, and looks up the text in the app's string
 * resources through the given Context. A caller therefore passes in whichever status string it
 * wants shown, such as the value of getStatus_ID.
 */
package jalralio.service.objects;

import android.content.Context;

import jalralio.R;

public class ReceivedOrderInfo {

    /**
     * Every field is a String, so numeric-looking values such as ID, Status_ID and Toplam are kept
     * exactly as received. Only getStatus parses a number, and only from the value passed to it.
     */
    private String ID;
    private String Order_Date;
    private String Hediye;
    private String User_ID;
    private String Jalralio_ID;
    private String Account_Email;
    private String Ad_Soyad_User;
    private String eposta;
    private String Telefon_User;
    private String Telefon_Odeme;
    /**
     * The Delivery group, from Address_ID_Delivery down to Sehir_Delivery, is mirrored name for
     * name by the Billing group from Address_ID_Billing to Sehir_Billing. Each field in both
     * groups has its own getter and setter.
     */
    private String Address_ID_Delivery;
    private String Adres_Tanim_Delivery;
    private String Ad_Soyad_Adres_Delivery;
    private String Adres_Delivery;
    private String Posta_Kodu_Delivery;
    private String Semt_Delivery;
    private String Sehir_ID_Delivery;
    private String Telefon_Adres_Delivery;
    private String Sehir_Delivery;
    private String Address_ID_Billing;
    private String Adres_Tanim_Billing;
    private String Ad_Soyad_Adres_Billing;
    private String Adres_Billing;
    private String Posta_Kodu_Billing;
    private String Semt_Billing;
    private String Sehir_ID_Billing;
    private String Telefon_Adres_Billing;
    private String Sehir_Billing;
    /**
     * Status_ID is kept as text and is never read by getStatus. Status_Tanim sits beside it, and
     * nothing in this class keeps the two in step.
     */
    private String Status_ID;
    private String Status_Tanim;
    private String Toplam;
    private String KargoTakip;
    /**
     * These codes run from 1 to 6, and getStatus switches on them.
     */
    public static final int RECEIVED = 1;
    public static final int PAID = 2;
    public static final int UPLOADED = 3;
    public static final int PAID_AND_UPLOADED = 4;
    public static final int KARGO = 5;
    /**
     * TEST has no case in getStatus, so code 6 falls to the default branch and shows the
     * unknown-status text.
     */
    public static final int TEST = 6;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrder_Date() {
        return Order_Date;
    }

    /**
     * Setters whose parameter differs from the field only in its first letter assign without this,
     * as here, where order_Date is written to Order_Date. If a parameter is renamed to match its
     * field exactly, the assignment would write the parameter to itself and the field would stay
     * unchanged.
     */
    public void setOrder_Date(String order_Date) {
        Order_Date = order_Date;
    }

    public String getHediye() {
        return Hediye;
    }

    public void setHediye(String hediye) {
        Hediye = hediye;
    }

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        User_ID = user_ID;
    }

    public String getJalralio_ID() {
        return Jalralio_ID;
    }

    public void setJalralio_ID(String jalralio_ID) {
        Jalralio_ID = jalralio_ID;
    }

    public String getAccount_Email() {
        return Account_Email;
    }

    public void setAccount_Email(String account_Email) {
        Account_Email = account_Email;
    }

    public String getAd_Soyad_User() {
        return Ad_Soyad_User;
    }

    public void setAd_Soyad_User(String ad_Soyad_User) {
        Ad_Soyad_User = ad_Soyad_User;
    }

    public String getEposta() {
        return eposta;
    }

    public void setEposta(String eposta) {
        this.eposta = eposta;
    }

    public String getTelefon_User() {
        return Telefon_User;
    }

    public void setTelefon_User(String telefon_User) {
        Telefon_User = telefon_User;
    }

    public String getTelefon_Odeme() {
        return Telefon_Odeme;
    }

    public void setTelefon_Odeme(String telefon_Odeme) {
        Telefon_Odeme = telefon_Odeme;
    }

    public String getAddress_ID_Delivery() {
        return Address_ID_Delivery;
    }

    public void setAddress_ID_Delivery(String address_ID_Delivery) {
        Address_ID_Delivery = address_ID_Delivery;
    }

    public String getAdres_Tanim_Delivery() {
        return Adres_Tanim_Delivery;
    }

    public void setAdres_Tanim_Delivery(String adres_Tanim_Delivery) {
        Adres_Tanim_Delivery = adres_Tanim_Delivery;
    }

    public String getAd_Soyad_Adres_Delivery() {
        return Ad_Soyad_Adres_Delivery;
    }

    public void setAd_Soyad_Adres_Delivery(String ad_Soyad_Adres_Delivery) {
        Ad_Soyad_Adres_Delivery = ad_Soyad_Adres_Delivery;
    }

    public String getAdres_Delivery() {
        return Adres_Delivery;
    }

    public void setAdres_Delivery(String adres_Delivery) {
        Adres_Delivery = adres_Delivery;
    }

    public String getPosta_Kodu_Delivery() {
        return Posta_Kodu_Delivery;
    }

    public void setPosta_Kodu_Delivery(String posta_Kodu_Delivery) {
        Posta_Kodu_Delivery = posta_Kodu_Delivery;
    }

    public String getSemt_Delivery() {
        return Semt_Delivery;
    }

    public void setSemt_Delivery(String semt_Delivery) {
        Semt_Delivery = semt_Delivery;
    }

    public String getSehir_ID_Delivery() {
        return Sehir_ID_Delivery;
    }

    public void setSehir_ID_Delivery(String sehir_ID_Delivery) {
        Sehir_ID_Delivery = sehir_ID_Delivery;
    }

    public String getTelefon_Adres_Delivery() {
        return Telefon_Adres_Delivery;
    }

    public void setTelefon_Adres_Delivery(String telefon_Adres_Delivery) {
        Telefon_Adres_Delivery = telefon_Adres_Delivery;
    }

    public String getSehir_Delivery() {
        return Sehir_Delivery;
    }

    public void setSehir_Delivery(String sehir_Delivery) {
        Sehir_Delivery = sehir_Delivery;
    }

    public String getAddress_ID_Billing() {
        return Address_ID_Billing;
    }

    public void setAddress_ID_Billing(String address_ID_Billing) {
        Address_ID_Billing = address_ID_Billing;
    }

    public String getAdres_Tanim_Billing() {
        return Adres_Tanim_Billing;
    }

    public void setAdres_Tanim_Billing(String adres_Tanim_Billing) {
        Adres_Tanim_Billing = adres_Tanim_Billing;
    }

    public String getAd_Soyad_Adres_Billing() {
        return Ad_Soyad_Adres_Billing;
    }

    public void setAd_Soyad_Adres_Billing(String ad_Soyad_Adres_Billing) {
        Ad_Soyad_Adres_Billing = ad_Soyad_Adres_Billing;
    }

    public String getAdres_Billing() {
        return Adres_Billing;
    }

    public void setAdres_Billing(String adres_Billing) {
        Adres_Billing = adres_Billing;
    }

    public String getPosta_Kodu_Billing() {
        return Posta_Kodu_Billing;
    }

    public void setPosta_Kodu_Billing(String posta_Kodu_Billing) {
        Posta_Kodu_Billing = posta_Kodu_Billing;
    }

    public String getSemt_Billing() {
        return Semt_Billing;
    }

    public void setSemt_Billing(String semt_Billing) {
        Semt_Billing = semt_Billing;
    }

    public String getSehir_ID_Billing() {
        return Sehir_ID_Billing;
    }

    public void setSehir_ID_Billing(String sehir_ID_Billing) {
        Sehir_ID_Billing = sehir_ID_Billing;
    }

    public String getTelefon_Adres_Billing() {
        return Telefon_Adres_Billing;
    }

    public void setTelefon_Adres_Billing(String telefon_Adres_Billing) {
        Telefon_Adres_Billing = telefon_Adres_Billing;
    }

    public String getSehir_Billing() {
        return Sehir_Billing;
    }

    public void setSehir_Billing(String sehir_Billing) {
        Sehir_Billing = sehir_Billing;
    }

    public String getStatus_ID() {
        return Status_ID;
    }

    public void setStatus_ID(String status_ID) {
        Status_ID = status_ID;
    }

    public String getStatus_Tanim() {
        return Status_Tanim;
    }

    public void setStatus_Tanim(String status_Tanim) {
        Status_Tanim = status_Tanim;
    }

    public String getToplam() {
        return Toplam;
    }

    public void setToplam(String toplam) {
        Toplam = toplam;
    }

    /**
     * Maps a status code string to localized text. For example, "2" and "4" both give
     * order_status_two, "3" gives order_status_three and "5" gives order_status_four. Codes "6",
     * "0" and "7" give order_status_unknown.
     */
    public static String getStatus(String statusNumber, Context context)
    {
        String status;
        // Integer.parseInt throws NumberFormatException for null, non-numeric or space-padded
        // text, so such input reaches no branch and the exception goes to the caller. A leading
        // sign is accepted, so "+1" gives the RECEIVED text.
        switch (Integer.parseInt(statusNumber))
        {
            case RECEIVED: status = context.getString(R.string.order_status_one);
                break;
            case PAID: status = context.getString(R.string.order_status_two);
                break;
            case UPLOADED: status = context.getString(R.string.order_status_three);
                break;
            // PAID_AND_UPLOADED shows the same text as PAID.
            case PAID_AND_UPLOADED: status = context.getString(R.string.order_status_two);
                break;
            // KARGO maps to order_status_four, because there is no separate string for the fifth
            // code.
            case KARGO: status = context.getString(R.string.order_status_four);
                break;
            // Any number outside 1 to 5, including TEST, lands here, so every parsable input
            // returns some string.
            default: status = context.getString(R.string.order_status_unknown);
        }

        return status;
    }

    /**
     * KargoTakip is stored and returned as given, with no link to the KARGO status code.
     */
    public String getKargoTakip() {
        return KargoTakip;
    }

    public void setKargoTakip(String kargoTakip) {
        KargoTakip = kargoTakip;
    }
}
