/*
 * Shows an advisory screen with a fixed header title and, when the launching intent carries a
 * non-empty "Name" extra, that name in the advisory field. The header back button closes the
 * screen.
 */
package com.quanelix.sba.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quanelix.sba.R
import com.quanelix.sba.databinding.ActivityAdvisoriesBinding

class AdvisoriesActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityAdvisoriesBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdvisoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.header.title.text = resources.getString(R.string.faa_advisories)
        initialize()

        // Accepted intent from previous activity
        val name = intent.getStringExtra("Name")
        // A missing or empty extra leaves the layout's own text in the field.
        if (!name.isNullOrEmpty()) {
            binding.advisoryName.text = name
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
