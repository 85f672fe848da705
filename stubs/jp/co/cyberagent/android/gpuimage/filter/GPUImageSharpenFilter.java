package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's sharpen filter (see GPUImage): each channel becomes
 * centre * (1 + 4 * sharpness) - sharpness * (left + right + top + bottom), sharpness -4..4, with
 * the edge pixels repeated past the border as the GL texture clamps.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        int[] out = new int[argb.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int[] near = {argb[y * width + Math.max(x - 1, 0)], argb[y * width + Math.min(x + 1, width - 1)],
                        argb[Math.max(y - 1, 0) * width + x], argb[Math.min(y + 1, height - 1) * width + x]};
                int pixel = c & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float sum = 0;
                    for (int n : near) sum += n >> shift & 0xff;
                    float v = ((c >> shift & 0xff) * (1 + 4 * sharpness) - sharpness * sum) / 255f;
                    pixel |= to8(v) << shift;
                }
                out[y * width + x] = pixel;
            }
        }
        return out;
    }
}
