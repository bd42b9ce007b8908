/*
 * Builds an in-memory list of promoted apps and binds it to list rows. updateData checks the six
 * package constants in a fixed order and adds an entry of package, app name and promotion text
 * (read from string resources) for each package that is neither this app nor already installed, so
 * row positions follow that check order. getView reuses row views through a ViewHolder kept in the
 * view tag, picks a bundled logo with getIconId and colors both texts from the skin settings. The
 * list is filled once in the constructor; updateData can rebuild it but does not itself notify the
 * list view.
 */
package com.cyvelor.commonpro.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.commonpro.commonutils.CommonUtilities;
import com.cyvelor.commonpro.customdialog.R;
import com.cyvelor.commonpro.skins.SkinSettings;

import java.util.ArrayList;
import java.util.List;

public class AppWallAdapter extends BaseAdapter
{
	/**
	 * Row order comes from the order of the checks in updateData, not from this declaration order.
	 */
	public static final String APPS_LOCKER_PKG_NAME = "com.cyvelor.appslocker";
	public static final String VOLUME_CONTROL_PKG_NAME = "com.cyvelor.easyvolumecontrol";
	public static final String CALL_RECORDER_PKG_NAME = "com.cyvelor.voicecallrecorder";
	public static final String LOCK_SCREEN_PKG_NAME = "com.cyvelor.onetouchlocknewpro";
	public static final String SCREENSHOT_PKG_NAME = "me.vellanor.u7sgpg";
	public static final String VOICE_RECORDER_PKG_NAME = "com.cyvelor.voicerecorder";
	
    /**
     * These three references are nulled by release.
     */
    LayoutInflater mInflater;
    PackageManager mPm;
    Context mContext;

    // Key: package name
    // Pair.first = app name
    // Pair.second = promotion text
    List<Pair<String, Pair<String, String>>> mApps;

    public AppWallAdapter(Context c)
    {
    	// Must exist before updateData runs, since that method starts by clearing it.
    	mApps = new ArrayList<Pair<String, Pair<String, String>>>();
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mPm = mContext.getPackageManager();
        updateData();
    }

    public void updateData()
    {
    	// Clearing first lets repeated calls rebuild the list instead of appending duplicates.
    	mApps.clear();
    	
		// Comparing against the host's own package keeps an app from promoting itself; e.g. when
		// running as the call recorder with the volume control installed, only the other four
		// packages can appear.
		String selfPkg = mContext.getPackageName();
		
    	// Check if Apps Locker installed.
		if ( !selfPkg.equals(APPS_LOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, APPS_LOCKER_PKG_NAME) )
		{
			String appName = mContext.getResources().getString(R.string.apps_locker_app_name);
			String promotionText = mContext.getResources().getString(R.string.apps_locker_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(APPS_LOCKER_PKG_NAME, new Pair<String, String>(appName, promotionText)));
		}
    	
    	if ( !selfPkg.equals(CALL_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, CALL_RECORDER_PKG_NAME) )
    	{
	        String appName = mContext.getResources().getString(R.string.call_recorder_app_name);
	        String promotionText = mContext.getResources().getString(R.string.call_recorder_promotion_text);
	        mApps.add(new Pair<String, Pair<String, String>>(CALL_RECORDER_PKG_NAME, new Pair<String, String>(appName, promotionText)));
    	}
    	
    	if ( !selfPkg.equals(VOICE_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOICE_RECORDER_PKG_NAME) )
    	{
	        String appName = mContext.getResources().getString(R.string.voice_recorder_app_name);
	        String promotionText = mContext.getResources().getString(R.string.voice_recorder_promotion_text);
	        mApps.add(new Pair<String, Pair<String, String>>(VOICE_RECORDER_PKG_NAME, new Pair<String, String>(appName, promotionText)));
    	}
    	
    	if ( !selfPkg.equals(VOLUME_CONTROL_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOLUME_CONTROL_PKG_NAME) )
    	{
	        String appName = mContext.getResources().getString(R.string.volume_control_app_name);
	        String promotionText = mContext.getResources().getString(R.string.volume_control_promotion_text);
	        mApps.add(new Pair<String, Pair<String, String>>(VOLUME_CONTROL_PKG_NAME, new Pair<String, String>(appName, promotionText)));
    	}
    	
    	if ( !selfPkg.equals(LOCK_SCREEN_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, LOCK_SCREEN_PKG_NAME) )
    	{
	        String appName = mContext.getResources().getString(R.string.lock_screen_app_name);
	        String promotionText = mContext.getResources().getString(R.string.lock_screen_promotion_text);
	        mApps.add(new Pair<String, Pair<String, String>>(LOCK_SCREEN_PKG_NAME, new Pair<String, String>(appName, promotionText)));
    	}
    	
    	if ( !selfPkg.equals(SCREENSHOT_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, SCREENSHOT_PKG_NAME) )
    	{
	        String appName = mContext.getResources().getString(R.string.screenshot_app_name);
	        String promotionText = mContext.getResources().getString(R.string.screenshot_promotion_text);
	        mApps.add(new Pair<String, Pair<String, String>>(SCREENSHOT_PKG_NAME, new Pair<String, String>(appName, promotionText)));
    	}
    }

    
    @Override
    public int getCount()
    {
        // Zero when every promoted package was skipped, or after release.
        return mApps.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions give null instead of throwing.
        if ( position < 0 || position >= mApps.size() )
            return null;
        else
            return mApps.get(position);
    }
    
