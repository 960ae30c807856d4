// Stand-in for the Tencent cloud-game SDK's IGameArchive: game save loading and saving.
package com.tencent.tcgsdk.api;

public interface IGameArchive {
    /** Progress of a game save being loaded or saved. */
    interface IArchiveListener {
        void onLoadGameArchive(int status, String userID, String gameID, String name, String url, String saveType,
                               String categoryID, long archiveSize, long loadedSize);

        void onSaveGameArchive(int status, String userID, String gameID, String name, String md5, String saveType,
                               String categoryID, long archiveSize, long savedSize);
    }
}
