/*
 * Feeds a RecyclerView with a mixed list: caption rows, app promotion banners, clickable image
 * banners, a loading spinner row and a rating prompt row, chosen by each item's viewType.
 * getItemViewType passes that type to onCreateViewHolder, which inflates the matching holder, and
 * onBindViewHolder fills it and attaches click handlers. Caption rows keep their liked state in a
 * local DatabaseHandler and send like or unlike requests, changing the shown count only when a
 * request succeeds. Share, copy and rate handlers read and write counters through
 * SharedPreferenceUtil to decide when to show a share prompt or drop the rate row through
 * RemoveRateDelegate. addLoading and removeLoading put the shared loadingItem sentinel into the
 * list and take it out again.
 */
package com.example.matrix.myapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.SearchItemActivity;
import com.example.matrix.myapplication.TagsItemActivity;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;
import com.like.OnLikeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter stores the caller's list itself, not a copy, so the caller and the adapter see the
 * same items and the same size.
 */
public class LatestPopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both the caller and addLoading/removeLoading change this list; getItemCount reads its size
     * directly, so every change needs a matching notify call before the next layout.
     */
    public List<LatestPopularItem> listitem;
    public Context context;
    private boolean isCategory = true;
    public RecyclerView recyclerView;
    /**
     * Each caption row's heart reads its liked state from this store on every bind, and
     * liked/unliked write to it. The store is keyed through the caption item.
     */
    public DatabaseHandler database;
    // view type 2 is the loading row
    public LatestPopularItem loadingItem = new LatestPopularItem(2);
    /**
     * May be null. The only call is from unLiked, with a null view and the position the row had
     * when it was bound.
     */
    private final ItemClickListener clickListener;
    /**
     * The rate row's Yes and No handlers call this without a null check, so it has to be set
     * through setonRemoveRateDialog before a rate row can be tapped.
     */
    private RemoveRateDelegate removeRateDelegate;


    /**
     * recyclerView is used only by addLoading, which posts the list change onto it.
     */
    public LatestPopularAdapter(Context context, List<LatestPopularItem> listitem, ItemClickListener listener, boolean isCategory, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.listitem = listitem;
        this.clickListener = listener;
        database = new DatabaseHandler(context);
        this.isCategory = isCategory;

    }

    /**
     * Any failure to start the activity, such as no app handling the URL, is caught and printed,
     * so the tap then does nothing visible.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            rateIntent.setData(data);
            context.startActivity(rateIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // view types: 0 banner, 1 list, 2 loading, 6 image, 7 rate dialog
    @Override
    public int getItemViewType(int position) {
        // Each known type is returned unchanged. A null item or any other value gives -1, and
        // onCreateViewHolder's default branch turns that into a dummy row that onBindViewHolder
        // leaves untouched. For example, viewType 3 gives -1, which gives the dummy layout.
        if (listitem.get(position) != null) {
            switch (listitem.get(position).viewType) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 6:
                    return 6;
                case 7:
                    return 7;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Copies of the bind-time position and item are captured by the click handlers below. The
        // position can go stale once rows are inserted or removed before this one.
        final int i = position;
        final LatestPopularItem item = listitem.get(position);
        // Switches on the holder's type, which matches the item's type because getItemViewType
        // chose the holder.
        switch (holder.getItemViewType()) {
            case 1:
                final ListTypeViewHolder listViewHolder = (ListTypeViewHolder) holder;
                listViewHolder.quotesText.setText(item.getCaptionquotes());

                // The count is kept as a String. The like callbacks parse it, change it by one and
                // store it back.
                listViewHolder.likeCountText.setText(item.getLikeCount());

                // This link opens the tag screen with the name and id held in LanguageSingletone,
                // not the ones on this row's item.
                if (listitem.get(position).isShowMoreCaption()) {
                    listViewHolder.moreCaptionLayout.setVisibility(View.VISIBLE);
                    listViewHolder.moreCaptionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, TagsItemActivity.class);
                            intent.putExtra("name", LanguageSingletone.Instance().getCaptionTag());
                            intent.putExtra("tagId", LanguageSingletone.Instance().getIdTag());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    listViewHolder.moreCaptionLayout.setVisibility(View.GONE);
                }

                // Holders are recycled, so every visibility below is set in both branches;
                // otherwise a reused row would keep the previous row's state.
                if (item.isFeatured()) {
                    listViewHolder.captionOfDayText.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.captionOfDayText.setVisibility(View.GONE);
                }

                // The image URL is the path and file name joined with no separator, so the path
                // has to carry its own trailing separator. A gray color stands in while loading
                // and if loading fails.
                if (!TextUtils.isEmpty(item.getQuotesImgpath())) {
                    listViewHolder.quotesImage.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.color.gray);
                    options.error(R.color.gray);
                    Glide.with(context).load(item.getQuotesImgpath() + item.getQuotesImageName()).apply(options).into(listViewHolder.quotesImage);

                } else {
                    listViewHolder.quotesImage.setVisibility(View.GONE);
                }
                if (isCategory) {
                    listViewHolder.tvcategory.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.tvcategory.setVisibility(View.GONE);
                }
                // This check runs after the isCategory branch, so the label ends up visible
                // exactly when the item has a non-empty category name.
                if (!TextUtils.isEmpty(item.getCategoryName())) {
                    listViewHolder.tvcategory.setText(item.getCategoryName());
                    listViewHolder.tvcategory.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.tvcategory.setVisibility(View.GONE);
                }
                // Opens the tag screen for this row's category, with isCategory false and the icon
                // URL built the same way as the caption image.
                listViewHolder.tvcategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TagsItemActivity.class);
                        intent.putExtra("name", item.getCategoryName());
                        intent.putExtra("icon", item.getCategoryImagePath() + item.getCategoryImage());
                        intent.putExtra("subCatId", item.getCategoryid());
                        intent.putExtra("isCategory", false);
                        context.startActivity(intent);
                    }
                });
                // Reads from the database on each bind so a recycled heart reflects this caption
                // and not the previous one.
                listViewHolder.likeButton.setLiked(database.checkIfItemExist(item.getCaptionid()));
                listViewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                        // The local record and heart change first, so the like sticks even offline
                        // or if the request fails. Only the server count waits on the network.
                        database.createEntry(item);
                        listViewHolder.likeButton.setLiked(true);


                        // The body is a JSON object holding only the token. If put throws, the
                        // request still goes out without it.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("token", Utility.show());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With no connection, only the local database changes and the shown count
                        // stays as it was.
                        if (Consts.isInternet()) {
                            String string = jsonObject.toString();

                            // The caption id is appended to the likes endpoint, so each caption
                            // has its own URL.
                            UtilsRetro.postRequest("", context, Consts.URL.LIKES + item.getCaptionid(), string, new SuccessListner() {
                                @Override
                                public void onSuccess(String responseData) {

                                    // Runs only on success. For example, "12" becomes "13". A
                                    // count that is not a number makes parseInt throw here.
                                    String value = String.valueOf(Integer.parseInt(item.getLikeCount()) + 1);
                                    item.setLikeCount(value);
                                    // The callback arrives later, when the holder may already show
                                    // another row. The text is written only if the holder is
                                    // unattached or still sits at this item's index; otherwise
                                    // only the model changes, and the next bind shows it.
                                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || holder.getAdapterPosition() == listitem.indexOf(item))
                                        listViewHolder.likeCountText.setText(item.getLikeCount());

                                    try {
                                        JSONObject object = new JSONObject(responseData);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        // Mirrors liked. The local record goes first, then the host listener hears
                        // about it, then the server request follows if online.
                        database.deleteEntry(item);
                        listViewHolder.likeButton.setLiked(false);
                        if (clickListener != null) {
                            clickListener.onClick(null, i);
                        }

                        if (Consts.isInternet()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("token", Utility.show());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String string = jsonObject.toString();
                            UtilsRetro.postRequest("", context, Consts.URL.DISLIKES + item.getCaptionid(), string, new SuccessListner() {
                                @Override
                                public void onSuccess(String responseData) {
                                    // On success the count drops by one, for example "13" to "12".
                                    // There is no lower bound on the result.
                                    String value = String.valueOf(Integer.parseInt(item.getLikeCount()) - 1);
                                    item.setLikeCount(value);
                                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || holder.getAdapterPosition() == listitem.indexOf(item))
                                        listViewHolder.likeCountText.setText(item.getLikeCount());

                                    try {
                                        JSONObject object = new JSONObject(responseData);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }

                    }
                });
                // A new layout manager and tag adapter are built on each bind, so a recycled row
                // shows this item's tags and not the last one's.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                listViewHolder.tagList.setLayoutManager(horizontalLayoutManager);
                // A raw list. The copy handler below casts each element to ModelTags.
                final ArrayList listTags = item.getListTags();
                listViewHolder.tagsAdapter = new HorizontalTagListAdapter(listTags, context);

                listViewHolder.tagList.setAdapter(listViewHolder.tagsAdapter);

                //if application is first time launch then perform this
                Boolean isFirstTime = SharedPreferenceUtil.getBoolean("FirstTimeLaunch", true);
                // The flag is cleared before the position check, so the first caption row bound
                // while it is true uses it up. The tooltip appears only if that row is at position
                // 1.
                if (isFirstTime) {

                    //the tooltip is shown only once
                    SharedPreferenceUtil.putValue("FirstTimeLaunch", false);
                    SharedPreferenceUtil.save();

                    if (i == 1) { //perform tooltip on second item in adapter
                        try {
                            // The cast needs an Activity context. If the cast or the tooltip
                            // fails, the catch below absorbs it and the row still binds.
                            TapTargetView.showFor((Activity) context,
                                    TapTarget.forView(listViewHolder.tagCopyIcon, "Copy tags", "Now you can copy all the tags")
                                            // All options below are optional
                                            .transparentTarget(true),
                                    new TapTargetView.Listener() {
                                        @Override
                                        public void onTargetClick(TapTargetView view) {
                                            super.onTargetClick(view);
                                        }

                                        @Override
                                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                            super.onTargetDismissed(view, userInitiated);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                listViewHolder.tagCopyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tag becomes "#" plus its name plus two spaces. For example, tags a
                        // and b give "#a  #b  ". An empty tag list copies an empty string.
                        String textToCopy = "";
                        for (int i = 0; i < listTags.size(); i++) {
                            textToCopy = textToCopy + "#" + ((ModelTags) listTags.get(i)).getTagname() + "  ";
                        }
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("label", textToCopy);
                        myClipboard.setPrimaryClip(myClip);
                        Snackbar.make(v, "Tags copied", Snackbar.LENGTH_LONG).show();
                    }
                });


                listViewHolder.instaIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The caption is copied before the app launch, so the user keeps the text
                        // even when that app is missing.
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("label", item.captionquotes);
                        myClipboard.setPrimaryClip(myClip);
                        Snackbar.make(v, "Caption copied", Snackbar.LENGTH_LONG).show();
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            // Returns null when the package is not installed. That null is turned
                            // into NameNotFoundException so the catch below handles both cases the
                            // same way.
                            Intent intent = packageManager.getLaunchIntentForPackage("com.instagram.android");
                            if (intent == null) {
                                throw new PackageManager.NameNotFoundException();
                            }
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(intent);

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });

                listViewHolder.copyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("label", item.captionquotes);
                        myClipboard.setPrimaryClip(myClip);
                        Snackbar.make(v, "Caption copied", Snackbar.LENGTH_LONG).show();
                        // Counts caption copies. The rate row's No handler resets this counter to
                        // 0.
                        SharedPreferenceUtil.putValue("copycount", SharedPreferenceUtil.getInt("copycount", 0) + 1);
                        SharedPreferenceUtil.save();

                        Intent broadcastIntent = new Intent("");

                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);


                    }
                });

                listViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chooser starts first. A fresh prompt dialog is then built on every
                        // share tap and may or may not be shown.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        intent.putExtra(Intent.EXTRA_TEXT, listViewHolder.quotesText.getText().toString() + "\n" + Uri.parse("\nhttp://link.example/app"));

                        view.getContext().startActivity(Intent.createChooser(intent, "Share Text"));

                        final Dialog dialog = new Dialog(context);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_back);
                        dialog.setContentView(R.layout.custom_dialog_shared);

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(layoutParams);

                        // Shares are counted only while the "day" flag is true.
                        if (SharedPreferenceUtil.getBoolean("day", false)) {
                            SharedPreferenceUtil.putValue("sharecount", SharedPreferenceUtil.getInt("sharecount", 0) + 1);
                            SharedPreferenceUtil.save();
                        }
                        if (SharedPreferenceUtil.getBoolean("day", false)) {

                            // The threshold grows with how often the prompt was dismissed: "later"
                            // 0 needs more than 10 shares, 1 needs more than 15, 2 needs more than
                            // 20, and 3 or more never shows it. For example, later 1 with 16
                            // shares shows the dialog unless "never" is set.
                            if (SharedPreferenceUtil.getInt("later", 0) == 0) {
                                if (SharedPreferenceUtil.getInt("sharecount", 0) > 10 && !SharedPreferenceUtil.getBoolean("never", false)) {
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            } else if (SharedPreferenceUtil.getInt("later", 0) == 1) {
                                if (SharedPreferenceUtil.getInt("sharecount", 0) > 15 && !SharedPreferenceUtil.getBoolean("never", false)) {
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            } else if (SharedPreferenceUtil.getInt("later", 0) == 2) {
                                if (SharedPreferenceUtil.getInt("sharecount", 0) > 20 && !SharedPreferenceUtil.getBoolean("never", false)) {
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            }
                        }

                        // Attached after show() but before any dismissal can happen, so it still
                        // runs. Dismissals move "later" from 0 to 1 to 2, and a dismissal at 2
                        // sets "never" instead.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (SharedPreferenceUtil.getInt("later", 0) <= 1) {
                                    SharedPreferenceUtil.putValue("later", SharedPreferenceUtil.getInt("later", 0) + 1);
                                    SharedPreferenceUtil.save();
                                } else {
                                    SharedPreferenceUtil.putValue("never", true);
                                    SharedPreferenceUtil.save();
                                }
                                if (dialog != null) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            }
                        });
                        // Sharing the app link sets "never". The dismiss that follows also runs
                        // the listener above, which changes "later" too.
                        TextView tvShare = dialog.findViewById(R.id.tvShare);
                        tvShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "Find best caption for Instagram and Facebook form thousands of cool captions. \n\n" + " Download Caption Link : " + "\n" + Uri.parse("\nhttp://link.example/app"));
                                context.startActivity(Intent.createChooser(intent, "Share Text"));
                                SharedPreferenceUtil.putValue("never", true);
                                SharedPreferenceUtil.save();

                                if (dialog != null) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            }
                        });
                    }
                });
                break;
            case 6:
                // With an empty image value nothing is loaded into the view on this bind.
                if (!TextUtils.isEmpty(item.getModelBanner().img)) {
                    Glide.with(context).load(item.getModelBanner().img).into(((ImageTypeViewHolder) holder).imgBanner);
                }
                ((ImageTypeViewHolder) holder).imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action comes from the static Utility.modelImageBanner, not from this
                        // item, while the name and id passed along come from the item's own
                        // banner.
                        int bannerType = Utility.modelImageBanner.modelIdentifier;

                        // 0 tags, 1 search, 3 web page, 4 mail; 2 does nothing
                        switch (bannerType) {
                            case 0:
                                Intent intent = new Intent(context, TagsItemActivity.class);
                                intent.putExtra("name", item.getModelBanner().name);
                                intent.putExtra("catId", item.getModelBanner().id);
                                intent.putExtra("isCategory", false);
                                context.startActivity(intent);

                                break;
                            case 1:
                                Intent intent1 = new Intent(context, SearchItemActivity.class);
                                // The banner id is used as the search text.
                                intent1.putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, item.getModelBanner().id);
                                context.startActivity(intent1);
                                break;
                            case 4:
                                try {
                                    // The banner id is used as the mail address. With no mail app,
                                    // the exception is caught and the tap does nothing.
                                    Intent selectorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "mailto:" + item.getModelBanner().id)
                                    );
                                    selectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Insta Caption");
                                    context.startActivity(selectorIntent);
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                }
                                break;
                            case 3:
                                String adurl = item.getModelBanner().id;
                                if (!adurl.startsWith("https://") && !adurl.startsWith("http://")) {
                                    adurl = "http://" + adurl;
                                }
                                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(adurl));
                                context.startActivity(browse);
                                break;
                        }
                    }
                });
                break;
            case 0:
                final BannerTypeViewHolder bannerViewHolder = (BannerTypeViewHolder) holder;
                // A promotion row shows the title, description and icon held directly on the item.
                bannerViewHolder.titleText.setText(item.title);
                bannerViewHolder.descText.setText(item.desc);
                Glide.with(context).load(item.appIcon).into(bannerViewHolder.icon);


                bannerViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty store link wins; otherwise the store package name goes to
                        // openPlayStore.
                        if (item.storeLink != null && !item.storeLink.isEmpty()) {
                            openUrl(context, item.storeLink);
                        } else {
                            openPlayStore(context, item.storePackage);
                        }
                    }
                });
                break;
            case 7:
                final RateTypeViewHolder rateViewHolder = (RateTypeViewHolder) holder;

                rateViewHolder.yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Points the store at this app's own package. NO_HISTORY keeps the store
                        // screen out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens
                        // it in its own task.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {

                        }
                        // Set whether or not the store could be opened, because a missing store
                        // app is swallowed above. The row is then removed through the delegate.
                        SharedPreferenceUtil.putValue("copynever", true);
                        SharedPreferenceUtil.save();

                        removeRateDelegate.onClickRemove();
                    }
                });


                rateViewHolder.noText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first two No taps move "copylater" 0 to 1 to 2 and reset the copy
                        // count to 0. A third tap, at 2, sets "copynever" instead.
                        if (SharedPreferenceUtil.getInt("copylater", 0) <= 1) {
                            SharedPreferenceUtil.putValue("copylater", SharedPreferenceUtil.getInt("copylater", 0) + 1);
                            SharedPreferenceUtil.save();
                            SharedPreferenceUtil.putValue("copycount", 0);
                            SharedPreferenceUtil.save();
                        } else {
                            SharedPreferenceUtil.putValue("copynever", true);
                            SharedPreferenceUtil.save();

                        }
                        removeRateDelegate.onClickRemove();
                    }
                });
                break;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 2 and unknown both use LoadingTypeViewHolder but inflate different layouts, the
        // spinner and the dummy row.
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latestpopularlist, parent, false);
                return new ListTypeViewHolder(view1);

            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
                return new LoadingTypeViewHolder(view2);

            case 0:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.latestpopular_banner, parent, false);
                return new BannerTypeViewHolder(view3);
            case 6:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_banner, parent, false);
                return new ImageTypeViewHolder(view4);

            case 7:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification_raw, parent, false);
                return new RateTypeViewHolder(view5);
            default:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dumy, parent, false);
                return new LoadingTypeViewHolder(view6);
        }
    }


    /**
     * Tries the store app's URI first. If that throws, it opens the web page for the same package,
     * and a failure there is not caught.
     */
    public void openPlayStore(Context context, String packName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The index is read before removing, so notifyItemRemoved gets the right slot. The range
     * update covers every row after it. For example, with 10 items and the loader at 9, the calls
     * are (9) and (9, 0).
     */
    public void removeLoading() {
        if (listitem.contains(loadingItem)) {
            int elementPosition = listitem.indexOf(loadingItem);
            listitem.remove(loadingItem);
            notifyItemRemoved(elementPosition);
            notifyItemRangeChanged(elementPosition, listitem.size() - elementPosition);

        }
    }

    /**
     * Posted so the list changes on a later main-thread pass; RecyclerView throws if its adapter
     * changes during a scroll or layout callback. The contains check keeps the loader unique, and
     * the full refresh rebinds every row.
     */
    public void addLoading() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!listitem.contains(loadingItem)) {
                    listitem.add(loadingItem);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listitem.size();
    }

    /**
     * Handling the item for category wise captions
     */
    public class ListTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView copyIcon;
        public ImageView tagCopyIcon;
        public ImageView shareIcon;
        public ImageView quotesImage;
        public ImageView instaIcon;
        public TextView quotesText;
        public LikeButton likeButton;
        public HorizontalTagListAdapter tagsAdapter;
        public RecyclerView tagList;
        public TextView tvcategory;
        public ConstraintLayout clImage;
        public TextView likeCountText;
        public TextView captionOfDayText;
        public ConstraintLayout moreCaptionLayout;


        /**
         * The layout has to contain all these ids. Every field is looked up once here and reused
         * on each rebind.
         */
        public ListTypeViewHolder(View view) {
            super(view);
            this.copyIcon = view.findViewById(R.id.imgcopy);
            this.tagCopyIcon = view.findViewById(R.id.imgTagCopy);
            this.shareIcon = view.findViewById(R.id.imgshare);
            this.quotesImage = view.findViewById(R.id.imgQuotes);
            this.instaIcon = view.findViewById(R.id.imgInsta);
            this.quotesText = view.findViewById(R.id.tvquotes);
            this.likeButton = view.findViewById(R.id.imglike);
            this.tagList = view.findViewById(R.id.idRecyclerViewHorizontalList);
            this.tvcategory = view.findViewById(R.id.tvcategory);
            this.clImage = view.findViewById(R.id.clImage);
            this.captionOfDayText = view.findViewById(R.id.tvCaptionOfDay);
            this.moreCaptionLayout = view.findViewById(R.id.clMoreCaption);
            this.likeCountText = view.findViewById(R.id.txtLikeCount);

        }
    }

    /**
     * Holds an app promotion banner
     */
    public static class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descText;
        public ImageView icon;
        public Button installButton;

        public BannerTypeViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.ivicon);
            this.titleText = view.findViewById(R.id.tvtitle);
            this.descText = view.findViewById(R.id.tvdescad);
            this.installButton = view.findViewById(R.id.imginstall);
        }
    }

    /**
     * Holds a clickable image banner
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgBanner;


        public ImageTypeViewHolder(View view) {
            super(view);
            this.imgBanner = view.findViewById(R.id.imgBanner);

        }
    }


    /**
     * Used both for the spinner row and for any item whose type getItemViewType does not know.
     */
    public static class LoadingTypeViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingTypeViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the Yes and No texts of the rate row. Their handlers are attached in onBindViewHolder.
     */
    public static class RateTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView yesText;
        public TextView noText;

        public RateTypeViewHolder(View view) {
            super(view);
            this.yesText = view.findViewById(R.id.txtYes);
            this.noText = view.findViewById(R.id.txtNo);
        }
    }

    /**
     * Called after either choice on the rate row has been saved to preferences.
     */
    public interface RemoveRateDelegate {
        public void onClickRemove();
    }

    public void setonRemoveRateDialog(RemoveRateDelegate removeRateDelegate) {
        this.removeRateDelegate = removeRateDelegate;
    }

    private RemoveSubCatTooltipDelegate removeSubCatTooltipDelegate;

    public interface RemoveSubCatTooltipDelegate {
        public void onClickRemoveTooltip();
    }

    public void setRemoveSubCatTooltipDelegate(RemoveSubCatTooltipDelegate removeSubCatTooltip) {
        this.removeSubCatTooltipDelegate = removeSubCatTooltip;
    }
}
