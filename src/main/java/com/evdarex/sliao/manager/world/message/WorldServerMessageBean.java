/*
 * Plain data holders that Gson fills from the JSON strings in a world message page. There is one
 * object per message, holding header fields and an array of typed elements, each with a content
 * object. Gson's default naming binds every JSON key to the Java field of exactly the same name,
 * which is why the fields keep their capitalized, underscored spellings; renaming one silently
 * stops that key from being read. Keys absent from the JSON keep the Java defaults: null for
 * strings, arrays and objects, and 0 for numbers. Gson writes the fields directly, so it never
 * calls the setters or checks the annotation types.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Built by WorldMessageManager with new Gson().fromJson, then wrapped with sender info into a
 * WorldV2TIMMessage.
 */
public class WorldServerMessageBean {
    private String CallbackCommand;
    private String GroupId;
    /**
     * Sender's IM account. The string administrator marks a message that gets no user info; any
     * other value is converted to a server user id.
     */
    private String From_Account;
    private String Operator_Account;
    /**
     * Random, MsgSeq and MsgTime are primitive longs, so a missing key reads as 0, the same as an
     * explicit 0.
     */
    private long Random;
    private long MsgSeq;
    private long MsgTime;
    /**
     * An int field. A JSON number outside the int range, or one with a fraction, makes Gson throw
     * and fails the whole message.
     */
    private int OnlineOnlyFlag;
    /**
     * Null, not empty, when the key is absent.
     */
    private MsgBody[] MsgBody;
    private String CloudCustomData;

    public void setCallbackCommand(String callbackCommand) {
        this.CallbackCommand = callbackCommand;
    }

    public String getCallbackCommand() {
        return CallbackCommand;
    }

