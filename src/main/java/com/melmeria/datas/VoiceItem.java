/*
 * Holds one record (ids, title, year, people, image, counters, timestamps) and derives from it the
 * two search strings kept in queryName and queryActorDirector. genQueryContent converts the title
 * and each actor or director name to Traditional Chinese with OpenCC and expands each through
 * genTextVariants into several spellings. It then pairs every spelling with its PinyinConverter
 * form and joins them all with '|'. genTextVariants does the normalising: it cuts a '_' suffix,
 * strips brackets, punctuation and HD endings, and adds digit-normalised and digit-spelled
 * versions. The query strings change only when genQueryContent runs; the constructors and setters
 * store whatever they are given.
 */
package com.melmeria.datas;

import android.content.Context;
import android.text.TextUtils;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import numbers.DigitSpeller;

public class VoiceItem {
    private Long id;

    private String mid;
    private String appid;
    private String uuid;
    private String name;
    private String year;
    private String letter;
    private String desc;
    private String content;
    private String director;
    private String actor;
    private String img;

    /**
     * '|'-joined title spellings and their pinyin forms, written by genQueryContent; the database
     * managers search it with a '%text%' LIKE.
     */
    private String queryName;
    /**
     * Same format as queryName, built from the de-duplicated actor names followed by the director
     * names.
     */
    private String queryActorDirector;

    private int nameLen, sort, score, hit;
    private int videosNum, videosTotal;

    private long newestAt;
    private long updatedAt;
    private long createdAt;
    private long hitUpdatedAt;

    /**
     * Overwrites vi's queryName and queryActorDirector, but each one is left untouched when its
     * source yields no spellings, so a value set earlier stays (e.g. an item with empty actor and
     * director keeps its old queryActorDirector).
     */
    public static void genQueryContent(Context ctxt, VoiceItem vi) {
        // renders the item; the result is not used
        Objects.toString(vi);
        String _name = vi.name;
        // S2TWP converts Simplified to Traditional Chinese with Taiwan phrasing, so every stored
        // spelling is in that script.
        String _NmChnTra = ChineseConverter.convert(_name, ConversionType.S2TWP, ctxt);

        List<String> _vals = VoiceItem.genTextVariants(_NmChnTra);
        // genTextVariants returns null for an empty name, which becomes zero variants and an empty
        // builder here.
        int _vCt = (_vals == null ? 0 : _vals.size());
        String _alps;
        StringBuilder _sb = new StringBuilder();

        for (int _vI = 0; _vI < _vCt; ++_vI) {
            _name = _vals.get(_vI);
            _alps = PinyinConverter.toPinyin(_name, false);
            _sb.append(_name).append("|");
            // Every entry ends with '|': variants A and B give 'A|pA|B|pB|'. When the converter
            // returns the spelling unchanged, it is written only once.
            if (!_alps.equals(_name))
                _sb.append(_alps).append("|");
        }//#end for()
        if (_sb.length() > 0)
            vi.setQueryName(_sb.toString());
        _name = vi.getActor();
        List<String> _actors = new ArrayList<>();
        if (!TextUtils.isEmpty(_name)) {
            // Splits on '/', skipping empty pieces from '//' or an edge '/'. Repeats are dropped
            // by exact match before any trimming, so ' X' and 'X' both survive.
            String[] _nms = _name.split("/");
            for (String _nm : _nms) {
                if (TextUtils.isEmpty(_nm))
                    continue;
                if (_actors.contains(_nm))
                    continue;
                _actors.add(_nm);
            }//#end for(_nm)
        }
        _name = vi.getDirector();
        if (!TextUtils.isEmpty(_name)) {
            String[] _nms = _name.split("/");

            for (String _nm : _nms) {
                if (TextUtils.isEmpty(_nm))
                    continue;
                // Directors are checked against the same list, so a person who is both actor and
                // director appears once, in actor position.
                if (_actors.contains(_nm))
                    continue;
                _actors.add(_nm);
            }//#end for(_nm)
        }
        if (true) {
            // The builder still holds the title pass; clearing it keeps title spellings out of
            // queryActorDirector.
            _sb.setLength(0);
            int _ltI = 0, _ltCT = _actors.size();
            String _nm;
            String _filterChinese;
            for (_ltI = 0; _ltI < _ltCT; ++_ltI) {
                _nm = _actors.get(_ltI);
                // Names are trimmed only here, after de-duplication.
                _filterChinese = ChineseConverter.convert(_nm.trim(), ConversionType.S2TWP, ctxt);
                _vals = VoiceItem.genTextVariants(_filterChinese);
                _vCt = (_vals == null ? 0 : _vals.size());
                for (int _vI = 0; _vI < _vCt; ++_vI) {
                    _name = _vals.get(_vI);
                    // _nm now holds the pinyin form; the outer loop reloads it from _actors before
                    // the next name.
                    _nm = PinyinConverter.toPinyin(_name, false);
                    _sb.append(_name).append("|");
                    if (_nm.equals(_name))
                        continue;
                    _sb.append((_nm)).append("|");
                }//#end for(vals)
            }//#end for(_ltI)
            if (_sb.length() > 0)
                vi.setQueryActorDirector(_sb.toString());
        }//#end if
    }


