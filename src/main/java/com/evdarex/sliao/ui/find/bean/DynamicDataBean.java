/*
 * Parcelable holder for a dynamic post being released: a type code, text, optional voice and video
 * info, a list of picked media and a location. writeToParcel and the Parcel constructor must keep
 * the same field order. CREATOR rebuilds instances through that constructor, so the bean can be
 * passed in intents or bundles.
 */
package com.evdarex.sliao.ui.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DynamicDataBean implements Parcelable {

    /**
     * Release type codes, grouped by the dataType annotation below.
     */
    public static final int DYNAMIC_RELEASE_TYPE_TXT = 0;
    public static final int DYNAMIC_RELEASE_TYPE_TXT_IMAGE = 1;
    public static final int DYNAMIC_RELEASE_TYPE_TXT_VIDEO = 2;
    /**
     * Source retention lets lint check int values marked with dataType against these three codes
     * without keeping the annotation in class files.
     */
    @IntDef(value = {
            DYNAMIC_RELEASE_TYPE_TXT,
            DYNAMIC_RELEASE_TYPE_TXT_IMAGE,
            DYNAMIC_RELEASE_TYPE_TXT_VIDEO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface dataType {}

    /**
     * Meant to hold one of the release type codes, but the field is not annotated, so any int is
     * accepted.
     */
    private int type;
    private String context;
    private VoiceInfoBean voiceInfoBean;
    private VideoInfoBean videoInfoBean;
    /**
     * Media picked for the post, parcelled with LocalMedia.CREATOR.
     */
    private List<LocalMedia> images;
    private LocationBean location;

    public DynamicDataBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: type, text, voice, video, location, then
     * images; reordering either side would misread every later field.
     */
    protected DynamicDataBean(Parcel in) {
        type = in.readInt();
        context = in.readString();
        voiceInfoBean = in.readParcelable(VoiceInfoBean.class.getClassLoader());
        videoInfoBean = in.readParcelable(VideoInfoBean.class.getClassLoader());
        location = in.readParcelable(LocationBean.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here.
        images = in.createTypedArrayList(LocalMedia.CREATOR);
    }

    public static final Creator<DynamicDataBean> CREATOR = new Creator<DynamicDataBean>() {
        @Override
        public DynamicDataBean createFromParcel(Parcel in) {
            return new DynamicDataBean(in);
        }

        @Override
        public DynamicDataBean[] newArray(int size) {
            return new DynamicDataBean[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public VoiceInfoBean getVoiceInfoBean() {
        return voiceInfoBean;
    }

    public void setVoiceInfoBean(VoiceInfoBean voiceInfoBean) {
        this.voiceInfoBean = voiceInfoBean;
    }

    public VideoInfoBean getVideoInfoBean() {
        return videoInfoBean;
    }

    public void setVideoInfoBean(VideoInfoBean videoInfoBean) {
        this.videoInfoBean = videoInfoBean;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(context);
        // Nested beans are written together with their class name, so null values are allowed and
        // read back as null.
        dest.writeParcelable(voiceInfoBean, flags);
        dest.writeParcelable(videoInfoBean, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(images);
    }

}
