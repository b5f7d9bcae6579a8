// Replacement for com.kienht.bubblepicker's gradient, which no registry serves: a bubble's fill
// from startColor to endColor, left to right when direction is 0, else top to bottom.
package com.kienht.bubblepicker.model

class BubbleGradient(val startColor: Int, val endColor: Int, val direction: Int)
