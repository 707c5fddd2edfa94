package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * PDF presentations; the field name is the JSON key, PDF_Presentations.
 */
public class PresentationPojo {
    private ArrayList<PDF_Presentation> PDF_Presentations;

    public ArrayList<PDF_Presentation> getPDF_Presentations() {
        return PDF_Presentations;
    }

    public void setPDF_Presentations(ArrayList<PDF_Presentation> PDF_Presentations) {
        this.PDF_Presentations = PDF_Presentations;
    }

    /**
     * subTitle is "" rather than null when a presentation has none; imagePath is its cover image
     * and downloadPath the PDF itself.
     */
    public class PDF_Presentation {

        private String title;
        private String subTitle;
        private String imagePath;
        private String downloadPath;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

    }
}
