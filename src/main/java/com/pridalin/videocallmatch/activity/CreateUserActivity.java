/*
 * Collects a name, age and description, saves them as the profile through NetworkUtils, then opens
 * MainActivity and closes itself. The Save button drives saveProfile. An empty name stops there
 * with a field error, nothing saved and the form still open.
 */
package com.pridalin.videocallmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.util.NetworkUtils;

import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.pojos.Profile;

/**
 * The profile form, opened with CREATE_OR_EDIT=CREATE while no profile is saved.
 */
public class CreateUserActivity extends BaseAdActivity {

    private EditText nameField;
    private EditText ageField;
    private EditText descriptionField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The last argument picks this screen's row in the banner order; the screens test shows
        // row 1 here and row 0 on the main screen.
        initLayout(savedInstanceState, R.layout.activity_create_user, 1);

        nameField = findViewById(R.id.editTextName);
        ageField = findViewById(R.id.editTextAge);
        descriptionField = findViewById(R.id.editTextDescription);

        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        scheduleDelayedShow();
    }

    private void saveProfile() {
        String name = nameField.getText().toString().trim();
        // loadProfile reads an empty name as no profile, so the form refuses it.
        if (name.length() == 0) {
            nameField.setError(getString(R.string.name_required));
            return;
        }

        Profile profile = new Profile();
        profile.setName(name);
        profile.setDescription(descriptionField.getText().toString().trim());
        String age = ageField.getText().toString().trim();
        // A blank age is stored as 18; a form saved with only a name and description reads back
        // age 18 in the screens test.
        profile.setAge(age.length() == 0 ? 18 : Integer.parseInt(age));
        NetworkUtils.saveProfile(this, profile);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Forwards the configuration string this screen received, so MainActivity gets the same
        // users and ad orders; the test checks the extra is unchanged.
        intent.putExtra("app_preferences", appPreferences);
        startActivity(intent);
        // Finishing removes the form from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}
