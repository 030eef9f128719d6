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
    private String name;
    private long time;

    public int describeContents() {
        return 0;
    }

    protected ItemInfo(Parcel parcel) {
        this.name = parcel.readString();
        this.time = parcel.readLong();
    }

    public ItemInfo() {
    }

    public String getName() {
        return this.name;
    }

    public void setTime(long j) {
        this.time = j;
    }

    public void setName(String str) {
        this.name = str;
    }

    public long getTime() {
        return this.time;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeLong(this.time);
    }
}
