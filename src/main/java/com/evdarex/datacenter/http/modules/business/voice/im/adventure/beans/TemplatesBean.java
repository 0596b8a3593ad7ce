/*
 * Holds an array of templates, each an int type and a String content, and makes both the holder
 * and its items Parcelable. The outer writeToParcel writes the array with writeTypedArray, which
 * calls each TemplateBean's writeToParcel. The private constructor rebuilds the array with
 * createTypedArray using TemplateBean.CREATOR, so both classes must agree on field order.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplatesBean implements Parcelable {
    private TemplateBean[] templates;

    public TemplatesBean(){}

    public void setTemplates(TemplateBean[] templates) {
        this.templates = templates;
    }

    public TemplateBean[] getTemplates() {
        return templates;
    }

    private TemplatesBean(Parcel in){
        // writeTypedArray writes a length of -1 for a null array and createTypedArray returns null
        // for it, so an unset templates field comes back as null, not as an empty array.
        templates = in.createTypedArray(TemplateBean.CREATOR);
    }

    public static final Creator<TemplatesBean> CREATOR = new Creator<TemplatesBean>() {
        public TemplatesBean createFromParcel(Parcel in) {
            return new TemplatesBean(in);
        }

        public TemplatesBean[] newArray(int size) {
            return new TemplatesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to each element's writeToParcel.
        dest.writeTypedArray(templates, flags);
    }

    public static class TemplateBean implements Parcelable {
        private int type;
        private String content;

        public TemplateBean(){}

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        /**
         * Reads type before content, mirroring writeToParcel; changing the order on either side
         * would misread the int and the string. A null content written by writeString reads back
         * as null.
         */
        private TemplateBean(Parcel in){
            type=in.readInt();
            content=in.readString();
        }

        /**
         * Used by the outer createTypedArray to build each array element.
         */
        public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
            public TemplateBean createFromParcel(Parcel in) {
                return new TemplateBean(in);
            }

            public TemplateBean[] newArray(int size) {
                return new TemplateBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(content);
        }
    }
}
