package no.peldero.nyheter.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import no.peldero.nyheter.core.FeedItemType;
import no.peldero.nyheter.core.FeedItemView;

/**
 * Base of every feed entry. Type and view come from the feed JSON or are set by subclasses; the
 * group flags are set by FeedParser. Subclasses that travel in an Intent write their own fields.
 */
public class FeedItem implements Cloneable, Parcelable {

    private FeedItemType type;

    private FeedItemView view;

    /**
     * Transient, so Gson skips both group flags. They are false after parsing until FeedParser
     * sets them.
     */
    private transient boolean isInGroup;

    private transient boolean isLastInGroup;

    public FeedItemType getType() {
        return type;
    }

    public void setType(FeedItemType type) {
        this.type = type;
    }

    public FeedItemView getView() {
        return view;
    }

    public void setView(FeedItemView view) {
        this.view = view;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public void setInGroup(boolean inGroup) {
        isInGroup = inGroup;
    }

    public boolean isLastInGroup() {
        return isLastInGroup;
    }

    public void setLastInGroup(boolean lastInGroup) {
        isLastInGroup = lastInGroup;
    }

    /**
     * Object.clone copies fields shallowly: lists and objects in subclasses are shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * No item holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base item has no fields of its own to parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
