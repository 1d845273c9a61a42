/*
 * Collects GeneralInfos entries in a list and serializes the whole holder with Gson, so the JSON
 * puts them under a properties key.
 */
package jalralio.object;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JalralioProperty
{
	private List<GeneralInfos> properties;

	public JalralioProperty()
	{
		properties = new ArrayList<GeneralInfos>();
	}

	public void addItem( GeneralInfos propertyItem )
	{
		this.properties.add( propertyItem );
	}

	/**
	 * Adopts the given list as is; with a null list, addItem throws NullPointerException.
	 */
	public JalralioProperty( List<GeneralInfos> properties )
	{
		this.properties = properties;
	}

	public List<GeneralInfos> getProperties()
	{
		return properties;
	}

	public void setProperties( List<GeneralInfos> properties )
	{
		this.properties = properties;
	}
	
	public String toJson()
	{
		return new Gson().toJson(this);
	}

}
