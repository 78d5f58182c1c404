/*
 * Lets the user rename or delete one stored probe, whose id and name arrive as intent extras.
 * onCreate opens the three DAOs and fills the name field. onClick then either saves a trimmed new
 * name through ProbeInfoDao, or deletes the probe's data rows, task rows and the probe record
 * itself. After a delete it clears two per-MAC entries held in BaseActivity state. Every button
 * path ends by finishing the screen.
 */
package com.fenneto.out.meatprobe.activity.v2;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneto.out.meatprobe.R;
import com.fenneto.out.meatprobe.dao.ProbeDataDao;
import com.fenneto.out.meatprobe.dao.ProbeInfoDao;
import com.fenneto.out.meatprobe.dao.ProbeTaskDao;
import com.fenneto.out.meatprobe.model.ProbeInfo;

public class ProbeEditActivity extends BaseActivity implements View.OnClickListener {

    private ProbeInfoDao probeDao;
    private ProbeTaskDao probeTaskDao;
    private ProbeDataDao probeDataDao;
    private EditText nameText;
    private Button renameButton;
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Probe id from the "id" extra, 0 when the extra is absent; every DAO call in onClick uses it.
     */
    private int id = 0;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_v2_probe_edit);
        super.onCreate(savedInstanceState);
        probeDao = new ProbeInfoDao(this);
        probeTaskDao = new ProbeTaskDao(this);
        probeDataDao = new ProbeDataDao(this);

        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");

        nameText = findViewById(R.id.et_name);
        renameButton = findViewById(R.id.bt_probe_rename);
        cancelButton = findViewById(R.id.bt_canel);
        deleteButton = findViewById(R.id.bt_probe_delete);
        renameButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        nameText.setText(name);
    }


    @Override
    public void onClick(View v) {
        System.out.println(v);
        if (v == renameButton) {
            String inName = nameText.getText().toString().trim();
            // Only the trimmed text is checked, so "  " counts as empty. The finish() below runs
            // after both branches, so an empty name shows the toast and still closes the screen
            // without saving.
            if (inName.equals("")) {
                Toast.makeText(this, R.string.msg_name_not_empty, Toast.LENGTH_SHORT).show();
            } else {
                ProbeInfo probeInfo = probeDao.queryById(id);
                // When no record exists for id, nothing is written and the screen still closes.
                if (probeInfo != null) {
                    probeInfo.setName(inName);
                    probeDao.update(probeInfo);
                }
            }
            finish();
        } else if (v == cancelButton) {
            finish();
        } else if (v == deleteButton) {
            // look up the probe before it is deleted so its cached state can be cleared
            ProbeInfo probeInfo = probeDao.queryById(id);

            // Dependent rows go first (data, then tasks), and the probe record is removed last.
            probeDataDao.deleteByProbeId(id);
            probeTaskDao.deleteByProbeId(id);
            probeDao.delete(id);

            // Both entries are keyed by the probe's MAC: the cache under "battle-warn-" plus the
            // MAC, the status map under the bare MAC. Neither field is declared here, so both come
            // from BaseActivity. When no record was found, both stay as they are.
            if (probeInfo != null) {
                mCache.remove("battle-warn-" + probeInfo.getMac());
                probeWirelessOutStatusMap.remove(probeInfo.getMac());
            }
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen like cancel, and the superclass still receives
        // the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
