/*
 * Shows a grid of thumbnails from an array of drawable resource ids, loading each one through the
 * shared Universal Image Loader instance. The constructor sets up that loader and a single set of
 * display options. getView then inflates or recycles a cell and passes the cell's image view to
 * the loader with those options, so decoding and caching happen in the loader rather than here.
 */
package allah.allah.allahlivewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AdapterforBackground extends BaseAdapter {

    /**
     * Kept so getView can inflate cells without looking the inflater up on every call.
     */
    private LayoutInflater mInflater;
    private Integer[] mThumbId;
    private Context mContext;
    public DisplayImageOptions options;
    private ImageLoader imageLoader;




    public AdapterforBackground(Context c, Integer[] mThumbIds) {
        this.mInflater = LayoutInflater.from(c);
        this.mThumbId = mThumbIds;
        this.mContext = c;
        this.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config =  ImageLoaderConfiguration.createDefault(mContext);
        imageLoader.init(config);

        // Separate drawables cover loading, empty-URI and failed states, and results are cached in
        // memory and on disk. RGB_565 uses two bytes per pixel instead of four, which halves
        // thumbnail memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.hand)
                .showImageOnFail(R.drawable.big_problem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Each position maps to one id, so the grid shows exactly one cell per array entry.
        return mThumbId.length;

    }

    @Override
    public Object getItem(int position) {
        return mThumbId[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell reuses the holder stored in its tag, so findViewById runs only once for
        // each inflated cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.allgriditem, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.imageView.setMaxHeight(80);
            holder.imageView.setMaxWidth(80);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        imageLoader.displayImage(("drawable://"+mThumbId[position]), holder.imageView, options);

        return convertView;
    }

}
