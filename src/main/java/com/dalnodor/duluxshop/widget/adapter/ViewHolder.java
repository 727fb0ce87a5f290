package com.dalnodor.duluxshop.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder of CommonAdapter; looks views up inside its row.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * visibility is View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
