package com.sollatra.FFGymnastiqueRythm.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import com.sollatra.FFGymnastiqueRythm.R

/**
 * Stands in for the camera scanner, a device: the code typed into the field is returned as the
 * String extra "data", as a scan would be.
 */
class ScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        findViewById<Button>(R.id.mBtnScanOk).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("data", findViewById<EditText>(R.id.mEdtCode).text.toString()))
            finish()
        }
    }
}
