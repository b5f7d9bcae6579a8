// Replacement for com.kienht.bubblepicker's listener, which no registry serves: told when a
// bubble is picked or unpicked.
package com.kienht.bubblepicker

import com.kienht.bubblepicker.model.PickerItem

interface BubblePickerListener {
    fun onBubbleSelected(item: PickerItem)

    fun onBubbleDeselected(item: PickerItem)
}
