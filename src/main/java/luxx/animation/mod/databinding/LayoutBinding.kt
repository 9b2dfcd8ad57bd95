package luxx.animation.mod.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Base of the bindings below, written by hand in place of the data-binding compiler's output: they
 * look up the views of their layout by id and bind no expressions.
 */
abstract class LayoutBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings(): Boolean = false
    override fun setVariable(variableId: Int, value: Any?): Boolean = false
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
