package no.peldero.nyheter.skeletonlib.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.hartington.R;

/**
 * Activity whose layout carries its own Toolbar (id toolbar), optionally with a custom title area
 * (id rlCustomToolbar) holding a title TextView (id tvToolbarTitle).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    @Nullable
    protected View mRlCustomToolbar;

    /**
     * Calls setContentView; runs inside onCreate.
     */
    protected abstract void inflateLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout brings its own Toolbar, so the window must not add an action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Content must exist before the Toolbar lookup below. A layout without id toolbar gets no
        // support action bar here.
        inflateLayout();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setToolbar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        // Searched only inside this Toolbar; null when the layout has no custom title area.
        mRlCustomToolbar = toolbar.findViewById(R.id.rlCustomToolbar);
        setSupportActionBar(toolbar);
        showCustomToolbar(true);
    }

    public void setHomeIcon(@DrawableRes int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Works only once a support action bar is set, i.e. after setToolbar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconRes);
        }
    }

    /**
     * Shows the custom title area instead of the Toolbar's own title.
     */
    public void showCustomToolbar(boolean show) {
        if (mRlCustomToolbar != null) {
            mRlCustomToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The Toolbar's own title shows when the custom area is hidden or absent, so exactly
            // one title is visible.
            actionBar.setDisplayShowTitleEnabled(!show || mRlCustomToolbar == null);
        }
    }

    public void setCustomTitle(@Nullable CharSequence title) {
        TextView titleView = mToolbar != null ? mToolbar.findViewById(R.id.tvToolbarTitle) : null;
        if (titleView != null) {
            titleView.setText(title);
        }
        // Also sets the activity title, which the Toolbar shows when there is no custom title
        // area.
        setTitle(title);
    }
}
