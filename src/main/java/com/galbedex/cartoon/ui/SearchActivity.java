/*
 * Builds a search screen whose fragment loads a list of cartoon types over HTTP into a grid and
 * offers keyword suggestions as the user types. Network replies arrive in two
 * AsyncHttpResponseHandler fields and are turned into UI work through one Handler keyed by message
 * codes: 0 binds the types, 1 stops the loading state, and 2 syncs the search button's clickable
 * state with the edit text. Picking a suggestion, pressing the search button or using the
 * keyboard's search action opens SearchResultActivity with a "term" extra. Tapping a grid cell
 * opens TypeSearchActivity with that type's id and text. The shared isChange and counts fields
 * stop a picked suggestion's setText from firing another suggestion request.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonType;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.KeyAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;
import com.galbedex.cartoon.util.BearException;

import java.util.List;

public class SearchActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// A fragment is added only when none is attached yet, since after a configuration change
		// the FragmentManager restores the old one and adding again would stack two.
		if (fm.findFragmentById(android.R.id.content) == null) {
			SearchFragment ft = new SearchFragment();
			fm.beginTransaction()
					.add(android.R.id.content, ft).commit();
		}
	}

	public static class SearchFragment extends AbsListViewBaseFragment{

		int mNum;

		EditText termEdit;
		private Button netBtn;
		private GridView typeGrid;
		List<CartoonType> types;
		Button searchBtn;
		SearchTypeAdapter adapter;
		LinearLayout netLinear;
		TextView netText;
		
		// Keyword suggestion controls
		ImageView clearImg;
		CornerListView keyList;
		KeyAdapter keyadapter;
		boolean isChange = false;
		
		/**
		 * Stores num in the arguments bundle, which onCreate reads back into mNum.
		 */
		static SearchFragment newInstance(int num) {
			SearchFragment f = new SearchFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The activity builds the fragment with the plain constructor, so there the arguments
			// are null and mNum becomes 1.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			initImageLoader();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.search, null);

			termEdit = (EditText) v.findViewById(R.id.search_cartoon_edit);

			searchBtn = (Button) v.findViewById(R.id.search_btn);
			// Code 2 runs after the views exist; with a freshly inflated empty box it leaves the
			// search button not clickable.
			handler.sendEmptyMessage(2);

			typeGrid = (GridView) v.findViewById(R.id.search_type_grid);
			adapter = new SearchTypeAdapter();
			typeGrid.setAdapter(adapter);

			netLinear = (LinearLayout) v.findViewById(R.id.net_linear);
			netText = (TextView) v.findViewById(R.id.nettoast_txt);
			netBtn = (Button) v.findViewById(R.id.stormingback_btn);
			
			clearImg = (ImageView) v.findViewById(R.id.clear_img);
			
			keyList = (CornerListView) v.findViewById(R.id.key_list);
			keyadapter = new KeyAdapter(getActivity());
			keyList.setAdapter(keyadapter);
			
			getData();

			setListener();
			
			
			return v;
		}

		
		
		
		/**
		 * Loads the cartoon type list, or shows the cached one.
		 */
		final void getData() {
			// Every outcome below ends in message 1, which calls stopLoad, whether it comes from
			// the cached path, a parse, or a failure.
			startLoad();

			// types stays null until a reply parses, so a retry refetches, while a later
			// onCreateView reuses the loaded list without a request.
			if (types == null) {
				FactoryManager.getCartoonTypeManager().GetProClassList(asyncHttp);
			} else {
				handler.sendEmptyMessage(0);
			}
			
		}
		
		AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(String content) {
				// A null reply, or one HasDatas rejects, is handled like a failed parse and only
				// stops the loading state.
				if(content != null && HasDatas(content)){
					try {
						types = FactoryManager.getFromJson().fromJson(content,"CartoonType");
						if(types != null){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (BearException e) {
						showErrorMsg(e);
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}else{
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.sendEmptyMessage(1);
				// Only a failure whose content equals this fixed message shows the retry panel;
				// any other failure just stops loading.
				if(content != null && content.equals("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519,\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc!")){
					netLinear.setVisibility(View.VISIBLE);
					netText.setText(getString(R.string.type_net_toast));
				}
			
			}
			
		};
		
		
		/**
		 * Code 0 binds data, 1 stops loading, 2 sets search button clickability; returning false
		 * lets the Handler's own handleMessage run too.
		 */
		Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0){
					// Code 0 queues code 1 first, so loading stops right after the grid receives
					// the list.
					handler.sendEmptyMessage(1);
					adapter.setTypeList(types);
					adapter.notifyDataSetChanged();
					
				}else if(msg.what == 1){
					stopLoad();
				}else if(msg.what == 2){
					// Text is trimmed first, so "  " has length 0 and leaves the button not
					// clickable.
					if (termEdit != null && termEdit.getText().toString().trim().length() > 0) {
						searchBtn.setClickable(true);
					} else {
						searchBtn.setClickable(false);
					}
				}
				return false;
			}
		});
		
	
		
		/**
		 * counts holds the length of the last picked suggestion; selectStr holds the last text
		 * sent for suggestions and is handed to KeyAdapter with the results.
		 */
		int counts = 0;
		String selectStr = null;
		
		/**
		 * Registers the view listeners.
		 */
		private void setListener() {
			termEdit.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the search action is handled; returning false still lets the editor's
					// default action handling run.
					switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						String term = termEdit.getText().toString().trim();
						if (term != null && term.length() > 0) {
							keyList.setVisibility(View.GONE);
							Intent intent = new Intent(getActivity(),
									SearchResultActivity.class);
							intent.putExtra("term", term);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							showErrorMsg("\u8bf7\u8f93\u5165\u6f2b\u753b\u540d\u6216\u8005\u4f5c\u8005\uff01");
						}

						break;

					default:
						break;
					}

					return false;
				}

			});

			/**
			 * Moves the cursor to the end of the text on touch.
			 */
			termEdit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					String string = termEdit.getText().toString().trim();
					if (string != null && string.length() > 0) {
						// The cursor goes after the trimmed text; returning false lets the touch
						// go on to focus the box as usual.
						termEdit.setSelection(string.length());
					}

					return false;
				}
			});
			
			/**
			 * Requests keyword suggestions for the KeyAdapter as the text changes.
			 */
			termEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Non-empty text shows the clear icon and enables the button only if something
					// remains after trimming.
					if(s.length() > 0){
						searchBtn.setClickable(s.toString().trim().length() > 0);
						clearImg.setVisibility(View.VISIBLE);
						// Trace: picking "abc" sets counts to 3 and isChange to true, so the
						// setText change of length 3 sends no request; typing a fourth character
						// makes length 4 differ from 3, clears isChange and requests resume.
						if(s.length() != counts){
							isChange = false;
						}
						if(!isChange){
							selectStr = s.toString();
							// Each qualifying change sends its own request; replies land in the
							// async handler below.
							FactoryManager.getPostObject().SearchAsynRequestByKey(s.toString(),async);
						}
					}else{
						// Empty text hides the suggestion list as well as the clear icon.
						keyList.setVisibility(View.GONE);
						searchBtn.setClickable(false);
						clearImg.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			/**
			 * The back key clears the entered text first.
			 */
			termEdit.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// While text remains, back clears it and the true return consumes the key, so
					// back leaves the screen only once the box is blank.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						String term = termEdit.getText().toString().trim();
						if (term != null && term.length() > 0) {
							termEdit.setText(null);
							return true;
						}
					}
					return false;
				}
			});

			// The term is not checked here; blank searches are kept out by the clickable state
			// that message 2 and the text watcher maintain.
			searchBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					keyList.setVisibility(View.GONE);
					String term = termEdit.getText().toString().trim();
					Intent intent = new Intent(getActivity(),
							SearchResultActivity.class);
					intent.putExtra("term", term);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			netBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Since a failed load leaves types null, getData sends a new request instead
					// of using the cache.
					netLinear.setVisibility(View.GONE);
					getData();
				}
			});

			typeGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(getActivity(),TypeSearchActivity.class);
					// arg2 indexes types directly, the same list bound to the grid adapter by
					// message 0.
					intent.putExtra("columnid", types.get(arg2).getCid());
					intent.putExtra("columnText", types.get(arg2).getColumnText());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

			});
			clearImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					termEdit.setText("");
					clearImg.setVisibility(View.GONE);
					// Message 2 recomputes clickability from the now empty box, disabling the
					// button.
					handler.sendEmptyMessage(2);
				}
			});
			/**
			 * Suggestion list listener.
			 */
			keyList.setOnItemClickListener(new ListOnItem());
		}
		
		
		
		/**
		 * Puts the picked suggestion into the edit box and opens its search result.
		 */
		private class ListOnItem implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				keyList.setVisibility(View.GONE);
				// isChange and counts are set before setText so the text watcher skips the request
				// this change would fire.
				isChange = true;
				String[] keys = keyadapter.getKeys();
				counts = keys[arg2].length();
				termEdit.setText(keys[arg2]);
				Intent intent = new Intent(getActivity(),
						SearchResultActivity.class);
				intent.putExtra("term", keys[arg2]);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
		}
		/**
		 * Receives keyword suggestions for the typed text.
		 */
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(String content) {
				if (content != null && HasDatas(content)) {
					keyList.setVisibility(View.VISIBLE);
					// The reply is a comma-separated list; "a,b" becomes two suggestions, "a" and
					// "b".
					String[] strs = content.split(",");
					keyadapter.setKeys(strs);
					keyadapter.setSelectStr(selectStr);
					keyadapter.notifyDataSetChanged();
				}else{
					keyList.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				keyList.setVisibility(View.GONE);
			}

		};

		/**
		 * Adapter for the cartoon type grid.
		 */
		class SearchTypeAdapter extends BaseAdapter {

			private LayoutInflater inflater;
			private List<CartoonType> typeList;
			/**
			 * One holder field is shared and reassigned on each getView call, so it only ever
			 * refers to the view being built.
			 */
			private ViewHolder holder;
			
			public SearchTypeAdapter() {
				inflater = LayoutInflater
						.from(getActivity());
			}

			public List<CartoonType> getTypeList() {
				return typeList;
			}

			public void setTypeList(List<CartoonType> typeList) {
				this.typeList = typeList;
			}

			@Override
			public int getCount() {
				return typeList != null ? typeList.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than the CartoonType; callers read types by
				// index instead.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.search_item, null);
					holder = new ViewHolder();
					holder.itemImg = (ImageView) convertView
							.findViewById(R.id.type_item_img);
					holder.itemText = (TextView) convertView
							.findViewById(R.id.type_item_txt);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// typeList is non-null here because getCount returns 0 for a null list.
				CartoonType type = typeList.get(position);
				if(type != null){
					// The page URL is relative and is appended to
					// Configuration.GET_URL_BASC_MEDIA; when it is missing, the drawable is
					// cleared so a recycled cell does not keep an old image, and the default icon
					// is shown.
					if(type.getPageUrl() != null && type.getPageUrl().length() > 0)
					imageLoader.displayImage(
							Configuration.GET_URL_BASC_MEDIA + type.getPageUrl(), holder.itemImg, options);
					else {
						holder.itemImg.setImageDrawable(null);
						holder.itemImg.setBackgroundResource(R.drawable.default_icon);
					}
					if(type.getColumnText() != null)
					holder.itemText.setText(type.getColumnText());
				}
				
				return convertView;
			}

		}

		/**
		 * Holds the views of a grid item.
		 */
		class ViewHolder {
			ImageView itemImg;
			TextView itemText;
		}

	}
}
