#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources):
#   android-resources.sh <project basedir> <project build directory>
# Reads <build dir>/aars.txt, the AARs' paths written by dependency:build-classpath.
#  1. unpacks every AAR; its classes.jar (and libs/*.jar) are unpacked into <build dir>/classes,
#     where javac and surefire find them (Maven puts no AAR on a class path itself);
#  2. runs Debian's aapt (v1) on the app's res and every AAR's res against framework-res.apk:
#     R.java of the app and of each library package -> <build dir>/generated-sources/r,
#     binary resources -> <build dir>/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric into <build dir>/test-classes.
set -euo pipefail
BASE=$1
OUT=$2
APP_PACKAGE=com.pelleno.itrackhockey
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
# androidx.recyclerview.R is hand-written in src/main/java: aapt must not generate it.
NO_R_FOR="$APP_PACKAGE androidx.recyclerview"

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "aapt or $FRAMEWORK_RES missing: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

# unzip is quicker than the JDK's jar tool (one JVM start per archive), which is the fallback
unpack() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

EXPLODED=$OUT/aar
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$CLASSES" "$OUT/test-classes/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins over later ones: app, then AARs in Maven's order
PACKAGES=()
IFS=: read -r -a AARS < "$OUT/aars.txt" || true   # the file has no final newline
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  dir=$EXPLODED/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unpack "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unpack "$jar" "$CLASSES"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # What aapt v1 rejects in these AARs: the <id name=".."/> tag (lifecycle, savedstate),
    # a format on an android: attr in a declare-styleable (constraintlayout), and "@id/x"
    # used before the "@+id/x" that declares it (material).
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    RES_ARGS+=(-S "$dir/res")
    # an R class for the library's package, unless its R.txt says it has no resources of its own
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case " $NO_R_FOR " in
      *" $pkg "*) ;;
      *) if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then PACKAGES+=("$pkg"); fi ;;
    esac
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
