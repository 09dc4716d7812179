/*
 * A callback with one method that receives an image URL string.
 */
package org.lanlador.com.interfaces;

public interface ChangePlayerPhotoListener {
    void changePlayerPicture(String imageUrl);
}
