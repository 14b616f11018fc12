/*
 * Shows the form for one feedback category. The activity copies the "putID" and "listtitle" extras
 * into static fields before adding its fragment, and the fragment reads them when it builds its
 * title and when it submits. Pressing OK sends the category id, the content text and the QQ text
 * through AddFeedBack. A response of "0" shows a failure message; any other non-empty response
 * closes the screen and shows a success message. Back closes with a slide-right animation.
 */
package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseFragment;

/**
 * 意见反馈二级界面
 * 功能(问题二级界面），漫画报错（问题二级界面），求加漫画（问题二级界面），其他问题（问题二级界面）
 */
public class FeedbackListActivity extends FragmentActivity {
    //父页面传递标识（意见反馈各选项所带参数）
    private static int cID=0;
    private static String listTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Expects to be started with extras, as PutAct does; these static fields are overwritten
        // on each launch and are shared with the fragment.
        cID=getIntent().getExtras().getInt("putID");
        listTitle=getIntent().getExtras().getString("listtitle");
        FragmentManager fm = getSupportFragmentManager();

        // Adds the fragment only on first creation; after recreation the restored fragment is
        // reused.
        if (fm.findFragmentById(android.R.id.content) == null) {
            FeedbackListFragment ft = new FeedbackListFragment();
            fm.beginTransaction().add(android.R.id.content, ft).commit();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; held-key repeats and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FeedbackListActivity.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Form fragment. It reads the category id and title from the enclosing activity's static
     * fields rather than from its own arguments.
     */
    public static class FeedbackListFragment extends BaseFragment{
        /**
         * 返回按钮
         */
        private ImageView imgBack;
        /**
         * 标题
         */
        private TextView title;
        /**
         * 提交按钮
         */
        private Button btnOK;
        /**
         * 意见内容
         */
        private EditText editContent;
        /**
         * qq
         */
        private EditText editQQ;
        /**
         * 手机
         */
        private EditText editPhone;
        /**
         * 传入参数Fragment页面号
         */
        int mNum;

        String strContent="";
        String strLink="";
        int keyFeedback=0;

        static FeedbackListFragment newInstance(int num) {
            FeedbackListFragment f = new FeedbackListFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        /**
         * Only a non-empty body is acted on; null or "" just clears the loading indicator.
         */
        AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                if (content != null && !content.equals("")) {
                    // "0" means the server rejected the submission.
                    if(content.equals("0")){
                    	showSuccessMsg("信息提交失败");
                    }else{
                    	   FragmentActivity act = getActivity();
                    	   // getActivity returns null once the fragment is detached, so the screen
                    	   // is closed only while it is still attached.
                    	   if (act != null) {
                    	       act.finish();
                    	       act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    	   }
                    	   showSuccessMsg("信息提交成功");
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Error text is shown only when there is some, and loading is cleared either way.
                if (content != null) showErrorMsg(content);
                stopLoad();
            }

            @Override
            public void onFinish() {
            }
        };


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Falls back to 1 when the fragment was created without arguments, as it is by the
            // activity.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.feeback_list, container, false);

            title = (TextView) v.findViewById(R.id.feeback_list_title);
            imgBack = (ImageView) v.findViewById(R.id.Back);
            btnOK=(Button)v.findViewById(R.id.OKBtn);
            editContent=(EditText)v.findViewById(R.id.feeback_list_Content);

            editQQ=(EditText)v.findViewById(R.id.feeback_list_QQ);
            editPhone=(EditText)v.findViewById(R.id.feeback_list_Phone);
            // listTitle has already been set, because the activity's onCreate stores it before
            // adding this fragment.
            title.setText(listTitle);
            setListener();
            return v;

        }

        /**
         * 设置页面监听
         */
        private void setListener() {
            imgBack.setOnClickListener(new LinearOnClick());
            // Both buttons share one listener class, which tells them apart by view id.
            btnOK.setOnClickListener(new LinearOnClick());

        }

        //控件点击事件
        private class LinearOnClick implements View.OnClickListener {

            public void onClick(View arg0) {
            	String ContentStr,QQStr;
                switch (arg0.getId()) {
                    case R.id.Back:
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        break;
                        /**
                         * 意见信息提交
                         */
                    case R.id.OKBtn:
                       // The text is sent as typed, with no trimming and no check for empty input.
                       ContentStr=editContent.getText().toString();
                       QQStr=editQQ.getText().toString();
               		// cID is the static value taken from the launching intent.
               		FactoryManager.getFeedBackManager().AddFeedBack(
              				 cID,ContentStr,QQStr,async);
                          // Loading starts once the request is issued, and each response callback
                          // stops it.
                          startLoad();
                        break;

                    default:
                        break;
                }
            }

        }

    }
}
