package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * Training videos; each videoUrl is a YouTube watch URL carrying the video id as ?v=.
 */
public class TrainingVideosPojo {
    private ArrayList<Video> videos;

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public class Video {

        private String title;
        private String videoUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

    }
}
