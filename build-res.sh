#!/bin/bash
# Unpacks each AAR's classes into target/classes and compiles the app's and the AARs' resources with
# aapt, writing R for the app, for com.elvetix.npay, androidx.media and each AAR package, and
# Robolectric's test_config.properties.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=(com.elvetix.npay androidx.media)
for a in $T/aar/*.aar; do d=$T/aar/$(basename $a .aar); [ -d $d ] || { unzip -qo $a -d $d; [ -d $d/res ] && sed -i 's/<id name=/<item type="id" name=/g' $d/res/values*/*.xml 2>/dev/null || true; }; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" )
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages $extra -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.poccadotapps.ixrania\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
