/*
 * Shows a modal text-entry dialog on the UI thread and passes the typed text, tagged with the
 * caller's id, to one static PlatformListener. The listener must be set through
 * setPlatformListener before Ok is pressed, or the input is only logged. An instance of the class
 * also forwards generic dialog button clicks to that same listener.
 */
package com.taltavik.riextensions.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.ui.dialog.DialogListener;
import com.taltavik.riextensions.utilities.Logger;

public class InputDialog implements DialogListener {

    /**
     * One listener is shared by all dialogs; the last one set replaces any earlier one.
     */
    private static PlatformListener listener;
    /**
     * confirmed and inputText hold the latest dialog's state: they are reset when a dialog is
     * shown and filled in when Ok is pressed.
     */
    static boolean confirmed;
    static String inputText = "";

    public static void showInputDialog( final int id, final String message ) {
        final Context context = (Context) GameContext.activity;

        // Reset before the dialog is posted, so polling these fields does not return the previous
        // dialog's answer.
        confirmed = false;
        inputText = null;
        ((Activity) context).runOnUiThread( new Runnable() {
            public void run() {

                // Built inside the posted Runnable because views must be created on the UI thread;
                // showInputDialog itself returns at once.
                AlertDialog.Builder builder = new AlertDialog.Builder( context );
                builder.setTitle( "" );
                builder.setMessage( message );
                final EditText text = new EditText( context );
                // Entry is capped at 15 characters.
                text.setFilters( new InputFilter[]{new InputFilter.LengthFilter( 15 )} );
                builder.setView( text );
                // Not cancelable, so Ok is the only way to close it.
                builder.setCancelable( false );
                builder.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        inputText = text.getText().toString();
                        confirmed = true;

                        if ( listener != null ) {
                            // Blank input such as "   " is reported to the listener as null, not
                            // as an empty string.
                            if ( inputText != null && inputText.trim().equals( "" ) ) {
                                listener.onInputConfirmed( id, null );
                            } else
                                listener.onInputConfirmed( id, inputText );
                        } else {
                            Logger.log( "platformUtilitiesListener in null" );
                        }
                    }
                } );

                builder.show();
            }
        } );


    }

    public static void setPlatformListener( PlatformListener pl ) {
        listener = pl;
        Logger.log( "Setting Platform util listener" );

    }

    public interface PlatformListener {
        void onInputConfirmed( int id, String text );

        void onDialogButtonClicked( int dialogID, int buttonID, Runnable[] actions );
    }

    @Override
    public void onDialogButtonClicked( int dialogID, int buttonID, Runnable[] actions ) {
        // With no listener set, the click is dropped.
        if ( listener != null ) {
            listener.onDialogButtonClicked( dialogID, buttonID, actions );
        }


    }


}
