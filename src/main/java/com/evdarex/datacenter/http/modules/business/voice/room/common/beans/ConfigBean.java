/*
 * Holds a configuration payload of columns (each with its topics), image strings and hammer
 * entries, and lets it travel through an Android Parcel. Each Parcelable class writes its fields
 * in writeToParcel and reads them back in the same order in its private Parcel constructor, which
 * its CREATOR calls. Nested arrays go through writeTypedArray and createTypedArray with the nested
 * CREATORs. A change to one side of any pair must be mirrored on the other, or every later field
 * is read from the wrong position.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    private ColumnBean[] columns;
    private String[] images;
    private HammerBean[] hammers;
    public ConfigBean() {
    }

    public void setColumns(ColumnBean[] columns) {
        this.columns = columns;
    }

    public ColumnBean[] getColumns() {
        return columns;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String[] getImages() {
        return images;
    }

    public void setHammers(HammerBean[] hammers) {
        this.hammers = hammers;
    }

    public HammerBean[] getHammers() {
        return hammers;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: columns, then the image count and strings,
     * then hammers. createTypedArray returns null when a null array was written, so columns and
     * hammers keep their nulls. images, however, always comes back as an array: a null images
     * array is written as count zero and is read as an empty array of length 0.
     */
    private ConfigBean(Parcel in) {
        columns = in.createTypedArray(ColumnBean.CREATOR);
        final int imagesSize = in.readInt();
        images = new String[imagesSize];
        if (imagesSize > 0) {
            // readStringArray fills an array that is already sized and requires its length to
            // equal the length stored in the parcel, so the separate count must be read first.
            // When the count is zero, writeToParcel wrote no string array, so nothing more is read
            // here.
            in.readStringArray(images);
        }
        hammers = in.createTypedArray(HammerBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(columns, flags);
        // The count is written separately so the reader can size its array. A null images array
        // is written as a count of zero.
        final int imagesSize = images == null ? 0 : images.length;
        dest.writeInt(imagesSize);
        if (imagesSize > 0) {
            dest.writeStringArray(images);
        }
        dest.writeTypedArray(hammers, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static field. Readers call createFromParcel to rebuild
     * a ConfigBean, and newArray to allocate typed arrays of it.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    /**
     * A single column: a long id, a name and its TopicBean array, parcelled in that order. A null
     * topics array is written as null and comes back null.
     */
    public static class ColumnBean implements Parcelable {
        private long id;
        private String name;
        private TopicBean[] topics;

        public ColumnBean() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTopics(TopicBean[] topics) {
            this.topics = topics;
        }

        public TopicBean[] getTopics() {
            return topics;
        }

        private ColumnBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
            topics = in.createTypedArray(TopicBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeTypedArray(topics, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
            @Override
            public ColumnBean createFromParcel(Parcel in) {
                return new ColumnBean(in);
            }

            @Override
            public ColumnBean[] newArray(int size) {
                return new ColumnBean[size];
            }
        };

        /**
         * An id and name pair, parcelled as a long and then a string.
         */
        public static class TopicBean implements Parcelable {
            private long id;
            private String name;

            public TopicBean() {
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            private TopicBean(Parcel in) {
                id = in.readLong();
                name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
                @Override
                public TopicBean createFromParcel(Parcel in) {
                    return new TopicBean(in);
                }

                @Override
                public TopicBean[] newArray(int size) {
                    return new TopicBean[size];
                }
            };
        }
    }

    /**
     * An id and an int type, parcelled as a long and then an int. Nothing in this file defines
     * named values for type.
     */
    public static class HammerBean implements Parcelable {
        private long id;
        private int type;

        public HammerBean() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        private HammerBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HammerBean> CREATOR = new Creator<HammerBean>() {
            @Override
            public HammerBean createFromParcel(Parcel in) {
                return new HammerBean(in);
            }

            @Override
            public HammerBean[] newArray(int size) {
                return new HammerBean[size];
            }
        };
    }
}
