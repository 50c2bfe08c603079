#!/usr/bin/env bash
# Run by Maven (antrun, phase generate-sources) after dependency:copy-dependencies
# has copied the AARs to target/aar-files/{main,test}.
#  1. unzips every AAR into target/aar/<group.artifact-version>/
#  2. unzips its classes.jar (and libs/*.jar) into target/classes (main) or
#     target/test-classes (test), so javac, kotlinc and surefire all see the classes
#  3. runs Debian's aapt over src/main/res + every AAR's res/ and writes
#     target/resources.ap_ and R.java for the manifest package, the extra app
#     packages and every library package with a non-empty R.txt
# Usage: prepare-android.sh <basedir> <build dir> [extra app packages, colon-separated]
set -euo pipefail
base=$1; target=$2; app_extra=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=(); asset_args=(); pkgs=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for f in "$target/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$target/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    [ "$scope" = main ] || continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res_args+=(-S "$d/res"); fi
    if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then asset_args+=(-A "$d/assets"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

python3 "$base/pin-ids.py" "$base"
extra=$(printf '%s\n' "${pkgs[@]}" ${app_extra//:/ } | sed '/^$/d' | sort -u | paste -sd: -)
# src/main/res comes first: the first -S wins, later ones are overlays.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
echo "prepare-android: $(ls "$target/aar-files/main" | wc -l) main AARs, R also for: $extra"
