#!/usr/bin/env bash
# Android resource processing without the Android Gradle plugin (Debian aapt v1 + API 29 framework-res).
# usage: process-res.sh <project root> <build dir> <app package> [java]
# input : <build dir>/aars.txt  (':'-separated AAR files, dependents first; written by dependency:build-classpath)
# output: <build dir>/generated-sources/r/**/R.java   (app R with final ids + one R per library package)
#         <build dir>/resources.ap_                    (compiled manifest + resources.arsc + res/ + assets/)
#         <build dir>/generated-test-resources/com/android/tools/test_config.properties (read by Robolectric)
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; JAVA=${4:-java}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29
AARS=$OUT/aar-res; GEN=$OUT/generated-sources/r
rm -rf "$AARS" "$GEN" "$OUT/resources.ap_"; mkdir -p "$AARS" "$GEN" "$OUT/generated-test-resources/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res")      # first -S wins on duplicates: app, then libraries (dependents first)
LIB_RTXT=()
"$JAVA" "$BASE/build/tools/UnpackAars.java" res "$OUT/aars.txt" "$AARS"
for aar in $(tr ':' '\n' < "$OUT/aars.txt" | grep '\.aar$'); do
  d="$AARS/$(basename "$aar" .aar)"
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$PKG" ]; then LIB_RTXT+=("$pkg=$d/R.txt"); fi
done

# make the library res linkable by aapt v1 against API-29 framework-res (see tools/PatchRes.java)
"$JAVA" "$BASE/build/tools/PatchRes.java" $(printf '%s\n' "${RES_ARGS[@]:2}" | grep -v '^-S$')

ASSETS_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSETS_ARGS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS_ARGS[@]}" \
  -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"

# one R class per library package, holding exactly the symbols of that library's R.txt, with the app's final ids
"$JAVA" "$BASE/build/tools/GenR.java" "$OUT/R.txt" "$GEN" "${LIB_RTXT[@]}"

cat > "$OUT/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
