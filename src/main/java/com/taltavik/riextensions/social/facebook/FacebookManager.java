/*
 * Connects Facebook login to the game. initialize starts the SDK, registers the singleton as an
 * activity listener and links a CallbackManager to LoginManager. Success, cancel and error results
 * go to one static FacebookLoginListener, always with id 0. Login results return through
 * onActivityResult, which hands them to the CallbackManager, so initialize must run before any
 * login starts. The lifecycle callbacks have empty bodies.
 */
package com.taltavik.riextensions.social.facebook;

import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.utilities.Logger;

public class FacebookManager implements AdCallbacks {
    private static FacebookManager instance;
    private static FacebookLoginListener listener;

    /**
     * Created on first call; initialize registers this same instance with GameContext.
     */
    public static FacebookManager getInstance() {
        if ( instance == null ) {
            instance = new FacebookManager();
        }
        return instance;
    }


    public static String publicProfilePermission = "public_profile";
    public static String userLikesPermission = "user_likes";
    public static String userPostsPermission = "user_posts";
    public static String publishActionsPermission = "publish_actions";

    /**
     * Filled from the static strings when the class loads, so changing those fields later leaves
     * these arrays as they were.
     */
    public final static String[] readPermissions = {
            publicProfilePermission,
            userLikesPermission,
            userPostsPermission
    };

    public final static String[] publishPermissions = {
            publishActionsPermission
    };

    /**
     * Null until initialize runs; activity results that arrive before then are dropped.
     */
    static CallbackManager callbackManager;

    public static void setListener( FacebookLoginListener l ) {
        listener = l;
    }

    public static void initialize () {
        FacebookSdk.sdkInitialize( (Context) GameContext.activity );
        GameContext.activityListeners.add( getInstance( ) );
        callbackManager = CallbackManager.Factory.create();
        // LoginManager reports every login outcome to the callbacks below.
        LoginManager.getInstance().registerCallback( callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess( LoginResult loginResult ) {
                logMessage( "login success " + loginResult.toString() );
                if ( listener != null ) {
                    listener.onSuccess( 0 );
                }
            }

            @Override
            public void onCancel() {
                logMessage( "login cancel " );
                if ( listener != null ) {
                    listener.onCancel( 0 );
                }
            }

            @Override
            public void onError( FacebookException e ) {
                logMessage( "login error " + e );
                if ( listener != null ) {
                    // The error text passed on is the exception's toString.
                    listener.onError( 0, e.toString() );
                }
            }


        } );
    }

    @Override
    public void onPause( Object activity ) {

    }

    @Override
    public void onResume( Object activity ) {

    }

    @Override
    public void onStop( Object activity ) {

    }

    @Override
    public void onDestroy( Object activity ) {

    }

    /**
     * Each activity result reaches the CallbackManager, which passes login results on to the
     * callback registered in initialize.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Object data ) {
        if ( callbackManager == null ) {
            logMessage( "Callbackmanager is null!!!" );
            return;
        }
        // data must be the activity result Intent.
        callbackManager.onActivityResult( requestCode, resultCode, (Intent) data );

    }

    public static void logMessage( String message ) {
        Logger.log( "FacebookManager > " + message );
    }

}
