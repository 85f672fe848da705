/*
 * Shows a mixed list of folders, documents, title rows and a footer row, as a grid when layoutMode
 * is 0 or as a linear list when it is 1. The constructor fixes the start of today, the start of
 * yesterday, the current year and the grid cell height once. f picks a layout from the view type
 * and the current layoutMode, and stores both on the view as tags so the DocumentViewHolder
 * constructor knows which child views to look up. e then fills those views from the DocumentItem
 * at the position. It reads selectMode and selectedItems on every bind to draw the check icons.
 */
package app.pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;
import com.elnovel.beescan.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.export.FileUtils;
import model.DocumentItem;
import model.ItemClickListener;
import model.OnItemClickListener;

public final class DocumentAdapter
  extends RecyclerView.Adapter {
  public ArrayList<DocumentItem> items;
  public LayoutInflater inflater;
  public Context context;
  /**
   * Height of one grid cell, computed in the constructor; e gives two thirds of it to the cover
   * area.
   */
  public float itemHeight;
  
  public Drawable countIcon;
  /**
   * Start of today in milliseconds, local time; with yesterdayStart it decides the 今天 and 昨天
   * labels in list mode.
   */
  public long todayStart;
  public int currentYear;
  public long yesterdayStart;
  
  public DocumentAdapter(Context context) {
    this.context = context;
    items = new ArrayList();
    selectedItems = new ArrayList();
    inflater = LayoutInflater.from(context);
    
    // Zeroing every time field of the current instant gives the start of today, and the year is
    // read from that same instant.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    todayStart = calendar.getTimeInMillis();
    currentYear = calendar.get(Calendar.YEAR);
    
    // One day back from the start of today is the start of yesterday; Calendar carries the step
    // across month and year boundaries.
    calendar.add(Calendar.DATE, -1);
    yesterdayStart = calendar.getTimeInMillis();
    
    // The screen width less 48 dp, split into two columns. Example: a 1080 px screen at density 3
    // gives (1080 - 144) / 2 = 468 px per cell.
    itemHeight = (MyApplication.screenWidth - 48 * MyApplication.density) / 2;
    countIcon = context.getResources().getDrawable(R.mipmap.icon_doc_amount);
    // setCompoundDrawables draws a drawable only within its bounds, so the icon is sized once here
    // and reused for every list row.
    countIcon.setBounds(0, 0, countIcon.getIntrinsicWidth(), countIcon.getIntrinsicHeight());
  }
  
  /**
   * Copies the caller's items into the adapter's own list, so later edits to the caller's list do
   * not reach the adapter; nothing here asks the view to refresh.
   */
  public void setItems(ArrayList<DocumentItem> items) {
    this.items.clear();
    this.items.addAll(items);
  }
  
  /**
   * 0 selects the grid layouts and any other value the linear ones; onCreateViewHolder reads it
   * when building a view and onBindViewHolder reads it again when binding.
   */
  public int layoutMode = 0;
  
  public ArrayList<DocumentItem> selectedItems;
  
  /**
   * e matches items against this list with contains, so selection depends on DocumentItem
   * equality.
   */
  public void setSelectedItems(ArrayList<DocumentItem> selectedItems) {
    this.selectedItems.clear();
    this.selectedItems.addAll(selectedItems);
  }
  
  public OnItemClickListener onItemClickListener;
  public ItemClickListener onItemLongClickListener;
  /**
   * While true, document rows and all folders except the one titled 收藏 show a check icon
   * reflecting membership in selectedItems.
   */
  public boolean selectMode = false;
  
  /**
   * View types 0 and 1 share one layout chosen by layoutMode, 2 gets the title layout, and any
   * other value gets the footer layout. The type and mode are put in tags because the holder
   * constructor receives only the view.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view;
    if (viewType == 0 || viewType == 1) {
      if (layoutMode == 0) {
        view = inflater.inflate(R.layout.layout_document_grid_list, null);
      } else {
        view = inflater.inflate(R.layout.layout_document_liner_list, null);
      }
    } else if (viewType == 2) {
      view = inflater.inflate(R.layout.layout_document_title, null);
    } else {
      view = inflater.inflate(R.layout.layout_document_fooler, null);
    }
    view.setTag(R.string.tag_key_1, viewType);
    view.setTag(R.string.tag_key_2, layoutMode);
    
    return new DocumentViewHolder(view);
  }
  
  /**
   * The item's own type field is the view type passed to onCreateViewHolder, so an item's type must be 0, 1, 2 or a
   * footer value.
   */
  @Override
  public int getItemViewType(int position) {
    DocumentItem item = items.get(position);
    return item.type;
  }
  
  /**
   * Ids are plain positions, so a row's id changes whenever an item is inserted or removed ahead
   * of it.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public int getItemCount() {
    return items.size();
  }
  
  /**
   * Only the views present in the chosen layout are looked up; the fields for the other layout
   * mode stay null. onBindViewHolder must branch on layoutMode the same way before touching them.
   */
  public class DocumentViewHolder
    extends RecyclerView.ViewHolder {
    public RoundImageView coverView;
    public ImageView folderIcon;
    public LinearLayout parentLayout;
    public TextView titleView;
    public ImageView checkIcon;
    public RelativeLayout topContent;
    public RelativeLayout parentRelative;
    public TextView dataView;
    
    public DocumentViewHolder(View view) {
      super(view);
      final int viewType = (Integer)view.getTag(R.string.tag_key_1);
      final int layoutMode = (Integer)view.getTag(R.string.tag_key_2);
      
      titleView = view.findViewById(R.id.title_tv);
      if (viewType == 0 || viewType == 1) {
        coverView = view.findViewById(R.id.cover_iv);
        folderIcon = view.findViewById(R.id.folder_iv);
        titleView = view.findViewById(R.id.title_tv);
        checkIcon = view.findViewById(R.id.chose_iv);
        if (layoutMode == 0) {
          topContent = view.findViewById(R.id.top_content);
          parentLayout = view.findViewById(R.id.parent_ll);
        } else {
          dataView = view.findViewById(R.id.data_tv);
          parentRelative = view.findViewById(R.id.parent_rl);
        }
      }
    }
  }
  
  /**
   * Sets click handlers and sizing for folders and documents, then fills type-specific content,
   * and finally sets the title for every type. Grid rows use topContent and parentLayout; list
   * rows use parentRelative and dataView.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    DocumentViewHolder holder = (DocumentViewHolder)viewHolder;
    DocumentItem item = items.get(position);
    String title = item.name;
    final int type = item.type;
    
    // type 0 is a folder, type 1 a document
    if (type == 0 || type == 1) {
      if (layoutMode == 0) {
        int bg = type == 1 ? R.drawable.doc_bg : R.drawable.folder_bg;
        holder.topContent.setBackground(context.getResources().getDrawable(bg));
        android.view.ViewGroup.LayoutParams p = holder.topContent.getLayoutParams();
        // Example: a 468 px cell gives the cover area (int)(468 * 2 / 3) = 312 px.
        p.height = (int)(itemHeight * 2 / 3f);
        holder.topContent.setLayoutParams(p);
        
        // The position tag is rewritten on every bind because a holder is reused for other
        // positions.
        holder.parentLayout.setTag(position);
        holder.parentLayout.setOnClickListener(new ActionClickListener(0, this, holder));
        holder.parentLayout.setOnLongClickListener(
            new ItemLongClickListener(this, holder, 0));
      } else {
        holder.parentRelative.setTag(position);
        holder.parentRelative.setOnClickListener(
            new PositionClickListener(this, position, holder, 0));
        holder.parentRelative.setOnLongClickListener(
            new ItemLongClickListener(this, holder, 1));
      }
    }
    
    Log.e("data typr", type + "   ");
    
    if (type == 0) {
      int f_count = item.folderCount;
      int d_count = item.fileCount;
      // In select mode the 收藏 folder shows no check icon and a gray title, while other folders
      // show a checked or unchecked icon.
      if (selectMode) {
        if ("收藏".equals(title)) {
          holder.checkIcon.setVisibility(View.GONE);
          holder.titleView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
        } else {
          holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
          
          holder.checkIcon.setVisibility(View.VISIBLE);
          if (selectedItems.contains(item)) {
            holder.checkIcon.setImageResource(R.mipmap.icon_chose_sel);
          } else {
            holder.checkIcon.setImageResource(R.mipmap.icon_chose);
          }
        }
      } else {
        // Outside select mode every folder title gets its normal color, since a reused holder may
        // still carry the gray set in select mode.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
        holder.checkIcon.setVisibility(View.GONE);
      }
      
      // Folders swap the cover for an icon: a star for 收藏, the empty folder when both counts are
      // zero or below, otherwise the normal folder.
      holder.coverView.setVisibility(View.GONE);
      holder.folderIcon.setVisibility(View.VISIBLE);
      holder.titleView.setText(title);
      if ("收藏".equals(title)) {
        holder.folderIcon.setImageResource(R.mipmap.folder_star);
      } else if (d_count + f_count <= 0) {
        holder.folderIcon.setImageResource(R.mipmap.folder_empty);
      } else {
        holder.folderIcon.setImageResource(R.mipmap.folder_normal);
      }
      
      // Example: f_count 2 and d_count 3 give 2个文件夹和3个文档, f_count 0 and d_count 3 give 3个文档, and
      // both zero hide the line.
      if (layoutMode == 1) {
        String temp = "";
        if (f_count > 0) {
          temp = f_count + "个文件夹";
          if (d_count > 0) {
            temp = temp + "和" + d_count + "个文档";
          }
        } else if (d_count > 0) {
          temp = d_count + "个文档";
          
        }
        if (f_count <= 0 && d_count <= 0) {
          holder.dataView.setVisibility(View.GONE);
        } else {
          holder.dataView.setVisibility(View.VISIBLE);
          holder.dataView.setText(temp);
          // Folder rows show the count text without the document count icon.
          holder.dataView.setCompoundDrawables(null, null, null, null);
        }
      }
      
    } else if (type == 1) {
      holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
      int d_count = item.fileCount;
      if (selectMode) {
        holder.checkIcon.setVisibility(View.VISIBLE);
        if (selectedItems.contains(item)) {
          holder.checkIcon.setImageResource(R.mipmap.icon_chose_sel);
        } else {
          holder.checkIcon.setImageResource(R.mipmap.icon_chose);
        }
      } else {
        holder.checkIcon.setVisibility(View.GONE);
      }
      // A document with pages shows its thumbnail, or a blank cover while thumbnail is null; one
      // with none shows the empty-document icon instead.
      if (d_count > 0) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.folderIcon.setVisibility(View.GONE);
        
        if (item.cover != null) {
          holder.coverView.setImageBitmap(item.cover);
        } else {
          holder.coverView.setImageBitmap(null);
        }
      } else {
        holder.coverView.setVisibility(View.GONE);
        holder.folderIcon.setVisibility(View.VISIBLE);
        holder.folderIcon.setImageResource(R.mipmap.icon_doc_empty);
      }
      
      // The later of creation and modification time is shown, labelled 添加 or 修改 to match.
      if (layoutMode == 1) {
        String action = "添加";
        long createTime = item.createAt;
        long modifyTime = item.updateAt;
        
        if (createTime < modifyTime) {
          action = "修改";
          createTime = modifyTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        String time;
        //获取当前天时间
        long todayStartMillis = todayStart;
        // Today covers the 24 hours from todayStart, and yesterday runs from yesterdayStart up to
        // todayStart. Other times in the current year use M月d日 HH:mm, and earlier years go to
        // FileUtils.formatDateMinute.
        if (createTime >= todayStartMillis
            && createTime < todayStartMillis + 24 * 60 * 60 * 1000l) {
          time = "今天 " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(createTime));
        } else if (createTime >= yesterdayStart
            && createTime < todayStartMillis) {
          time = "昨天 " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(createTime));
        } else {
          if (currentYear == year) {
            time = new SimpleDateFormat("M月d日 HH:mm", Locale.ENGLISH)
                .format(new Date(createTime));
          } else {
            time = FileUtils.formatDateMinute(createTime);
          }
        }
        
        holder.dataView.setVisibility(View.VISIBLE);
        // Example: 3 pages last edited yesterday at 18:05 give 3 · 昨天 18:05 修改, with countIcon
        // drawn on the left.
        holder.dataView.setText(
            d_count + " · " + time + " " + action
        );
        holder.dataView.setCompoundDrawables(countIcon, null, null, null);
      }
    } else {
      // Title and footer rows only get their text color reset here; the shared setText below gives
      // them their text.
      holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
    }
    
    // Runs for every type, so title and footer rows get their text here too.
    holder.titleView.setText(title);
  }
}
