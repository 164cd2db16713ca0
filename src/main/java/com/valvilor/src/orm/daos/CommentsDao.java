/*
 * Adapts GenericDao to comments by converting CommentRealm records into Comment objects and naming
 * commentId as the field findById and delete match; everything else is inherited.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;

import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.realm.CommentRealm;

public class CommentsDao extends GenericDao<Comment, CommentRealm> {

    public CommentsDao(Context context) {
        super(context);
    }

    @Override
    public Comment realmToObject(CommentRealm realmItem) {
        return CommentRealm.realmToObject(realmItem);
    }

    @Override
    protected String getIdString() {
        return "commentId";
    }
}
