package com.cyralin.meihu.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyralin.meihu.bean.EnterShowDaoBean;
import com.cyralin.meihu.db.MpDatabaseManager;
import com.cyralin.meihu.db.dao.EnterShowDao;
import com.cyralin.novellibrary.utils.time.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * An exposure record given to AppEnterShowLogManager lands in entershow_table (created at start by the
 * application) and is read back grouped by day and by user key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEnterShowLogManagerTest {


    @Test
    public void exposureRecordIsStoredAndReadBackGrouped() throws Exception {
        AppEnterShowLogBean bean = new AppEnterShowLogBean();
        bean.setPointid(AppEnterShowLogConfig.SEARCH_HOT_POINT_ID);
        bean.setMainparam(AppEnterShowLogConfig.SEARCH_HOT_MAIN_PARAM);
        bean.setBookid("1001");
        AppEnterShowLogManager.getInstance().insertContent(bean);
        // the write is posted 50 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        EnterShowDaoBean stored = new AppEnterShowLog().getEnterShowDaoBean();
        String today = DateUtil.getToday().replaceAll("-", "");
        Map<String, List<EnterShowDaoBean.EnterShowBean>> day = stored.map.get(today);
        assertEquals(1, day.size());
        String key = day.keySet().iterator().next();
        assertEquals("null", new JSONObject(key).getString("accid"));
        List<EnterShowDaoBean.EnterShowBean> rows = day.get(key);
        assertEquals(1, rows.size());
        String[] fields = rows.get(0).content.split("\t", -1);
        assertEquals(16, fields.length);
        assertEquals("10029", fields[0]);
        assertEquals("rmss", fields[2]);
        assertEquals("1001", fields[15]);
        assertTrue(Long.parseLong(rows.get(0).id) > 0);
    }

    @Test
    public void aDatabaseThatFailedToOpenOnceIsOpenedAgain() throws Exception {
        EnterShowDao dao = MpDatabaseManager.getDAO(EnterShowDao.TABLE_NAME);
        File file = new File(dao.open().getPath());
        dao.close();
        // for a while the file can't be opened, as on a full disk, and a read fails
        File aside = new File(file.getPath() + ".aside");
        assertTrue(file.renameTo(aside) && file.mkdir());
        try {
            new AppEnterShowLog().getEnterShowDaoBean();
        } catch (RuntimeException expected) {
        }
        assertTrue(file.delete() && aside.renameTo(file));
        // the next read opens the file again
        assertNotNull(new AppEnterShowLog().getEnterShowDaoBean());
    }
}
