package com.elretra.manager.commonmodule.response;

import java.io.Serializable;

/** A file kept by the file server (shard_upload): the name it is stored under. */
public class UploadFileModel implements Serializable {
    /**
     * name is the name the file is stored under, not the local name. size is a long, so files over
     * 2 GB still fit.
     */
    private String url;
    private String name;
    private long size;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
