#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path, the test
# ones onto the test class path) and makes R and target/resources.ap_ with aapt from the app's and
# the AARs' resources. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
RES=()
rm -rf "$T/aar-x"
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        *.monitor) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    mkdir -p "$out"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M 002_solsavio/src/main/AndroidManifest.xml \
    -S 002_solsavio/src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages at.solsavio.add:at.solsavio.connect:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
