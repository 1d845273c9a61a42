/*
 * Wraps a list of OrderPhotoInfo so that photos can be added one at a time or replaced as a whole.
 */
package jalralio.service.objects;

import java.util.ArrayList;
import java.util.List;

public class OrderPhotos {
	
	private List<OrderPhotoInfo> mPhotos;
	
	public OrderPhotos(){
		this.mPhotos = new ArrayList<OrderPhotoInfo>();
	}
	
	/**
	 * Keeps the given list itself, so later add and addAll calls change the caller's list too. A
	 * null list makes those calls throw.
	 */
	public OrderPhotos(List<OrderPhotoInfo> photos){
		this.mPhotos = photos;
	}
	
	public void add(OrderPhotoInfo item){
		mPhotos.add(item);
	}

	public List<OrderPhotoInfo> getmPhotos() {
		return mPhotos;
	}

	public void addAll(List<OrderPhotoInfo> collection) {
		// Clearing first makes this a replace, not an append: a list holding two photos, after
		// addAll with three, holds those three.
		mPhotos.clear();
		mPhotos.addAll(collection);
		
	}
	
}
