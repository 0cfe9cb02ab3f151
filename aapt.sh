#!/bin/bash
# Unpacks the AARs (classes onto the class path, res for aapt), makes the R classes with Debian's
# aapt, packs the app's assets and writes Robolectric's test_config.properties. $1: the build folder (target).
# Classes are unzipped with -n so that a class of stubs/java compiled over an AAR's (VolleyError) stays.
set -e
T=${1:-target}; mkdir -p $T; T=$(cd $T && pwd); rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/classes $T/generated-sources/r
S=(); P=(com.dorrevex.library.chat com.dorrevex.library.hybrid)
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aarx/$n; mkdir -p $d; unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qq -n $d/classes.jar -d $T/classes -x "META-INF/*" 2>/dev/null || true; fi
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qq -n $j -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
  case $n in support-*) continue;; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -path '*/values*/*.xml' -exec perl -pi -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=$1/>#g' {} +
    S+=(-S $d/res)
  fi
  P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorrevex.dc.parent
EOT
