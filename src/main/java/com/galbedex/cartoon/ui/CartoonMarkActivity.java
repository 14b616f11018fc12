/*
 * Lists the reading bookmarks saved for one comic, and lets the user open one in the reader or
 * select and delete several. onCreate takes the comic name from the "name" extra, or from the
 * Cartoon in the optional bundle. It then loads the matching CartoonMark rows through the DAO and
 * builds the views. init must run before initView, because the adapter is built from
 * cartoonMarkList. cartoonMarkList holds the marks shown, while the adapter's bean list holds the
 * selected ones. Delete, select-all and item taps keep the two lists in step, and setCanDelete
 * enables delete only while the selection is non-empty.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonMark;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.manager.CartoonMarkManager;
import com.galbedex.cartoon.ui.util.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CartoonMarkActivity extends BaseActivity {

	// 阅读书签管理
	private TextView cartoon_name;
	private Button edit_mark;
	private Button delete_mark;

	private Button select_all_mark;
	private Button edit_success_mark;
	private ListView listView;
	private TextView no_mark_str;
	private RelativeLayout rel_beck;
	private LinearLayout edit_rel;//底部编辑

	private ArrayList<CartoonMark> cartoonMarkList;

	private String proName;//漫画名称
	private Cartoon cartoon;//漫画实体

	private ArrayList<Catalogue> catalogueList;//章节实体
	private int read_position;//记录读到第几章

	// Bundle 键
	private String BEAN = "bean";
	/**
	 * These keys are used both to read the incoming bundle and to build the bundle sent to
	 * ReadCartoonActivity.
	 */
	private String CARTOONNAME = "cartoonName";
	private String POSITION = "position";
	/**
	 * 书签通用列表适配器
	 */
	private MarkAdapter adapter;
	private CartoonMarkManager manager;
	private Dao<CartoonMark, Integer> dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_mark_layout);
		// Without the bundle, catalogueList and cartoon stay null, and marks are queried by the
		// "name" extra alone.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		proName = getIntent().getStringExtra("name");
		if (bundle != null) {
			catalogueList = (ArrayList<Catalogue>) bundle.getSerializable(BEAN);
			cartoon = (Cartoon) bundle.getSerializable(CARTOONNAME);
			// When a bundle is present it must hold a Cartoon; its name overrides the "name"
			// extra.
			proName = cartoon.getProName();
		}
		init();
		initView();
	}

	private void init() {
		try {
			dao = getHelper().getCartoonMarkDao();
			manager = FactoryManager.getCartoonMarkManager();
			// If the query throws, cartoonMarkList stays null, and setmarkMode shows the
			// empty-state text.
			cartoonMarkList = (ArrayList<CartoonMark>) manager
					.getListByproName(dao, proName);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置书签模式
	 */
	private void setmarkMode() {
		// A null list and an empty list both show the no-mark text and hide the list and the edit
		// button.
		if (cartoonMarkList != null && cartoonMarkList.size() > 0) {
			no_mark_str.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			edit_mark.setVisibility(View.VISIBLE);
		} else {
			no_mark_str.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			edit_mark.setVisibility(View.GONE);
		}

	}

	private void initView() {
		cartoon_name = (TextView) findViewById(R.id.cartoon_name);
		cartoon_name.setText(proName);
		edit_mark = (Button) findViewById(R.id.edit_mark);
		delete_mark = (Button) findViewById(R.id.delete_mark);
		// Delete stays disabled until setCanDelete sees at least one selected mark.
		delete_mark.setEnabled(false);
		select_all_mark = (Button) findViewById(R.id.select_all_mark);
		edit_success_mark = (Button) findViewById(R.id.edit_success_mark);
		edit_rel = (LinearLayout) findViewById(R.id.edit_rel);
		edit_rel.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.mark_listview);
		no_mark_str = (TextView) findViewById(R.id.no_mark_str);
		rel_beck = (RelativeLayout) findViewById(R.id.rel_beck);
		adapter = new MarkAdapter(this, cartoonMarkList);
		listView.setAdapter(adapter);
		setmarkMode();
		setLinstener();
	}

	private void setLinstener() {
		rel_beck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 编辑事件
		edit_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode swaps the title and the edit button for the bottom bar and puts the
				// adapter in delete mode.
				v.setVisibility(View.GONE);
				edit_rel.setVisibility(View.VISIBLE);
				cartoon_name.setVisibility(View.GONE);
				adapter.setDeleteMode();
			}
		});
		// 编辑成功
		edit_success_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_rel.setVisibility(View.GONE);
				edit_mark.setVisibility(View.VISIBLE);
				cartoon_name.setVisibility(View.VISIBLE);
				adapter.setDefaultMode();

			}
		});
		// 删除事件
		delete_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected marks are deleted from the database first, then the same objects
				// are removed from the shown list, matched with equals.
				manager.deleteMarks(dao, adapter.getBeanList());
				cartoonMarkList.removeAll(adapter.getBeanList());
				adapter.clear(cartoonMarkList);
				setCanDelete();
				// After the last mark is deleted, edit mode is left and the empty state is shown.
				// edit_mark is set last to GONE, so it ends hidden.
				if (cartoonMarkList != null && cartoonMarkList.size() == 0) {
					setmarkMode();
					edit_rel.setVisibility(View.GONE);
					edit_mark.setVisibility(View.VISIBLE);
					cartoon_name.setVisibility(View.VISIBLE);
					edit_mark.setVisibility(View.GONE);
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.mark_item_checkbox);
				// A visible check box means edit mode, so a tap toggles the selection; otherwise
				// the tap opens the reader.
				if (checkBox.getVisibility() == View.VISIBLE) {
					// 点击选择
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
					setCanDelete();
				} else {
					// 点击进入阅读...
					Intent intent = new Intent(CartoonMarkActivity.this,
							ReadCartoonActivity.class);
					CartoonMark mark = (CartoonMark) cartoonMarkList.get(position);
					mark.setType(0);
					// Opened from the shelf, with no bundle, the mark's chapter group and the comic
					// come from what the shelf keeps of the favourite.
					if (getIntent().getBundleExtra("bundle") == null) {
						try {
							List<CatalogueOfList> lists = FactoryManager.getCatalogueManager().getByPid(mark.getPid(), getHelper().getCatalogueOfListDao(), getHelper().getCatalogueDao());
							// The first element of getPosition's result is used as the index, in
							// lists, of the chapter group that holds the mark's pc_id; that
							// group's chapters are copied.
							catalogueList = new ArrayList<Catalogue>(lists.get(FactoryManager.getCatalogueManager().getPosition(lists, mark.getPc_id())[0]).getList());
							cartoon = FactoryManager.getCartoonManager().getFromHouse(getHelper().getHouseCartoon(), mark.getPid());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					// If no chapter matches the mark's pc_id, read_position keeps its previous
					// value, which starts at 0.
					for (int i = 0; i < catalogueList.size(); i++) {
						if (catalogueList.get(i).get_pcid()
								.equals(mark.getPc_id())) {
							read_position = i;
							break;
						}
					}
					Log.d("TAG", "得到--->" + read_position);
					Catalogue bean = new Catalogue();
					bean.set_pcid(mark.getPc_id());
					bean.set_pid(mark.getPid());
					bean.set_pctext(mark.getPageName());
					
					Bundle bundle = new Bundle();
					bundle.putInt(POSITION, read_position);
					bundle.putSerializable(CARTOONNAME, cartoon);
					bundle.putSerializable(BEAN, catalogueList);
					intent.putExtra("bundle", bundle);
					intent.putExtra("mark", mark);
					// If ReadCartoonActivity is already in the task, the activities above it are
					// closed, so no second reader is stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		// 全选事件
		select_all_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: with 5 marks and 2 selected, the loop adds the 3 missing ones, giving
				// 5. A second tap finds 5 of 5 selected and clears them all.
				if (cartoonMarkList != null && cartoonMarkList.size() != 0) {
					ArrayList<CartoonMark> markList = adapter.getBeanList();
					if (markList.isEmpty()) {
						// 全选
						for (int i = 0; i < cartoonMarkList.size(); i++) {
							markList.add(cartoonMarkList.get(i));
						}
					} else {
						if (markList.size() == cartoonMarkList.size()) {
							// 取消全选
							markList.clear();
						} else {
							// 整理成全选--->
							for (int i = 0; i < cartoonMarkList.size(); i++) {
								CartoonMark bean = cartoonMarkList.get(i);
								if (!markList.contains(bean)) {
									markList.add(cartoonMarkList.get(i));
								}
							}
						}
					}
					// The same list, edited in place, is handed back so the adapter refreshes its
					// check marks.
					adapter.setBeanList(markList);
					setCanDelete();
				} else {
					// With no marks there is nothing to select, so only a toast is shown.
					Toast.makeText(CartoonMarkActivity.this,
							R.string.no_mark, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 删除可用性
	 */
	private void setCanDelete() {
		// The delete button follows the adapter's selection after every toggle, select-all or
		// delete.
		if (adapter.getBeanList() != null && adapter.getBeanList().size() > 0) {
			delete_mark.setEnabled(true);
		} else {
			delete_mark.setEnabled(false);
		}
	}

}
