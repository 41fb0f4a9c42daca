/*
 * Turns one recognised spoken Chinese phrase into a CmdDatas result. parse drops a leading wish
 * phrase, then tries app launch, numbered switch, player control and seek in that order, and
 * finally treats the text as a media title. All checkers share one CmdDatas and write to it only
 * when they accept, so the first acceptor decides the result. App matches get type 2 with the name
 * and, for installed apps, the package. Titles get type 1, and control, seek and switch get type 4
 * with a command word and an optional argument.
 */
package com.melmeria.datas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import numconv.ChineseNumberConverter;

public class MeanParser {
	private static final String TAG = "MeanParser";
	 
	/**
	 * Whole-string digits; checkPlaySeek uses it to tell the count from the unit inside a matched
	 * duration piece.
	 */
	public static final Pattern allNumPattern  = Pattern.compile("^\\d+$");
	/**
	 * Reads one duration piece that starts with a number, e.g. 30秒 gives groups 30 and 秒.
	 */
	private static final Pattern seekTimePattern  = Pattern.compile("^(\\d+)((个*小时|分钟|毫秒|秒))");
	private static final Pattern internalAppTypePattern =  Pattern.compile("^(直播|点播|回看|应用市场)$");
	public static final Pattern allZhsNumPattern  = Pattern.compile("^[零一二三四五六七八九十百千万亿]+$");
	
	/**
	 * Indexes are fixed: checkPlayCtrl reads entries 0 to 6 and checkPlaySeek reads 7 (rewind) and
	 * 8 (forward), so reordering changes which command a phrase maps to. The seek patterns accept
	 * several spoken forms per verb and make every time part optional, so a bare 快进 also matches.
	 */
	private static final Pattern[] ctrlPatternArr = new Pattern[]{
		Pattern.compile("^(播放)$"),			//PLAY
		Pattern.compile("^(退出)$"),					//EXIT
		Pattern.compile("(退出|取消)全屏"),				//NON_FULLSCRENN
		Pattern.compile("(恢复|进入)*全屏"),			//FULLSCRENN
		Pattern.compile("(暂停|扇平)(播放)?"),			//PAUSE
		Pattern.compile("(停止|结束)(播放)?"),				//STOP
		Pattern.compile("(开始|恢复)(播放)?"),		//RE_PLAY
		//REWIND
		Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*")	,
		//FORWARD
        Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*") ,	
		//UP
		Pattern.compile("(上一)(页|部|个|台|频道|节目|影片|集)"),
		//DOWN
		Pattern.compile("(下一)(页|部|个|台|频道|节目|影片|集)"),
	};
	
	/**
	 * Paired by index with sysCtrlActions; both hold 16 entries, so an added regex needs its
	 * action at the same position.
	 */
	private static final String[] sysCtrlRegexs = {
		"(开启|启动|进入|[Oo]pen)*(系统设置|[Ss]etting)",
		"(开启|启动|进入|执行)*((关(闭)*(盒子|机器|设备))|(关机))",
		"(开启|启动|进入|执行)*重(启|新启动)(盒子|机器|设备)*",
		"(开启|启动|进入|执行)*投屏",
		"(开启|启动|进入|执行)*清理",
		"(设置|选择|开启|启动|进入|执行)(系统)*语言",
		"(选择|查看|设置|开启|启动|进入|执行)(系统)*网[络路]",
		"(选择|查看|设置|开启|启动|进入|执行)(系统)*时间",
		"(开启|启动|进入|执行)(系统)*显示",
		//英文部分
		"[Ss]hut*[Dd]own]*([Bb]ox)*",		//关机
		"[Rr]eboot*([Bb]ox)*",				//重启
		"([Oo]pen)*.*[Ll]anguage", 				//语言
		"([Oo]pen)*.*[Nn]etwork",				//网络
		"([Oo]pen)*.*[Tt]ime",				//时间
		"([Oo]pen)*.*[Dd]isplay",				//显示
		"([Oo]pen)*.*[Cc]lean",					//清理
	};
	
	private static final String[] sysCtrlActions = {
		"ex.action.settings",
		"ex.action.shutdown",
		"ex.action.reboot",
		"ex.action.tp",
		"ex.action.clean",
		"ex.action.language",
		"ex.action.network",
		"ex.action.time",
		"ex.action.display",
		"ex.action.shutdown",
		"ex.action.reboot",
		"ex.action.language", 			//语言
		"ex.action.network",			//网络
		"ex.action.time",				//时间
		"ex.action.display",				//显示
		"ex.action.clean",					//清理
	};

