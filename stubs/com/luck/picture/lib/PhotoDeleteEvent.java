// Stand-in for a PictureSelector fork's PhotoDeleteEvent (not in v2.7.3-rc10 on Maven Central): the EventBus event posted when a previewed file is deleted.
package com.luck.picture.lib;

public class PhotoDeleteEvent {
    private final String filePath;

    public PhotoDeleteEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
