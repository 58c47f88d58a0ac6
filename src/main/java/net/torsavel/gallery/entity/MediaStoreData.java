package net.torsavel.gallery.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video: a MediaStore row, or a row of DatabaseHelper's favorite, trash and vault
 * tables. rowId is the row's id and the adapters' stable id; setId and getId serve it for the
 * database rows.
 */
public class MediaStoreData implements Parcelable {

    public enum Type {
        IMAGE,
        VIDEO
    }

    public long rowId;
    public Uri uri;
    public String mimeType;
    public long dateTaken;
    public long dateModified;
    public int orientation;
    public Type type;
    public String data;

    public MediaStoreData() {
    }

    /**
     * A null type is taken from the MIME type: "video/..." is a video, anything else an image.
     */
    public MediaStoreData(long rowId, Uri uri, String mimeType, long dateTaken, long dateModified,
                          int orientation, Type type, String data) {
        this.rowId = rowId;
        this.uri = uri;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.orientation = orientation;
        this.type = type != null ? type
                : mimeType != null && mimeType.startsWith("video/") ? Type.VIDEO : Type.IMAGE;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public String getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getId() {
        return rowId;
    }

    public void setId(int id) {
        this.rowId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(data);
    }

    public static final Creator<MediaStoreData> CREATOR = new Creator<MediaStoreData>() {
        @Override
        public MediaStoreData createFromParcel(Parcel in) {
            MediaStoreData item = new MediaStoreData();
            item.rowId = in.readLong();
            item.uri = in.readParcelable(Uri.class.getClassLoader());
            item.mimeType = in.readString();
            item.dateTaken = in.readLong();
            item.dateModified = in.readLong();
            item.orientation = in.readInt();
            int type = in.readInt();
            item.type = type < 0 ? null : Type.values()[type];
            item.data = in.readString();
            return item;
        }

        @Override
        public MediaStoreData[] newArray(int size) {
            return new MediaStoreData[size];
        }
    };
}
