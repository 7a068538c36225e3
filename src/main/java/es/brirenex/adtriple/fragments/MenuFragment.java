/*
 * Shows the menu from content.menuItems through a MenuAdapter, and turns each click into a new
 * content fragment for the activity's switchContent. Clicks are dispatched by position and item
 * type: 0 is home, 1 is the second favourites subsection, the last item is favourites, and other
 * items are handled as Section or SubSection entries. Each branch updates the selection flags on
 * the app's content so the menu can reflect the current choice. A subsection click also builds its
 * parent SectionFragment. loadMenu reloads the menu items and rebuilds the adapter.
 */
package es.brirenex.adtriple.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bugsense.trace.BugSenseHandler;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.adapters.MenuAdapter;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.Section;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.utils.AdTripleApp;

public class MenuFragment extends ListFragment {

    private MenuAdapter sectionAdapter;
    private Content content;
    private int menuListLayout;

    public MenuFragment() {
        Log.i("BG/FG-CYCLE", "MenuFragment constructor");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "MenuFragment onCreate");

        if (savedInstanceState == null) {
            content = AdTripleApp.getContent();
        } else {
            // Read only for the layout: the activity restores the app's content after this, and
            // onActivityCreated takes that one.
            content = (Content) savedInstanceState.getSerializable("content");
        }
        // The layout id is needed before onCreateView, which runs ahead of onActivityCreated.
        menuListLayout = content.menuListLayout;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "MenuFragment onCreateView");
        // Inflated with no parent, so layout parameters from the XML root are not applied against
        // the container.
        return inflater.inflate(menuListLayout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "MenuFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        BugSenseHandler.addCrashExtraData("MenuFragment", "onActivityCreated");
        content = AdTripleApp.getContent();
        // The adapter is built only after content has been reassigned, so it lists the restored
        // app content's menu items.
        sectionAdapter = new MenuAdapter((AdTripleActivity) getActivity(), content.menuItems);
        setListAdapter(sectionAdapter);
        // Sets the colour the list uses behind rows while scrolling to match the menu background.
        getListView().setCacheColorHint(getResources().getColor(R.color.menu_bg));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("BG/FG-CYCLE", "MenuFragment onSaveInstanceState");
        // Saves the app's current content rather than this fragment's field, so a recreated menu
        // reads the latest state.
        outState.putSerializable("content", AdTripleApp.getContent());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);
        Fragment newContent = null;
        Fragment parentContent = null;

        // Home opens a HomeFragment when the content has a cover, and otherwise the feed of
        // auxSubSections index 0, whose name also becomes the title.
        if (position == 0) {
            if (AdTripleApp.getContent().hadCover())
                newContent = new HomeFragment();
            else
                newContent = new FeedListFragment(AdTripleApp.getContent().auxSubSections.get(0));
            getActivity().setTitle(AdTripleApp.getContent().auxSubSections.get(0).name);
            AdTripleApp.getContent().deselectAllSections();
            AdTripleApp.getContent().home.isSelected = true;
            // Leaving for home clears both favourites flags, the second subsection's and
            // favourites' own, so only home stays selected.
            content.favourites.subSections.get(1).isSelected = false;
            content.favourites.isSelected = false;

        } else if (position == 1 && ((content.favourites.isSelected) || (((AdTripleActivity) getActivity()).getContentFragment() instanceof NewsFragment))) {
            // Entering this branch with favourites unselected, which happens when a NewsFragment
            // is showing, leaves newContent null. The click is then consumed without switching and
            // never reaches the later branches.
            if (content.favourites.isSelected) {
                content.favourites.isSelected = false;
                content.favourites.subSections.get(1).isSelected = true;
                AdTripleApp.getContent().deselectAllSections();
                AdTripleApp.getContent().home.isSelected = false;

                // favourites.subSections must hold at least two entries; index 1 is opened here
                // and index 0 from the last menu item.
                newContent = new FeedListFragment(content.favourites.subSections.get(1));

                getActivity().setTitle(content.favourites.subSections.get(1).name);
            }
        } else if (position == (content.menuItems.size() - 1)) {
            // The last menu item is favourites and opens its first subsection; for example, with 8
            // menu items this is position 7. Positions 0 and 1 are tested first, so they take
            // priority.
            content.favourites.isSelected = true;
            AdTripleApp.getContent().deselectAllSections();
            AdTripleApp.getContent().home.isSelected = false;
            content.favourites.subSections.get(1).isSelected = false;

            newContent = new FeedListFragment(content.favourites.subSections.get(0));
            getActivity().setTitle(content.favourites.name);
        } else if (content.menuItems.get(position) instanceof Section) {
            if (((Section) content.menuItems.get(position)).subSections.size() > 0) { //Section
                newContent = new SectionFragment(((Section) content.menuItems.get(position)));
                getActivity().setTitle(((Section) content.menuItems.get(position)).name);
                ((Section) content.menuItems.get(position)).isSelected = true;
            } else { //No subsections def
                // The section's id indexes auxSubSections directly, unlike HomeFragment's position
                // plus one; for example, id 3 reads auxSubSections.get(3).
                int sectionPosition = ((Section) content.menuItems.get(position)).id;
                // A non-null htmlPage opens a NewsFragment, and otherwise the feed opens, which is
                // the reverse test of HomeFragment's feedRss check.
                if (content.auxSubSections.get(sectionPosition).htmlPage != null)
                    newContent = new NewsFragment(content.auxSubSections.get(sectionPosition).htmlPage);
                else
                    newContent = new FeedListFragment(content.auxSubSections.get(sectionPosition));
                getActivity().setTitle(((Section) content.menuItems.get(position)).name);
                // All sections are deselected before this one is marked, so at most one section
                // stays flagged.
                AdTripleApp.getContent().deselectAllSections();
                ((Section) content.menuItems.get(position)).isSelected = true;
                AdTripleApp.getContent().home.isSelected = false;
                content.favourites.isSelected = false;
                content.favourites.subSections.get(1).isSelected = false;
            }
        } else if (position != 1 && !((SubSection) content.menuItems.get(position)).isSelected) { //SubSection

            // Items reaching here are cast to SubSection, and any other type would fail the cast.
            // A subsection that is already selected is skipped, so reselecting it does nothing.
            newContent = new FeedListFragment(((SubSection) content.menuItems.get(position)));
            getActivity().setTitle(((SubSection) content.menuItems.get(position)).name);
            ((SubSection) content.menuItems.get(position)).isSelected = true;
            // The subsection's section field indexes content.sections, and the SectionFragment
            // built from it is passed as the parent of the feed.
            parentContent = new SectionFragment(content.sections.get(((SubSection) content.menuItems.get(position)).section));

        }

        // Stays null when no branch picked a fragment, for example when a selected subsection is
        // clicked again.
        if (newContent != null) {
            switchFragment(parentContent, newContent);
        }
    }

    private void switchFragment(Fragment parent, Fragment fragment) {
        if (getActivity() == null)
            return;
        AdTripleActivity fca = (AdTripleActivity) getActivity();
        // Passes true for the same flag that HomeFragment passes as false.
        fca.switchContent(parent, fragment, true);
    }

    /**
     * Returns the row that content.loadMenuItems reports as selected. Content and an attached
     * activity are needed, so this works only after onCreate and while the fragment is attached.
     */
    public int loadMenu(Boolean isNews) {
        int selectedRow = content.loadMenuItems(isNews);
        sectionAdapter = new MenuAdapter((AdTripleActivity) getActivity(), content.menuItems);
        setListAdapter(sectionAdapter);
        return selectedRow;
    }
}
