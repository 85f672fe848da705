package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GPUImage's filter group (see GPUImage): its filters run one after another. */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public int[] process(int[] argb, int width, int height) {
        for (GPUImageFilter filter : filters) {
            argb = filter.process(argb, width, height);
        }
        return argb;
    }
}
