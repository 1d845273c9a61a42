package com.ixbelio.android.library;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * AndroidUpdate Web Servis helper sınıfıdır.
 * Güncelleme bilgileri WebServis üzerinden alınır.
 */
public class AndroidUpdateWebServiceHelper {
	private final static String NAMESPACE = "http://update.android.updatevendor.example";  
	private final static String URL = "http://ws.updatevendor.example/services/AndroidUpdateProcedureFacade?wsdl";  
	
	/**
	 * Günellemeler için konroller sağlanır.
	 * 
	 * @param appName Uygulama adı
	 * @param packageName Paket adı
	 * @param versionCode Versiyon (int)
	 * @param isProd Test(false) Prod(true)
	 * @param userAgent Kullanıcı Agent Bilgisi Web Service'e gönderilmektedir.
	 * @param screenHeight Ekran Yükseklik Bilgisi Web Service'e gönderilmektedir.
	 * @param screenWidth Ekran Genişlik Bilgisi Web Service'e gönderilmektedir.
	 * @param screenDensity Ekran Yoğunluk Bilgisi Web Service'e gönderilmektedir.
	 * @param scOrientation Ekran Oryantasyon Bilgisi Web Service'e gönderilmektedir.
	 * @param language Dil Bilgisi Web Service'e gönderilmektedir.
	 * @param osVersion SDK Versiyon Bilgisi Web Service'e gönderilmektedir.
	 * @param model Model Bilgisi Web Service'e gönderilmektedir.
	 * @param brand Marka Bilgisi Web Service'e gönderilmektedir.
	 * 
	 * @return Güncelleme bilgisi nesnesi döner.
	 */
	public static UpdateInfo getContentUpdateInfo(String appName, String packageName, String versionCode, boolean isProd
    		, String userAgent,String screenHeight,String screenWidth,String screenDensity,String scOrientation,String language,String osVersion,String model,String brand) {
		try {
			String METHOD_NAME = "getContentUpdate";
			String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			rpc.addProperty("appName", appName);
			rpc.addProperty("packageName", packageName);
			rpc.addProperty("versionCode", Integer.parseInt(versionCode));
			rpc.addProperty("isProd", isProd);
			rpc.addProperty("userAgent", userAgent);
			rpc.addProperty("screenHeight", Integer.parseInt(screenHeight));
			rpc.addProperty("screenWidth", Integer.parseInt(screenWidth));
			rpc.addProperty("screenDensity", Integer.parseInt(screenDensity));
			rpc.addProperty("scOrientation", scOrientation);
			rpc.addProperty("language", language);
			rpc.addProperty("osVersion", Integer.parseInt(osVersion));
			rpc.addProperty("model", model);
			rpc.addProperty("brand", brand);
			envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);
			
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject)envelope.bodyIn;
			if(result == null)
				return null;
			
			SoapObject obj = (SoapObject)result.getProperty(0);
			if(obj == null)
				return null;
			
			Object errorMessageProperty = obj.getProperty("errorMessage");
			Object haveUpdateProperty = obj.getProperty("haveUpdate");
			Object packageNameProperty = obj.getProperty("packageName");
			Object packageUrlProperty = obj.getProperty("packageUrl");
			Object versionCodeProperty = obj.getProperty("versionCode");
			Object md5Property = obj.getProperty("md5");

			UpdateInfo updateInfo = new UpdateInfo();

			try {
				updateInfo.setHaveUpdate(haveUpdateProperty == null ? false : Boolean.parseBoolean(haveUpdateProperty.toString()));
				updateInfo.setErrorMessage(errorMessageProperty == null ? 0 : Integer.parseInt(errorMessageProperty.toString()));
				updateInfo.setPackageName(packageNameProperty == null ? "" : packageNameProperty.toString());
				updateInfo.setVersionCode(versionCodeProperty == null ? 0 : Integer.parseInt(versionCodeProperty.toString()));
				updateInfo.setPackageUrl(packageUrlProperty == null ? "" : packageUrlProperty.toString().replaceAll(" ", ""));
				updateInfo.setMd5Value(md5Property == null ? "" : md5Property.toString());
			} catch (Exception e) {
				return null;
			}
			return updateInfo;
		} catch (Exception e) { }
		
		return null;
	}
}
