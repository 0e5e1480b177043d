/*
 * Forwards a click on a plan row to the VipAdapter's listener, passing the position captured at
 * bind time.
 */
package app.ui.adapter;

import android.view.View;

public class VipItemClickListener implements View.OnClickListener {
    public final int position;
    public final VipAdapter adapter;

    public VipItemClickListener(VipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The field is read at click time, so a listener can be set after binding, and the click
        // is ignored while it is null.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(this.position);
        }
    }
}
