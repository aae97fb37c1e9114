#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: each classes.jar goes into target/classes
# (so it is on the compile and test class paths), each res/ goes to Debian's aapt, which makes R
# for the app and for every library package with resources, and the resource package
# target/wazza.ap_ that Robolectric loads.
set -e
T=target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=""
PKGS=""
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qqo "$d/classes.jar" -d "$T/classes"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/wazza.ap_" \
  --extra-packages "${PKGS#:}"
