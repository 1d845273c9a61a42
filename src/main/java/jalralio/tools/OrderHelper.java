/*
 * Builds the image files and the per-photo order records for the current order. saveOrderInfo
 * empties the shared record list and then walks the photos list stored in preferences. For each
 * item it fills an OrderPhotoInfo and copies the image, from a URL or from the gallery, into a
 * directory named after the order id. It then saves the list back to preferences and to
 * ApplicationHandler.orderUtilitiesHandlerObject. createOrderInfoInner redoes the file copies from
 * the records that are already built. refreshAllPhotos and updateMultipleColumn match records by
 * the photo number that saveOrderInfoInner assigns, so they expect that method to have run first.
 */
package jalralio.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import jalralio.ApplicationHandler;
import jalralio.object.JalralioOrder;
import jalralio.object.CropItem;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.service.objects.OrderPhotoInfo;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.Utility;

import com.ixbelio.android.library.MD5Tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderHelper {
	/**
	 * Lazily created shared instance. It is set back to null whenever the context has been
	 * collected, so the next getInstance builds a new helper around ApplicationHandler.appContext.
	 */
	private static OrderHelper sInstance = null;
	/**
	 * Held weakly so the helper does not keep the context alive. Each method that needs it checks
	 * get() first and gives up when it is null.
	 */
	private WeakReference<Context> mWeakContext;
	
	public OrderHelper(Context context) {
		mWeakContext = new WeakReference<Context>(context);
	}
	
	public static OrderHelper getInstance() {
		if(sInstance == null) {
			sInstance = new OrderHelper(ApplicationHandler.appContext);
		}
		return sInstance;
	}
	
	/**
	 * Emptying the shared record list first means the list built by saveOrderInfoInner replaces
	 * the old records instead of being mixed with them. Returns false when the context is gone.
	 */
	public boolean saveOrderInfo() {
		orderFinish();
		return saveOrderInfoInner();
	}
	
	/**
	 * Rewrites the order's image files from the existing OrderPhotoInfo list without building new
	 * records. Returns false, and drops the singleton, when the context is gone.
	 */
	public boolean createOrderInfoInner() {
		if(mWeakContext.get() != null) {
			JalralioOrder order = ApplicationHandler.getInstance().getOrder();
			FileInputStream mFileInputStream = null;
            FileOutputStream mFileOutputStream = null;
			int photoIndex = 1;
			HashMap<String, String> md5List = new HashMap<String, String>();
			
			FileManager mFileManager = new FileManager(mWeakContext.get());
			// Calls deleteFiles on the image directory before any copy, then creates a
			// subdirectory named by the order id, so files from an earlier run are removed.
			mFileManager.deleteFiles(mFileManager.getImageDirectory());
			File parent = mFileManager.createImgSubDirectory(order.getOrderId());
			
			for(OrderPhotoInfo opi : ApplicationHandler.getInstance().orderUtilitiesHandlerObject.getOrderPhotoInfos()) {		
								
				// Template copy
				if(opi.getPhoto_md5() != null && !opi.getPhoto_md5().equals("")) {
					
					// A record with an md5 is a template photo. For those, photo_crop holds the
					// template file path set in saveOrderInfoInner, and that file is copied under
					// a "template_no_print_" name.
					String fName = mFileManager.createImageFile(parent, "template_no_print_" +  mFileManager.getFileName(String.valueOf(photoIndex), null, opi.getPhotoPTName(),opi.getPhotoPTVName(), "jpg"));				
					
					try {
		                mFileInputStream = new FileInputStream (new File(opi.getPhoto_crop()));
		                mFileOutputStream = new FileOutputStream (new File(fName));
		                mFileManager.copyFile(mFileInputStream, mFileOutputStream);
	
	                } catch (IOException ioe) {
	                	ioe.printStackTrace();	                	
	                } finally {
	                	try {
	                        if ( mFileInputStream != null )
	                        	mFileInputStream.close();
	                        if ( mFileOutputStream != null )	           
	                        	mFileOutputStream.close();
	                    } catch (Exception e) {}
	                }
									
				}
				
				// No-photo records get no image file and do not advance photoIndex. File numbers
				// here therefore count only real photos, unlike photo_no, which counts every item.
				if(!opi.isNoPhoto()) {
					InputStream ins = null;
					try {
						String ext = "";									
						if(opi.getDetails() != null && !opi.getDetails().equals("")) {
							// A non-empty details value is treated as a URL. The image is streamed
							// from it, and the extension is taken from the URL's path.
							ins = new URL(opi.getDetails()).openStream();											
							ext = MimeTypeMap.getFileExtensionFromUrl(opi.getDetails());				
																		
							if(ext == null) {
								String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);							
								mime = mime.split("/")[mime.split("/").length - 1];
								ext = mime;
							}
							
							// Only jpg and jpeg are kept here. For example, a URL ending in ".png"
							// gives "png", which becomes "jpg".
							if(!ext.equals("jpg") && !ext.equals("jpeg")) {
								ext = "jpg";
							}
						} else {
							// Gallery photos are looked up by gallery id under the external images
							// content URI, both for the MIME type and for the stream.
							String mime = mWeakContext.get().getContentResolver().getType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, opi.getPhoto_gallery_id()));							
							// A gallery type such as "image/png" gives the extension "png". A missing
							// image or an unknown type gives "jpg".
							mime = mime == null ? "jpg" : mime.split("/")[1];
							ext = mime;
							ins  = mWeakContext.get().getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, opi.getPhoto_gallery_id()));
						}																		
						// FileManager builds the name from the running index, the PT and PTV
						// names, and the extension chosen above.
						String filePath = mFileManager.createImageFile(parent, mFileManager.getFileName(String.valueOf(photoIndex), null, opi.getPhotoPTName(),opi.getPhotoPTVName(), ext));
		    			OutputStream out = new FileOutputStream (new File(filePath));
		    			mFileManager.copyFile(ins, out);
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						if (ins != null) {
							try {
								ins.close();
							} catch (IOException e) {}
						}
					}
					photoIndex ++;
				}												
			}		
		}
		else {
			sInstance = null;
			return false;
		}		
		return true;
	}
	
	/**
	 * Builds one OrderPhotoInfo per stored item, in list order, and copies each image into the
	 * order directory. The items are also updated with photo number, crop and md5, then saved
	 * back.
	 */
	private boolean saveOrderInfoInner() {
		if(mWeakContext.get() != null) {
			ISharedPreferences prefs = ISharedPreferences.getInstance(mWeakContext.get());
			PhotosList photos = prefs.getAllPhotosList();
			JalralioOrder order = ApplicationHandler.getInstance().getOrder();
			FileInputStream mFileInputStream = null;
            FileOutputStream mFileOutputStream = null;
			ArrayList<OrderPhotoInfo> orderPhotos = new ArrayList<OrderPhotoInfo>();
			OrderPhotoInfo photo;
			int photoIndex = 1;
			HashMap<String, String> md5List = new HashMap<String, String>();
			
			FileManager mFileManager = new FileManager(mWeakContext.get());
			mFileManager.deleteFiles(mFileManager.getImageDirectory());
			File parent = mFileManager.createImgSubDirectory(order.getOrderId());
			String fName = "";	
			// The selected-photos data supplies the crop list and the template map. Both are keyed
			// by gallery id.
			SelectedPhotos selectedPhotos = ISharedPreferences.getInstance(mWeakContext.get()).getAllPhotosSelected();
			for(PhotosList.PhotoItem item : photos.getPhotoList()) {
				
				// "-1" marks an item with no crop area. The template check below relies on that
				// exact value.
				String crop = "-1";
				photo = new OrderPhotoInfo();
				photo.setOrder_ID("");
				photo.setType_ID(item.getPhotoTypeId());
				photo.setAdet(item.getPhotoCount() + "");
				photo.setType_var_ID(item.getPhotoTypeVarId());				
				// The photo number is the running index and is the key that refreshAllPhotos and
				// updateMultipleColumn use to match stored items to order entries. Because the
				// index advances for every item, including no-photo ones, numbers stay dense from
				// 1.
				item.setPhotoNo(String.valueOf(photoIndex));
				photo.setPhoto_no(String.valueOf(item.getPhotoNo()));
				photo.setPhoto_md5("");
				photo.setPhoto_exif("");
				photo.setPhoto_name(item.getPhotoName());
				photo.setPhoto_gallery_id(item.getId());
				photo.setUpload_date_start(item.getPhotoUploadStartDate());
				photo.setUpload_date_finish(item.getPhotoUploadEndDate());
				photo.setStatus(item.getPhotoStatus());					
				if(item.getPhotoDetail() != null)
					photo.setDetails(item.getPhotoDetail());
				else
					photo.setDetails("");					
				photo.setOption_ID(item.getPhotoOptionId());
				photo.setPhotoPTName(item.getPhotoPTName());
				photo.setPhotoPTVName(item.getPhotoPTVName());
				photo.setPhotoPrice(String.valueOf(item.getPhotoPrice()));
				photo.setPhotoNewPrice(String.valueOf(item.getPhotoNewPrice()));
				photo.setID(item.getPhotoID());
				photo.setNoPhoto(item.isNoPhoto());
				photo.setBasket_ID(item.getBasketId());
				
				// Fotoğrafın crop bilgisi olmadığını kontrol et
				if(selectedPhotos != null && selectedPhotos.getCropList() != null && item.getPhotoCrop() == null) {
					// Only items without a crop string are searched, and the first crop entry with
					// a matching gallery id is used. Because the result is stored on the item and
					// saved, a later run takes the else branch and reuses it.
					for(CropItem cropItem :selectedPhotos.getCropList()) {
						if(cropItem.getPhotoId() == photo.getPhoto_gallery_id()) {
							photo.setPhoto_exif(item.getPhotoExif());
							
							float width = cropItem.getActual_width();
							float height = cropItem.getActual_height();
							float top = cropItem.getActual_t();
							float left = cropItem.getActual_l();
							
						    // The crop becomes "left,top,width,height" with each value cut to an
						    // int. For example, left 12.7, top 0, width 800.4 and height 600 give
						    // "12,0,800,600".
						    crop = (int)left + "," +  (int)top + "," +  (int)width + "," + (int)height;
						    break;
						}
					}
					// Written to both the record and the stored item. If no crop entry matched,
					// both keep "-1".
					photo.setPhoto_crop(crop);
					item.setPhotoCrop(crop);
				} else {
					photo.setPhoto_crop(item.getPhotoCrop());
				}
				
				// Template handling applies only to uncropped items ("-1"). The map value is the
				// path of the template image for that gallery id.
				if(selectedPhotos != null && selectedPhotos.getTemplateMap() != null && selectedPhotos.getTemplateMap().size() > 0 && item.getPhotoCrop().equals("-1")) {
					Iterator<Map.Entry<Long, String>> i = selectedPhotos.getTemplateMap().entrySet().iterator();
					while(i.hasNext()) {
						Map.Entry<Long, String> kvp = i.next();									
						if(kvp.getKey().longValue() == photo.getPhoto_gallery_id()) {
				            FileOutputStream templateOutputStream = null;	
							File f = new File(kvp.getValue());
							MD5Tool md5Tool = new MD5Tool();
							// The template file's MD5 is stored on both item and record. It also
							// names the template copy, together with the product's PT and PTV
							// names from preferences.
							String md5Val = md5Tool.calculateMD5(f);
							item.setPhotoMd5(md5Val);
							photo.setPhoto_md5(md5Val);				
							fName = mFileManager.getFileName(md5Val, null, prefs.getProductInfo().getPt_tanim(),prefs.getProductInfo().getPtv_tanim(), "jpg");									
							
							// The template directory is keyed by prefs.getOrderID(), while the
							// image directory uses the order object's id.
							File templateDir = mFileManager.createTemplateSubDirectory(prefs.getOrderID());
							String templatePath = mFileManager.createTemplateFile(templateDir, fName);	
							
							String printCopyPath = mFileManager.createImageFile(parent, "template_no_print_" + mFileManager.getFileName(String.valueOf(photoIndex), null, photo.getPhotoPTName(),photo.getPhotoPTVName(), "jpg"));
							
							// From here on, the crop field holds the template file path rather
							// than a crop string. createOrderInfoInner and the else-if branch
							// below read it as a file path.
							photo.setPhoto_crop(templatePath);
							item.setPhotoCrop(templatePath);
							
							try {
				                mFileInputStream = new FileInputStream (f);
				                mFileOutputStream = new FileOutputStream (new File(printCopyPath));							                								                
				                templateOutputStream = new FileOutputStream (new File(templatePath));	
				                							               
				                mFileManager.copyFile(mFileInputStream, mFileOutputStream);
				                // The first copy reads the source to its end, so a new stream on
				                // the same file is opened for the second copy into the template
				                // directory.
				                mFileInputStream = new FileInputStream (f);
				                mFileManager.copyFile(mFileInputStream, templateOutputStream);

				            } catch (IOException ioe) {
				                ioe.printStackTrace();
				                
				            } finally {
				            	try {
				                    if ( mFileInputStream != null )
				                    	mFileInputStream.close();
				                    if ( mFileOutputStream != null )	           
				                    	mFileOutputStream.close();
				                } catch (Exception e) {}
				            }
							
							// Only the first map entry for this gallery id is used.
							break;
						}
					}
				} else if(item.getPhotoMd5() != null && !item.getPhotoMd5().equals("")) {
					photo.setPhoto_crop(item.getPhotoCrop());
					photo.setPhoto_md5(item.getPhotoMd5());									
					// Template orjinal kopya
					String printCopyPath = mFileManager.createImageFile(parent, "template_no_print_" +  mFileManager.getFileName(String.valueOf(photoIndex), null, photo.getPhotoPTName(),photo.getPhotoPTVName(), "jpg"));									
					try {
		                mFileInputStream = new FileInputStream (new File(item.getPhotoCrop()));
		                mFileOutputStream = new FileOutputStream (new File(printCopyPath));							                								                
		                mFileManager.copyFile(mFileInputStream, mFileOutputStream);
		                
		            } catch (IOException ioe) {
		                ioe.printStackTrace();
		                
		            } finally {
		            	try {
		                    if ( mFileInputStream != null )
		                    	mFileInputStream.close();
		                    if ( mFileOutputStream != null )	           
		                    	mFileOutputStream.close();
		                } catch (Exception e) {}
		            }
				}
				
				// Copies the photo itself, using the same URL-or-gallery choice as
				// createOrderInfoInner.
				if(!item.isNoPhoto()) {
					InputStream ins = null;
					try {
						String ext = "";									
						if(item.getPhotoDetail() != null && !item.getPhotoDetail().equals("")) {
							// Internet'ten alınmış fotoğraflar için olan kısım
																								
							ins = new URL(item.getPhotoDetail()).openStream();											
							// Unlike createOrderInfoInner, the extension is not forced to jpg, so
							// a URL ending in ".png" keeps "png".
							ext = MimeTypeMap.getFileExtensionFromUrl(item.getPhotoDetail());									
																		
							if(ext == null) {
								String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);							
								mime = mime.split("/")[mime.split("/").length - 1];
								ext = mime;
							}
						} else {		    				
							// Galeriden alınan fotoğraflar için olan kısım									
							String mime = mWeakContext.get().getContentResolver().getType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPhoto_gallery_id()));							
							// A gallery type such as "image/jpeg" gives "jpeg", so the file name
							// carries the subtype as the resolver reports it. A missing image or an
							// unknown type gives "jpg".
							mime = mime == null ? "jpg" : mime.split("/")[1];
							ext = mime;
							ins  = mWeakContext.get().getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,photo.getPhoto_gallery_id()));
						}																		
						// The file number is photoIndex. Here it advances for every item, so it
						// equals the item's photo number.
						String filePath = mFileManager.createImageFile(parent, mFileManager.getFileName(String.valueOf(photoIndex), null, photo.getPhotoPTName(),photo.getPhotoPTVName(), ext));
		    			OutputStream out = new FileOutputStream (new File(filePath));
		    			mFileManager.copyFile(ins, out);
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						if (ins != null) {
							try {
								ins.close();
							} catch (IOException e) {}
						}
					}
				}
								
				// Every item gets a record, including no-photo ones, so records and stored items
				// line up one to one.
				orderPhotos.add(photo);
				photoIndex ++;
			}
			
			// Persists the photo numbers, crop strings and md5 values set above. Later runs and
			// refreshAllPhotos depend on them.
			prefs.saveAllPhotosList(photos);
			
			// Replaces the shared record list that refreshAllPhotos and updateMultipleColumn read.
			ApplicationHandler.orderUtilitiesHandlerObject.setOrderPhotoInfos(orderPhotos);	
			
		}
		else {
			sInstance = null;
			return false;
		}		
		
		return true;
	}
	
	/**
	 * Copies ID, status, upload dates, new price and basket id from each record onto the stored
	 * item with the same photo number. Every matching record is applied in list order, so a later
	 * match overwrites an earlier one.
	 */
	public void refreshAllPhotos() {
		if(mWeakContext.get()!= null) {
			ISharedPreferences prefs = ISharedPreferences.getInstance(mWeakContext.get());
			ArrayList<OrderPhotoInfo> orderPhotos = ApplicationHandler.orderUtilitiesHandlerObject.getOrderPhotoInfos();
			PhotosList photos = prefs.getAllPhotosList();
			JalralioOrder order = ApplicationHandler.getInstance().getOrder();
			
			// With no stored list there is nothing to update, and nothing is saved.
			if(photos == null) {
				return;
			}
			
			for(PhotosList.PhotoItem item: photos.getPhotoList()) {
				for(int k=0; k < orderPhotos.size(); k++) {
					OrderPhotoInfo orderPhoto = orderPhotos.get(k);
					if(item.getPhotoNo().equals(orderPhoto.getPhoto_no())) {
						item.setPhotoID(orderPhoto.getID());
						item.setPhotoStatus(orderPhoto.getStatus());
						item.setPhotoUploadStartDate(orderPhoto.getUpload_date_start());
						item.setPhotoUploadEndDate(orderPhoto.getUpload_date_finish());
						// New prices were written from floats by saveOrderInfoInner, for example
						// "12.5", so they parse back with parseFloat.
						item.setPhotoNewPrice(Float.parseFloat(orderPhoto.getPhotoNewPrice()));
						item.setBasketId(orderPhoto.getBasket_ID());
					}
				}
			}
			
			// Saved twice: once as the current list and once under the order id.
			prefs.saveAllPhotosList(photos);
			prefs.saveAllPhotosList(photos, order.getOrderId());
		}
	}
	
	/**
	 * Applies the values to every record whose photo number equals photoNo. Matching is exact
	 * string equality, so "3" matches and "03" does not. Any exception ends the loop silently.
	 */
	public void updateMultipleColumn(ContentValues values, String photoNo) {
		try {
			ArrayList<OrderPhotoInfo> orderPhotos = ApplicationHandler.orderUtilitiesHandlerObject.getOrderPhotoInfos();
			for(int i=0; i<orderPhotos.size(); i++) {
				if(orderPhotos.get(i).getPhoto_no().equals(photoNo)) {
					updateMultipleColumnInner(values, orderPhotos.get(i));	
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Applies the same values to every record in the shared list.
	 */
	public void updateMultipleColumn(ContentValues values) {
		try {
			ArrayList<OrderPhotoInfo> orderPhotos = ApplicationHandler.orderUtilitiesHandlerObject.getOrderPhotoInfos();
			for(int i=0; i<orderPhotos.size(); i++) {
				updateMultipleColumnInner(values, orderPhotos.get(i));	
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each field changes only when its ContentValuesKeys entry is present, and the value is read
	 * as a string. Absent keys leave that field as it was.
	 */
	private void updateMultipleColumnInner(ContentValues values, OrderPhotoInfo orderPhotoInfo) {
		try {
			if(values.containsKey(ContentValuesKeys.PHOTO_ID)) {
				orderPhotoInfo.setID(values.getAsString(ContentValuesKeys.PHOTO_ID));
			}
			
			if(values.containsKey(ContentValuesKeys.PHOTO_NEW_PRICE)) {
				orderPhotoInfo.setPhotoNewPrice(values.getAsString(ContentValuesKeys.PHOTO_NEW_PRICE));
			}
			
			if(values.containsKey(ContentValuesKeys.STATUS)) {
				orderPhotoInfo.setStatus(values.getAsString(ContentValuesKeys.STATUS));
			}
			
			if(values.containsKey(ContentValuesKeys.UPLOAD_END_DATE)) {
				orderPhotoInfo.setUpload_date_finish(values.getAsString(ContentValuesKeys.UPLOAD_END_DATE));
			}
			
			if(values.containsKey(ContentValuesKeys.UPLOAD_START_DATE)) {
				orderPhotoInfo.setUpload_date_start(values.getAsString(ContentValuesKeys.UPLOAD_START_DATE));
			}
		} catch (Exception e) {
			
		}
	}
		
	
	/**
	 * Leaves an empty list rather than null, so code that loops over the records sees no entries.
	 */
	public void orderFinish() {
		ApplicationHandler.orderUtilitiesHandlerObject.setOrderPhotoInfos(new ArrayList<OrderPhotoInfo>());
	}
	
	@SuppressWarnings("deprecation")
	private InputStream loadBitmap(long id) {
		InputStream input = null;
		ByteArrayInputStream myBitmapInputStream = null;
		try {
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			input = mWeakContext.get().getContentResolver().openInputStream(uri);
					
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, opt);
			int width = opt.outWidth;
			int height = opt.outHeight;
					
			// decode with inSampleSize
			input.close();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 1;
			input = mWeakContext.get().getContentResolver().openInputStream(uri);
			Bitmap mBitmap = BitmapFactory.decodeStream(input, null, opt);
			int orientation = Utility.getOrientation(mWeakContext.get(), id, uri);
			mBitmap = Utility.loadBitmap(mBitmap, orientation);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			myBitmapInputStream = new ByteArrayInputStream(bitmapdata);
			return myBitmapInputStream;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException ex) {
				}
		}
	}
	
	
	/**
	 * These are the keys understood by updateMultipleColumn.
	 */
	public interface ContentValuesKeys {
		public static final String PHOTO_NEW_PRICE = "PHOTO_NEW_PRICE";
		public static final String STATUS = "STATUS";
		public static final String PHOTO_ID = "PHOTO_ID";
		public static final String UPLOAD_START_DATE = "UPLOAD_START_DATE";
		public static final String UPLOAD_END_DATE = "UPLOAD_END_DATE";	
	}
}
