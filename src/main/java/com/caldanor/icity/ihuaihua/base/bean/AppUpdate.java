/*
 * Describes an available app release (version name, build number, release note and download URL).
 * It can be written to a Parcel and rebuilt from one, so it can pass between Android components as
 * an intent extra.
 */
package com.caldanor.icity.ihuaihua.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app version. Parcelable because MainActivity hands it to DownLoadService as the extra "app".
 */
public class AppUpdate implements Parcelable {
    private String version;
    private int buildNo;
    private String note;
    private String url;

    public AppUpdate() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: version, buildNo, note, url.
     * Changing the order on only one side shifts every later field.
     */
    private AppUpdate(Parcel in) {
        version = in.readString();
        buildNo = in.readInt();
        note = in.readString();
        url = in.readString();
    }

    /**
     * The Android runtime looks up this static CREATOR field by name to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(buildNo);
        dest.writeString(note);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
