/*
 * Shows a section's subsections in a grid. A tap hands a FeedListFragment for that subsection to
 * the hosting AdTripleActivity and sets the activity title to the subsection's name in upper case.
 * The grid layout id comes from a Content object, taken from global app state on a fresh start or
 * from the saved Bundle, which also restores the section.
 */
package es.brirenex.adtriple.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bugsense.trace.BugSenseHandler;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.adapters.SubSectionsAdapter;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.Section;
import es.brirenex.adtriple.utils.AdTripleApp;

@SuppressLint({"ValidFragment"})
public class SectionFragment extends Fragment {

    // This instance's grid view, detached from its old parent before inflating again.
    private View fragmentView;
    // Section whose subSections list fills the grid; grid positions index straight into that list,
    // so the adapter and the click handler must see the same list.
    private Section section;
    private GridView gridView;
    private Content content;
    private int selectedRowMenu;
    // Layout resource id copied from content.gridLayout in onCreate and inflated in onCreateView.
    private int gridLayout;

    public SectionFragment() {
        Log.i("BG/FG-CYCLE", "SectionFragment empty constructor");

    }

    public SectionFragment(Section section) {
        Log.i("BG/FG-CYCLE", "SectionFragment constructor");

        this.section = section;

    }

    public Section getSection() {
        return this.section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public int getSelectedRowMenu() {
        return selectedRowMenu;
    }

    public void setSelectedRowMenu(int selectedRowMenu) {
        this.selectedRowMenu = selectedRowMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "SectionFragment onCreate");

        // A null Bundle means a fresh start; otherwise the menu row, content and section come back
        // under the keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            // Recogemos el content inicial de memoria global
            this.content = AdTripleApp.getContent();
        } else {
            // Recogemos el content del saved instance state
            this.selectedRowMenu = savedInstanceState.getInt("selectedRowMenu");

            this.content = (Content) savedInstanceState.getSerializable("content");

            this.section = (Section) savedInstanceState.getSerializable("section");
        }

        // recogemos el id del layout del grid
        this.gridLayout = this.content.gridLayout;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "SectionFragment onCreateView");

        // Evitamos el "already has a parent"
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        // Por si hay algun exception inflándolo, esto permite recuperarse y terminar la app
        try {
            // If inflation fails, the previous view, or null, is returned and
            // onActivityCreated will fail on it.
            fragmentView = inflater.inflate(this.gridLayout, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        return fragmentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "SectionFragment onActivityCreated");

        super.onActivityCreated(savedInstanceState);
        // The grid is found by its tag string, so the layout in gridLayout must tag a GridView
        // with it.
        BugSenseHandler.addCrashExtraData("SectionFragment", "onActivityCreated");

        // referenciamos el gridview
        this.gridView = (GridView) fragmentView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.grid));

        // inicalizamos los adapters
        SubSectionsAdapter subSectionsAdapter = new SubSectionsAdapter(getActivity(), this.section.subSections);

        // estableecmos los adapters en las listas
        this.gridView.setAdapter(subSectionsAdapter);

        // ponemos el onclick en la lista de subsecciones
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                Fragment newContent;
                // Grid position p maps to section.subSections.get(p): tapping the third cell opens
                // index 2 and titles the activity with that subsection's name upper-cased.
                newContent = new FeedListFragment(section.subSections.get(position));
                if (newContent != null) {
                    switchFragment(newContent);
                    getActivity().setTitle(section.subSections.get(position).name.toUpperCase());

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onSaveInstanceState(Bundle outState) {
        Log.i("BG/FG-CYCLE", "SectionFragment onSaveInstanceState");
        outState.putInt("selectedRowMenu", this.selectedRowMenu);

        // Stored under the key that onCreate reads back; the grid is rebuilt from it in
        // onActivityCreated.
        outState.putSerializable("section", this.section);

        outState.putSerializable("content", this.content);
        super.onSaveInstanceState(outState);
    }

    private void switchFragment(Fragment fragment) {
        // When the fragment is detached there is no activity to switch content in, so nothing
        // happens; otherwise the host must be an AdTripleActivity for the cast below.
        if (getActivity() == null)
            return;

        AdTripleActivity fca = (AdTripleActivity) getActivity();
        fca.switchContent(null, fragment, false);
    }

}
