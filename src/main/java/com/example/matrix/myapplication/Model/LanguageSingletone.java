/*
 * Lazily created single holder of language state, built with double-checked locking on a volatile
 * field so every thread sees the finished instance. Its constructor reads the saved ids through
 * SharedPreferenceUtil, so the first Instance() call needs the preferences or the application to
 * exist. Toggles made through addSelectLanguage persist only when
 * SharedPreferenceUtil.saveLangList runs.
 */
package com.example.matrix.myapplication.Model;

import java.util.ArrayList;

/**
 * Process-wide language state: the server's language list, the ids the user picked (restored from
 * the last saved selection), and the featured tag whose captions the home tab shows.
 */
public class LanguageSingletone {

    private static volatile LanguageSingletone _instance;

    /**
     * Selected language ids (Strings). Raw on purpose: LanguageActivity and MainActivity each copy
     * it into a list of their own element type.
     */
    public ArrayList selectedLanguage = new ArrayList();

    private ArrayList<LanguageItem> languageContents = new ArrayList<>();
    /**
     * Empty until SplashActivity finds a featured tag.
     */
    private String idTag = "";
    private String captionTag = "";

    private LanguageSingletone() {
        selectedLanguage.addAll(SharedPreferenceUtil.getLangList());
    }

    public static LanguageSingletone Instance() {
        if (_instance == null) {
            synchronized (LanguageSingletone.class) {
                if (_instance == null) {
                    _instance = new LanguageSingletone();
                }
            }
        }
        return _instance;
    }

    /**
     * Selects the id, or deselects it when it is already selected.
     */
    public void addSelectLanguage(String languageId) {
        // A String argument makes remove pick remove(Object), so the id is removed by equality and
        // never read as an index. Example: ["1","3"] toggled with "3" becomes ["1"], and then "2"
        // gives ["1","2"].
        if (selectedLanguage.contains(languageId)) {
            selectedLanguage.remove(languageId);
        } else {
            selectedLanguage.add(languageId);
        }
    }

    public ArrayList<LanguageItem> getLanguageContents() {
        return languageContents;
    }

    public void setLanguageContents(ArrayList<LanguageItem> languageContents) {
        // Keeps the given list itself, not a copy, and the getter returns that same list.
        this.languageContents = languageContents;
    }

    public String getIdTag() {
        return idTag;
    }

    public void setIdTag(String idTag) {
        this.idTag = idTag;
    }

    public String getCaptionTag() {
        return captionTag;
    }

    public void setCaptionTag(String captionTag) {
        this.captionTag = captionTag;
    }
}
