#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes into target/aar-classes, and runs Debian's aapt over the
# app's resources and the libraries' resources. aapt writes the R classes of the app and of every
# library (same ids), and the resource package that Robolectric loads.
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/aar-res $t/aar-classes $t/generated-sources/r
mkdir -p $t/aar $t/aar-res $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=()
assets=()
packages=(net.caldetra.mea.schaeffler)
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $t/aar-classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$t/aar-res/$name"
    # aapt 1 refuses <id name="..."/> in values files (lifecycle 2.3, savedstate 1.1).
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$t/aar-res/$name")
  fi
  # The libraries' assets too (libphonenumber-android's metadata, richeditor's editor page).
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets+=(-A "$dir/assets")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# The test-only AARs (androidx.test:monitor, brought by Robolectric): classes only.
rm -rf $t/test-aar-classes; mkdir -p $t/test-aar-classes
for aar in $t/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -q -o -p "$aar" classes.jar > $t/test-aar.jar && unzip -q -o $t/test-aar.jar -d $t/test-aar-classes && rm $t/test-aar.jar
done
rm -f $t/aar-classes/META-INF/*.SF $t/aar-classes/META-INF/*.RSA $t/aar-classes/META-INF/*.DSA
[ -d src/main/assets ] && assets+=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $framework -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=net.caldetra.mea
PROPS
