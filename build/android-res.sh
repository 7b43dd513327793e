#!/usr/bin/env bash
# Takes the classes and res out of the AARs that Maven copied to target/aar-libs, and has
# Debian's aapt compile the app's res with theirs: R for the app and each library package,
# and the resource package (resources.ap_) that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
packages=""
resdirs=()
for aar in "$target"/aar-libs/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$aars/$name"
    for jar in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/aar-classes"
        [ -f "$jar" ] && unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/aar-classes" 2>/dev/null || true
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$name/AndroidManifest.xml" | head -1)
    if [ -d "$aars/$name/res" ] && [ -n "$(ls -A "$aars/$name/res")" ]; then
        resdirs+=(-S "$aars/$name/res")
        packages="$packages:$pkg"
    fi
done
cp -r "$target/aar-classes/." "$target/classes/"
# Kotlin resolves the libraries' nested classes only from a jar, so it gets them as one.
(cd "$target/aar-classes" && rm -f ../aar-classes.jar && zip -qr ../aar-classes.jar .)
packages="com.evvario.bridgestone:com.ixsanex.sdk$packages"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evvario.flab
PROPS
