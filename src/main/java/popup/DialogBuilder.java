package popup;

import android.content.Context;

import com.lxj.xpopup.XPopup;

/**
 * The app's popup builder: new DialogBuilder.PopupBuilder(context), the XPopup options, then asCustom /
 * asConfirm / asCenterList / asAttachList / asLoading and show().
 */
public class DialogBuilder {

    public static class PopupBuilder extends XPopup.Builder {
        public PopupBuilder(Context context) {
            super(context);
        }
    }
}
