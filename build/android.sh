#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars and puts its classes on the class paths
# (the library AARs into target/classes, Robolectric's androidx.test AARs into target/test-libs,
# which surefire adds), links the app's resources with theirs through aapt into R classes and a
# resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
while IFS= read -r aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in
    */androidx/test/*) classes="$target/test-libs" ;;
    *) classes="$target/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  case "$aar" in */androidx/test/*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done < <(find "$target/aars" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
