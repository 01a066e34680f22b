/*
 * Holds one ImageView reference for reuse in a list row.
 */
package allah.allah.allahlivewallpaper;

import android.widget.ImageView;

class ViewHolder {

    ImageView imageView;
}
