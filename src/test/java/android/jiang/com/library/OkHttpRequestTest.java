/*
 * Robolectric tests that send OkHttpRequest calls to K12Server, which setUp starts and resets
 * before each test. Each test passes a Recorder, or its own DownLoadCallBack, that appends each
 * callback's name to events and keeps the last value in result. await pumps the main looper until
 * "after" arrives. The assertions then check both the order of the callbacks and what they
 * carried.
 */
package android.jiang.com.library;

import android.jiang.com.library.callback.CallBack;
import android.jiang.com.library.callback.DownLoadCallBack;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import k12server.K12Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {
    private static final String HOST = "http://www.edu-platform.example/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What reached the callback, in order. */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the value from the last recorded callback: the parsed model, the ws_ret of a failure,
     * the upload body or the downloaded File.
     */
    private Object result;

    /**
     * The shape of the login reply that the typed callback parses into.
     */
    static class Login {
        int code;
        Data data;

        static class Data {
            int user_id;
            String token;
            String file_up;
        }
    }

    @Before
    public void setUp() {
        K12Server.start();
        K12Server.reset();
    }

    @Test
    public void goodLoginReachesTheStandInAsTypedModel() {
        new OkHttpRequest.Builder().url(HOST + "3in1/login/login")
                .addParams("username", "teacher01").addParams("password", "123456")
                .build().execute(new Recorder<Login>() {
                    @Override
                    public void onSuccess(Login login) {
                        record("success", login);
                    }
                });
        await();
        assertEquals("[before, success, after]", events.toString());
        Login login = (Login) result;
        assertEquals(1001, login.data.user_id);
        assertTrue(login.data.token.length() > 0);
        // the reply came from the stand-in, not from the host the URL named
        assertEquals(K12Server.url() + "/", login.data.file_up);
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        new OkHttpRequest.Builder().url(HOST + "3in1/login/login")
                .addParams("username", "teacher01").addParams("password", "wrong")
                .build().execute(new Recorder<Login>());
        await();
        assertEquals("[before, fail, after]", events.toString());
        // A rejected password reaches onFail, not onSuccess, carrying the server's code 2 and its
        // message.
        assertEquals(2, ((ws_ret) result).getCode());
        assertEquals("用户名或密码错误", ((ws_ret) result).getMsg());
    }

    @Test
    public void emptyAdvertListGivesNoData() {
        new OkHttpRequest.Builder().url(HOST + "3in1/public/home_ad").get()
                .addParams("type", "99")
                .build().execute(new Recorder<Object>());
        await();
        // Type 99 has no adverts, so the reply comes back through onNoData with code 0.
        assertEquals("[before, noData, after]", events.toString());
        assertEquals(0, ((ws_ret) result).getCode());
    }

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        byte[] bytes = "作业照片 bytes".getBytes(StandardCharsets.UTF_8);
        File source = folder.newFile("作业.txt");
        Files.write(source.toPath(), bytes);
        new OkHttpRequest.Builder().url(HOST + "shard_upload").file(source.getPath())
                .upload(new Recorder<String>() {
                    @Override
                    public void onSuccess(String body) {
                        record("success", body);
                    }
                });
        await();
        String body = (String) result;
        // Pulls the value of the "url" field out of the upload reply; for example, a body
        // containing "url":"a1.txt" gives a1.txt. That name is then fetched under files/.
        String name = body.replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");

        // Without this clear, the upload's "after" would still be in events and the second await
        // would return at once.
        events.clear();
        File dir = new File(folder.getRoot(), "down");
        new OkHttpRequest.Builder().url(HOST + "files/" + name + "?dl=1")
                .path(dir.getPath()).fileName("copy.txt")
                .downLoad(new DownLoadCallBack<Object>() {
                    @Override
                    public void onBefore() {
                        events.add("before");
                    }

                    @Override
                    public void onProgress(long progress) {
                        events.add("progress " + progress);
                    }

                    @Override
                    public void onSuccess(Object file) {
                        events.add("success");
                        result = file;
                    }

                    @Override
                    public void onAfter() {
                        events.add("after");
                    }
                });
        await();
        // Exactly one progress event is expected for this small file, and it carries the whole
        // length.
        assertEquals("[before, progress " + bytes.length + ", success, after]", events.toString());
        assertArrayEquals(bytes, Files.readAllBytes(((File) result).toPath()));
    }

    /**
     * Runs at most 1000 rounds with a 10ms sleep each, about ten seconds, before the final
     * assertion reports what arrived.
     */
    private void await() {
        // counted, not timed: Robolectric's clock stands still in this (android.*) package
        for (int i = 0; i < 1000 && !events.contains("after"); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the tasks waiting on the main looper, so callbacks posted there get into
            // events.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer: " + events, events.contains("after"));
    }

    /**
     * Not static, so record and the callbacks write straight into this test's events and result.
     * Tests override onSuccess to record the typed value.
     */
    private class Recorder<T> extends CallBack<T> {
        void record(String event, Object value) {
            events.add(event);
            result = value;
        }

        @Override
        public void onBefore() {
            events.add("before");
        }

        @Override
        public void onSuccess(T t) {
            record("success", t);
        }

        @Override
        public void onFail(ws_ret ret) {
            record("fail", ret);
        }

        @Override
        public void onNoData(ws_ret ret) {
            record("noData", ret);
        }

        @Override
        public void onAfter() {
            events.add("after");
        }
    }
}
