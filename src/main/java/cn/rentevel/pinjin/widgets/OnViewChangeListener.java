package cn.rentevel.pinjin.widgets;

/**
 * Callback receiving the index of the view that was switched to.
 */
public interface OnViewChangeListener
{
    /**
     * 当ViewChange时调用
     */
    void OnViewChange(int viewIndex);

}
