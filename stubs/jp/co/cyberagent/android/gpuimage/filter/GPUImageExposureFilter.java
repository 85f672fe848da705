package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for GPUImage's exposure filter (see GPUImage): multiplies r, g, b by 2^exposure (-10..10, 0 keeps). */
public class GPUImageExposureFilter extends GPUImageFilter {
    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        float factor = (float) Math.pow(2.0, exposure);
        return mapRgb(argb, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] *= factor;
        });
    }
}
