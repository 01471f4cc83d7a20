package com.ly.kaixinGame.zz;

import android.support.v4.content.FileProvider;
import com.ly.kaixinGame.download.Cons;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScratchTest {
    static java.nio.file.Path FIXED;
    @org.junit.Before public void pin() throws Exception {
        if (FIXED == null) FIXED = java.nio.file.Files.createTempDirectory("ext");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(FIXED);
    }
    @Test public void a() { System.out.println("A " + Cons.DOWNLOAD_DIR + " env " + android.os.Environment.getExternalStorageDirectory()); }
    @Test public void b() throws Exception {
        System.out.println("B " + Cons.DOWNLOAD_DIR + " env " + android.os.Environment.getExternalStorageDirectory());
        File f = new File(Cons.DOWNLOAD_DIR + "x.apk"); f.getParentFile().mkdir(); f.createNewFile();
        System.out.println("URI " + FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.ly.kaixinGame", f));
    }
}
