package com.valvilor.src.models.core;

/**
 * A local file picked for sharing in a comment. type is "image", "video" or "document"; docName
 * is the name shown for a document.
 */
public class ChosenFile {

    private String path;
    private String type;
    private String docName;

    public ChosenFile() {
    }

    public ChosenFile(String path, String type, String docName) {
        this.path = path;
        this.type = type;
        this.docName = docName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
