#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars, puts their classes on the
# class path (target/classes, or target/test-aar-classes for test-only ones) and runs Debian's aapt once
# to make R for the app and every library package, plus the resource APK Robolectric loads.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars; out=$target/aars-unpacked
rm -rf "$out"; mkdir -p "$out" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aapt"
resdirs=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  dest=$target/classes
  case "$name" in androidx.test.*) dest=$target/test-aar-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # support-compat's res clashes with androidx.core's, which covers it
  case "$name" in com.android.support.support-compat-*) continue;; esac
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/aapt/resources.ap_"
