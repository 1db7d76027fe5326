/*
 * Shows a list of sign-up option strings as rows with a check icon. The row at selectedIndex gets
 * the checked drawable and every other row the unchecked one. The ListView calls getCount and
 * getView, and getView binds a fresh ApplyHolder to each row, sets its icon and label, and scales
 * the icon by the GameConfig screen factors. The caller's list is stored by reference.
 */
package app.daymatch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.DebugLog;
import app.core.GameConfig;

import com.norvelix.R;

import java.util.List;

/** 
 * 日赛报名选项列表适配器 
 */  
public final class ApplyListAdapter extends BaseAdapter {
	/**界面上下文引用*/
	private Context context;
	 
	/**
	 * Elements must be Strings, because getView casts each one for logging and for the label.
	 */
	private  List items; /**<报名选项文字列表*/

	/**
	 * Zero-based row index that is drawn as checked; it defaults to the first row.
	 */
	private int selectedIndex= 0;
	  
	/**构造方法
	 * 
	 * @param c
	 * @param items
	 */
	public ApplyListAdapter(Context c,List items) {  
	    this.context = c;  
	    this.items =items;  
	    
	}  

	/**
	 * Only stores the index. Rows change their icon the next time getView runs, so the caller must
	 * refresh the list.
	 */
	public final void setSelectedIndex(int index){
		this.selectedIndex = index;
	}
	/** 
	 * 列表项数量 
	 * @see android.widget.Adapter#getCount() 
	 */  
	  public final int getCount() {  
	    // A null list counts as empty, so the ListView shows no rows.
	    return (items==null)?0:items.size();
	  }  
	   
	  /** 
	   * 列表项 
	   * @see android.widget.Adapter#getItem(int) 
	   */  
	  public final Object getItem(int position) {  
	    return null;  
	  }  
	  
	  /** 
	   * 列表项id 
	   * @see android.widget.Adapter#getItemId(int) 
	   */  
	  public final long getItemId(int position) {  
	    return 0;  
	  } 
	  
	 
	  /** 
	   * 每个列表项显示的视图 
	   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) 
	   */  
	  public final View getView(int position, View convertView, ViewGroup parent) {

	    //convertView为null的时候初始化convertView。  
	    ApplyHolder holder=null;
	    if(convertView==null) {  
	    	// A new holder is built on every call, even for recycled views, so the tag already on
	    	// a view is never read back.
	    	holder=new ApplyHolder(this);
	    	//适配器上下文与listitem视图构建变量
			RelativeLayout layout =null;	 
			layout = (RelativeLayout)RelativeLayout.inflate(context, R.layout.daymatch_apply_list, null);
			//获得列表中的元素
			if(items!=null&&items.size()>0){
				DebugLog.log("convertView == null "+items.size());
				holder.icon = (ImageView)layout.findViewById(R.id.daymatch_check1);
				holder.label= (TextView)layout.findViewById(R.id.daymatch_checktxt1);
	        	DebugLog.log("position="+position+" state=" +(String)items.get(position));

	        	// Example: with selectedIndex 0, row 0 shows the checked drawable and rows 1 and 2
	        	// show the unchecked one.
	        	if(position==selectedIndex)
	        		holder.icon.setBackgroundResource(R.drawable.g); // 选中项图标
	        	else
	        		holder.icon.setBackgroundResource(R.drawable.gzk); // 未选中项图标

			}
			layout.setTag(holder);
			convertView=layout;
	    }else {  
	    	holder=new ApplyHolder(this);
			if(items!=null&&items.size()>0){
				DebugLog.log("convertView != null"+items.size());
				holder.icon   = (ImageView)convertView.findViewById(R.id.daymatch_check1);
				holder.label       = (TextView)convertView.findViewById(R.id.daymatch_checktxt1);
	        	if(position==selectedIndex)
	        		holder.icon.setBackgroundResource(R.drawable.g); // 选中项图标
	        	else
	        		holder.icon.setBackgroundResource(R.drawable.gzk); // 未选中项图标

			}
			convertView.setTag(holder);
	    }
	    
	    //调整listitem部分视图大小
    	//按屏幕比例缩放勾选图标
    	Resources resources = context.getResources();

    	RelativeLayout.LayoutParams paramStart = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
    	// Pixel size is the dimension resource times the scale factor, truncated: 33 px at scale
    	// 1.5 gives 49.5, stored as 49.
    	paramStart.width = (int) (resources.getDimension(R.dimen.daymatch_check1_width) * GameConfig.screenScaleX);
    	paramStart.height = (int) (resources.getDimension(R.dimen.daymatch_check1_height) * GameConfig.screenScaleY);
 	    holder.label.setText((String)items.get(position));
	    return convertView;  
	
	    
	  }  

}
