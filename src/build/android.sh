#!/usr/bin/env bash
# Unpacks the AARs Maven copied (classes.jar into target/classes, or target/aar-test-classes for the test ones, so the
# compiler and tests see them; res/ for aapt), runs aapt to make R and the resource package, and writes Robolectric's
# test_config.properties.
set -euo pipefail
T=target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
unpack() { # aar, class output dir
  local x="$T/aar-x/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$x"
  if [ -f "$x/classes.jar" ]; then unzip -qq -o "$x/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
}
for aar in "$T"/aar/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-test/*.aar; do unpack "$aar" "$T/aar-test-classes"; done
echo -n ":$PWD/$T/classes" >> "$T/classpath.txt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages android.support.compat:android.support.v7.recyclerview:me.drakeet.materialdialog \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selvevio.artfund
P
