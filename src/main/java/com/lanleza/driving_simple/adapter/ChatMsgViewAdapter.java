/*
 * Renders a chat conversation held as Police_IM records, drawing the user's own messages with the
 * right-hand layout and everyone else's with the left, for text, voice and photo messages. Each
 * record's state string drives the row: 302 shows a progress bar, 303 an error marker, 301
 * neither. Tapping a 303 voice or text row sets its stored state to 302 through FinalDb, posts a
 * MESSAGEEvent on EventBus and hands the content to AsynIM.postMessage; a 303 photo row is set to
 * 302 and checked against stored PhotoInfo_add records. Tapping a 301 voice row plays its MP3
 * through one shared MediaPlayer, and tapping a photo in any other state opens it in a dialog.
 */
package com.lanleza.driving_simple.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.PhotoInfo_add;
import com.lanleza.driving_simple.bean.Police_IM;
import com.lanleza.driving_simple.event.MESSAGEEvent;
import com.lanleza.driving_simple.util.AsynIM;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * Read by getCount, getItemViewType and getView for every position, so it must be non-null
     * before the list first asks for its count.
     */
    public List<Police_IM> police_IMs;
    private LayoutInflater mInflater;
    /**
     * Database handle used by the click listeners to update message state and look up photo
     * records.
     */
    private FinalDb db;
    /**
     * One player shared by all rows, so at most one voice clip plays at a time; a tap while
     * anything is playing stops it instead of starting the tapped clip.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private FinalBitmap finalBitmap;
    /**
     * Decode settings shared by every photo thumbnail, configured once in the constructor.
     */
    private BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
    /**
     * userid decides which side a message is drawn on; sn is passed with every re-post.
     */
    private String userid,sn;
    private AlertDialog.Builder builder;
    private Context context;
    /**
     * View-type codes returned by getItemViewType: 0 for messages from others, 1 for the user's
     * own.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    public List<Police_IM> getPolice_IMs() {
        return police_IMs;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setPolice_IMs(List<Police_IM> police_IMs) {
        this.police_IMs = police_IMs;
    }

    public ChatMsgViewAdapter(Context context, List<Police_IM> police_IMs) {
        // After these lines inJustDecodeBounds is false, so decodeFile returns real bitmaps;
        // RGB_565 uses 2 bytes per pixel, and the decoder rounds a sample size of 5 down to 4, so
        // a 2000×1500 photo is decoded at 500×375.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapFactoryOptions.inSampleSize = 5;
        bitmapFactoryOptions.inJustDecodeBounds = false;
        mInflater = LayoutInflater.from(context);
        db = FinalDb.create(context);
        this.finalBitmap = FinalBitmap.create(context);
        this.context=context;
        this.police_IMs = police_IMs;
        // Read once here, so this adapter keeps the userid it was built with until it is
        // recreated.
        userid = ConfigManager.getString(context, "userid", "");
        // sn is the MD5 digest of a fixed prefix joined with the userid, computed once and reused
        // for every AsynIM.postMessage call.
        sn = CipherUtil.encodeByMD5("YOUR_SN_SALT"+ ConfigManager.getString(context, "userid", ""));
    }

    @Override
    public int getCount() {

        return police_IMs.size();
    }

    @Override
    public Object getItem(int position) {
        return police_IMs.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, left and right, so the ListView keeps separate recycling pools and never
        // hands a left-side view to a right-side message.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A message whose sender equals the local userid is the user's own and gets type 1;
        // everything else gets type 0. A null sender throws here.
        return (police_IMs.get(position).getPerson_from().equals(userid)) ? IMsgViewType.IMVT_TO_MSG
                : IMsgViewType.IMVT_COM_MSG;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Police_IM entity = police_IMs.get(position);

        boolean isComMsg = false;
        // Same test as getItemViewType, so the layout chosen below matches the recycling pool the
        // convertView came from.
        isComMsg = entity.getPerson_from().equals(userid) ? false : true;

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Incoming messages use the left layout and the user's own the right; the holder
            // records which side it was built for.
            if (isComMsg) {
                convertView = mInflater
                        .inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = mInflater
                        .inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            viewHolder.tv_error = (TextView) convertView
                    .findViewById(R.id.tv_error);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            viewHolder.tbar = (ProgressBar) convertView
                    .findViewById(R.id.tv_progressBar);
            viewHolder.img_photo = (ImageView) convertView
                    .findViewById(R.id.img_photo);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tbar = (ProgressBar) convertView
                    .findViewById(R.id.tv_progressBar);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            viewHolder.img_photo = (ImageView) convertView
                    .findViewById(R.id.img_photo);
        }
        // Type "1" is voice, "0" text and "3" photo; any other type only sets the send time.
        viewHolder.tvSendTime.setText(entity.getSendtime());
        if (entity.getMsgtype().equals("1")) {
            viewHolder.img_photo.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            // For voice and photo rows the state picks the indicator: 302 shows the progress bar,
            // 301 neither, 303 the error text; any other state leaves both as they were.
            if (entity.getState().equals("302")) {
                viewHolder.tbar.setVisibility(View.VISIBLE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (entity.getState().equals("301")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (entity.getState().equals("303")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.VISIBLE);
            }
            // Shows the duration followed by two apostrophes, e.g. a length of 7 displays 7''; the
            // drawable puts a voice icon on the right.
            viewHolder.tvContent.setText(entity.getVoicelength() + "''");
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.chatto_voice_playing, 0);
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    playOrStopMusic("");
                    System.out.println("playOrStopMusic:" + "空");
                }
            });
        } else if (entity.getMsgtype().equals("0")) {
            // Text rows never show the progress bar, whatever their state; only 303 shows the
            // error marker.
            viewHolder.tbar.setVisibility(View.GONE); 
            viewHolder.img_photo.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            if (entity.getState().equals("303")) {
                viewHolder.tv_error.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_error.setVisibility(View.GONE);
            }
            // Clears the voice icon a recycled voice row may have left on this view.
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
            viewHolder.tvContent.setText(entity.getContent());
        } else if (entity.getMsgtype().equals("3")) {
            viewHolder.img_photo.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.GONE);
            if (entity.getState().equals("302")) {
                viewHolder.tbar.setVisibility(View.VISIBLE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (entity.getState().equals("301")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (entity.getState().equals("303")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.VISIBLE);
            }
            // The photo is decoded from local storage by file name under PHOTOPATH; decodeFile
            // returns null for a missing or undecodable file, which clears the image, and
            // exceptions are printed and swallowed.
            try {
                Bitmap bt;
                bt = BitmapFactory.decodeFile(Constants.PHOTOPATH
                        + entity.getContent(), bitmapFactoryOptions);
                viewHolder.img_photo.setImageBitmap(bt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Bound on every row, but the handler acts only on photo messages.
        viewHolder.img_photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (entity.getMsgtype().equals("3")) {
                    // A failed photo tap marks the row 302 in the database and posts MESSAGEEvent
                    // so subscribers can refresh, then looks up a PhotoInfo_add record with the
                    // same file name; if none exists, a toast asks the user to take this photo
                    // again.
                    if (entity.getState().equals("303")) {
                        Police_IM police_IM = new Police_IM();
                        police_IM.setState("302");
                        db.update(police_IM, "uuid='"
                                + entity.getUuid() + "'");
                        EventBus.getDefault().post(new MESSAGEEvent());
                        List<PhotoInfo_add> photoList_add = db.findAllByWhere(
                                PhotoInfo_add.class,
                                "photoname='" + entity.getContent()
                                        + "'");
                        if (photoList_add.size() > 0) {

                        } else {
                            Toast.makeText(
                                    context,
                                    "读取图片文件出错，请重新拍摄此照片", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        // In any state other than 303, the photo opens at full size in a dialog.
                        creatSelfDialog(entity.getContent());
                    }

                }
            }
        });

        // Handles taps on the content bubble for every message type, branching first on state and
        // then on type.
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (entity.getState().equals("303")) {
                    // A failed voice row is reset to 302, then its MP3 is read fully into memory
                    // and Base64-encoded for posting.
                    if (entity.getMsgtype().equals("1")) {
                        Police_IM police_IM = new Police_IM();
                        police_IM.setState("302");
                        db.update(police_IM, "uuid='"
                                + entity.getUuid() + "'");
                        EventBus.getDefault().post(new MESSAGEEvent());
                        File voiceFile = new File(Constants.MP3PATH
                                + entity.getContent());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        RandomAccessFile randFile = null;
                        try {
                            randFile = new RandomAccessFile(voiceFile, "r");
                            randFile.seek(0); // 设置指针offset=0
                            // Reads in 2048-byte chunks until read returns -1; a 5000-byte file
                            // takes three reads of 2048, 2048 and 904 bytes.
                            int bufferSize = 2048;
                            byte[] buffer = new byte[bufferSize];
                            int count = 0;
                            while (true) {
                                count = randFile.read(buffer, 0, bufferSize);
                                if (count == -1) {
                                    break;
                                }
                                baos.write(buffer, 0, count);
                            }
                            randFile.close();
                            String voice_str = Base64Utils.encodeToString(
                                    baos.toByteArray(), true); 
                            new AsynIM(context).postMessage(
                                    voice_str,
                                    entity.getContent(),
                                    entity.getVoicelength(), entity.getUuid(),
                                    entity.getMsgtype(), entity.getPerson_to(),
                                    "0", userid, sn);
                            System.out.println("上传失败的语音可以上传");
                        } catch (Exception e1) {
                            try {
                                if (baos != null) {
                                    baos.close();
                                }
                                if (randFile != null) {
                                    randFile.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println("上传失败的语音不可以上传");
                            e1.printStackTrace();
                        }
                    } else {
                        // A failed text row is reset to 302 and re-posted with its content as both
                        // the payload and the name argument.
                        if (entity.getMsgtype().equals("0")) {
                            Police_IM police_IM = new Police_IM();
                            police_IM.setState("302");
                            db.update(police_IM, "uuid='"
                                    + entity.getUuid() + "'");
                            EventBus.getDefault().post(new MESSAGEEvent());
                            // 上传文字
                            new AsynIM(context).postMessage(
                                    entity.getContent(),
                                    entity.getContent(),
                                    entity.getVoicelength(), entity.getUuid(),
                                    entity.getMsgtype(), entity.getPerson_to(),
                                    "0", userid, sn);
                        }
                    }
                } else {
                    // Only voice messages in state 301 play on tap; taps on rows in state 302 do
                    // nothing.
                    if (entity.getState().equals("301")) {
                        if (entity.getMsgtype().equals("1")) {
                            playOrStopMusic(Constants.MP3PATH
                                    + entity.getContent());
                            System.out.println("playOrStopMusic:"
                                    + Constants.MP3PATH + entity.getContent());
                        }
                    }
                }

            }
        });
        return convertView;
    }

    // 播放或者停止音乐
    public void playOrStopMusic(String mp3Name) {
        // Works as a toggle: if a clip is playing, the tap stops it and returns without starting
        // another; otherwise the player is reset, pointed at mp3Name, prepared synchronously and
        // started, and any exception is only printed.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                return;
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mp3Name);
            }
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        // Stopping on completion leaves the player stopped, so the next call goes
                        // through reset before it is reused.
                        public void onCompletion(MediaPlayer mp) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh dialog on each call from the im_photo layout and loads the full photo from
     * PHOTOPATH through FinalBitmap.
     */
    public void creatSelfDialog(String photoname) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.im_photo, null);
        ImageView pic = (ImageView) layout.findViewById(R.id.img_pic);
        finalBitmap
                .display(pic,Constants.PHOTOPATH
                        + photoname);
        builder.setView(layout);
        builder.create().show();
    }
    /**
     * Cached child views; being static, a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tv_error;
        public TextView tvContent;
        public ProgressBar tbar;
        public boolean isComMsg;
        public ImageView img_photo;
    }
}
