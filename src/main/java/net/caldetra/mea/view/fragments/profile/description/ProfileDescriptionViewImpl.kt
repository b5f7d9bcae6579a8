/*
 * Wraps a RichEditor and a row of icon buttons into an editor for a profile description. After the
 * layout is inflated, the caller sets currentText and then calls initializeView. That loads the
 * text, focuses the editor and raises the keyboard, then calls buildControls. buildControls
 * highlights buttons from the tag suffix of the loaded HTML, attaches the click handlers and
 * installs a text-change listener. The listener runs the HTML through CustomFilter.filterEmoji and
 * switches list buttons off. Each button's on/off state lives only in its text colour, which
 * changeButtonState sets and isButtonActive reads back.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import jp.wasabeef.richeditor.RichEditor
import net.caldetra.mea.R
import net.caldetra.mea.util.CustomFilter
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView

class ProfileDescriptionViewImpl
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr), IProfileDesciptionView {

    // Shared MeaColor instance; the corporate link colour from it is the only marker of an active
    // button, so both changeButtonState and isButtonActive depend on it.
    private val colors : MeaColor

    // Read once, in initializeView, so it must be set before that call; later changes are not
    // pushed to the editor.
    override var currentText: String? = null

    override var viewListener: IProfileDesciptionView.IProfileDescriptionViewListener? = null

    init {
        this.colors = MeaColor.getInstance()
    }

    // Looks children up with findViewById, so the layout holding richDescription and the action
    // buttons must already be inflated into this view.
    override fun initializeView(manager: InputMethodManager) {
        setBackgroundColor(colors.getLighterBackgroundColor())

        findViewById<RichEditor>(R.id.richDescription).html = currentText

        // Focus and keyboard are requested only when the editor reports its initial load as true.
        // toggleSoftInput with SHOW_IMPLICIT and flags 0 toggles the keyboard rather than forcing
        // it open.
        findViewById<RichEditor>(R.id.richDescription).setOnInitialLoadListener { b -> if (b) {
            findViewById<RichEditor>(R.id.richDescription).focusEditor()
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        } }


        // Runs after the HTML is assigned, because the suffix checks in buildControls read the
        // editor's HTML.
        buildControls()
    }

    override fun getHTML():String{
        return findViewById<RichEditor>(R.id.richDescription).html
    }

    // Only the end of the HTML is inspected, so a style used only earlier in the text leaves its
    // button unlit. Example: "<b>hi</b>" ends with "</b>" and lights bold; "x<b>y</b>z" lights
    // nothing.
    private fun buildControls(){
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b></div>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_bold), true)
        }

        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u></div>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_underline), true)
        }
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i></div>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_italic), true)
        }
        // Needed because "<i>a</i></b>" ends with "</b>": the bold check above catches it, but the
        // italic check does not, so this block lights italic.
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i></b>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b></i>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_italic), true)
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_bold), true)
        }
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u></b>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b></u>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_underline), true)
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_bold), true)
        }
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i></u>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u></i>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_underline), true)
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_italic), true)
        }
        // The plain "</ul>" test already covers the three pairs ending in "</ul>"; the other three
        // catch a list followed by a closing style tag, such as "</ul></b>".
        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b></ul>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ul></b>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u></ul>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ul></u>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i></ul>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ul></i>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ul>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_insert_bullets), true)
        }

        if(findViewById<RichEditor>(R.id.richDescription).html.endsWith("</b></ol>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ol></b>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</u></ol>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ol></u>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</i></ol>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ol></i>") ||
                findViewById<RichEditor>(R.id.richDescription).html.endsWith("</ol>")){
            changeButtonState(findViewById<MeaIcoMoonTextView>(R.id.action_insert_numbers), true)
        }


        // Unlike the style buttons, undo and redo act without checking editor focus and do not
        // change any button colour.
        findViewById<MeaIcoMoonTextView>(R.id.action_undo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<RichEditor>(R.id.richDescription).undo()
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_redo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<RichEditor>(R.id.richDescription).redo()
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_bold).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The style is applied only while the editor holds focus. The button's colour is
                // then flipped from its own current colour, not from the editor's actual
                // formatting at the cursor.
                if(findViewById<RichEditor>(R.id.richDescription).hasFocus()) {
                    findViewById<RichEditor>(R.id.richDescription).setBold()
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_bold),
                            !isButtonActive(findViewById<MeaIcoMoonTextView>(R.id.action_bold))
                    )
                }
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_italic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(findViewById<RichEditor>(R.id.richDescription).hasFocus()) {
                    findViewById<RichEditor>(R.id.richDescription).setItalic()
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_italic),
                            !isButtonActive(findViewById<MeaIcoMoonTextView>(R.id.action_italic))
                    )
                }
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_underline).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(findViewById<RichEditor>(R.id.richDescription).hasFocus()) {
                    findViewById<RichEditor>(R.id.richDescription).setUnderline()
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_underline),
                            !isButtonActive(findViewById<MeaIcoMoonTextView>(R.id.action_underline))
                    )
                }
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_insert_bullets).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(findViewById<RichEditor>(R.id.richDescription).hasFocus()) {
                    findViewById<RichEditor>(R.id.richDescription).setBullets()
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_insert_bullets),
                            !isButtonActive(findViewById<MeaIcoMoonTextView>(R.id.action_insert_bullets))
                    )
                }
            }
        })

        findViewById<MeaIcoMoonTextView>(R.id.action_insert_numbers).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(findViewById<RichEditor>(R.id.richDescription).hasFocus()) {
                    findViewById<RichEditor>(R.id.richDescription).setNumbers()
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_insert_numbers),
                            !isButtonActive(findViewById<MeaIcoMoonTextView>(R.id.action_insert_numbers))
                    )
                }
            }
        })

        // The same listener object is detached and reattached on every change, so it stays
        // registered across filtering.
        findViewById<RichEditor>(R.id.richDescription).setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String?) {
                // detach while rewriting the HTML so the filtering does not retrigger this listener
                findViewById<RichEditor>(R.id.richDescription).setOnTextChangeListener(null)
                // Takes the editor's current HTML instead of the text argument, so filtering acts
                // on what the editor now holds.
                val value = findViewById<RichEditor>(R.id.richDescription).html
                val filtered = CustomFilter.filterEmoji(value)
                // Writes back only when filtering changed something, which avoids reloading the
                // editor content on every keystroke.
                if (filtered != findViewById<RichEditor>(R.id.richDescription).html) {
                    findViewById<RichEditor>(R.id.richDescription).html = filtered
                }
                // Reattached only after any rewrite, so the assignment above cannot call this
                // listener recursively.
                findViewById<RichEditor>(R.id.richDescription).setOnTextChangeListener(this)
                // Splitting on a delimiter that occurs n times gives n + 1 parts, so an even size
                // means an odd count. Example: one "</ol><div><br>" gives 2 parts and turns
                // numbering off; two give 3 parts and leave it as it is.
                if (text!!.split("</ol><div><br>").size % 2 == 0) {
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_insert_numbers),
                            false)
                }
                // Same parity rule for bullet lists: an odd number of "</ul><div><br>" sequences
                // turns the bullets button off.
                if (text.split("</ul><div><br>").size % 2 == 0) {
                    changeButtonState(
                            findViewById<MeaIcoMoonTextView>(R.id.action_insert_bullets),
                            false)
                }
            }
        })



    }

    // Active buttons take the corporate link colour and inactive ones the lighter font colour; no
    // other state is stored.
    private fun changeButtonState(textView: TextView, isActive: Boolean){
        if(isActive){
            textView.setTextColor(colors.getCorporateLinkColor())
        }else{
            textView.setTextColor(colors.getLighterFontColor())
        }
    }

    // True only when the text colour exactly equals the corporate link colour, so any other colour
    // set on the button counts as inactive.
    private fun isButtonActive(textView: TextView):Boolean{
        return textView.currentTextColor == colors.getCorporateLinkColor()
    }

    companion object

}
