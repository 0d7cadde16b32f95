#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (main ones in target/classes, test-only ones in
# target/test-classes), and runs Debian's aapt over the app's resources and the libraries' ones.
# aapt writes R for cn.fenvatro.hologram, cn.fenvatro.common and every library package, and the
# resource apk that Robolectric loads.
set -euo pipefail

target=target
unpacked=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=(cn.fenvatro.common)
for scope in main test; do
  for aar in "$target"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # The test folder holds every scope: take only what the main folder lacks.
    if [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ]; then
      continue
    fi
    dir=$unpacked/$name
    unzip -qo "$aar" -d "$dir"
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