    /**
     * Returns at most 12 spellings, skipping exact duplicates. The first is the trimmed text after
     * '_' handling, then up to two punctuation- or bracket-free forms, then for each of those up
     * to three digit forms. Returns null for null or empty input.
     */
    public static List<String> genTextVariants(String content) {
        if (TextUtils.isEmpty(content))
            return null;
        content = content.trim();
        final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

        // The greedy groups split at the last '_' and need text on both sides. A suffix holding
        // any digit is dropped ('Name_2' gives 'Name'); any other suffix is joined without the
        // underscore ('Name_ab' gives 'Nameab').
        Pattern _Pt = Pattern.compile("(.+)_(.+)");
        Matcher _M = _Pt.matcher(content);
        String _tmp = null;
        if (_M.find()) {
            content = _M.group(1);
            _tmp = _M.group(2);
            _M = DIGITS_PATTERN.matcher(_tmp);
            if (!_M.find())
                content += _tmp;
        }
        // fas keeps this form before any symbol removal and starts as names[0], though the HD step
        // below may shorten it.
        String fas = content;
        // '&amp;' removal and '+' to 加 apply only to this cleaned copy, not to fas.
        content = content.replaceAll("&amp;", "").replaceAll("\\+", "加");               //&amp;

        // drop bracketed runs of latin letters, digits and symbols
        content = content.replaceAll("\\（[A-Za-z\\d|\\p{P}|\\p{S}]*\\）", "");
        // The '|' inside each class is a literal bar. A bracket holding any CJK character fails
        // these patterns and is handled by the next line, which removes only the bracket marks;
        // running it first would leave no brackets to match.
        content = content.replaceAll("\\([A-Za-z\\d|\\p{P}|\\p{S}]*\\)", "");
        content = content.replaceAll("\\[[A-Za-z\\d|\\p{P}|\\p{S}]*\\]", "");
        content = content.replaceAll("\\【[A-Za-z\\d|\\p{P}|\\p{S}]*\\】", "");
        content = content.replaceAll("\\p{P}|\\p{S}", "");
        List<String> names = new ArrayList<String>();
        names.add(fas);
        // Second candidate: fas with punctuation and symbols removed but bracket contents kept,
        // e.g. 'Film (HK)' gives 'Film HK'.
        _tmp = fas.replaceAll("\\p{P}|\\p{S}", "");
        if (names.contains(_tmp) == false)
            names.add(_tmp);
        if (names.contains(content) == false)
            names.add(content);

        // ctt is fixed here, so digit variants appended inside the loop are not reprocessed.
        int ctt = names.size();

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();
        StringBuilder sb4 = new StringBuilder();
        for (int j = 0; j < ctt; ++j) {
            content = names.get(j);

            int len = content.length();
            String ss = (len > 3 ? content.substring(len - 3) : content);

            // strip a trailing "HD" marker
            int tmtis = 0;
            // Looks at the last three characters: an ending like 'HD2' loses three characters, a
            // bare 'HD' ending loses two, e.g. 'ABCHD2' and 'ABCHD' both become 'ABC'.
            if (ss.startsWith("HD"))
                tmtis = 3;
            else if (ss.endsWith("HD"))
                tmtis = 2;

            // Requiring tmtis < len keeps a name that is only 'HD' or 'HDx' intact instead of
            // emptying it.
            if (tmtis > 0 && tmtis < len) {
                content = content.substring(0, len - tmtis);
                // Replaces the entry in place, so the shortened form, not the original, is
                // returned.
                names.set(j, content);
            }

            Matcher dm = DIGITS_PATTERN.matcher(content);
            // Java's \d matches only ASCII digits by default, so a name whose only digits are
            // full-width gets no digit variants.
            boolean hasDigit = dm.find();
            if (hasDigit == false)
                continue;

            sb1.setLength(0);
            sb2.setLength(0);
            sb3.setLength(0);
            sb4.setLength(0);
            // One pass builds three forms, with sb1 collecting the current digit run. sb2 copies
            // the text with full-width digits made ASCII, sb4 spells each digit alone, and sb3
            // spells each run as one number. E.g. '第１2集' gives sb2 '第12集', sb4
            // '第'+spell('1')+spell('2')+'集', sb3 '第'+spell('12')+'集'.
            char[] ctnts = content.toCharArray();
            char nwCn;
            for (char _cC : ctnts) {
                nwCn = '-';
                if (_cC >= '0' && _cC <= '9')
                    nwCn = _cC;
                else if (_cC >= '０' && _cC <= '９')
                    nwCn = (char) (_cC - '０' + '0');
                if (nwCn != '-') {
                    sb1.append(nwCn);
                    // nwCn - 48 is the digit's value 0 to 9, so spell receives a one-character
                    // string.
                    sb4.append(DigitSpeller.spell(String.valueOf(nwCn - 48)));
                    sb2.append((nwCn));
                    continue;
                }
                if (sb1.length() > 0) {
                    sb3.append(DigitSpeller.spell(sb1.toString()));
                    sb1.setLength(0);
                }
                sb3.append(_cC);
                sb4.append(_cC);
                sb2.append((_cC));
            }//#end for()
            // Flushes a digit run that ends the text, e.g. the '2' of 'Part 2'.
            if (sb1.length() > 0)
                sb3.append(DigitSpeller.spell(sb1.toString()));
            content = sb2.toString();
            // Added in the order ASCII-normalised, per-digit, whole-number. When there are no
            // full-width digits, sb2 equals the entry itself and is skipped.
            if (names.contains(content) == false)
                names.add(content);
            // 再次检查；
            content = sb4.toString();
            if (names.contains(content) == false)
                names.add(content);
            // 添加新变化字串；
            content = sb3.toString();
            if (names.contains(content) == false)
                names.add(content);
        }
        return names;
    }

