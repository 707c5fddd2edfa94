package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * The member's landing pages; each path already carries the member's own referral.
 */
public class MyReferrallinksPojo {
    private ArrayList<LandingPage> landingPages;

    public ArrayList<LandingPage> getLandingPages() {
        return landingPages;
    }

    public void setLandingPages(ArrayList<LandingPage> landingPages) {
        this.landingPages = landingPages;
    }

    public class LandingPage {

        private String title;
        private String description;
        private String path;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
