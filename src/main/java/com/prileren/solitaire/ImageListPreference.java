/*
 * A list preference whose dialog shows an icon beside each entry. The constructor reads a string
 * array named by the last styled attribute index and turns each path into a resource id. It strips
 * each path to the text between the first slash and the last dot, then resolves that text in the
 * app package. onPrepareDialogBuilder passes the entries, those ids and the stored value's
 * position to an IconListAdapter.
 */
package com.prileren.solitaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference
{
    /**
     * One id per entry of the attribute's string array, in the same order, so position i matches
     * entry i.
     */
    private int[] imageResIds = null;

    public ImageListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ImageListPreference);

        String[] names = context.getResources().getStringArray(
                typedArray.getResourceId(typedArray.getIndexCount() - 1, -1));
        imageResIds = new int[names.length];
        for (int i = 0; i < names.length; i++)
        {
            // Example: "res/drawable/foo.png" becomes "drawable/foo", which getIdentifier accepts
            // in type/name form.
            String name = names[i].substring(names[i].indexOf('/') + 1, names[i]
                    .lastIndexOf('.'));

            imageResIds[i] = context.getResources().getIdentifier(name, null,
                    context.getPackageName());
        }

        typedArray.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        SharedPreferences prf = getSharedPreferences();

        // With nothing stored, "1" is looked up, and findIndexOfValue gives -1 if no entry value
        // matches.
        String value = prf.getString(getKey(), "1");
        CharSequence[] entries = getEntries();

        int index = findIndexOfValue(value);
        IconListAdapter adapter = new IconListAdapter(getContext(),
                net.kmob.standalonecardsgames.R.layout.ilp_layout,
                entries, imageResIds, index);
        builder.setAdapter(adapter, this);

        super.onPrepareDialogBuilder(builder);
    }
}
