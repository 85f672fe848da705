package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's saturation filter (see GPUImage): mixes each pixel's luminance with its
 * colour by saturation (0 gray .. 2, 1 keeps).
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        return mapRgb(argb, rgb -> {
            float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
            for (int k = 0; k < 3; k++) rgb[k] = luminance + (rgb[k] - luminance) * saturation;
        });
    }
}
