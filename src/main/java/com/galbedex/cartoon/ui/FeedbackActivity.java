/*
 * Shows the top-level feedback screen. The activity hosts one FeedbackFragment, which asks the
 * feedback manager for the category list when its view is built. When the response is non-null and
 * HasDatas accepts it, the list is parsed through the DAO; on any other response or on failure,
 * entries are loaded from the local database instead. Entry 0 becomes the title, and each later
 * entry becomes a tappable row that opens FeedbackListActivity with that entry's cid and text. The
 * back key and the back icon both finish the screen with a slide-right animation.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.FeedBack;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseFragment;

import java.sql.SQLException;
import java.util.List;

/**
 * 意见反馈Activity
 *
 */
public class FeedbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the translucent, untitled theme is in place before the
        // window and any views are created.
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity gets its fragment back from the fragment manager, so a new one is
        // added only when the content area is empty; otherwise two copies would be stacked.
        if (fm.findFragmentById(android.R.id.content) == null) {
            FeedbackFragment ft = new FeedbackFragment();
            fm.beginTransaction().add(android.R.id.content, ft).commit();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here (repeat count 0); auto-repeats of a held key
        // and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FeedbackActivity.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds the category rows, using remote data first and local database entries when the
     * request gives nothing usable.
     */
    public static class FeedbackFragment extends BaseFragment{
        /**
         * 返回图标
         */
        private ImageView imgBack;
        /**
         * 标题
         */
        private TextView txtTitle;

        /**
         *功能
         */
        private LinearLayout layFuctionFeedback;
        /**
         *漫画报错
         */
        private LinearLayout layMangaError;
        /**
         *求加漫画
         */
        private LinearLayout layAddManga;
        /**
         *其他问题
         */
        private LinearLayout layOtherProblem;
        
        /**
         * Container that every generated row is appended to.
         */
        private LinearLayout lay;
        /**
         * These three hold only the views of the most recently inflated row, because each loop
         * pass in setFeedBackLay overwrites them.
         */
        private LinearLayout layFeedback;
        private TextView txtFeedback;
        private ImageView imgFeedback;
        Dao<FeedBack, Integer> feedBackDao;
        /**
         * Feedback entries; element 0 supplies the page title and elements 1 onward become rows.
         */
        List<FeedBack> listFeedBack;
        int mNum;


        private FeedBack mFeedBack;
        private int cID;
        private String title = "";

        /**
         * Puts num into the arguments for onCreate. The activity uses the plain constructor
         * instead, so in that path mNum falls back to 1.
         */
        static FeedbackFragment newInstance(int num) {
            FeedbackFragment f = new FeedbackFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }
        /**
         * Every branch ends by building the rows and calling stopLoad, so the loading indicator is
         * cleared whether the data came from the network or from the database.
         */
        AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                if (content != null&&HasDatas(content)) {
                    listFeedBack = FactoryManager.getFeedBackManager().GetByJson(
                            content, feedBackDao);
                    setFeedBackLay();

                } else {
                	// Fallback when the content is null or HasDatas rejects it: stored entries are
                	// used instead.
                	getFeedBackList();
                	setFeedBackLay();
                }
                stopLoad();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Any error text is shown, then the screen still fills itself from local data.
                if (content != null) showErrorMsg(content);
                getFeedBackList();
                setFeedBackLay();
                stopLoad();
            }

            @Override
            public void onFinish() {
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            try {
                // If the DAO cannot be obtained, the exception is only printed and feedBackDao
                // stays null for the later lookups.
                feedBackDao = getHelper().getFeedBackDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.feeback, container, false);

            txtTitle = (TextView) v.findViewById(R.id.Title);


            imgBack = (ImageView) v.findViewById(R.id.Back);
            
            lay=(LinearLayout)v.findViewById(R.id.lay);
            
            // The request is issued before startLoad; the callbacks above are what call stopLoad.
            FactoryManager.getFeedBackManager().GetFeedBackCategory(async);
            startLoad();
            setListener();
            return v;

        }

        /**
         * 设置页面监听
         */
        private void setListener() {
            imgBack.setOnClickListener(new LinearOnClick());
        }
        /**
         * Two lookups: getByCid finds one entry, and GetByParentId then loads that entry's
         * siblings. Each step catches its own SQLException, so a failure leaves listFeedBack as it
         * was, and the second lookup is skipped whenever mFeedBack is null.
         */
        final void getFeedBackList() {
            try {
                mFeedBack = FactoryManager.getFeedBackManager().getByCid(feedBackDao);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (mFeedBack != null)
                    listFeedBack = FactoryManager
                            .getFeedBackManager().GetByParentId(mFeedBack.getParentId(),
                                    feedBackDao);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Needs a non-empty list, since element 0 is read without a size check. Example: five
         * entries set the title from entry 0 and add four rows with ids 1 to 4. Each call appends
         * rows to lay rather than replacing existing ones.
         */
        final void setFeedBackLay() {
            if (listFeedBack != null) {
                txtTitle.setText(listFeedBack.get(0).getColumnText());
                int max = listFeedBack.size();

                for (int i = 1; i < max; i++) {
                	// Inflated with no parent, then attached later by lay.addView.
                	LinearLayout view = (LinearLayout) LayoutInflater
                            .from(lay.getContext()).inflate(R.layout.view_feedback, null,
                                    false);
                	layFeedback = (LinearLayout) view
                            .findViewById(R.id.view_FeedBack_Lin);
                	txtFeedback = (TextView) view
                            .findViewById(R.id.view_FeedBack_Text);
                	imgFeedback=(ImageView) view
                            .findViewById(R.id.view_feedback_img);
                	FeedBack subFeedBack = listFeedBack.get(i);
                	title = subFeedBack.getColumnText();
                
                	layFeedback.setOnClickListener(new LinearOnClick());
                	// The tag carries the whole entry, so the click handler can read its cid and
                	// text without keeping an index.
                	layFeedback.setTag(subFeedBack);
                	
                	// The icon is chosen by exact text match; titles that match none of these, and
                	// "其它问题", both get more_feed_other.
                	if("漫画报错".equals(title)){
                		imgFeedback.setImageResource(R.drawable.more_feed_err);
                	}else if("求加漫画".equals(title)){
                		imgFeedback.setImageResource(R.drawable.more_feed_add);
                	}else if("功能改进".equals(title)){
                		imgFeedback.setImageResource(R.drawable.more_feed_fun);
                	}else if("其它问题".equals(title)){
                		imgFeedback.setImageResource(R.drawable.more_feed_other);
                	}else{
                		imgFeedback.setImageResource(R.drawable.more_feed_other);
                	}
                	

                	// The id goes on the outer row, but the click listener sits on the inner
                	// layout, whose XML id is what onClick matches.
                	view.setId(i);
                	txtFeedback.setText(title);
                	lay.addView(view);
                }
            }
        }
        
        /**
         * The extras "putID" and "listtitle" are the keys FeedbackListActivity.onCreate reads.
         */
        private void PutAct(Class<?> cls,int putID,String listtitle) {
            Intent intent = new Intent(getActivity(),cls);
            Bundle bundle = new Bundle();
            bundle.putInt("putID", putID);
            bundle.putString("listtitle", listtitle);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }

        //控件点击事件
        private class LinearOnClick implements View.OnClickListener {

            public void onClick(View arg0) {
                // Rows are recognised by their shared layout id, and the clicked entry comes from
                // the view's tag.
                switch (arg0.getId()) {
                    /**
                     *返回图标
                     */
                    case R.id.Back:
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                    case R.id.view_FeedBack_Lin:
                    	FeedBack tag=(FeedBack)arg0.getTag();
                    	cID=tag.getCid();
                    	title=tag.getColumnText();
                    	PutAct(FeedbackListActivity.class,cID,title);
                    	// Called after startActivity so the new screen slides in from the left.
                    	getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    	break;
                    default:

                        // Any other id is only logged.
                        System.out.println("arg0.getId():" + arg0.getId());
                        break;
                }
            }

        }

    }
}
