#!/bin/bash
# Android resources with Debian's aapt 10, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin copied every AAR (transitive ones too) to target/aar:
#  1. unzip each AAR: classes.jar (+ libs/*.jar) into target/classes, so they are on the compile and
#     test class path; its res/ becomes an aapt overlay (app res first, it wins);
#  2. rewrite the aapt2-only constructs in AAR resources that aapt 10 rejects;
#  3. aapt once: the app's R.java, and a resource apk (resources.arsc, binary manifest and xml, assets)
#     that Robolectric loads; every library package gets a small R whose nested classes extend the
#     app's (getstatic finds a static field through the superclass) instead of a 2 MB copy each;
#  4. point Robolectric at the apk: com/android/tools/test_config.properties on the test class path.
set -euo pipefail
T=${T:-$PWD/target}; X=$T/aar-x G=$T/generated-sources/r
rm -rf "$X" "$T/aapt-ext" "$G"
mkdir -p "$X" "$T/aapt-ext/ids/values" "$T/classes" "$G" "$T/test-classes/com/android/tools"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(pkg "$d/AndroidManifest.xml")")
done
# aapt2-only syntax -> aapt 10: <id name=".."/>; format= on an android: attr inside a styleable;
# a fraction in <dimen>; <macro name="m">v</macro> (material >= 1.8): inline every @macro/m
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$X"/*/res | awk '{ n=$0; sub(/^<macro name="/,"",n); sub(/".*/,"",n)
  v=$0; sub(/^<macro name="[^"]+">/,"",v); sub(/<\/macro>$/,"",v); gsub(/[&|\\]/,"\\\\&",v)
  print "s|@macro/" n "([<\"])|" v "\\1|g" }' > "$T/aapt-ext/macros.sed" || true
grep -rlE '<(id|attr|dimen|macro) |@macro/' "$X"/*/res | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -f "$T/aapt-ext/macros.sed" -f "$T/aapt-ext/macros.sed" -e '/<macro /d'
# aapt 10 rejects a layout's @id/x that is declared (@+id/x) only further down: declare all ids up front
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res "$X"/*/res | sed 's#.*/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aapt-ext/ids/values/ids.xml"
# API 30..35 android resources missing from framework-res.apk (API 29): aapt-ext/values/public.xml
echo '<manifest package="android"/>' > "$T/aapt-ext/AndroidManifest.xml"
aapt package -f -x -M "$T/aapt-ext/AndroidManifest.xml" -S aapt-ext -F "$T/aapt-ext/android-ext.apk"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$T/aapt-ext/ids" "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -I "$T/aapt-ext/android-ext.apk" \
  -J "$G" -F "$T/resources.ap_" 2> >(grep -vE 'ResourceType W|Package not found for resource #0101' >&2)
app=$(pkg src/main/AndroidManifest.xml) R=$G/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$R"
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app"); do
  mkdir -p "$G/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    sed -n 's/^ *public static class \([a-z_]*\) {.*/  public static final class \1 extends '"$app"'.R.\1 {}/p' "$R"
    echo "}"; } > "$G/${p//.//}/R.java"
done
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
