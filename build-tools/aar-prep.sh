#!/bin/bash
# aar-prep.sh TARGET_DIR FRAMEWORK_RES (run from the project root)
# 1. explode each AAR of target/aar-files/main into target/aar/<name>/
# 2. unzip their classes.jar (+ libs/*.jar) into target/classes, test-scope AARs into target/test-classes
# 3. aapt v1: app res (src/main/res, wins) + every AAR res -> R.java for the app, every AAR package and every
#    package the code takes R from, and target/resources.ap_
set -euo pipefail
T=$1; FW=$2
AAR=$T/aar; GEN=$T/generated-sources/r; OUT=$T/resources.ap_
mkdir -p "$AAR" "$T/classes" "$T/test-classes"
explode() { # aarfile destdir classesdir
  local n; n=$(basename "$1" .aar); local d="$2/$n"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$1" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  # aapt v1 does not know aapt2's <id name=".."/> shorthand
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # android:lStar is API 31; Debian's framework-res.apk is API 29 -> drop it (R field re-added below)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    # aapt v1 wants an id declared before a layout refers to it
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # constraintlayout repeats attributes inside one styleable: keep the first of each
    find "$d/res" -path '*/values*' -name '*.xml' -exec python3 "$(dirname "$0")/dedup-styleable.py" {} +
  fi
  # support-compat 28 repeats androidx core's resources under the same names (aapt v1 refuses its repeated enum attrs): its classes only
  case "$n" in com.android.support.support-compat-*) rm -rf "$d/res";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$3" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'META-INF/*.version' 'META-INF/proguard/*' 'META-INF/services/*' 2>/dev/null || true
  done
  return 0
}
for f in "$T"/aar-files/main/*.aar; do [ -f "$f" ] && explode "$f" "$AAR" "$T/classes"; done
for f in "$T"/aar-files/test/*.aar; do [ -f "$f" ] && explode "$f" "$T/aar-test" "$T/test-classes"; done

rm -rf "$GEN"; mkdir -p "$GEN"
S_ARGS=(-S src/main/res)
PKGS=()
for d in "$AAR"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
done
# every package that the code imports R from, or uses R in without an import
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  while read -r p; do PKGS+=("$p"); done < <(grep -rhoE '^import [a-zA-Z0-9_.]+\.R( as [A-Za-z0-9_]+)?;?$' "$root" | sed -E 's/^import (.*)\.R( as [A-Za-z0-9_]+)?;?$/\1/' | sort -u)
  while read -r f; do
    grep -qE '^import [a-zA-Z0-9_.]+\.R;?$' "$f" || PKGS+=("$(grep -m1 -oE '^package [a-zA-Z0-9_.]+' "$f" | cut -d' ' -f2)")
  done < <(grep -rlE '(^|[^a-zA-Z0-9_.])R\.(id|string|layout|color|drawable|dimen|style|menu|array|raw|anim|xml|font|mipmap|integer|bool|styleable|attr|plurals)\b' "$root")
done
MANIFEST_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sed '/^$/d' | grep -vxF "$MANIFEST_PKG" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" "${S_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -A src/main/assets -J "$GEN" -F "$OUT"
set +x
# androidx.core code reads R.styleable.ColorStateListItem_android_lStar: alias it to ColorStateListItem_lStar
find "$GEN" -name R.java -exec sed -i -E 's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' {} +
