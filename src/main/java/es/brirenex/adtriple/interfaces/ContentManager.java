/*
 * Declares three callbacks: react to a chosen menu row, replace a shown fragment with another, and
 * return the current content fragment.
 */
package es.brirenex.adtriple.interfaces;

import android.support.v4.app.Fragment;

public interface ContentManager {
	
    public void selectedRowMenu(Fragment frag, int id);
    public void switchContent(Fragment prev, Fragment frag, Boolean fromMenu);
    public Fragment getContentFragment();
    
    
}
