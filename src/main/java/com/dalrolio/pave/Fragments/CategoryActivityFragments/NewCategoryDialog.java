/*
 * Shows an alert dialog with one text field that either creates a new Category or renames the one
 * passed in, then saves it and reports the outcome to a callback. getInstance stores the listener,
 * category and title string id in static fields before returning a fresh fragment, so it must be
 * called before the dialog is shown, and every instance shares the values from the latest call. An
 * instance rebuilt from saved state dismisses itself in onCreate rather than appear without those
 * values.
 */
package com.dalrolio.pave.Fragments.CategoryActivityFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.dalrolio.pave.Interfaces.CategoryDBCallback;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.R;

public class NewCategoryDialog extends DialogFragment {
    /**
     * Static, so each getInstance call overwrites them for all instances; a null mCategory means
     * saving creates a new category.
     */
    private static CategoryDBCallback mListener;
    private static int dialogResStringId;
    private static Category mCategory = null;

    public static NewCategoryDialog getInstance(CategoryDBCallback listener, Category category, int dialogResStringId) {
        mListener = listener;
        mCategory = category;
        NewCategoryDialog.dialogResStringId = dialogResStringId;
        return new NewCategoryDialog();
    }


    /**
     * A dialog the framework restores after a recreation has no live listener, so it closes
     * instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_category, null);

        final EditText categoryName = (EditText) view.findViewById(R.id.editCategoryName);

        builder.setTitle(getString(dialogResStringId));
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Whitespace-only names are rejected, e.g. "   " trims to empty and reports the
                // empty-name message without touching mCategory.
                if (categoryName.getText().toString().trim().isEmpty()) {
                    mListener.onSaveFailure(R.string.category_save_fail_message_empty);
                } else {
                    // With no category given, a new one is built from the raw, untrimmed text;
                    // otherwise the existing one is renamed in place.
                    if (mCategory == null) {
                        mCategory = new Category(categoryName.getText().toString());
                    } else {
                        mCategory.setName(categoryName.getText().toString());
                    }
                    mCategory.save();
                    // Success is judged by isSaved() after save(), so a save that does not stick
                    // leads to the generic failure message.
                    if (mCategory.isSaved()) {
                        mListener.onSaveSuccess(mCategory);
                    } else {
                        mListener.onSaveFailure(R.string.category_save_fail_message);
                    }
                }
            }
        });

        // Cancel has no listener, so it only closes the dialog and the callback is never called.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
