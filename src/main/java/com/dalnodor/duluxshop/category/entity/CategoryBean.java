package com.dalnodor.duluxshop.category.entity;

import java.util.List;

/**
 * Modules of a category page for HomeAdapter (one titled module each) and HomeItemAdapter (the
 * module's entries).
 */
public class CategoryBean {

    public static class DataBean {
        private String moduleTitle;
        private List<DataListBean> dataList;

        public String getModuleTitle() {
            return moduleTitle;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {
            private String title;
            private String imgURL;

            public String getTitle() {
                return title;
            }

            public String getImgURL() {
                return imgURL;
            }
        }
    }
}
