/**
 * Stand-in for Luban's OnCompressListener (top.zibin.luban): onStart before the pictures are
 * handled, then onSuccess with the resulting file, or onError, once per picture, on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
