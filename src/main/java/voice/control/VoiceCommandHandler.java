/*
 * Carries out one parsed voice command when subscribed, then emits true and completes. Type 1 runs
 * a text search: Chinese numerals are converted first, a purely numeric text is rewritten into a
 * type 4 SWITCH command, and otherwise the search goes to the top voice result page, to one lower
 * in the page stack after popping the pages above it, or to a newly opened one. Type 2 sends a
 * broadcast for playback or live TV. A null command completes without emitting.
 */
package voice.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dalretix.VodDetailFragment;
import base.BaseFragment;
import numconv.ChineseNumberConverter;
import app.ui.focus.VodPageStack;
import app.voice.VoiceResultFragment;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public final class VoiceCommandHandler
implements ObservableOnSubscribe {

    public final CmdDatas cmdDatas;
    public final MainActivity activity;
    public VoiceCommandHandler(MainActivity act, CmdDatas cdd) {
        activity = act;
        cmdDatas = cdd;
    }

    @Override
    public void subscribe(ObservableEmitter e)
    {
        MainActivity act = this.activity;
        CmdDatas cdd = this.cmdDatas;

        // 无语音命令内容: 直接结束
        if (null == cdd) {
            ObservableEmitter h = e;
            if (!h.isDisposed()) h.onComplete();
            return;
        }

        // 命令类型
        switch (cdd.getCmdType()) {
            // 文本推荐
            case 1: {
                // Only the first text is used; an empty text array throws, which Observable.create
                // turns into onError.
                String text = cdd.getCmdTexts()[0];
                boolean zuweit = MeanParser.allZhsNumPattern.matcher(text).find();
                if(zuweit) {
                    ChineseNumberConverter wn = new ChineseNumberConverter();
                    wn.setText(text);
                    text = wn.getResult();
                }

                boolean bmsn = MeanParser.allNumPattern.matcher(text).find();
                // 纯数字: 转为切换命令
                if(bmsn) {
                    // The command is rewritten in place with the number as its second text; this
                    // handler takes no further action on it and emits true.
                    cdd.setCmdType(4);
                    cdd.setCmdTexts("SWITCH", text);
                    break;
                }

                // 注意顺序
                VodPageStack vps = VodPageStack.getInstance();
                // The top page is checked first, so a result page already showing gets the
                // converted text without any pops.
                BaseFragment top = vps.getTop();
                if(top instanceof VoiceResultFragment) {
                    ((VoiceResultFragment)top).search(text);
                    break;
                }

                // top不是搜索页面
                VoiceResultFragment found = null;
                int ndx = 0, pss = 0;
                ArrayList<BaseFragment> pages = vps.pages;
                pss = null == pages ? 0 : pages.size();
                // Finds the lowest VoiceResultFragment in the stack; ndx keeps its index for the
                // pops below.
                while (ndx < pss) {
                    BaseFragment fs = pages.get(ndx);
                    if(fs instanceof VoiceResultFragment) {
                        found = (VoiceResultFragment) fs;
                        break;
                    }
                    ndx += 1;
                }

                // 后续处理
                boolean detail = top instanceof VodDetailFragment;
                if(null != found) {// 移除搜索页面之上的全部页面
                    // One pop per page above the match: with 5 pages and the match at index 1,
                    // three pops run.
                    while(ndx+1 < pss) {
                        act.getSupportFragmentManager().popBackStack();
                        ndx += 1;
                    }
                    // 搜索推荐列表
                    found.search(cdd.getCmdTexts()[0]);
                }
                else {// 调转到搜索页面
                    // detail tells the new page whether a detail page was on top.
                    act.changeFragment(new VoiceResultFragment(cdd.getCmdTexts()[0], detail));
                }
                break;
            }

            // 客户端控制
            case 2: {
                String ctext = cdd.getCmdTexts()[0];

                // Any other control text is ignored.
                switch (ctext) {
                    // 播放器控制
                    case "回看": {
                        Context ctx = AppMain.ctx();
                        if(ctx != null && !TextUtils.isEmpty("action.op.playback")) {
                            ctx.sendBroadcast(new Intent("action.op.playback"));
                        }
                        break;
                    }

                    // 电视直播
                    case "直播": {
                        Context ctx = AppMain.ctx();
                        if(ctx != null && !TextUtils.isEmpty("action.op.live")) {
                            ctx.sendBroadcast(new Intent("action.op.live"));
                        }
                        break;
                    }
                }
                break;
            }
        }

        ObservableEmitter h = e;
        if(!h.isDisposed()) {
            h.onNext(true);
            h.onComplete();
        }
    }
}
