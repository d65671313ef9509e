#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (cwd = project dir), after
# dependency:copy-dependencies put every AAR into target/aar/.
# 1. unpack each AAR; its classes.jar (+ libs/*.jar) -> target/classes
# 2. aapt: app res + every AAR's res -> target/resources.ap_ and R.java for the app
#    and for each AAR's package (AARs ship no R class).
set -euo pipefail
T=$PWD/target; GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$GEN"
# unzip is ~20x faster than one `jar` JVM per archive (saves ~20 s on ~70 AARs); jar is the fallback
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
res=(-S src/main/res); pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" "$T/classes"; fi
  done
  # androidx.* res (pulled in by Firebase) duplicate the support libs' res with clashing
  # attr formats; skip them, their R classes are still generated from the support names.
  if [[ -d "$d/res" && $(basename "$d") != androidx.* ]]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
# aapt writes <pkg>/Manifest.java whenever the manifest declares <permission>/<permission-group>;
# the app has its own com.va.mirroreffecteditor.Manifest, so drop the generated ones.
find "$GEN" -name Manifest.java -delete
