#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build (run by exec-maven-plugin in generate-sources).
#  1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}/*.aar
#  2. puts their classes on the class path: main AARs -> target/classes, test-only AARs -> target/test-classes
#  3. compiles src/main/res + every AAR's res/ with Debian's aapt against framework-res.apk (API 29):
#       target/android/resources.ap_   binary resources + manifest, loaded by Robolectric
#       target/android/R.txt           all symbols with their ids
#       target/generated-sources/r/    R.java of the app package (every resource)
#  4. writes R.java for every library package (androidx.appcompat.R, ...) with GenerateLibraryR.java
# Args: <basedir> <build directory>
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR_TOOL=${JAR_TOOL:-jar}
JAVA_BIN=${JAVA_BIN:-java}
TOOLS=$(cd "$(dirname "$0")" && pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
APK_DIR=$OUT/android
APK=$APK_DIR/resources.ap_

command -v "$AAPT" >/dev/null 2>&1 || { echo "ERROR: '$AAPT' not found. Run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing. Run: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # <archive> <dest dir>   (unzip is faster; the JDK's jar tool is always there)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR_TOOL" xf "$1"); fi
}

# package="..." of an AndroidManifest.xml (AAR manifests are plain-text XML)
manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }

# aapt (v1) cannot read three things found in AARs built with aapt2; rewrite them, same meaning:
#  - <id name="x"/> (lifecycle 2.3, savedstate 1.1, ...)          -> <item type="id" name="x"/>
#  - <attr format="dimension" name="android:translationX"/> inside a declare-styleable
#    (constraintlayout 2.1)  -> <attr name="android:translationX"/>  (a framework attr keeps its own format)
#  - "@id/x" pointing at an id declared further down with "@+id/x" (material layouts)
#    -> "@+id/x"  (aapt v1 creates ids in file order; aapt2 does not care)
normalize_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id([[:space:]])#<item type="id"\1#g' -e 's#</id>#</item>#g' \
    -e 's#(<attr[^>]*)[[:space:]]format="[^"]*"([^>]*name="android:)#\1\2#g' \
    -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# --- 1. the AAR set of this build; when it changed, drop what older AARs left behind ---------------
stamp=$AARS/aar-set.txt
current=$( (cd "$AARS" 2>/dev/null && ls -1 main/*.aar test/*.aar 2>/dev/null) || true)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" != "$current" ]; then
  echo "[android-resources] AAR set changed: clearing target/classes, target/test-classes, exploded AARs"
  rm -rf "$OUT/classes" "$OUT/test-classes" "$AARS/main/exploded" "$AARS/test/exploded" "$APK"
fi
mkdir -p "$AARS"
printf '%s\n' "$current" > "$stamp.new"
if ! cmp -s "$stamp.new" "$stamp"; then mv "$stamp.new" "$stamp"; else rm -f "$stamp.new"; fi

explode() { # <scope dir> : prints one exploded dir per AAR
  local dir=$1 a x
  for a in "$dir"/*.aar; do
    [ -f "$a" ] || continue
    x=$dir/exploded/$(basename "$a" .aar)
    if [ ! -f "$x/.done" ]; then
      rm -rf "$x"
      unzip_to "$a" "$x"
      normalize_res "$x/res"
      touch "$x/.done"
    fi
    echo "$x"
  done
}
mapfile -t MAIN_AARS < <(explode "$AARS/main")
mapfile -t TEST_AARS < <(explode "$AARS/test")

# --- 2. AAR classes onto the class path -------------------------------------------------------------
extract_classes() { # <dest dir> <exploded aar>...
  local dest=$1 aar j; shift
  [ -f "$dest/.aar-classes" ] && return 0
  for aar in "$@"; do
    for j in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$dest"
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  touch "$dest/.aar-classes"
}
extract_classes "$OUT/classes" "${MAIN_AARS[@]}"
extract_classes "$OUT/test-classes" "${TEST_AARS[@]}"

# --- 3. aapt ----------------------------------------------------------------------------------------
APP_PKG=$(manifest_package "$MANIFEST")
res_args=(-S "$APP_RES")      # first -S wins; AAR res dirs are overlays (--auto-add-overlay)
lib_r=()                      # PACKAGE=R.txt of every AAR that has symbols
for aar in "${MAIN_AARS[@]}"; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
  p=$(manifest_package "$aar/AndroidManifest.xml")
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [ -s "$aar/R.txt" ]; then lib_r+=("$p=$aar/R.txt"); fi
done
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$APP_RES" "$MANIFEST" "$stamp" "$TOOLS" ${asset_args[1]:+"${asset_args[1]}"} -newer "$APK" -print -quit)" ]; then
  echo "[android-resources] up to date"
  exit 0
fi
rm -rf "$GEN" "$APK"; mkdir -p "$GEN" "$APK_DIR"

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" \
  --output-text-symbols "$APK_DIR" \
  -F "$APK"
{ set +x; } 2>/dev/null

# --- 4. R classes of the libraries: each library's own symbols (its R.txt), ids of the table above ---
"$JAVA_BIN" "$TOOLS/GenerateLibraryR.java" "$APK_DIR/R.txt" "$GEN" "${lib_r[@]}"
