/*
 * Callback pair that BaseActivity invokes after a runtime permission request; onDenied may receive
 * an empty list when the request was interrupted.
 */
package com.ixlerio.trip;

import java.util.List;

// 运行时权限申请结果回调

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
