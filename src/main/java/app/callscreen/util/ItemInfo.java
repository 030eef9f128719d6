package app.callscreen.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemInfo implements Parcelable {
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        public ItemInfo createFromParcel(Parcel parcel) {
            return new ItemInfo(parcel);
        }

        public ItemInfo[] newArray(int i) {
            return new ItemInfo[i];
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

    public void setDuration(long j) {
        this.duration = j;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public long getDuration() {
        return this.duration;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
        parcel.writeLong(this.duration);
    }
}
