#!/bin/bash
# sources.sh DEST
# Copies the sources that are in the build into DEST: src/main/java and stubs/java (the stand-ins for
# libraries that no registry serves), less the files named in build-tools/excluded-sources.txt.
set -euo pipefail
DEST=$(realpath -m "$1")
rm -rf "$DEST" target/generated-sources/binding; mkdir -p "$DEST"
EXCL=$(realpath build-tools/excluded-sources.txt)
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' |
    { grep -vxFf <(grep -v '^#' "$EXCL" | sed '/^$/d') || true; } | tar -cf - -T - | tar -xf - -C "$DEST")
done
# Placeholders in build-tools/pending stand in for an excluded file at the same path while that file is
# out of the build (empty Koin modules of parts still coming in).
if [ -d build-tools/pending ]; then
  (cd build-tools/pending && find . -type f | sed 's#^\./##') | while read -r f; do
    if grep -qxF "$f" "$EXCL"; then mkdir -p "$DEST/$(dirname "$f")"; cp "build-tools/pending/$f" "$DEST/$f"; fi
  done
fi
