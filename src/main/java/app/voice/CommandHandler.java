/*
 * Carries out one CmdDatas on an emitter, with the same steps in both activity branches. A null
 * CmdDatas ends the emitter through c() with no value. Type 2 sends a playback or live broadcast
 * for its two recognised words. Type 1 either becomes a search keyword or, when the text is
 * numeric, is rewritten in place into a type 4 SWITCH command. Every non-null command, handled or
 * not, ends with f(TRUE) then c(); both are skipped when the emitter's a() already returns true.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.models.vod.base.BaseActivity;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;

import app.ui.focus.VodPageStack;
import entry.EntryFragment;
import base.BaseFragment;
import numconv.ChineseNumberConverter;
import search.SearchFragment;

import g8.d_2;

import java.util.Objects;

/**
 * Runs one parsed voice command and reports TRUE when it is done. Mode 0 serves
 * com.models.vod.newvod.MainActivity. Any other mode casts the activity to
 * com.renbevia.MainActivity, so a mismatched activity throws ClassCastException.
 */
public final class CommandHandler implements d_2 {
    /**
     * Selects the switch branch, and so the activity class that the activity field is cast to.
     */
    public final int mode;
    public final BaseActivity activity;
    /**
     * May be null; a() checks for null before reading it.
     */
    public final CmdDatas datas;

    public CommandHandler(BaseActivity baseActivity, CmdDatas cmdDatas, int i) {
        this.mode = i;
        this.activity = baseActivity;
        this.datas = cmdDatas;
    }

