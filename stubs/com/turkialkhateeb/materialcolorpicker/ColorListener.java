// Stand-in for the material colour picker's ColorListener: told which swatch was tapped.
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
