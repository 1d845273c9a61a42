package com.ixbelio.android.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Paket indirme islemleri icin kullanilir.
 * 
 */
public class PackageDownloader extends Thread { 

	private final String DIRECTORY = "updater_downloads";
	private final String EXTENSION = "apk";
	private final int PACKET_COUNT = 5;
	private final int CHUNK_SIZE = 2048;
	private final int FINAL_BYTE = -1;
	
	private final int START = 0;
	private final int END = 100;
	private final int MAX_PROGRESS = 100; 
 
	private String targetUri;

	private String md5Val;
	
	private WeakReference<Context> mContextRef;

	private Handler mMainHandler;

	private DownloadListener mListener;

	/**
	 * Indirme islemleri icin listener tanimlamasi
	 * 
	 * onProgress - Indirme yuzde olarak yuzde gonderir.
	 * onDownloadFinish - Dosyayi indirme tamamlandiginda donen listener
	 * onDownloadWithDownloadManager - Indirme islemi icin orjinal indirme yoneticisi kullanir.
	 * onError - Hata alindiginda calisir.
	 * 
	 *
	 */
	public interface DownloadListener {
		//indirme yüzdesi
		void onProgress(int progress);

		//indirme bitince donen dosya
		void onDownloadFinish(File file);
		
		//indirme icin download manager aktif ise kullanan metod
		void onDownloadWithDownloadManager(String targetUri, File file, Context c);

		//hata durumunu bildirir
		void onError(Exception e, String targetUri, int errorCode);
	}

	
	/**
	 * Indirme islemi baslatir.
	 * 
	 * @param c Context
	 * @param targetUri Web adresi
	 * @param md5Value Dosya kontrolu icin kullanilan deger
	 * @param listener Indirme durumunu takip icin listener
	 * @return Indirmenin gerceklestigi cizgi
	 */
	public static Thread download(Context c, String targetUri, String md5Value, DownloadListener listener, int titleResource, int notificationResource) {
		PackageDownloader downloader = new PackageDownloader(c, targetUri, md5Value, listener, titleResource, notificationResource);
		downloader.start();
		return downloader;
	}

	/**
	 * Paket inidirme islemleri icin kullanlan yapilandirici
	 * @param c Contex
	 * @param targetUri Web adresi
	 * @param md5Value Dosya kontrolu icin kullanilan degerler
	 * @param listener Indirme durumu icin listener
	 */
	@SuppressWarnings("unused")
	public PackageDownloader(Context c, String targetUri, String md5Value, DownloadListener listener, int titleResource, int notificationResource) {
		super();
		setName(PackageDownloader.class.getSimpleName() + "::Thread");
		setPriority(Thread.MIN_PRIORITY);
		
		this.targetUri  = targetUri;
		md5Val  = md5Value;
		mContextRef  = new WeakReference<Context>(c);
		mMainHandler = new Handler(Looper.getMainLooper());
		this.mListener = listener;
	}

	/**
	 * Sdcard kontrolu
	 * @return Sd kart uygun ise true degilse false degerini dondurur.
	 */
	private boolean isSdcardAvailable() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private long getContentLength(HttpResponse response) {
		Header[] clHeaders = response.getHeaders(HTTP.CONTENT_LEN);
		if(clHeaders.length > START)
			return Long.parseLong(clHeaders[START].getValue());
		return START;
		
	}
	
	private void deleteFiles(File file) {
		if (file.isDirectory()) {
			for (File childFile : file.listFiles())
				deleteFiles(childFile);
		}

		if (file.getName().contains(EXTENSION)) {
			// dosya once yeniden adlandirilir, sonra silinir
			File toBeDeleted = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(toBeDeleted);
			toBeDeleted.delete();
		}
	}
	
	private void sendProgress(final int progress,final long contentLength) {
		mMainHandler.post(new Runnable() {
			public void run() {
				mListener.onProgress(progress);
			}
		});
	}
	
