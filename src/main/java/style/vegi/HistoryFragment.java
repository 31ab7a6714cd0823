/*
 * Lists the searches kept in the activity's private "history" preference, a comma-separated
 * string, and lets the user rerun one. A tap submits that word into the activity's search box, and
 * the menu view pops the back stack to leave.
 */
package style.vegi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import style.vegi.databinding.HistoryBinding;

/**
 * The history screen (layout history): the searches that ListAdapter.cache() keeps, newest
 * first. Tapping one runs it again on the search screen.
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HistoryBinding binding = HistoryBinding.inflate(inflater, container, false);
        List<String> words = new ArrayList<String>();
        // Splitting keeps a leading empty token but drops trailing ones, so ",recipe,tempeh,news,"
        // gives recipe, tempeh, news after the filter; the default "," leaves the list empty.
        for (String word : getActivity().getPreferences(Context.MODE_PRIVATE).getString("history", ",").split(","))
            if (!word.equals("")) words.add(word);
        binding.listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, words));
        binding.listView.setOnItemClickListener(this);
        binding.menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to the search screen, which SearchFragment put on the back stack when it
                // opened this one.
                getFragmentManager().popBackStack();
            }
        });
        return binding.getRoot();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // submitted, so the search screen's listener runs it there
        ((SearchView) getActivity().findViewById(R.id.search)).setQuery((String) parent.getItemAtPosition(position), true);
    }
}
