/*
 * Intercepts incoming OneSignal pushes and posts the app's own notification in their place,
 * opening SplashActivity when tapped. onNotificationProcessing reads the title, body and
 * big-picture URL from the payload. When a URL is present, LoadDataTask downloads the image on a
 * background thread and hands the bitmap, or null, to sendNotification on the main thread.
 * Otherwise sendNotification runs at once with no bitmap. sendNotification makes sure the channel
 * exists on Android O and later, builds the notification and posts it.
 */
package com.example.matrix.myapplication.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import com.example.matrix.myapplication.R
import com.example.matrix.myapplication.SplashActivity
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NotificationExtenderBareBonesExample : NotificationExtenderService() {
    /**
     * Assigned at the start of every onNotificationProcessing call; reading it before the first
     * push arrives throws UninitializedPropertyAccessException.
     */
    lateinit var storeUserData: StoreUserData
    /**
     * The same ID names the channel created on Android O and later and the builder's channel, so
     * the two must stay equal or the notification is not shown on those versions.
     */
    internal var CHANNEL_ID = "notification_details_instacap"

    private fun initChannels(notificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
    }

    private fun sendNotification(title: String?, message: String?, bitmap: Bitmap?, notification: OSNotificationReceivedResult) {
        try {

            val intent = Intent(applicationContext, SplashActivity::class.java)
            intent.action = Utils.ACTION_NOTIFICATION

            // The request code comes from the clock, so each push gets its own PendingIntent
            // instead of reusing one built earlier for an equal Intent.
            val pendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().toInt(), intent, 0)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Runs on every push; creating a channel whose ID already exists does not change
                // its sound or importance, so settings from the first creation stay in force.
                val mChannel = NotificationChannel(CHANNEL_ID, "tag", NotificationManager.IMPORTANCE_HIGH)
                mChannel.description = ""
                mChannel.enableVibration(true)
                val audioAttributes = AudioAttributes.Builder().build()
                mChannel.setSound(soundUri, audioAttributes)
                notificationManager.createNotificationChannel(mChannel)
            }

            val mBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(applicationContext, CHANNEL_ID)

            // With a bitmap the notification expands into BigPictureStyle, with the title as its
            // expanded title and the message as its summary. Without one it is a plain text
            // notification. Both branches share the remaining settings.
            if (bitmap != null) {

                mBuilder.setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        resources,
                                        R.mipmap.ic_launcher
                                )
                        )
                        .setSmallIcon(R.drawable.ic_noti_small)
                        .setStyle(
                                NotificationCompat.BigPictureStyle()
                                        .bigPicture(bitmap)
                                        .setBigContentTitle(title)
                                        .setSummaryText(message)
                        )

                        .setSound(
                                soundUri
                        )
                        .setDefaults(
                                NotificationCompat.DEFAULT_ALL
                        )
                        .setAutoCancel(
                                true
                        )
                        .setContentIntent(pendingIntent)
            } else {
                mBuilder.setContentTitle(title)
                        .setContentText(message)
                        .setPriority(
                                NotificationCompat.PRIORITY_HIGH
                        )
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        resources,
                                        R.mipmap.ic_launcher
                                )
                        )
                        .setSmallIcon(R.drawable.ic_noti_small)
                        .setSound(
                                soundUri
                        )
                        .setDefaults(
                                NotificationCompat.DEFAULT_ALL
                        )
                        .setAutoCancel(
                                true
                        )
                        .setContentIntent(pendingIntent)

            }

            // A fresh ID per post keeps earlier notifications from being replaced. The Long
            // millisecond count is cut to its low 32 bits, so the ID may be negative.
            notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())
            notification.restoring = true


        } catch (e: Exception) {
            // Any failure while building or posting is only logged, and nothing is shown for that
            // push.
            e.printStackTrace()
        }
    }

    /**
     * Inner, so that onPostExecute can call the outer service's sendNotification.
     */
    inner class LoadDataTask(
            val notification: OSNotificationReceivedResult,
            val title: String?,
            val message: String?,

            val imageUrl: String
    ) : AsyncTask<Void, Void, Bitmap>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Returns null when the connection fails with an IOException, and also when BitmapFactory
         * cannot decode the response. The connection is closed in every case.
         */
        override fun doInBackground(vararg params: Void): Bitmap? {

            var connection: HttpURLConnection? = null
            try {
                val url = URL(imageUrl)
                connection = url.openConnection() as HttpURLConnection
                connection.setDoInput(true)
                connection.connect()
                val input = connection.getInputStream()
                // use closes the stream even if decoding throws.
                return input.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace();
                return null;
            } finally {
                connection?.disconnect()
            }
        }

        // A failed download still posts the notification, just without the picture
        override fun onPostExecute(data: Bitmap?) {
            super.onPostExecute(data)


            sendNotification(title, message, data, notification)

        }

    }

    override fun onNotificationProcessing(notification: OSNotificationReceivedResult): Boolean {

        try {
            // Rebuilt for every incoming notification.
            storeUserData = StoreUserData(applicationContext)


            val payload = notification.payload
            payload.toJSONObject()
            val title = payload.title
            val message = payload.body

            var imgurl = payload.bigPicture
            // A null or empty URL, for example an empty bigPicture field, skips the download and
            // posts a text-only notification straight away.
            if ( imgurl!=null &&imgurl.length>0) {
                // Asynchronous: this method returns before the notification is posted.
                LoadDataTask(notification,title,message, imgurl).execute()
            } else {
                sendNotification(title, message,null,notification)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            notification.restoring = true;
        }


        // Returning true tells OneSignal not to show its own notification for this push, so only
        // the one built above appears.
        return true
    }
}
