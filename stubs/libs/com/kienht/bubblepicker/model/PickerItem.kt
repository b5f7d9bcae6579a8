// Replacement for com.kienht.bubblepicker's item, which no registry serves: what one bubble shows,
// and the tag id that the app reads back when it is picked.
package com.kienht.bubblepicker.model

class PickerItem {
    var title: String? = null
    var gradient: BubbleGradient? = null
    var textColor: Int? = null
    /** How strongly an unpicked bubble shows its gradient, 0 to 1; a picked one shows it fully. */
    var overlayAlpha: Float = 0.5f
    /** In sp. */
    var textSize: Float = 16f
    var tagId: Long = 0
}
