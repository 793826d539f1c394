package com.renrafen.lib.gpmanager;

/**
 * Stand-in for the base library's download info: the app names the install source that
 * {@link DownloadAppManager} puts in the store referrer.
 */
public interface IDownloadInfo {

    String getSource();
}
