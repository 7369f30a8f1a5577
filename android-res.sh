#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
#  1. unzips each AAR that copy-dependencies put in target/aars and puts its classes.jar and
#     libs/*.jar into target/classes, since Maven puts no AAR on a class path;
#  2. runs Debian's aapt over src/main/res and every AAR's res: R.java for the app and for each
#     library package, and the resource table (target/app.ap_) that Robolectric reads;
#  3. writes com/android/tools/test_config.properties, which points Robolectric at both.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>&1 | { grep -v 'excluded filename not matched' || true; }
        fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
    "${RES_ARGS[@]}" -I "$FRAMEWORK_RES" --auto-add-overlay --extra-packages "$EXTRA" \
    -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$T/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.zalsalia.person.fireworksconvergence
EOF
