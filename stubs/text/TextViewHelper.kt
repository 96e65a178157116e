// Stand-in for appcompat's package-private TextView helper: the view it serves.
package text

import android.widget.TextView

class TextViewHelper(@JvmField val view: TextView)
