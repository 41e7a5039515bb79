/*
 * Keeps a local SQLite store of saved items, their tags and a flat list of categories and
 * subcategories. LatestItem holds one row per saved item, and TagItem holds that item's tags keyed
 * by the same item_id, so createEntry, deleteEntry and getallitem each work on both tables
 * together. CatSubcatItems holds category and subcategory names marked by an is_cat flag;
 * createCatSUbCatEntry fills it and getallCat searches it. Operations open the database on demand
 * through SQLiteOpenHelper, and onCreate and onUpgrade create and migrate the schema for version
 * 4.
 */
package com.example.matrix.myapplication.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Reassigned on every call by the item and tag methods, while the category methods use local
     * handles. SQLiteOpenHelper caches its open connection, so repeated calls return the same
     * database.
     */
    public SQLiteDatabase db;
    public static final String KEY_ID = "key_id";
    public static final String KEY_CAT_ID = "key_cat_id";
    public static final String CAPTION_ID = "item_id";
    public static final String CAPTION_NAME = "item_name";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_IMAGENAME = "category_imgname";
    public static final String CATEGORY_IMAGEPATH = "category_imgpath";
    public static final String QUOTES_IMAGENAME = "quotes_imgname";
    public static final String QUOTES_IMAGEPATH = "quotes_imgpath";
    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";

    public static final String CAT_ID = "cat_id";
    public static final String CAT_NAME = "cat_name";
    public static final String IS_CATEGORY = "is_cat";

    /**
     * Raising this runs onUpgrade on installs that hold an older version, and the steps there are
     * keyed to old versions below 3 and below 4.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "InstaItem";
    public static final String TABLE_QUOTES = "LatestItem";
    public static final String TABLE_TAGS = "TagItem";

    public static final String TABLE_CAT_AND_SUBCAT = "CatSubcatItems";




    /**
     * Construction does not open the file; it is created or upgraded on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // key_id autoincrements, so later inserts get larger ids, and getallitem orders by it to
        // list the newest saved item first.
        String CREATE__TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_QUOTES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CAPTION_ID + " TEXT, "
                + CAPTION_NAME + " TEXT, "
                + CATEGORY_ID + " TEXT, "
                + CATEGORY_NAME + " TEXT, "
                + CATEGORY_IMAGENAME + " TEXT, "
                + CATEGORY_IMAGEPATH + " TEXT, "
                + QUOTES_IMAGENAME + " TEXT, "
                + QUOTES_IMAGEPATH + " TEXT )";

        db.execSQL(CREATE__TABLE);

        // TagItem rows link to LatestItem through the item_id text rather than through key_id, so
        // tags follow the item's own id across deletes and re-saves.
        String CREATE__TAG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TAGS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CAPTION_ID + " TEXT, "
                + TAG_ID + " TEXT, "
                + TAG_NAME + " TEXT )";

        db.execSQL(CREATE__TAG_TABLE);


        // is_cat is declared TEXT but receives the integers 1 and 0, which text affinity stores as
        // '1' and '0'. These still equal the String.valueOf arguments bound in queries, and getInt
        // converts them back.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CAT_AND_SUBCAT + " (" + KEY_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CAT_ID + " TEXT, "
                + CAT_NAME + " TEXT, "
                + IS_CATEGORY + " TEXT )";

        db.execSQL(CREATE_CATEGORY_TABLE);
    }

    /**
     * Example: from version 2, the first block drops both item tables, losing saved items, and
     * onCreate rebuilds all three tables; the second block then finds CatSubcatItems present and
     * does nothing. From version 3, only the second block runs, adding CatSubcatItems while saved
     * items survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("oldVersion",String.valueOf(oldVersion));
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUOTES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAGS);
            onCreate(db);
        }

        if (oldVersion <4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CAT_AND_SUBCAT + " (" + KEY_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CAT_ID + " TEXT, "
                    + CAT_NAME + " TEXT, "
                    + IS_CATEGORY + " TEXT )");
        }
    }

    /**
     * Inserts the item's tags first and then its row, and returns the new row id, or -1 if the row
     * insert fails. It makes no duplicate check here; checkIfItemExist can test for an existing
     * item by its id.
     */
    public long createEntry(LatestPopularItem model) {
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CAPTION_ID, model.getCaptionid());
        cv.put(CAPTION_NAME, model.getCaptionquotes());
        cv.put(CATEGORY_ID, model.getCategoryid());
        cv.put(CATEGORY_NAME, model.getCategoryName());
        cv.put(CATEGORY_IMAGENAME, model.getCategoryImage());
        cv.put(CATEGORY_IMAGEPATH, model.getCategoryImagePath());
        // Both quote image columns are filled only when the path is non-empty, even though the
        // name is stored too. Otherwise both stay NULL and getallitem returns null for them.
        if(!TextUtils.isEmpty(model.getQuotesImgpath())) {
            cv.put(QUOTES_IMAGENAME, model.getQuotesImageName());
            cv.put(QUOTES_IMAGEPATH, model.getQuotesImgpath());
        }
        // listTags must be non-null; an empty list adds no tag rows.
        createTagEntry(model.getCaptionid(), model.listTags);

        return db.insert(TABLE_QUOTES, null, cv);
    }


    /**
     * Clears only CatSubcatItems, leaving saved items, their tags and every table structure in
     * place.
     */
    public void deleteAll() {
        SQLiteDatabase db_del = this.getWritableDatabase();
        String selectQuery = "delete from CatSubcatItems";
        db_del.execSQL(selectQuery);


    }

    /**
     * Removes every LatestItem row with this item id, so an item saved twice is removed
     * completely, and then removes all its tags.
     */
    public void deleteEntry(LatestPopularItem model) {
        db = this.getWritableDatabase();
        db.delete(TABLE_QUOTES, CAPTION_ID + "=?", new String[]{model.getCaptionid()});
        deleteTagEntry(model.getCaptionid());

    }

    /**
     * Empties LatestItem and the tags of its items (TagItem).
     */
    public void deleteAllSaved() {
        db = this.getWritableDatabase();
        String selectQuery = "delete from LatestItem";
        db.execSQL(selectQuery);
        db.delete(TABLE_TAGS, null, null);


    }

    /**
     * Each item row triggers one extra tag query, so reading n items costs n+1 queries, and the
     * list is rebuilt from scratch on every call.
     */
    public List<LatestPopularItem> getallitem() {
        List<LatestPopularItem> alllist = new ArrayList<LatestPopularItem>();
        db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM LatestItem order by key_id DESC;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        alllist.clear();
        // An exception partway through is printed, and the rows collected so far are still
        // returned; the cursor is closed either way.
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int captionIdIndex = cursor.getColumnIndex(CAPTION_ID);
                    int captionNameIndex = cursor.getColumnIndex(CAPTION_NAME);
                    int categoryIdIndex = cursor.getColumnIndex(CATEGORY_ID);
                    int categoryNameIndex = cursor.getColumnIndex(CATEGORY_NAME);
                    int categoryImgnameIndex = cursor.getColumnIndex(CATEGORY_IMAGENAME);
                    int categoryImgPathIndex = cursor.getColumnIndex(CATEGORY_IMAGEPATH);
                    int quotesImgnameIndex = cursor.getColumnIndex(QUOTES_IMAGENAME);
                    int quotesImgPathIndex = cursor.getColumnIndex(QUOTES_IMAGEPATH);


                    String id = cursor.getString(captionIdIndex);
                    String caption = cursor.getString(captionNameIndex);
                    String catId = cursor.getString(categoryIdIndex);
                    String catName = cursor.getString(categoryNameIndex);
                    String imgName = cursor.getString(categoryImgnameIndex);
                    String imgPath = cursor.getString(categoryImgPathIndex);
                    String quotesImgname = cursor.getString(quotesImgnameIndex);
                    String quotesImgpath = cursor.getString(quotesImgPathIndex);


                    String selectTagQuery = "SELECT  * FROM TagItem WHERE  item_id= ? ";

                    Cursor cursor_tags = db.rawQuery(selectTagQuery, new String[]{id});
                    Log.d("cursor", String.valueOf(cursor_tags.getColumnCount()));

                    ArrayList<ModelTags> tagsArrayList = new ArrayList<>();
                    // A failing tag read is swallowed, so the item keeps whatever tags were read
                    // before the failure.
                    try {

                        if (cursor_tags.moveToFirst()) {
                            do {
                                int tagidindex = cursor_tags.getColumnIndex(TAG_ID);
                                int tagnameindex = cursor_tags.getColumnIndex(TAG_NAME);

                                String tagid = cursor_tags.getString(tagidindex);
                                String tagname = cursor_tags.getString(tagnameindex);

                                ModelTags tagmodel = new ModelTags();
                                tagmodel.setTagid(tagid);
                                tagmodel.setTagname(tagname);
                                tagsArrayList.add(tagmodel);

                            } while (cursor_tags.moveToNext());
                        }
                    } catch (Exception ex) {}
                    finally {
                        cursor_tags.close();

                    }

                    LatestPopularItem obj = new LatestPopularItem(1);
                    obj.setCaptionquotes(caption);
                    obj.setListTags(tagsArrayList);
                    obj.setCaptionid(id);
                    obj.setCategoryid(catId);
                    obj.setCategoryName(catName);
                    obj.setCategoryImage(imgName);
                    obj.setCategoryImagePath(imgPath);
                    obj.setQuotesImageName(quotesImgname);
                    obj.setQuotesImgpath(quotesImgpath);

                    alllist.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            cursor.close();
        }

        return alllist;
    }


    /**
     * Example: a name of "art" becomes the pattern %art%, which matches any stored name containing
     * it, such as "Smart" or "Art", since LIKE ignores ASCII case. An empty name matches every
     * row. Each result uses Viewtype_List and carries is_cat in isCatSelected, while the image
     * fields, subcategories and tags stay null.
     */
    public List<CategoryItem> getallCat(String name) {
        List<CategoryItem> alllist = new ArrayList<CategoryItem>();
        SQLiteDatabase db_read = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM CatSubcatItems WHERE "+ CAT_NAME+ " LIKE ?";
        Cursor cursor = db_read.rawQuery(selectQuery, new String[]{"%" + name + "%"});
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int catIdIndex = cursor.getColumnIndex(CAT_ID);
                    int catNameIndex = cursor.getColumnIndex(CAT_NAME);
                    int isCatIndex = cursor.getColumnIndex(IS_CATEGORY);



                    String id = cursor.getString(catIdIndex);
                    String catName = cursor.getString(catNameIndex);
                    int isCat = cursor.getInt(isCatIndex);

                    CategoryItem obj = new CategoryItem(CategoryItem.Viewtype_List);
                    obj.setId(id);
                    obj.setName(catName);
                    obj.setIsCatSelected(isCat);
                    alllist.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            cursor.close();
        }

        return alllist;
    }

    /**
     * Create all product category and sub category
     */

    public void createCatSUbCatEntry(CategoryItem model) {
        // Writes the category with is_cat 1, then each subcategory whose featured flag is 0 with
        // is_cat 0. Before each insert it deletes any row with the same id and flag, so saving
        // again replaces rows instead of duplicating them. Example: category 7 with subcategories
        // 12 (featured 0) and 13 (featured 1) leaves rows (7, 1) and (12, 0), and 13 is skipped.
        SQLiteDatabase db_exe = this.getReadableDatabase();


        if (checkIfItemExistCat(model.getId(), 1)) {
            deleteCatEntry(model.getId(), 1);
        }
        ContentValues cv = new ContentValues();
        cv.put(CAT_ID, model.getId());
        cv.put(CAT_NAME, model.getName());
        cv.put(IS_CATEGORY, 1);
        db_exe.insert(TABLE_CAT_AND_SUBCAT, null, cv);
        for (int i = 0; i < model.getSubCategoryItemArrayList().size(); i++) {
            if (model.getSubCategoryItemArrayList().get(i).getFeaturedCat()==0) {
                if (checkIfItemExistCat(model.getSubCategoryItemArrayList().get(i).getSubCatId(),0)) {
                    deleteCatEntry(model.getSubCategoryItemArrayList().get(i).getSubCatId(),0);
                }
                ContentValues values = new ContentValues();
                values.put(CAT_ID, model.getSubCategoryItemArrayList().get(i).getSubCatId());
                values.put(CAT_NAME, model.getSubCategoryItemArrayList().get(i).getSubCatName());
                values.put(IS_CATEGORY, 0);
                db_exe.insert(TABLE_CAT_AND_SUBCAT, null, values);


            }
        }

    }


    /**
     * create entry in sql lite
     *
     * @param model
     */

    private void createTagEntry(String itemid, ArrayList<ModelTags> model) {
        // Reached only from createEntry, which has already opened the writable database, so
        // SQLiteOpenHelper returns that same open connection here.
        db = this.getReadableDatabase();

        // Adds one TagItem row per tag, all sharing itemid; repeated tags in the list are stored
        // separately.
        for (int i = 0; i < model.size(); i++) {
            ContentValues cv = new ContentValues();
            ModelTags obj = model.get(i);
            cv.put(CAPTION_ID, itemid);
            cv.put(TAG_ID, obj.getTagid());// get tagid
            cv.put(TAG_NAME, obj.getTagname());// get tagname
            db.insert(TABLE_TAGS, null, cv);
        }
    }


    private void deleteTagEntry(String item_id) {
        db = this.getWritableDatabase();
        db.delete(TABLE_TAGS, "item_id" + "=?", new String[]{item_id});

    }

    /**
     * Deletes only rows where both the id and the flag match, so removing a subcategory id leaves
     * a category with the same id in place.
     */
    public void deleteCatEntry(String catId, int iscat) {
        SQLiteDatabase db_del = this.getWritableDatabase();
        db_del.delete(TABLE_CAT_AND_SUBCAT, CAT_ID + "=? AND " + IS_CATEGORY + "=?", new String[]{catId, String.valueOf(iscat)});


    }
    /**
     * True when at least one LatestItem row carries this item id; whole rows are selected only so
     * they can be counted.
     */
    public boolean checkIfItemExist(String value) {
        db = this.getWritableDatabase();
        String Query = "SELECT * FROM " + TABLE_QUOTES + " WHERE " + CAPTION_ID + " = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{value});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Runs the same existence test on CatSubcatItems, requiring both the id and the flag to match;
     * the int flag is bound as text to compare with the stored '1' or '0'.
     */
    public boolean checkIfItemExistCat(String value,int is_cat) {
        SQLiteDatabase db_read = this.getWritableDatabase();
        String Query = "SELECT * FROM " + TABLE_CAT_AND_SUBCAT + " WHERE " + CAT_ID + " = ? AND " + IS_CATEGORY + " = ?";
        Cursor cursor = db_read.rawQuery(Query, new String[]{value, String.valueOf(is_cat)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }



}
