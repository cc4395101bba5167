#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, links the app's and the AARs' resources with aapt2
# and writes R for the app and every library package, plus the resource apk Robolectric reads.
# Usage: android-build.sh <aapt2> <framework-res.apk> <basedir> <target> <classes> <test-classes>
set -euo pipefail
aapt2=$1; framework=$2; base=$3; target=$4; classes=$5; testclasses=$6

unpack() { # $1 = zip, $2 = folder
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

flat=$target/aapt2/flat
rm -rf "$flat" "$target/generated-sources/r"
mkdir -p "$flat" "$classes" "$testclasses" "$target/generated-sources/r"
packages=()
reslist=()
for scope in main test; do
  [ -d "$target/aar-files/$scope" ] || continue
  out=$classes; [ $scope = test ] && out=$testclasses
  for aar in "$target"/aar-files/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$scope/$name
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
      rm -rf "$dir"; unpack "$aar" "$dir"
      [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$out"
      for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unpack "$lib" "$out"; done
      touch "$dir/AndroidManifest.xml"
    fi
    [ $scope = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      "$aapt2" compile --dir "$dir/res" -o "$flat/$name.zip"
      reslist+=(-R "$flat/$name.zip")
    fi
  done
done

# Packages whose R the project's code imports, beside the AAR packages.
packages+=(com.just.agentweb com.lannetro.colorselect com.lannetro.fonttext com.lannetro.koutulibrary com.syderia.stickerview
           com.lcl.bubbleseekbar top.zibin.luban com.luck.picture.lib)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.calvenia.gifmake | sort -u | paste -sd:)

"$aapt2" compile --dir "$base/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
"$aapt2" link -I "$framework" --auto-add-overlay --manifest "$base/src/main/AndroidManifest.xml" \
  --stable-ids "$base/src/main/stable-ids.txt" --emit-ids "$target/aapt2/emitted-ids.txt" \
  "${assets[@]}" "${reslist[@]}" -R "$flat/app.zip" \
  --java "$target/generated-sources/r" --extra-packages "$extra" -o "$target/resources.ap_"
