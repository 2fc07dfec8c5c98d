/*
 * Base class for screens with a title bar. onCreate sets a shared toolbar layout, inflates the
 * subclass's own layout into its frame container, shows the title and wires the back icon to
 * onBackPressed. Subclasses supply the title and layout through the two abstract methods. Views
 * are looked up through findCachedView, which keeps each result of findViewById in a map keyed by
 * id.
 */
package app.ui.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.obdavex.R;

import java.util.HashMap;

import app.obdavex.core.ViewIds;

/**
 * 有标题栏的 Activity
 */
public abstract class ToolbarActivity extends BaseActivity {
    public HashMap viewCache;

    public abstract CharSequence getToolbarTitle();

    public abstract int getLayoutId();

    public final boolean isBackIconVisible() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_bar);

        int it = this.getLayoutId();
        // A layout id of 0 or less means the subclass adds no content, so nothing is inflated into
        // the container.
        if (it > 0) {
            LayoutInflater.from(this).inflate(it, (FrameLayout) this.findCachedView(ViewIds.frame_container));
        }

        this.setTitle(this.getToolbarTitle());
        TextView centerTitle = (TextView) this.findCachedView(ViewIds.center_title);
        centerTitle.setText(this.getToolbarTitle());
        ImageView iconLeft = (ImageView) this.findCachedView(ViewIds.icon_left);
        iconLeft.setVisibility(this.isBackIconVisible() ? View.VISIBLE : View.GONE);
        ((ImageView) this.findCachedView(ViewIds.icon_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ToolbarActivity.this.onBackPressed();
            }
        });
    }

    public View findCachedViewById(int id) {
        return findCachedView(id);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is stored as well, but the null check treats it as a miss, so a
        // view that is not found is searched for again on every call.
        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            View found = findViewById(id);
            this.viewCache.put(id, found);
            return found;
        } else {
            return cached;
        }
    }
}
