// Stand-in for PictureSelector's LocalMedia (the picture library is not served): a picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }
}
