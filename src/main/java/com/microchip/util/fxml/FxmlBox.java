/*
 * Loads the FXML file named by a controller's FxmlPath annotation and binds the given controller
 * instance to it. The view is loaded in the constructor, and the loader, controller and root stay
 * available afterwards; of() rethrows load failures unchecked.
 */
package com.microchip.util.fxml;

import java.io.IOException;
import java.net.URL;
import java.util.Objects;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class FxmlBox {

	private final FXMLLoader fxmlLoader;
	private final Parent view;

	public FxmlBox(Object controllerObject) throws IOException {

		final Class<?> controllerClass = controllerObject.getClass();
		// A class without the annotation throws NullPointerException here, and the empty default
		// value is rejected below.
		final String fxml = controllerClass.getAnnotation(FxmlPath.class).value();
		if (fxml.isEmpty()) {
			throw new IllegalArgumentException("no fxml path mentioned for controller class : " + controllerClass.getName());
		}

		// A relative path resolves against the controller class's package, and a leading slash
		// makes it classpath-absolute.
		final URL fxmlURL = controllerClass.getResource(fxml);
		Objects.requireNonNull(fxmlURL, "Unable to locate fxml : " + fxml);
		
		this.fxmlLoader = new FXMLLoader(fxmlURL);
		// the loader always uses the given instance as the controller
		fxmlLoader.setControllerFactory(type -> controllerObject);
		fxmlLoader.setClassLoader(controllerClass.getClassLoader());
		this.view = fxmlLoader.load();
	}

	public static FxmlBox of(Object controllerObject) {
		try {
			return new FxmlBox(controllerObject);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public FXMLLoader loader() {
		return fxmlLoader;
	}

	@SuppressWarnings("unchecked")
	public <T> T controller() {
		return (T) fxmlLoader.getController();
	}

	@SuppressWarnings("unchecked")
	public <T> T view() {
		// This is an unchecked cast, so a mismatched T fails with ClassCastException at the
		// caller.
		return (T) view;
	}

}
