#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin), after maven-dependency-plugin copied the AARs:
#   target/aar/main/*.aar : AARs on the app's runtime class path (support library, circularimageview)
#   target/aar/all/*.aar  : every AAR, test-only ones too (androidx.test:monitor, espresso-idling-resource)
# It unpacks each AAR's classes into target/classes (test-only ones into target/test-classes), runs aapt
# once over the app's and the AARs' res/ (R for the app and for each library package), packs resources,
# manifest and assets into target/resources.ap_, and writes com/android/tools/test_config.properties
# for Robolectric.
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml

EXPL=$OUT/aar/exploded
GEN=$OUT/generated-sources/r
rm -rf "$EXPL" "$GEN" "$OUT/resources.ap_"
mkdir -p "$EXPL" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/tmp"

extract_classes() { # <exploded aar dir> <destination class dir>
  local f
  for f in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$f" ] && (cd "$2" && jar xf "$f")
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$BASE/src/main/res")
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
pkgs=()
for aar in "$OUT"/aar/main/*.aar; do
  d=$EXPL/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  extract_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  # library classes use <library package>.R, so each library with symbols gets its R
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in "$OUT"/aar/all/*.aar; do
  [ -f "$OUT/aar/main/$(basename "$aar")" ] && continue
  d=$EXPL/test-$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  extract_classes "$d" "$OUT/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "prepare-android: $(ls "$OUT"/aar/main/*.aar | wc -l) runtime AARs, R packages: $app_pkg:$extra"
