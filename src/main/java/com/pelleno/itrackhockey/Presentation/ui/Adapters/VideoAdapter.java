/*
 * Lists recorded game videos and routes the user's play, upload and delete choices back to the
 * hosting context. Each bind looks up the video file by name in a HOCKEY_VIDEO folder under the
 * public Movies directory, reads its size and duration, and shows them with a reformatted date.
 * The context passed in must implement OnClickInAdapter; onBindViewHolder casts it and stores the
 * result in a field that the confirmation dialogs later call, so a row must be bound before its
 * dialogs can run. A non-empty getDropBoxURL value marks a video as uploaded and hides its upload
 * button.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.io.File;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private Context context;
    private Activity mActivity;
    private List<GameVideo> listItem;
    /**
     * Set from the context on each bind rather than in the constructor; null until the first row
     * binds.
     */
    private OnClickInAdapter onClickInAdapter;

    public interface OnClickInAdapter {
        void openVideo(String gameName, String videoName);

        void deleteGame(int position, String gameVideoGuid);

        void uploadGame(int position, String videoName);
    }

    public VideoAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout innerLayout;
        TextView gameName;
        TextView dateText;
        TextView sizeText;
        Button uploadButton;
        Button deleteButton;
        LinearLayout descriptionLayout;
        /**
         * Captured from the inflated layout so an uploaded row's finished background can be undone
         * when the holder is reused for a video that is not uploaded.
         */
        Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            innerLayout = itemView.findViewById(R.id.VideoListInnerLayout);
            gameName = itemView.findViewById(R.id.gameNameText);
            dateText = itemView.findViewById(R.id.videoDateText);
            sizeText = itemView.findViewById(R.id.videoSizeText);
            uploadButton = itemView.findViewById(R.id.uploadVideoBtn);
            deleteButton = itemView.findViewById(R.id.deleteVideoBtn);
            descriptionLayout = itemView.findViewById(R.id.descriptionView);
            defaultBackground = innerLayout.getBackground();

        }
    }

    /**
     * Returns the duration in milliseconds, or 0 when the file cannot be read or has no duration
     * metadata.
     */
    @SuppressLint("Range")
    private long checkVideoDurationValidation(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            // parseLong's NumberFormatException is also a RuntimeException, so malformed duration
            // text yields 0 as well.
            mediaMetadataRetriever.setDataSource(context,uri);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(durationStr != null){
                duration = Long.parseLong( durationStr);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the retriever is freed on both success and failure;
                // the catch is needed because release is declared to throw IOException.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    @SuppressLint("SetTextI18n")
    private void deleteDialog(File file, String gameVideoGuid, int position){
        Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogprompt);
        TextView mDText = mDialog.findViewById(R.id.Dialog_Text);
        TextView mDHeader = mDialog.findViewById(R.id.Dialog_Header);
        Button mDOk = mDialog.findViewById(R.id.Dialog_OK);
        Button mDCancel = mDialog.findViewById(R.id.Dialog_Cancel);
        mDialog.setCanceledOnTouchOutside(true);

        String attnStr = mActivity.getResources().getString(R.string.Attention);
        mDHeader.setText(attnStr.toUpperCase());
        mDText.setText("Do you want to delete video?");

        mDOk.setOnClickListener(view -> {
            // The host is told to delete the record first; the local file is then removed only if
            // it still exists, and the outcome of the delete is only printed.
            onClickInAdapter.deleteGame(position, gameVideoGuid);
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("Video Deleted");
                } else {
                    System.out.println("Video not Deleted");
                }
            }

            mDialog.dismiss();
        });
        mDCancel.setOnClickListener(view -> mDialog.dismiss());
        mDialog.show();
    }

    @SuppressLint("DefaultLocale")
    public static String humanReadableByteCountSI(long bytes) {
        // Values under 1000 in magnitude are shown as plain bytes, e.g. 999 gives "999 B".
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // Divides by 1000 and steps the prefix from k to M, G and so on until one more division
        // leaves a value that prints below 1000.0. The 999_950 threshold moves values that would
        // round up: 999,960 becomes 999 with prefix M and prints "1.0 MB" instead of "1000.0 kB";
        // 1,234,567 becomes 1234 with M and prints "1.2 MB".
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    @SuppressLint("SetTextI18n")
    private void uploadDialog(String videoName, int position){
        Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogprompt);
        TextView mDText = mDialog.findViewById(R.id.Dialog_Text);
        TextView mDHeader = mDialog.findViewById(R.id.Dialog_Header);
        Button mDOk = mDialog.findViewById(R.id.Dialog_OK);
        Button mDCancel = mDialog.findViewById(R.id.Dialog_Cancel);

        // Unlike the delete prompt, an outside tap does not dismiss this one, so only OK or Cancel
        // closes it.
        mDialog.setCanceledOnTouchOutside(false);

        mDHeader.setText("Proceed with uploading your video?");
        mDText.setText("This may take up to 10 minutes (for a 1 hour video).");

        mDOk.setOnClickListener(view -> {
            // The dialog is closed before the host starts the upload.
            mDialog.dismiss();
            onClickInAdapter.uploadGame(position, videoName);
        });
        mDCancel.setOnClickListener(view -> mDialog.dismiss());
        mDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addVideosList(List<GameVideo> videoList){
        this.listItem = videoList;
        notifyDataSetChanged();
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GameVideo gameVideo = listItem.get(position);
        try {
            // The cast is repeated on every bind; a context that does not implement
            // OnClickInAdapter fails the first bind with a message naming that context.
            onClickInAdapter = (OnClickInAdapter) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnClickInAdapter");
        }
        String gameVideoGuid = gameVideo.getGameVideoGuid();
        String videoName = gameVideo.getGameVideoFileName();
        String gameName = gameVideo.getGameVideoName();
        holder.gameName.setText(gameVideo.getGameVideoName().toUpperCase());

        String dateStr = gameVideo.getGameVideoDateTime();
        // The stored value is expected as year-month-day, a T, then 24-hour time; it is shown as
        // weekday, month, day, year and 12-hour time with AM/PM.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat output = new SimpleDateFormat("EEE MMM dd yyyy, hh:mma", Locale.ENGLISH);
        try {
            // On a ParseException the date text is not set.
            Date date = input.parse(dateStr);
            String time = output.format(date);
            holder.dateText.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        File videoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HOCKEY_VIDEO");
        File file = new File(videoFolder  + "/" + videoName );
        // File.length returns 0 for a missing file, so such a row shows "0 B".
        long fileSizeInBytes = file.length();

        long videoDurationHours = checkVideoDurationValidation(context, Uri.fromFile(file));

        // Splits the millisecond value into hours, leftover minutes and leftover seconds;
        // 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as "01:02:05". An
        // unreadable file gives "00:00:00".
        String durationStr = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(videoDurationHours),
                TimeUnit.MILLISECONDS.toMinutes(videoDurationHours) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(videoDurationHours)),
                TimeUnit.MILLISECONDS.toSeconds(videoDurationHours) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDurationHours)));

        String sizeInKB = humanReadableByteCountSI(fileSizeInBytes);
        holder.sizeText.setText(sizeInKB + " ("+ durationStr+")");

        holder.uploadButton.setOnClickListener(v -> {
            // position is the one captured at bind time, and that is what the host receives.
            uploadDialog(videoName, position);
        });

        holder.deleteButton.setOnClickListener(view -> {
            // An empty GUID blocks deletion and shows a toast instead of the confirmation dialog.
            if (!gameVideoGuid.isEmpty()) {
                deleteDialog(file, gameVideoGuid, position);
            } else {
                Toast.makeText(context, "Can't delete this video. Try again.", Toast.LENGTH_SHORT).show();
            }
        });

        holder.descriptionLayout.setOnClickListener(view -> {
                onClickInAdapter.openVideo(gameName ,videoName);
        });
        // Both branches set the button visibility and the background because holders are reused
        // across videos.
        if (!gameVideo.getDropBoxURL().equalsIgnoreCase("")) {
            holder.uploadButton.setVisibility(View.GONE);
            holder.innerLayout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
        } else {
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.innerLayout.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return listItem.size();}

    /**
     * Returns the adapter's current list itself, the same object passed to addVideosList.
     */
    public List<GameVideo> getVideosList() {
        return listItem;
    }
}
