package com.prirara.ai.android.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One tab of the main CommonTabLayout: its title and the icons shown when it is selected or not.
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
