/*
 * Detects and masks sensitive words in text using a character trie built from a word list that the
 * server config points to. The singleton downloads the list file on creation, and again whenever a
 * ServerConfigChangedEvent brings a different URL. It parses the file as a JSON array of strings
 * and rebuilds the trie. Lookups walk the trie from each position of the text, and the trie is
 * rebuilt and read under one lock, so a lookup sees either the old or the new word set. Until a
 * download finishes the trie is empty and nothing matches.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.CompletionListener;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.manager.download.DownloadManager;
import com.evdarex.datacenter.repository.CommonRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class SensitiveWordUtil {
    private static SensitiveWordUtil sInstance;

    public static final int MATCH_TYPE_MIN = 0;//最小匹配规则
    public static final int MATCH_TYPE_MAX = 1;//最大匹配规则

    @IntDef({MATCH_TYPE_MIN, MATCH_TYPE_MAX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchType {
    }

    /**
     * Root of the trie. Each level maps a Character to a child map, and each child also holds the
     * String key "isEnd" set to "1" where a word ends and "0" otherwise. The String key never
     * clashes with the Character keys.
     */
    private HashMap<Object, Object> sensitiveWordMap = new HashMap<>();

    private final Object sensitiveWordMapLock = new Object();
    /**
     * URL of the word list currently in use, compared against each config update to decide whether
     * to download again.
     */
    private String sensitiveWordUrl;

    private SensitiveWordUtil() {
        sensitiveWordUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getSensitiveWords();
        if (sensitiveWordUrl != null) {
            downloadSensitiveWords(sensitiveWordUrl);
        }
        // Registration lets onServerConfigChanged receive later config updates.
        CommonRepository.getInstance().getEventBus().register(this);

    }

    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SensitiveWordUtil();
        }
        return sInstance;
    }


    // 是否包含敏感词,true 存在，false 不存在
    public boolean contains(String txt, @MatchType int matchType) {
        // Scans every start position, even after a match. The result is true if any position
        // yields a match of length greater than zero.
        boolean flag = false;
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.checkSensitiveWord(txt, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean contains(String txt) {
        return contains(txt, MATCH_TYPE_MAX);
    }

    // 然后就可以根据这个map通过传送过来的参数开始匹配了
    // 获取文字中的敏感词
    public Set<String> getSensitiveWord(String txt, @MatchType int matchType) {
        Set<String> sensitiveWordList = new HashSet<>();
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                sensitiveWordList.add(txt.substring(i, i + length));
                // Jumps past the match so the loop's increment lands just after it, which means
                // overlapping matches inside a found word are not reported. Example: with words
                // {"ab","bc"}, the text "abc" yields only "ab".
                i = i + length - 1;
            }
        }
        return sensitiveWordList;
    }

    public Set<String> getSensitiveWord(String txt) {
        return getSensitiveWord(txt, MATCH_TYPE_MAX);
    }

    /**
     * 替换敏感字字符
     *
     * @param txt
     * @param replaceChar
     * @param matchType
     */
    public String replaceSensitiveWord(String txt, char replaceChar, @MatchType int matchType) {
        String resultTxt = txt;
        // 对所有的敏感词进行迭代
        Set<String> set = getSensitiveWord(txt, matchType);
        for (String word : set) {
            // Masks each found word with as many copies of replaceChar as it has characters, so
            // "abc" with '*' becomes "***".
            String replaceString = getReplaceChars(replaceChar, word.length());
            // replace treats the word as literal text and replaces every occurrence in the
            // text, not only the positions that were found.
            resultTxt = resultTxt.replace(word, replaceString);
        }
        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, char replaceChar) {
        return replaceSensitiveWord(txt, replaceChar, MATCH_TYPE_MAX);
    }

    /**
     * 替换敏感字字符
     *
     * @param txt
     * @param replaceStr
     * @param matchType
     */
    public String replaceSensitiveWord(String txt, String replaceStr, @MatchType int matchType) {
        String resultTxt = txt;
        // 对所有的敏感词进行迭代
        Set<String> matchResult = getSensitiveWord(txt, matchType);
        for (String word : matchResult) {
            // Each word becomes the whole replaceStr regardless of its length, so the text's
            // length can change.
            resultTxt = resultTxt.replace(word, replaceStr);
        }
        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, String replaceStr) {
        return replaceSensitiveWord(txt, replaceStr, MATCH_TYPE_MAX);
    }

    private void downloadSensitiveWords(String url) {
        // A download failure is ignored, so the previous trie stays in use.
        DownloadManager.getInstance().download(url, 5, false, null, new CompletionListener<String>() {
            @Override
            public void onSuccess(String result) {
                reloadSensitiveWords(result);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void reloadSensitiveWords(String filePath) {
        String json = FileIOUtils.readFile2String(filePath);
        // An unreadable or empty file, or malformed JSON, leads to an empty trie, which clears any
        // earlier words.
        if (json != null && json.length() != 0) {
            String[] keyArray;
            try {
                keyArray = new Gson().fromJson(json, String[].class);
            } catch (JsonSyntaxException e) {
                keyArray = new String[0];
            }
            initSensitiveWordMap(new HashSet<>(Arrays.asList(keyArray)));
        } else {
            initSensitiveWordMap(new HashSet<>());
        }
    }

    /**
     * 初始化敏感词库
     */
    @SuppressWarnings("rawtypes")
    private void initSensitiveWordMap(@NonNull Set<String> keyWordSet) {
        synchronized (sensitiveWordMapLock) {
            //初始化HashMap对象并控制容器的大小
            sensitiveWordMap = new HashMap(keyWordSet.size());
            String key;
            Map nowMap;
            Map<String, String> newWorMap;
            // 迭代keyWordSet
            for (String word : keyWordSet) {
                //关键字
                key = word;
                nowMap = sensitiveWordMap;
                //转换成char型
                for (int i = 0; i < key.length(); i++) {
                    //库中获取关键字
                    char keyChar = key.charAt(i);
                    Object wordMap = nowMap.get(keyChar);
                    //如果存在该key，直接赋值
                    if (wordMap != null) {
                        // Existing nodes keep their isEnd flag, so a shorter word stays marked
                        // when a longer word that starts with it is added later.
                        nowMap = (Map) wordMap;
                    } else {
                        //不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                        newWorMap = new HashMap<>();
                        newWorMap.put("isEnd", "0");
                        nowMap.put(keyChar, newWorMap);
                        nowMap = newWorMap;
                    }
                    if (i == key.length() - 1) {
                        // Marks the node of the last character. With {"ab","abcd"}, the nodes for
                        // b and d are both word ends.
                        nowMap.put("isEnd", "1");
                    }
                }
            }
        }
    }

    private String getReplaceChars(char replaceChar, int length) {
        StringBuilder resultReplace = new StringBuilder(String.valueOf(replaceChar));
        for (int i = 1; i < length; i++) {
            resultReplace.append(replaceChar);
        }
        return resultReplace.toString();
    }

    /**
     * 如果存在，则返回敏感词字符的长度，不存在返回0
     *
     * @param txt
     * @param beginIndex
     * @param matchType
     * @return
     */
    private int checkSensitiveWord(String txt, int beginIndex, @MatchType int matchType) {
        boolean flag = false;
        // 敏感词结束标识位：用于敏感词只有1位的情况
        int matchFlag = 0;
        // endLength remembers the length at the last word end passed. Under the max rule, a longer
        // walk that later fails still returns the longest full word found.
        int endLength = 0;
        char word;
        synchronized (sensitiveWordMapLock) {
            Map nowMap = sensitiveWordMap;
            for (int i = beginIndex; i < txt.length(); i++) {
                word = txt.charAt(i);
                // 获取指定key
                nowMap = (Map) nowMap.get(word);
                if (nowMap == null) {
                    //不存在，直接返回
                    break;
                }
                //没有退出，则一直执行直到退出为止
                //找到相应key，匹配标识+1
                matchFlag++;
                //如果为最后一个匹配规则,结束循环，返回匹配标识数
                if ("1".equals(nowMap.get("isEnd"))) {
                    //结束标志位为true
                    flag = true;
                    // Example: with words {"ab","abcd"} and text "xabcdz" from index 1, the min
                    // rule stops at "ab" and returns 2. The max rule goes on through c and d and
                    // returns 4.
                    endLength = matchFlag;
                    if (MATCH_TYPE_MIN == matchType) {
                        //最小规则，直接返回,最大规则还需继续查找
                        break;
                    }
                }
            }
            matchFlag = endLength;
            //最小匹配一次(就是敏感词只有长达1个的敏感字，而且只出现一次的情况)
            if (matchFlag < 2 || !flag) {
                matchFlag = 0;
            }
            return matchFlag;
        }
    }

    @Subscribe
    public void onServerConfigChanged(@NonNull ServerConfigChangedEvent event) {
        // Acts only when the URL actually changed, including a change to or from null.
        if (!Objects.equals(sensitiveWordUrl, event.getData().getData().getSensitiveWords())) {
            if (sensitiveWordUrl != null) {
                // The old download is removed first; the new URL is assigned and fetched only
                // after that completes. On error the old URL stays, and CommonUtil.debugThrow
                // receives the error.
                DownloadManager.getInstance().removeDownloadByUrl(sensitiveWordUrl)
                        .subscribe(
                                result -> {
                                    sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                                    if (sensitiveWordUrl != null) {
                                        downloadSensitiveWords(sensitiveWordUrl);
                                    }
                                },
                                CommonUtil::debugThrow
                        );
            } else {
                // With no previous URL there is nothing to remove, so the new list is fetched at
                // once.
                sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                if (sensitiveWordUrl != null) {
                    downloadSensitiveWords(sensitiveWordUrl);
                }
            }
        }
    }
}
