/*
 * Runs a job in three stages: execute calls onPreExecute on the calling thread, doInBackground on
 * the Default dispatcher, then onPostExecute with its result on Main; publishProgress posts values
 * to onProgressUpdate on Main.
 */
package com.example.matrix.myapplication.utility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {
    abstract fun doInBackground(vararg params: Params): Result?
    open fun onProgressUpdate(vararg values: Progress) {}
    open fun onPostExecute(result: Result?) {}
    open fun onPreExecute() {}
    open fun onCancelled(result: Result?) {}

    fun execute(vararg params: Params){
        onPreExecute()
        // GlobalScope binds the job to no lifecycle, so it runs to completion even if the caller
        // goes away.
        GlobalScope.launch(Dispatchers.Default){
           val result =  doInBackground(*params)
            withContext(Dispatchers.Main){
                onPostExecute(result)
            }
        }
    }

    fun publishProgress(vararg progress: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(*progress)
        }
    }

    private var isCancelled: Boolean = false
    fun cancel(mayInterruptIfRunning: Boolean) {
        isCancelled = mayInterruptIfRunning
    }
}
