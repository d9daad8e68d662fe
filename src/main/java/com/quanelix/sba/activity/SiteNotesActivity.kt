/*
 * Displays site notes passed in the "SiteNotes" intent extra under a site notes header. When the
 * extra is missing or empty, the detail view keeps its layout text, and the back button closes the
 * screen.
 */
package com.quanelix.sba.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quanelix.sba.R
import com.quanelix.sba.databinding.ActivitySiteNotesBinding

class SiteNotesActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySiteNotesBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySiteNotesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.header.title.text = resources.getString(R.string.site_notes)
        // The back button is wired before the notes are read, so the screen can be left even when
        // there are no notes.
        initialize()
        val siteNotes = intent.getStringExtra("SiteNotes")
        if (!siteNotes.isNullOrEmpty()) {
            binding.siteNotesDetail.text = siteNotes
        }
    }

    private fun initialize() {
        binding.header.backBtn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back_btn) {
            onBackPressed()
            finish()
        }
    }
}
