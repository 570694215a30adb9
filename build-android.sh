#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the androidx AARs' classes on the class paths, links the
# app's resources with theirs through Debian's aapt into R and target/resources.ap_, and tells
# Robolectric where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/test-aar-classes
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-aar-classes/com/android/tools
res=()
for scope in compile test; do
  # Compile-scope classes go with the app's; test-scope ones (Robolectric's) to surefire's extra folder.
  dest=$T/classes; [ $scope = test ] && dest=$T/test-aar-classes
  for aar in $T/aar/$scope/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $dest
    [ $scope = compile ] && [ -d "$d/res" ] && res+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages androidx.appcompat:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:com.google.android.material \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-aar-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P
