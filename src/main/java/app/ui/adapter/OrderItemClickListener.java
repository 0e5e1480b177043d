/*
 * Holds the OrderAdapter and the position of the row it was attached to in
 * OrderAdapter.onBindViewHolder.
 */
package app.ui.adapter;

import android.view.View;

public class OrderItemClickListener implements View.OnClickListener {
    public final int position;
    public final OrderAdapter adapter;

    public OrderItemClickListener(OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
    }
}
