/*
 * Stand-in for the support library's activity base under the shrunk name that the activities
 * import (no registry serves that name): a plain Activity.
 */
package android.support.v7.a;

import android.app.Activity;

public class b extends Activity {
}