    public void setGroupId(String groupId) {
        this.GroupId = groupId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setFrom_Account(String from_Account) {
        this.From_Account = from_Account;
    }

    public String getFrom_Account() {
        return From_Account;
    }

    public void setOperator_Account(String operator_Account) {
        this.Operator_Account = operator_Account;
    }

    public String getOperator_Account() {
        return Operator_Account;
    }

    public void setRandom(long random) {
        this.Random = random;
    }

    public long getRandom() {
        return Random;
    }

    public void setMsgSeq(long msgSeq) {
        this.MsgSeq = msgSeq;
    }

    public long getMsgSeq() {
        return MsgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.MsgTime = msgTime;
    }

    public long getMsgTime() {
        return MsgTime;
    }

    public void setOnlineOnlyFlag(int onlineOnlyFlag) {
        this.OnlineOnlyFlag = onlineOnlyFlag;
    }

    public int getOnlineOnlyFlag() {
        return OnlineOnlyFlag;
    }

    public void setMsgBody(MsgBody[] msgBody) {
        this.MsgBody = msgBody;
    }

    /**
     * Returns the stored array itself, so writes into it change this bean.
     */
    public MsgBody[] getMsgBody() {
        return MsgBody;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.CloudCustomData = cloudCustomData;
    }

    public String getCloudCustomData() {
        return CloudCustomData;
    }

    /**
     * One element of a message. The class is static, so Gson can create it without an outer
     * instance.
     */
    public static class MsgBody {
        /**
         * Values expected in MsgType. Compare getMsgType against them with equals.
         */
        public static final String MSG_TYPE_TEXT = "TIMTextElem";
        public static final String MSG_TYPE_IMAGE = "TIMImageElem";
        public static final String MSG_TYPE_SOUND = "TIMSoundElem";
        public static final String MSG_TYPE_FACE = "TIMFaceElem";
        public static final String MSG_TYPE_LOCATION = "TIMLocationElem";
        public static final String MSG_TYPE_FILE = "TIMFileElem";
        public static final String MSG_TYPE_VIDEO_FILE = "TIMVideoFileElem";
        public static final String MSG_TYPE_CUSTOM = "TIMCustomElem";

        /**
         * Gson stores whatever string the JSON holds here, so element types outside the MSG_TYPE_
         * set still arrive.
         */
        private String MsgType;

        /**
         * The field and the class share the name MsgContent. In type positions the name resolves
         * to the nested class.
         */
        private MsgContent MsgContent;

        /**
         * The annotation lets lint flag a literal outside the MSG_TYPE_ set. It has no effect at
         * runtime.
         */
        public void setMsgType(@MsgType String msgType) {
            this.MsgType = msgType;
        }

        @MsgType
        public String getMsgType() {
            return MsgType;
        }

        public void setMsgContent(MsgContent msgContent) {
            this.MsgContent = msgContent;
        }

        public MsgContent getMsgContent() {
            return MsgContent;
        }

        /**
         * Source retention: the annotation is dropped when compiling and is never checked at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({MSG_TYPE_TEXT, MSG_TYPE_IMAGE, MSG_TYPE_SOUND, MSG_TYPE_FACE, MSG_TYPE_LOCATION, MSG_TYPE_FILE, MSG_TYPE_VIDEO_FILE, MSG_TYPE_CUSTOM})
        public @interface MsgType {
        }

        /**
         * One flat holder for the content keys of every element kind. Which fields are filled
         * depends on which keys the JSON for that element carries; the rest stay at their
         * defaults.
         */
        public static class MsgContent {
            private String Text;
            private String Desc;
            /**
             * Doubles default to 0.0 when absent, so a missing key cannot be told apart from a
             * real 0.0.
             */
            private double Latitude;
            private double Longitude;
            private int Index;
            private String Data;
            private String Ext;
            private String Sound;
            private String Url;
            /**
             * Size, duration and flag fields are ints and fail the parse on out-of-range numbers,
             * as described at OnlineOnlyFlag.
             */
            private int Size;
            private int Second;
            private int Download_Flag;
            /**
             * Bound to the upper-case JSON key UUID. It is a plain string, not parsed into
             * java.util.UUID.
             */
            private String UUID;
            private int ImageFormat;
            /**
             * Null when absent. Each entry describes one image variant with its own Type.
             */
            private ImageInfo[] ImageInfoArray;
            private int FileSize;
            private String FileName;
            /**
             * The Video and Thumb fields are separate from Url, Size and Second, so each one is
             * read only from its own JSON key.
             */
            private String VideoUrl;
            private int VideoSize;
            private int VideoSecond;
            private String VideoFormat;
            private int VideoDownloadFlag;
            private String ThumbUrl;
            private int ThumbSize;
            private int ThumbWidth;
            private int ThumbHeight;
            private String ThumbFormat;
            private int ThumbDownloadFlag;

            public void setText(String text) {
                this.Text = text;
            }

            public String getText() {
                return Text;
            }

            public void setDesc(String desc) {
                this.Desc = desc;
            }

            public String getDesc() {
                return Desc;
            }

            public void setLatitude(double latitude) {
                this.Latitude = latitude;
            }

            public double getLatitude() {
                return Latitude;
            }

            public void setLongitude(double longitude) {
                this.Longitude = longitude;
            }

            public double getLongitude() {
                return Longitude;
            }

            public void setIndex(int index) {
                this.Index = index;
            }

            public int getIndex() {
                return Index;
            }

            public void setData(String data) {
                this.Data = data;
            }

            public String getData() {
                return Data;
            }

            public void setExt(String ext) {
                this.Ext = ext;
            }

            public String getExt() {
                return Ext;
            }

            public void setSound(String sound) {
                this.Sound = sound;
            }

            public String getSound() {
                return Sound;
            }

            public void setUrl(String url) {
                this.Url = url;
            }

            public String getUrl() {
                return Url;
            }

            public void setSize(int size) {
                this.Size = size;
            }

            public int getSize() {
                return Size;
            }

            public void setSecond(int second) {
                this.Second = second;
            }

            public int getSecond() {
                return Second;
            }

            public void setDownload_Flag(int download_Flag) {
                this.Download_Flag = download_Flag;
            }

            public int getDownload_Flag() {
                return Download_Flag;
            }

            public void setUUID(String UUID) {
                this.UUID = UUID;
            }

            public String getUUID() {
                return UUID;
            }

            public void setImageFormat(int imageFormat) {
                this.ImageFormat = imageFormat;
            }

            public int getImageFormat() {
                return ImageFormat;
            }

            public void setImageInfoArray(ImageInfo[] imageInfoArray) {
                this.ImageInfoArray = imageInfoArray;
            }

            /**
             * Returns the stored array, not a copy.
             */
            public ImageInfo[] getImageInfoArray() {
                return ImageInfoArray;
            }

            public void setFileSize(int fileSize) {
                this.FileSize = fileSize;
            }

            public int getFileSize() {
                return FileSize;
            }

            public void setFileName(String fileName) {
                this.FileName = fileName;
            }

            public String getFileName() {
                return FileName;
            }

            public void setVideoUrl(String videoUrl) {
                this.VideoUrl = videoUrl;
            }

            public String getVideoUrl() {
                return VideoUrl;
            }

            public void setVideoSize(int videoSize) {
                this.VideoSize = videoSize;
            }

            public int getVideoSize() {
                return VideoSize;
            }

            public void setVideoSecond(int videoSecond) {
                this.VideoSecond = videoSecond;
            }

            public int getVideoSecond() {
                return VideoSecond;
            }

            public void setVideoFormat(String videoFormat) {
                this.VideoFormat = videoFormat;
            }

            public String getVideoFormat() {
                return VideoFormat;
            }

            public void setVideoDownloadFlag(int videoDownloadFlag) {
                this.VideoDownloadFlag = videoDownloadFlag;
            }

            public int getVideoDownloadFlag() {
                return VideoDownloadFlag;
            }

            public void setThumbUrl(String thumbUrl) {
                this.ThumbUrl = thumbUrl;
            }

            public String getThumbUrl() {
                return ThumbUrl;
            }

            public void setThumbSize(int thumbSize) {
                this.ThumbSize = thumbSize;
            }

            public int getThumbSize() {
                return ThumbSize;
            }

            public void setThumbWidth(int thumbWidth) {
                this.ThumbWidth = thumbWidth;
            }

            public int getThumbWidth() {
                return ThumbWidth;
            }

            public void setThumbHeight(int thumbHeight) {
                this.ThumbHeight = thumbHeight;
            }

            public int getThumbHeight() {
                return ThumbHeight;
            }

            public void setThumbFormat(String thumbFormat) {
                this.ThumbFormat = thumbFormat;
            }

            public String getThumbFormat() {
                return ThumbFormat;
            }

            public void setThumbDownloadFlag(int thumbDownloadFlag) {
                this.ThumbDownloadFlag = thumbDownloadFlag;
            }

            public int getThumbDownloadFlag() {
                return ThumbDownloadFlag;
            }

            /**
             * One image variant. The same static nesting and exact-name key binding apply here.
             */
            public static class ImageInfo {
                /**
                 * Values for Type. Gson does not check them, so any int from the JSON is stored.
                 */
                public static final int TYPE_ORIGIN = 1;
                public static final int TYPE_LARGE = 2;
                public static final int TYPE_THUMB = 3;
                /**
                 * A field named Type sits next to the annotation type Type; Java allows both
                 * because one is a field and the other a type.
                 */
                private int Type;
                private int Size;
                private int Width;
                private int Height;
                /**
                 * The key is upper-case URL here, while MsgContent uses Url, so the two are read
                 * from differently cased JSON keys.
                 */
                private String URL;

                public void setType(int type) {
                    this.Type = type;
                }

                public int getType() {
                    return Type;
                }

                public void setSize(int size) {
                    this.Size = size;
                }

                public int getSize() {
                    return Size;
                }

                public void setWidth(int width) {
                    this.Width = width;
                }

                public int getWidth() {
                    return Width;
                }

                public void setHeight(int height) {
                    this.Height = height;
                }

                public int getHeight() {
                    return Height;
                }

                public void setURL(String URL) {
                    this.URL = URL;
                }

                public String getURL() {
                    return URL;
                }

                /**
                 * Source-retained int set used only by lint; Gson ignores it when filling Type.
                 */
                @IntDef({TYPE_ORIGIN, TYPE_LARGE, TYPE_THUMB})
                @Retention(RetentionPolicy.SOURCE)
                public @interface Type {
                }
            }
        }
    }
}
