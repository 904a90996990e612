#!/bin/bash
# Sample data for stubs/GitHostStub.java, the stand-in git host (local runs and tests only).
#   make-sample.sh <root> [port]                    rebuild <root>/git, <root>/raw, <root>/files
#                                                   (and make <root>/stub.p12 + stub.pem if missing)
#   make-sample.sh <root> [port] tag <repo> <vX.Y.Z>  add a commit and annotated tag to <root>/git/<repo>.git
# Needs Debian git and the JDK keytool. Keystore password: changeit.
set -euo pipefail
ROOT=$(realpath -m "${1:?usage: make-sample.sh <root> [port] [tag <repo> <vX.Y.Z>]}")
PORT=${2:-8443}
HOST="localhost:$PORT"
export GIT_AUTHOR_NAME="Sample Author" GIT_AUTHOR_EMAIL="sample@localhost"
export GIT_COMMITTER_NAME="Sample Author" GIT_COMMITTER_EMAIL="sample@localhost"
export GIT_CONFIG_GLOBAL=/dev/null GIT_CONFIG_NOSYSTEM=1
WORK=$(mktemp -d)
trap 'rm -rf "$WORK"' EXIT

release() { # <dir> <version>: commit everything and tag it
  git -C "$1" add -A && git -C "$1" commit -qm "Release $2" && git -C "$1" tag -a "$2" -m "Release $2"
}
bump() { echo "- $2" >> "$1/CHANGES.md"; release "$1" "$2"; } # <dir> <version>: a newer release

if [ "${3:-}" = tag ]; then
  repo=${4:?repo}; version=${5:?version}
  git clone -q "$ROOT/git/$repo.git" "$WORK/$repo"
  bump "$WORK/$repo" "$version"
  git -C "$WORK/$repo" push -q origin master "refs/tags/$version"
  echo "tagged $repo $version"
  exit 0
fi

if [ ! -f "$ROOT/stub.p12" ]; then
  mkdir -p "$ROOT"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$ROOT/stub.p12" \
    -storepass changeit -keypass changeit
fi
keytool -exportcert -rfc -alias stub -keystore "$ROOT/stub.p12" -storepass changeit > "$ROOT/stub.pem"
rm -rf "$ROOT/git" "$ROOT/raw" "$ROOT/files"
mkdir -p "$ROOT/git" "$ROOT/files" "$ROOT/raw/missing_pkg/master"

package_xml() { # <name> [<dep>:<version>...]
  echo "<Package name=\"$1\">"; shift
  echo "  <Dependencies>"
  for d in "$@"; do echo "    <Dependency name=\"${d%%:*}\" version=\"${d#*:}\"/>"; done
  echo "  </Dependencies>"
  echo "</Package>"
}

new_repo() { # <name> [<dep>:<version>...]: a work tree with a licence and package.xml
  git init -q -b master "$WORK/$1"
  printf '# %s licence\n\nSample licence text for %s. Use it at your own risk.\n' "$1" "$1" > "$WORK/$1/license.md"
  echo "# $1" > "$WORK/$1/README.md"
  package_xml "$@" > "$WORK/$1/package.xml"
}

x_project() { # <app> <config>: an MPLAB X project with its sources
  local fw=$WORK/csp/apps/$1/firmware
  mkdir -p "$fw/$1.X/nbproject" "$fw/src/config/$2"
  echo "int main(void) { return 0; }" > "$fw/src/main.c"
  echo "void SYS_Initialize(void) { }" > "$fw/src/config/$2/initialization.c"
  cat > "$fw/$1.X/nbproject/configurations.xml" <<EOF
<?xml version="1.0" encoding="UTF-8"?>
<configurationDescriptor version="65">
  <logicalFolder name="root" displayName="root" projectFiles="true">
    <logicalFolder name="SourceFiles" displayName="Source Files" projectFiles="true">
      <itemPath>../src/main.c</itemPath>
      <itemPath>../src/config/$2/initialization.c</itemPath>
    </logicalFolder>
  </logicalFolder>
  <confs>
    <conf name="$2" type="2"/>
  </confs>
</configurationDescriptor>
EOF
}

# core: v3.0.0, v3.1.0; no dependencies (HarmonyPackage cannot parse an empty list: warned, read as none)
new_repo core
release "$WORK/core" v3.0.0
bump "$WORK/core" v3.1.0

