/*
 * Joins the inner option ids of the given option items into one comma-separated string, e.g. ids
 * 3, 5 and 9 give "3,5,9". An empty list gives "". A null list throws inside the try, and the
 * exception is printed and swallowed, so the result is still "".
 */
package jalralio.tools;

import jalralio.object.OptionItem;
import jalralio.object.PhotosList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionsHelper {
    public static String getOptionIdList(PhotosList.PhotoItem photoItem, ArrayList<OptionItem> optionItems) {
        String optionList = "";
        try {
            JSONObject jObj = new JSONObject();
            JSONArray jPhoOptArr = new JSONArray();

            int optionCount = optionItems.size();
            int remaining = optionCount;

            if (optionCount > 0)
                for (int i = 0; i < optionCount; i++) {
                    // append option ids as a comma-separated list
                    optionList += optionItems.get(i).getInner_optionId();

                    // remaining counts the items still to append, so a comma is added only when
                    // another id follows and the string never ends with a comma.
                    remaining--;
                    if (remaining > 0)
                        optionList += ",";
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionList;
    }
}
