#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied, puts their classes on the class path and
# runs Debian's aapt over the app's resources and theirs: R classes for dev.ttx and each library
# package, and target/resources.ap_ with the compiled resources and assets for Robolectric.
# Usage: build-res.sh <project dir> <build dir>   (Maven runs it in generate-sources)
set -euo pipefail
base=$1
out=$2
x=$out/aar-x
classes=$out/classes
testclasses=$out/test-classes
mkdir -p "$classes" "$testclasses"

# Files unpacked by the previous run are removed first, so a library taken out leaves nothing behind.
if [ -f "$out/aar-classes.lst" ]; then
  (cd "$out" && xargs -r rm -f < aar-classes.lst)
fi
rm -rf "$x" "$out/merged-assets" "$out/generated-sources/aapt"
mkdir -p "$x" "$out/merged-assets" "$out/generated-sources/aapt"
: > "$out/aar-classes.lst"

declare -A main=()
for f in "$out"/aar/main/*.aar; do [ -e "$f" ] && main[$(basename "$f")]=1; done

resdirs=()
packages=()
for f in "$out"/aar/all/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  dir=$x/$name
  mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  if [ -n "${main[$name.aar]:-}" ]; then dest=$classes; rel=classes; else dest=$testclasses; rel=test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || unzip -qq -o "$jar" -d "$dest"
    unzip -Z1 "$jar" | grep -v '^META-INF/' | grep -v '/$' | sed "s|^|$rel/|" >> "$out/aar-classes.lst"
  done
  [ -n "${main[$name.aar]:-}" ] || continue
  if [ -d "$dir/res" ]; then
    # aapt 1 does not take a format on a redeclared android: attribute (constraintlayout).
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g; s|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
    resdirs+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/merged-assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && { [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; }; then packages+=("$pkg"); fi
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/merged-assets/"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" -A "$out/merged-assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/aapt" \
  --extra-packages "$extra" -F "$out/resources.ap_"

# src/main/java/dev/ttx/Manifest.java (its permission constants) is committed, so aapt's copy is dropped.
rm -f "$out/generated-sources/aapt/dev/ttx/Manifest.java"

cfg=$testclasses/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=dev.ttx
PROPS
rm -rf "$out/aar"
echo "build-res: aapt made R for dev.ttx and ${#packages[@]} library packages"
