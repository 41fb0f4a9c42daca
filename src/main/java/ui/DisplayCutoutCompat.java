/*
 * Wraps a platform DisplayCutout so it can be compared, hashed and printed by value. It also
 * groups static helpers that build a cutout from safe insets and bounding rectangles and read
 * those values back. Two wrappers are equal when their cutouts are equal, including when both are
 * null.
 */
package ui;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;
import java.util.Objects;

public final class DisplayCutoutCompat{

	public final DisplayCutout cutout;

	public DisplayCutoutCompat(DisplayCutout oldCutout){
		this.cutout=oldCutout;
	}

	/**
	 * Each helper is a direct pass-through to DisplayCutout, a platform type added in API 28, so
	 * callers need that level before using them.
	 */
	public static final class Api28Impl{
		public static DisplayCutout create(Rect safeInsets,List<Rect> boundingRects){
			return new DisplayCutout(safeInsets,boundingRects);
		}

		public static List<Rect> getBoundingRects(DisplayCutout cutout){
			return cutout.getBoundingRects();
		}

		public static int getSafeInsetBottom(DisplayCutout cutout){
			return cutout.getSafeInsetBottom();
		}

		public static int getSafeInsetLeft(DisplayCutout cutout){
			return cutout.getSafeInsetLeft();
		}

		public static int getSafeInsetRight(DisplayCutout cutout){
			return cutout.getSafeInsetRight();
		}

		public static int getSafeInsetTop(DisplayCutout cutout){
			return cutout.getSafeInsetTop();
		}
	}

	@Override
	public final boolean equals(Object o){
		if(this==o)return true;
		if(o==null||getClass()!=o.getClass())
			return false;
		var that=(DisplayCutoutCompat)o;

		// Objects.equals treats two null cutouts as equal and a null and a non-null cutout as
		// different.
		return Objects.equals(this.cutout,that.cutout);
	}

	@Override
	public final String toString(){
		final var sb=new StringBuilder("DisplayCutoutCompat{");

		sb.append(cutout);
		sb.append("}");

		return sb.toString();
	}

	@Override
	public final int hashCode(){
		// A null cutout hashes to 0, which keeps equal wrappers, both null, on the same hash.
		return cutout==null? 0:cutout.hashCode();
	}
}
