// Stand-in for the unserved AndroidTagView library (co.lujun.androidtagview): one tag of a
// TagContainerLayout.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rounded tag with a background, a border and a text colour.
 */
public class TagView extends TextView {

    TagView(Context context, String text, int[] colors) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setPadding((int) (10 * density), (int) (5 * density), (int) (10 * density), (int) (5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(15 * density);
        background.setColor(colors[0]);
        background.setStroke(Math.max(1, (int) (0.5f * density)), colors[1]);
        setBackground(background);
        setTextColor(colors[2]);
    }

    /**
     * Told of taps on the tags of a TagContainerLayout; position is the tag's index in the list
     * given to setTags.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
