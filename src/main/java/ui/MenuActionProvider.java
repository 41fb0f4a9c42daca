/*
 * Base for a menu item's action-view provider. Subclasses must supply createActionView, and the
 * other hooks default to always visible, no submenu and no default action.
 * updatePresenterVisibility pushes a visibility change to the attached presenter.
 */
package ui;

import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.ActionMenuPresenter;

public abstract class MenuActionProvider{

	public SubUiVisibilityListener subUiListener;
	public PresenterRef mPresenter;

	public interface SubUiVisibilityListener{
	}

	public static interface PresenterRef{
	}

	/**
	 * With no presenter this does nothing. When it is true, the presenter's callback h receives
	 * the presenter's menu f through b. When it is false, d(false) is called on that menu. Each
	 * step is skipped if its object is null.
	 */
	public final void updatePresenterVisibility(boolean it){
		if(mPresenter==null)return;
		PresenterRef p=mPresenter;
		// Throws ClassCastException if the stored PresenterRef is not an ActionMenuPresenter.
		final var presenter=(ActionMenuPresenter)p;
		if(it){
			final androidx.appcompat.view.menu.i_2.a_2 callback=presenter.h;
			if(callback!=null){
				callback.b(presenter.f);
			}
		}else{
			final androidx.appcompat.view.menu.e_2 menu=presenter.f;
			if(menu!=null){
				menu.d(false);
			}
		}
	}

	public abstract View createActionView();
	public boolean overridesItemVisibility(){return false;}
	public boolean isVisible(){return true;}

	/**
	 * By default the item is ignored and the plain createActionView result is used.
	 */
	public View createActionViewForItem(MenuItem forItem){return createActionView();}
	public boolean hasSubMenu(){return false;}
	public void onPrepareSubMenu(SubMenu subMenu){}

	public boolean onPerformDefaultAction(){return false;}

	public void setSubUiVisibilityListener(SubUiVisibilityListener listener){
		this.subUiListener=listener;
	}

}
