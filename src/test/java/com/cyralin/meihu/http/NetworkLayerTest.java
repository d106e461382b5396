/*
 * Tests the app's HTTP layer against the StandIn server. Feedback requests sent with an expired or
 * wrong token must reach the view as failures and leave nothing stored on the server. Requests
 * signed by CommonParamsInterceptor must be accepted, and refused when a parameter changes after
 * signing. BookReadPresenter must write a chapter file whose lines are the server's paragraphs, in
 * order. sendFeedBack() turns the presenter's callback into a string, and code() reads the "code"
 * field of a JSON answer.
 */
package com.cyralin.meihu.http;

import com.cyralin.meihu.StandIn;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.iView.IFeedBackView;
import com.cyralin.meihu.presenter.BookReadPresenter;
import com.cyralin.meihu.presenter.FeedBackPresenter;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network layer against the stand-in server: tokens, the interceptor's sign, the chapter text. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @BeforeClass
    public static void server() {
        // Obtains the server once for the class; each test fetches it again through
        // StandIn.server().
        StandIn.server();
    }

    @Test
    public void expiredOrWrongTokenIsRefusedAsFailure() {
        MpAccountInfo account = StandIn.login("13900000001");
        // The token expires only on the server; the app still sends it, and the request must fail.
        StandIn.server().expireToken(account.getToken());
        assertEquals("expired token", "error", sendFeedBack("过期的令牌"));

        account.setToken("not-a-token");
        // The presenter must see the bad token, so the changed account is written back under the
        // "mp_account" key.
        SharedPreferencesUtil.getInstance().putObject("mp_account", account);
        assertEquals("wrong token", "error", sendFeedBack("错误的令牌"));

        // Both feedback texts share the same word, and no stored feedback may contain it, so
        // neither refused request was saved.
        for (StandInServer.Feedback feedback : StandIn.server().feedback()) {
            assertTrue(!feedback.content.contains("令牌"));
        }
    }

    @Test
    public void signedRequestIsAcceptedAndChangedParameterRefused() throws IOException {
        StandIn.login("13900000002");
        String novel = CommonConfig.host("http://novel.example/") + "home/book/detail?bookid=1001";
        Request get = new Request.Builder().url(novel).build();
        Request post = new Request.Builder().url(CommonConfig.host("http://user.example/") + "home/feedback/add")
                .post(new FormBody.Builder().add("content", "hello").build()).build();

        // Only the signing interceptor runs, so each request goes out exactly as it was signed.
        OkHttpClient signing = new OkHttpClient.Builder().addInterceptor(new CommonParamsInterceptor()).build();
        // "1" in the answer's code field means the server accepted the request; "0", below, means
        // it was refused.
        assertEquals("1", code(signing, get));
        assertEquals("1", code(signing, post));
        // a value holding + and & reaches the server as it was signed
        HttpUrl plus = get.url().newBuilder().addQueryParameter("from", "C++ & Java").build();
        assertEquals("1", code(signing, get.newBuilder().url(plus).build()));

        // the same requests, with one parameter changed after the interceptor signed them
        OkHttpClient changing = new OkHttpClient.Builder().addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // A GET has no body, so its query is changed instead: bookid goes from
                        // 1001 to 1002.
                        if (request.body() == null) {
                            HttpUrl url = request.url().newBuilder().setQueryParameter("bookid", "1002").build();
                            return chain.proceed(request.newBuilder().url(url).build());
                        }
                        Buffer buffer = new Buffer();
                        request.body().writeTo(buffer);
                        // A POST has its form text rewritten, keeping every other parameter and
                        // the signature as they were.
                        String form = buffer.readUtf8().replace("content=hello", "content=hullo");
                        return chain.proceed(request.newBuilder().post(RequestBody.create(
                                MediaType.parse("application/x-www-form-urlencoded"), form)).build());
                    }
                }).build();
        // Both changed requests must be refused, showing that the signature covers query and form
        // parameters.
        assertEquals("0", code(changing, get));
        assertEquals("0", code(changing, post));
    }

    @Test
    public void chapterTextComesOutAsTheServersParagraphs() throws IOException {
        String bookId = "1003";
        String chapterId = StandIn.server().chapterIds(bookId).get(0);
        // The file the presenter writes chapter 1 of book 1003 to; it is read once it is no longer
        // empty.
        final File file = BookFileUtils.getChapterFile(bookId, 1);
        // Passing a null view means only the written file can be checked, not any view callback.
        new BookReadPresenter(null, RuntimeEnvironment.getApplication())
                .getChapterRead(bookId, chapterId, chapterId, 1, false, false, false);
        StandIn.await("the chapter file", () -> file.length() > 0);

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<String> paragraphs = StandIn.server().chapterParagraphs(chapterId);
        // Each paragraph must occur at or after the end of the previous one: for "a\nb", "a" ends
        // at 1 and "b" is found at 2.
        int from = 0;
        for (String paragraph : paragraphs) {
            int at = text.indexOf(paragraph, from);
            assertTrue("paragraph in order: " + paragraph, at >= from);
            from = at + paragraph.length();
        }
        // Equal line and paragraph counts after trim() mean no paragraph was split and no stray
        // line was added.
        assertEquals(paragraphs.size(), text.trim().split("\n").length);
    }

    private static String sendFeedBack(String text) {
        // An array lets the anonymous view set the result from inside its callbacks.
        final String[] result = new String[1];
        new FeedBackPresenter(new IFeedBackView() {
            @Override
            public void initView() {
            }

            @Override
            public void onErrorFeedBack() {
                result[0] = "error";
            }

            @Override
            public void onSuccessFeedBack() {
                result[0] = "success";
            }
        }, RuntimeEnvironment.getApplication()).requsetFeedBack(text);
        // Waits until either callback has fired.
        StandIn.await("the feedback answer", () -> result[0] != null);
        return result[0];
    }

    private static String code(OkHttpClient client, Request request) throws IOException {
        // Runs the call synchronously and reads the whole JSON body.
        String body = client.newCall(request).execute().body().string();
        return new com.google.gson.JsonParser().parse(body).getAsJsonObject().get("code").getAsString();
    }
}
