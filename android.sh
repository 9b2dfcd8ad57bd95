#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources): does for the Robolectric build what the Android build
# tools would. The libraries that Maven copied to target/aar become classes in target/classes, Debian's
# aapt links their resources with src/main/res into target/app.apk, and R classes are made for the app
# and for each library package, with the ids of that one resource table.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/lib $T/gen $T/r && mkdir -p $T/lib $T/gen $T/r $T/classes $T/test-classes/com/android/tools
res=()
for f in $T/aar/*; do
  d=$T/lib/$(basename "${f%.*}")
  if [ "${f##*.}" = jar ]; then unzip -qo "$f" -d $T/classes; continue; fi
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ ! -s "$d/R.txt" ] || cat "$d/R.txt" >> "$T/r/$pkg"
done
# What aapt 10 does not accept in these libraries' resources.
find $T/lib -path '*/res/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -0 '' -M src/main/AndroidManifest.xml -S src/main/res \
  "${res[@]}" -A src/main/assets -I $FW -J $T/gen -F $T/app.apk --output-text-symbols $T
for r in $T/r/*; do
  pkg=$(basename "$r")
  mkdir -p "$T/gen/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { want[$2 " " $3]; next }
    BEGIN { print "package " pkg "; public final class R {" }
    ($2 " " $3) in want { if ($2 != t) { if (t) print "}"; t = $2; print "public static final class " t " {" }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "public static " $1 " " $3 " = " v ";" }
    END { if (t) print "}"; print "}" }' "$r" $T/R.txt > "$T/gen/${pkg//.//}/R.java"
done
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/app.apk" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
