// Replacement for com.kienht.bubblepicker's adapter, which no registry serves: the number of
// bubbles and the item for each position.
package com.kienht.bubblepicker.adapter

import com.kienht.bubblepicker.model.PickerItem

interface BubblePickerAdapter {
    val totalCount: Int

    fun getItem(position: Int): PickerItem
}
