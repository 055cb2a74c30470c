#!/bin/bash
# Maven cannot use AARs: unpack them, put their classes on the class path, make R with aapt,
# and build the key library's stand-in (main); give Robolectric the resources (test).
set -e
T=target
if [ "$1" = main ]; then
  rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/generated-sources/aapt $T/native
  pkgs=com.miretro.utilslibrary:com.miretro.updatelibrary:com.thefinestartist.finestwebview
  res=(-S src/main/res -S stubs/res)
  for a in $(find $T/aars -name '*.aar' | sort); do
    d=$T/aar/$(dirname "${a#$T/aars/}" | tr / .)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11: a jar with nothing but META-INF
      [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  done
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J $T/generated-sources/aapt --extra-packages "$pkgs" -F $T/resources.ap_
  gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" stubs/key/key.c -o $T/native/libkey.so
else
  for a in $(find $T/test-aars -name '*.aar'); do
    unzip -qo "$a" classes.jar -d $T/test-aar && { unzip -qo $T/test-aar/classes.jar -d $T/test-aar/classes -x 'META-INF/*' || [ $? = 11 ]; }
  done
  mkdir -p $T/test-classes/com/android/tools
  cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rallenor.netdiskso
PROPS
fi
