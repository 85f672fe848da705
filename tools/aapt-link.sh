# Links src/main/res with the libraries' res through Debian's aapt: writes R sources and the
# resource package Robolectric loads; unpacks each AAR's classes into target/classes.
set -euo pipefail; cd "$(dirname "$0")/.."
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf target/aars target/generated-sources/r; mkdir -p target/aars target/generated-sources/r target/android target/classes
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app=$(pkg src/main/AndroidManifest.xml); res=(-S src/main/res); pkgs=()  # first -S wins
for aar in target/aar-files/*.aar; do
  d=target/aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  p=$(pkg "$d/AndroidManifest.xml")   # R only if R.txt is non-empty (else the code uses no R)
  if [ -n "$p" ] && [ "$p" != "$app" ] && [ -s "$d/R.txt" ]; then pkgs+=("$p"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi; done
done
rm -rf target/classes/META-INF   # before process-resources, so src/main/resources survives
# aapt v1 rejects some aapt2 syntax in AAR res: rewrite it
find target/aars -path '*/res/values*/*.xml' -exec perl -0pi -e '
  s{<id(\s[^>]*?)/>}{<item type="id"$1/>}g; s{<id(\s[^>]*?)>\s*</id>}{<item type="id"$1/>}g;
  s{<dimen(\s[^>]*)>\s*([-0-9.]+%p?)\s*</dimen>}{<item type="dimen" format="fraction"$1>$2</item>}g;
  s{(<attr\b[^>]*>)}{ my $t=$1; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t }ge;' {} +
find target/aars -path '*/res/*/*.xml' ! -path '*/res/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FW" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J target/generated-sources/r -F target/android/resources.ap_
