/*
 * Turns a Volley error into a localized message taken from string resources.
 */
package jalralio.tools;

import android.content.Context;

import jalralio.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    /**
     * Returns a user-facing message for the given Volley error.
     */
    public static String getMessage(Object error, Context context){
        // Timeouts are checked first; authentication failures count as server problems, and
        // anything unmatched, including null, gets the generic system-error text.
        try {
            if (error instanceof TimeoutError) {
                return context.getResources().getString(R.string.time_out);
            } else if (isServerProblem(error)) {
                return handleServerError(error, context);
            } else if (isNetworkProblem(error)) {
                return context.getResources().getString(R.string.noconnection);
            }
        } catch (NullPointerException e) {
            return context.getResources().getString(R.string.sistemhatasi);
        }

        // if not recognized error found
        return context.getResources().getString(R.string.sistemhatasi);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * A 404, 422 or 401 returns the error's own message; any other status gives the time-out text,
     * and no response at all gives the generic text.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        String msg = "";
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    msg = error.getMessage();
                    break;
                default:
                    msg = context.getResources().getString(R.string.time_out);
                    break;
            }
        } else {
            msg = context.getResources().getString(R.string.sistemhatasi);
        }

        return msg;
    }
}
