#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar (their classes onto the class path)
# and runs Debian's aapt over the app's resources and theirs: R for every package, resources.ap_.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$target/generated-sources/aapt"

unpack() { # $1 = AAR, $2 = where its jars go
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aars/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$name"
}

res_args=(-S "$base/src/main/res")
packages=com.facebook
for aar in "$target"/aar/main/*.aar; do
    name=$(unpack "$aar" "$target/classes")
    dir="$target/aars/$name"
    # The old support library AARs (for the Facebook SDK's classes) repeat AndroidX's resources.
    case "$name" in support-*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" >/dev/null
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/aapt" && mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/aapt" --extra-packages "$packages" -F "$target/resources.ap_"
# The app has its own Manifest class; aapt writes one beside every R.java because of <permission>.
find "$target/generated-sources/aapt" -name Manifest.java -delete
