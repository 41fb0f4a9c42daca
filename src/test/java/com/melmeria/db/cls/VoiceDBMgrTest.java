/*
 * Opens a VoiceDBMgr in a voice directory under the app's files and inserts two titles. It checks
 * lookups by name, by person and by pinyin, and that clearing empties the results. The manager is
 * released after each test.
 */
package com.melmeria.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melmeria.datas.VoiceItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceDBMgrTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;
    private VoiceDBMgr db;

    @Before
    public void open() {
        dir = new File(context.getFilesDir(), "voice");
        // The database file is created inside this directory, which the test checks after the
        // first insert.
        db = new VoiceDBMgr(context, dir.getPath());
    }

    @After
    public void close() {
        db.release();
    }

    /**
     * Builds an item and fills its query keys with genQueryContent before it is inserted.
     */
    private VoiceItem item(String name, String actor) {
        VoiceItem item = new VoiceItem();
        item.setName(name);
        item.setActor(actor);
        VoiceItem.genQueryContent(context, item);
        return item;
    }

    @Test
    public void titlesAreFoundByNamePeopleOrPinyinInTheGivenDirectory() {
        db.insertVoiceVodItems(Arrays.asList(item("我的世界", "张三"), item("新闻", "李四")));

        assertTrue(new File(dir, VoiceDBMgr.DB_NAME).exists());
        // "世界" is part of only one title, so exactly one item comes back.
        List<VoiceItem> byName = db.queryVoiceItemsFromText("世界");
        assertEquals(1, byName.size());
        assertEquals("我的世界", byName.get(0).getName());
        // A person's name finds the title that lists them.
        assertEquals("新闻", db.queryVoiceItemsFromText("李四").get(0).getName());
        // The text occurs in no title, so this match comes through the pinyin argument shijie.
        assertEquals("我的世界", db.queryVoiceItemsFromTextPinYin("世姐", "shijie").get(0).getName());

        db.clearVoiceVodItemsDatas();
        assertTrue(db.queryVoiceItemsFromText("世界").isEmpty());
    }
}
