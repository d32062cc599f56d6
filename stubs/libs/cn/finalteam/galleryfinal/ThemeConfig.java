// Stand-in for GalleryFinal's ThemeConfig: the picker's colour theme (only TEAL is used).
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig TEAL = new ThemeConfig(0xFF009688);

    /** 选择页标题栏背景色 */
    final int titleBarBgColor;

    private ThemeConfig(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }
}
