/*
 * Parcelable value holding a media path and a duration. writeToParcel writes the path and then the
 * duration, and the Parcel constructor reads them back in that same order, so any new field must
 * sit at the same position on both sides. CREATOR is the static factory Android uses to rebuild
 * single instances and arrays.
 */
package app.callscreen.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemInfo implements Parcelable {
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        public ItemInfo createFromParcel(Parcel parcel) {
            return new ItemInfo(parcel);
        }

        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
    private String path;
    private long duration;

    public int describeContents() {
        return 0;
    }

    protected ItemInfo(Parcel parcel) {
        this.path = parcel.readString();
        this.duration = parcel.readLong();
    }

    public ItemInfo() {
    }

    public String getPath() {
        return this.path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return this.duration;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.path);
        parcel.writeLong(this.duration);
    }
}
