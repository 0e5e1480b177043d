/*
 * Forwards a click on a photo to the PhotoAdapter's listener, passing the position captured at
 * bind time.
 */
package app.ui.adapter;

import android.view.View;

public class PhotoItemClickListener implements View.OnClickListener {
    public final int position;
    public final PhotoAdapter adapter;

    public PhotoItemClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, and the click is ignored while it is null.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(this.position);
        }
    }
}