	private void downloadCompleted(final File destFile) {
		mMainHandler.post(new Runnable() {
			public void run() {
				mListener.onDownloadFinish(destFile);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {   
		
		if (!isSdcardAvailable()) {
			// 3: sd kart yok
			mListener.onError(new Exception(), targetUri, 3);
			return;
		}	
		
		if(mContextRef.get() == null)
			return;
		
		try {
			File downloadPath;
			
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
				downloadPath = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + mContextRef.get().getPackageName() + "/cache/" + DIRECTORY);
			}else {
				downloadPath = new File(mContextRef.get().getExternalCacheDir(), DIRECTORY);				
			}
			

			if (!downloadPath.exists()) {
				Boolean openDirectorySuccess = downloadPath.mkdirs();
				if (!openDirectorySuccess) {
					// 2: klasor olusturulamadi
					mListener.onError(new Exception(), targetUri, 2);
					return;
				}
			} else {
				deleteFiles(downloadPath); // kalinti apk lar silinir
			}

			String fileName = String.valueOf(System.currentTimeMillis());
			final String fileDest = File.separator + fileName + "." + EXTENSION;
			final File destFile = new File(downloadPath + fileDest);
			if (isDownloadManagerAvailable(mContextRef.get())) {
				mListener.onDownloadWithDownloadManager(targetUri, destFile, mContextRef.get());
				return;
			}
			HttpClient client = new DefaultHttpClient();

			HttpGet getMethod = new HttpGet(targetUri);
			getMethod.addHeader("User-Agent", "Mozilla/5.0");
			getMethod.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			getMethod.addHeader("Accept-Language", "en-US,en;q=0.5");
			getMethod.addHeader("DNT", "1");
			getMethod.addHeader("Connection", "keep-alive");
			getMethod.addHeader("Accept-Encoding", "gzip, deflate"); 
			final HttpResponse response = client.execute(getMethod);
			final long contentLength = getContentLength(response);

			InputStream in = null;
			FileOutputStream out = null;

			boolean status = false;

			try {
				out = new FileOutputStream(destFile);

				in = response.getEntity().getContent();
				byte[] buffer = new byte[CHUNK_SIZE];
				int bytesRead = FINAL_BYTE;
				long total = START;
				long count = START;
				final long THRESHOLD = contentLength / PACKET_COUNT;

				sendProgress(START, contentLength);

				while ((bytesRead = in.read(buffer)) != FINAL_BYTE) { 
					out.write(buffer, START, bytesRead);
					out.flush();
					count += bytesRead;

					if (count >= THRESHOLD && contentLength != START) {
						total += count;
						count = START;
						final int progress = (int) ((total * MAX_PROGRESS) / contentLength);
						sendProgress(progress, contentLength);
					}
				}

				sendProgress(END, contentLength);
				
				if(md5Val == null) {
					status = contentLength == START || contentLength == destFile.length() ? true : false;
				}else if(md5Val.equals("")){
					status = contentLength == START || contentLength == destFile.length() ? true : false;					
				}else {
					MD5Tool md5Tool = new MD5Tool();
					boolean check = md5Tool.checkMD5(md5Val, destFile);
					if(check)
						status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					if (out != null)
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (in != null)
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
			}

			if (status) {
				startInstall(destFile);
			} else {
				// 1: indirme hatasi
				mListener.onError(new Exception(), targetUri, 1);
			}

		} catch (Exception e) {
			mListener.onError(e, targetUri, 1);
		}
	}
	/**
	 * barindirilen apk dosyasi icin kurma islemi baslatilir.
	 * 
	 * @param destFile apk dosyasinin uri yolu.
	 */
	public void startInstall(File destFile){
		try {
			Intent newTask = new Intent(Intent.ACTION_VIEW);
			newTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newTask.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
			downloadCompleted(destFile);
			mContextRef.get().startActivity(newTask);
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onError(e, targetUri, 1);
		}
	}

	/**
	 * Sistem icin original indririme yonetici var mi diye kontrol eder.
	 * 
	 * @param c Context
	 * @return Cihaz uyumlu bir indirme yonetici varsa true degilse false degerini dondurur.
	 */
	public static boolean isDownloadManagerAvailable(Context c) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName("com.android.providers.downloads.ui","com.android.providers.downloads.ui.DownloadList");
				List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
				return list.size() > 0;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
