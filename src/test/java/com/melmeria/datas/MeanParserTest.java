/*
 * Runs MeanParser on Chinese voice phrases and checks the CmdDatas it returns. Playback control
 * gives type 4 with a command word and its argument, opening an app section gives type 2 with the
 * section name, and anything else gives type 1 with the text to search for.
 */
package com.melmeria.datas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeanParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private CmdDatas parse(String text) {
        return new MeanParser().parse(context, text);
    }

    @Test
    public void anEpisodeSpokenInChineseNumeralsSwitchesToItsNumber() {
        // The phrase asks for episode twelve in Chinese numerals and the argument comes back as
        // the digits 12; Arabic digits, as in 第3集, pass through.
        CmdDatas cmd = parse("我想看第十二集");
        assertEquals(4, cmd.getCmdType());
        assertArrayEquals(new String[]{"SWITCH", "12"}, cmd.getCmdTexts());
        assertArrayEquals(new String[]{"SWITCH", "3"}, parse("看第3集").getCmdTexts());
    }

    @Test
    public void aSeekAddsUpItsHoursMinutesAndSeconds() {
        // One hour and thirty seconds is 3,600,000 + 30,000 = 3,630,000 ms; two minutes is 120,000
        // ms.
        assertArrayEquals(new String[]{"FORWARD", "3630000"}, parse("快进1小时30秒").getCmdTexts());
        assertArrayEquals(new String[]{"REWIND", "120000"}, parse("快退2分钟").getCmdTexts());
    }

    @Test
    public void leavingFullScreenIsNotTakenForFullScreen() {
        // The exit phrase contains the full-screen phrase, yet it yields NON_FULLSCRENN.
        assertArrayEquals(new String[]{"NON_FULLSCRENN"}, parse("退出全屏").getCmdTexts());
        assertArrayEquals(new String[]{"FULLSCRENN"}, parse("全屏").getCmdTexts());
    }

    @Test
    public void theAppsSectionsOpenAsAppsAndAnythingElseIsSearched() {
        CmdDatas app = parse("打开直播");
        assertEquals(2, app.getCmdType());
        assertArrayEquals(new String[]{"直播"}, app.getCmdTexts());

        CmdDatas media = parse("周杰伦演唱会");
        assertEquals(1, media.getCmdType());
        assertArrayEquals(new String[]{"周杰伦演唱会"}, media.getCmdTexts());
    }

    @Test
    public void aWishToWatchSearchesForTheTitleAloneButATitleStartingWithIIsKeptWhole() {
        // The wish-to-watch prefix is stripped, leaving only the title. A title that itself begins
        // with the word for "I" is searched in full, with type 1.
        assertArrayEquals(new String[]{"功夫"}, parse("我想看功夫").getCmdTexts());
        CmdDatas title = parse("我是歌手");
        assertEquals(1, title.getCmdType());
        assertArrayEquals(new String[]{"我是歌手"}, title.getCmdTexts());
    }

    @Test
    public void aSentenceThatMerelyContainsAnAppSectionIsNotOpenedAsThatSection() {
        // The phrase begins with an app section's name but is read as the next-episode command
        // DOWN, with type 4.
        CmdDatas cmd = parse("回看下一集");
        assertEquals(4, cmd.getCmdType());
        assertArrayEquals(new String[]{"DOWN"}, cmd.getCmdTexts());
    }
}
