/*
 * Shows a menu list of help and policy pages and opens the tapped entry in a TextViewerFragment
 * placed in menu_linearLayout. The page address comes from ApplicationHandler.menuArray when it
 * has entries; otherwise a fixed address is chosen by tap position. Opening a page hides the list
 * and shows the container. Back reverses that swap before it lets the activity close. onStart and
 * onStop set and clear the screen name through ApplicationHandler.
 */
package jalralio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.adapter.MenuHelpAdapter;
import jalralio.fragments.TextViewerFragment;

public class MenuActivity extends BaseActivity{

    /**
     * These positions match the order of the fallback switch and are used only when menuArray is
     * empty.
     */
    private final int POSITION_TERMSOFUSE = 0;
    private final int POSITION_ONBILGILENDIRME_FORMU = 1;
    private final int POSITION_MESAFELISATIS_SOZLESMESI = 2;
    private final int POSITION_PRIVACY = 3;
    private final int POSITION_IADESARTLARI = 4;
    private final int POSITION_HELP = 5;

    /**
     * Holds the fragment. Its visibility is the state onBackPressed uses to choose between
     * returning to the list and leaving the activity.
     */
    private LinearLayout mLinearLayout;
    private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity_layout);
        mTitleTextView.setText(R.string.menuhelp);
        initialize();
	}

    /**
     * The screen name is set while the activity is visible and cleared in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationHandler.activityClearScreenName();
    }
    private void initialize() {

        mLinearLayout = (LinearLayout)findViewById(R.id.menu_linearLayout);
        mListView = (ListView) findViewById(R.id.menu_list);
        MenuHelpAdapter menuAdapter = new MenuHelpAdapter(this);
        mListView.setAdapter(menuAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position,
                                    final long id) {
                // Each menuArray entry is read as a map with a "url" key, indexed by the tapped
                // list position.
                if (ApplicationHandler.menuArray.size() > 0) {
                    String url = ApplicationHandler.menuArray.get(position).get("url");
                    // replace swaps out any page opened earlier instead of stacking fragments. No
                    // back-stack entry is added, so onBackPressed handles returning to the list.
                    getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance(url, true)).commit();
                } else {
                    // A position outside 0 to 5 loads no fragment, but the list is still hidden
                    // below.
                    switch (position) {
                        case POSITION_TERMSOFUSE: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/kullanim-kosullari-ve-uyelik-sozlesmesi.html", true)).commit();
                            break;
                        }
                        case POSITION_ONBILGILENDIRME_FORMU: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/on-bilgilendirme-formu.php", true)).commit();
                            break;
                        }
                        case POSITION_MESAFELISATIS_SOZLESMESI: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/mesafeli-satis-sozlesmesi.php", true)).commit();

                            break;
                        }
                        case POSITION_PRIVACY: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/gizlilik-sozlesmesi.html", true)).commit();

                            break;
                        }
                        case POSITION_IADESARTLARI: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/iade-sartlari.html", true)).commit();

                            break;
                        }
                        case POSITION_HELP: {
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_linearLayout, TextViewerFragment.getInstance("http://secure.shop.example/information/yardim.html", true)).commit();

                            break;
                        }
                    }
                }
                // Shows the container in place of the list. Together with onBackPressed, this
                // keeps one of the two visible at any time.
                mLinearLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        });

    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * With a page open, back hides the container and shows the list again. The fragment stays in
	 * the hidden container until the next tap replaces it.
	 */
	@Override
	public void onBackPressed() {
        if(mLinearLayout.getVisibility() == View.GONE)
            super.onBackPressed();
        else
        {
            mLinearLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

	}
}
