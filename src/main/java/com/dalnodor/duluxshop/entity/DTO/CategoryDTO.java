/*
 * Carries a list of categories in which each item can hold its own list of items of the same type,
 * forming a two-level tree. Items implement the adapter library's MultiItemEntity, so a multi-type
 * list adapter can ask each one for its view type and draw title rows and ordinary rows with
 * different layouts. No method here walks or checks the tree, and null lists pass straight
 * through.
 */
package com.dalnodor.duluxshop.entity.DTO;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CategoryDTO extends BaseDTO {
    private List<CategoryItemEntity> categoryList;


    public List<CategoryItemEntity> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryItemEntity> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * A non-static inner class, so each item is bound to an enclosing CategoryDTO and cannot be
     * created without one.
     */
    public class CategoryItemEntity implements MultiItemEntity {
        private long id;
        private String name;

        private String image;
        private boolean isTitle;
        private boolean getChildCategory;
        private boolean hasUnRead;//是否有未读消息
        private int index;
        private List<CategoryItemEntity> levelTwoList;

        public boolean isHasUnRead() {
            return hasUnRead;
        }

        public void setHasUnRead(boolean hasUnRead) {
            this.hasUnRead = hasUnRead;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<CategoryItemEntity> getLevelTwoList() {
            return levelTwoList;
        }

        public void setLevelTwoList(List<CategoryItemEntity> levelTwoList) {
            this.levelTwoList = levelTwoList;
        }

        @Override
        public int getItemType() {
            // Maps the title flag onto the view type: an item with isTitle true gives 0 and is
            // drawn as a title row, and any other item gives 1.
            if (isTitle)
                return 0;
            else
                return 1;
        }

        public boolean isTitle() {
            return isTitle;
        }

        /**
         * Sets the title flag, not the name; the name is set through setName.
         */
        public void setTitle(boolean title) {
            isTitle = title;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isGetChildCategory() {
            return getChildCategory;
        }

        public void setGetChildCategory(boolean getChildCategory) {
            this.getChildCategory = getChildCategory;
        }
    }


}
