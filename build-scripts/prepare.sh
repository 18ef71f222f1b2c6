#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files: classes.jar into
#     target/classes, res/ kept for aapt;
#  2. aapt 1 makes the resource APK and every R package the code names;
#  3. writes BuildConfig, Robolectric's test_config.properties, and the source tree to compile:
#     src/main/java less the files named in left-out.txt and the checked-in R classes.
set -euo pipefail
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/generated-sources/buildconfig"

# 1. AARs
packages=""
res_args=()
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$t/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF/*.kotlin_module.tmp); fi
    for f in "$dir"/libs/*.jar; do [ -f "$f" ] && (cd "$t/classes" && jar xf "$f"); done
    if [ -d "$dir/res" ]; then
      # aapt 1 wants <item type="id"> rather than <id> in values files
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done

# 2. R classes: the app's own R packages read from build-scripts/r-packages.txt
for p in $(grep -v '^#' build-scripts/r-packages.txt); do packages="$packages:$p"; done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "${packages#:}"

# 3. BuildConfig, as the Android build would write it
bc=$t/generated-sources/buildconfig/cn/melberix/android/kids/lite
mkdir -p "$bc"
cat > "$bc/BuildConfig.java" <<JAVA
package cn.melberix.android.kids.lite;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.melberix.android.kids.lite";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
}
JAVA

# Robolectric's configuration, as the Android Gradle plugin would write it
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=cn.melberix.android.kids.lite
PROPS

# the sources to compile: every first-commit file but those still left out
src=$t/generated-sources/app
rm -rf "$src" && mkdir -p "$src"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | sort > "$t/all-sources.txt"
grep -v -e '^#' -e '^$' left-out.txt | sort > "$t/left-out.sorted" || true
comm -23 "$t/all-sources.txt" "$t/left-out.sorted" | grep -v -E '(^|/)R(\$[a-z]+)?\.java$' | while IFS= read -r f; do
  mkdir -p "$src/$(dirname "$f")"
  ln -s "$top/src/main/java/$f" "$src/$f"
done
