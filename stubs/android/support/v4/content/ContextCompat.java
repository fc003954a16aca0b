// Stand-in for the support library's ContextCompat, which no registry here serves: the framework's
// Context answers.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
