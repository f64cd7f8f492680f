/*
 * Fills a grid with one cell per entry of a boolean score array. Each cell shows a check or a
 * cross, its 1-based number, and a rounded border when it is the selected cell. The array is kept
 * by reference, so updateScores writes into the caller's array. Neither update method calls
 * notifyDataSetChanged, so changes appear only when the cells are rebuilt.
 */
package alvebex.labs.speakenglishvideo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alvebex.labs.speakenglishvideo.R;

public class AdapterScoresGridView extends BaseAdapter {

    public String TAG = "AdapterScoresGridView";
    /**
     * 1-based, like the cell labels; -1 highlights no cell.
     */
    private int mCurrentSelect = -1;

    private Context context;
    private final boolean[] scores;

    public AdapterScoresGridView(Context c, boolean[] scores, int currentSelect) {
        context = c;
        this.scores = scores;
        mCurrentSelect = currentSelect;
    }

    @Override
    public int getCount() {
        return scores.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "getView position: " + position);
        Log.d(TAG, "getView mCurrentSelect: " + mCurrentSelect);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        gridView = layoutInflater.inflate(R.layout.layout_grid_scores, null);

        final TextView textView = gridView.findViewById(R.id.textView);
        final ImageView imageView = gridView.findViewById(R.id.imageView);

        if (scores[position]) {
            imageView.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            imageView.setImageResource(R.drawable.ic_close_black_24dp);
        }

        textView.setText(position + 1 + "");

        // mCurrentSelect is 1-based, so a selection of 3 borders the cell at position 2.
        if (position == (mCurrentSelect - 1) ) {
            Log.d(TAG, "set background at: " + position);
            imageView.setBackgroundResource(R.drawable.border_round);
        }
        return gridView;
    }


    public void updateBackGround(int select) {
        Log.d("dev.user", "select: " + select);
        mCurrentSelect = select;
    }

    /**
     * currentSelect is 1-based; 0 or a value past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public void updateScores(int currentSelect, boolean score){
        Log.d("dev.user", "currentSelect: " + currentSelect);
        Log.d("dev.user", "score: " + score);
        scores[currentSelect - 1] =  score;
    }
}
