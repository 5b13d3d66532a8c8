/*
 * Collects a text, a font and a colour and returns them with RESULT_OK. "text" holds the text,
 * "textTypeface" the spinner position in the family_names array, and "textColor" an ARGB int.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class TextActivity extends Activity {
    EditText textField;
    Spinner fontSpinner;
    /**
     * Stays black until a swatch is tapped.
     */
    int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textField = (EditText) findViewById(R.id.txtText);
        fontSpinner = (Spinner) findViewById(R.id.spFont);
        fontSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.family_names)));
    }

    public void pickColor(View v) {
        // Expects to be the click handler of a view whose background is a ColorDrawable. The
        // swatch's colour becomes the result colour and is previewed in the field.
        textColor = ((ColorDrawable) v.getBackground()).getColor();
        textField.setTextColor(textColor);
    }

    public void done(View v) {
        String text = textField.getText().toString();
        // Empty text shows a toast and keeps the screen open. Text made only of spaces is not
        // empty and passes.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.ed_text_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("text", text);
        data.putExtra("textTypeface", fontSpinner.getSelectedItemPosition());
        data.putExtra("textColor", textColor);
        setResult(RESULT_OK, data);
        finish();
    }
}
