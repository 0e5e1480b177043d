/*
 * A dialog callback with one method for each of its two buttons, left and right.
 */
package app.support.dialog;

public interface OnDialogButtonClickListener {
    void onLeftClick();

    void onRightClick();
}
