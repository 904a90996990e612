/*
 * Reads a manifest YAML file once, in the constructor, into a map of module name to version text
 * that getDependenciesList returns. Only the top-level "modules" list is read, and each mapping in
 * it contributes its "name" and "version" entries.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import com.microchip.contentmanager.logging.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class ReadYMLFile {
    
    /**
     * A HashMap, so the module order from the file is not kept, and a repeated name keeps the last
     * version read.
     */
    Map<String, String> nameAndVersion = new HashMap<>();
    
    public ReadYMLFile(String ymlFilePath) {
        InputStream inputStream = null;
        try {
            // SafeConstructor limits parsing to standard maps, lists and scalars instead of
            // arbitrary Java objects.
            Yaml yaml = new Yaml(new SafeConstructor());
            inputStream = new FileInputStream(Paths.get(ymlFilePath).toFile());
            Map<String, Object> obj = yaml.load(inputStream);
            List<LinkedHashMap> list = new ArrayList<>();
            // With no modules key, the list stays empty and so does the map.
            for (String key : obj.keySet()) {
                if (key.equals("modules")) {
                    // A modules value that is missing, or is not a list of mappings, fails with a
                    // RuntimeException that is caught below.
                    list = (List) obj.get(key);
                }
            }
            for (LinkedHashMap innerList : list) {
                String name = "";
                String version = "";
                for (Object key : innerList.keySet()) {
                    if (key.equals("name")) {
                        // Scalars are read as text, so an unquoted 3.0 (a Double) gives "3.0"; an
                        // empty value gives "".
                        name = Objects.toString(innerList.get(key), "");
                    }
                    if (key.equals("version")) {
                        version = Objects.toString(innerList.get(key), "");
                    }
                }
                // Modules lacking a name or a version are skipped.
                if (!name.equalsIgnoreCase("") && !version.equalsIgnoreCase("")) {
                    nameAndVersion.put(name, version);
                }
            }
        } catch (FileNotFoundException | RuntimeException ex) {
            // A missing, empty or unparseable file is only logged, and the result map stays empty.
            Logger.getLogger().error("YML", ex);
        } finally {
            // The stream is closed whether or not parsing succeeded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Logger.getLogger().error("YML", ex);
            }
        }
        
    }
    
    public Map<String, String> getDependenciesList() {
        return nameAndVersion;
    }
    
}
