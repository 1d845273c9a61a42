/*
 * Sends order payments as URL-encoded form POSTs to one fixed HTTPS endpoint and returns the
 * response body as text. One method builds a card payment form with PaymentType "KK" and another
 * builds a mobile payment form with PaymentType "M". Each normalizes redeemRelId, writes the form,
 * checks the status code and reads the reply through slurp. A status other than 200 yields null,
 * while a 200 yields the decoded body, which may be empty. No state is shared between calls,
 * because each call opens and disconnects its own connection.
 */
package jalralio.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class IPayment {
	
    public static String chargeCreditCard(String bank, String orderId, String price, String shippingPrice, String redeemPrice, String redeemRelId, String installment, String cardName, String cardNumber, String cvv, String expireMonth, String expireYear, String cardType, String responseType) throws ParseException, ClientProtocolException, IOException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException {
    	// Checks redeemRelId before it goes into the form: any value Integer.parseInt rejects,
    	// such as null or "12a", becomes "0", so the later parse cannot throw.
    	try 
        { 
            Integer.parseInt(redeemRelId); 
        } 
        catch(NumberFormatException nfe) 
        { 
        	redeemRelId = "0";
        }
    	
    	
        URL urlToRequest = new URL("https://secure.photoprint.example/put?method=putOrderPayment");
		HttpURLConnection urlConnection = (HttpURLConnection) urlToRequest.openConnection();
		// Output must be enabled before getOutputStream is called, or the connection will not
		// accept a request body.
		urlConnection.setDoOutput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Data parameters
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("PaymentType", "KK"));
        postParameters.add(new BasicNameValuePair("Bank", bank));
        postParameters.add(new BasicNameValuePair("OID", orderId));
        postParameters.add(new BasicNameValuePair("Tutar", price));
        postParameters.add(new BasicNameValuePair("CCNAME",cardName));
        postParameters.add(new BasicNameValuePair("CCNO", cardNumber));
        postParameters.add(new BasicNameValuePair("CVV", cvv));
        postParameters.add(new BasicNameValuePair("CCDATE_M", expireMonth));
        // The year is sent as four digits by prefixing "20", so an expireYear of "27" is sent as
        // "2027"; a four-digit input would become six digits.
        postParameters.add(new BasicNameValuePair("CCDATE_Y", "20" + expireYear));
        postParameters.add(new BasicNameValuePair("CCTYPE", cardType));
        postParameters.add(new BasicNameValuePair("Kargo", shippingPrice));
        postParameters.add(new BasicNameValuePair("Redeem", redeemPrice));
        // Parsing and then concatenating normalizes the id, so "007" is sent as "7".
        postParameters.add(new BasicNameValuePair("RedeemRelID", "" + Integer.parseInt(redeemRelId)));
		
		(new UrlEncodedFormEntity(postParameters)).writeTo(urlConnection.getOutputStream());
		// The body has already been written at this point, and getResponseCode completes the
		// exchange. The finally block disconnects on every exit, including the early null return
		// and any exception while reading.
		try {
			// Every status other than 200, including other 2xx codes, reaches the caller as null
			// rather than as an exception.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			// Read in the result from input stream
			return slurp(in, 1024);
		} finally {
			urlConnection.disconnect();
		}
    }

    /**
     * Follows the same steps as chargeCreditCard, but the form carries msisdn and item instead of
     * card fields and puts the amount under "price" instead of "Tutar".
     */
    public static String chargeMobilePayment(String orderId, String price, String shippingPrice, String redeemPrice, String redeemRelId, String msisdn, String item, String responseType) throws ParseException, ClientProtocolException, IOException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException {
        try 
        { 
            Integer.parseInt(redeemRelId); 
        } 
        catch(NumberFormatException nfe) 
        { 
        	redeemRelId = "0";
        }
    	
    	
        URL urlToRequest = new URL("https://secure.photoprint.example/put?method=putOrderPayment");
		HttpURLConnection urlConnection = (HttpURLConnection) urlToRequest.openConnection();
		urlConnection.setDoOutput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Data parameters
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("PaymentType", "M"));
        postParameters.add(new BasicNameValuePair("OID", orderId));
        postParameters.add(new BasicNameValuePair("price", price));
        postParameters.add(new BasicNameValuePair("Kargo", shippingPrice));
        postParameters.add(new BasicNameValuePair("Redeem", redeemPrice));
        postParameters.add(new BasicNameValuePair("RedeemRelID", "" + Integer.parseInt(redeemRelId)));
        postParameters.add(new BasicNameValuePair("msisdn", msisdn));
        postParameters.add(new BasicNameValuePair("item", item));
		(new UrlEncodedFormEntity(postParameters)).writeTo(urlConnection.getOutputStream());
		try {
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			// Read in the result from input stream
			return slurp(in, 1024);
		} finally {
			urlConnection.disconnect();
		}
    }


	/**
	 * Decodes the whole stream as UTF-8 into a String, reading up to bufferSize chars per call;
	 * the callers above pass 1024. An encoding or read error stops the loop, and the text gathered
	 * up to that point is returned.
	 */
	public static String slurp(InputStream is, int bufferSize)
    {
        char[] buffer = new char[bufferSize];
        StringBuilder out = new StringBuilder();
        try {
            Reader in = new InputStreamReader(is, "UTF-8");
            for (;;) {
                int rsz = in.read(buffer, 0, buffer.length);
                // A negative count marks the end of the stream. Only the first rsz chars of buffer
                // are appended, because chars past that index may still hold an earlier chunk.
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
        }
        catch (UnsupportedEncodingException ex) {
        }
        catch (IOException ex) {
        }
        return out.toString();
    }
}
