package jalralio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.adapter.PrintTypeAdapter;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.response.ProductResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.Utility;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Baskı tiplerinin poster olarak listelendiği fragment
 */
public class PrintTypeFragment extends Fragment {
    // RecyclerView bileşeni
    private RecyclerView mRecyclerView;
    // RecyclerView ın düzenini ayarlayacak düzen objesi
    private StaggeredGridLayoutManager mLayoutManager;
    // RecyclerView adaptörü
    private PrintTypeAdapter mAdapter;
    // Bu fragmentı kapsayan ana activite
    private FragmentActivity thisActivity;

    /**
     * Factory that attaches an empty Bundle, so getArguments() returns a bundle rather than null
     * even though nothing is stored in it.
     */
    public static PrintTypeFragment newInstance() {
        Bundle args = new Bundle();
        PrintTypeFragment fragment = new PrintTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so this assigns the same host activity that onAttach
        // already stored.
        thisActivity = getActivity();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment framework attaches it to the
        // container itself. The lint warning for the null root is suppressed above.
        View contentView = inflater.inflate(R.layout.printtypes, null);

        // Fragmente ait layout tanımladığımız view
        mRecyclerView = contentView.findViewById(R.id.printtypes_lst_prints);
        // Adaptörü oluşturuyoruz
        mAdapter = new PrintTypeAdapter((AppCompatActivity) thisActivity, mRecyclerView);
        // Adaptörü bağlıyoruz
        mRecyclerView.setAdapter(mAdapter);
        // Layout düzenini kuruyoruz; sütun sayısı kaynaklardan okunuyor, dikeyde ise uzadıkça kaydıracağımız bir
        // grid yapısında olacak.
        mLayoutManager = new StaggeredGridLayoutManager(
                getResources().getInteger(R.integer.grid_size),
                StaggeredGridLayoutManager.VERTICAL);
        // Aralarında boşluklar olmasını engellemek için Gap tipini belirtiyoruz
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // Kurduğumuz layout düzenini listeye bağlıyoruz
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Listede satırlar arasında boşluk bırakmak için ItemDecoration nesnesini mevcut grid özelliğine ayarlıyoruz
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) Utility.ConvertDpToPixels(thisActivity, 2.0F)));
        // Listeyi getirecek metodu çağırıyoruz
        refresh();
        // The request from refresh() is already queued at this point. Its callbacks arrive later
        // on the main thread, after the view has been returned.
        return contentView;
    }

    /**
     * Servisten ürünleri getiren metot
     */
    private void refresh() {
        // Liste temizleniyor
        mAdapter.Clear();
        // Servise gönderilecek olan istek oluşturuluyor
        String requestStr = RequestCreator.CREATOR.buildRequestString(
                RequestCreator.CREATOR.getMethod(), IServiceMethod.getProductTypes(-1,-1,-1,false,1));
        // İsteği Json bazlı oluşturuyoruz
        JsonObjectRequest request = IVolley.createRequest(requestStr,
                // Servisten dönen başarılı çağrı metodu
                new Response.Listener<JSONObject>() {
                    // The list was cleared before the request was sent. It only refills when
                    // status is true and at least one result came back. The image folder is set
                    // before addAll so the rows bound after the notify can build their image
                    // paths.
                    @Override
                    public void onResponse(JSONObject response){
                        // JSON cevabı string ifadesine çeviriyoruz
                        String responseStr = response.toString();
                        // If deserialization throws one of the two caught exceptions, nothing is
                        // added and the list stays as cleared.
                        try {
                            // Dönen cevabı ürün cevap sınıfına deserialize ediyoruz
                            ProductResponse result = IVolley.getProductResponse(responseStr);
                            // İşlem başarılı ise
                            if( result.getData().isStatus()){
                                // Adaptöre servisten dönen ürün tiplerinin bulunduğu klasörü veriyoruz
                                mAdapter.SetImagePath(result.getData().getPt_home_images_path());
                                // Sonuç boş ise işlem yapılmıyor
                                if(result.getData().getResults().size() > 0) {
                                    // Gelen ürün tiplerini listesini adaptöre gönderiyoruz
                                    mAdapter.addAll(result.getData().getResults());
                                    // Liste güncelleniyor
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            } catch (java.lang.InstantiationException |
                            IllegalAccessException e) {}
                    }
        },
                // Hata durumunda hata mesajını gösteren metot tanımlıyoruz
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows a dialog instead of changing the list, so the
                        // list stays empty after the earlier Clear.
                        error(error);
                    }
        });
        // Kuyruğa gönderilen isteği aktarıyoruz
        ApplicationHandler.getInstance().addToRequestQueue(request,"");
    }

    /**
     * Servisten gelen hatayı kullanıcıya gösteren metot
     * @param error Servisten istek yapılırken oluşan hata
     */
    private void error(VolleyError error){
        // Once the user has left this screen there is no context to show the dialog in.
        if (!isAdded())
            return;
        // The same context supplies both the message text and the dialog.
        String errorMessage = VolleyErrorHelper.getMessage(error, getContext());
        // Basit bir alertdialog tanımlıyoruz
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        // Gelen hatayı mesaj olarak koyuyoruz
        builder.setMessage(errorMessage);
        // OK butonunu tanımlıyoruz ve pencereyi kapatmayı tanımlıyoruz
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * The host must be a FragmentActivity for this cast. The adapter constructor also casts it to
     * AppCompatActivity, so in practice the host must be an AppCompatActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        thisActivity = (FragmentActivity) activity;
    }

    /**
     * RecyclerView bileşeninde satırlar arasında boşluk bırakmak için özel ItemDecoration sınıfı
     * Her satırın arasında küçük boşluklar vermek için kullanılıyor.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        // Sol ve sağ taraf için olacak boşluk değeri
        private int space;
        // Üst ve alt taraf için olacak boşluk değeri
        private int halfSpace;

        /**
         * Sınıfın yapıcı metodu
         * @param space tanımlanabilir boşluk değeri
         */
        public SpacesItemDecoration(int space) {
            this.space = space;
            // Integer division: if 2dp converts to 4 px, halfSpace is 2, and the gap between two
            // rows is 2 + 2 = 4 px, equal to space. An odd value such as 3 gives 1, so that row
            // gap becomes 2.
            halfSpace = space / 2;
        }
        /**
         * Satırlar arasında istenen büyüklükte boşluk bırakan metot
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast below only works while the RecyclerView uses a StaggeredGridLayoutManager.
            // All four sides are overwritten after the super call.
            super.getItemOffsets(outRect, view, parent, state);
            // İlk sütunda sol tarafta, diğer sütunlarda sağ tarafta boşluk bırakılıyor.
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // Eğer ilk sütun ise
            if (spanIndex == 0) {
                // With two columns, both outer edges get space and the seam between the columns
                // gets none. With three or more, every column except the first leaves space on its
                // right.
                outRect.left = space;
                outRect.right = 0;
                outRect.bottom = halfSpace;
                outRect.top = halfSpace;
            } else {
                outRect.left = 0;
                outRect.right = space;
                outRect.bottom = halfSpace;
                outRect.top = halfSpace;
            }
        }
    }
    /**
     * Bu fragment ile ilişkili adaptörü döner
     */
    public PrintTypeAdapter GetAdapter(){
        // Returns null until onCreateView has run.
        return mAdapter;
    }
}
