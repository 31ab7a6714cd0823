package android.databinding;

import style.vegi.R;

/**
 * Written by the data-binding compiler in an Android build: maps each layout of this app to its
 * binding class, for DataBindingUtil and ViewDataBinding.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;
    public DataBinderMapper() {
    }
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case R.layout.lbs:
                    return style.vegi.databinding.LbsBinding.bind(view, bindingComponent);
                case R.layout.history:
                    return style.vegi.databinding.HistoryBinding.bind(view, bindingComponent);
                case R.layout.row_item:
                    return style.vegi.databinding.RowItemBinding.bind(view, bindingComponent);
        }
        return null;
    }
    // No layout of this app has a merge root, so none binds several views.
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch(tag) {
            case "layout/lbs_0":
                return R.layout.lbs;
            case "layout/history_0":
                return R.layout.history;
            case "layout/row_item_0":
                return R.layout.row_item;
        }
        return 0;
    }
    String convertBrIdToString(int id) {
        // BR holds only _all (0): no layout declares variables.
        return id == 0 ? "_all" : null;
    }
}
