package jalralio.object;

/**
 * One chosen product option: the option and the chosen inner option.
 */
public class OptionItem
{
	private String	optionId;
	private String	inner_optionId;

	public void setOptionId( String optionId )
	{
		this.optionId = optionId;
	}

	public String getInner_optionId()
	{
		return inner_optionId;
	}

	public void setInner_optionId( String inner_optionId )
	{
		this.inner_optionId = inner_optionId;
	}
}
