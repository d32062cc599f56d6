package cn.rentevel.pinjin.widgets;

/**
 * Callback reporting a progress change as a percentage and a raw progress value.
 */
public interface OnProgressBarListener {
    void onProgressChange(int percent, int progress);
}
