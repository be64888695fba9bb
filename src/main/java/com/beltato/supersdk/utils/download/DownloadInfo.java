/*
 * Carries one download's values, which the state broadcast converts to and from an intent. A
 * receiver rebuilds a DownloadInfo with no path from each intent and copies its values into its
 * own with update.
 */
package com.beltato.supersdk.utils.download;

import android.content.Context;
import android.content.Intent;

import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

/**
 * One download: the file's address (its identification), the local file, the downloaded and full
 * sizes, and the current state, to which display and clicks are handed. A new one waits for a
 * click to start.
 */
public class DownloadInfo {
    /**
     * Receivers filter on this action.
     */
    public static final String ACTION = "com.beltato.supersdk.action.DOWNLOAD_STATE";
    private final String identification;
    private final String path;
    private long dSize;
    private long fSize;
    /**
     * A new download starts in WAIT with both sizes 0.
     */
    private BaseDownloadStateFactory.DownloadState state = BaseDownloadStateFactory.getState(BaseDownloadStateFactory.State.WAIT);

    public DownloadInfo(String url, String path) {
        this.identification = url;
        this.path = path;
    }

    public static DownloadInfo fromIntent(Intent intent) {
        // The path is null here. valueOf throws if the state extra is missing or unknown, while a
        // missing size becomes 0.
        DownloadInfo info = new DownloadInfo(intent.getStringExtra("id"), null);
        info.update(BaseDownloadStateFactory.State.valueOf(intent.getStringExtra("state")),
                intent.getLongExtra("dSize", 0), intent.getLongExtra("fSize", 0));
        return info;
    }

    /**
     * setPackage limits delivery to this app. The extra keys must match those that fromIntent
     * reads.
     */
    Intent toIntent(Context context) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("id", identification)
                .putExtra("state", state.getState().name()).putExtra("dSize", dSize).putExtra("fSize", fSize);
    }

    /**
     * State and both sizes are replaced together, so a caller that changes only the state passes
     * the current sizes back in.
     */
    public void update(BaseDownloadStateFactory.State state, long dSize, long fSize) {
        this.state = BaseDownloadStateFactory.getState(state);
        this.dSize = dSize;
        this.fSize = fSize;
    }

    public String getIdentification() {
        return identification;
    }

    public String getPath() {
        return path;
    }

    public long getdSize() {
        return dSize;
    }

    public long getfSize() {
        return fSize;
    }

    public BaseDownloadStateFactory.DownloadState getState() {
        return state;
    }

    public void onClick(BaseDownloadClickHelper<?> helper) {
        state.onClick(helper);
    }

    public void display(ADownloadDisplayHelper<?> helper) {
        state.display(helper);
    }
}
