#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/{main,test}.
# Unpacks each AAR's classes.jar for javac and surefire, rewrites what Debian's aapt v1 refuses in
# the AARs' res/, and makes com.pridalin.videocallmatch.R, the libraries' R classes and
# target/resources.ap_ (the resource APK that Robolectric loads).
set -euo pipefail
T=$(pwd)/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/ids/values" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=(); pkgs=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar-x/$name"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  if [ -f "$T/aar/main/$name.aar" ]; then classes="$T/classes"; else classes="$T/test-classes"; fi
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  [ -f "$T/aar/main/$name.aar" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{(<attr\b[^>]*name="android:[^"]*"[^>]*>)}{(my $a = $1) =~ s/\s+format="[^"]*"//g; $a}ge;' {} +
  res_args+=(-S "$dir/res")
done
{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' "$T"/aar-x/*/res 2>/dev/null | sort -u | sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/ids/values/ids.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -S "$T/ids" -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
