/*
 * Builds image URL strings from a Data record by joining an image's folder path, an optional size
 * folder and the file name, and returns an empty string when that image is missing. Some variants
 * also return "" when the folder path is null or empty.
 */
package app.quavoro.utils

import com.example.matrix.myapplication.Model.Data

object UrlUtils {

    /**
     * Adds no size folder, so the result is folder_path directly followed by name; only a null
     * featured_image gives "".
     */
    fun getFeaturedImage(dataBean: Data): String {
        return if (dataBean.featured_image != null) {
            dataBean.featured_image.folder_path + dataBean.featured_image.name
        } else ""
    }

    /**
     * The extra folder_path checks mean an empty string comes back instead of a path starting at
     * "128px/"; e.g. folder "a/" and name "b.png" give "a/128px/b.png".
     */
    fun getLowFeaturedImage(dataBean: Data): String {
        return if (dataBean.featured_image != null && dataBean.featured_image.folder_path != null
            && dataBean.featured_image.folder_path.isNotEmpty()
        ) {
            dataBean.featured_image.folder_path + "128px/" + dataBean.featured_image.name
        } else ""
    }

    fun getLowPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null && dataBean.preview_image.folder_path != null
            && dataBean.preview_image.folder_path.isNotEmpty()
        ) {
            dataBean.preview_image.folder_path + "128px/" + dataBean.preview_image.name

        } else ""
    }

    fun getOriginalPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null && dataBean.preview_image.folder_path != null
            && dataBean.preview_image.folder_path.isNotEmpty()
        ) {
            dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name

        } else ""
    }

    /**
     * Checks only preview_image, not its folder path, and getStickerCategoryUrl builds the same
     * "50pc/" string.
     */
    fun getPrevImage(dataBean: Data): String {
        return if (dataBean.preview_image != null) {
            dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name
        } else ""
    }

    fun getRateImage(dataBean: Data): String {
        return if (dataBean.image != null) {
            dataBean.image.folder_path + dataBean.image.name
        } else ""
    }

    fun getStickerCategoryUrl(dataBean: Data): String {
        return if (dataBean.preview_image != null) {
            dataBean.preview_image.folder_path + "50pc/" + dataBean.preview_image.name
        } else ""
    }

    /**
     * The size segment here has its own leading slash, so folder "a" and name "b.png" give
     * "a/128px/b.png".
     */
    fun getUpdateImage(dataBean: Data): String {
        return if (dataBean.icon_banner_image != null) {
            dataBean.icon_banner_image.folder_path + "/128px/" + dataBean.icon_banner_image.name
        } else ""
    }
}
