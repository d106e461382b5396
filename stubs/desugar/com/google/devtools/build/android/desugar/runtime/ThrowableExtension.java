// Stand-in for the desugar tool's ThrowableExtension (injected by Android's desugarer, not a served library), called
// by novellibrary StringUtils: prints the throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
