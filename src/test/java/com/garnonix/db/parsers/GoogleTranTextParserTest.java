/*
 * Feeds GoogleTranTextParser canned translation replies and checks two results: the
 * source-to-translation map it builds and the rows it caches through TranslationDBMgr. Each test
 * opens the database first, then releases it and deletes the file afterwards, so no cached row
 * reaches the next test.
 */
package com.garnonix.db.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.query.Query;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleTranTextParserTest {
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

    /**
     * Reads a cached row back through the manager's prepared query. The empty strings are
     * placeholders that setParameter replaces, and unique() gives null when no row matches.
     */
    private static TranslationEntry stored(String srcText, String dstLang) {
        Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        query.setParameter(0, srcText);
        query.setParameter(1, dstLang);
        return query.unique();
    }

    @Test
    public void piecesSplitBySeparatorPairUpAndAreCached() {
        GoogleTranTextParser parser = new GoogleTranTextParser();
        // Each inner pair is [translated piece, source piece]. The translated pieces join to
        // "One\nTwo ", which the "\n" separator splits into "One" and "Two " (trimmed to "Two"),
        // one for each of the two source pieces.
        String reply = "[[[\"One\\n\",\"一\\n\"],[\"Two \",\"二\"]],null,\"zh-CN\"]";
        parser.parse(context, "一\n二", "zh-CN", reply, "en", "\n");

        assertEquals(2, parser.getTranTextNum());
        assertEquals("One", parser.getTranTextMap().get("一"));
        assertEquals("Two", parser.getTranTextMap().get("二"));
        assertEquals("Two", stored("二", "en").getTranslationText());
    }

    @Test
    public void aReplyWithAnotherNumberOfPiecesIsDropped() {
        GoogleTranTextParser parser = new GoogleTranTextParser();
        // The reply holds one piece for a source of two, so nothing is mapped or stored.
        parser.parse(context, "一\n二", "zh-CN", "[[[\"One and two\",\"一\\n二\"]]]", "en", "\n");

        assertEquals(0, parser.getTranTextNum());
        assertTrue(parser.getTranTextMap().isEmpty());
        assertNull(stored("一", "en"));
    }

    @Test
    public void withoutSeparatorTheWholeTextIsOneTranslation() {
        GoogleTranTextParser parser = new GoogleTranTextParser();
        // With an empty separator, the pieces "Hello " and "world" are concatenated, mapped under
        // the key single_line and cached against the whole source text.
        parser.parse(context, "你好世界", "auto", "[[[\"Hello \",\"你好\"],[\"world\",\"世界\"]]]", "en", "");

        assertEquals(1, parser.getTranTextNum());
        assertEquals("Hello world", parser.getTranTextMap().get("single_line"));
        assertEquals("Hello world", stored("你好世界", "en").getTranslationText());
    }
}
