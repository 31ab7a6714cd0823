/*
 * Holds typed references to the views of the history layout: mapBindings finds the root
 * RelativeLayout and the five views with ids, and the constructor casts each slot to its field.
 * The layout has no variables, so setVariable and onFieldChange accept nothing and executeBindings
 * only clears the dirty flags. The static inflate and bind methods create it from
 * R.layout.history, and bind refuses any view whose tag does not match.
 */
package style.vegi.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import style.vegi.R;

public class HistoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array: history 1, button frame 2, menu 3, bar
     * 4, list view 5, with the root at 0; the casts in the constructor rely on these slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static
    {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.history, 1);
        sViewsWithIds.put(R.id.button_frame, 2);
        sViewsWithIds.put(R.id.menu, 3);
        sViewsWithIds.put(R.id.bar, 4);
        sViewsWithIds.put(R.id.list_view, 5);
    }
    // views
    public final android.widget.ProgressBar bar;
    public final android.widget.RelativeLayout buttonFrame;
    public final android.widget.TextView history;
    public final android.widget.ListView listView;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.Button menu;

    public HistoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bar = (android.widget.ProgressBar) bindings[4];
        this.buttonFrame = (android.widget.RelativeLayout) bindings[2];
        this.history = (android.widget.TextView) bindings[1];
        this.listView = (android.widget.ListView) bindings[5];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu = (android.widget.Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Marks the binding dirty with bit 1 and asks for a rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * No case exists, so every variable id is refused with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock; with no variables there is nothing to apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    public static HistoryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HistoryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HistoryBinding)android.databinding.DataBindingUtil.<HistoryBinding>inflate(inflater, R.layout.history, root, attachToRoot, bindingComponent);
    }
    public static HistoryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and then goes through bind, so the tag check applies.
     */
    public static HistoryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.history, null, false), bindingComponent);
    }
    public static HistoryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HistoryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged layout/history_0 is accepted; any other tag throws a
        // RuntimeException.
        if (!"layout/history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HistoryBinding(bindingComponent, view);
    }
}
