/*
 * Table cell that shows each row's ImageType as an image, using one ImageView installed as its
 * graphic in the constructor.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import javafx.scene.control.TableCell;
import javafx.scene.image.ImageView;

public class ImageTableCell<T> extends TableCell<T, ImageType> {
    private final ImageView imageView = new ImageView();

    public ImageTableCell() {
        setGraphic(imageView);
    }

    @Override
    protected void updateItem(ImageType item, boolean empty) {
        super.updateItem(item, empty);
        if (!empty && item != null) {
            imageView.setImage(item.getImage());
        } else {
            // Clearing the image stops a reused cell from showing a previous row's icon.
            imageView.setImage(null);
        }
    }
}
