/*
 * Plain bean for one language, with id and name as strings that stay null until set;
 * LanguageSingletone keeps a list of these.
 */
package com.example.matrix.myapplication.Model;

/**
 * One language of the server's list: its id (sent as language_id) and its display name.
 */
public class LanguageItem {

    private String languageId;
    private String languageName;

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
