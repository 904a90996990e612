/*
 * Reads a package XML file into a HarmonyPackage; main parses package.xml from the user's home
 * directory and prints the result.
 */
package com.microchip.contentmanager.packages;

import java.io.File;
import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PackageUtil {

	public static HarmonyPackage parsePackageXML(File packageXML) throws IOException {
		// A missing file fails early with IllegalArgumentException rather than the IOException
		// used for parse errors.
		if (!packageXML.exists())
			throw new IllegalArgumentException("Unable to parse package XML file : File not found " +
					packageXML.getAbsolutePath());

		HarmonyPackage packageModel;
		Serializer serializer = new Persister();
		try {
			packageModel = serializer.read(HarmonyPackage.class, packageXML);
		} catch (Exception ex) {
			// Any parser failure is wrapped so callers handle a single checked type, keeping the
			// path and the original cause.
			throw new IOException("Error while parsing package XML file : " + packageXML.getAbsolutePath(), ex);
		}
		return packageModel;

	}

	public static void main(String[] args) throws IOException {
		String home = System.getProperty("user.home");
		HarmonyPackage myPackage = parsePackageXML(new File(home + File.separator + "package.xml"));
		System.out.println("OUTPUT : " + myPackage);
	}
}
