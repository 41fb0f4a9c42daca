/*
 * Callback contract for item clicks, page scroll offsets and page selection changes.
 */
package app.listener;

import android.view.View;

public interface ItemClickListener 
{
	public void onItemClick(View view,int position);
	
    public void onPageScrolled(int position, int positionOffset);

    public void onPageSelected(int position);
}
