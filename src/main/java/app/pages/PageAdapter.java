/*
 * Shows a document's pages as cards whose height is 1.414 times their width. updateLayout must run
 * before binding, since pageHeight starts at zero. onBindViewHolder sizes each card, frames the selected one and
 * toggles the page number and detail lines. It takes the image from the PageItem's cached bitmap
 * or starts a thread running DecodeBitmapTask. Clicks and long presses go through
 * PageClickListener and PageLongClickListener, which read the position from the card's tag.
 */
package app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import java.util.ArrayList;

import model.ItemClickListener;
import model.OnItemClickListener;
import model.PageItem;

public final class PageAdapter
  extends RecyclerView.Adapter {
  public ArrayList<PageItem> pages;
  public Context context;
  /**
   * -1 matches no position, so no card is framed until a caller sets it.
   */
  public int selectedPosition = -1;
  public OnItemClickListener clickListener;
  public int layoutType = 0;
  /**
   * Read once, in the constructor, from the beescan_sp preferences; a later change to the
   * preference only takes effect once this field is set again.
   */
  public boolean showDetail = true;
  public float pageWidth;
  public float pageHeight;
  public ItemClickListener longClickListener;
  
  public LayoutInflater inflater;
  
  public PageAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    pages = new ArrayList<PageItem>();
    
    SharedPreferences sp =
        context.getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
    showDetail =
        sp.getBoolean("show_doc_detail", true);
  }
  
  /**
   * Bound to the looper of the thread that builds the adapter; DecodeBitmapTask posts image
   * updates here.
   */
  public Handler handler = new Handler(Looper.myLooper());
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = inflater.inflate(R.layout.layout_doc_page, null);
    return new PageViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    PageViewHolder holder = (PageViewHolder) viewHolder;
    ViewGroup.LayoutParams layoutParams = holder.parentLayout.getLayoutParams();
    // Only the height is forced from pageHeight; the width comes from the layout and the list's
    // own sizing.
    layoutParams.height = (int) pageHeight;
    Log.e("page height", pageHeight + " ");
    holder.parentLayout.setLayoutParams(layoutParams);

    if (selectedPosition == position) {
      holder.parentLayout.setBackground(context.getResources().getDrawable(R.drawable.page_sel));
    } else {
      holder.parentLayout.setBackground(context.getResources().getDrawable(R.drawable.page_stroke));
    }
    if (layoutType == 0) {
      holder.pageNumberView.setVisibility(View.GONE);
    } else {
      holder.pageNumberView.setVisibility(View.VISIBLE);
      // Page numbers are 1-based: position 0 shows 1.
      holder.pageNumberView.setText(position + 1 + "");
    }
    PageItem page = pages.get(position);
    String path = page.path;
    String name = page.name;
    String size = page.size;
    String time = page.date;

    // A page name ending in _COVER marks the cover page and shows the cover badge.
    if (name.endsWith("_COVER")) {
      holder.coverIcon.setVisibility(View.VISIBLE);
    } else {
      holder.coverIcon.setVisibility(View.GONE);
    }

    if (showDetail) {
      holder.timeView.setVisibility(View.VISIBLE);
      holder.sizeView.setVisibility(View.VISIBLE);
      holder.timeView.setText(time);
      holder.sizeView.setText(size);
    } else {
      holder.timeView.setVisibility(View.GONE);
      holder.sizeView.setVisibility(View.GONE);
    }
    
    Bitmap bitmap = page.bitmap;
    
    // A missing bitmap starts a new decode thread, and that task stores its result on the page so
    // the next bind reuses it.
    if (bitmap == null) {
      new Thread(new DecodeBitmapTask(this, path, page, holder)).start();
    } else {
      holder.pageImage.setTag(page);
      holder.pageImage.setImageBitmap(bitmap);
    }

    // The tag is rewritten on every bind because both listeners read the position from it rather
    // than keeping their own.
    holder.parentLayout.setTag(position);
    holder.parentLayout.setOnClickListener(new PageClickListener(this, holder));
    holder.parentLayout.setOnLongClickListener(new PageLongClickListener(this, holder));
  }

  @Override
  public int getItemCount() {
    return pages.size();
  }
  
  public final class PageViewHolder
    extends RecyclerView.ViewHolder {
    public ImageView pageImage;
    public RelativeLayout parentLayout;
    public ImageView coverIcon;
    public TextView timeView, sizeView, pageNumberView;
    
    public PageViewHolder(View view) {
      super(view);
      pageImage = view.findViewById(R.id.iv);
      parentLayout = view.findViewById(R.id.parent);
      coverIcon = view.findViewById(R.id.cover_iv);
      timeView = view.findViewById(R.id.time_tv);
      sizeView = view.findViewById(R.id.size_tv);
      pageNumberView = view.findViewById(R.id.page_tv);
    }
  }
  
  @Override
  public long getItemId(int position) {
    return -1;
  }

  /**
   * Nothing is redrawn here; cards pick up the new size on their next bind.
   */
  public void updateLayout(int layoutType) {
    this.layoutType = layoutType;

    if (layoutType == 0) {
      pageWidth = MyApplication.screenWidth - 48 * MyApplication.density;
    } else {
      pageWidth = (MyApplication.screenWidth - 64 * MyApplication.density) / 2f;
    }
    // Example: a 1080 px screen at density 3 with layoutType 0 gives pageWidth 936 and pageHeight
    // 1323.5, bound as 1323 px; any other layoutType gives (1080 - 192) / 2 = 444 wide.
    pageHeight = pageWidth * 1.414f;
  }
}
