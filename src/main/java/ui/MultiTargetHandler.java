/*
 * A single adapter whose behaviour depends on which interface method is called; each method casts
 * the stored target to the type it needs. commitContent turns committed keyboard content into a
 * clip payload for the view. subscribe builds a catalog query as JSON, looks up cached rows keyed
 * by that JSON and emits them. apply sends a voice command either to channel switching or to
 * speech search. The remaining methods forward native player errors, a script context action,
 * password saves and touch-exploration changes.
 */
package ui;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.search.SearchBar;
import com.google.gson.Gson;
import com.vellanex.data.db.VoiceVodMovieDao;
import com.rendara.utils.MLog;
import com.models.crvod.newvod.MainActivity;
import com.renbevia.live.LiveAct;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;

import accessibility.TouchExplorationListener;
import account.PasswordDialog;
import catalog.CatalogQuery;
import emitters.CreateStream;
import functions.Mapper;
import input.ContentCommitListener;
import input.ContentInfo;
import app.logging.NativeErrorReporter;
import query.DaoQuery;
import query.QueryCondition;
import repository.VodRepository;
import speech.SpeechSearch;
import streams.EventStream;
import streams.StreamEmitter;
import streams.StreamSource;
import numconv.ChineseNumberConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.tools.shell.Global;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class MultiTargetHandler implements
	ContentCommitListener,
	PasswordDialog.Listener,
	Mapper,
	ContextAction,
	TouchExplorationListener,
	StreamSource,
	IjkMediaPlayer.OnNativeInvokeListener {
	public final Object target;

	public MultiTargetHandler(Object target) {
		this.target = target;
	}

	// ContentCommitListener
	@Override
	public boolean commitContent(ContentInfo ic, int op, Bundle b) {
		var v = (View) target;
		// The permission step and the wrapped-info extra apply only on API 25 or higher and only
		// when bit 1 of op is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (op & 1) != 0) {
			try {
				ic.impl.requestPermission();
			} catch (Exception e) {
				// A failed permission request rejects the content at once, and nothing reaches the
				// view.
				return false;
			}
			var inputContentInfo = (Parcelable) ic.impl.unwrap();
			// The caller's bundle is copied rather than changed, so the added key stays out of it;
			// a null bundle becomes an empty one.
			b = b == null ? new Bundle() : new Bundle(b);
			b.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
		}

		final var clip = new ClipData(ic.impl.getDescription(), new ClipData.Item(ic.impl.getContentUri()));
		ContentPayload.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// API 31 and higher uses the platform-backed builder and older levels the compat one;
			// both get the same clip, link URI and extras.
			builder = new ContentPayload.PlatformBuilder(clip, 2);
		} else {
			builder = new ContentPayload.CompatBuilder(clip, 2);
		}
		builder.setLinkUri(ic.impl.getLinkUri());
		builder.setExtras(b);
		// True is returned only when performReceiveContent returns null; any non-null result gives
		// false.
		return ViewHelper.performReceiveContent(v, builder.build()) == null;
	}

	// StreamSource
	@Override
	public void subscribe(StreamEmitter consumer) {
		final CatalogQuery it = (CatalogQuery) target;
		final HashMap<String, Object> map = new HashMap<>();
		List results = null;

		{
			map.put("method", it.method);
			// isEmpty(null) returns true, so the catalog fields below are what goes into the map.
			if (TextUtils.isEmpty(null)) {
				map.put("ui_page", it.uiPage);
				map.put("sortType", it.sortType);
				map.put("sortord", it.sortOrder);
				map.put("searchType", it.searchType);
				map.put("scanType", it.scanType);
				map.put("recommendType", 0);

				// Empty search text is left out, so it does not change the JSON key used for the
				// lookup.
				if (!TextUtils.isEmpty(it.searchValue)) {
					map.put("searchValue", it.searchValue);
				}

				// Voice settings are serialized to their own JSON string and stored as a single
				// string value, not as a nested object.
				if (it.voiceConfig != null) {
					HashMap<String, Object> vodvoicecfg = new HashMap<>();
					vodvoicecfg.put("requestType", it.voiceConfig.requestType);
					if (!TextUtils.isEmpty(it.voiceConfig.searchName)) {
						vodvoicecfg.put("search_name", it.voiceConfig.searchName);
					}
					if (!TextUtils.isEmpty(it.voiceConfig.directorActorName)) {
						vodvoicecfg.put("search_name_director_actor", it.voiceConfig.directorActorName);
					}

					Gson gson = new Gson();
					String vodvoicecfg_json = gson.toJson(vodvoicecfg);
					map.put("vod_voice_cfg", vodvoicecfg_json);
				}

				it.putFilter(map, "year", it.filters.getOrDefault("year", null));
				it.putFilter(map, "earlier_year", it.filters.getOrDefault("earlier_year", null));
				it.putFilter(map, "type_class", it.filters.getOrDefault("type_class", null));
				it.putFilter(map, "vod_language", it.filters.getOrDefault("vod_language", null));
				it.putFilter(map, "area", it.filters.getOrDefault("area", null));

			} else {
				map.put("topicId", null);
				if (!TextUtils.isEmpty(null)) {
					map.put("topicName", null);
				}
			}
		}
		{
			if (!TextUtils.isEmpty(it.sysLanguage)) {
				map.put("sysLanguage", it.sysLanguage);
			}

			it.putFilter(map, "type_id", it.filters.getOrDefault("type_id", null));

			final var gson = new Gson();
			// The JSON of the whole map is stored on the query as queryJson and also serves as the
			// exact-match key for cached rows, so any different field gives a different key.
			final var mapJson = gson.toJson(map);
			it.queryJson = mapJson;
			final VodRepository repository = VodRepository.getInstance();
			try {
				final DaoQuery query = repository.database.session.getVoiceVodMovieDao().queryBuilder();
				final QueryCondition condition = VoiceVodMovieDao.Properties.QueryKey.isEqualTo(mapJson);
				query.conditions.add(condition, new QueryCondition[0]);
				query.limit(0);
				query.offset(0);
				// Matching rows come back sorted by Id in ascending order.
				query.order(" ASC", VoiceVodMovieDao.Properties.Id);
				results = query.list();
			} catch (Exception e) {
				e.getMessage();
			}
			Objects.toString(results);
			if (results == null) {
				results = new ArrayList<>();
			}
			// The consumer must be a CreateStream.SourceEmitter. Results are emitted only while it
			// is not disposed, and this method never calls onComplete.
			final var emitter = (CreateStream.SourceEmitter) consumer;
			if (!emitter.isDisposed()) {
				emitter.onNext(results);
			}
		}
	}

	// Mapper
	@Override
	public Object apply(Object t) {
		final var activity = ((LiveAct) target);
		final var cmd = ((CmdDatas) t);
		Objects.toString(cmd);
		int cmdType = cmd.getCmdType();
		// Type 1 is free-form speech. Its first text is normalized, and if
		// MeanParser.allNumPattern then finds a match, it is rewritten as a type 4 SWITCH command;
		// otherwise it goes to speech search.
		if ((1 == cmdType)) {
			String scmd = cmd.getCmdTexts()[0];
			// Spelled-out numbers are converted to digits before matching
			Matcher mCheck = MeanParser.allZhsNumPattern.matcher(scmd);
			if (mCheck != null && mCheck.find()) {
				ChineseNumberConverter dres = new ChineseNumberConverter();
				dres.setText(scmd);
				// From here on, the converter's result replaces the spoken text, both for matching
				// and for what gets stored in the command.
				scmd = dres.getResult();
			}

			mCheck = MeanParser.allNumPattern.matcher(scmd);
			if (mCheck != null && mCheck.find()) {
				cmdType = 4;
				// cmd is changed in place, so the switch handler below, and anything else holding
				// this CmdDatas, sees type 4 with the texts SWITCH and the converted number.
				cmd.setCmdType(cmdType);
				cmd.setCmdTexts("SWITCH", scmd);
			} else {
				return SpeechSearch.getInstance().search(scmd);
			}
		}

		// Reached by commands that were type 4 on arrival or were just converted; every other type
		// yields an empty stream.
		if ((4 == cmdType)) {
			return activity.handleSwitchCommand(cmd);
		}
		return EventStream.empty();
	}

	@Override
	public boolean onNativeInvoke(int what,Bundle args){
		final var errorReporter=(NativeErrorReporter)target;
		// Codes 2 and 4 forward url, http_code (-1 if absent) and error (0 if absent) to the
		// reporter; all other codes are ignored.
		switch(what){
			case 2:
			case 4:
				errorReporter.onNativeError(
					args.getString("url"),
					args.getInt("http_code",-1),
					args.getInt("error",0)
				);
				break;
		}

		// Returns false for every code, including the reported ones.
		return false;
	}

	@Override
	public Object run(Context cx){
		// The target must be a Global; the call just passes it and the context to Global.a.
		return Global.a((Global)target,cx);
	}

	/**
	 * Credentials are saved through the activity's login manager only when a change is flagged and
	 * both id and password are non-empty. The log line records the id and the flag but not the
	 * password.
	 */
	public void updatePassword(String userid,String passwd,boolean bchgpwd2){
		final var handler=(MainActivity.LoginHandler)target;
		MLog.d("CRVOD/Main","id = "+userid+" isChange="+bchgpwd2);
		if(bchgpwd2&&!TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(passwd)){
			MainActivity.getLoginManager(handler.activity).saveLogin(handler.activity,userid,passwd,true);
		}
	}

	// TouchExplorationListener
	@Override
	public void onTouchExplorationStateChanged(boolean enabled){
		((SearchBar)target).setFocusableInTouchMode(enabled);
	}
}
