/*
 * Holds a category tag's name and colour, which default to empty text and opaque black.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import androidx.annotation.ColorInt

data class CategoryTagData(val name: String = "", @ColorInt val color: Int = 0xff000000.toInt())
