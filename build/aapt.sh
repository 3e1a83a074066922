#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path
# and makes R for the app and for each library with resources.
# Arguments: AAR folder, R source folder, classes folder, framework-res.apk
set -e
aars=$1; rdir=$2; classes=$3; framework=$4
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$rdir" "$classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$rdir" \
    ${extra:+--extra-packages "$extra"} -F "$base/target/resources.ap_"
