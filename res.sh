#!/usr/bin/env bash
# Run by the build (pom.xml) in generate-sources. Unpacks the AARs that copy-dependencies left in
# target/aar/main and target/aar/test, puts the classes of each classes.jar beside the main or test
# classes, and runs aapt once over the app's resources and every AAR's: R for the app and for each
# AAR's package into target/generated-sources/r, the linked resources into target/resources.ap_, and
# the test_config.properties that points Robolectric at them.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
args=() packages=()
for scope in main test; do
    [ $scope = main ] && classes=$t/classes || classes=$t/test-classes
    for aar in $t/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $classes
        [ -d "$dir/res" ] && args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=xyz.valreria.oneclickproxy
PROPS
