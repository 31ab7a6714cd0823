package style.vegi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;

import style.vegi.databinding.LbsBinding;

/**
 * The search screen (layout lbs): runs the searches of the activity's search box through
 * ListAdapter, opens results in the browser, and leads to the history screen.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    ListAdapter adapter;
    LbsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LbsBinding.inflate(inflater, container, false);
        binding.listView.setOnItemClickListener(this);
        binding.buttonFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.screen, new HistoryFragment()).addToBackStack(null).commit();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view comes anew on return from the history screen; the adapter and the start
        // search come once. The activity's view holds the search box and this screen's views.
        if (adapter == null) {
            adapter = new ListAdapter(getActivity().getWindow().getDecorView(), this);
            ((SearchView) getActivity().findViewById(R.id.search)).setOnQueryTextListener(this);
            onQueryTextSubmit("");
        }
        binding.listView.setAdapter(adapter);
    }

    public boolean onQueryTextSubmit(String query) {
        // a search submitted while the history screen shows runs on this screen
        if (!isAdded()) getFragmentManager().popBackStackImmediate();
        adapter.update(query);
        adapter.cache();
        return true;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = adapter.getItem(position);
        // the empty placeholder row is not a result
        if (url.equals("")) return;
        adapter.visit(url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        adapter.notifyDataSetChanged();
    }
}
