/*
 * Shows the top-level sections in a list, through a SectionsAdapter that is rebuilt on every
 * resume. A click opens a SectionFragment when the section has subsections. Otherwise it opens a
 * feed or an HTML page taken from auxSubSections at the clicked position plus one, and hands the
 * new fragment to the activity's switchContent. Content comes from the app on a fresh start and is
 * written to the saved state, so the layout id is available again on recreation. The inflated view
 * is kept across onCreateView calls and detached from its old parent before being reused.
 */
package es.brirenex.adtriple.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bugsense.trace.BugSenseHandler;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.adapters.SectionsAdapter;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.utils.AdTripleApp;

public class HomeFragment extends ListFragment {


    private int listLayout;
    /**
     * Carried through saved state and exposed by a getter and setter; it is 0 on a fresh start.
     */
    private int selectedRowMenu;
    /**
     * This instance's inflated view; it must be detached from its old parent before being
     * replaced or returned.
     */
    private View fragmentView;
    private Content content;

    public HomeFragment() {
        Log.i("BG/FG-CYCLE", "HomeFragment empty constructor");
    }

    public int getSelectedRowMenu() {
        return selectedRowMenu;
    }

    public void setSelectedRowMenu(int selectedRowMenu) {
        this.selectedRowMenu = selectedRowMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "HomeFragment onCreate");
        // On a fresh start content comes from the app; after recreation it is restored from the
        // bundle for the layout, and onActivityCreated takes the app's content that the activity
        // restored.
        if (savedInstanceState == null) {
            content = AdTripleApp.getContent();
            selectedRowMenu = 0;
        } else {
            content = (Content) savedInstanceState.getSerializable("content");
            selectedRowMenu = savedInstanceState.getInt("selectedRowMenu");
        }
        // The layout id must be known here, because onCreateView runs before onActivityCreated
        // replaces content.
        listLayout = content.listLayout;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "HomeFragment onCreateView");
        // A view that still has a parent cannot be added to a new container, so the kept view is
        // first removed from its old one.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null)
                parent.removeView(fragmentView);
        }
        // If inflation fails, the previous view (possibly null) is returned instead.
        try {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            fragmentView = inflater.inflate(listLayout, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "HomeFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        BugSenseHandler.addCrashExtraData("HomeFragment", "onActivityCreated");
        content = AdTripleApp.getContent();
        // This needs the list view, which exists only after onCreateView, so it runs here rather
        // than in onCreate.
        customizeFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("BG/FG-CYCLE", "HomeFragment onSaveInstanceState");
        outState.putInt("selectedRowMenu", selectedRowMenu);
        // Content must be Serializable for this to be stored.
        outState.putSerializable("content", content);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Building a new adapter on each resume lets the list show any changes made to
        // content.sections while the fragment was paused.
        SectionsAdapter sectionsAdapter = new SectionsAdapter((AdTripleActivity) getActivity(), content.sections);
        setListAdapter(sectionsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        Fragment newContent = null;
        if (content.sections.get(position).subSections.size() > 0) {
            newContent = new SectionFragment(content.sections.get(position));
        } else {
            // auxSubSections is offset by one, because MenuFragment uses index 0 for the home
            // entry; for example, the section at position 2 reads auxSubSections.get(3). A
            // non-null feedRss opens a feed, and anything else opens its htmlPage.
            if (content.auxSubSections.get(position + 1).feedRss != null) {
                newContent = new FeedListFragment(content.auxSubSections.get(position + 1));
            } else {
                newContent = new NewsFragment(content.auxSubSections.get(position + 1).htmlPage);
            }
            // Selection flags are set only for leaf sections; opening a SectionFragment leaves
            // them unchanged.
            content.sections.get(position).isSelected = true;
            // Marks the home entry unselected on the app's content.
            AdTripleApp.getContent().home.isSelected = false;
        }
        if (newContent != null) {
            switchFragment(newContent);
            getActivity().setTitle(content.sections.get(position).name.toUpperCase());
        }
    }

    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;
        AdTripleActivity fca = (AdTripleActivity) getActivity();
        // Passes no parent fragment, and false for the flag that MenuFragment passes as true.
        fca.switchContent(null, fragment, false);
    }

    public void customizeFragment() {
        // Removes the gaps between rows.
        getListView().setDividerHeight(0);
    }

}
