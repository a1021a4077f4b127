/*
 * Lists the Wi-Fi access points held by AppDataMgr by name, and records the one the user taps as
 * the network to set up. update rebuilds the list adapter from AppDataMgr's entries, can refresh
 * them first through updateSSIDList, and installs the tap handler. A tapped entry that matches the
 * current network, when a reachability check succeeds, only shows an already-connected message.
 * Otherwise its SSID, crypt type and capabilities are copied into the shared function data.
 */
package jp.co.lanvebex.wifisetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.lanvebex.android.qrdewifi.R;

public class ViewSSIDList extends FrameLayout {

	private AppDataMgr mAppDataMgr = null; // AppDataMgr.
	private ListView mListView = null;
	
	public ViewSSIDList(Context context,AppDataMgr appmgr) {
		super(context);
		mAppDataMgr = appmgr;
		
		setBackgroundColor(Color.WHITE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		initCtrl();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
	
	public void initCtrl(){
		
		Context con = getContext();
		
		LinearLayout linearLayout01 = new LinearLayout(con);
		linearLayout01.setBackgroundColor(Color.TRANSPARENT);
		linearLayout01.setOrientation(LinearLayout.VERTICAL); // 子Viewを縦向きに並べる設定
		linearLayout01.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		linearLayout01.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(linearLayout01);
		
		ListView sc = new ListView(con);
		sc.setBackgroundColor(Color.TRANSPARENT);
		sc.setScrollingCacheEnabled(false); 
		sc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		linearLayout01.addView(sc);
		
		mListView = sc;
		
	}
	
	/**
	 * Uses mMainActivity without a null check. The old adapter is detached before the rebuild, and
	 * the refresh runs before the count is read, so both come from the same refreshed data.
	 */
	public void update(boolean updateSSID){ // ssidlist.
		
		AppStatics.logout("update (ViewSSIDList)");
		
		if(mListView != null){
			if(mAppDataMgr != null){

				mAppDataMgr.mMainActivity.setTitle(R.string.viewtitle_ssidlist);
				
				mListView.setAdapter(null);

				if(updateSSID == true){
					mAppDataMgr.updateSSIDList();
				}
				
				int num = mAppDataMgr.getNumSSID();
				
				AppStatics.logout("getNumSSID=" + num);
				
				List<ItemBean> items = new ArrayList<ItemBean>();

				// Entries with no info or a null SSID are skipped, so list positions can differ
				// from AppDataMgr indices. Each ItemBean therefore carries its own copy of the
				// fields.
				for(int i=0;i < num;i++){
					
					WifiSetting.WifiAPInfo info = mAppDataMgr.getWifiAPInfo(i);
					if(info != null){
						if(info.mSSID != null){
							ItemBean item = new ItemBean();
							item.mSSID = info.mSSID;
							item.mType = info.mType;
							item.mCapabilities = info.mCapabilities;
							items.add(item);
						}
					}
				}
				
				ListAdapter arrayAdapter = new ListAdapter(getContext(),items);
				mListView.setAdapter(arrayAdapter);
				
				// Replaces any previous tap handler each time update runs.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
						
						ItemBean item = (ItemBean) parent.getItemAtPosition(position);
						
						if(item.mSSID != null){
							AppStatics.logout(item.mSSID);
							
							if(mAppDataMgr != null && mAppDataMgr.mMainActivity != null){
								
								boolean flagconnect = false;
								// With no current SSID, or a different one, the tapped entry is
								// always taken as the new selection.
								String currentConnectingSSID = mAppDataMgr.mWifiSetting.getCurrentSSID();
								if(currentConnectingSSID != null){
									if(currentConnectingSSID.equals(item.mSSID) == true){
										// already connected only if the internet is reachable through it
										boolean flagInternet = HttpAccess.canConnect("http://www.wifivendor.example/"); 
										if(flagInternet == true){
											flagconnect = true;
										}		
									}
								}
								
								if(flagconnect == true){
									DlgFactory.showMsgBox(mAppDataMgr.mMainActivity,"既に接続済みです",null);
								}
								else{
									// This branch only stores the selection; nothing else is
									// triggered here.
									mAppDataMgr.mFuncData.mSSID_Input = item.mSSID; 
									mAppDataMgr.mFuncData.mCryptType_Input = item.mType; 
									mAppDataMgr.mFuncData.mCapabilities_Input = item.mCapabilities; 
								}
							}
							else{
								AppStatics.logout("error");
							}
						}
					}
				});
				
			}
		}
	}
	
    /**
     * One list row. update does not set mSize, so it stays 0 and rows get the dark bold style.
     */
    public class ItemBean
    {
        public String mSSID = "";
        public String mCapabilities = "";
        public int mType = 0;
        public int mSize = 0;
    }
	
    class ListAdapter extends ArrayAdapter<ItemBean>
    {
        private TextView mTitle;
        private LayoutInflater mInflater;
        
        public ListAdapter(Context context, List<ItemBean> objects) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, objects);
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
        	
            // Reuses a recycled row view when the list supplies one, and inflates a new one only
            // otherwise.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.ssidlist, null);
            }
            
            ItemBean item = getItem(position); // positionが変わるたびに登録した順番を呼び出す
           
            if(item != null){ 
	            mTitle = (TextView)convertView.findViewById(R.id.TextView01); 
	            mTitle.setText(item.mSSID);
	            // Rows with a non-zero mSize are drawn grey in the default face; all others are
	            // dark and bold serif.
	            if(item.mSize != 0){
	            	mTitle.setTextColor(Color.rgb(177, 177, 177));
	            	mTitle.setTypeface(Typeface.DEFAULT);
	            }
	            else{
	            	mTitle.setTextColor(Color.rgb(70, 70, 70));
	            	mTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
	            }
            }
            
            return convertView;
        }
    }
    
    
}
