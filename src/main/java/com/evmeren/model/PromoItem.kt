/*
 * Groups a list of Data with a count, server time and status flag.
 */
package com.evmeren.model

import com.example.matrix.myapplication.Model.Data
import java.io.Serializable

/**
 * Serializing this object also requires every Data element to be serializable.
 */
data class PromoItem(val data: java.util.ArrayList<Data>,
                     val count: Int,
                     val server_time: Long,
                     val status: Boolean) : Serializable
