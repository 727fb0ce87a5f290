/*
 * Binds first-level category items into list rows that show the item's name and a selection
 * highlight. One selected row is tracked by its position. convert paints the selected row with a
 * visible flag and a white background, and every other row with a hidden flag and the background
 * colour. setSelectedIndex moves the highlight by redrawing only the old and new rows.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;

import java.util.List;

public class CateLevelFirstAdapter extends BaseQuickAdapter<CategoryDTO.CategoryItemEntity, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made; it is compared
     * with the holder's layout position, not with the item.
     */
    private int selectedIndex = 0;

    public CateLevelFirstAdapter(@Nullable List<CategoryDTO.CategoryItemEntity> data) {
        super(R.layout.category_level_first_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryDTO.CategoryItemEntity item) {
        helper.setText(R.id.tvTitle, item.getName());

        // set selection state.
        if (helper.getLayoutPosition() == selectedIndex) {
            // INVISIBLE rather than GONE keeps the flag's space, so the title does not shift when
            // the selection moves.
            helper.getView(R.id.vFlag).setVisibility(View.VISIBLE);
            helper.getView(R.id.llContent).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            helper.getView(R.id.vFlag).setVisibility(View.INVISIBLE);
            helper.getView(R.id.llContent).setBackgroundColor(mContext.getResources().getColor(R.color.background));
        }
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex == selectedIndex) {
            return;
        }

        // The old index is saved before it is overwritten so that both the previously and the
        // newly selected rows are rebound, for example 2 and then 5 when moving from 2 to 5.
        int temp = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(temp);
        notifyItemChanged(selectedIndex);
    }
}
