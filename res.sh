#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks each AAR's classes.jar onto the class path and
# has Debian's aapt make R for the app and for every AAR package, and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
args=() pkgs=()
mkdir -p target/classes target/generated-sources/r
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
# Test-scope AARs (Robolectric's androidx.test) go on the test class path only.
mkdir -p target/test-classes
for a in target/aar-test/*.aar; do
  [ -f "$a" ] && unzip -q -o -p "$a" classes.jar > target/aar-test/classes.tmp && unzip -q -o target/aar-test/classes.tmp -d target/test-classes -x 'META-INF/*'
done
rm -f target/aar-test/classes.tmp
