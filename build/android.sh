#!/usr/bin/env bash
# Android build steps Maven lacks: unpacks the AAR dependencies (classes onto the class paths,
# res into aapt), makes R for the app and every library package with aapt, and writes the
# test_config.properties through which Robolectric finds the manifest and the resource package.
# Arguments: project dir, build dir, generated-sources dir.
set -euo pipefail
base=$1 target=$2 gen=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=() packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/unpacked/$name"
  classes="$target/classes"
  case "$aar" in "$target"/aar/test/*) classes="$target/test-classes" ;; esac
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ ! -e "$jar" ] || unzip -qo "$jar" -d "$classes"
  done
  if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lordatia.x1.x1
PROPS
