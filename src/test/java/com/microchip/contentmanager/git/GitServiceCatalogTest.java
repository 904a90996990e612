/*
 * Reads the package catalog that StubHost serves and checks what fetchRemoteRepos makes of it. The
 * checks cover names in catalog order, the required flag, licences, tags newest first, the latest
 * tag and dependencies as name-tag strings. A package whose repository is absent gets the
 * NOT_ACCESSIBLE status and no tags, while the others stay OK.
 */
package com.microchip.contentmanager.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.StubHost;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GitServiceCatalogTest {

    @Test
    void catalogGivesPackagesWithLicencesTagsNewestFirstAndMissingRepoNotAccessible() throws Exception {
        // StubHost.start returns the base address of a local server, and catalog.git under that
        // address holds the package list.
        List<RemoteRepo> repos = GitService.getGitService("javafx").fetchRemoteRepos(StubHost.start() + "/catalog.git");
        assertEquals(Arrays.asList("core", "csp", "dev_packs", "bsp", "missing_pkg"),
                repos.stream().map(RemoteRepo::getName).collect(Collectors.toList()));
        Map<String, RemoteRepo> byName = repos.stream().collect(Collectors.toMap(RemoteRepo::getName, Function.identity()));

        assertTrue(byName.get("core").getRequired() && !byName.get("csp").getRequired());
        assertEquals("csp licence", byName.get("csp").licenses.get(0).name);
        assertEquals(Arrays.asList("v1.1.0", "v1.0.0"), byName.get("csp").getTags());
        assertEquals("v3.1.0", byName.get("core").getLatestTag());
        // Each dependency is a package name joined by "-" to its tag, so csp-v1.0.0 is csp at
        // v1.0.0.
        assertEquals(Arrays.asList("csp-v1.0.0", "core-v3.0.0"), byName.get("dev_packs").getDependenciesAndVersion());

        assertEquals(RemoteRepo.Status.NOT_ACCESSIBLE, byName.get("missing_pkg").status);
        assertTrue(byName.get("missing_pkg").getTags().isEmpty());
        assertEquals(RemoteRepo.Status.OK, byName.get("bsp").status);
    }
}
