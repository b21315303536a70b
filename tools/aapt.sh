#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, compiles
# src/main/res with their res into the R classes and the resource APK, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
T=$1
AARS=$T/aars EX=$T/aar-exploded GEN=$T/generated-sources/r
rm -rf "$EX" "$GEN"
mkdir -p "$EX" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar) dir=$EX/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  # androidx.test's monitor stays a jar: surefire puts it on the test class path
  case $name in
    monitor-*) ;;
    # -n: androidx.core's copies of the android.support classes that both hold stay
    support-compat-*) unzip -q -n "$dir/classes.jar" -d "$T/classes" ;;
    *) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" ;;
  esac
  # support-compat gives compact-calendar-view its GestureDetectorCompat; its res repeats androidx.core's
  # attributes in other formats, which aapt refuses
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $name != support-compat-* ]]; then
    # aapt 1 doesn't read <id name="x"/> in values
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is kept in src/main/java: left out here, aapt writes no second one
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.jalritor.workpro
PROPS
