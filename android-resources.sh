#!/bin/bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar: lays their classes into
# the class outputs, then has Debian's aapt make R and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar-unzipped $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=()
packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unzipped/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$T/classes
    [[ $name == androidx.test* ]] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
    fi
    # aapt v1 refuses the androidx attributes beside the support library's; their R comes from these.
    [[ $name != androidx.* && -d $dir/res ]] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
EOF
