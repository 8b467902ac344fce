/*
 * Builds a serializable web-service message, filling its sender details from stored preferences at
 * construction. The value under "715b" decides whether the security code is empty or generated and
 * how the sender id is formed. Every field is final, and several getters expose them under other
 * names.
 */
package com.torravio.alacarte.tools.network.items;

import app.printing.DeviceInfo;
import app.printing.PrefsStore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

//Regular class for building objects from web services messages
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;
    private final long id;
    private final String securityCode;
    private final int appVersion;
    private final long dbVersion;
    private final String senderId;
    private final String senderName;
    private final String type;
    private final String subject;
    private final ArrayList<String[]> attachment;

    public Message(Context context, long id, String type, String subject, ArrayList<String[]> attachment) {

        this.id = id;
		
		// Both "server" and "customer" get an empty security code; any other value gets a
		// generated one.
		if (PrefsStore.getString(context, "715b").equals("server") ||
                PrefsStore.getString(context, "715b").equals("customer")) {

            securityCode = "";
        }
        else {

            //Random UUID with a digit at index 3 pointing to the setting character copied at index 25 + digit
            int randomNumber = (new Random()).nextInt(8);
            StringBuilder builder = new StringBuilder(UUID.randomUUID().toString());
            builder.setCharAt(3, Character.forDigit(randomNumber, 10));
            // randomNumber is 0 to 7, so the copied character lands at index 25 to 32, inside the
            // UUID's last hyphen-free group. With 5, index 3 becomes '5' and index 30 gets the
            // sixth character of the lowercased value, which must exist.
            builder.setCharAt(25 + randomNumber, PrefsStore.getEncryptedString(context, "dcf0").toLowerCase().charAt(randomNumber));
            securityCode = builder.toString();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int appVersion;
        // getInt throws if the stored value is not an int, so any failure falls back to version 0.
        try {

            appVersion = preferences.getInt("2f27", 0);
        } catch(Exception e) {

            appVersion = 0;
        }
        this.appVersion = appVersion;
        dbVersion = PrefsStore.getLong(context, "d3a5");
        // Any value but "server", including "customer", gives the stored value plus "_" and the
        // Android ID; "server" gives just "server".
        senderId = (!PrefsStore.getString(context, "715b").equals("server") ?
                PrefsStore.getString(context, "715b") + "_" + DeviceInfo.getAndroidId(context) : "server");
        senderName = PrefsStore.getEncryptedString(context, "cff8");
        this.type = type;
        this.subject = subject;
        this.attachment = attachment;
    }

    public final int getVersion() {

        return appVersion;
    }

    public final ArrayList<String[]> getBody() {

        return attachment;
    }

    /**
     * Returns dbVersion, the long read from "d3a5"; getBody returns the attachment and getCode the
     * subject.
     */
    public final long getRegistrationTime() {

        return dbVersion;
    }

    public final long getId() {

        return id;
    }

    /**
     * Empty for "server" and "customer"; otherwise the 36-character UUID built in the constructor.
     */
    public final String getKey() {

        return securityCode;
    }

    public final String getSender() {

        return senderId;
    }

    public final String getSenderName() {

        return senderName;
    }

    public final String getCode() {

        return subject;
    }

    public final String getType() {

        return type;
    }
}
