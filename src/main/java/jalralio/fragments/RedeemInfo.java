package jalralio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.RedeemCodeRelResponse;
import jalralio.service.response.RedeemCodeRelInfoResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.MethodValues;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Kampanya kodu ile ilgili açıklama metinlerinin gösterilmesine yarayan sınıf
 */
public class RedeemInfo extends Fragment {
    // Servis çağrısını gösteren bir progressbar
    private ProgressBar mProgressBar;
    // Yapılan servis isteğinden sonra herhangi bir hata oluşursa hatanın sebebini
    // gösteren mesaj
    private TextView mTextView;
    // Progressbar ın yer aldığı layout
    private LinearLayout mLinearLayout;

    /**
     * Unlike PrintTypeFragment, no argument bundle is set, so getArguments() returns null.
     */
    public static Fragment newInstance() {
        return new RedeemInfo();
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.campaigncodeinfo, null);
        // Fragmente ait component leri layout dan yakalıyoruz.
        mProgressBar = contentView.findViewById(R.id.campaigncodeinfo_progress);
        mTextView = contentView.findViewById(R.id.campaigncodeinfo_infotext);
        mLinearLayout = contentView.findViewById(R.id.campaigncodeinfo_linearLayout);
        // The request is sent every time the view is created, so a recreated view issues a new
        // request.
        callCampaignRelInfo();
        return contentView;
    }

    /**
     * Servisten cevabı isteyen metot
     */
    private void callCampaignRelInfo(){
        // Servis metodu değerleri alınıyor
        MethodValues values = IServiceMethod.getCampaignCodeRel();
        // İstek metni oluşturuluyor
        String requestStr = RequestCreator.CREATOR.buildRedeemRequestString(
                RequestCreator.CREATOR.getRedeemMethod(),
                values, RequestCreator.REDEEM[2] );
        // Json bazlı istek oluşturuyoruz
        JsonObjectRequest request = IVolley.createRequest(requestStr,
                // Başarılı yanıt döndüğünde nasıl davranılacak
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        // Nothing to show once the user has left this screen.
                        if (!isAdded())
                            return;
                        // Servisten dönen JSON cevabını stringe çeviriyoruz
                        String responseStr = response.toString();
                        // The progress bar is hidden before parsing, so it disappears whatever the
                        // outcome. An empty or unsuccessful response leaves the info text as it
                        // was.
                        try {
                            // Progress barı gizliyoruz
                            mProgressBar.setVisibility(View.GONE);
                            // String cevabı objeye çeviriyoruz
                            RedeemCodeRelInfoResponse responseData =
                                    IVolley.getCodeRelInfoResponse(responseStr);
                            // Cevabın başarılı ve dolu olduğuna bakılıyor
                            if(responseData!= null && responseData.getData().isStatus()
                                    && !responseData.getData().getResults().isEmpty()) {
                                // Cevap okunuyor
                               RedeemCodeRelResponse result =
                                        responseData.getData().getResults().get(0);
                                // Servisten dönen cevabı gösteren metin alanı
                                Fragment newFragment = TextViewerFragment.getInstance(result.getResponseInformation(),false);
                               // Fragment değiştiriliyor.
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                // Only the first result is shown. Replace removes only fragments
                                // that were earlier added under this container id. Views inflated
                                // from the layout are not removed by it.
                                transaction.replace(R.id.campaigncodeinfo_linearLayout, newFragment);
                                // Back press reverses this transaction and removes the text
                                // fragment again.
                                transaction.addToBackStack(null);
                                // The commit is applied on a later main-thread pass, not right
                                // away. Allowing state loss keeps an answer that arrives after
                                // the activity saved its state from throwing.
                                transaction.commitAllowingStateLoss();
                            }
                            } catch (java.lang.InstantiationException |
                            IllegalAccessException e) {}
                    }
                },
                // Servis çağrısından hata döndüyse
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded())
                            return;
                        // On error the message goes into the text view instead of a dialog, and
                        // the progress bar is hidden so it does not keep spinning.
                        String errorMessage;
                        errorMessage = VolleyErrorHelper.getMessage(error, getActivity());
                        mProgressBar.setVisibility(View.GONE);
                        mTextView.setText(errorMessage);
                    }
                });
        // Cache yapılması engelleniyor
        request.setShouldCache(false);
        // İstek çağrı kuyruğuna atılıyor.
        ApplicationHandler.getInstance().addToRequestQueue(request, "");


    }

}
