#!/usr/bin/env bash
# Build step run by Maven (generate-sources): merges the stand-ins of stubs/ into one source root, unpacks
# the AARs that maven-dependency-plugin copied to target/aar, makes R with Debian's aapt and writes BuildConfig.
set -euo pipefail
FRAMEWORK_RES=$1
T=target
GEN=$T/generated-sources/r

mkdir -p "$T/classes" "$GEN" "$T/test-classes/com/android/tools"
# Each stubs/<lib>/ holds a package tree; they are merged into one source root, as Kotlin finds Java classes by their folders
rm -rf "$T/src-stubs" && mkdir -p "$T/src-stubs"
for d in stubs/*/; do
  (cd "$d" && find . -type f \( -name '*.kt' -o -name '*.java' \) -exec cp --parents {} "$OLDPWD/$T/src-stubs/" \;)
done

res_args=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -o -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -o -q "$jar" -d "$T/classes"
    done
    # aapt v1 wants <item type="id" .../> where newer AARs write <id .../>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    # and aapt v1 does not accept a layout naming an id (@id/x) before the view that declares it
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} + 2>/dev/null || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' no.peldero.nyheter "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/resources.ap_" "${assets[@]}" --extra-packages "$extra"

mkdir -p "$GEN/net/hartington"
cat > "$GEN/net/hartington/BuildConfig.java" <<JAVA
package net.hartington;

public final class BuildConfig {
  public static final String APPLICATION_ID = "net.hartington";
  public static final String FLAVOR = "prod";
}
JAVA

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.hartington
PROPS
