#!/bin/sh
# Build step run by Maven: unpacks each AAR that Maven copied to target/aar, puts its classes in
# target/classes, links the app's res and every AAR's res with aapt into R and resources.ap_, and
# tells Robolectric where they are.
set -e
T=target
RES="-S src/main/res"
PKGS=""
mkdir -p $T/classes/com/android/tools $T/generated-sources/r
for a in $T/aar/*.aar; do
    d=${a%.aar}
    rm -rf $d
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f $j ] && unzip -qo $j -d $T/classes
    done
    [ -d $d/res ] && RES="$RES -S $d/res"
    [ -s $d/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages ${PKGS#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.rendano.muslimprayer\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
