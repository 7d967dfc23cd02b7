#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar/{runtime,test}, puts their classes on the
# class path (target/classes; those only in test scope go to target/test-classes) and links all resources with aapt.
# Usage: build/aapt.sh NAME   (writes target/NAME-resources.ap_ and target/generated-sources/aapt)
set -e
cd "$(dirname "$0")/.."
name=${1:?name}
t=target
x=$t/aar/unpacked
rm -rf $x $t/generated-sources/aapt
mkdir -p $x $t/classes $t/test-classes $t/generated-sources/aapt
res=()
pkgs=()
for scope in runtime test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    for aar in $t/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        if [ $scope = test ] && [ -f $t/aar/runtime/"$(basename "$aar")" ]; then continue; fi
        d=$x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
        done
        if [ $scope = runtime ] && [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
            if [ -s "$d/R.txt" ]; then
                pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            fi
        fi
    done
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 30 \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} \
    -J $t/generated-sources/aapt -F "$t/$name-resources.ap_"
