/*
 * Two static checks on the active network, read from ConnectivityManager. connectionStatus reports
 * whether any network is usable or coming up. isConnectionFast classifies the link as fast by its
 * type: Wi-Fi is fast, and a mobile link is fast or slow depending on its radio subtype.
 */
package jalralio.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTools {




    public static boolean connectionStatus(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // A connection that is still CONNECTING already counts as available. With no active
        // network the result is false.
        return info != null && (info.getState() == NetworkInfo.State.CONNECTING
                || info.getState() == NetworkInfo.State.CONNECTED);
    }

    public static boolean isConnectionFast(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            // no active connection
            return false;
        }
        // Any Wi-Fi link counts as fast, whatever its actual throughput.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            //connection is fast with wifi
            return true;

        }
        else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
            //gprs
            switch (info.getSubtype()){
                // A mobile link is fast only for the subtypes listed with true below.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    // ~ 14-64 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    // ~ 50-100 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    // ~ 400-1000 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    // ~ 600-1400 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    // ~ 100 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    // ~ 2-14 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    // ~ 700-1700 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    // ~ 1-23 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    // ~ 400-7000 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // ~ 1-2 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    // ~ 5 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // ~ 10-20 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // ~25 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // ~ 10+ Mbps
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Unknown subtypes and any subtype not listed here count as slow.
                default:
                    return false;
            }
        }else {
            // Active networks of any other type, such as Ethernet or Bluetooth, count as slow.
            return false;
        }
    }
}
