/*
 * Holds a template string, row and column counts and a list of names.
 */
package jalralio.object;

import java.util.ArrayList;

public class GridInfo
{
	public String  			template;
	public int     			rowCount;
	public int     			colCount;
	public ArrayList<String>	names;
}
