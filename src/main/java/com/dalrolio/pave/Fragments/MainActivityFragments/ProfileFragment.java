/*
 * Shows the user's profile picture and two goal fields, total work hours and number of actions,
 * all kept in the app's private shared preferences. onCreateView wires the views: it reloads a
 * stored picture URI, prefills the goals when the set flag is true, and otherwise shows a
 * first-time banner. The picture button starts a gallery pick whose result returns through
 * onActivityResult. The Update Goals button writes both fields and the flag in one commit, and the
 * fragment itself listens for focus on both fields to swap placeholder hints in and out.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.widget.FButton;

public class ProfileFragment extends Fragment implements View.OnFocusChangeListener {

    final String LOG_TAG = getClass().getSimpleName();
    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying this
     * value.
     */
    public static final int GET_FROM_GALLERY = 5;
    private CircleImageView profilePic;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by the goals button and updateProfilePic, so every write here lands in the same
     * preference file that sharedPreferences reads.
     */
    private SharedPreferences.Editor editor;
    private EditText actionsToBeCompleted;
    private EditText workTimeHours;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_planner, container, false);

        profilePic = ((CircleImageView) rootView.findViewById(R.id.profile_pic));

        rootView.findViewById(R.id.select_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the user's gallery; the chosen image comes back in
                // onActivityResult under GET_FROM_GALLERY.
                Intent getIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getIntent, GET_FROM_GALLERY);
            }
        });

        ((TextView) rootView.findViewById(R.id.total_work_time_text)).setTypeface(Pave.robotoLight);
        ((TextView) rootView.findViewById(R.id.actions_text)).setTypeface(Pave.robotoLight);

        sharedPreferences = getActivity().getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE);
        // Both calls name the same file and mode, so values committed through editor are what
        // sharedPreferences returns on the next read.
        editor = getActivity().getSharedPreferences(Utility.PAVE_PREFS_NAME, Context.MODE_PRIVATE).edit();

        // taking the image from shared preferences
        String imageUriString = sharedPreferences.getString(Utility.PAVE_PROFILE_PIC, "");
        // The empty-string default means no picture has been picked yet, so Uri.parse only ever
        // sees a stored value.
        if (!imageUriString.equals("")) {
            Utility.updateProfilePic(Uri.parse(imageUriString), getActivity(), profilePic, editor);
        }

        final LinearLayout firstTimeLayout = (LinearLayout) rootView.findViewById(R.id.first_time_label);
        final ImageView dismissFirstTimeLayout = (ImageView) rootView.findViewById(R.id.hide_first_time_label);
        dismissFirstTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the banner up by its own measured height; it stays in the layout with its
                // visibility unchanged, only moved out of view.
                firstTimeLayout.animate().translationYBy(-firstTimeLayout.getMeasuredHeight());
            }
        });

        workTimeHours = (EditText) rootView.findViewById(R.id.work_time_hours);
        actionsToBeCompleted = (EditText) rootView.findViewById(R.id.action_number);

        workTimeHours.setTypeface(Pave.robotoLight);
        actionsToBeCompleted.setTypeface(Pave.robotoLight);

        // The flag is written only by the Update Goals button, so on a first launch the fields
        // stay empty and the banner is shown.
        if (sharedPreferences.getBoolean(Utility.PAVE_PREFS_SET, false)) {
            updateEditTextViews();
            firstTimeLayout.setVisibility(View.GONE);
        } else
            firstTimeLayout.setVisibility(View.VISIBLE);

        FButton updateGoals = (FButton) rootView.findViewById(R.id.update_goals);
        // When the root view takes focus the soft keyboard is closed; the token of workTimeHours
        // serves for both fields because they share one window.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(workTimeHours.getWindowToken(), 0);
                }
            }
        });

        updateGoals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text; the values are stored as the raw typed strings with
                // no numeric check, so "8" and "eight" are both accepted.
                if (!workTimeHours.getText().toString().equals("") && !actionsToBeCompleted.getText().toString().equals("")) {
                    editor.putBoolean(Utility.PAVE_PREFS_SET, true);
                    editor.putString(Utility.PAVE_GOALS_TOTAL_WORK_TIME, workTimeHours.getText().toString());
                    editor.putString(Utility.PAVE_GOALS_ACTIONS, actionsToBeCompleted.getText().toString());
                    // commit writes synchronously, so the flag and both goals are on disk before
                    // the toast appears.
                    editor.commit();
                    Toast.makeText(getActivity(), "Goals have been updated", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            }
        });

        // Both fields route to this fragment's onFocusChange below.
        workTimeHours.setOnFocusChangeListener(this);
        actionsToBeCompleted.setOnFocusChangeListener(this);

        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because only the two goal EditTexts register this listener.
        EditText editView = (EditText) v;

        if (hasFocus) {
            editView.setHint("");
        } else {
            // The placeholder returns only if the field was left empty; after typing "8" and
            // leaving, the hint stays blank and the text shows.
            if (editView.getText().toString().equals("")) {
                switch (v.getId()) {
                    case R.id.work_time_hours:
                        editView.setHint("00 hrs");
                        break;
                    case R.id.action_number:
                        editView.setHint("# actions");
                        break;
                }
            }
        }
    }

    /**
     * Missing keys fall back to "", which leaves a field empty so its layout hint can show.
     */
    private void updateEditTextViews() {
        workTimeHours.setText(sharedPreferences.getString(Utility.PAVE_GOALS_TOTAL_WORK_TIME, ""));
        actionsToBeCompleted.setText(sharedPreferences.getString(Utility.PAVE_GOALS_ACTIONS, ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored; on success data.getData() is the
        // chosen image's URI.
        if (requestCode == GET_FROM_GALLERY && resultCode == Activity.RESULT_OK)
            Utility.updateProfilePic(data.getData(), getActivity(), profilePic, editor);
    }
}
