/*
 * Holds one user's account fields as plain Strings, each null until its setter runs; the class
 * only stores and returns them.
 */
package jalralio.service.objects;

public class User{
	private String ID;
	private String Jalralio_ID;
	private String Jalralio_Password;
	private String Account_Email;
	private String Ad_Soyad;
	private String eposta;
	private String Telefon;
	private String SignUp_Date;
	
	public String getID() {
		return ID;
	}
	/**
	 * The parameter name differs in case from the field, so the assignment needs no this prefix.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getJalralio_ID() {
		return Jalralio_ID;
	}
	public void setJalralio_ID(String jalralio_ID) {
		Jalralio_ID = jalralio_ID;
	}
	public String getJalralio_Password() {
		return Jalralio_Password;
	}
	public void setJalralio_Password(String jalralio_Password) {
		Jalralio_Password = jalralio_Password;
	}
	public String getAccount_Email() {
		return Account_Email;
	}
	public void setAccount_Email(String account_Email) {
		Account_Email = account_Email;
	}
	public String getAd_Soyad() {
		return Ad_Soyad;
	}
	public void setAd_Soyad(String ad_Soyad) {
		Ad_Soyad = ad_Soyad;
	}
	public String getEposta() {
		return eposta;
	}
	/**
	 * Here the parameter has the same name as the field, so this is required; without it the value
	 * would be assigned to the parameter itself.
	 */
	public void setEposta(String eposta) {
		this.eposta = eposta;
	}
	public String getTelefon() {
		return Telefon;
	}
	public void setTelefon(String telefon) {
		Telefon = telefon;
	}
	public String getSignUp_Date() {
		return SignUp_Date;
	}
	public void setSignUp_Date(String signUp_Date) {
		SignUp_Date = signUp_Date;
	}
}
