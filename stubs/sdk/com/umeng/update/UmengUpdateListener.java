// Stand-in for the Umeng update SDK's listener: status 0 means an update was found.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
