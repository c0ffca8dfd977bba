// Stand-in for the image-picker library's configuration: loader, title colours, selection limits.
package com.jaiky.imagespickers;

import java.io.Serializable;

public class ImageConfig implements Serializable {

    ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    String filePath;
    boolean showPreview = true;
    boolean mutiSelect;
    int maxSize = 9;

    public static class Builder {

        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader loader) {
            config.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder closePreview() {
            config.showPreview = false;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            config.maxSize = size;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
