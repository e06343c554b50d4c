/*
 * A link span that, when tapped, opens its URL in AppWebActivity and passes the URL wrapped as a
 * Trackable extra. It writes itself to and reads itself from a Parcel, and only the URL is stored
 * there.
 */
package no.peldero.nyheter.core;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.URLSpan;
import android.view.View;

import no.peldero.nyheter.pojo.Trackable;
import no.peldero.nyheter.ui.AppWebActivity;

/**
 * Extension of URLSpan which opens the link internally in {@link AppWebActivity}.
 */

public class InternalURLSpan extends URLSpan {
    /**
     * Set only by the public constructor; a span rebuilt from a Parcel keeps null here.
     */
    private Context mContext = null;

    public InternalURLSpan(Context context, String url) {
        super(url);
        this.mContext = context;
    }

    protected InternalURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(mContext, AppWebActivity.class);
        // Brings an AppWebActivity that is already running to the front rather than stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(CoreConstants.TRACKABLE, Trackable.Companion.getInstance(getURL()));
        mContext.startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getURL());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InternalURLSpan> CREATOR
            = new Parcelable.Creator<InternalURLSpan>() {
        public InternalURLSpan createFromParcel(Parcel in) {
            return new InternalURLSpan(in);
        }

        public InternalURLSpan[] newArray(int size) {
            return new InternalURLSpan[size];
        }
    };
}
