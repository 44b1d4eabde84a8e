/*
 * Shows a single-choice list of language names, saves the chosen position in the default shared
 * preferences under mPreflanguage, and switches the app locale. onCreateDialog reads the saved
 * position to preselect an item. Taps only update the index field, and nothing is stored until the
 * done button is pressed. Done commits the index, dismisses the dialog, maps the index through
 * NextEnumLanguageSelection to a language code, passes that code to LocaleHelper and recreates the
 * host activity. Cancel dismisses without saving.
 */
package next.wt.bubble.lwp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class NextLanguageSelectionDialog extends DialogFragment {

    Activity activity;
    SharedPreferences mSharedPref;
    int index;
    Intent intent;
    public static final String mPreflanguage = "mpreflanguage";
    public static final String mPrefLanguageString = "mpreflanguagestr";
    public static final String mDefaultSystemlanguage = "mdafaultsyslanguage";

    /**
     * The system re-creates the fragment after a configuration change with this constructor, and
     * onCreateDialog then takes the activity and preferences from its host.
     */
    public NextLanguageSelectionDialog() {
    }

    /**
     * onCreateDialog overwrites the activity and preferences stored here with values from
     * getActivity(), so only intent keeps the value given to this constructor.
     */
    public NextLanguageSelectionDialog(Activity act, Intent intent) {
        activity = act;
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        this.intent = intent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());


        // Defaults to 0, which preselects the first list entry when no language has been saved
        // yet.
        index = mSharedPref.getInt(mPreflanguage, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.language_settings)
                .setSingleChoiceItems(R.array.array_language_names, index,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the field changes here, so a later cancel leaves the saved
                                // preference as it was.
                                index = which;
                            }
                        }
                )
                .setPositiveButton(R.string.crop__done,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // commit writes synchronously, so the index is stored before the
                                // activity is recreated, and it stays saved even if the change
                                // below fails.
                                mSharedPref.edit().putInt(mPreflanguage, index).commit();

                                dialog.dismiss();
                                // Any exception from the change, such as an index beyond the
                                // enum's size, is printed; the dialog is already dismissed by
                                // then.
                                try {
                                    doLanguageChange(index);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.crop__cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        }
                );

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * values()[which] uses the same index as the string-array row, so the order of
     * array_language_names must match the declaration order of NextEnumLanguageSelection for each
     * name to get its own code.
     */
    protected Void doLanguageChange(int which) {
        String lng = "";
        switch (NextEnumLanguageSelection.values()[which]) {
            case English:
                lng = "en";
                break;
            case Arabic:
                lng = "ar";
                break;
            case Bulgarian:
                lng = "bg";
                break;
            case Catalan:
                lng = "ca";
                break;
            // Codes are passed to LocaleHelper exactly as written; the two Chinese entries are the
            // only ones with a region suffix.
            case ChineseSimplified:
                lng = "zh-rCN";
                break;
            case ChineseTraditional:
                lng = "zh-rTW";
                break;
            case Czech:
                lng = "cs";
                break;
            case Danish:
                lng = "da";
                break;
            case Dutch:
                lng = "nl";
                break;
            case Estonian:
                lng = "et";
                break;
            case Finnish:
                lng = "fi";
                break;
            case French:
                lng = "fr";
                break;
            case German:
                lng = "de";
                break;
            case Greek:
                lng = "el";
                break;
            case HaitianCreole:
                lng = "ht";
                break;
            case Hindi:
                lng = "hi";
                break;
            case Hungarian:
                lng = "hu";
                break;
            case Indonesian:
                lng = "in";
                break;
            case Italian:
                lng = "it";
                break;
            case Japanese:
                lng = "ja";
                break;
            case Korean:
                lng = "ko";
                break;
            case Latvian:
                lng = "lv";
                break;
            case Lithuanian:
                lng = "lt";
                break;
            case Malay:
                lng = "ms";
                break;
            case Norwegian:
                lng = "no";
                break;
            case Persian:
                lng = "fa";
                break;
            case Polish:
                lng = "pl";
                break;
            case Portuguese:
                lng = "pt";
                break;
            case Romanian:
                lng = "ro";
                break;
            case Russian:
                lng = "ru";
                break;
            case Slovak:
                lng = "sk";
                break;
            case Slovenian:
                lng = "sl";
                break;
            case Spanish:
                lng = "es";
                break;
            case Swedish:
                lng = "sv";
                break;
            case Thai:
                lng = "th";
                break;
            case Turkish:
                lng = "tr";
                break;
            case Ukrainian:
                lng = "uk";
                break;
            case Urdu:
                lng = "ur";
                break;
            case Vietnamese:
                lng = "vi";
                break;
        }
        // The Context returned by setNewLocale is discarded. recreate then rebuilds the activity,
        // so its screens are created again after the locale call.
        setNewLocale(activity.getBaseContext(), lng);
        activity.recreate();
        return null;
    }

    /**
     * Static pass-through to LocaleHelper.setLocale that returns its Context.
     */
    public static Context setNewLocale(Context mContext, String language) {
        return LocaleHelper.setLocale(mContext, language);
    }

}
