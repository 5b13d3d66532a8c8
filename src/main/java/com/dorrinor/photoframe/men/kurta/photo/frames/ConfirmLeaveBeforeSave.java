/*
 * Answers whether to save before leaving. Save returns "code" "11" and discard returns "12", both
 * with RESULT_OK. Cancel finishes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ConfirmLeaveBeforeSave extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_leave);
    }

    public void save(View v) {
        answer("11");
    }

    public void discard(View v) {
        answer("12");
    }

    public void cancel(View v) {
        finish();
    }

    private void answer(String code) {
        setResult(RESULT_OK, new Intent().putExtra("code", code));
        finish();
    }
}
