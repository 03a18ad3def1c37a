#!/bin/bash
# Run by Maven at generate-sources: puts the classes of each AAR on the class path and makes R
# and the resources apk with Debian's aapt, then tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res
res=() pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    # androidx.test comes with Robolectric and belongs to the tests only.
    case $name in androidx.test.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    unzip -qo -p "$aar" classes.jar > $T/classes.jar && (cd $dest && unzip -qo ../classes.jar)
    if unzip -l "$aar" 'res/*/*' > /dev/null 2>&1; then
        rm -rf $T/aar-res/$name && mkdir -p $T/aar-res/$name
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d $T/aar-res/$name
        res+=(-S $T/aar-res/$name/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml))
    fi
done
rm -f $T/classes.jar
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
    "${res[@]}" --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.LanroLor.book.AOTKKDRVLFRBERSXW
PROPS
