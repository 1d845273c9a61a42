/*
 * Callback that reports a view's checked state together with a product id.
 */
package jalralio.views.listeners;

import android.view.View;

public interface CheckableImageViewOnChecked {
    public void onChecked(View view, long productId, boolean checked);
}
