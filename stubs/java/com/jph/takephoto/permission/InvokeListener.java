// Stand-in for the TakePhoto library (com.jph.takephoto): asked before each TakePhoto call whether
// its permissions are there.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
