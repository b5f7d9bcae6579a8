// Replacement for com.github.barteksc.pdfviewer's fit policy, which no registry serves: WIDTH
// draws every page as wide as the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
