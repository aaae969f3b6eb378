/*
 * Displays one post in a WebView: loadData sends the intent's newsId to the app action layer, and
 * on success getHtmlBody turns the returned PostInfo into a full HTML page that is loaded from a
 * string. getHtmlBody swaps each <image> marker in the post body for an img tag, using full-size
 * images at 98% width on Wi-Fi and shortened URLs at 40% width otherwise, and embeds an
 * imagePreview script that passes the tapped image and the whole list to the window.WebviewBridge
 * object. myWebViewClient logs page loads, hands tel: links to the system and calls a page
 * function after a short delay on one page. An EmptyView covers loading and failure, and on the
 * deleted-post error the activity closes itself after a second.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.safeWebViewBridge.CustomChromeClient;
import com.melneza.mobile.bondapp.safeWebViewBridge.HostJsScope;
import com.melneza.mobile.common.ui.BottomScrollView;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.ImageListEntity;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.NextPraiseRequest;
import com.melneza.mobile.model.PostInfo;
import com.melneza.mobile.model.ReplyInfo;
import com.melneza.mobile.model.WaitDealCollection;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class DetailsWebvieActivity extends BaseScrollFinishActvity {
    private WebView webView;
    private ImageView mDeRight; // 投诉
    private LinearLayout llFirstIsPic;
    private CircleImageView imgHead; //头像
    private TextView tvTopTip; //关注
    private Button btnQuestion;
    private LinearLayout llRelatedQuestion;  //答题所有布局
    private LinearLayout ll_questionBtnStatus;  //答题按钮上一个答题显示布局
    private BottomScrollView bottomScrollView;
    private int lastScrollY = 0;
    private int lastPosition;
    private int x;
    private int y;
    private String channelId = ""; // 频道id
    private String newsId; // 消息id
    private RecyclerView recyclerView;
    private ArrayList<String> images = new ArrayList<>();
    protected List<ImageListEntity> imageList = new ArrayList<>();
    private int showbigImageNum = 0;
    private String title = "";
    private String[] contentArray = new String[0];
    private String picUrl = "";
    private PopupWindow popupWindow;
    private LinearLayout llTopShare;
    private String userName = "";
    private List<ReplyInfo> replyListAll = new ArrayList<>();
    /**
     * Value returned by isCanScroll; it starts true and no code in this class changes it.
     */
    private boolean isCanScrollFinish = true;
    private int startLoginType = 0;
    private int loadImageWay;
    private String ticket;
    private WaitDealCollection mWaitDealCollection;
    private Map<String, WaitDealCollection> collectionMap = new ArrayMap<>();
    protected boolean isCollection = false;
    private boolean isLoadingPostDetail = false;
    protected int turnLastScrollY = 0;
    public static boolean shouldSaveMyCollection = false;  //是否在返回的时候就收藏

    public static boolean shouldQuestion = false;  // 是否需要答题结束
    private EmptyView mEmptyView;
    private LoginModel loginMode;
    private NextPraiseRequest nextPraiseRequest;

    @Override
    public boolean isCanScrollOpenOnShow() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean isCanScroll() {
        return isCanScrollFinish;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra and replaces the "" default; the failure
        // path tests channelId with TextUtils.isEmpty, which treats null and empty alike.
        channelId = intent.getStringExtra("channelId");
        newsId = intent.getStringExtra("newsId");
        ticket = (String) SharedPreferencesUtils.getParam(context, "ticket", "");
loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
        nextPraiseRequest= SharedPreferencesUtils.getObject(context, "NextPraiseRequest", NextPraiseRequest.class);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview_details);
        webView = (WebView) findViewById(R.id.webView);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The retry hook receives loadData's name as a plain string, which the compiler does not
        // check against the method.
        mEmptyView.retryClick(this, "loadData");
        WebSettings wsl = webView.getSettings();
        // JavaScript must be on for the embedded imagePreview script and for the appCallJs1 call
        // made from onPageFinished.
        wsl.setJavaScriptEnabled(true);
        wsl.setDomStorageEnabled(true);
        wsl.setDatabaseEnabled(true);
        wsl.setAppCacheEnabled(true);
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

        // A WebView holds one chrome client at a time, so this one is in effect; its name
        // WebviewBridge matches the window.WebviewBridge object that the generated page script
        // calls.
        webView.setWebChromeClient(new CustomChromeClient("WebviewBridge", HostJsScope.class) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected synchronized void loadData() {
        requestPostData();
    }

    @Override
    public String getTopTitle() {
        // A single space keeps the title bar blank.
        return " ";
    }

    /**
     * 监听webview的事件
     */
    WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.getLogger().w("访问的url ：： " + url);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // onPageFinished runs on the UI thread, so this Handler posts to the main looper;
            // appCallJs1 runs 200 ms after the page reports finished, and only for URLs containing
            // back2.html.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (url.indexOf("back2.html") != -1) {
                        final String call = "javascript:appCallJs1()";
                        webView.loadUrl(call);
                    }
                }
            }, 200);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.getLogger().e("访问的url ：： " + failingUrl + "  , 出错");
        }

        // Links starting with tel: go to the system through ACTION_VIEW, and true is returned so
        // the WebView does not load them; every other URL returns false and loads inside the
        // WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //url是点击网页中链接时的链接地址
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                DetailsWebvieActivity.this.self.startActivity(intent);
                return true;
            }
            return false;
        }
    };
    private String soruce;

    /**
     * 请求当前帖子的详细数据
     */

    private void requestPostData() {
        isLoadingPostDetail = true;
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("newsId", newsId);
        mAppActionContext.getAppAction().getPostDetail(requestParameters, new ActionCallbackListener<PostInfo>() {
            @Override
            public void onLoading() {
                isLoadingPostDetail = true;
                mEmptyView.setLoadingStat();
            }

            @Override
            public void onSuccess(final PostInfo data) {
                mEmptyView.SetSuccess();
                isLoadingPostDetail = true;
                soruce=data.source;
                webView.loadDataWithBaseURL(null, getHtmlBody(data), "text/html", "utf-8", null);

            }

            @Override
            public void onFailure(String errCode, String message) {
                isLoadingPostDetail = false;
                // Only this error code is handled as a deleted post, with the empty view in state
                // 0, a toast and a delayed close; any other failure sets the empty view to state 1
                // with the server message and leaves the activity open.
                if ("400033".equals(errCode)) {
                    mEmptyView.setEmptyStat(message,0);
                    ToastHelper.ToastSht("文章已被删除", context, R.layout.toast_layout, R.drawable.icon_gou);
                    if(!TextUtils.isEmpty(channelId)){ //在频道列表而非首页跳转的情况.
                        // Set only when a channel id came with the intent; the flag is static, so
                        // it stays set after this activity closes.
                        Constant.Is_News_Delete = true;
                    }
                    // finish runs one second later, after the toast has been shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    mEmptyView.setEmptyStat(message,1);
                }
            }
        });
    }

    /**
     * 灌装数据到webview
     */
    private String getHtmlBody(PostInfo postInfo) {
        StringBuffer contentBuffer = new StringBuffer();
        if (postInfo != null) {
            // In MessageFormat patterns two single quotes produce one literal quote, so ''{3}''
            // yields the current URL wrapped in single quotes inside the onclick call.
            String titleContent = "<div class=\"title\">{0}</div>";
            String timeContent = "<div class=\"time\">{0}</div>";
            String imgContent = "<div class=\"imgdiv\"> <img id=\"{0}\" src=\"{1}\" onclick=\"imagePreview({2},''{3}'',{4})\" width=\"{5}\"></div><p>";
            String content = postInfo.content;
            List<ImageListEntity> imageList = postInfo.imageList;
            // imgCount is 0 when imageList is null, and in that case the body is used as sent, any
            // <image> markers included.
            int imgCount = imageList != null ? imageList.size() : 0;
            if (imageList != null && imageList.size() > 0) {
                boolean isWifi = Utils.isWifi(self);
                LogUtil.getLogger().i("当前用的是wifi -> " + isWifi);
                // Wi-Fi gets 98% width and full-size URLs; any other connection gets 40% width and
                // the shortened URLs from getSmallUrlFromBig.
                String imgWidth = "40%";
                if (isWifi) {
                    imgWidth = "98%";
                } else {
                    imgWidth = "40%";
                }
                // Builds a JavaScript array literal of every full-size URL, each escaped and
                // single-quoted, so images a.jpg and b.jpg give ['a.jpg','b.jpg']; it keeps the
                // original URLs even when the img tags below get smaller ones.
                StringBuffer imgList4Js = new StringBuffer();
                imgList4Js.append("[");
                for (int i = 0; i < imgCount; i++) {
                    ImageListEntity imageListEntity = imageList.get(i);
                    if (i == 0) {
                        imgList4Js.append("'" + escapeJsString(imageListEntity.imageUrl) + "'");
                    } else {
                        imgList4Js.append(",'" + escapeJsString(imageListEntity.imageUrl) + "'");
                    }
                }
                imgList4Js.append("]");
                for (int i = 0; i < imgCount; i++) {
                    ImageListEntity imageListEntity = imageList.get(i);
                    String imgUrl = imageListEntity.imageUrl;

                    if (!isWifi) {
                        imgUrl = getSmallUrlFromBig(imgUrl);
                    }
                    // The template is filled in order with the image id, the encoded src, the loop
                    // index, the current URL, the URL array and the width; the URL and array are
                    // JS-escaped and then HTML-encoded because they sit inside the double-quoted
                    // onclick attribute, which the browser decodes before running the script.
                    String str = MessageFormat.format(imgContent, imageListEntity.id,
                            TextUtils.htmlEncode(String.valueOf(imgUrl)), i,
                            TextUtils.htmlEncode(escapeJsString(imgUrl)),
                            TextUtils.htmlEncode(imgList4Js.toString()), imgWidth);
                    // Each image replaces the first remaining <image> marker, so markers are
                    // filled in list order; quoteReplacement keeps $ and backslashes in the tag
                    // literal instead of reading them as group references. An image with no marker
                    // left changes nothing, and unused markers stay in the body.
                    content = content.replaceFirst("<image>", Matcher.quoteReplacement(str));

                }
            }
            contentBuffer.append("<html><head><link rel=\"stylesheet\" ");
            contentBuffer.append("href=\"file:///android_asset/XKDetails.css\">");
            contentBuffer.append("<meta charset=\"UTF-8\">");
            contentBuffer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
            contentBuffer.append("<meta name=\"format-detection\" content=\"telephone = no\"/>");
            contentBuffer.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge，chrome=1\">");
            contentBuffer.append("<meta http-equiv=\"pragma\" CONTENT=\"no-cache\">");
            contentBuffer.append("<meta http-equiv=\"cache-control\" CONTENT=\"no-store, must-revalidate\">");
            contentBuffer.append("<meta http-equiv=\"expires\" CONTENT=\"0\">");
            contentBuffer.append("</head>");

            contentBuffer.append("<body class=\"mybody\" scroll=\"no\">");
            contentBuffer.append(MessageFormat.format(titleContent, TextUtils.htmlEncode(String.valueOf(postInfo.title))));
            contentBuffer.append(MessageFormat.format(timeContent, postInfo.releaseDate));
            contentBuffer.append(content);
            contentBuffer.append("</body></html>");

            // imagePreview returns without calling the bridge when the current URL or the list is
            // empty, and otherwise passes the index, current URL and list as one object.
            contentBuffer.append("<script type=\"text/javascript\">");
            contentBuffer.append("function imagePreview(index,curSrc,srcList) {");
            contentBuffer.append("                if(!curSrc || !srcList || srcList.length == 0) {");
            contentBuffer.append("                    return;");
            contentBuffer.append("                }");
            contentBuffer.append("                var message = {\"index\" :index,\"curSrc\":curSrc,\"value\":srcList};");
            contentBuffer.append("                window.WebviewBridge.imagePreview(message);");
            contentBuffer.append("            }");
            contentBuffer.append("            window.onload=function(){");
            contentBuffer.append("                var src=[];");
            contentBuffer.append("                var imgs=$('#imgdiv img');");
            contentBuffer.append("                for (var imgs_count=0;imgs_count<imgs.length;imgs_count++){");
            contentBuffer.append("                    src.push(imgs[imgs_count].src);");
            contentBuffer.append("                }");
            contentBuffer.append("                imgs.click(function(){");
            contentBuffer.append("                    var index = imgs.index($(this));");
            contentBuffer.append("                    imagePreview(index,src[index],src);");
            contentBuffer.append("                });");
            contentBuffer.append("            };");
            contentBuffer.append("            </script>");
        }
        String contectHtml = contentBuffer.toString();
        LogUtil.getLogger().i("contectHtml == " + contectHtml);
        return contectHtml;
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Inserts the literal 220 right after the last slash, so a/b/c.jpg becomes a/b/220c.jpg; with
     * no slash, lastIndexOf gives -1, the prefix is empty and the result is 220 followed by the
     * whole name, and a null URL throws a NullPointerException.
     */
    private String getSmallUrlFromBig(String imageBigUrl) {
        String pre = imageBigUrl.substring(0, imageBigUrl.lastIndexOf("/") + 1);
        String end = imageBigUrl.substring(imageBigUrl.lastIndexOf("/") + 1, imageBigUrl.length());
        return pre + 220 + end;
    }
    private String getHtml(PostInfo postInfo) {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }

    /**
     * Both this override and finish below only delegate to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
}
