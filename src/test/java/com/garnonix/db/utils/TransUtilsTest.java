/*
 * Checks TransUtils against the translation cache in TranslationDBMgr. It covers which cached row
 * makeTranSimple returns, that Chinese locales skip translation, that an uncached text is returned
 * unchanged, and how getDstLang maps language tags. Each test gets a freshly opened database,
 * which is released and deleted afterwards.
 */
package com.garnonix.db.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void open() {
        TranslationDBMgr.Ins().init(context);
    }

    @After
    public void close() {
        TranslationDBMgr.Ins().release();
        context.deleteDatabase(TranslationDBMgr.DB_NAME);
    }

    @Test
    public void aCachedTranslationIsUsedAndTheLatestOneWins() {
        TranslationDBMgr.Ins().insertTranslationEntry(new TranslationEntry(null, "电影", "Film", "auto", "en-US"));
        // Both rows share the source text, the "auto" source language and the en-US target; the
        // later insert is the one expected back.
        TranslationDBMgr.Ins().insertTranslationEntry(new TranslationEntry(null, "电影", "Movie", "auto", "en-US"));

        // Locale.ENGLISH reaches the en-US rows inserted above.
        assertEquals("Movie", TransUtils.makeTranSimple(Locale.ENGLISH, "电影"));
        // Chinese locales get the text back untranslated
        assertEquals("电影", TransUtils.makeTranSimple(Locale.TRADITIONAL_CHINESE, "电影"));
    }

    @Test
    public void anUncachedTextStaysAsItIsWhileTheTranslatorIsNotStarted() {
        assertEquals("新闻", TransUtils.makeTranSimple("新闻", "en-US"));
    }

    @Test
    public void chineseTagsPickTheScriptBeforeTheRegion() {
        // The script subtag wins over the region: Hant gives zh-TW even with CN, and Hans gives
        // zh-CN even with HK. Without a script, HK gives zh-TW and bare zh gives zh-CN. Other
        // languages keep only the language part, so en-US gives en.
        assertEquals("zh-TW", TransUtils.getDstLang(context, "zh-Hant-CN"));
        assertEquals("zh-CN", TransUtils.getDstLang(context, "zh-Hans-HK"));
        assertEquals("zh-TW", TransUtils.getDstLang(context, "zh-HK"));
        assertEquals("zh-CN", TransUtils.getDstLang(context, "zh"));
        assertEquals("en", TransUtils.getDstLang(context, "en-US"));
    }
}
