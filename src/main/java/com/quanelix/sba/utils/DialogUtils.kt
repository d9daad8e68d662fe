/*
 * Builds and shows two modal dialogs with no title bar, stretched to the window's width: a
 * one-button success notice from a fixed layout and a two-button confirmation from a view binding.
 * Neither method closes its dialog. Each button hands the Dialog to the caller's lambda, which
 * decides whether to dismiss it.
 */
package com.quanelix.sba.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.quanelix.sba.R
import com.quanelix.sba.databinding.DialogConfirmationBinding

class DialogUtils{
    companion object {
        @JvmStatic
        fun showSuccessDialog(context: Context, message: String, onDismiss: (Dialog) -> Unit) {
            val dialog = Dialog(context)
            // The no-title feature has to be requested before setContentView, because Android
            // throws once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_success)
            // If the dialog has no window, the safe calls leave the width unchanged.
            dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT

            val tvMessage = dialog.findViewById<TextView>(R.id.tv_message)
            tvMessage.text = message

            val btnOk = dialog.findViewById<Button>(R.id.btn_ok)
            // The listener does not dismiss the dialog. Because it cannot be cancelled, it stays
            // open until onDismiss calls dismiss on it.
            btnOk.setOnClickListener {
                onDismiss(dialog)
            }

            dialog.show()
        }

        @JvmStatic
        fun showConfirmationDialog(
            context: Context,
            isCancelable: Boolean = true,
            title:String = "SBA",
            message: String,
            cancelBtnText: String = "Cancel",
            successBtnText: String = "Ok",
            onSuccessTapped: (Dialog) -> Unit,
            onCancelTapped: (Dialog) -> Unit
        ) {
            // The binding is inflated with no parent, and its root then becomes the dialog's
            // content.
            val binding = DialogConfirmationBinding.inflate(LayoutInflater.from(context))
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // When isCancelable is true, the back key can close the dialog without running either
            // lambda.
            dialog.setCancelable(isCancelable)
            dialog.setContentView(binding.root)
            dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT

            binding.tvTitle.text = title
            binding.tvMessage.text = message
            binding.btnOk.text = successBtnText
            binding.btnCancel.text = cancelBtnText

            // As with the cancel button, closing the dialog is left to the lambda.
            binding.btnOk.setOnClickListener {
                onSuccessTapped(dialog)
            }

            binding.btnCancel.setOnClickListener {
                onCancelTapped(dialog)
            }
            dialog.show()
        }
    }
}
