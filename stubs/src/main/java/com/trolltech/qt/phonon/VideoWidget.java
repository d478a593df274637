/* Stand-in for Qt Jambi 4 (VideoWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.gui.QWidget;

/** Where video would show: holds its aspect ratio, scale mode, picture settings and full screen state. */
public class VideoWidget extends QWidget {

    public enum AspectRatio implements QtEnumerator {
        AspectRatioAuto(0), AspectRatioWidget(1), AspectRatio4_3(2), AspectRatio16_9(3);

        private final int value;

        AspectRatio(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ScaleMode implements QtEnumerator {
        FitInView(0), ScaleAndCrop(1);

        private final int value;

        ScaleMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private AspectRatio aspectRatio = AspectRatio.AspectRatioAuto;
    private ScaleMode scaleMode = ScaleMode.FitInView;
    private double saturation;
    private double hue;
    private double brightness;
    private double contrast;
    private boolean fullScreen;

    public VideoWidget() {
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    public void setSaturation(double value) {
        saturation = value;
    }

    public void setHue(double value) {
        hue = value;
    }

    public void setBrightness(double value) {
        brightness = value;
    }

    public void setContrast(double value) {
        contrast = value;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** The full screen property set through setFullScreen. */
    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }
}
