/*
 * Renders session names as compact chips: white text on a blue background when chosen, and gray
 * text on a gray background otherwise. Colours and drawables are loaded through the context from
 * ToastUtils.
 */
package io.welvonix.game.ui.adapter.imf;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;
import io.welvonix.game.utils.ToastUtils;

import java.util.List;

public class SessionNameAdapter extends BaseQuickAdapter<FKeyboardSession> {

    public SessionNameAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardSession> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FKeyboardSession item) {
        bindSession(helper, item);
    }


    protected void bindSession(BaseViewHolder h, FKeyboardSession item) {
        TextView typeName = h.getView(R.id.type_name);

        String name = item.getName();
        // Names longer than three characters are cut to three plus "...". For example, a
        // five-character name shows its first three characters and then the ellipsis, while a
        // three-character name stays whole.
        name = name.length() > 3? name.substring(0, 3) + "...": name;
        typeName.setText(name);
        // Both branches set text colour and background, so a recycled view never keeps the other
        // state's styling.
        if(item.isChoose()){
            typeName.setTextColor(ToastUtils.getContext().getResources().getColor(R.color.white));
            typeName.setBackground(ToastUtils.getContext().getResources().getDrawable(R.drawable.session_name_blue_bg));
        } else {
            typeName.setTextColor(ToastUtils.getContext().getResources().getColor(R.color.global_text_gray));
            typeName.setBackground(ToastUtils.getContext().getResources().getDrawable(R.drawable.session_name_gray_bg));
        }
    }




}
