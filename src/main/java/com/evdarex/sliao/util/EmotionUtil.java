/*
 * Loads an emotion configuration from config.json in the installed emotions directory and turns it
 * into lookup results and display groups. readConfig parses the file into the shared sConfig the
 * first time any getter needs it. getEmotion returns copies whose relative paths are joined to the
 * emotions directory. The two group getters assemble EmotionGroup lists from group ids through
 * getGroup and getEmotion, then cache them in static fields for the life of the process, so later
 * changes to the file are not picked up.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EmotionUtil {
    /**
     * Stays null until the first getter runs, and is then reused; it is never reloaded.
     */
    private static Config sConfig;
    private static List<EmotionGroup> sVoiceRoomGroups;
    private static List<EmotionGroup> sChatGroups;

    public static Config.Emotion getEmotion(long id) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Emotion emotion : sConfig.getEmotions()) {
            if (emotion.getId() == id) {
                // A new object is returned so that sConfig keeps its relative paths. If the shared
                // entry were changed, each later call would join the directory onto a path that
                // already contained it.
                Config.Emotion obj = new Config.Emotion();
                obj.setId(id);
                obj.setName(emotion.getName());
                if (!TextUtils.isEmpty(emotion.getAnimation())) {
                    // Example: the animation path "svga/app_emotion_1.svga" becomes <installed
                    // path>/emotions/svga/app_emotion_1.svga.
                    obj.setAnimation(PathUtils.join(getEmotionDirFullPath(), emotion.getAnimation()));
                }
                if (!TextUtils.isEmpty(emotion.getImage())) {
                    obj.setImage(PathUtils.join(getEmotionDirFullPath(), emotion.getImage()));
                }
                return obj;
            }
        }
        // Callers get null for an id not found in the config, and the group builders add that null
        // to the list as is.
        return null;
    }

    public static Config.Group getGroup(long id) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Group group : sConfig.getGroups()) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    /**
     * The cached list is returned on every later call, so callers share one mutable list.
     */
    public static List<EmotionGroup> getVoiceRoomGroups() {
        if (sVoiceRoomGroups != null) {
            return sVoiceRoomGroups;
        }
        // The cache field is assigned before the list is filled in.
        sVoiceRoomGroups = new ArrayList<>();
        if (sConfig == null) {
            readConfig();
        }
        // Groups keep the order of the voiceRoomGroups ids, and emotions keep the order listed in
        // each group.
        for (long groupId : sConfig.getVoiceRoomGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(PathUtils.join(getEmotionDirFullPath(), group.getImage()));
            emotionGroup.setName(group.getName());
            for (long emotionId : group.getEmotions()) {
                emotions.add(EmotionUtil.getEmotion(emotionId));
            }
            emotionGroup.setEmotions(emotions);
            sVoiceRoomGroups.add(emotionGroup);
        }
        return sVoiceRoomGroups;
    }

    /**
     * Builds the same kind of list as getVoiceRoomGroups, but from the chatGroups ids, and caches
     * it in its own field.
     */
    public static List<EmotionGroup> getChatGroups() {
        if (sChatGroups != null) {
            return sChatGroups;
        }
        if (sConfig == null) {
            readConfig();
        }
        sChatGroups = new ArrayList<>();
        for (long groupId : sConfig.getChatGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(PathUtils.join(getEmotionDirFullPath(), group.getImage()));
            emotionGroup.setName(group.getName());
            for (long emotionId : group.getEmotions()) {
                emotions.add(EmotionUtil.getEmotion(emotionId));
            }
            emotionGroup.setEmotions(emotions);
            sChatGroups.add(emotionGroup);
        }
        return sChatGroups;
    }

    private static String getEmotionDirFullPath() {
        return PathUtils.join(PathUtil.getInstalledPath(), "emotions");
    }

    /**
     * Gson maps the JSON keys onto Config's field names, so the file's key names must match
     * emotions, groups, chatGroups and voiceRoomGroups.
     */
    private static void readConfig() {
        String configStr = FileIOUtils.readFile2String(PathUtils.join(getEmotionDirFullPath(), "config.json"), "UTF-8");
        sConfig = new Gson().fromJson(configStr, Config.class);
    }

    public static class Config {

        /**
         * emotions : [{"id":1,"name":"你好","animation":"svga/app_emotion_1.svga","image":"png/1.png"}]
         * groups : [{"id":1,"image":"png/emotion_group.png","name":"默认表情","emotions":[8,9,10]}]
         * chatGroups : [1,2]
         * voiceRoomGroups : [1,4,3]
         */

        private Emotion[] emotions;
        private Group[] groups;
        private long[] chatGroups;
        private long[] voiceRoomGroups;

        public void setEmotions(Emotion[] emotions) {
            this.emotions = emotions;
        }

        public Emotion[] getEmotions() {
            return emotions;
        }

        public void setGroups(Group[] groups) {
            this.groups = groups;
        }

        public Group[] getGroups() {
            return groups;
        }

        public void setChatGroups(long[] chatGroups) {
            this.chatGroups = chatGroups;
        }

        public long[] getChatGroups() {
            return chatGroups;
        }

        public void setVoiceRoomGroups(long[] voiceRoomGroups) {
            this.voiceRoomGroups = voiceRoomGroups;
        }

        public long[] getVoiceRoomGroups() {
            return voiceRoomGroups;
        }

        public static class Emotion {
            /**
             * id : 1
             * name : 你好
             * animation : svga/app_emotion_1.svga
             * image : png/1.png
             */

            private long id;
            private String name;
            private String animation;
            private String image;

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

            public void setAnimation(String animation) {
                this.animation = animation;
            }

            public String getAnimation() {
                return animation;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            /**
             * All four fields are compared, so a copy from getEmotion, which holds joined full
             * paths, is not equal to its entry in the config.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Emotion emotion = (Emotion) o;
                return id == emotion.id &&
                        Objects.equals(name, emotion.name) &&
                        Objects.equals(animation, emotion.animation) &&
                        Objects.equals(image, emotion.image);
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, name, animation, image);
            }
        }

        public static class Group {
            /**
             * id : 1
             * image : png/emotion_group.png
             * name : 默认表情
             * emotions : [8,9,10]
             */

            private long id;
            private String image;
            private String name;
            private long[] emotions;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setEmotions(long[] emotions) {
                this.emotions = emotions;
            }

            public long[] getEmotions() {
                return emotions;
            }
        }
    }

    /**
     * A display-ready group: image is a full path, and emotions holds the copies that getEmotion
     * returned.
     */
    public static class EmotionGroup {
        private long groupId;
        private String image;
        private String name;
        private List<Config.Emotion> emotions;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setEmotions(List<Config.Emotion> emotions) {
            this.emotions = emotions;
        }

        public List<Config.Emotion> getEmotions() {
            return emotions;
        }
    }
}
