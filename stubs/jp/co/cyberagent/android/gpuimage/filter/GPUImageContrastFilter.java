package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for GPUImage's contrast filter (see GPUImage): scales r, g, b about 0.5 by contrast (0..4, 1 keeps). */
public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        return mapRgb(argb, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] = (rgb[k] - 0.5f) * contrast + 0.5f;
        });
    }
}
