/*
 * Builds AlertDialogs in several shapes: titled with two buttons, titled with one button, a custom
 * layout with or without buttons, a text dialog on a fixed layout, and static image previews.
 * Button clicks and cancel go to caller callbacks through DialogImp or SingelDialogImp. Every
 * instance method returns the dialog or builder without showing it, so the caller must call
 * show(); only the two static image helpers show at once.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

public class MyDialog {

    public MyDialog() {

    }

    /**
     * @param title         标题
     * @param positive_text 确定键文本
     * @param negative_text 取消键文本
     * @param context       接收dialog的activity
     * @param dialogImp     编写监听的实现响应类
     */
    public AlertDialog creatDialog(String title, String positive_text, String negative_text, Context context, final DialogImp dialogImp) {
        // Both buttons close the dialog on their own after running the callback; closing by the
        // back key or an outside tap goes to onCancel instead.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(title);
        mBuilder.setPositiveButton(positive_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setPosotive();
            }
        });
        mBuilder.setNegativeButton(negative_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setNegative();
            }
        });


        AlertDialog mAlertDialog = mBuilder.create();

        // Set on the created dialog, so a cancel by back key or outside tap reaches
        // dialogImp.onCancel, while a button click only dismisses and does not trigger it.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogImp.onCancel();
            }
        });

        return mAlertDialog;

    }

    /**
     * Callbacks for the two-button dialogs; of the methods here, only creatDialog wires onCancel,
     * so creatSelfDialog and creatTextDialog report just the two buttons.
     */
    public interface DialogImp {
        void setPosotive();

        void setNegative();

        void onCancel();

    }

    public AlertDialog.Builder creatSingleDialog(String title, String positive_text, Context context, final SingelDialogImp dialogImp) {
        // Returns the builder instead of a dialog, so the caller can add more before create();
        // dialogImp is called only on the positive button.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(title);
        mBuilder.setPositiveButton(positive_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogImp.setPosotive();
            }
        });
        return mBuilder;

    }

    public interface SingelDialogImp {
        void setPosotive();
    }


    //加载自定义布局的dialog,点击取消对话框消失，点击OK取消对话框并执行回调函数dialogImp.setPosotive();
    public AlertDialog creatSelfDialog(String positive_text, String negative_text, Context context, int viewid, final DialogImp dialogImp) {
        // The layout's root must be a LinearLayout or the cast throws ClassCastException;
        // inflating with a null parent drops the root's XML layout params.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LinearLayout mlinearlayout_view = (LinearLayout) LayoutInflater.from(context).inflate(viewid, null);

        mBuilder.setView(mlinearlayout_view);

        mBuilder.setPositiveButton(positive_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setPosotive();
            }
        });
        mBuilder.setNegativeButton(negative_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setNegative();
            }
        });

        return mBuilder.create();

    }


    //加载自定义布局的dialog，不带按钮
    public AlertDialog creatLiuBoSelfDialog(Context context, int viewid, final DialogImp dialogImp) {
        // Same inflation as creatSelfDialog but with no buttons, so the dialog closes only by
        // cancel or through the returned object.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LinearLayout mlinearlayout_view = (LinearLayout) LayoutInflater.from(context).inflate(viewid, null);

        mBuilder.setView(mlinearlayout_view);

        return mBuilder.create();

    }

    public interface LiuBoDialogImp {
        void onConfirm();
    }

    public AlertDialog creatTextDialog(String text, String positive_text, String negative_text, Context context, final DialogImp dialogImp) {
        // Always uses custome_dialog_layout and writes text into its tv_diolog_content view, so
        // that id must exist in that layout.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LinearLayout mlinearlayout_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custome_dialog_layout, null);
        TextView tv_content = (TextView) mlinearlayout_view.findViewById(R.id.tv_diolog_content);
        tv_content.setText(text);

        mBuilder.setView(mlinearlayout_view);

        mBuilder.setPositiveButton(positive_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setPosotive();
            }
        });
        mBuilder.setNegativeButton(negative_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogImp.setNegative();
            }
        });

        return mBuilder.create();

    }


    /**
     * 用于显示车辆驾驶证正页，副页或者行驶证的参考图片
     */
    public static void creatImageDialog(Context context, int imgResource) {
        // Shown at once with nothing returned, so no caller can dismiss it in code; the user
        // closes it by back key or outside tap.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.carinfo_imghelp_layout, null);
        ImageView img = (ImageView)linearLayout.findViewById(R.id.img_pic);
        img.setImageResource(imgResource);
        mBuilder.setView(linearLayout);

        mBuilder.create().show();
    }

    /**
     * Bitmap variant of the preview: same layout and img_pic view, with the bitmap set as passed.
     */
    public static void creatImageDialog(Activity mActivity, Bitmap bitmap) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.carinfo_imghelp_layout, null);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.img_pic);
        imageView.setImageBitmap(bitmap);
        mBuilder.setView(linearLayout);
        mBuilder.create().show();
    }
}
