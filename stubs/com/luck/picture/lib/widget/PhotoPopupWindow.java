// Stand-in for PictureSelector's PhotoPopupWindow: only its item-click callback type, which the app implements (the app never creates the popup).
package com.luck.picture.lib.widget;

public class PhotoPopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
