package CustomComponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Valtarel.stck.R;

/**
 * One item per sticker: position p shows rage_(p+1). Items keep no touch listener of their own,
 * so the GridView's item click reaches its listener.
 */
public class GalleryAdapter extends BaseAdapter {

	private final Context context;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.parseInt(context.getString(R.string.maxNumberOfStickers));
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = convertView != null ? (ImageView) convertView : new ImageView(context);
		item.setImageResource(context.getResources().getIdentifier("rage_" + (position + 1), "drawable",
				context.getPackageName()));
		return item;
	}
}
