/*
 * Forwards a click on a message row to the MessageAdapter's listener, passing the position
 * captured when the row was bound.
 */
package app.ui.adapter;

import android.view.View;

public class MessageItemClickListener implements View.OnClickListener {
    public final int position;
    public final MessageAdapter adapter;

    public MessageItemClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The field is read at click time, and nothing happens while it is null.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(this.position);
        }
    }
}
