/*
 * Renders each keyboard session as a tab-like label. Its transparency follows the session's
 * itemState, and its text colour and underline drawable follow whether it is chosen. Colours and
 * drawables are loaded through the context held by ToastUtils, not a context passed to the
 * adapter.
 */
package io.welvonix.game.ui.adapter.imf;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;
import io.welvonix.game.utils.ToastUtils;

import java.util.List;

public class InputTypeAdapter extends BaseQuickAdapter<FKeyboardSession> {

    public InputTypeAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardSession> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FKeyboardSession item) {
        bindSession(helper, item);
    }


    protected void bindSession(BaseViewHolder h, FKeyboardSession item) {
        TextView textView = h.getView(R.id.service_type_name);
        // An itemState of 0 shows the label fully opaque and 1 dims it to 20% alpha. Any other
        // value leaves whatever alpha the recycled view last had.
        if(item.itemState == 0){
            textView.setAlpha(1f);
        } else if(item.itemState == 1){
            textView.setAlpha(0.2f);
        }
        String name = item.getName();
        Drawable rectDrawable = ToastUtils.getContext().getResources().getDrawable(R.mipmap.rectangle_short_blue);
        // setCompoundDrawables draws nothing useful without bounds, so the drawable is sized to
        // its minimum width and height before it is placed under the text.
        rectDrawable.setBounds(0, 0, rectDrawable.getMinimumWidth(), rectDrawable.getMinimumHeight());
        if(item.isChoose()){
            textView.setText(name);
            textView.setTextColor(ToastUtils.getColor(R.color._3d_black));
            textView.setCompoundDrawables(null, null, null, rectDrawable);
        } else {
            textView.setText(name);
            textView.setTextColor(ToastUtils.getColor(R.color.keyboard_button_gray));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }



}
