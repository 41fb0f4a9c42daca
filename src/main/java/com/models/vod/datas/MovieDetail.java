/*
 * Holds the details of one video-on-demand title and turns them into what a player screen shows.
 * Subtitle lookup picks a list by language, then matches an episode by its 1-based order text
 * before falling back to list position and then to the other languages. The five Async methods
 * deliver actor, area, director, duration or language text to an Android Handler as a Message
 * whose Bundle carries "field" and "value". For app locales whose language contains "zh" the
 * stored text is sent at once; for other locales a new thread translates it first. Two nested
 * converters move the subtitle and play lists to and from JSON strings.
 */
package com.models.vod.datas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garnonix.db.utils.TransUtils;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;
import app.ui.focus.LocaleUtils;

/**
 * The plain getters for actor, area, director, duration and language return an empty string, so
 * the stored text of those five fields reaches callers only through the matching Async method's
 * Handler message.
 */
public class MovieDetail{
    //ID
    private Long vod_id;

    //父级ID
    private int type_id_1;

    //分类ID
    private int type_id;

    //APP ID
    private String vod_appid;

    //副标题
    private String vod_sub;

    //状态
    private int vod_status;

    //分类类型
    private String vod_class;

    //封面
    private String vod_pic;

    //封面缩略图
    private String vod_pic_thumb;

    //演员列表
    private String vod_actor;

    //导演
    private String vod_director;

    //更新状态
    private String vod_remarks;

    //发行日期
    private String vod_pubdate;

    //总数
    private int vod_total;

    //系列
    private String vod_serial;

    //地区
    private String vod_area;

    //语言
    private String vod_lang;

    //年份
    private String vod_year;

    //版本
    private String vod_version;

    //状态
    private String vod_state;

    //片长
    private String vod_duration;

    //评分
    private String vod_score;

    //影片时间
    private int vod_time;

    //默认字幕
    private List<Subtitles> subtitles;

    //英语字幕
    private List<Subtitles> subtitles_en;

    //马来语字幕
    private List<Subtitles> subtitles_ms;
    //简介
    private String content;

    /**
     * Title; toString shows it together with the ids, the page titles and the play-url count.
     */
    private String name;

    //多集播放数据
    private List<Play_url> play_url;

    //多集标题提示
    private ArrayList<String> pageTitles;

    //相关视频id
    private List<String> vod_rel_vod;

    /**
     * The no-arg constructor leaves every list null until a setter runs; subtitle lookups accept
     * null and return "".
     */
    public MovieDetail() {}

    /**
     * Finds the subtitle for episode playIndex (0-based) in three steps: first an item whose
     * setOrder parses to playIndex + 1, then the item at position playIndex, then the first item.
     * Example: playIndex 2 with two items ordered "1" and "2" finds no order "3", position 2 is
     * out of range, so the first item's subtitle is returned. A null or empty list gives "".
     */
    private String getSubtitleByIndex(List<Subtitles> subtitlesList, int playIndex) {
        if (subtitlesList != null && !subtitlesList.isEmpty()) {
            for (Subtitles item : subtitlesList) {
                // order is the 1-based episode number as text; null or empty orders are skipped
                // instead of parsed.
                String order = item.getSetOrder();
                if (!TextUtils.isEmpty(order)) {
                    // A non-numeric order such as "a" throws NumberFormatException, which is
                    // swallowed, so that item is passed over and the scan goes on.
                    try {
                        // The first match wins, so when orders are duplicated the earlier item in
                        // the list is used.
                        if (Integer.parseInt(order) == (playIndex + 1)) {
                            return item.getPlay_subtitle();
                        }
                    } catch (NumberFormatException ignored) {}
                }
            }
            // The positional fallback is reached only when no item carried a matching order; a
            // negative playIndex with no matching order falls through to the first item.
            if (playIndex >= 0 && playIndex < subtitlesList.size()) {
                return subtitlesList.get(playIndex).getPlay_subtitle();
            }
            if (!subtitlesList.isEmpty()) {
                return subtitlesList.get(0).getPlay_subtitle();
            }
        }
        // Returns an empty string rather than null, so callers can test the result with
        // TextUtils.isEmpty.
        return "";
    }

    public List<Subtitles> getSubtitles() {
        return subtitles;
    }

