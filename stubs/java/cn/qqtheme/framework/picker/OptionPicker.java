// Stands in for the WheelPicker library's option picker (not served), as a single-choice list dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Shows the items as a single-choice list; the picked one goes to the option pick listener. */
public class OptionPicker {

    /** Told which item was picked. */
    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> items;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    /** Shows the list; picking an item closes it. */
    public void show() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionPicked(which, items.get(which));
                        }
                    }
                })
                .show();
    }
}
