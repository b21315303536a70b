/*
 * Shows an about screen for the app. It reads the app's own package info to fill in the version
 * name, version code and last update time, then asks SqliteBBDDInfoHelper for the database size
 * and shows it formatted. Everything runs once in onCreate, after setContentView, because the
 * views are looked up from that layout.
 */
package com.jalritor.workpro.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.SqliteBBDDInfoHelper;
import com.jalritor.workpro.utils.Commons;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AcercaActivity extends AppCompatActivity {
    private static final String TAG = AcercaActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca);


        try {
            // Flag 0 asks only for basic fields. If this lookup throws NameNotFoundException,
            // every later step is skipped, including the database size.
            PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageinfo.versionName;
            int versionCode = packageinfo.versionCode;
            long lastModificationTime = packageinfo.lastUpdateTime;

            Date date = new Date(lastModificationTime);
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            // lastUpdateTime is epoch milliseconds. Fixing the formatter to UTC means the shown
            // time ignores the device's time zone.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formatedDate = formatter.format(date);

            TextView tvVersion = findViewById(R.id.versionacerca);
            tvVersion.setText(version);

            tvVersion = findViewById(R.id.versionacercacode);
            tvVersion.setText("" + versionCode);

            tvVersion = findViewById(R.id.versionFechaModificacion);
            tvVersion.setText("" + formatedDate);

            TextView twTamanioBBDD = findViewById(R.id.twTamanyoBBDD);
            SqliteBBDDInfoHelper mSqliteBBDDInfoHelper = new SqliteBBDDInfoHelper(getApplicationContext());
            Long mTamanyoBBDD = mSqliteBBDDInfoHelper.obtenerTamanyoBBDD();
            // A null size leaves the text view showing whatever the layout set.
            if (mTamanyoBBDD!=null){
                String tamanyoBBDDFormatted = Commons.humanReadableByteCountSI(mTamanyoBBDD);
                twTamanioBBDD.setText(tamanyoBBDDFormatted + " ");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
