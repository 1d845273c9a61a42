/*
 * Groups an Android Spinner, the Options it shows and an ArrayAdapter of strings; it only stores
 * these three references and never attaches the adapter to the spinner.
 */
package jalralio.object;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class OptionsSpinner
{
	private Spinner				spinner;
	private Options				options;
	private ArrayAdapter<String>	mAdapter;

	public Spinner getSpinner()
	{
		return spinner;
	}

	public void setSpinner( Spinner spinner )
	{
		this.spinner = spinner;
	}

	public Options getOptions()
	{
		return options;
	}

	public void setOptions( Options options )
	{
		this.options = options;
	}

	public ArrayAdapter<String> getmAdapter()
	{
		return mAdapter;
	}

	public void setmAdapter( ArrayAdapter<String> mAdapter )
	{
		this.mAdapter = mAdapter;
	}

}
