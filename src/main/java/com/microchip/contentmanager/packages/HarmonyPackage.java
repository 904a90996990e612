/*
 * Maps a Package XML element onto objects through Simple XML annotations: a required name, an
 * optional required flag and any number of Dependencies groups, each holding Dependency entries
 * with a name and optional version. The query methods walk every group in order and merge their
 * entries into one list or map.
 */
package com.microchip.contentmanager.packages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements and attributes not mapped here instead of failing.
 */
@Root(name = "Package", strict = false)
public class HarmonyPackage {

	@Attribute
	public String name = "";

	@Attribute(required = false)
	public boolean required = false;

	@ElementList(entry = "Dependencies", inline = true)
	public List<Dependencies> dependencies = new ArrayList<>();

	public static class Dependencies {
		@ElementList(entry = "Dependency", inline = true)
		public List<Dependency> dependencies = new ArrayList<Dependency>();

		@Override
		public String toString() {
			return "Dependencies{" + "dependencies=" + dependencies + '}';
		}
	}

	public static class Dependency{
		@Attribute
		public String name = null;

		@Attribute(required = false)
		public String version = "";

		@Override
		public String toString() {
			// Gives name, a hyphen, then version, e.g. name foo and version 1.2 give foo-1.2; an
			// empty version leaves a trailing hyphen.
			return name + "-" + version;
		}

		public String getName(){
			return name;
		}

		public String getVersion(){
			return version;
		}
	}

	@Override
	public String toString() {
		return "Package{" + "name=" + name + ", required=" + required + ", dependencies=" + dependencies + '}';
	}

	public List<String> getDependenciesAndVersion(){
		return this.dependencies.stream()
								.flatMap(e -> e.dependencies.stream())
								.map(e -> e.toString())
								.collect(Collectors.toList());
	}

	public List<String> getDependencies(){
		return this.dependencies.stream()
								.flatMap(e -> e.dependencies.stream())
								.map(e -> e.name)
								.collect(Collectors.toList());
	}

	public Map<String, String> getDependenciesAndVersionMap(){
		return this.dependencies.stream()
								.flatMap(e -> e.dependencies.stream())
								.collect(Collectors.toMap(Dependency::getName, Dependency::getVersion));
	}


}
