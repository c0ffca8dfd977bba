// Stand-in for the camera-filter module's filter table, one config string per label of
// PictureFilterActivity's list (by position), in the GPU filter library's config syntax.
package com.dingmouren.camerafilter;

public class ConstantFilters {

    public static final String[] FILTERS = {
            "",                                               // 原图
            "@adjust brightness 0.25",                        // 增亮
            "@adjust contrast 1.3 @adjust sharpen 1.5",       // 增强并锐化
            "@adjust saturation 0",                           // 灰度
            "@adjust saturation 0 @adjust contrast 4",        // 黑白
    };
}
