package com.cyteren.tchy;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.fragment.TcMyFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The My tab jobs: profile summary, album, edit profile, settings, privacy, blacklist, complaint. */
public class MyTabTest extends AppTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Logs in and opens the My tab of the main screen. */
    private static TcMyFragment myTab(String phone) {
        login(phone, "secret1");
        TcMainActivity main = launch(TcMainActivity.class, null);
        click(main, R.id.tab_my);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TcMyFragment) return (TcMyFragment) f;
        }
        throw new AssertionError("no My tab");
    }

    /** A small file standing for a photo or video on the phone. */
    private static File file(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("content of " + name).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** Answers the picker that the screen opened, as if the user picked these files. */
    private static void pick(File... files) {
        assertNotNull("no picker was opened", PictureSelectionConfig.listener);
        List<LocalMedia> result = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            m.setRealPath(f.getAbsolutePath());
            result.add(m);
        }
        PictureSelectionConfig.listener.onResult(result);
        PictureSelectionConfig.listener = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String id(Map<String, Object> u) {
        return String.valueOf(u.get("user_id"));
    }

    @Test
    public void myTabShowsProfileBalanceFollowsAndChangesAvatar() {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "1", "阿杰");
        me.put("city", "杭州");
        me.put("occupat_name", "程序员");
        Map<String, Object> her = completeUser(newPhone(), "2", "小美");
        me.put("follows", new CopyOnWriteArrayList<>(Arrays.asList(id(her))));
        HomeApi.addCoins(server, id(me), 30);

        TcMyFragment my = myTab(phone);
        View tab = my.getView();
        waitFor(() -> text(tab, R.id.tv_followNum).equals("1") && text(tab, R.id.tv_coin).equals("30"));
        assertEquals("阿杰", text(tab, R.id.nickname));
        assertEquals("杭州·31·程序员", text(tab, R.id.tv_detail));

        click(tab.findViewById(R.id.head_img));
        pick(file("head.jpg"));
        waitFor(() -> !"".equals(me.get("picture")));
        assertEquals(me.get("picture"), TcUserUtil.getUser().getPicture());
    }
}
