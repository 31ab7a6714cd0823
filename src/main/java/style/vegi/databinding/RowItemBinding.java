/*
 * Binds a view inflated from the row_item layout, keeping its root RelativeLayout and its icon,
 * title, url and desc views as fields, found through the id-to-slot table built once in the static
 * block. The inflate overloads inflate through DataBindingUtil, or inflate directly and call bind;
 * bind checks the root's tag before the constructor maps the views. Dirty flags start fully set;
 * invalidateAll narrows them to one bit and requests a rebind, and executeBindings only clears
 * them, since the layout has no expressions.
 */
package style.vegi.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import style.vegi.R;

/**
 * Binding for R.layout.row_item that holds views found by id. The layout declares no variables, so
 * setVariable and onFieldChange always return false.
 */
public class RowItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0, left out here, holds
     * the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static
    {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.url, 3);
        sViewsWithIds.put(R.id.desc, 4);
    }
    // views
    public final android.widget.TextView desc;
    public final android.widget.ImageView icon;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView title;
    public final android.widget.TextView url;

    public RowItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 5 is one more than the highest slot: the root plus four views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.desc = (android.widget.TextView) bindings[4];
        this.icon = (android.widget.ImageView) bindings[1];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared after binding. bind() accepts a view only while it still
        // carries "layout/row_item_0".
        this.mboundView0.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.url = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, bit 0x1 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    /**
     * True from construction until executeBindings clears the flags.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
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
        // Takes and clears the flags under the lock, so hasPendingBindings turns false; nothing is
        // written to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Overloads without a component pass DataBindingUtil's default one.
     */
    public static RowItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RowItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil reaches bind through DataBinderMapper, which maps R.layout.row_item to
        // this class.
        return (RowItemBinding)android.databinding.DataBindingUtil.<RowItemBinding>inflate(inflater, R.layout.row_item, root, attachToRoot, bindingComponent);
    }
    public static RowItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RowItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the new view directly.
        return bind(inflater.inflate(R.layout.row_item, null, false), bindingComponent);
    }
    public static RowItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static RowItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or with a null tag or one already cleared by a binding,
        // fails here.
        if (!"layout/row_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowItemBinding(bindingComponent, view);
    }
}
