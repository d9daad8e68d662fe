/*
 * Lists the messages that TinyDB has stored under the "Messages" key in a vertical RecyclerView
 * with the alert title. The back button finishes the activity.
 */
package com.quanelix.sba.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanelix.sba.R
import com.quanelix.sba.adapter.MessageCustomAdapter
import com.quanelix.sba.databinding.ActivityMessagesBinding
import com.quanelix.sba.utils.TinyDB

class MessagesActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityMessagesBinding
    /**
     * Starts empty and is replaced by the stored list in onCreate.
     */
    var list = ArrayList<String>()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.header.title.text = resources.getString(R.string.alert)
        binding.header.backBtn.setOnClickListener(this)
        // The RecyclerView needs a layout manager before it can place any rows.
        linearLayoutManager = LinearLayoutManager(this)
        binding.rvMessages.layoutManager = linearLayoutManager
        val tinyDB = TinyDB(this)
        list = tinyDB.getListString("Messages")
        // With no stored messages, no adapter is attached, so the list stays blank.
        if (list.size > 0)
            binding.rvMessages.adapter = MessageCustomAdapter(list)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back_btn) {
            finish()
        }
    }
}
