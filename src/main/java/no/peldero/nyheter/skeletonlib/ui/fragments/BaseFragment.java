package no.peldero.nyheter.skeletonlib.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import no.peldero.nyheter.skeletonlib.core.BackStackInterface;
import no.peldero.nyheter.skeletonlib.ui.BaseActivity;

/**
 * Fragment that inflates its view through inflateLayout, loads its data in updateModel (called on
 * each resume with false) and shows its title in the hosting activity.
 */
public abstract class BaseFragment extends Fragment implements BackStackInterface {

    private String mCustomTitle;

    public abstract View inflateLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * @param forceUpdate true to load again even when the data is there already
     */
    public abstract void updateModel(boolean forceUpdate);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflateLayout(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so updateModel(false) should skip loading when the data is
        // already there.
        updateModel(false);
    }

    /**
     * Sets the arguments, or adds to them once they are set.
     */
    public void updateArgs(@Nullable Bundle args) {
        Bundle current = getArguments();
        if (current == null) {
            // A copy of args is set, so later changes by the caller do not reach the fragment.
            // Null args give an empty Bundle.
            setArguments(args != null ? new Bundle(args) : new Bundle());
        } else if (args != null) {
            // Merges: keys in args replace existing ones and the others stay. setArguments is not
            // called again; the fragment manager refuses it once the fragment's state is saved.
            current.putAll(args);
        }
    }

    public String getCustomTitle() {
        return mCustomTitle;
    }

    public void setCustomTitle(String title) {
        // Kept so it can be read back even with no activity attached, when nothing is shown.
        mCustomTitle = title;
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setCustomTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setCustomTitle(@StringRes int titleRes) {
        setCustomTitle(getString(titleRes));
    }
}
