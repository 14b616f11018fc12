/*
 * Shows recommended cartoons (requests carry "isred=1") as one header card above a two-column
 * waterfall that grows as the user scrolls. The first request fills groomList: item 0 goes into
 * the HeadView and the rest are dealt across the columns, and each later bottom-of-scroll page is
 * appended to the same list. The response handlers mostly post numbered messages to one Handler,
 * which does the view work. A broadcast on "com.refresh.push5" either starts the first load or
 * re-renders the cached list after the view was rebuilt. currentPage and the column cursor j are
 * shared by all these paths.
 */
package com.galbedex.cartoon.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.CartoonDetailsActivity;
import com.galbedex.cartoon.ui.util.view.HeadView;
import com.galbedex.cartoon.ui.util.view.LazyScrollView;
import com.galbedex.cartoon.ui.util.view.LoadStateView;
import com.galbedex.cartoon.util.BearException;
import com.galbedex.cartoon.util.FigureUtil;

import java.util.ArrayList;
import java.util.List;

public class PushCartoonFragment5 extends AbsListViewBaseFragment
{

    private LinearLayout moreLinear;
    private LinearLayout netLinear;
    private LazyScrollView scrollView;
    private TextView netText;
    private Button netBtn;
    private List<Cartoon> groomList;
    private LoadStateView loadprogress;
    /**
     * Column cursor for the next card. It keeps its value across renders and wraps to 0 on
     * reaching column_count, so cards land in columns 0, 1, 0, 1 and so on.
     */
    int j = 0;
    private ArrayList<LinearLayout> waterfall_items;
    /**
     * Number of waterfall columns; itemWidth and the column layouts built in initView both derive
     * from it.
     */
    private int column_count = 2;
    private PushReceiver5 receiver5;
    private Display display;
    private int paddingwidth;
    private int itemWidth;
    private RelativeLayout moreRelative;
    private LinearLayout linear;
    private HeadView headView;
    private TextView tryText;
    private LinearLayout waterLinear;

    /**
     * Builds the fragment with the given int stored in its arguments under "tag".
     */
    public static PushCartoonFragment5 newInstance(int content)
    {
        PushCartoonFragment5 f = new PushCartoonFragment5();
        Bundle b = new Bundle();
        b.putInt("tag", content);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.initImageLoader();
        display = getActivity().getWindowManager().getDefaultDisplay();
        paddingwidth = FigureUtil.dip2px(this.getActivity(), 5 * 2);
        // Column width is the display width minus the padding, split evenly. For example, a
        // 720-pixel display with paddingwidth 20 gives (720 - 20) / 2 = 350 pixels per column. It
        // is computed here so initView already has it when the columns are built.
        itemWidth = (display.getWidth() - paddingwidth) / column_count;
        // 初始化receiver
        receiver5 = new PushReceiver5();
        // 注册接收更新UI的接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.refresh.push5");
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives view
        // rebuilds between onDestroyView and onCreateView.
        getActivity().registerReceiver(receiver5, intentFilter);
    }

