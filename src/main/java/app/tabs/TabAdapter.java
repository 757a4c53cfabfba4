/*
 * Binds topic names as chips from item_topic and keeps at most one selected. Tapping an unselected
 * chip selects it and sends its position and a one-element list with its topic to onTabSelected.
 * Tapping the selected chip clears the selection and calls onReset. Either way, every chip is
 * rebound afterwards so its selected state matches selectedPosition.
 */
package app.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import luxury.art.remove.background.photo.editor.R;

/**
 * The topic chips over a material list. A tap on a chip selects its topic; a tap on the selected
 * chip clears it.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    public interface TabListener {
        void onTabSelected(ArrayList<String> topics, int position);

        void onReset();
    }

    public FragmentActivity activity;
    public ArrayList<String> topics;
    public TabListener listener;
    /**
     * NO_POSITION means no topic is selected.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public TabAdapter(FragmentActivity activity, ArrayList<String> topics, TabListener listener) {
        this.activity = activity;
        this.topics = topics;
        this.listener = listener;
    }

    /**
     * Case-insensitive search that returns the first matching index, or -1 when no topic matches,
     * e.g. "nature" finds "Nature".
     */
    public int indexOf(String topic) {
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).equalsIgnoreCase(topic)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.name.setText(topics.get(position));
        // Only the chip at selectedPosition is in the selected state.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int tapped = holder.getAdapterPosition();
            if (tapped == selectedPosition) {
                selectedPosition = RecyclerView.NO_POSITION;
                listener.onReset();
            } else {
                selectedPosition = tapped;
                // A new list holds just the tapped topic, so the listener never receives the
                // adapter's own topics list.
                ArrayList<String> selectedTopics = new ArrayList<>();
                selectedTopics.add(topics.get(tapped));
                listener.onTabSelected(selectedTopics, tapped);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View indicator;

        public TabViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtTopic);
            indicator = itemView.findViewById(R.id.viewTopicIndicator);
        }
    }
}
