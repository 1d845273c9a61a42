package jalralio.object;

/**
 * CropItem nesnesi:
 * Kırpan alanın koordinatları ve referans noktaları, kırpılan image için ise o anki id ve 
 * ait olduğu fotoğrafın id bilgilerini tutmaktadır
 *
 */
public class CropItem
{

	private float actual_l;
	private float actual_t;
	private float actual_width;
	private float actual_height;
	private float sample_l;
	private float sample_t;
	private float sample_width;
	private float sample_height;
	private float scaleX;
	private float scaleY;
	private float centerX;
	private float centerY;
	private long photoId;
	/**
	 * Filled on the first getId call. No setter clears it.
	 */
	private String idCache;

	/**
	 * All coordinates, scales, centres and photoId start at zero.
	 */
	public CropItem()
	{

	}

	/**
	 * scaleX, scaleY, centerX and centerY stay 0 and appear in the id as "0.0".
	 */
	public CropItem( float actual_l, float actual_t, float actual_width, float actual_height, float sample_l,
			float sample_t, float sample_width, float sample_height, long photoId )
	{
		this.actual_l = actual_l;
		this.actual_t = actual_t;
		this.actual_width = actual_width;
		this.actual_height = actual_height;
		this.sample_l = sample_l;
		this.sample_t = sample_t;
		this.sample_width = sample_width;
		this.sample_height = sample_height;
		this.photoId = photoId;
	}

	/**
	 * @return actual_l
	 */
	public float getActual_l()
	{
		return actual_l;
	}

	/**
	 * actual_l değerini ayarlar
	 * 
	 * @param actual_l
	 */
	public void setActual_l( float actual_l )
	{
		this.actual_l = actual_l;
	}

	/**
	 * @return actual_t
	 */
	public float getActual_t()
	{
		return actual_t;
	}

	/**
	 * actual_t değerini ayarlar
	 * 
	 * @param actual_t
	 */
	public void setActual_t( float actual_t )
	{
		this.actual_t = actual_t;
	}

	/**
	 * @return actual_width
	 */
	public float getActual_width()
	{
		return actual_width;
	}

	/**
	 * actual_width değerini ayarlar
	 * 
	 * @param actual_width
	 */
	public void setActual_width( float actual_width )
	{
		this.actual_width = actual_width;
	}

	/**
	 * @return actual_height
	 */
	public float getActual_height()
	{
		return actual_height;
	}

	/**
	 * actual_height değerini ayarlar
	 * 
	 * @param actual_height
	 */
	public void setActual_height( float actual_height )
	{
		this.actual_height = actual_height;
	}

	/**
	 * @return sample_l
	 */
	public float getSample_l()
	{
		return sample_l;
	}

	/**
	 * sample_l değerini ayarlar
	 * 
	 * @param sample_l
	 */
	public void setSample_l( float sample_l )
	{
		this.sample_l = sample_l;
	}

	/**
	 * @return sample_t
	 */
	public float getSample_t()
	{
		return sample_t;
	}

	/**
	 * sample_t değerini ayarlar
	 * 
	 * @param sample_t
	 */
	public void setSample_t( float sample_t )
	{
		this.sample_t = sample_t;
	}

	/**
	 * @return sample_width
	 */
	public float getSample_width()
	{
		return sample_width;
	}

	/**
	 * sample_width değerini ayarlar
	 * 
	 * @param sample_width
	 */
	public void setSample_width( float sample_width )
	{
		this.sample_width = sample_width;
	}

	/**
	 * @return sample_height
	 */
	public float getSample_height()
	{
		return sample_height;
	}

	/**
	 * sample_height değerini ayarlar
	 * 
	 * @param sample_height
	 */
	public void setSample_height( float sample_height )
	{
		this.sample_height = sample_height;
	}

	/**
	 * @return scaleX
	 */
	public float getScaleX()
	{
		return scaleX;
	}

	/**
	 * scaleX değerini ayarlar
	 * 
	 * @param scaleX
	 */
	public void setScaleX( float scaleX )
	{
		this.scaleX = scaleX;
	}

	/**
	 * @return scaleY
	 */
	public float getScaleY()
	{
		return scaleY;
	}

	/**
	 * scaleY değerini ayarlar
	 * 
	 * @param scaleY
	 */
	public void setScaleY( float scaleY )
	{
		this.scaleY = scaleY;
	}

	/**
	 * @return centerX
	 */
	public float getCenterX()
	{
		return centerX;
	}

	/**
	 * centerX değerini ayarlar
	 * 
	 * @param centerX
	 */
	public void setCenterX( float centerX )
	{
		this.centerX = centerX;
	}

	/**
	 * @return centerY
	 */
	public float getCenterY()
	{
		return centerY;
	}

	/**
	 * centerY değerini ayarlar
	 * 
	 * @param centerY
	 */
	public void setCenterY( float centerY )
	{
		this.centerY = centerY;
	}

	/**
	 * @return photoId
	 */
	public long getPhotoId()
	{
		return photoId;
	}

	/**
	 * photoId değerini ayarlar
	 * 
	 * @param photoId
	 */
	public void setPhotoId( long photoId )
	{
		this.photoId = photoId;
	}

	/**
	 * CropItem için internal id oluşturur ve döndürür
	 * 
	 * @return cropItem id
	 */
	public String getId()
	{
		// Built only once. A setter called after the first getId does not change the returned id,
		// so set every field before asking for it.
		if( idCache == null )
		{
			idCache = "" + actual_l + actual_t + actual_width + actual_height + sample_l + sample_t + sample_width
					+ sample_height + scaleX + scaleY + centerX + centerY + photoId;
		}
		return idCache;
	}

}
