/*
 * Supplies the rows of a drag-sortable grid of captured pages, each with its one-based index, a
 * cover badge and an edit icon. A row shows the page's signed bitmap, its filtered bitmap or its
 * thumbnail. A missing thumbnail is decoded on one background thread from the page's file or URI,
 * then stored on the page and posted back to the row through a handler bound to the constructing
 * thread. During a drag, the drag-sort code calls setHiddenPosition to blank the dragged row and
 * moveItem to shift pages, and moveItem then tells the order listener.
 */
package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import app.export.BitmapUtils;
import app.scan.overlay.DragSortListener;
import model.CapturedPage;
import model.OnItemEditListener;
import model.OnOrderChangedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PageListAdapter extends BaseAdapter implements DragSortListener {
    public Context context;
    public ArrayList<CapturedPage> pages;

    /**
     * One worker thread, so thumbnail decodes run one at a time in the order getView queued them.
     */
    public ExecutorService executor;
    /**
     * Bound to the Looper of the thread that builds the adapter, so decode results are applied on
     * that thread; building it on the main thread lets them touch views.
     */
    public Handler handler;
    public LayoutInflater inflater;
    /**
     * Pixel height forced onto every row's image, so rows keep one size before their bitmaps
     * arrive.
     */
    public float itemHeight;
    /**
     * Position of the row blanked during a drag; -1 means every row is shown.
     */
    public int hiddenPosition = -1;
    /**
     * Set by getView to the position of the most recently drawn cover page; it stays -1 until a
     * cover page has been drawn.
     */
    public int coverPosition = -1;

    /**
     * Told after every moveItem call, including one where from equals to.
     */
    public OnOrderChangedListener listener;
    /**
     * Receives the position of the row whose edit icon was tapped.
     */
    public OnItemEditListener clickListener;

    public PageListAdapter(Context context) {
        this.handler = new Handler(Looper.myLooper());
        this.context = context;
        this.pages = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // Half the screen width less 72 dp, times 1.414; for a 1080 px screen at density 3 this is
        // (1080 - 216) / 2 * 1.414 = 610.848, later cast to 610 px.
        this.itemHeight = (MyApplication.screenWidth - 72 * MyApplication.density) / 2 * 1.414f;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void moveItem(int from, int to) {
        // Moves the page by swapping neighbours one step at a time, so each page in between slides
        // one place toward the gap and the rest keep their order; from 1 to 3 on [A, B, C, D]
        // gives [A, C, B, D], then [A, C, D, B].
        CapturedPage picture = this.pages.get(from);
        int i;
        if (from < to) {
            for(i = from; i < to; ++i) {
                Collections.swap(this.pages, i, i + 1);
            }
        } else if (from > to) {
            for(i = from; i > to; --i) {
                Collections.swap(this.pages, i, i - 1);
            }
        }

        this.pages.set(to, picture);
        if (this.listener != null) {
            listener.onOrderChanged();
        }
    }

    @Override
    public void setHiddenPosition(int hiddenPosition) {
        // The redraw turns the row at this position invisible; -1 brings every row back.
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return this.pages.get(position);
    }

    public int getCount() {
        return this.pages.size();
    }

    public long getItemId(int position) {
        // The id is the position, so ids follow positions rather than pages once pages move.
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parentView) {
        final PageListViewHolder holder;
        if(convertView == null) {
            // Each new row has its image height fixed once, and its child views are kept in a
            // holder in the row's tag so a recycled row skips findViewById.
            convertView = this.inflater.inflate(R.layout.layout_reorder_page, null);
            holder = new PageListViewHolder();
            holder.pageImage = convertView.findViewById(R.id.iv);
            holder.indexText = convertView.findViewById(R.id.index_tv);
            holder.selectIcon = convertView.findViewById(R.id.index_iv);
            holder.coverImage = convertView.findViewById(R.id.cover_iv);
            ViewGroup.LayoutParams lp = holder.pageImage.getLayoutParams();
            lp.height = (int) this.itemHeight;
            holder.pageImage.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (PageListViewHolder)convertView.getTag();
        }

        if(position == this.hiddenPosition) {
            // INVISIBLE rather than GONE keeps the row's space, so the gap stays where the dragged
            // page will land.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        final CapturedPage page = this.pages.get(position);
        // The page in the image's tag lets a late decode check that this row still shows the same
        // page.
        holder.pageImage.setTag(page);
        boolean isCover = page.isCover;
        boolean filtered = page.filtered;
        boolean signed = page.signed;
        // Which bitmap is shown depends on these flags: signedBitmap for signed,
        // filteredBitmap for filtered, else the cached or loaded thumbnail.
        if(signed) {
            holder.pageImage.setImageBitmap(page.signedBitmap);
        } else {
            if(!filtered) {
                if(page.thumbnail != null) {
                    holder.pageImage.setImageBitmap(page.thumbnail);
                } else {
                    // While the decode runs, a recycled view keeps its previous image; each bind
                    // of a page with no thumbnail yet queues another decode.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String path = page.path;
                            Bitmap bitmap = null;
                            if (TextUtils.isEmpty(path)) {
                                // An empty or null path means the page has only a URI, which
                                // BitmapUtils decodes.
                                bitmap = BitmapUtils.decodeUri(context, page.uri);
                            } else {
                                try {
                                    android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                                    // The first pass reads only the dimensions, which
                                    // calculateInSampleSize uses to choose the subsample for the
                                    // real decode.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options);
                                    options.inJustDecodeBounds = false;
                                    InputStream is = new FileInputStream(new File(path));
                                    Bitmap source;
                                    // The stream is closed even when decoding throws.
                                    try {
                                        source = BitmapFactory.decodeStream(is, null, options);
                                    } finally {
                                        is.close();
                                    }

                                    // a failed EXIF read leaves the image unrotated
                                    int digree = 0;
                                    try {
                                        ExifInterface exif = new ExifInterface(path);
                                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        switch(orientation) {
                                            case ExifInterface.ORIENTATION_ROTATE_90:
                                                digree = 90;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_180:
                                                digree = 180;
                                                break;
                                            case ExifInterface.ORIENTATION_ROTATE_270:
                                                digree = 270;
                                                break;
                                            case ExifInterface.ORIENTATION_NORMAL:
                                            default:
                                                digree = 0;
                                                break;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // Rotates by the EXIF angle, then scales to 90%; a 1000x2000
                                    // source with ROTATE_90 becomes 2000x1000, then about
                                    // 1800x900.
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(digree);
                                    matrix.postScale(0.9f, 0.9f);
                                    bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stored even when null, so a null result makes the next bind decode
                            // again.
                            page.thumbnail = bitmap;
                            // bitmap is assigned more than once, so the inner Runnable captures
                            // this copy instead.
                            Bitmap result = bitmap;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler's thread; a row recycled meanwhile for
                                    // another page keeps its own image.
                                    if (holder.pageImage.getTag() == page) {
                                        holder.pageImage.setImageBitmap(result);
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                holder.pageImage.setImageBitmap(page.filteredBitmap);
            }
        }

        // The badge shows on cover pages, and coverPosition records where one was last drawn.
        if (isCover) {
            holder.coverImage.setVisibility(View.VISIBLE);
            this.coverPosition = position;
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // Rows are numbered from 1.
        holder.indexText.setText("" + (position + 1));
        // The click reads the position from the tag when tapped, so a recycled row reports the
        // position it shows now; a new listener replaces the old one on every bind.
        holder.selectIcon.setTag(position);
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)holder.selectIcon.getTag();
                if (clickListener != null) {
                    clickListener.onItemEdit(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    public final class PageListViewHolder {
        public ImageView pageImage;
        public ImageView selectIcon;
        public ImageView coverImage;
        public TextView indexText;
    }
}
