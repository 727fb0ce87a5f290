package com.dalnodor.duluxshop.entity.DTO;

/**
 * The upload answer, with the stored image's path as a top-level key.
 */
public class UploadDTO extends BaseDTO {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
