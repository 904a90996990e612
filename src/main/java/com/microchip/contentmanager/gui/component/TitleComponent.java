/*
 * A JavaFX horizontal row that shows a title in one left-aligned label and keeps the same string
 * for callers to read back.
 */
package com.microchip.contentmanager.gui.component;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class TitleComponent extends HBox {

  private final String title;

  public TitleComponent(String title) {
    this.title = title;
    setAlignment(Pos.CENTER_LEFT);
    // This is a preferred height, so a parent layout may still resize the row.
    setPrefHeight(65);

    Label label = new Label(title);
    label.setFont(ComponentInterface.REPO_NAME_FONT_REMOTE);
    this.getChildren().add(label);

  }

  public String getTitle() {
    return title;
  }

}
