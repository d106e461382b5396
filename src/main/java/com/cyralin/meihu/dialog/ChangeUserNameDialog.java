/*
 * Shows a dialog for editing a nickname: the Builder inflates the layout, wires an EditText with a
 * clear icon and two text buttons, and keeps references to those views after returning the dialog.
 * The dialog holds a back-reference to its Builder so setText can reach the buttons later. Text
 * leaves only through SelectListener: the right button passes the field text to responseData, and
 * every dismissal calls cancel(null). setEditName and onClick use views that exist only after
 * create(), so create must run first.
 */
package com.cyralin.meihu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.iView.SelectListener;
import com.cyralin.meihu.utils.StringUtils;

/**
 * 修改呢称dialog
 */

public class ChangeUserNameDialog extends Dialog {

    /**
     * Set only by Builder.create; stays null for dialogs built directly with a constructor, which
     * makes setText do nothing for them.
     */
    private Builder mBuilder;


    public ChangeUserNameDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChangeUserNameDialog(Context context) {
        super(context);
    }

    private void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    public void setText(String btn1Text, String btn2Text) {
        if (mBuilder != null) {
            mBuilder.setBtnText(btn1Text, btn2Text);
        }
    }

    public static class Builder implements View.OnClickListener{
        private Context context;
        private TextView btn1, btn2;
        private String btn1Text, btn2Text;
        private SelectListener listener;
        private ChangeUserNameDialog dialog;
        private EditText edName;
        private ImageView ivEditdelete;

        public void setListener(SelectListener listener) {
            this.listener = listener;
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stores the texts and updates the buttons only when create has already found them; btn1
         * alone is checked for both buttons.
         */
        public void setBtnText(String btn1Text, String btn2Text) {
            this.btn1Text = btn1Text;
            this.btn2Text = btn2Text;
            if (btn1 != null) {
                btn1.setText(btn1Text);
                btn2.setText(btn2Text);
            }
        }

        public ChangeUserNameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ChangeUserNameDialog(context, R.style.WeslyDialog);
            dialog.setBuilder(this);
            View layout = inflater.inflate(R.layout.change_username_item, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btn1 = (TextView) layout.findViewById(R.id.tv_left);
            btn2 = (TextView) layout.findViewById(R.id.tv_right);
            edName = (EditText) layout.findViewById(R.id.ed_name);
            ivEditdelete = (ImageView) layout.findViewById(R.id.iv_edit_delete);

            ivEditdelete.setOnClickListener(this);

            // setFilters replaces any filters the layout declared, leaving only
            // StringUtils.sEmojiFilter on the field.
            edName.setFilters(new InputFilter[]{StringUtils.sEmojiFilter});
            edName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including setEditName and the clear icon, so the icon
                    // is hidden exactly while the field is empty.
                    if(TextUtils.isEmpty(edName.getText().toString())){
                        ivEditdelete.setVisibility(View.GONE);
                    }else{
                        ivEditdelete.setVisibility(View.VISIBLE);
                    }
                }
            });
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            dialog.setContentView(layout);
            // Fires on any dismissal, so cancel(null) also follows a left-button click or a
            // dismiss by the caller after responseData.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != listener)
                        listener.cancel(null);
                }
            });
            return dialog;
        }

        /**
         * edName is null until create has run; a null or empty str leaves the field unchanged, and
         * the cursor is moved to the end of the preset name.
         */
        public void setEditName(String str){
            if(!TextUtils.isEmpty(str)){
                edName.setText(str);
                edName.setSelection(edName.getText().length());
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_edit_delete:
                    edName.setText("");
                    ivEditdelete.setVisibility(View.GONE);
                    break;
                case R.id.tv_left:
                    dialog.dismiss();
                    break;
                case R.id.tv_right:
                    // Passes the raw text, which may be empty, and does not dismiss; closing is
                    // left to the listener's owner.
                    if(listener!=null) listener.responseData(edName.getText().toString());
                    break;
            }
        }
    }
}