    @Override // g8.d_2
    public final void a(g8.c_2 emitter) {
        switch (this.mode) {
            case 0: {
                SearchFragment frag = null;
                MainActivity mainActivity = (MainActivity) this.activity;
                CmdDatas cmdDatas = this.datas;
                int flag = MainActivity.initFlag;
                // Throws NullPointerException when the handler was built with a null activity,
                // before the emitter is touched.
                Objects.requireNonNull(mainActivity);
                if (cmdDatas == null) {
                    if (!((n8.b_2.a_2) emitter).a()) {
                        ((n8.b_2.a_2) emitter).c();
                    }
                    return;
                }
                // Only types 1 and 2 act; any other type falls through to the TRUE emission
                // unchanged.
                int i = cmdDatas.getCmdType();
                if (i != 1) {
                    if (i == 2) {
                        // Only the first text is compared, by exact equality. An empty texts array
                        // throws ArrayIndexOutOfBoundsException here, and nothing is emitted.
                        String text = cmdDatas.getCmdTexts()[0];
                        if (text.equals("回看")) {
                            Context context = AppMain.ctx();
                            // The broadcast is skipped when AppMain.ctx() returns null, yet TRUE
                            // is still emitted below.
                            if (context != null && !TextUtils.isEmpty("action.op.playback")) {
                                context.sendBroadcast(new Intent("action.op.playback"));
                            }
                        } else if (text.equals("直播")) {
                            Context context = AppMain.ctx();
                            if (context != null && !TextUtils.isEmpty("action.op.live")) {
                                context.sendBroadcast(new Intent("action.op.live"));
                            }
                        }
                    }
                } else {
                    String text = cmdDatas.getCmdTexts()[0];
                    // find() matches anywhere in the text, so a partial match also sends the whole
                    // text through ChineseNumberConverter before the numeric test.
                    if (MeanParser.allZhsNumPattern.matcher(text).find()) {
                        ChineseNumberConverter converter = new ChineseNumberConverter();
                        converter.setText(text);
                        text = converter.getResult();
                    }
                    // A text with no allNumPattern match is treated as a search keyword. A match
                    // instead turns this command into type 4 with texts SWITCH and the converted
                    // text, changing the shared CmdDatas object; nothing in this handler acts on
                    // that SWITCH command.
                    if (!MeanParser.allNumPattern.matcher(text).find()) {
                        VodPageStack stackMgr = VodPageStack.getInstance();
                        BaseFragment currFrag = stackMgr.getTop();
                        // When the top page is already a SearchFragment it gets the converted
                        // text, while the paths below pass the original first text.
                        if (currFrag instanceof SearchFragment) {
                            ((SearchFragment) currFrag).updateKeyword(text);
                        } else {
                            // A null pages list counts as empty, so no page is removed and a new
                            // SearchFragment is opened.
                            int stackCnt = stackMgr.pages == null ? 0 : stackMgr.pages.size();
                            int index = 0;
                            // Scans from index 0 for the first SearchFragment and leaves index one
                            // past it; with none found, index ends equal to stackCnt.
                            while (true) {
                                if (index >= stackCnt) {
                                    break;
                                }
                                BaseFragment fr2 = stackMgr.pages.get(index);
                                if (fr2 instanceof SearchFragment) {
                                    frag = (SearchFragment) fr2;
                                    index++;
                                    break;
                                }
                                index++;
                            }
                            // pop every fragment stacked above the search fragment
                            while (index < stackCnt) {
                                // Runs stackCnt minus index times, with stackCnt read before any
                                // call. For example, pages [EntryFragment, SearchFragment, X, Y]
                                // give index 2 and two calls to U().
                                mainActivity.getSupportFragmentManager().U();
                                index++;
                            }
                            if (frag != null) {
                                frag.updateKeyword(cmdDatas.getCmdTexts()[0]);
                            } else {
                                // With no SearchFragment in the stack, a new one is opened with
                                // the original text. Its second argument is true only when the top
                                // page was an EntryFragment.
                                mainActivity.changeFragment(new SearchFragment(cmdDatas.getCmdTexts()[0], currFrag instanceof EntryFragment));
                            }
                        }
                    } else {
                        cmdDatas.setCmdType(4);
                        cmdDatas.setCmdTexts("SWITCH", text);
                    }
                }
                // Reached for every non-null command, including unknown types and the SWITCH
                // rewrite.
                n8.b_2.a_2 emitterWrapper = (n8.b_2.a_2) emitter;
                if (!emitterWrapper.a()) {
                    emitterWrapper.f(Boolean.TRUE);
                    emitterWrapper.c();
                }
                break;
            }
            default: {
                SearchFragment frag = null;
                // Every step below repeats mode 0 against this activity type, so a change to one
                // branch has to be made in both.
                com.renbevia.MainActivity mainActivity = (com.renbevia.MainActivity) this.activity;
                CmdDatas cmdDatas = this.datas;
                int flag = com.renbevia.MainActivity.ZERO;
                Objects.requireNonNull(mainActivity);
                // As in mode 0, a null command ends the emitter without TRUE.
                if (cmdDatas == null) {
                    if (!((n8.b_2.a_2) emitter).a()) {
                        ((n8.b_2.a_2) emitter).c();
                    }
                    return;
                }
                int i = cmdDatas.getCmdType();
                if (i != 1) {
                    if (i == 2) {
                        String text = cmdDatas.getCmdTexts()[0];
                        // Same exact-match check on the first text as in mode 0.
                        if (text.equals("回看")) {
                            Context context = AppMain.ctx();
                            if (context != null && !TextUtils.isEmpty("action.op.playback")) {
                                context.sendBroadcast(new Intent("action.op.playback"));
                            }
                        } else if (text.equals("直播")) {
                            Context context = AppMain.ctx();
                            if (context != null && !TextUtils.isEmpty("action.op.live")) {
                                context.sendBroadcast(new Intent("action.op.live"));
                            }
                        }
                    }
                } else {
                    String text = cmdDatas.getCmdTexts()[0];
                    if (MeanParser.allZhsNumPattern.matcher(text).find()) {
                        ChineseNumberConverter converter = new ChineseNumberConverter();
                        converter.setText(text);
                        text = converter.getResult();
                    }
                    if (!MeanParser.allNumPattern.matcher(text).find()) {
                        // Keyword routing reads the same VodPageStack singleton as mode 0, not
                        // anything held by this activity.
                        VodPageStack stackMgr = VodPageStack.getInstance();
                        BaseFragment currFrag = stackMgr.getTop();
                        if (currFrag instanceof SearchFragment) {
                            ((SearchFragment) currFrag).updateKeyword(text);
                        } else {
                            int stackCnt = stackMgr.pages == null ? 0 : stackMgr.pages.size();
                            int index = 0;
                            while (true) {
                                if (index >= stackCnt) {
                                    break;
                                }
                                BaseFragment fr2 = stackMgr.pages.get(index);
                                if (fr2 instanceof SearchFragment) {
                                    frag = (SearchFragment) fr2;
                                    index++;
                                    break;
                                }
                                index++;
                            }
                            // pop every fragment stacked above the search fragment
                            while (index < stackCnt) {
                                // The number of U() calls comes from VodPageStack, while the calls
                                // go to this activity's support fragment manager.
                                mainActivity.getSupportFragmentManager().U();
                                index++;
                            }
                            if (frag != null) {
                                frag.updateKeyword(cmdDatas.getCmdTexts()[0]);
                            } else {
                                mainActivity.changeFragment(new SearchFragment(cmdDatas.getCmdTexts()[0], currFrag instanceof EntryFragment));
                            }
                        }
                    } else {
                        // The rewrite only mutates the CmdDatas, as in mode 0.
                        cmdDatas.setCmdType(4);
                        cmdDatas.setCmdTexts("SWITCH", text);
                    }
                }
                // Reached for every non-null command, as in mode 0.
                n8.b_2.a_2 emitterWrapper = (n8.b_2.a_2) emitter;
                if (!emitterWrapper.a()) {
                    emitterWrapper.f(Boolean.TRUE);
                    emitterWrapper.c();
                }
                break;
            }
        }
    }
}
