// Shim for recycler-view-divider 3.3.0 (served): DividerDecoration.builder(ctx), which Kotlin cannot see there.
// The library's DividerDecoration is a @file:JvmName facade that Kotlin does not resolve.
package com.fondesa.recyclerviewdivider;
public final class DividerDecoration { public static DividerBuilder builder(android.content.Context c) { return new DividerBuilder(c); } }
