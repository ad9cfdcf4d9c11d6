#!/usr/bin/env bash
# Called by the Maven build with Capacitor's src/main folder: puts the classes of the AARs in
# target/aar on the class path and links the app's, Capacitor's and the AARs' resources with aapt
# into target/resources.ap_, writing the R classes of Capacitor and of each AAR's package into target/r.
set -e
cd "$(dirname "$0")"
cap=$1
res=() pkgs=()
mkdir -p target/classes target/r target/assets
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml -I target/android-all.jar \
  -S src/main/res -S $cap/res "${res[@]}" --custom-package com.getcapacitor.android \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/r -F target/resources.ap_
cp -r $cap/assets/. src/main/assets/. target/assets/
