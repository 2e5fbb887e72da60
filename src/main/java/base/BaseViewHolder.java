/*
 * Gives list holders a bind hook and three references, the parent view, the context and the
 * adapter, that stay null until their setters are called. BaseListAdapter casts every holder to
 * this class and calls bind with the row's item, or with the list's empty data for the
 * placeholder, so bind has to accept null.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;

/**
 * A list holder that knows its list, its context and its adapter, and binds one item.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private View parentView;
    private Context context;
    private BaseListAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void bind(Object item);

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
}
