// Stand-in for the app-update SDK (SUS): the kinds of event it reports to its listener.
package com.lenovo.lps.sus;

public enum EventType {
    SUS_QUERY_RESP,
    SUS_DOWNLOADSTART,
    SUS_DOWNLOADPROGRESS,
    SUS_DOWNLOADCOMPLETE,
    SUS_FAIL_NETWORKUNAVAILABLE,
    SUS_FAIL_INSUFFICIENTSTORAGESPACE,
    SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST,
    SUS_FAIL_DOWNLOAD_EXCEPTION
}
