#!/usr/bin/env bash
# Unzips the classes of each AAR into target/classes, compiles the app's res with those of the AARs
# through Debian's aapt (R.java and the resource package) and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
alvo=$PWD/target
expandidos=$alvo/aars-expandidos
gen=$alvo/generated-sources/r
rm -rf "$expandidos" "$gen"
mkdir -p "$expandidos" "$gen" "$alvo/classes" "$alvo/test-classes/com/android/tools"
res=(-S src/main/res)
pacotes=()
for aar in "$alvo"/aars/*.aar; do
    d=$expandidos/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$alvo/classes"; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pacotes+=("$p"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pacotes[*]}")" -J "$gen" -F "$alvo/resources.ap_"
cat > "$alvo/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$alvo/resources.ap_
android_custom_package=br.com.solvavo.damasiomobile
PROPS
