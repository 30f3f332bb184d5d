/*
 * Launches the app through AppTest's start and prints what the phone screen shows, asserting
 * nothing: the activity it ended in, the selected card type and its label, the start and end
 * dates, the selected operation, and the added and deleted counters.
 */
package com.dallaro.crtscandz

import org.junit.Test

/**
 * Start command (see README): runs the app in Robolectric from its launcher and prints what the
 * main screen shows. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
class StartApp : AppTest() {

    @Test
    fun run() {
        val phone = start()
        println("== ${phone.requireActivity().javaClass.simpleName} shows Phone")
        println("card type : ${phone.sp_type_carte.selectedItem} ${phone.tv_type_crt.text}")
        println("dates     : ${phone.tv_date_debut.text} -> ${phone.tv_date_fin.text}")
        println("operations: ${phone.sp_list_operation.selectedItem}")
        println("counters  : added ${phone.textView_nbr_carte_added.text}, deleted ${phone.textView_nbr_carte_deleted.text}")
    }
}
