/*
 * Plain getter and setter holder for a set of string identifiers and descriptions plus a list of
 * OptionsInner entries. Every accessor reads or writes one field directly, with no checks and no
 * derived values.
 */
package jalralio.object;

import java.util.ArrayList;

public class Options
{
	private String				ID;
	private String				title;
	private String				ptc_ID;
	private String				ptc_tanim;
	private String				pt_ID;
	private String				pt_tanim;
	private String				ptv_ID;
	/**
	 * Kept apart from ptv_ID; each has its own accessors and neither is derived from the other.
	 */
	private String				ptv_IDs;
	private String				ptv_tanim;
	/**
	 * Stored and returned by reference, so changes callers make to the list returned by getOptions
	 * show up here.
	 */
	private ArrayList<OptionsInner>	options;

	public String getID()
	{
		return ID;
	}

	public void setID( String iD )
	{
		ID = iD;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getPtc_ID()
	{
		return ptc_ID;
	}

	public void setPtc_ID( String ptc_ID )
	{
		this.ptc_ID = ptc_ID;
	}

	public String getPtc_tanim()
	{
		return ptc_tanim;
	}

	public void setPtc_tanim( String ptc_tanim )
	{
		this.ptc_tanim = ptc_tanim;
	}

	public String getPt_ID()
	{
		return pt_ID;
	}

	public void setPt_ID( String pt_ID )
	{
		this.pt_ID = pt_ID;
	}

	public String getPt_tanim()
	{
		return pt_tanim;
	}

	public void setPt_tanim( String pt_tanim )
	{
		this.pt_tanim = pt_tanim;
	}

	public String getPtv_ID()
	{
		return ptv_ID;
	}

	public void setPtv_ID( String ptv_ID )
	{
		this.ptv_ID = ptv_ID;
	}

	public String getPtv_tanim()
	{
		return ptv_tanim;
	}

	public void setPtv_tanim( String ptv_tanim )
	{
		this.ptv_tanim = ptv_tanim;
	}

	public ArrayList<OptionsInner> getOptions()
	{
		return options;
	}

	public void setOptions( ArrayList<OptionsInner> options )
	{
		this.options = options;
	}

	public String getPtv_IDs()
	{
		return ptv_IDs;
	}

	public void setPtv_IDs( String ptv_IDs )
	{
		this.ptv_IDs = ptv_IDs;
	}

}
