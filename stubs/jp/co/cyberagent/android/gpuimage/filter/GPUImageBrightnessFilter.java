package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for GPUImage's brightness filter (see GPUImage): adds brightness (-1..1) to r, g, b. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        return mapRgb(argb, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] += brightness;
        });
    }
}