	/**
	 * Keeps only what follows a launch verb such as 打开, found anywhere in the text. A bare
	 * built-in type word is answered without a package; otherwise the first launcher activity
	 * whose label equals the text supplies the package name. Returns false without touching res
	 * when nothing matches.
	 */
	private boolean checkApp(Context context, String text, CmdDatas res){
		Pattern appPtrn = Pattern.compile("(运行|打开|启动|进入)(.*)");
		Matcher match = appPtrn.matcher(text);
		if(match.find()){
			text = match.group(match.groupCount());
		}
		
		if(TextUtils.isEmpty(text)) return false;
		
		// The anchors apply to every alternative, so only a bare type word matches.
		if(internalAppTypePattern.matcher(text).find()){
			res.setCmdType(2);
			res.setCmdTexts(text);
			return true;
		}
		
		PackageManager pmMgr = context.getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
    	i.addCategory(Intent.CATEGORY_LAUNCHER);
    	List<ResolveInfo> mainPkgs = pmMgr.queryIntentActivities(i, 0);
    	
    	int len = mainPkgs==null?0:mainPkgs.size();
    	// Converted once, outside the loop, because only the labels change per activity.
    	String tText = ChineseConverter.convert(text, ConversionType.S2TWP, context);
    	for(int k=0; k<len;++k){
    		ResolveInfo ri = mainPkgs.get(k);
    		String appName = ri.loadLabel(pmMgr).toString();
    		// Both the label and the spoken text are converted before the case-insensitive compare.
    		String tTxt = ChineseConverter.convert(appName, ConversionType.S2TWP, context);
    		if(tTxt.equalsIgnoreCase(tText)){
    			res.setCmdType(2);
    			res.setCmdTexts(text,ri.activityInfo.packageName);
    			return true;
    		}
    	}
    	
		return false;
	}
	
	/**
	 * The verb group can match empty through (播?放?), so find always succeeds at the start and the
	 * last group is the text minus any leading verb. With force the remainder is accepted even
	 * when empty; without it the text must end in a programme or channel word, e.g. 电影频道 gives the
	 * title 电影.
	 */
	private boolean checkMedia(Context context, String text, CmdDatas res, boolean force){
		Pattern mediaptrn = Pattern.compile("(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))(.*)");
		Matcher match = mediaptrn.matcher(text);
		if(match.find()){
			text = match.group(match.groupCount());
		}
		if(force){
			res.setCmdType(1);
			res.setCmdTexts(text);
			return true;
		}
		
		if(TextUtils.isEmpty(text)) return false;
		
		Pattern titlePtrn = Pattern.compile("(.+)(节目|频道|影片|台)$");
		Matcher mc = titlePtrn.matcher(text);
		if(mc .find() && mc.groupCount() >= 1){
			res.setCmdType(1);
			res.setCmdTexts(mc.group(1));
			return true;
		}
		return false;
	}
	
