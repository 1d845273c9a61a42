package jalralio.object;

/**
 * One choice of an Options entry, read by Gson. ptv_IDs is the comma-separated list of the
 * variants it is allowed for.
 */
public class OptionsInner
{
	private String	ID;
	private String	title;
	private boolean	selected;
	private String	ptv_IDs;
	private String	ptv_tanim;

	public String getID()
	{
		return ID;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean getSelected()
	{
		return selected;
	}

	public String getPtv_IDs()
	{
		return ptv_IDs;
	}

	public String getPtv_tanim()
	{
		return ptv_tanim;
	}
}
