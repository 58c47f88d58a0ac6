#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of every AAR
# dependency into target/classes, then has Debian's aapt write R for the app and for each library
# package that has resources, and the resource table (resources.ap_) that Robolectric reads.
# Usage: tools/android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar
generated=$target/generated-sources/aapt
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" "$target/classes" "$target/assets"

resources=()
packages=()
[ -d "$base/src/main/res" ] && resources+=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF)
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resources+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" "${extra[@]}" \
  -I "$framework" -J "$generated" -F "$target/resources.ap_"
