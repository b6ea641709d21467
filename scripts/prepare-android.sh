#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (called by pom.xml in generate-sources):
# unpacks each AAR, puts its classes where javac and kotlinc see them, links the app's res/ with every
# AAR's res/ through Debian's aapt into R classes and resources.ap_, and tells Robolectric where they are.
set -euo pipefail
target=$1 app_package=$2 r_packages=$3
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=() packages=()
[ -d "$root/src/main/res" ] && res_args+=(-S "$root/src/main/res")
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt v1 wants <item type="id"> where some AARs write <id>
    for v in "$dir"/res/values/values.xml; do
      [ -f "$v" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)">([^<]*)</id>#<item type="id" name="\1">\2</item>#g' "$v"
    done
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

extra=$(IFS=:; echo "$r_packages:${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
stamp="$target/resources.ap_"
if [ ! -f "$stamp" ] || [ -n "$(find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$root/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$stamp.tmp" \
    --custom-package "$app_package" --extra-packages "$extra"
  mv "$stamp.tmp" "$stamp"
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$stamp
android_merged_assets=$root/src/main/assets
android_custom_package=$app_package
PROPS
