#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and
# makes R for the app and every library package with aapt, plus the resource file Robolectric reads.
# Usage: build/android.sh /usr/share/android-framework-res/framework-res.apk (run from the pom's folder)
set -e
framework=$1
target=target
rm -rf $target/aar $target/generated-sources/r
mkdir -p $target/aar/main $target/aar/test $target/generated-sources/r $target/classes \
    $target/test-classes/com/android/tools

unpack() { # $1: folder of AARs, $2: where they go, $3: where their classes go
    for aar in $1/*.aar; do
        name=$(basename $aar .aar)
        if [ -e $target/aar/main/$name ]; then continue; fi
        unzip -qo $aar -d $2/$name
        for jar in $2/$name/classes.jar $2/$name/libs/*.jar; do
            if [ -f $jar ]; then unzip -qo $jar -d $3; fi
        done
    done
}
unpack $target/aars/main $target/aar/main $target/classes
unpack $target/aars/test $target/aar/test $target/test-classes

resources=()
packages=()
for dir in $target/aar/main/*; do
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
    case $(basename $dir) in androidx.*) continue ;; esac
    [ -d $dir/res ] && resources+=(-S $dir/res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
    -S src/main/res "${resources[@]}" --extra-packages $(IFS=:; echo "${packages[*]}") \
    -J $target/generated-sources/r -F $target/resources.ap_

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
