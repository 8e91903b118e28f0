/*
 * Carries one picked file's fields plus its MIME type, and moves the object across Android
 * Parcels. writeToParcel writes id, name, path, size, bucket id, bucket name, date, the selected
 * flag and the MIME type, and CREATOR reads them back in that same order and with the same types,
 * so both lists must change together or every field after a mismatch reads the wrong bytes.
 */
package cn.symevia.android.meeting.talkmed.filepicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile extends BaseFile implements Parcelable {
    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel source) {
            NormalFile normalFile = new NormalFile();
            normalFile.setId(source.readLong());
            normalFile.setName(source.readString());
            normalFile.setPath(source.readString());
            normalFile.setSize(source.readLong());
            normalFile.setBucketId(source.readString());
            normalFile.setBucketName(source.readString());
            normalFile.setDate(source.readLong());
            // The flag travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
            // reads back as true.
            normalFile.setSelected(source.readByte() != 0);
            normalFile.setMimeType(source.readString());
            return normalFile;
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getPath());
        dest.writeLong(getSize());
        dest.writeString(getBucketId());
        dest.writeString(getBucketName());
        dest.writeLong(getDate());
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        dest.writeString(getMimeType());
    }

    @Override
    public String toString() {
        // Prints only mimeType; none of the inherited fields appear.
        return "NormalFile{" +
                "mimeType='" + mimeType + '\'' +
                '}';
    }
}
