/*
 * Checks how VoiceItem.genTextVariants derives the spoken forms of a title, and how
 * genQueryContent turns an item's name and people into its query keys.
 */
package com.melmeria.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import numbers.DigitSpeller;

@RunWith(RobolectricTestRunner.class)
public class VoiceItemTest {

    @Test
    public void aTitleWithDigitsAlsoGetsItsSpelledForms() {
        // The spelled forms come from DigitSpeller, once digit by digit and once as a whole
        // number, so the expected list does not depend on its exact output.
        String oneTwo = DigitSpeller.spell("1") + DigitSpeller.spell("2");
        String twelve = DigitSpeller.spell("12");
        // The expected order is: the title, the title without its full-width colon, the colon form
        // with each spelling, then the colon-less form with each spelling.
        assertEquals(Arrays.asList("我的世界：第12集", "我的世界第12集",
                        "我的世界：第" + oneTwo + "集", "我的世界：第" + twelve + "集",
                        "我的世界第" + oneTwo + "集", "我的世界第" + twelve + "集"),
                VoiceItem.genTextVariants("我的世界：第12集"));
    }

    @Test
    public void aSuffixAfterTheLastUnderscoreIsDroppedWhenItHoldsADigitAndAHdMarkIsCut() {
        // "S2" holds a digit, so that suffix goes; "Extra" has none, so only the underscore goes.
        // A trailing HD is cut, and an empty title gives null.
        assertEquals(Arrays.asList("Show"), VoiceItem.genTextVariants("Show_S2"));
        assertEquals(Arrays.asList("ShowExtra"), VoiceItem.genTextVariants("Show_Extra"));
        assertEquals(Arrays.asList("电影"), VoiceItem.genTextVariants("电影HD"));
        assertNull(VoiceItem.genTextVariants(""));
    }

    @Test
    public void searchKeysHoldEachVariantThenItsPinyinAndPeopleOnce() {
        VoiceItem item = new VoiceItem();
        item.setName("世界");
        item.setActor("张三/李四/");
        item.setDirector("李四");

        VoiceItem.genQueryContent(RuntimeEnvironment.getApplication(), item);

        // Each key lists a variant followed by its pinyin, each ending in "|". The empty part
        // after the trailing slash adds nothing, and the person named as both actor and director
        // appears once.
        assertEquals("世界|shijie|", item.getQueryName());
        assertEquals("張三|zhangsan|李四|lisi|", item.getQueryActorDirector());
    }

    @Test
    public void aTitleThatIsOnlyAnHdMarkIsKept() {
        // A title made only of the HD mark is not cut away, with or without brackets.
        assertEquals(Arrays.asList("HD"), VoiceItem.genTextVariants("HD"));
        assertTrue(VoiceItem.genTextVariants("[HD]").contains("HD"));
    }
}
