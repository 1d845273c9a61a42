/*
 * Drives an order upload to a remote service. It saves order info through OrderHelper, sends the
 * order details, uploads photo metadata in compressed chunks, then copies the server's photo IDs
 * back into the helper's rows. startOrderProcess chains AsyncTasks (save info, then upload photos
 * or report an error) and reports through the single mListener field, which each listener-taking
 * entry point overwrites. orderPhotoInfos is the shared working list: putOrderPhotosMultiple reads
 * it, retries entries whose ID is still null, and returns a shallow clone of it. Five of the six
 * network methods block the calling thread on Apache HttpClient, which is why the tasks call them
 * from doInBackground; the listener overload of putOrderInfo uses Volley instead.
 */
package jalralio.tools.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import jalralio.ApplicationHandler;
import jalralio.androidservice.OrderService;
import jalralio.object.JalralioOrder;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.GetOrderPhotoItem;
import jalralio.service.objects.OrderPhotoInfo;
import jalralio.service.objects.OrderPhotos;
import jalralio.service.objects.PhotoDiscount;
import jalralio.service.response.GeneralResponse;
import jalralio.service.response.GetOrderPhotoResponse;
import jalralio.service.response.PhotosMultipleResponse;
import jalralio.tools.FileManager;
import jalralio.tools.OrderHelper;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.httpInternal.ByteArrayPart;
import jalralio.tools.httpInternal.MultipartEntity;
import jalralio.tools.httpInternal.Part;
import jalralio.tools.httpInternal.StringPart;
import jalralio.tools.vars.Const;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OrderUtilitiesHandler {

	/**
	 * Kept from construction and used for the file manager in createOrderID and the Volley error
	 * helper, so the singleton holds whichever context was passed first.
	 */
	private Context mContext;
	/**
	 * One callback slot shared by startOrderProcess, the listener overload of putOrderInfo and the
	 * inner tasks; a newer call replaces the listener that an earlier, still-running flow will
	 * report to.
	 */
	private OrderListener mListener;
	private static OrderUtilitiesHandler sInstance = null;
	private static final String TAG = OrderService.class.getSimpleName();
	/**
	 * Together with DISTANCE_OF_RAND this bounds the suffix letters: nextInt(25) gives 0 to 24,
	 * and adding 65 gives character codes 65 to 89, that is 'A' through 'Y'.
	 */
	private final int MIN_ASCII_ALPHA=65;
	private final int DISTANCE_OF_RAND = 25;
	/**
	 * kk is the hour from 1 to 24, and SS prints milliseconds with at least two digits, so the
	 * stamp is 16 or 17 characters long.
	 */
	private final String ORDERID_DATE_FORMAT = "yyyyMMddkkmmssSS";
	/**
	 * Working list for photo uploads; the getter returns this same list rather than a copy, and
	 * the setter replaces it outright.
	 */
	public ArrayList<OrderPhotoInfo> orderPhotoInfos = new ArrayList<OrderPhotoInfo>();

	public ArrayList<OrderPhotoInfo> getOrderPhotoInfos() {
		return orderPhotoInfos;
	}

	public void setOrderPhotoInfos(ArrayList<OrderPhotoInfo> orderPhotoInfos) {
		this.orderPhotoInfos = orderPhotoInfos;
	}

	/**
	 * Only the first call's context is kept; later contexts are ignored until destroyInstance
	 * clears the instance.
	 */
	public static synchronized OrderUtilitiesHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OrderUtilitiesHandler(context);
		}
		return sInstance;
	}
	
	public static synchronized void destroyInstance() {
		sInstance = null;
	}
	
	public OrderUtilitiesHandler(Context context) {
		mContext = context;
	}
	
	public interface OrderListener
	{
		public void success();
		public void error();
	}

	/**
	 * Writes each entry's new price, as text, into the helper row keyed by its photo number; an
	 * empty list changes nothing.
	 */
	public void updateForDiscount(ArrayList<PhotoDiscount> photoList)
	{
		OrderHelper helper = OrderHelper.getInstance();
		for(int i=0;i<photoList.size();i++)
		{
			ContentValues values = new ContentValues();
			values.put(OrderHelper.ContentValuesKeys.PHOTO_NEW_PRICE,String.valueOf(photoList.get(i).getFiyatNew()));
			helper.updateMultipleColumn(values,String.valueOf(photoList.get(i).getPhotoNo()));
		}
	}
	/**
	 * Starts the chain: the save-info task runs first, then the photo upload task on success or
	 * errorTask on failure, and the listener is called from the last task's onPostExecute.
	 */
	public void startOrderProcess(OrderListener listener)
	{
		mListener = listener;
		new startOrderProcessPutInfoTask().execute();
	}	
	
	/**
	 * Calls saveOrderInfo synchronously and reports on the calling thread; inside
	 * startOrderProcessPutInfoTask that thread is the background worker.
	 */
	public void orderHelperSaveOrderInfoTaskMethod(OrderListener listener){

		OrderHelper helper = OrderHelper.getInstance();
		if(helper.saveOrderInfo())
			listener.success();
		else
			listener.error();
	}
	
	public String createOrderID()
	{
		SimpleDateFormat format = new SimpleDateFormat(ORDERID_DATE_FORMAT, new Locale("tr"));
		String orderId = format.format(new Date());
		Random random=new Random();
		// Each of the three letters is drawn on its own, so repeats such as "AAA" can occur. For
		// example, a 17-character stamp plus "QBX" gives a 20-character ID.
		char c1=(char) (Math.abs(random.nextInt(DISTANCE_OF_RAND))+MIN_ASCII_ALPHA);
		char c2=(char) (Math.abs(random.nextInt(DISTANCE_OF_RAND))+MIN_ASCII_ALPHA);
		char c3=(char) (Math.abs(random.nextInt(DISTANCE_OF_RAND))+MIN_ASCII_ALPHA);
		// Side effect: every call empties the template directory, so template files from before
		// are gone once an ID is created.
		FileManager fileManager = FileManager.getInstance(mContext);
		fileManager.deleteFiles(fileManager.getTemplateDirectory());
		return orderId + c1 + c2 + c3;

	}
	
	// Splits the photos into chunks of at most 100 entries each
	public Queue<OrderPhotos> createOrderPhotosEntities(OrderPhotos photos) {
		Queue<OrderPhotos> qPhotos = new LinkedList<OrderPhotos>();
		// lastIndex is the 1-based number of the chunk being filled; chunk k covers indexes
		// (k-1)*100 up to, but not including, k*100.
		int lastIndex = 1;
		if(photos.getmPhotos().size()<=100)
		{
			// Lists of up to 100 entries, an empty list included, pass through unchanged as one
			// chunk holding the original object.
			qPhotos.add(photos);
		}else{
			for (int i = 0; i < photos.getmPhotos().size(); i++) {
				// This fires when i reaches the first index of the next hundred. For 250 photos,
				// i=100 emits 0..99 and i=200 emits 100..199.
				if (i / 100 == lastIndex) {
					qPhotos.add(new OrderPhotos(photos.getmPhotos().subList(
							(lastIndex - 1) * 100, i)));
					lastIndex++;
				}
				// The last index emits the remaining tail. For 250 photos this is subList(200,
				// 250); for 101, i=100 first closes 0..99 and then this emits the single item at
				// 100.
				if (i == photos.getmPhotos().size() - 1) {
					qPhotos.add(new OrderPhotos(photos.getmPhotos().subList(
							(lastIndex - 1) * 100, photos.getmPhotos().size())));
					break;
				}
			}
		}
		return qPhotos;
	}


	//************* PUT EDILECEK ORDER INFO ******************************

	public boolean putOrderInfo(String status){
		
		JalralioOrder order = ApplicationHandler.getInstance().getOrder();
		String paymentString;
		// Payment type maps to null, "M" for MOBILE, or "KK" for any other type; a null address
		// sends a null ID.
		if(order.getPaymentType()==null) {
			paymentString = null;
		} else if(order.getPaymentType() == Const.PAYMENT_TYPE.MOBILE) {
			paymentString = "M";
		} else {
			paymentString = "KK";
		}
		String deliveryAddress;
		if(order.getDeliveryAddress()==null){
			deliveryAddress = null;
		}else{
			deliveryAddress = order.getDeliveryAddress().getID();
		}

		String billAddress;
		if(order.getBillAddress()==null){
			billAddress = null;
		}else{
			billAddress = order.getBillAddress().getID();
		}
		// The gift box flag is sent as "1" only when isGiftBox() returns 3, and as "0" otherwise.
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.putMethod(),
				IServiceMethod.putOrderInfo(
						order.getOrderId(),
        				ApplicationHandler.utilitiesHandlerObject.getJalralioID(),
        				deliveryAddress,
        				billAddress,
        				order.isGiftBox()==3?"1":"0",
						paymentString,
						status,
						ApplicationHandler.utilitiesHandlerObject.getChannelID()));

		// This is a blocking GET; any exception, including a null data object in the parsed reply,
		// ends in false.
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(requestStr);
			HttpResponse execute = client.execute(getMethod);
			String response = EntityUtils.toString(execute.getEntity());
			VolleyLog.v("response", response);
			GeneralResponse result = IVolley.putData(response);
			if ((result != null && result.getData().isStatus())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Sends the same request as the blocking overload but through Volley, and the outcome reaches
	 * the listener via callOrderInfoResponse or callOrderInfoError. The listener is stored in
	 * mListener, replacing any earlier one.
	 */
	public void putOrderInfo(String status, OrderListener listener) {
		mListener = listener;
		JalralioOrder order = ApplicationHandler.getInstance().getOrder();
		String channelID=ApplicationHandler.utilitiesHandlerObject.getChannelID();
		String paymentString;
		if(order.getPaymentType()==null) {
			paymentString = null;
		} else if(order.getPaymentType() == Const.PAYMENT_TYPE.MOBILE) {
			paymentString = "M";
		} else {
			paymentString = "KK";
		}
		String deliveryAddress;
		if(order.getDeliveryAddress()==null){
			deliveryAddress = null;
		}else{
			deliveryAddress = order.getDeliveryAddress().getID();
		}

		String billAddress;
		if(order.getBillAddress()==null){
			billAddress = null;
		}else{
			billAddress = order.getBillAddress().getID();
		}
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.putMethod(),
				IServiceMethod.putOrderInfo(
						order.getOrderId(),
						ApplicationHandler.utilitiesHandlerObject.getJalralioID(),
						deliveryAddress,
						billAddress,
						order.isGiftBox()==3?"1":"0",
						paymentString,
						status,
						channelID));

		JsonObjectRequest request = IVolley.createRequest(requestStr,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								callOrderInfoResponse(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								callOrderInfoError(error);
							}
						});
		// With caching off, Volley does not answer this request from its cache.
		ApplicationHandler.getInstance().addToRequestQueue(
				request.setShouldCache(false), "");
	}

	private void callOrderInfoResponse(final JSONObject response) {
		try {
			String responseStr = response.toString();
			GeneralResponse result = IVolley.putData(responseStr);
			// A parsed reply with status true counts as success, and a null result or a false
			// status goes to error. If parsing throws one of the caught reflection exceptions,
			// neither callback runs.
			if ((result != null && result.getData().isStatus())) {
				mListener.success();
			}else{
				mListener.error();
			}
		} catch (InstantiationException | IllegalAccessException e) {
		}
	}

	private void callOrderInfoError(final VolleyError error) {
		// The return value is not used here; only error() is signalled.
		VolleyErrorHelper.getMessage(error, mContext);
		mListener.error();
	}
	

	//************* PUT BASILACAK FOTOGRAFLAR ******************************


	public ArrayList<OrderPhotoInfo> putOrderPhotosMultiple(String status) {
		ArrayList<OrderPhotoInfo> orderInfoList=null;
		OrderPhotos photos = new OrderPhotos();
		OrderHelper helper = OrderHelper.getInstance();	
		// Status UPLOADED only snapshots the list. Status "2" marks every row as started and
		// uploads without a delete. Status "1" does a full upload with delete and retries. Any
		// other status, or "2" with an empty list or a failed upload, returns null.
		if(status.equalsIgnoreCase(OrderService.UPLOADED))
		{
			// This is a shallow clone: a new list holding the same OrderPhotoInfo objects, so
			// later changes to an entry show through it.
			orderInfoList = (ArrayList<OrderPhotoInfo>) orderPhotoInfos.clone();
		}else if(status.equalsIgnoreCase("2") && orderPhotoInfos!=null && orderPhotoInfos.size()>0){
			ISharedPreferences.getInstance(mContext);
			
			// The timestamp has the form yyyy-MM-dd'T'HH:mm:ss, in local time and the default
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String currentDate  = sdf.format(new Date(System.currentTimeMillis()));
			SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			String currentTime  = sd.format(new Date(System.currentTimeMillis()));
			String dateTime = currentDate + "T" + currentTime;
			ContentValues values = new ContentValues();
			values.put(OrderHelper.ContentValuesKeys.UPLOAD_START_DATE,dateTime);
			values.put(OrderHelper.ContentValuesKeys.STATUS,status);
			// Both columns are written before the upload, so a failed upload leaves the rows with
			// status "2" and the start time.
			helper.updateMultipleColumn(values);
			photos.addAll(orderPhotoInfos);
			// Passes false, so no delete runs first and each chunk sends nDelete "0".
			if(putOrderPhotosMultipleCall(photos, helper,false))
				orderInfoList = (ArrayList<OrderPhotoInfo>) orderPhotoInfos.clone();
			
		}else if(status.equalsIgnoreCase("1")){
			
			photos = putOrderPhotosMultipleInner(status, false, helper);
			// On the first pass, with several chunks deleteOrderPhotos runs up front; with one
			// chunk the request itself carries nDelete "1". The return value is not checked,
			// because the ID scan below decides the result.
			putOrderPhotosMultipleCall(photos, helper,true);
			
			// Retry up to 5 times for photos that did not get an ID
			boolean isErrorOccured = errorOnPutOrderPhotosMultipleControl();
			int tryCount = 0;
			// There are at most 5 retries after the first pass, so up to 6 uploads in total; each
			// retry sends only the entries whose ID is still null and never deletes.
			while (isErrorOccured && tryCount<5) {
				photos = putOrderPhotosMultipleInner(status, isErrorOccured, helper);
				putOrderPhotosMultipleCall(photos, helper,false);
				isErrorOccured = errorOnPutOrderPhotosMultipleControl();
				tryCount++;
			}
			
			if(isErrorOccured){
				orderInfoList = null;
			}else{
				orderInfoList = (ArrayList<OrderPhotoInfo>) orderPhotoInfos.clone();
			}
			
		}
		
		return orderInfoList;

	}

	/**
	 * With errorOccur true this returns only entries whose ID is null, noPhoto entries included;
	 * otherwise it returns every entry. The result is a fresh OrderPhotos holding the same entry
	 * objects.
	 */
	public OrderPhotos putOrderPhotosMultipleInner(String status, boolean errorOccur, OrderHelper helper)
	{	
		OrderPhotos photos = new OrderPhotos();
		if(errorOccur){
			for (int i = 0; i < orderPhotoInfos.size(); i++) {
				if(orderPhotoInfos.get(i).getID() == null ){
					photos.add(orderPhotoInfos.get(i));
				}
			}
		}else{
			photos.addAll(orderPhotoInfos);
		}
		return photos;
	}
	
	/**
	 * Returns true as soon as an entry not flagged noPhoto still has a null ID. noPhoto entries
	 * are skipped, and an empty list gives false.
	 */
	public boolean errorOnPutOrderPhotosMultipleControl(){
		boolean isErrorState = false;
		if(orderPhotoInfos.size()>0){
			for (int i = 0; i < orderPhotoInfos.size(); i++) {
				if(!orderPhotoInfos.get(i).isNoPhoto()){
					if(orderPhotoInfos.get(i).getID() == null){
						isErrorState = true;
						return true;
					}
				}else{
					isErrorState = false;
				}
			}
		}
		return isErrorState;
	}


	/**
	 * Returns false when a chunk's response is missing or unsuccessful, or the request fails.
	 */
	public boolean putOrderPhotosMultipleCall(OrderPhotos photos, OrderHelper helper, boolean callDeleteOrderPhotos) {

		// Chunking goes through the handler held by ApplicationHandler, not necessarily this
		// instance; createOrderPhotosEntities reads no instance state.
		Queue<OrderPhotos> qPhotos = ApplicationHandler.orderUtilitiesHandlerObject.createOrderPhotosEntities(photos);
		boolean ws_status = true;
		try {
			boolean isCalledDeleteOrderPhotos = false;
			// With two or more chunks the delete is done once up front, and every chunk then sends
			// nDelete "0". With a single chunk the flag travels with that request instead.
			if (qPhotos.size()>1 && callDeleteOrderPhotos) {
				deleteOrderPhotos();
				isCalledDeleteOrderPhotos = true;
			}
			for (OrderPhotos item : qPhotos) 
			{
				Gson gson = new Gson();
				// Each chunk is serialized to JSON, compressed by Utility.compress, and sent as
				// the mPhotos byte part of a multipart POST together with the method, order and
				// Jalralio_ID string parts.
				String request = gson.toJson(item);
				HttpClient client = new DefaultHttpClient();
				HttpPost postMethod = new HttpPost("https://secure.photoprint.example/put");

				List<Part> partList = new ArrayList<Part>();
				byte[] compressed = Utility.compress(request);
				partList.add(new ByteArrayPart(compressed, "mPhotos", "text/plain"));
				partList.add(new StringPart("method", "putOrderPhotosMultipleV2"));
				partList.add(new StringPart("order_ID", ApplicationHandler.getInstance().getOrder().getOrderId()));
				partList.add(new StringPart("Jalralio_ID", ApplicationHandler.utilitiesHandlerObject.getJalralioID()));
				partList.add(new StringPart("nDelete", callDeleteOrderPhotos && !isCalledDeleteOrderPhotos ? "1" : "0"));
				Part[] parts = new Part[partList.size()];
				int p = 0;
				for (Part part : partList) {
					parts[p] = part;
					p++;
				}
				MultipartEntity entity = new MultipartEntity(parts);
				postMethod.setEntity(entity);
				HttpResponse execute = client.execute(postMethod);
				String response = EntityUtils.toString(execute.getEntity());
				PhotosMultipleResponse result = IVolley.getPhotosMultiple(response);
				// The status reflects only the latest chunk; the loop stops at the first failure
				// and leaves later chunks unsent.
				ws_status = (result != null && result.getData().isStatus());
				if(!ws_status){
					break;
				}
			}

			// This runs after the loop even when a chunk failed, so IDs for chunks already
			// accepted are still copied into the helper's rows; its own failures are printed and
			// swallowed inside it.
			getOrderPhotos(helper);
		} catch (Exception e) {
			ws_status = false;
		}
		qPhotos.clear();
		return ws_status;
	}




	
	/**
	 * Reports one photo's status and a local timestamp, keyed by its ID, with every other field
	 * sent as null. On success both the helper row and the passed object get the status and end
	 * date; otherwise it returns false and changes nothing.
	 */
	public boolean putOrderPhotos(OrderPhotoInfo orderPhotoInfo, String status)
	{
		String photoID = orderPhotoInfo.getID();


		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
		String currentDate  = sdf.format(new Date(System.currentTimeMillis()));
		
		SimpleDateFormat sd = new SimpleDateFormat ("HH:mm:ss", Locale.getDefault());
		String currentTime  = sd.format(new Date(System.currentTimeMillis()));
		
		String dateTime = currentDate + "T" + currentTime;
			
		boolean ws_status=false;
		
		OrderHelper helper = OrderHelper.getInstance();
		
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.putMethod(),
				IServiceMethod.putOrderPhotos(
						photoID,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						dateTime,
						status, 
						null));
		
		
		// Only the listed checked exceptions are caught, so a runtime exception, such as one from
		// a null data object, propagates to the caller.
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(requestStr);
			HttpResponse execute = client.execute(getMethod);
			String response = EntityUtils.toString(execute.getEntity());
			GeneralResponse result = IVolley.putData(response);
			
			if (result != null && result.getData().isStatus()) {

				ContentValues values = new ContentValues();
				values.put(OrderHelper.ContentValuesKeys.STATUS,status);
				values.put(OrderHelper.ContentValuesKeys.UPLOAD_END_DATE,dateTime);
				helper.updateMultipleColumn(values,orderPhotoInfo.getPhoto_no());
				
				orderPhotoInfo.setStatus(status);
				orderPhotoInfo.setUpload_date_finish(dateTime);
				ws_status=true;
				
			}			
		}catch (ParseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ws_status;
	}

	
	//************* GET FOTOGRAFLARIN PHOTOID LERINI AL ******************************
	
	public void getOrderPhotos(OrderHelper helper)
	{
		// Every listed failure is printed and swallowed, so callers get no signal; a reply with
		// status false leaves the rows as they were.
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost("https://secure.photoprint.example/get");
			String orderID = ApplicationHandler.getInstance().getOrder().getOrderId();

			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("method", "getOrderPhotos"));
			postParameters.add(new BasicNameValuePair("order_ID", orderID));
			// Requests only the ID and Photo_No fields of every photo in the current order.
			postParameters.add(new BasicNameValuePair("select", "ID,Photo_No"));
			postMethod.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			HttpResponse execute = client.execute(postMethod);
			String response = EntityUtils.toString(execute.getEntity());

			GetOrderPhotoResponse result = IVolley.getOrderPhotos(response);
			
			boolean ws_status = (result != null && result.getData().isStatus());
			if(ws_status)
			{
				List<GetOrderPhotoItem> orderPhotos = result.getData().getResults();
				if(orderPhotos != null && orderPhotos.size() > 0)
				{
					for (GetOrderPhotoItem upload_item : orderPhotos)
					{
						for (int i = 0; i < orderPhotoInfos.size(); i++)
						{
							// Server items are matched to local photos by photo number. Unmatched
							// items are ignored, and the new ID is written to the order entries of
							// that number (orderPhotoInfos).
							if (upload_item.getPhoto_no().equals(orderPhotoInfos.get(i).getPhoto_no()))
							{
								ContentValues values = new ContentValues();
								values.put(OrderHelper.ContentValuesKeys.PHOTO_ID, upload_item.getID());
								// Only the helper's stored rows are written; the matching
								// orderPhotoInfos entry object is not changed here. Duplicate
								// photo numbers in the list repeat the same update.
								helper.updateMultipleColumn(values,upload_item.getPhoto_no());
							}
						}
					}
				}
			}
		}catch (ParseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A blocking GET that asks the server to delete the current order's photos; it returns true
	 * only for a parsed reply with status true, and false on any exception.
	 */
	public boolean deleteOrderPhotos() {
		JalralioOrder order =  ApplicationHandler.getInstance().getOrder();
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.deleteMethod(),
				IServiceMethod.deleteOrderPhotos(
						order.getOrderId()
				));

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(requestStr);
			HttpResponse execute = client.execute(getMethod);
			String response = EntityUtils.toString(execute.getEntity());
			VolleyLog.v("response", response);
			GeneralResponse result = IVolley.putData(response);
			if ((result != null && result.getData().isStatus())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}
	
	/**
	 * Second background step: runs the full status "1" upload with retries, where a non-null list
	 * means every entry not flagged noPhoto received an ID.
	 */
	private class startOrderProcessPutPhotosTask extends AsyncTask<Void, Void, Boolean>{
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Called on ApplicationHandler's handler object, so it uses that object's
			// orderPhotoInfos while the result goes to this object's mListener.
			if(ApplicationHandler.orderUtilitiesHandlerObject.putOrderPhotosMultiple("1")!=null)
				return true;
			else 
				return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			if(result)
				mListener.success();
			else
				mListener.error();
		}
	}
	
	/**
	 * First background step. The listener passed to orderHelperSaveOrderInfoTaskMethod starts the
	 * next task from inside doInBackground, so the chain continues from this worker thread and
	 * onPostExecute has nothing left to do.
	 */
	private class startOrderProcessPutInfoTask extends AsyncTask<Void, Void, Boolean>{
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			orderHelperSaveOrderInfoTaskMethod(new OrderListener() {
				
				@Override
				public void success() {
					new startOrderProcessPutPhotosTask().execute();
				}
				
				@Override
				public void error() {
					new errorTask().execute();
				}
			});
			// The return value is unused; the real outcome travels through the task started above.
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			
		}
	}
	
	/**
	 * Exists only to call mListener.error() from onPostExecute, which is the UI-thread callback of
	 * AsyncTask.
	 */
	private class errorTask extends AsyncTask<Void, Void, Boolean>{
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
				return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
				mListener.error();
		}
	}
	
	/**
	 * Delegates to OrderHelper; this handler's orderPhotoInfos list is not touched.
	 */
	public void refreshAllPhotos()
	{
		OrderHelper helper = OrderHelper.getInstance();
		helper.refreshAllPhotos();
	}
	


}
