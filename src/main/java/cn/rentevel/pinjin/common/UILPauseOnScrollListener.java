/*
 * Bridges GalleryFinal's scroll callbacks to Universal Image Loader: the picker calls pause while
 * its grid scrolls or flings (as the two flags choose) and resume afterwards, and both forward to
 * the shared ImageLoader so loading waits out the scrolling.
 */
package cn.rentevel.pinjin.common;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片选择器列表滚动时暂停 / 恢复 Universal Image Loader
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
