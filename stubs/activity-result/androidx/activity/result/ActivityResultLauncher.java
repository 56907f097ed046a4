package androidx.activity.result;

/**
 * Stand-in for androidx.activity's ActivityResultLauncher (activity 1.2+), which PictureSelector's
 * forResult(ActivityResultLauncher) overload names. The served activity versions that hold it need
 * a newer lifecycle than appcompat 1.2.0 runs with, so only the type is given here, for javac to
 * tell the overloads apart; the app calls forResult(OnResultCallbackListener) alone.
 */
public abstract class ActivityResultLauncher<I> {
}
