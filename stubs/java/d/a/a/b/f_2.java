// Stands in for the WheelPicker library's option picker (not served), as a single-choice list dialog.
package d.a.a.b;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Shows the items as a single-choice list; the picked one goes to {@link #Y}. */
public class f_2 {

    /** Told which item was picked. */
    public interface a_2 {
        void a(int index, String item);
    }

    public a_2 Y;

    private final Activity activity;
    private final List<String> items;

    public f_2(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Shows the list; picking an item closes it. */
    public void b() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Y != null) {
                            Y.a(which, items.get(which));
                        }
                    }
                })
                .show();
    }
}
