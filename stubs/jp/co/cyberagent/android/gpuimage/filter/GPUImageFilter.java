package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's base filter (see GPUImage): it passes the image through, as the shader
 * does. Subclasses do their shader's maths on the CPU, with channels as 0..1 floats, clamped and
 * rounded back to 8 bits like the GL output; alpha stays.
 */
public class GPUImageFilter {
    /** ARGB pixels, row by row, width * height of them; the result may be the same array. */
    public int[] process(int[] argb, int width, int height) {
        return argb;
    }

    protected interface RgbMap {
        void apply(float[] rgb);
    }

    protected static int[] mapRgb(int[] argb, RgbMap map) {
        int[] out = new int[argb.length];
        float[] rgb = new float[3];
        for (int i = 0; i < argb.length; i++) {
            for (int k = 0; k < 3; k++) {
                rgb[k] = (argb[i] >> (16 - 8 * k) & 0xff) / 255f;
            }
            map.apply(rgb);
            out[i] = argb[i] & 0xff000000 | to8(rgb[0]) << 16 | to8(rgb[1]) << 8 | to8(rgb[2]);
        }
        return out;
    }

    protected static int to8(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
