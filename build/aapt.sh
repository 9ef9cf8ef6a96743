#!/bin/bash
# Makes R.java and the resource package with aapt from res/ and the unpacked AARs,
# and puts the AARs' classes on the class path (target/classes). Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources/r; CFG=$T/classes/com/android/tools
mkdir -p $GEN $CFG
S=(-S src/main/res); PKGS=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
PKGS+=(com.jalretor.radiolib com.obtalin.ravenesslibrary)
X=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --extra-packages "$X" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $CFG/test_config.properties
