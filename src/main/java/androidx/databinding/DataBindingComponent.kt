package androidx.databinding

/**
 * Written by hand in place of the data-binding compiler's output: this app binds no adapters, so
 * the component has no members.
 */
interface DataBindingComponent
