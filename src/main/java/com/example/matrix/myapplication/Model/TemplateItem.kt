/*
 * Groups a count, a Data list that defaults to empty, two Long times and a status.
 */
package com.example.matrix.myapplication.Model

import java.io.Serializable

data class TemplateItem(
    val count : Int,
    val data : ArrayList<Data> = ArrayList(),
    val date : Long,
    val server_time : Long,
    val status : Boolean
) : Serializable