    /**
     * Posts the actor text to handler as message what, tagged with field "actor". Nothing is sent
     * when vod_actor is null or empty, so the receiver must not wait for a reply in that case.
     */
    public void getVod_actorAsync(Handler handler, int what)
    {
        if(TextUtils.isEmpty(vod_actor))
            return;

        AppMain.ctx();
        // Chinese locales get the stored text untranslated, sent from the calling thread;
        // sendMessage only queues it, so handleMessage still runs later on the handler's looper
        // thread.
        if(LocaleUtils.getAppLocale().getLanguage().trim().contains("zh")){
            Bundle bundle = new Bundle();
            bundle.putString("field", "actor");
            bundle.putString("value", vod_actor);
            Message message = handler.obtainMessage(what);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        // Translation runs on a new thread for each call. The thread reads vod_actor when it runs,
        // so a setter call made in between changes what gets translated. Messages from several
        // Async calls can arrive in any order, which is why each Bundle names its field.
        new Thread(new Runnable() {
            public void run() {
                AppMain.ctx();
                // TransUtils.makeTranSimple receives the current app locale and the raw text, and
                // its result is sent as is, even if empty.
                String value = TransUtils.makeTranSimple(LocaleUtils.getAppLocale(), vod_actor);
                Bundle bundle = new Bundle();
                bundle.putString("field", "actor");
                bundle.putString("value", value);
                Message message = handler.obtainMessage(what);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Works the same way as getVod_actorAsync, but for vod_area and tagged "area".
     */
    public void getVod_areaAsync(Handler handler, int what)
    {
        if(TextUtils.isEmpty(vod_area))
            return;

        AppMain.ctx();
        if(LocaleUtils.getAppLocale().getLanguage().trim().contains("zh")){
            Bundle bundle = new Bundle();
            bundle.putString("field", "area");
            bundle.putString("value", vod_area);
            Message message = handler.obtainMessage(what);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                AppMain.ctx();
                String value = TransUtils.makeTranSimple(LocaleUtils.getAppLocale(), vod_area);
                Bundle bundle = new Bundle();
                bundle.putString("field", "area");
                bundle.putString("value", value);
                Message message = handler.obtainMessage(what);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Works the same way as getVod_actorAsync, but for vod_director and tagged "director".
     */
    public void getVod_directorAsync(Handler handler, int what)
    {
        if(TextUtils.isEmpty(vod_director))
            return;

        AppMain.ctx();
        if(LocaleUtils.getAppLocale().getLanguage().trim().contains("zh")){
            Bundle bundle = new Bundle();
            bundle.putString("field", "director");
            bundle.putString("value", vod_director);
            Message message = handler.obtainMessage(what);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                AppMain.ctx();
                String value = TransUtils.makeTranSimple(LocaleUtils.getAppLocale(), vod_director);
                Bundle bundle = new Bundle();
                bundle.putString("field", "director");
                bundle.putString("value", value);
                Message message = handler.obtainMessage(what);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Works the same way as getVod_actorAsync, but for vod_duration and tagged "duration".
     */
    public void getVod_durationAsync(Handler handler, int what)
    {
        if(TextUtils.isEmpty(vod_duration))
            return;

        AppMain.ctx();
        if(LocaleUtils.getAppLocale().getLanguage().trim().contains("zh")){
            Bundle bundle = new Bundle();
            bundle.putString("field", "duration");
            bundle.putString("value", vod_duration);
            Message message = handler.obtainMessage(what);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                AppMain.ctx();
                String value = TransUtils.makeTranSimple(LocaleUtils.getAppLocale(), vod_duration);
                Bundle bundle = new Bundle();
                bundle.putString("field", "duration");
                bundle.putString("value", value);
                Message message = handler.obtainMessage(what);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Works the same way as getVod_actorAsync, but for vod_lang and tagged "lang".
     */
    public void getVod_langAsync(Handler handler, int what)
    {
        if(TextUtils.isEmpty(vod_lang))
            return;

        AppMain.ctx();
        if(LocaleUtils.getAppLocale().getLanguage().trim().contains("zh")){
            Bundle bundle = new Bundle();
            bundle.putString("field", "lang");
            bundle.putString("value", vod_lang);
            Message message = handler.obtainMessage(what);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                AppMain.ctx();
                String value = TransUtils.makeTranSimple(LocaleUtils.getAppLocale(), vod_lang);
                Bundle bundle = new Bundle();
                bundle.putString("field", "lang");
                bundle.putString("value", value);
                Message message = handler.obtainMessage(what);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * A null argument becomes a new empty list, so getSubtitles() returns non-null after this
     * setter; the all-arguments constructor does no such replacement.
     */
    public void setSubtitles(List<Subtitles> subtitles) {
        if(subtitles == null) subtitles = new ArrayList<Subtitles>();
        this.subtitles = subtitles;
    }

    /**
     * Applies the same null-to-empty rule as setSubtitles, here to the English list.
     */
    public void setSubtitles_en(List<Subtitles> subtitles) {
        if(subtitles == null) subtitles = new ArrayList<Subtitles>();
        this.subtitles_en = subtitles;
    }

    /**
     * Applies the same null-to-empty rule as setSubtitles, here to the Malay list.
     */
    public void setSubtitles_ms(List<Subtitles> subtitles) {
        if(subtitles == null) subtitles = new ArrayList<Subtitles>();
        this.subtitles_ms = subtitles;
    }

    @Override
    public String toString() {
        // urlNum reports the play_url size, or 0 when play_url is null, so printing does not throw
        // on an unset list.
        return "MovieDetail{" +
                "vod_id=" + vod_id +
                ", type_id_1=" + type_id_1 +
                ", type_id=" + type_id +
                ", name='" + name + '\'' +
                ", pageTitles=" + pageTitles +
                ",urlNum=" + (play_url == null ? 0 : play_url.size()) +
                '}';
    }

    /**
     * Copies every argument as given, null lists included; vod_rel_vod is not a parameter and
     * stays null until setVod_rel_vod runs.
     */
    public MovieDetail(Long vod_id, int type_id_1, int type_id, String vod_appid, String vod_sub, int vod_status, String vod_class, String vod_pic, String vod_pic_thumb, String vod_actor, String vod_director, String vod_remarks, String vod_pubdate, int vod_total, String vod_serial, String vod_area, String vod_lang, String vod_year, String vod_version, String vod_state, String vod_duration, String vod_score, int vod_time, List<Subtitles> subtitles, List<Subtitles> subtitles_en, List<Subtitles> subtitles_ms, String name,String content, List<Play_url> play_url, ArrayList<String> pageTitles) {
        this.vod_id = vod_id;
        this.type_id_1 = type_id_1;
        this.type_id = type_id;
        this.vod_appid = vod_appid;
        this.vod_sub = vod_sub;
        this.vod_status = vod_status;
        this.vod_class = vod_class;
        this.vod_pic = vod_pic;
        this.vod_pic_thumb = vod_pic_thumb;
        this.vod_actor = vod_actor;
        this.vod_director = vod_director;
        this.vod_remarks = vod_remarks;
        this.vod_pubdate = vod_pubdate;
        this.vod_total = vod_total;
        this.vod_serial = vod_serial;
        this.vod_area = vod_area;
        this.vod_lang = vod_lang;
        this.vod_year = vod_year;
        this.vod_version = vod_version;
        this.vod_state = vod_state;
        this.vod_duration = vod_duration;
        this.vod_score = vod_score;
        this.vod_time = vod_time;
        this.subtitles = subtitles;
        this.subtitles_en = subtitles_en;
        this.subtitles_ms = subtitles_ms;
        this.name = name;
        this.content = content;
        this.play_url = play_url;
        this.pageTitles = pageTitles;
    }

    /**
     * Shortcut for the first episode (playIndex 0).
     */
    public String getSubtitles(String language) {
        return this.getSubtitles(language, 0);
    }

    /**
     * Picks the primary list by language: "en" or "ms", in any letter case, selects that list, and
     * anything else, null included, selects the default list. If the primary list yields nothing,
     * English and then Malay are tried. Example: language "fr" with an empty default list and an
     * English list holding order "1" returns that English subtitle for playIndex 0. When language
     * is "en" or "ms", the default list is never used as a fallback.
     */
    public String getSubtitles(String language, int playIndex) {
        // Calling equalsIgnoreCase on the literal keeps a null language from throwing; null simply
        // falls through to subtitles.
        List<Subtitles> primaryList =
                "en".equalsIgnoreCase(language) ? subtitles_en : "ms".equalsIgnoreCase(language) ? subtitles_ms : subtitles;
        String s = getSubtitleByIndex(primaryList, playIndex);
        if (!TextUtils.isEmpty(s)) return s;
        s = getSubtitleByIndex(subtitles_en, playIndex);
        if (!TextUtils.isEmpty(s)) return s;
        s = getSubtitleByIndex(subtitles_ms, playIndex);
        if (!TextUtils.isEmpty(s)) return s;
        return "";
    }


    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPageTitles() {
        return pageTitles;
    }

    public List<Play_url> getPlay_url() {
        return play_url;
    }

    public List<Subtitles> getSubtitles_en() {
        return subtitles_en;
    }

    public List<Subtitles> getSubtitles_ms() {
        return subtitles_ms;
    }

    /**
     * Turns subtitle lists into JSON text for storage and back again. The Object overloads cast
     * their argument and delegate to the typed ones, so a non-List or non-String argument throws
     * ClassCastException.
     */
    public static class SubtitlesConvert {
        public Object convertToDatabaseValue(Object obj) {
            return convertToDatabaseValue((List) obj);
        }

        public Object convertToEntityProperty(Object data) {
            return convertToEntityProperty((String) data);
        }

        public String convertToDatabaseValue(List<Subtitles> obj) {
            return JsonUtils.toJson(obj);
        }

        /**
         * Parses the text as a list with Subtitles as the element class.
         */
        public List<Subtitles> convertToEntityProperty(String data) {
            return JsonUtils.fromJson(data, Subtitles.class);
        }
    }

    /**
     * Does the same pair of conversions for the play list, with Play_url as the element class.
     */
    public static class Play_urlConvert {
        public Object convertToDatabaseValue(Object obj) {
            return convertToDatabaseValue((List) obj);
        }

        public Object convertToEntityProperty(Object data) {
            return convertToEntityProperty((String) data);
        }

        public String convertToDatabaseValue(List<Play_url> obj) {
            return JsonUtils.toJson(obj);
        }

        public List<Play_url> convertToEntityProperty(String data) {
            return JsonUtils.fromJson(data, Play_url.class);
        }
    }

    public int getType_id() {
        return type_id;
    }

    public int getType_id_1() {
        return type_id_1;
    }

    /**
     * Returns "" whatever vod_actor holds; the stored value is delivered by getVod_actorAsync.
     */
    public String getVod_actor() {
        return "";
    }

    public String getVod_appid() {
        return vod_appid;
    }

    /**
     * Returns "" whatever vod_area holds; see getVod_areaAsync.
     */
    public String getVod_area() {
        return "";
    }

    public String getVod_class() {
        return vod_class;
    }

    /**
     * Returns "" whatever vod_director holds; see getVod_directorAsync.
     */
    public String getVod_director() {
        return "";
    }

    /**
     * Returns "" whatever vod_duration holds; see getVod_durationAsync.
     */
    public String getVod_duration() {
        return "";
    }


    public Long getVod_id() {
        return vod_id;
    }

    /**
     * Returns "" whatever vod_lang holds; see getVod_langAsync.
     */
    public String getVod_lang() {
        return "";
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_pic_thumb() {
        return vod_pic_thumb;
    }

    public String getVod_pubdate() {
        return vod_pubdate;
    }

    /**
     * Returns null unless setVod_rel_vod has been called, since no constructor fills this field.
     */
    public List<String> getVod_rel_vod() {
        return vod_rel_vod;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public String getVod_score() {
        return vod_score;
    }

    public String getVod_serial() {
        return vod_serial;
    }

    public String getVod_state() {
        return vod_state;
    }

    public int getVod_status() {
        return vod_status;
    }

    public String getVod_sub() {
        return vod_sub;
    }

    public int getVod_time() {
        return vod_time;
    }

    public int getVod_total() {
        return vod_total;
    }

    public String getVod_version() {
        return vod_version;
    }

    public String getVod_year() {
        return vod_year;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageTitles(ArrayList<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    /**
     * Stores the list as given; toString counts a null list as 0 entries.
     */
    public void setPlay_url(List<Play_url> play_url) {
        this.play_url = play_url;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_id_1(int type_id_1) {
        this.type_id_1 = type_id_1;
    }

    /**
     * This value is read by getVod_actorAsync; getVod_actor does not return it.
     */
    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public void setVod_appid(String vod_appid) {
        this.vod_appid = vod_appid;
    }

    public void setVod_area(String vod_area) {
        this.vod_area = vod_area;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public void setVod_duration(String vod_duration) {
        this.vod_duration = vod_duration;
    }


    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_lang(String vod_lang) {
        this.vod_lang = vod_lang;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public void setVod_pic_thumb(String vod_pic_thumb) {
        this.vod_pic_thumb = vod_pic_thumb;
    }

    public void setVod_pubdate(String vod_pubdate) {
        this.vod_pubdate = vod_pubdate;
    }

    public void setVod_rel_vod(List<String> vod_rel_vod) {
        this.vod_rel_vod = vod_rel_vod;
    }

    public void setVod_remarks(String vod_remarks) {
        this.vod_remarks = vod_remarks;
    }

    public void setVod_score(String vod_score) {
        this.vod_score = vod_score;
    }

    public void setVod_serial(String vod_serial) {
        this.vod_serial = vod_serial;
    }

    public void setVod_state(String vod_state) {
        this.vod_state = vod_state;
    }

    public void setVod_status(int vod_status) {
        this.vod_status = vod_status;
    }

    public void setVod_sub(String vod_sub) {
        this.vod_sub = vod_sub;
    }

    public void setVod_time(int vod_time) {
        this.vod_time = vod_time;
    }

    public void setVod_total(int vod_total) {
        this.vod_total = vod_total;
    }

    public void setVod_version(String vod_version) {
        this.vod_version = vod_version;
    }

    public void setVod_year(String vod_year) {
        this.vod_year = vod_year;
    }
}
