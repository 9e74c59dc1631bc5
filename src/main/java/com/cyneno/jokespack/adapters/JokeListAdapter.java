/*
 * Feeds a list of joke strings into rows of a list view, where each row shows one joke with a copy
 * button and a share button. The constructors store the text size, an optional text color and a
 * clipboard service object. The clipboard object is cast to the legacy or the current clipboard
 * type depending on the running API level. The click listeners read the same API level to pick
 * which of the two fields to use, so the object passed in must match that type. Each getView call
 * inflates a row, applies the size and color, turns escaped newlines into real ones, and wires
 * both buttons to that row's text.
 */
package com.cyneno.jokespack.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneno.jokespack2_0.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Adapter that controls the list items
 *
 */
public class JokeListAdapter extends ArrayAdapter<String> {

    /**
     * Used to inflate rows, show the copy toast and start the share chooser.
     */
    private final Context context;
    /**
     * The same list is given to the ArrayAdapter superclass, and getView reads each joke from it
     * by position.
     */
    private List<String> items;
    /**
     * Applied in raw pixels (COMPLEX_UNIT_PX), so it is not scaled like sp.
     */
    private float textSize;
    /**
     * -1 means no color was given, so rows keep the color set in the layout; the four-argument
     * constructor leaves it at -1.
     */
    private int textColor = -1;
    private final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Only one of this field and legacyClipboard is set, chosen by the API-level check in the
     * constructor.
     */
    private android.content.ClipboardManager clipboard;
    @SuppressWarnings("deprecation")
    private ClipboardManager legacyClipboard;

    @SuppressWarnings({"unchecked", "deprecation"})
    public JokeListAdapter(Context context, List<String> items, float textSize, int textColor, Object clipboard) {
        // getView is overridden and inflates its own layout, so the resource id passed here is not
        // used for rows.
        super(context, -1, items);
        this.context = context;
        this.items = items;
        this.textSize = textSize;
        this.textColor = textColor;

        // Below API 11 the clipboard argument must be the android.text ClipboardManager; otherwise
        // it must be the android.content one, or this cast throws ClassCastException.
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            this.legacyClipboard = (ClipboardManager) clipboard;
        } else {
            this.clipboard = (android.content.ClipboardManager) clipboard;
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public JokeListAdapter(Context context, List<String> items, float textSize, Object clipboard) {
        super(context, -1, items);
        this.context = context;
        this.items = items;

        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            this.legacyClipboard = (ClipboardManager) clipboard;
        } else {
            this.clipboard = (android.content.ClipboardManager) clipboard;
        }

        this.textSize = textSize;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so the row is returned unattached for the list to add itself.
        View rowView = inflater.inflate(R.layout.joke_items, parent, false);

        final TextView textView = (TextView) rowView.findViewById(R.id.jokesItemText);
        //Share and Copy Buttons
        ImageButton copy_button = (ImageButton) rowView.findViewById(R.id.copy_button);
        ImageButton share_button = (ImageButton) rowView.findViewById(R.id.share_button);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (textColor != -1) {
            textView.setTextColor(textColor);
        }

        // Jokes store line breaks as a backslash followed by n; this turns them into real
        // newlines, so "A\\nB" shows on two lines. The result is final so both click listeners can
        // capture it.
        final String text = items.get(position).replace("\\n", "\n");
        textView.setText(text);

        //Copy To Clipboard Button On Click Listener
        copy_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the constructor's API split, so the clipboard field that was set there
                // is the one used here.
                if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                    legacyClipboard.setText(text);
                } else {
                    ClipData clip = ClipData.newPlainText("anekdot", text);
                    clipboard.setPrimaryClip(clip);
                }
                try {
                    // The message is built by reading the literal's bytes as ISO-8859-1 and
                    // decoding them as windows-1251; if either charset is unsupported, the English
                    // message in the catch is shown instead.
                    String msg = new String("\u00d1\u00ea\u00ee\u00ef\u00e8\u00f0\u00ee\u00e2\u00e0\u00ed\u00ee \u00e2 \u00e1\u00f3\u00f4\u00e5\u00f0 \u00ee\u00e1\u00ec\u00e5\u00ed\u00e0!"
                            .getBytes("ISO-8859-1"), "windows-1251");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    Toast.makeText(context, "Copied to the clipboard!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Share Button On Click Listener
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // Wrapped in a chooser so the user picks which app receives the joke text.
                context.startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });
        return rowView;
    }
}
