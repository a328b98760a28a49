/*
 * Holds a suspend type as an enum that Gson reads from lowercase strings by SerializedName.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class SuspendInfo {

    public enum SuspendTypeEnum {
        @SerializedName("none") NONE,
        @SerializedName("quiesced") QUIESCED,
        @SerializedName("demoting") DEMOTING,
        @SerializedName("disconnected") DISCONNECTED;

        /**
         * Lowercasing with Locale.ROOT gives back the same text as each SerializedName; for
         * example DEMOTING becomes demoting.
         */
        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private SuspendTypeEnum suspendType;

    public SuspendTypeEnum getSuspendType() { return suspendType; }
}