    /**
     * 公告推荐数据
     */
    int pageSize = 9;
    /**
     * The first request asks for pageSize items at page 0, and each later request asks for
     * moreSize items at currentPage. Message 3 assumes page p therefore fills list indexes 9 +
     * 10*(p-1) up to 9 + 10*p - 1.
     */
    int moreSize = 10;
    int currentPage = 0;
    /**
     * Handles the first-page response: it parses the list, then stops the loader and renders, or
     * shows the empty or network-error state.
     */
    AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler()
    {
        public void onFinish()
        {

        };
        @Override
        public void onSuccess(String tag)
        {
            if (tag != null && HasDatas(tag))
            {
                try
                {
                    groomList = FactoryManager
                            .getCartoonManager()
                            .getFormJson(getActivity(), tag);
                    if (groomList != null && groomList.size() > 0)
                    {
                        // Message 1 stops the loading indicator before message 0 renders the
                        // header and columns.
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e)
                {
                    showErrorMsg(e);
                    e.printStackTrace();
                }

            } else
            {
                // A null or data-less reply stops the loader and shows the "no recommendations"
                // panel (message 6).
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(6);
            }
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            handler.sendEmptyMessage(1);
            // Only the exact network-error text switches to the network panel, with its retry
            // button, and hides header and list; any other failure text is shown as an error
            // message.
            if (content != null
                    && content.equals("网络连接出错,请您检查网络!"))
            {
                netLinear.setVisibility(View.VISIBLE);
                netText.setText(getString(R.string.net_toast));
                headView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            } else
            {
                showErrorMsg(content);
            }
        }
    };
    /**
     * 推荐数据更多
     * 
     */
    AsyncHttpResponseHandler async = new AsyncHttpResponseHandler()
    {
        public void onFinish()
        {

        };
        // Handles a further page. The server's past-last-page text ("当前页大于总页数") is treated like an
        // empty reply.
        @Override
        public void onSuccess(String tag)
        {
            try
            {
                if (tag != null && HasDatas(tag)
                        && !tag.equals("当前页大于总页数"))
                {
                    List<Cartoon> list = FactoryManager.getFromJson().fromJson(
                            tag, "Cartoon");
                    if (list != null)
                    {
                        // The new page is appended before message 3 runs, because message 3 reads
                        // it back by index from groomList. Message 4 hides the footer first, which
                        // re-enables onBottom.
                        groomList.addAll(list);
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(3);
                    }
                } else
                {
                    // No page came back, so the counter is rolled back and the next bottom reach
                    // asks for the same page again.
                    currentPage--;
                    handler.sendEmptyMessage(4);
                }
            } catch (BearException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            // Rolls the page back because the request failed. The footer stays visible, blocking
            // onBottom, until the retry text sends the page again.
            currentPage -- ;
            if (content != null)
            {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * All view changes requested by message number run here: 0 renders the whole list, 1 stops the
     * loader, 3 renders the latest page, 4 hides the footer, 5 shows the retry text, 6 shows the
     * empty state.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 0)
            {

                headView.setVisibility(View.VISIBLE);
                // Message 0 is only sent when groomList has at least one item, so index 0 exists.
                if (groomList.get(0).getFrontCover() != null)
                {
                    imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
                            + groomList.get(0).getFrontCover(), headView
                            .getImage(), options);
                }
                if (groomList.get(0).getProName() != null)
                {

                    headView.getText().setText(groomList.get(0).getProName());
                }

                // Item 0 lives in the header, so the columns start at index 1 and take every later
                // item, including appended pages.
                for (int i = 1; i < groomList.size(); i++)
                {
                    j = j >= column_count ? 0 : j;
                    AddImage(groomList.get(i), j++);

                }
                return false;
            } else if (msg.what == 1)
            {
                loadprogress.stopLoad();
            } else if (msg.what == 3)
            {
                // Renders only the page just fetched. With currentPage 2 this covers indexes 19 to
                // 28, cut short at the list size if the page was shorter.
                for (int i = (pageSize + moreSize * ( currentPage - 1 )); i < (pageSize + moreSize
                        * currentPage)
                        && i < groomList.size(); i++)
                {
                    j = j >= column_count ? 0 : j;
                    AddImage(groomList.get(i), j++);
                }
            } else if (msg.what == 4)
            {
                moreRelative.setVisibility(View.GONE);
            }else if (msg.what == 5)
            {
                // Scrolls to the bottom of the content so the retry text that replaces the loading
                // row is in view.
                scrollView.scrollTo(0, waterLinear.getMeasuredHeight());
                moreLinear.setVisibility(View.GONE);
                tryText.setVisibility(View.VISIBLE);
            }else if(msg.what == 6)
            {
                netLinear.setVisibility(View.VISIBLE);
                netText.setText("还没有推荐漫画哦！");
                // In the empty state there is nothing to retry, so the network retry button is
                // hidden.
                netBtn.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // initView relies on itemWidth and paddingwidth, which onCreate computed earlier.
        final View rootView = inflater.inflate(R.layout.push5, container, false);
        initView(rootView);
        setListener();
        return rootView;
    }

    private void initView(View rootView)
    {
        scrollView = (LazyScrollView) rootView.findViewById(R.id.lazy_view);
        scrollView.getView();
        scrollView.setOnScrollListener(new LazyScrollView.OnScrollListener()
        {

            @Override
            public void onTop()
            {

            }

            @Override
            public void onScroll()
            {

            }

            @Override
            public void onBottom()
            {
                // The footer shows while a page is on its way or waits for a retry; reaching the
                // bottom again then asks for no further page.
                if (moreRelative.getVisibility() == View.VISIBLE)
                    return;
                // The footer is shown before the request goes out; its visibility is the guard
                // checked at the top of onBottom.
                moreRelative.setVisibility(View.VISIBLE);
                currentPage++;
                FactoryManager
                        .getCartoonManager()
                        .getCartoonDate(
                                moreSize,
                                currentPage,
                                "isred=1",
                                async);
            }
        });
        waterLinear = (LinearLayout) rootView.findViewById(R.id.linear_wtaer);
        headView = (HeadView) rootView.findViewById(R.id.headview);
        headView.setVisibility(View.GONE);
        linear = (LinearLayout) rootView.findViewById(R.id.push_linear);
        waterfall_items = new ArrayList<LinearLayout>();
        // Builds one vertical layout per column at itemWidth wide. With paddingwidth 20, each side
        // gets (20 / 2 + 5) / 2 = 7 pixels of padding.
        for (int i = 0; i < column_count; i++)
        {
            LinearLayout itemLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setPadding((paddingwidth / 2 + 5) / 2, 5,
                    (paddingwidth / 2 + 5) / 2, 0);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setLayoutParams(itemParam);
            waterfall_items.add(itemLayout);
            linear.addView(itemLayout);
        }

        moreRelative = (RelativeLayout) rootView.findViewById(R.id.load_more_footer_view);
        // Starts hidden so the first bottom reach is allowed to request a page.
        moreRelative.setVisibility(View.GONE);
        moreLinear = (LinearLayout) rootView.findViewById(R.id.load_linear);
        tryText = (TextView)rootView.findViewById(R.id.retry_text);
        netLinear = (LinearLayout) rootView.findViewById(R.id.net_linear);
        netText = (TextView) rootView.findViewById(R.id.nettoast_txt);
        netBtn = (Button) rootView.findViewById(R.id.stormingback_btn);
        loadprogress = (LoadStateView) rootView.findViewById(R.id.downloadStatusBox);
    }

    /**
     * Requests the first page only when nothing is cached; otherwise it re-renders the cached list
     * into the current views.
     */
    private void getData()
    {
        if (groomList == null
                || groomList.size() == 0)
        {
            loadprogress.startLoad();
            FactoryManager
                    .getCartoonManager()
                    .getCartoonDate(pageSize, currentPage, "isred=1",
                            asyncHttp);
        } else
        {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Inflates one card, appends it to column i, and binds it to the cartoon. Fields that are null
     * leave the layout's defaults in place.
     */
    private void AddImage(Cartoon cartoon, int i)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item,
                null);
        LinearLayout item = waterfall_items.get(i);
        item.addView(layout);
        layout.setOnClickListener(new LinearOnClick(cartoon));
        ImageView img = (ImageView) layout.findViewById(R.id.waterfall_image);
        TextView name = (TextView) layout.findViewById(R.id.push_name_txt);
        TextView zj = (TextView) layout.findViewById(R.id.push_zj_txt);

        if (cartoon.getFrontCover() != null)
        {
            imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
                    + cartoon.getFrontCover(), img, options);
        }
        if (cartoon.getProName() != null)
        {
            name.setText(cartoon.getProName());
        }
        if (cartoon.getLastUpdateZJ() != null)
        {
            zj.setText(cartoon.getLastUpdateZJ());
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Marks the views as discarded, so the next broadcast redraws the cached list into the new
        // views instead of fetching again.
        Configuration.IsChangeE = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver5);
    }

    private void setListener()
    {
        // The retry button on the network panel brings the list back and runs the first load
        // again.
        netBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                scrollView.setVisibility(View.VISIBLE);
                netLinear.setVisibility(View.GONE);
                getData();
            }
        });
        headView.getImage().setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),
                        CartoonDetailsActivity.class);
                // The header always shows item 0, so it opens that cartoon's details.
                intent.putExtra("proid", groomList.get(0).getPid());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        tryText.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                moreLinear.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.GONE);
                // Re-requests the page that failed, since the failure path rolled currentPage
                // back.
                currentPage ++ ;
                FactoryManager.getCartoonManager().getCartoonDate(moreSize, currentPage, "isred=1", async);
            }
        });
    }

    /**
     * Holds the cartoon of one card so a tap opens its details screen.
     */
    private class LinearOnClick implements View.OnClickListener
    {
        private Cartoon cartoon;

        public LinearOnClick(Cartoon cartoon)
        {
            this.cartoon = cartoon;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(),
                    CartoonDetailsActivity.class);
            intent.putExtra("proid", cartoon.getPid());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    public class PushReceiver5 extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // With no data yet, it hides the network panel and loads. With data, it redraws only
            // once per view rebuild, since the flag is cleared before message 0 is sent.
            if (groomList != null
                    && groomList.size() > 0)
            {
                if (Configuration.IsChangeE)
                {
                    Configuration.IsChangeE = false;
                    handler.sendEmptyMessage(0);
                }
            } else
            {
                netLinear.setVisibility(View.GONE);
                getData();
            }
        }
    }

}