    public String getPromotePkgName(int pos)
    {
        // The Activity relies on this null for out-of-range taps to skip opening a store page.
        if ( pos < 0 || pos >= mApps.size() )
            return null;
        else
            return mApps.get(pos).first;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change whenever updateData rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if ( position < 0 || position >= mApps.size() )
            return null;

        // The outer pair's first is the package; the inner pair holds app name then promotion
        // text.
        Pair<String, Pair<String, String>> data = mApps.get(position);

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) 
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_wall_item, null);
            holder.mIcon = convertView.findViewById(R.id.app_icon);
            holder.mTitle = convertView.findViewById(R.id.app_wall_item_title);
            // The three lookups happen once per inflated row; recycled rows get them back from the
            // tag.
            holder.mPromoteText = convertView.findViewById(R.id.app_wall_promote_text);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } 
        else 
        {
            // Get the ViewHolder back to get fast access to its child views.
            holder = (ViewHolder) convertView.getTag();
        }

        String pkg = data.first;
        int iconId = getIconId(pkg);
        
        // Every field is set on each call because a recycled view still shows the previous row's
        // content.
        holder.mIcon.setImageResource(iconId);
        holder.mTitle.setText(data.second.first);
        holder.mPromoteText.setText(data.second.second);
        // The color is read on every bind, so rows bound after a skin change pick up the new
        // color.
        holder.mTitle.setTextColor(SkinSettings.getListTextColor(mContext, 2));
        holder.mPromoteText.setTextColor(SkinSettings.getListTextColor(mContext, 2));

        return convertView;
    }

    /**
     * Attached to a row view as its tag, so the cast in getView only works on views inflated here.
     */
    class ViewHolder 
    {
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mPromoteText;
    }
    
    /**
     * Afterwards getCount is 0, and updateData must not be called again because mContext is null.
     */
    public void release()
    {
    	mContext = null;
    	mPm = null;
    	mInflater = null;
    	mApps.clear();
    }
    
    /**
     * Unknown packages fall back to the call recorder logo, so the method always returns a
     * drawable id.
     */
    private int getIconId(String pkg)
    {
		int iconId;
    	if ( pkg.equals(CALL_RECORDER_PKG_NAME) )
		{
			iconId = R.drawable.call_recorder_logo;
		}
		else if ( pkg.equals(VOLUME_CONTROL_PKG_NAME) )
		{
			iconId = R.drawable.volume_control_logo;
		}
		else if ( pkg.equals(LOCK_SCREEN_PKG_NAME) )
		{
			iconId = R.drawable.lock_screen_logo;
		}
		else if ( pkg.equals(SCREENSHOT_PKG_NAME) )
		{
			iconId = R.drawable.screenshot_logo;
		}
		else if ( pkg.equals(APPS_LOCKER_PKG_NAME) )
		{
			iconId = R.drawable.apps_locker_logo;
		}
		else if ( pkg.equals(VOICE_RECORDER_PKG_NAME) )
		{
			iconId = R.drawable.voice_recorder_logo;
		}
		else
		{
			iconId = R.drawable.call_recorder_logo;
		}
		return iconId;
    }
}
