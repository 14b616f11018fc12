/*
 * Shows the per-chapter download state of one comic, whose id arrives as the "PID" extra, and lets
 * the user start or pause each chapter through a bound DownService. onCreate binds the service,
 * opens the DAOs and runs a grouped raw query over CartoonDownload rows into downInfos, which
 * DownListAdapter renders. Toggling a row's button posts message 1 or 2 to the shared handler,
 * which calls the service and re-queries the list. The same handler is given to the service, and
 * code 4096 re-queries the list. Tapping a finished chapter either opens the reader from local
 * data when offline, or chains two network requests through the async callback (catalogue, then
 * product info) before message 4 opens the reader at that chapter.
 */
package com.galbedex.cartoon.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.dao.bean.Downloadinfo;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseActivity;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * 下载专题
 */
public class DownloadListActivity extends BaseActivity {

    private ImageView imgBack;
    private Button btnEdit, btnChapter, btnSelAll, btnDel, btnCom;
    private TextView txtControInfo;
    private ListView list;
    private DownloadListActivity.DownListAdapter adapter;

    /**
     * Comic id from the "PID" extra, -1 when absent; used in the SQL filter, the detail screen,
     * local lookups and the product request.
     */
    int pid;
    // 标题说明
    String proName;

    // 下载作品信息
    private List<Downloadinfo> downInfos;

    /**
     * Filled either from the local house table on an offline tap or from the product response;
     * case 4 of the handler reads its chapter list.
     */
    private Cartoon cartoon;

    /**
     * Grouped chapter lists from getListData; getPosition picks a group index and a position
     * inside that group.
     */
    private List<CatalogueOfList> catalogueOfLists;

    // 下载章节dao
    private Dao<CartoonDownload, Integer> downDao;

    // 漫画信息dao
    private Dao<HouseCartoon, Integer> houseDao;
    // 是否获取目录
    private boolean isGetCatagory = false;
    // 是否获取漫画信息
    private boolean isGetPro = false;
    // 要阅读的章节id
    private int zjId;

    // 是否从我的漫画里面点进来的
    boolean isFromMyCartooon;

    /**
     * Static, so it is shared by every instance of this activity; it stays null until
     * onServiceConnected runs, and DownRun and DownPause skip the call while it is null.
     */
    private static DownService downService = null;

    /**
     * Parsed from the catalogue response and passed to getListData when message 4 builds the
     * chapter groups.
     */
    private List<CatalogueType> types;

    /**
     * Set from get_small_bit_size of the chapter being opened and passed to the reader as
     * "judgeHasPD".
     */
    boolean judgeHasPD = false;

    /**
     * Set in onDestroy so the handler drops messages that arrive after the activity is gone.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadlist);

        // Binding is asynchronous, so a toggle made before onServiceConnected finds downService
        // null and is not sent to the service.
        bindService();
        pid = getIntent().getIntExtra("PID", -1);
        proName = getIntent().getStringExtra("ProName");

        imgBack = (ImageView) findViewById(R.id.Back);
        txtControInfo = (TextView) findViewById(R.id.down_Contro_Info);

        btnEdit = (Button) findViewById(R.id.downlist_Edit);
        btnChapter = (Button) findViewById(R.id.downlist_Chapter);
        btnSelAll = (Button) findViewById(R.id.downlist_SelAll);
        btnDel = (Button) findViewById(R.id.downlist_Del);
        btnCom = (Button) findViewById(R.id.downlist_ComBtn);
        list = (ListView) findViewById(R.id.downlist_list);

        txtControInfo.setText(proName);

        downInfos = new ArrayList<Downloadinfo>();

        // getDao must run before getDownInfo because the query uses downDao, and ReButten needs
        // downInfos already filled.
        getDao();
        getDownInfo();
        ReButten();
        adapter = new DownListAdapter(this);
        // The adapter keeps this list reference; getDownInfo later replaces downInfos with a new
        // list, which is why ReListView calls setList again.
        adapter.setList(downInfos);
        // Toggle listeners in each row post their start or pause messages to this handler.
        adapter.setHandler(handler);
        list.setAdapter(adapter);
        setListener();

    }



    @Override
    protected void onDestroy() {
        destroyed = true;
        // Unbinds the connection registered in onCreate, whether or not it was ever received.
        unBind();
        super.onDestroy();
    }

    private void setListener() {
        imgBack.setOnClickListener(new LinearOnClick());
        btnChapter.setOnClickListener(new LinearOnClick());
        btnEdit.setOnClickListener(new LinearOnClick());
        btnCom.setOnClickListener(new LinearOnClick());
        btnDel.setOnClickListener(new LinearOnClick());
        btnSelAll.setOnClickListener(new LinearOnClick());
        // Opening a chapter is handled by the click listener that getView sets on each row's info
        // box.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
    }

    /**
     * One listener type serves every button and dispatches on the view id; only Back and Chapter
     * have cases, and the other buttons fall to default.
     */
    private class LinearOnClick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.Back:
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    break;
                // Opens the comic's detail screen, passing the same id under the key "proid".
                case R.id.downlist_Chapter:

                    Intent intent = new Intent(DownloadListActivity.this, CartoonDetailsActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("proid", pid);

                    intent.putExtras(bundle2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * With no rows, all five buttons are hidden. With rows, the buttons are reset only when Edit
     * is already hidden, leaving just the chapter button visible; if Edit is visible nothing
     * changes.
     */
    private void ReButten() {
        if (downInfos.size() <= 0) {
            this.btnCom.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
            this.btnSelAll.setVisibility(View.GONE);
            this.btnChapter.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
        } else if (btnEdit.getVisibility() == View.GONE) {
            this.btnCom.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
            this.btnSelAll.setVisibility(View.GONE);
            this.btnChapter.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.GONE);
        }
    }

    public class DownListAdapter extends BaseAdapter {

        private Context context;
        private List<Downloadinfo> list;
        private LayoutInflater inflater;
        private Handler mHandler;
        /**
         * These view fields are reassigned on every getView call, so they only describe the row
         * currently being built.
         */
        private TextView txtChapter, txtProgText;
        private ProgressBar prog;
        private CheckBox cboxBtn, cboxSel;

        public DownListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public List<Downloadinfo> getList() {
            return list;
        }

        public void setList(List<Downloadinfo> list) {
            this.list = list;
        }

        public void setHandler(Handler h) {
            mHandler = h;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself as an Integer, not the Downloadinfo at that position.
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each row
            // starts with fresh check states and no listeners.
            convertView = inflater.inflate(R.layout.downloadlist_item, null);
            RelativeLayout relative = (RelativeLayout) convertView
                    .findViewById(R.id.downlist_item_InfoBox);
            txtChapter = (TextView) convertView
                    .findViewById(R.id.downlist_item_Chapter);
            txtProgText = (TextView) convertView
                    .findViewById(R.id.downlist_item_ProgText);
            prog = (ProgressBar) convertView
                    .findViewById(R.id.downlist_item_Prog);
            cboxBtn = (CheckBox) convertView.findViewById(R.id.downlist_item_Btn);
            cboxSel = (CheckBox) convertView.findViewById(R.id.downlist_item_Sel);

            txtChapter.setText(list.get(position).getPcText());

            // The selection box is always hidden; cboxBtn serves as the row's start/pause toggle.
            cboxSel.setVisibility(View.GONE);

            cboxBtn.setVisibility(View.VISIBLE);

            int downColumn = list.get(position).getDownColumn();
            int sizeColumn = list.get(position).getSizeColumn();

            int downBy = list.get(position).getDownBy();
            int mSize = list.get(position).getSize();

            int mType = list.get(position).getType();

            String progTxt = "";
            String progStr = "";

            // Rows are counted when a chapter has several download rows: with 3 of 5 finished, max
            // is 5, progress is 3 and the text starts "3/5 ". Otherwise byte totals are used, and
            // with no size the bar shows 0 and the text has no prefix.
            if (sizeColumn > 1) {
                prog.setMax(sizeColumn);
                prog.setProgress(downColumn);
                progStr = String.valueOf(downColumn) + "/"
                        + String.valueOf(sizeColumn) + " ";
            } else if (mSize > 0) {
                DecimalFormat df = new DecimalFormat("#.##");

                // The long cast keeps downBy * 100 from overflowing int once downBy passes about
                // 21 million bytes. Example: downBy 1572864 and mSize 3145728 give 50 and the text
                // "1.5M/3M ".
                int ress = (int) ((long) downBy * 100 / mSize);
                double downM = downBy / 1024.0 / 1024.0;
                double sizeM = mSize / 1024.0 / 1024.0;
                prog.setMax(100);
                prog.setProgress(ress);

                progStr = String.valueOf(df.format(downM)) + "M/"
                        + df.format(sizeM) + "M ";
            } else {
                prog.setMax(100);
                prog.setProgress(0);
            }

            // 下载状态：-1 下载中，0 等待中，1 暂停中，15 下载失败，16 已完成
            switch (mType) {
                case 0:
                    cboxBtn.setEnabled(false);
                    cboxBtn.setChecked(false);
                    progTxt = progStr + "等待中";
                    prog.setProgressDrawable(getResources().getDrawable(
                            R.drawable.downloaditemproging));
                    break;
                case -1:
                    cboxBtn.setEnabled(true);
                    cboxBtn.setChecked(true);
                    progTxt = progStr + "下载中";
                    prog.setProgressDrawable(getResources().getDrawable(
                            R.drawable.downloaditemproging));
                    break;
                case 1:
                    cboxBtn.setEnabled(true);
                    cboxBtn.setChecked(false);
                    progTxt = progStr + "暂停中";
                    prog.setProgressDrawable(getResources().getDrawable(
                            R.drawable.downloaditemprog));
                    break;
                case 15:
                    cboxBtn.setEnabled(true);
                    cboxBtn.setChecked(false);
                    progTxt = progStr + "下载失败";
                    prog.setProgressDrawable(getResources().getDrawable(
                            R.drawable.downloaditemprog));
                    break;
                case 16:
                    cboxBtn.setEnabled(false);
                    cboxBtn.setChecked(true);
                    progTxt = progStr + "已完成";
                    prog.setProgressDrawable(getResources().getDrawable(
                            R.drawable.downloaditemproging));

                    break;
                default:
                    break;

            }
            txtProgText.setText(progTxt);

            // Listeners are attached after setChecked above, so drawing a row never posts start or
            // pause messages.
            cboxSel.setOnCheckedChangeListener(new LinearCheckedChange(list.get(
                    position)));
            cboxBtn.setOnCheckedChangeListener(new LinearCheckedChange(list.get(
                    position)));

            relative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 仅已完成的章节可以阅读
                    if (list.get(position).getType() == 16) {

                        boolean isnet = FactoryManager.getNetCheckUtil().isNetWorkAvailable(DownloadListActivity.this);
                        if (isnet) {
                            // The flag must be set before the request, so that onSuccess takes the
                            // catalogue branch.
                            isGetCatagory = true;
                            // Kept for message 4, which uses it to find this chapter's group and
                            // position.
                            zjId = downInfos.get(position).getColumnId();
                            FactoryManager.getCatalogueManager().GetZhangJieCategory(async);
                        } else {

                            try {
                                Intent intent = new Intent(DownloadListActivity.this, ReadCartoonActivity.class);
                                Bundle b = new Bundle();

                                // Offline path: reads this chapter's downloaded entries through
                                // downDao and the comic from the house table, then opens the
                                // reader at the first entry. An SQLException is only printed, and
                                // the reader is not opened.
                                List<Catalogue> bean = FactoryManager.getCatalogueManager().getDownZJ(downDao, pid, downInfos.get(position).getColumnId());
                                cartoon = FactoryManager.getCartoonManager().getFromHouse(houseDao, pid);
                                b.putSerializable("bean", (Serializable) bean);
                                b.putInt("position", 0);
                                if (bean.get(0).get_small_bit_size() > 0) {
                                    judgeHasPD = true;
                                } else {
                                    judgeHasPD = false;
                                }
                                b.putBoolean("judgeHasPD", judgeHasPD);
                                b.putSerializable("cartoonName", cartoon);
                                intent.putExtra("bundle", b);
                                startActivity(intent);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's Downloadinfo. For the row toggle, checked sends message 1 (run) and
         * unchecked sends message 2 (pause), each carrying the chapter's ColumnId; the other ids
         * only print.
         */
        private class LinearCheckedChange implements CompoundButton.OnCheckedChangeListener {
            Downloadinfo mDown;

            public LinearCheckedChange(Downloadinfo downInfo) {
                mDown = downInfo;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.downlist_item_Btn:
                        if (isChecked == true) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.getData().putInt("ColumnId", mDown.getColumnId());
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.getData().putInt("ColumnId", mDown.getColumnId());
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case R.id.downlist_item_Sel:
                        if (isChecked == true) {
                            System.out.println("我要下载－downlist_item_Sel");
                        } else {
                            System.out.println("我要暂停－downlist_item_Sel");
                        }
                        break;
                    default:
                        if (isChecked == true) {
                            System.out.println("我要下载－default");
                        } else {
                            System.out.println("我要暂停－default");
                        }
                        break;
                }
            }

        }
    }

    /**
     * Re-runs the query, hands the new list to the adapter and redraws.
     */
    private void ReListView() {
        getDownInfo();
        adapter.setList(downInfos);
        adapter.notifyDataSetChanged();
    }

    private void getDao() {
        try {
            downDao = getHelper().getCartoonDownloadDao();

            houseDao = getHelper().getHouseCartoon();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always builds a new list. If the query throws SQLException, the exception is printed and the
     * list stays empty.
     */
    private void getDownInfo() {

        downInfos = new ArrayList<Downloadinfo>();

        try {
            // Groups a comic's rows by chapter. Type is min(Type), so with -1 < 0 < 1 < 15 < 16 a
            // chapter shows its least advanced state; DownBy sums BeginBy, Size sums Size,
            // DownColumn counts finished rows and SizeColumn counts all rows. Ordering by Type
            // puts downloading chapters first. pid is an int, so the concatenation only inserts
            // digits.
            GenericRawResults<String[]> rawResults = downDao.queryRaw("select pId, proName, proImg, columnId, pcText, min(Type) as Type, sum(BeginBy) as DownBy, sum(Size) as Size, sum(case when Type=16 then 1 else 0 end) as DownColumn, count(*) as SizeColumn from CartoonDownload where pId=" + pid + " group by pId, proName, proImg, columnId, pcText order by Type");

            List<String[]> results = rawResults.getResults();
            for (int i = 0; i < results.size(); i++) {
                Downloadinfo mDownInfo = new Downloadinfo();
                String[] resultArray = results.get(i);

                // Columns are read by position, in the order of the select list; Integer.decode
                // parses each decimal string.
                mDownInfo.setpId(Integer.decode(resultArray[0]));
                mDownInfo.setProName(resultArray[1]);
                mDownInfo.setProImg(resultArray[2]);
                mDownInfo.setColumnId(Integer.decode(resultArray[3]));
                mDownInfo.setPcText(resultArray[4]);

                mDownInfo.setType(Integer.decode(resultArray[5]));
                mDownInfo.setDownBy(Integer.decode(resultArray[6]));
                mDownInfo.setSize(Integer.decode(resultArray[7]));
                mDownInfo.setDownColumn(Integer.decode(resultArray[8]));
                mDownInfo.setSizeColumn(Integer.decode(resultArray[9]));

                downInfos.add(mDownInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * On connect, it stores the service in the static field and gives it this activity's handler,
     * so the service can post messages such as a list refresh.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownService.MyBinder binder = (DownService.MyBinder) service;
            downService = binder.getService();
            downService.setPutHandler(handler);
        }
    };

    private void bindService() {
        Intent intent = new Intent(DownloadListActivity.this, DownService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void unBind() {
        unbindService(conn);
    }

    /**
     * Does nothing until the service connection has arrived.
     */
    private void DownRun(int ColumnId) {
        if (downService != null) {
            downService.RunColumnID(ColumnId);
        }
    }

    private void DownPause(int ColumnId) {
        if (downService != null) {
            downService.PauseColumnID(ColumnId);
        }
    }

    /**
     * Message codes: 1 runs a chapter, 2 pauses it, 4 opens the reader once the online lookups
     * finish, and 4096 re-queries the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (destroyed) {
                return;
            }
            switch (message.what) {

                case 1:
                    int ColumnId = message.getData().getInt("ColumnId");
                    DownRun(ColumnId);
                    // The list is re-queried right after the service call, so it shows whatever
                    // state the database holds at that moment.
                    ReListView();
                    break;
                case 2:
                    int ColumnId2 = message.getData().getInt("ColumnId");
                    DownPause(ColumnId2);
                    ReListView();
                    break;
                // 打开阅读页
                case 4:
                    // Needs the cartoon parsed from the product response. getPosition returns
                    // [group index, position in group] for zjId; the reader gets that group's list
                    // and starts at that position.
                    if (cartoon.getChapter() != null && cartoon.getChapter().size() > 0) {
                        catalogueOfLists = FactoryManager.getCatalogueManager().getListData(cartoon.getUpdateTimeStr(), pid, types, cartoon.getChapter());
                        if (catalogueOfLists != null) {
                            int[] zhangJieIndex = FactoryManager.getCatalogueManager().getPosition(catalogueOfLists, zjId);

                            Intent intent = new Intent(DownloadListActivity.this, ReadCartoonActivity.class);
                            Bundle b = new Bundle();

                            List<Catalogue> bean = catalogueOfLists.get(zhangJieIndex[0]).getList();

                            b.putSerializable("bean", (Serializable) bean);
                            b.putInt("position", zhangJieIndex[1]);
                            if (bean.get(zhangJieIndex[1]).get_small_bit_size() > 0) {
                                judgeHasPD = true;
                            } else {
                                judgeHasPD = false;
                            }
                            b.putBoolean("judgeHasPD", judgeHasPD);
                            b.putSerializable("cartoonName", cartoon);
                            intent.putExtra("bundle", b);
                            startActivity(intent);
                        }
                    }
                    break;
                // 刷新下载列表
                case 4096:
                    ReListView();
                    break;
                default:
                    break;

            }

            super.handleMessage(message);
        }
    };
    /**
     * One callback serves two requests, and the isGetCatagory and isGetPro flags pick the branch.
     * The catalogue response fills types and calls getData, which requests product info; a product
     * response that parses to a cartoon sends message 4. Failure and finish do nothing.
     */
    AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            if (isGetCatagory) {
                isGetCatagory = false;


                if (content != null && HasDatas(content)) {

                    // Product info is requested only when at least one catalogue type was parsed.
                    types = FactoryManager.getCatalogueManager().getFromJsons(content);

                    if (types != null && types.size() > 0) {
                        getData();
                    }

                }
            } else if (isGetPro) {
                isGetPro = false;

                if (content != null) {
                    if (HasDatas(content)) {
                        cartoon = FactoryManager.getCartoonManager().getByContent(content);
                        if (cartoon != null) {
                            handler.sendEmptyMessage(4);
                        }
                    }

                }
            }


        }

        @Override
        public void onFailure(Throwable error, String content) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * The flag is set before the request so that onSuccess takes the product branch.
     */
    private void getData() {
        isGetPro = true;
        FactoryManager.getCartoonManager().GetProductInfoById(pid, async);
    }

}
