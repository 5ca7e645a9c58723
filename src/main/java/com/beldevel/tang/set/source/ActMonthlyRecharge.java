/*
 * Shows a rotating ad banner in a ViewPager, a grid of server-supplied "more" tiles, and three
 * buttons for recharge, balance query and dialing the service line. onCreateView first rebuilds
 * the banner from image addresses and a comma-separated link string cached in the "test"
 * preferences. It then starts querypic on a worker thread, which refreshes that cache and sends
 * message 2 so the handler rebuilds the banner on the main thread. geticon fills sicon on a second
 * thread and sends message 3 so seticon lays out the tiles. Auto-rotation is a runnable reposted
 * every TIME ms on LinphoneActivity's mHandler; it is cancelled in onPause and while dragging, and
 * reposted in onResume.
 */
package com.beldevel.tang.set.source;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.FragmentsAvailable;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.WebViewofguanggao;
import com.beldevel.tang.db.AsyncBitmapLoader;
import com.beldevel.tang.db.AsyncBitmapLoader.ImageCallBack;
import com.beldevel.tang.db.MoreIcon;
import com.beldevel.tang.set.HttpUtils;
import com.beldevel.tang.set.JsonParser;
import com.beldevel.tang.set.MD5;
import com.beldevel.tang.set.Misc;
import com.beldevel.tang.set.UserConfig;
import com.beldevel.ui.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMonthlyRecharge extends Fragment implements OnClickListener {

	private RelativeLayout chongzhi, chaxun, view_list,xiugai;
	private RelativeLayout setting;
	private ViewPager vp;
	private ViewGroup vg;
	private ViewPageAdapter vpadapter;
	/**
	 * One inflated page per ad. setimage clears and refills it, and it becomes the adapter's data,
	 * so its index i matches url[i] and tips[i].
	 */
	private ArrayList<View> list = new ArrayList<View>();// 轮换广告图片View数据集合
	/**
	 * Indicator dots, one per ad page at the same index; setImageBackground keeps exactly one of
	 * them focused.
	 */
	private ImageView[] tips;
	/**
	 * Delay in milliseconds between automatic page advances (4000 = 4 s), also used when rotation
	 * restarts after resume or a drag.
	 */
	private static final int TIME = 4000;
	private Runnable viewpagerRunnable;
	private View view;
	public SharedPreferences myShared;
	public SharedPreferences.Editor editor;
	public ArrayList<String> urlarray;
	private Thread mytd, mytd2;
	private Runnable myrunnable, myrunnable2;
	public LayoutInflater inflater1;
	public int size;
	public View view1 = null;
	public AsyncBitmapLoader bitmaploader;
	/**
	 * url holds the ad image addresses, cached under preference keys "2"+i; newurl is the fresh
	 * copy received in querypic.
	 */
	public String[] url, newurl;
	/**
	 * Comma-separated click targets; entry i of the split belongs to page i, and an entry
	 * containing "nullValue" means the page has no link.
	 */
	private String uri;// 要打开的网站
	/**
	 * Written by the geticon worker thread and read by seticon on the main thread only after
	 * message 3 arrives.
	 */
	private List<MoreIcon> sicon;// '更多功能'的连网数据
	private ShowMoreIcon loader;
	/**
	 * Receives messages from the worker threads so view work runs on the main thread; the isAdded
	 * check drops messages that arrive after the fragment is detached, when its views can no
	 * longer be used.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isAdded())
				return;
			if (msg.what == 2 && url.length>0) {
				setimage(uri);//设置广告
				handler.removeCallbacks(mytd);
				
			}
			if (msg.what == 3) {
				seticon(view);//设置更多功能
				// Clearing the flag lets a later onCreateView reuse sicon instead of fetching the
				// tiles again.
				LinphoneActivity.isfirst = false;
				handler.removeCallbacks(mytd2);
				
			}
			super.handleMessage(msg);
		}

	};

	

	@Override
	public void onDestroy() {
		if(mytd2!=null)
		handler.removeCallbacks(mytd2);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mytd!=null)
		handler.removeCallbacks(mytd);
		if(mytd2!=null)
		handler.removeCallbacks(mytd2);
		// Stops the rotation chain while paused; onResume posts it again.
		if (LinphoneActivity.isInstanciated())
			LinphoneActivity.instance().mHandler.removeCallbacks(viewpagerRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		// Warns early when offline; onCreateView checks again and falls back to the cached banner.
		if (!NetWorkUtils.isNetWorkAvailable(this.getActivity()))
			Toast.makeText(getActivity(), "网络连接失败,请检查你的网络设置!", Toast.LENGTH_SHORT).show();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (LinphoneActivity.isInstanciated())
			LinphoneActivity.instance().selectMenu(FragmentsAvailable.HISTORY);

		// Removing before posting keeps a single rotation chain; repeated resumes would otherwise
		// stack chains and advance pages faster than TIME.
		if (viewpagerRunnable != null && LinphoneActivity.isInstanciated()) {
			LinphoneActivity.instance().mHandler.removeCallbacks(viewpagerRunnable);
			LinphoneActivity.instance().mHandler.postDelayed(viewpagerRunnable, TIME);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int changesize(float h) {// h是你期望的float类型的高度
		float scale = getActivity().getResources().getDisplayMetrics().density;
		return (int) (h * scale + 0.5f);
	}

	public float getviewpagerheight() {
		// Banner height is 0.71 of element 1 of getpx(); for 1080 that is 766.8, truncated to 766
		// by the caller.
		return (float) (0.71 * LinphoneActivity.instance().getpx()[1]);
	}

	public void setsize(View v, int height) {
		// The cast requires v to sit in a RelativeLayout; other layout params would throw
		// ClassCastException.
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		laParams.height = height;
		v.setLayoutParams(laParams);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zc_activity_settingcontent_recharge_command, container, false);
		// Reuses the shared ShowMoreIcon instance when one exists, so an icon loader is created
		// only the first time.
		if(ShowMoreIcon.instance==null){
			loader = new ShowMoreIcon(getActivity());
		}else{
			loader = ShowMoreIcon.instance;
		}
		initView(view);
		// Cached tiles are reused only after a successful fetch has cleared isfirst; otherwise
		// they are fetched again.
		if (sicon != null && !LinphoneActivity.isfirst) {
			seticon(view);
		} else {
			geticon();
		}
		myShared = getActivity().getSharedPreferences("test",
				Context.MODE_PRIVATE);
		editor = myShared.edit();
		// inflater1 must be set, and initView must have run, before setimage, which inflates pages
		// with it and uses vp, vg and bitmaploader.
		inflater1 = inflater;//设置广告
		uri = myShared.getString("uri2", "");// 之前保存的网址
		// The cache layout is "size2" for the count, "2"+i for each image address and "uri2" for
		// the link string; a count of 3 reads keys "20", "21" and "22".
		int size = myShared.getInt("size2", 0);// 之前的广告数量
		url = new String[size];// 之前的网址数组
		for (int i = 0; i < size; i++) {
			url[i] = myShared.getString("2" + i, "");
		}
		if (url.length > 0) {
			setimage(uri);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.sp_textitem);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		init(view);
		// Offline, the cached banner is kept; online, querypic later replaces it with server data.
		if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络连接失败,请检查你的网络设置!", Toast.LENGTH_SHORT).show();
			if (url != null && uri != null) {
				setimage(uri);
			}
		} else
			querypic();
		return view;
	}

	private void initView(View view) {
		view_list = (RelativeLayout) view.findViewById(R.id.view_list);
		setsize(view_list, (int) getviewpagerheight());//设置广告
		setting = (RelativeLayout) view.findViewById(R.id.set);
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinphoneActivity.instance().changeCurrentFragment(
						FragmentsAvailable.SETTINGS, null);
			}
		});
		bitmaploader = new AsyncBitmapLoader();
		vp = (ViewPager) view.findViewById(R.id.viewpager);
		vg = (ViewGroup) view.findViewById(R.id.viewGroup);
	}

	private void initlistener() {
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			// Starts true; dragging sets it false and cancels rotation, and the next idle state
			// restarts rotation once and resets it.
			boolean isScrolled = true;

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (!isScrolled) {
						LinphoneActivity.instance().mHandler.postDelayed(
								viewpagerRunnable, TIME);
						isScrolled = true;
					}
					// vp.getAdapter().getCount() 得到数量
					if (vp.getCurrentItem() == (vp.getAdapter().getCount() - 1)
							&& !isScrolled) {
						vp.setCurrentItem(0);
					} else if (vp.getCurrentItem() == 0 && !isScrolled) {
						vp.setCurrentItem(vp.getAdapter().getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					LinphoneActivity.instance().mHandler
							.removeCallbacks(viewpagerRunnable);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Moves the focused dot to the newly shown page.
				setImageBackground(index);
			}
		});
	}

	public void setimage(String uri) {//接下来是设置广告
		try {
			// Clears the old pages and cancels the running rotation before rebuilding, because
			// initRunnable starts a new chain and two chains would double the speed.
			list.clear();
			LinphoneActivity.instance().mHandler.removeCallbacks(viewpagerRunnable);
			if (vp.getAdapter() != null) {
				vp.removeAllViews();
				vg.removeAllViews();
			}
			int i;
			for (i = 0; i < url.length; i++) {//根据广告的个数，给广告编号
				view1 = inflater1.inflate(R.layout.viewpagerimage, null);
				// The tag lets the shared click handler find which link entry belongs to this
				// page.
				view1.setTag(i);
				ImageView image = (ImageView) view1.findViewById(R.id.imageview);
				// The callback only replaces the image when a bitmap arrived, so a failed load
				// leaves the page's layout image in place.
				bitmaploader.loadBitmap(uri, getActivity(), image, url[i],
						new ImageCallBack() {
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setScaleType(ScaleType.FIT_XY);
								}
							}
						});
				view1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (!uri.split(",")[Integer.parseInt(v.getTag().toString())]
									.contains("nullValue")) {
								String url = uri.split(",")[Integer.parseInt(v.getTag().toString())];
								if (!url.startsWith("http")&&url.startsWith("www")) {
									url = "http://" + url;
								}
								if (!url.contains("nullValue")) {
									Intent intent = new Intent(getActivity(),
											WebViewofguanggao.class);
									intent.putExtra("url", url);
									System.out.println("正在打开的网站+++++" + url);
									startActivity(intent);
								}
							} else
								System.out.println("actmonthlyRecharge"
										+ uri.split(",")[Integer.parseInt(v
												.getTag().toString())]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				list.add(view1);
			}
			// Dots are 10 by 10 pixels and only the first starts focused, matching
			// setCurrentItem(0) below.
			tips = new ImageView[url.length];// 根据广告的个数，设置广告指示符
			for (i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
				imageView.setLayoutParams(layoutParams);
				tips[i] = imageView;
				// 判断显示第几张图片
				if (i == 0) // 第一张是第一个为焦点
					// 设置图片为获取焦点时的图片
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				else
					// 其他图片设置未获取焦点的图片
					tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				vg.addView(imageView);// 将其他图片加入到图片组中
			}
			// A new adapter and a new page listener are created on every rebuild.
			vpadapter = new ViewPageAdapter(list);// 设置ViewPager的适配器
			vpadapter.notifyDataSetChanged();
			vp.setAdapter(vpadapter);
			initlistener();
			vp.setCurrentItem(0);
			// Schedules the first automatic advance TIME ms after the banner is built.
			initRunnable();
		} catch (Exception e) {
		}
	}

	/*************** 设置小圆点 **********************/
	private void setImageBackground(int selectItems) {
		// Focuses only the dot at selectItems; with three dots and 1 selected they become
		// unfocused, focused, unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}





	protected void initRunnable() {//viewPager的切换
		try {
			// Each tick replaces ViewPager's private mScroller through reflection with a
			// FixedSpeedScroller of 800 ms so the automatic slide is visible; if reflection fails
			// the error is printed and the page still advances with the default scroller.
			viewpagerRunnable = new Runnable() {
				@Override
				public void run() {

					try {
						// 将Scroller的mDuration值，调大时间减缓，看到首发动画
						Field field = ViewPager.class
								.getDeclaredField("mScroller");
						field.setAccessible(true);
						FixedSpeedScroller scrol = new FixedSpeedScroller(
								vp.getContext(), new AccelerateInterpolator());
						field.set(vp, scrol);// 控制速度
						scrol.setmDuration(800);// 设置滑动的动画时间

					} catch (Exception e) {
						e.printStackTrace();
					}
					int nowIndex = vp.getCurrentItem();
					int count = vp.getAdapter().getCount();
					// Wraps to the first page: with 3 pages, index 2 gives 3 >= 3 and goes to 0,
					// while index 0 goes to 1.
					if ((nowIndex + 1) >= count) {
						vp.setCurrentItem(0);
					} else {
						vp.setCurrentItem(nowIndex + 1);
					}
					// The runnable reposts itself, so rotation continues until some caller removes
					// it from mHandler.
					if (LinphoneActivity.instance() != null) {
						LinphoneActivity.instance().mHandler.postDelayed(
								viewpagerRunnable, TIME);
					}
				}
			};
			LinphoneActivity.instance().mHandler.postDelayed(viewpagerRunnable,
					TIME);
		} catch (Exception e) {
		}
	}

	/**
	 * Dispatches the three buttons registered in init by view id.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.chonzhi_bt:
			LinphoneActivity.instance().changeCurrentFragment(//充值的代码
					FragmentsAvailable.CHARGE, null);
			break;
		case R.id.chaxun_bt:
			SettingNumQuery numquery = new SettingNumQuery();//话费查询的代码
			// Shows the balance query as an untitled dialog fragment.
			numquery.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			numquery.show(getActivity().getSupportFragmentManager(),
					"numquery");
			break;
		case R.id.xiugai_bt:
			// The toast is always shown, but the dialer only opens for a non-empty kefu;
			// ACTION_DIAL fills in the number without placing the call.
			Toast.makeText(getActivity(), "易通客服热线是 :"+LinphoneActivity.kefu, Toast.LENGTH_LONG).show();
			if (!LinphoneActivity.kefu.equals("")) { 
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + LinphoneActivity.kefu)); 
				startActivity(intent); 
			}				
			break;
		default:
			break;
		}
	}

	public void getviewsize(final View v) {
		ViewTreeObserver vto = v.getViewTreeObserver();
		// The listener removes itself on its first callback, so the size is printed once, after
		// layout has given the view nonzero dimensions.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int h = v.getHeight();
				int w = v.getWidth();
				System.out.print(h + "sb" + w);
			}
		});
	}

	/**
	 * Must run after inflation; each button routes its clicks to onClick above.
	 */
	private void init(View v) {
		chongzhi = (RelativeLayout) v.findViewById(R.id.chonzhi_bt);
		chaxun = (RelativeLayout) v.findViewById(R.id.chaxun_bt);
		xiugai = (RelativeLayout) v.findViewById(R.id.xiugai_bt);
		chongzhi.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		xiugai.setOnClickListener(this);
	}

	public void querypic() {
		myrunnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread because it performs network access. The code parameter
				// is an MD5 of uid joined with a fixed salt, and the password is encrypted by Misc
				// before sending.
				HttpUtils http = new HttpUtils();//设置广告的网络访问
				UserConfig config = UserConfig.getInstance();
				String[] keys = { "uid", "password", "code" };
				String[] values = { config.uid, Misc.cryptDataByPwd(config.pwd),
						MD5.toMD5(config.uid + "" + "YOUR_MD5_SALT") };
				String re = http.getJson("http://biz.example/adapi.php", keys,
						values, 1);
				// Mode 1 yields a map with err_code, url (the link string) and content (the image
				// address list).
				Map<Object, Object> result = new JsonParser().parserquerypic(
						re, 1);
				// The previous count is read before the loop so a change in ad count forces every
				// slot to be rewritten.
				int oldsize = myShared.getInt("size2", 0);
				if (result != null) {
					int msg = (Integer) result.get("err_code");
					uri = (String) result.get("url");
					// 提示必须在主线程中显示
					if (msg == 1)
						handler.post(new Runnable() {
							public void run() {
								if (getActivity() != null)
									Toast.makeText(getActivity(), "账号好像有问题", Toast.LENGTH_LONG).show();
							}
						});
					if (msg == 2)
						handler.post(new Runnable() {
							public void run() {
								if (getActivity() != null)
									Toast.makeText(getActivity(), "没有图片", Toast.LENGTH_LONG).show();
							}
						});
					if (msg == 0) {
						ArrayList<String> content = (ArrayList<String>) result
								.get("content");
						int newsize = content.size();
						url = new String[newsize];
						newurl = new String[newsize];
						// Writes each new address into key "2"+z when that slot is empty, differs
						// from it, or the ad count changed, and copies it into url.
						for (int z = 0; z < newsize; z++) {
							newurl[z] = content.get(z);
							String str_url = myShared.getString("2" + z, "");
							if (myShared.getString("2" + z, "").equals("")) {
								editor.putString("2" + z, newurl[z]);
								editor.commit();
							}
							if (!newurl[z].equals(myShared.getString("2" + z, ""))
									|| oldsize != newsize) {
								editor.putString("2" + z, newurl[z]);
								editor.commit();
							}
							if (!newurl[z].equals(myShared.getString("2" + z, ""))
									&& !str_url.equals("")) {
								editor.clear();
								editor.commit();

							}
							url[z] = newurl[z];
						}
						// Count and link string are saved after the loop so the next onCreateView
						// rebuilds the same banner from cache.
						editor.putInt("size2", newsize);
						editor.putString("uri2", uri);
						editor.commit();
						// Message 2 is sent only when at least one ad arrived; the handler
						// rebuilds the banner with it.
						if (url.length>0) {
							handler.sendMessage(handler.obtainMessage(2));
						}
						handler.removeCallbacks(mytd);
					}
				}
			}
		};

		mytd = new Thread(myrunnable);
		mytd.start();
	}
	
	private void geticon(){
		myrunnable2 = new Runnable() {

			@Override
			public void run() {
				HttpUtils http = new HttpUtils();//设置更多功能的网络连接
				UserConfig config = UserConfig.getInstance();
				String[] keys1 = { "uid", "password", "code" };
				String[] values1 = { config.uid, Misc.cryptDataByPwd(config.pwd),
						MD5.toMD5(config.uid + "" + "YOUR_MD5_SALT") };
				String more = http.getJson("http://biz.example/moreapi.php", keys1,
						values1, 0);
				JSONObject result;
				try {
					// sicon is replaced by an empty list before parsing, so a failed parse leaves
					// it non-null but empty and seticon draws nothing.
					sicon = new ArrayList<MoreIcon>();
					result = new JSONObject(more);
					// Each data entry needs string fields url, icon and title; a missing key
					// throws JSONException, which is printed, and no message is sent.
					int msg = result.getInt("err_code");
					JSONArray data = result.getJSONArray("data");
					if(msg==0&&data.length()>0){
						for(int i=0;i<data.length();i++){
							JSONObject content = data.getJSONObject(i);
							String url = content.getString("url");
							String icon = content.getString("icon");
							String title = content.getString("title");
							MoreIcon item = new MoreIcon();//把服务器检索到的内容，存入到一个实体类
							item.setIcon(icon);
							item.setTitle(title);
							item.setUrl(url);
							sicon.add(item);
						}
						// Message 3 goes out only when err_code is 0 and data is non-empty; the
						// handler then calls seticon on the main thread.
						handler.sendMessage(handler.obtainMessage(3));//服务器检索和其他配置都成功，就发送去处理个更多功能的UI了
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		};
		
		mytd2 = new Thread(myrunnable2);
		mytd2.start();
	}
	
	/**
	 * Lays tiles out four per row, each a quarter of getpx()[1] wide, in rows 75 dp high with a 10
	 * dp bottom margin. With 6 tiles hangshu is 1, so row 0 gets four tiles and row 1 breaks when
	 * k reaches 6 % 4 = 2; with 8 tiles the loop ends after two full rows.
	 */
	public void seticon(View v){
		if(sicon!=null&&sicon.size()>0){
			int pingmuwidth = LinphoneActivity.instance().getpx()[1];
			LinearLayout sv = (LinearLayout) v.findViewById(R.id.new_list);//加入更多功能按钮的总布局
			// Clears earlier rows so a repeated call does not duplicate tiles.
			sv.removeAllViews();
			int size = sicon.size();
			int hangshu = size / 4;//行数的确定
			for (int j = 0; j * 4 < size; j++) {
				LinearLayout row = new LinearLayout(getActivity());//行布局

				float scale = getActivity().getResources().getDisplayMetrics().density;// 得到当前
																				// 屏幕
																				// dpi
																				// 密度的
																				// 缩放
																				// 因子
				int height = (int) (75 * scale + 0.5f);//根据设计稿的参数，在对应手机渲染出相应的px
				int marginbottom = (int) (10 * scale + 0.5f);
				int tagsize1 = 4;
				int ivsize = (int) (40 * scale + 0.5f);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				lp1.gravity = Gravity.BOTTOM;
				row.setOrientation(LinearLayout.HORIZONTAL);
				lp1.bottomMargin = marginbottom;
				row.setBackgroundColor(Color.WHITE);
				for (int k = 0; k < tagsize1; k++) {
					if (j == hangshu && k == size % 4) {
						break;
					}
					if (j * tagsize1 + k >= sicon.size()) {
						return;
					}
					MoreIcon content = sicon.get(j * tagsize1 + k);
					// A null entry stops the whole layout, and the row being built is not added.
					if (content == null) {
						return;
					}
					final String icon = content.getIcon();
					final String title = content.getTitle();
					final String url1 = content.getUrl();
					LinearLayout childll = new LinearLayout(getActivity());
					childll.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(pingmuwidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.gravity = Gravity.CENTER;
					childll.setBackgroundColor(Color.WHITE);
					LinearLayout ll_icon = new LinearLayout(getActivity());
					LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
					ll_icon.setOrientation(LinearLayout.VERTICAL);
					lp3.gravity = Gravity.CENTER_VERTICAL;
					final ImageView iv = new ImageView(getActivity());
					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ivsize, ivsize);
					lp4.gravity = Gravity.CENTER;
					iv.setLayoutParams(lp4);

					// Loads the icon through the shared loader; a null bitmap falls back to the
					// creat_bt drawable.
					loader.downloadImage(icon, 
							true,
							true, 
							false, 
							new ShowMoreIcon.ImageCallback(){

								@Override
								public void onImageLoaded(Bitmap bitmap,
										String imageUrl) {
									if(bitmap!=null){
										iv.setImageBitmap(bitmap);
									}else
										iv.setImageResource(R.drawable.creat_bt);//设置读取图片失败时，用默认图片填充
								}
						
					});
					final TextView tv = new TextView(getActivity());
					LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv.setGravity(Gravity.CENTER);
					tv.setLayoutParams(lp5);
					tv.setTextSize(12);
					// State lists are matched in order, so a pressed tile shows the first color
					// and any other enabled tile the grey one.
					int[][] states = new int[2][1];
					states[0] = new int[] { android.R.attr.state_pressed };
					states[1] = new int[] { android.R.attr.state_enabled };
					int color[] = { 0xFF26EDE1, 0xFF878787 };// new color
																// value
					ColorStateList colorList = new ColorStateList(states, color);
					tv.setTextColor(colorList);
					tv.setText(title);
					ll_icon.addView(iv, lp4);
					ll_icon.addView(tv, lp5);
					childll.addView(ll_icon, lp3);
					childll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A link made only of digits, including an empty one, opens the dialer
							// with the service number kefu rather than the link; anything else
							// opens in the WebView activity.
							Pattern pattern = Pattern.compile("[0-9]*"); // 判断选择的是按钮还是网页
							if (pattern.matcher(url1).matches()) {// 当选择的是按钮时
								Bundle bundle = new Bundle();
								bundle.putString("phone", LinphoneActivity.kefu);
								LinphoneActivity.instance().changeCurrentFragment(FragmentsAvailable.DIALER, bundle);
							} else {// 当选择的是网页时
								Intent intent = new Intent(getActivity(),WebViewofguanggao.class);
								intent.putExtra("url", url1);
								startActivity(intent);
							}
						}
					});
					row.addView(childll, lp2);
				}
				sv.addView(row, lp1);
				sv.invalidateChild(row, null);
			}
		}
	}

}