	private boolean checkPlayCtrl(Context context, String text,CmdDatas res){
		Matcher match;
		// Most patterns are unanchored, so order matters: any text containing 全屏 matches entry 3,
		// so the 退出/取消全屏 check must come first, and 恢复全屏 is taken as full screen before entry 6
		// could read 恢复 as resume.
		if((match=ctrlPatternArr[0].matcher(text)).find()){
			//播放
			res.setCmdTexts("PLAY");
		}else if((match=ctrlPatternArr[1].matcher(text)).find()){
			//退出播放
			res.setCmdTexts("EXIT");
		}else if((match=ctrlPatternArr[2].matcher(text)).find()){
			res.setCmdTexts("NON_FULLSCRENN");
		}else if((match=ctrlPatternArr[3].matcher(text)).find()){
			res.setCmdTexts("FULLSCRENN");
		}else if((match=ctrlPatternArr[4].matcher(text)).find()){
			res.setCmdTexts("PAUSE");
		}else if((match=ctrlPatternArr[5].matcher(text)).find()){
			res.setCmdTexts("STOP");
		}else if((match=ctrlPatternArr[6].matcher(text)).find()){
			res.setCmdTexts("RE_PLAY");
		}else if((match=Pattern.compile("(上一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(text)).find()){
			res.setCmdTexts("UP");
		}else if((match=Pattern.compile("(下一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(text)).find()){
			res.setCmdTexts("DOWN");
		}
		// A null text means no branch matched; this relies on earlier checkers leaving res
		// unwritten when they return false.
		if(res.getCmdTexts()==null){
			return false;
		}
		res.setCmdType(4);
		return true;
		
	}
	
	/**
	 * Each capture group is passed to seekTimePattern, and only groups that begin with digits pass
	 * it. Example: 快进1分钟30秒 adds 1×60000 and 30×1000, giving FORWARD with 90000 milliseconds; a
	 * phrase without a duration gives 0.
	 */
	private boolean checkPlaySeek(Context context, String text, CmdDatas res){
		Matcher mc = ctrlPatternArr[7].matcher(text);
		String cmd = "";
		if(mc.find()){
			cmd = "REWIND";
		}else{
			mc = ctrlPatternArr[8].matcher(text);
			if(mc.find()){
				cmd = "FORWARD";
			}
		}
		
		if(TextUtils.isEmpty(cmd)) return false;
	
		int count = mc.groupCount();
		long tm=0,base=1;
		for(int i=0;i<count;++i){
			String g = mc.group(i);
			if(TextUtils.isEmpty(g)) continue;
			Matcher tmc = seekTimePattern.matcher(g);
			if(!tmc.find()) continue;
			
			// walk groups backwards so the unit sets the multiplier before the number is read
			int k=tmc.groupCount()-1;
			for(;k>=0;--k){
				g = tmc.group(k);
				if(TextUtils.isEmpty(g)) continue;
				if(allNumPattern.matcher(g).find()){
					tm += Long.parseLong(g)*base;
					base = 1;
					continue;
				}
				if(g.equals("毫秒")){
					base = 1;
				}else if(g.equals("秒")){
					base = 1000;
				}else if(g.equals("分钟")){
					base = 60000;
				}else if(g.endsWith("小时")){
					base = 60*60000;
				}
			}
		}
		
		res.setCmdType(4);
		res.setCmdTexts(cmd,String.valueOf(tm));
		return true;
	}

	private boolean checkSwitch(Context context, String text, CmdDatas res){
		// Anchored at the start: an optional verb, optional 第, a number, then a unit character.
		// For example, 播放第12集 gives SWITCH with 12, taken from the last group.
		Matcher mc = Pattern.compile("^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*(\\d+)[集|个|页|台|部]").matcher(text);
		String cmd = "";
		if(mc.find()){
			cmd = mc.group(mc.groupCount());
		}else{
			// Same shape with Chinese numerals, e.g. 第三集; ChineseNumberConverter turns the
			// captured numeral into the switch argument.
			mc = Pattern.compile("^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*([零一(二|两)三四五六七八九十百千万亿]+)[集|个|页|台|部]").matcher(text);
			if(mc.find()){
				int count = mc.groupCount();
				String g = mc.group(count);
				ChineseNumberConverter pj = new ChineseNumberConverter();
				pj.setText(g);
				cmd = pj.getResult();
			}
		}
		if(TextUtils.isEmpty(cmd)) return false;
		
		res.setCmdType(4);
		res.setCmdTexts("SWITCH",cmd);
		return true;
	}
	
	public CmdDatas parse(Context context, String text){
		// The 我 and 想/要 parts are optional, so any non-empty text matches and only an empty one
		// returns null.
		Pattern ptrn = Pattern.compile("我*[想要]*(.+)");
		Matcher match = ptrn.matcher(text);
		CmdDatas res = new CmdDatas();
		if(!match.find()) return null;
		String cmdText = match.group(match.groupCount()).trim();
		// Checkers run in priority order on the shared res, so an app label equal to the text wins
		// over every player command.
		if(checkApp(context, cmdText, res)){
			return res;
		}
		if(checkSwitch(context, cmdText,res)){
			return res;
		}
		if(checkPlayCtrl(context, cmdText, res)){
			return res;
		}
		if(checkPlaySeek(context, cmdText, res)){
			return res;
		}
		// With force set this always succeeds, making media the fallback. The wish prefix is
		// dropped only when a watch verb follows it, so a title such as 我是歌手 stays whole.
		checkMedia(context, cmdText.matches("(看|打开|搜|切换|跳转|播|放).*") ? cmdText : text, res, true);
	
		return res;
	}
}
