#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies into the class output, links the
# app's and the libraries' resources with aapt into R and resources.ap_, gives each library a small R
# that reads the app's R, and writes Robolectric's test_config.properties.
set -euo pipefail
out=$1 framework=$2 app=com.WelraTia.ColorBlocksLiveWallpaperPro
cd "$(dirname "$0")"
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$out"/aar/*.aar; do
  d="$out/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name=...>, nor format= on android: attributes, nor forward @id/ references.
    find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"
r="$out/generated-sources/r/${app//.//}/R.java"
sed -i 's/public static final class/public static class/' "$r"
inner=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' "$r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$out/generated-sources/r/${p//.//}"
  { echo "package $p; public final class R {"
    for c in $inner; do echo "  public static class $c extends $app.R.$c {}"; done
    echo "}"; } > "$out/generated-sources/r/${p//.//}/R.java"
done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$app" > "$out/test-classes/com/android/tools/test_config.properties"