    /**
     * Stores every value as given, query strings included; nothing here derives them from name,
     * actor or director.
     */
    public VoiceItem(Long id, String mid, String appid, String uuid, String name, String year, String letter, String desc, String content, String director, String actor, String img, String queryName,
                     String queryActorDirector, int nameLen, int sort, int score, int hit, int videosNum, int videosTotal, long newestAt, long updatedAt, long createdAt,
                     long hitUpdatedAt) {
        this.id = id;
        this.mid = mid;
        this.appid = appid;
        this.uuid = uuid;
        this.name = name;
        this.year = year;
        this.letter = letter;
        this.desc = desc;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.img = img;
        this.queryName = queryName;
        this.queryActorDirector = queryActorDirector;
        this.nameLen = nameLen;
        this.sort = sort;
        this.score = score;
        this.hit = hit;
        this.videosNum = videosNum;
        this.videosTotal = videosTotal;
        this.newestAt = newestAt;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.hitUpdatedAt = hitUpdatedAt;
    }

    @Override
    public String toString() {
        // Labels the output 'VoiceVodItem' and prints null fields as 'null'; genQueryContent calls
        // it on each item it processes.
        return "VoiceVodItem{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", appid='" + appid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", year='" + year + '\'' +
                ", letter='" + letter + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", img='" + img + '\'' +
                ", queryName='" + queryName + '\'' +
                ", queryActorDirector='" + queryActorDirector + '\'' +
                ", nameLen=" + nameLen +
                ", sort=" + sort +
                ", score=" + score +
                ", hit=" + hit +
                ", videosNum=" + videosNum +
                ", videosTotal=" + videosTotal +
                ", newestAt=" + newestAt +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                ", hitUpdatedAt=" + hitUpdatedAt +
                '}';
    }

    /**
     * Leaves the id and every String null and every number 0, so genQueryContent on a bare
     * instance passes a null name to the converter.
     */
    public VoiceItem() {
    }

    public String getActor() {
        return this.actor;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDirector() {
        return this.director;
    }

    public int getHit() {
        return this.hit;
    }

    public long getHitUpdatedAt() {
        return this.hitUpdatedAt;
    }

    public Long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public String getLetter() {
        return this.letter;
    }

    public String getMid() {
        return this.mid;
    }

    public String getName() {
        return this.name;
    }

    public int getNameLen() {
        return this.nameLen;
    }

    public long getNewestAt() {
        return this.newestAt;
    }

    public String getQueryActorDirector() {
        return this.queryActorDirector;
    }

    public String getQueryName() {
        return this.queryName;
    }

    public int getScore() {
        return this.score;
    }

    public int getSort() {
        return this.sort;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getVideosNum() {
        return this.videosNum;
    }

    public int getVideosTotal() {
        return this.videosTotal;
    }

    public String getYear() {
        return this.year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setHitUpdatedAt(long hitUpdatedAt) {
        this.hitUpdatedAt = hitUpdatedAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameLen(int nameLen) {
        this.nameLen = nameLen;
    }

    public void setNewestAt(long newestAt) {
        this.newestAt = newestAt;
    }

    public void setQueryActorDirector(String queryActorDirector) {
        this.queryActorDirector = queryActorDirector;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideosNum(int videosNum) {
        this.videosNum = videosNum;
    }

    public void setVideosTotal(int videosTotal) {
        this.videosTotal = videosTotal;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
