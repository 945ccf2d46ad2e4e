#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs and the apklib that Maven copied into
# target/deps, puts their classes on the class paths and runs aapt over every res folder.
# Usage: android-build.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1
target=$2
framework=$3
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # archive, folder name, classes folder
    local dir=$target/aars/$2
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit 11: a classes.jar that holds nothing but META-INF
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    return 0
}

name() { # an AAR's folder: its group path and name, as artifacts of two groups share names
    local path=${1#$target/deps/*/}
    echo "${path//\//_}"
}
for aar in $(find "$target/deps/main" -name '*.aar' | sort); do
    unpack "$aar" "$(name "$aar")" "$target/classes"
done
for aar in $(find "$target/deps/test" -name '*.aar' | sort); do
    [ -d "$target/aars/$(name "$aar")" ] && continue
    unpack "$aar" "$(name "$aar")" "$target/test-classes"
done
apklib=$(find "$target/deps/main" -name '*.apklib' | head -n1)
if [ ! -d "$target/apklib/pulltorefresh" ]; then
    mkdir -p "$target/apklib/pulltorefresh"
    unzip -qo "$apklib" -d "$target/apklib/pulltorefresh"
fi

res=(-S "$base/src/main/res" -S "$target/apklib/pulltorefresh/res")
for dir in "$target"/aars/*/res; do
    [ -d "$dir" ] && [ -n "$(ls -A "$dir")" ] && res+=(-S "$dir")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages com.valdanix.common.library:com.handmark.pulltorefresh.library:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