# csp: v1.0.0, v1.1.0 with example projects for the application browser
new_repo csp core:v3.0.0
x_project uart_echo sam_e70_xult
x_project timer_blink pic32mz_ef_sk
iar=$WORK/csp/apps/uart_echo/firmware
mkdir -p "$iar/uart_echo.IAR" "$iar/src/config/sam_e70_xult_iar"
echo "void SYS_Initialize(void) { }" > "$iar/src/config/sam_e70_xult_iar/initialization.c"
cat > "$iar/uart_echo.IAR/uart_echo.ewp" <<'EOF'
<?xml version="1.0" encoding="UTF-8"?>
<project>
  <configuration>
    <name>sam_e70_xult_iar</name>
    <settings><data><option><name>CCIncludePath2</name>
      <state>$PROJ_DIR$/../src/config/sam_e70_xult_iar</state></option></data></settings>
  </configuration>
  <group><name>Source Files</name>
    <file><name>$PROJ_DIR$\..\src\main.c</name></file>
  </group>
</project>
EOF
mkdir -p "$WORK/csp/docs"
cat > "$WORK/csp/docs/idx.html" <<'EOF'
<html><body>
<a href="1001.html">uart_echo</a>
<a href="1002.html">timer_blink</a>
</body></html>
EOF
doc_page() { # <file> <title> <text>
  printf '<html><head><title>%s</title></head><body>\n<div id="PageContent">\n<p>%s</p>\n</div>\n<h2>Topics</h2>\n</body></html>\n' "$2" "$3" > "$WORK/csp/docs/$1"
}
doc_page 1001.html "UART echo" "This example echoes the characters received on the UART back to the console."
doc_page 1002.html "Timer blink" "This example toggles an LED every second from a timer interrupt."
release "$WORK/csp" v1.0.0
package_xml csp core:v3.1.0 > "$WORK/csp/package.xml"
release "$WORK/csp" v1.1.0

# dev_packs: v1.0.0, depends on csp v1.0.0 and core v3.0.0
new_repo dev_packs csp:v1.0.0 core:v3.0.0
release "$WORK/dev_packs" v1.0.0

# bsp: v1.0.0, v1.0.1
new_repo bsp csp:v1.1.0
release "$WORK/bsp" v1.0.0
bump "$WORK/bsp" v1.0.1

for r in core csp dev_packs bsp; do git clone -q --bare "$WORK/$r" "$ROOT/git/$r.git"; done

# missing_pkg: licence reachable (served from <root>/raw), repository absent -> not accessible
printf '# missing_pkg licence\n\nThis package has no repository.\n' > "$ROOT/raw/missing_pkg/master/license.md"

# catalog
entry() { # <name> <required> <description>
  printf '    <Repo name="%s" required="%s">\n      <Description>https://%s/files/about/%s.md</Description>\n' "$1" "$2" "$HOST" "$1"
  printf '      <Licenses>\n        <License name="%s licence" path="license.md"/>\n      </Licenses>\n    </Repo>\n' "$1"
  mkdir -p "$ROOT/files/about"; printf '# %s\n\n%s\n' "$1" "$3" > "$ROOT/files/about/$1.md"
}
git init -q -b master "$WORK/catalog"
{
  printf '<?xml version="1.0" encoding="UTF-8"?>\n<Manifest>\n'
  echo "  <RepoList url=\"$HOST/github\" path=\"/\" raw_file_url_pattern=\"https://$HOST/raw/{REPO_NAME}/{BRANCH-NAME/TAG-NAME}/{FILE-NAME}\">"
  entry core true "Core services."
  entry csp false "Chip support package with example projects."
  entry dev_packs false "Device packs."
  entry bsp false "Board support package."
  entry missing_pkg false "A catalog entry whose repository does not exist."
  printf '  </RepoList>\n</Manifest>\n'
} > "$WORK/catalog/catalog.xml"
git -C "$WORK/catalog" add -A && git -C "$WORK/catalog" commit -qm "Sample catalog"
git clone -q --bare "$WORK/catalog" "$ROOT/git/catalog.git"

cat > "$ROOT/files/news.md" <<'EOF'
# csp v1.1.0 released
## 2024/05/20
New example projects for the application browser.

# core v3.1.0 released
## 2024/04/02
Fixes and small improvements.

# Sample feed started
## 2024/01/15
This feed is served by the local git host stand-in.
EOF
echo "sample built in $ROOT (port $PORT)"
