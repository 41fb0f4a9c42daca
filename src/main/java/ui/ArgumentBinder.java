/*
 * Wraps one target object, and each interface method casts it to the type that role expects. As a
 * Mapper it turns command data into an event stream for a MainActivity. As a ViewCommand it defers
 * to a drag-handle view, and as a Receiver it hands a list to a live activity. A target of the
 * wrong runtime type makes the cast throw ClassCastException.
 */
package ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.models.vod.newvod.MainActivity;
import com.renbevia.live.LiveAct;
import com.melmeria.datas.CmdDatas;

import accessibility.ViewCommand;
import commands.CommandSource;
import events.Dispatcher;
import functions.Mapper;
import functions.Receiver;
import streams.EventStream;

import java.util.ArrayList;
import java.util.Objects;

public final class ArgumentBinder implements
	ViewCommand,
	Mapper,
	Receiver,
	Dispatcher.Callback{
	public final Object target;

	public ArgumentBinder(Object target){
		this.target=target;
	}

	// Mapper
	@Override
	public final Object apply(Object t){
		var activity=(MainActivity)target;
		var datas=(CmdDatas)t;
		Objects.toString(Thread.currentThread());
		return EventStream.create(new CommandSource(activity,datas,0));
	}

	// ViewCommand
	@Override
	public final boolean perform(View clickHandler){
		// The clicked view argument is ignored; the result comes from the target alone.
		var bsdv=(BottomSheetDragHandleView)target;
		return bsdv.c();
	}

	// Receiver
	@Override
	public final void accept(Object t){
		var activity=(LiveAct)target;
		var it=(ArrayList)t;
		// The raw ArrayList is passed through as is, so its elements are not type-checked here.
		activity.updateList(it);
	}
}
