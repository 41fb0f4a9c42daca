/*
 * Handles voice commands in two modes. Mode 0 takes the main activity and a CmdDatas: type 2
 * broadcasts a playback or live action, and other types besides 1 do nothing. Type 1 is rewritten
 * as type 4 when it contains digits; otherwise it runs a search in a voice result page, reusing
 * one from the page stack when possible. Any other mode converts the first phrase of a list to
 * traditional Chinese and parses it with MeanParser, passing any CmdDatas to result. Every path
 * calls methods on result cast to m8.b_2.a_2, so result must be of that type.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dalretix.VodDetailFragment;
import app.voice.VoiceResultFragment;
import base.BaseFragment;
import com.renbevia.MainActivity;
import com.utils.AppMain;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;
import app.ui.focus.VodPageStack;
import numconv.ChineseNumberConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

public final class VoiceCommandHandler implements f8.d_2 {
    /**
     * In mode 0, first is the MainActivity and second the CmdDatas; in any other mode, first is
     * the phrase List and second the Context.
     */
    public final Object first;
    public final Object second;
    public final int mode;
    public VoiceCommandHandler(Object first, Object second, int mode) {
        this.mode = mode; this.first = first; this.second = second;
    }
    @Override
    public void a(f8.c_2 result) {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) first;
                CmdDatas data = (CmdDatas) second;
                int i = MainActivity.ZERO;
                Objects.requireNonNull(activity);
                if (data == null) {
                    // A null command skips all handling; c() still runs unless a() already returns
                    // true.
                    if (!((m8.b_2.a_2) result).a()) {
                        ((m8.b_2.a_2) result).c();
                    }
                    return;
                }

                int cmdType = data.getCmdType();
                if (cmdType != 1) {
                    if (cmdType == 2) {
                        // Assumes at least one command text; an empty array throws
                        // ArrayIndexOutOfBoundsException.
                        String str = data.getCmdTexts()[0];
                        Objects.requireNonNull(str);
                        switch (str) {
                            case "回看":
                                Context ctx = AppMain.ctx();
                                // Any text other than these two falls through with no broadcast.
                                if (ctx != null && !TextUtils.isEmpty("action.op.playback")) {
                                    ctx.sendBroadcast(new Intent("action.op.playback"));
                                }
                                break;
                            case "直播":
                                Context ctx2 = AppMain.ctx();
                                if (ctx2 != null && !TextUtils.isEmpty("action.op.live")) {
                                    ctx2.sendBroadcast(new Intent("action.op.live"));
                                }
                                break;
                        }
                    }
                } else {
                    String text = data.getCmdTexts()[0];
                    Matcher matcher = MeanParser.allZhsNumPattern.matcher(text);
                    // Text with a match for allZhsNumPattern is converted as a whole by
                    // ChineseNumberConverter before the digit check, so the later branches see the
                    // converter's result.
                    if (matcher.find()) {
                        ChineseNumberConverter converter = new ChineseNumberConverter();
                        converter.setText(text);
                        text = converter.getResult();
                    }
                    Matcher matcher2 = MeanParser.allNumPattern.matcher(text);
                    if (matcher2.find()) {
                        // data is rewritten in place to type 4, with texts SWITCH and the
                        // converted text; nothing else in this method acts on it afterwards.
                        data.setCmdType(4);
                        data.setCmdTexts("SWITCH", text);
                    } else {
                        VodPageStack vodStack = VodPageStack.getInstance();
                        BaseFragment top = vodStack.getTop();
                        // When the top page is already a voice result page, it simply searches
                        // again with the converted text.
                        if (!(top instanceof VoiceResultFragment)) {
                            ArrayList<BaseFragment> stack = vodStack.pages;
                            int size = stack == null ? 0 : stack.size();
                            VoiceResultFragment existing = null;
                            int iTmp = 0;
                            // Finds the first VoiceResultFragment in the stack; iTmp ends one past
                            // it, or at size if there is none.
                            while (iTmp < size) {
                                BaseFragment fragment = stack.get(iTmp);
                                if (fragment instanceof VoiceResultFragment) {
                                    existing = (VoiceResultFragment) fragment;
                                    iTmp++;
                                    break;
                                }
                                iTmp++;
                            }
                            // Pop every page above an existing voice result page
                            for (int iTmp2 = iTmp; iTmp2 < size; iTmp2++) {
                                // For example, with size 5 and the result page at index 1, iTmp is
                                // 2, so this runs for indices 2, 3 and 4, three times in all. With
                                // no result page, iTmp equals size and it runs zero times.
                                activity.getSupportFragmentManager().U();
                            }
                            if (existing != null) {
                                // The reuse and new-page paths pass the first command text as
                                // received, not the numeral-converted text.
                                existing.search(data.getCmdTexts()[0]);
                            } else {
                                // The second argument is true when the page on top is a
                                // VodDetailFragment.
                                activity.changeFragment(new VoiceResultFragment(data.getCmdTexts()[0], top instanceof VodDetailFragment));
                            }
                        } else {
                            ((VoiceResultFragment) top).search(text);
                        }
                    }
                }

                // Reached for every non-null command, including types that had no action; f(true)
                // and c() run only while a() is false.
                if (!((m8.b_2.a_2) result).a()) {
                    ((m8.b_2.a_2) result).f(true);
                    ((m8.b_2.a_2) result).c();
                }
                return;
            default:
                List someList = (List) first;
                Context context = (Context) second;
                // S2TWP is OpenCC's simplified-to-traditional conversion with Taiwan phrasing.
                // Only element 0 is used, and an empty list throws IndexOutOfBoundsException.
                String text = ChineseConverter.convert((String) someList.get(0), ConversionType.S2TWP, context);
                MeanParser parser = new MeanParser();
                CmdDatas cmd = parser.parse(context, text);
                // A null parse result is not passed on, but c() still runs below.
                if (cmd != null) {
                    ((m8.b_2.a_2) result).f(cmd);
                }
                ((m8.b_2.a_2) result).c();
                return;
        }
    }
}
