/*
 * Receives login results; FacebookManager passes 0 as every id.
 */
package com.taltavik.riextensions.social.facebook;

public interface FacebookLoginListener{
    void onSuccess(int id);
    void onError(int errorId,String errorMessage);
    void onCancel(int id);
}
