// Stand-in for the DiscordIPC library's com.jagrosh.discordipc.entities.RichPresence (see README, stubs/).
package com.jagrosh.discordipc.entities;

import java.time.OffsetDateTime;

public class RichPresence {
    private final String state;
    private final String details;
    private final String largeImageKey;
    private final String largeImageText;
    private final OffsetDateTime startTimestamp;
    private final String button1Text;
    private final String button1Url;
    private final String button2Text;
    private final String button2Url;

    private RichPresence(Builder b) {
        this.state = b.state;
        this.details = b.details;
        this.largeImageKey = b.largeImageKey;
        this.largeImageText = b.largeImageText;
        this.startTimestamp = b.startTimestamp;
        this.button1Text = b.button1Text;
        this.button1Url = b.button1Url;
        this.button2Text = b.button2Text;
        this.button2Url = b.button2Url;
    }

    /** One line with every field, e.g. "state=..., details=..., largeImage=key (text), ...". */
    @Override
    public String toString() {
        return "state=" + state + ", details=" + details + ", largeImage=" + largeImageKey + " (" + largeImageText + ")"
                + ", start=" + (startTimestamp == null ? null : startTimestamp.toEpochSecond())
                + ", button1=" + button1Text + " " + button1Url + ", button2=" + button2Text + " " + button2Url;
    }

    public static class Builder {
        private String state;
        private String details;
        private String largeImageKey;
        private String largeImageText;
        private OffsetDateTime startTimestamp;
        private String button1Text;
        private String button1Url;
        private String button2Text;
        private String button2Url;

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setDetails(String details) {
            this.details = details;
            return this;
        }

        public Builder setLargeImage(String key, String text) {
            this.largeImageKey = key;
            this.largeImageText = text;
            return this;
        }

        public Builder setStartTimestamp(OffsetDateTime startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setButton1Text(String text) {
            this.button1Text = text;
            return this;
        }

        public Builder setButton1Url(String url) {
            this.button1Url = url;
            return this;
        }

        public Builder setButton2Text(String text) {
            this.button2Text = text;
            return this;
        }

        public Builder setButton2Url(String url) {
            this.button2Url = url;
            return this;
        }

        public RichPresence build() {
            return new RichPresence(this);
        }
    }
}
