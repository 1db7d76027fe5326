/*
 * Adapts a list of Maps into match rows. Each row shows the map's "title" and "text" strings,
 * reveals a state icon only when "state" trims to "2", and forwards clicks through
 * ItemClickListener to the Effect given to setListener. refreshItems swaps in a copied list, but
 * neither it nor the constructor notifies the ListView, so the caller must request a redraw. Icon
 * sizes scale with the GameConfig screen factors.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 
 * 日赛列表适配器 
 */  
public final class HallListAdapter extends BaseAdapter {

	/**界面上下文引用*/
	private Context context;
	 
	/**
	 * Each element is a Map with "title", "text" and "state" entries. The constructor stores the
	 * caller's list itself, while refreshItems stores a copy.
	 */
	private  List items;  
	/**点击事件监听*/
	Effect listener;
	
	/**构造方法
	 * 
	 * @param c
	 * @param items
	 */
	public HallListAdapter(Context c,List items) {
	    this.context = c;  
	    this.items =items;  
	}  
	   
	/**
	 * Must be set before any row is clicked, because the click path reads this field without a
	 * null check. A later call also redirects rows that are already bound.
	 */
	public final void setListener(Effect listener) {
		this.listener = listener;
	}

	/**
	 * 修改列表数据
	 * @param newitems
	 */
	public final void refreshItems(List newitems)
	{
		if(newitems!=null) {
			DebugLog.log("refresh  list.size()="+newitems.size());
		}

		// The adapter keeps its own copy, so clearing the old one empties no caller's list.
		if(items!=null) {
			if(!items.isEmpty())
				items.clear();
			items=null;
		}
		// A null argument leaves items null, which getCount reports as zero rows.
		items=newitems==null?null:new ArrayList(newitems);
	
	}
	/** 
	 * 列表项数量 
	 * @see android.widget.Adapter#getCount() 
	 */  
	  public final int getCount() {  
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
	    HallHolder holder=null;
	    if(convertView==null) {  
			holder=new HallHolder(this);

			//适配器上下文与listitem视图构建变量
			RelativeLayout layout =null;	
			layout = (RelativeLayout)RelativeLayout.inflate(context, R.layout.daymatch_hall_list_item, null);
			//获得列表中的元素
			if(items!=null&&items.size()>0){
				DebugLog.log("position listItems.size()="+items.size());
				holder.title = (TextView)layout.findViewById(R.id.daymatch_list_item_title);
		        holder.text    = (TextView)layout.findViewById(R.id.daymatch_list_item_text);
		        holder.applyIcon   = (ImageView)layout.findViewById(R.id.daymatch_list_item_apply);
		        holder.stateIcon=(ImageView)layout.findViewById(R.id.daymatch_list_item_state);
		        // Reset to invisible on every bind, because a recycled row may still show the icon
		        // from an earlier item whose state was 2.
		        holder.stateIcon.setVisibility(ImageView.INVISIBLE);

			}
			layout.setTag(holder);
			convertView=layout;
	    	} 
	    else {  
	    	holder=new HallHolder(this);
			if(items!=null&&items.size()>0){
				DebugLog.log("position listItems.size()="+items.size());
				holder.title   = (TextView)convertView.findViewById(R.id.daymatch_list_item_title);
		        holder.text       = (TextView)convertView.findViewById(R.id.daymatch_list_item_text);
		        holder.applyIcon      = (ImageView)convertView.findViewById(R.id.daymatch_list_item_apply);
		        holder.stateIcon=(ImageView)convertView.findViewById(R.id.daymatch_list_item_state);
		        holder.stateIcon.setVisibility(ImageView.INVISIBLE);
			}
			convertView.setTag(holder);  
		}  
	    
	    //调整listitem部分视图大小
    	//按屏幕比例缩放列表图标
    	Resources resources = context.getResources();
    	RelativeLayout.LayoutParams paramItem = (RelativeLayout.LayoutParams)holder.applyIcon.getLayoutParams();
    	// Width and height scale separately: a 60 px dimension with screenScaleX 1.5 becomes 90 px
    	// wide.
    	paramItem.width = (int) (resources.getDimension(R.dimen.daymatch_listitem_width2) * GameConfig.screenScaleX);
    	paramItem.height = (int) (resources.getDimension(R.dimen.daymatch_listitem_height2) * GameConfig.screenScaleY);
    	paramItem = (RelativeLayout.LayoutParams)holder.stateIcon.getLayoutParams();
    	paramItem.width = (int) (resources.getDimension(R.dimen.daymatch_listitem_state_width) * GameConfig.screenScaleX);
    	paramItem.height = (int) (resources.getDimension(R.dimen.daymatch_listitem_state_height) * GameConfig.screenScaleY);
    	      
	    // Values are cast to String, so the map entries for title and text must be Strings.
	    holder.title.setText((String)((Map)items.get(position)).get("title") );  
	    holder.text.setText((String)((Map)items.get(position)).get("text") );  
        DebugLog.log("position="+position+" state" +((Map)items.get(position)).get("state"));

        // state may be any object, since its toString is trimmed and then compared. So " 2" and
        // Integer 2 both match, while "02" does not.
        if(((Map)items.get(position)).get("state").toString().trim().compareTo("2")==0)
        {
        	DebugLog.log("position="+position+" state" +((Map)items.get(position)).get("state")+"   进来了111");

        	holder.stateIcon.setVisibility(ImageView.VISIBLE);
        	DebugLog.log("position="+position+" state" +((Map)items.get(position)).get("state")+"   进来了222");

        }
	    //点击动作监听
	  	convertView.setOnClickListener(new ItemClickListener(this, position));
	  	return convertView;  
	  }  
}
