#!/usr/bin/env bash
# Copies src/main/java into target/built-src, less the files that the pom's not.built.yet
# property lists (one a line: the path under src/main/java, then the reason).
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/built-src
rm -rf "$OUT" && mkdir -p "$OUT"
cp -a src/main/java/. "$OUT"/
n=0
while read -r path _; do
  [ -n "$path" ] || continue
  [ -f "$OUT/$path" ] || { echo "not.built.yet names a missing file: $path" >&2; exit 1; }
  rm "$OUT/$path"; n=$((n + 1))
done <<< "${NOT_BUILT_YET:-}"
echo "built-src: $(find "$OUT" -type f | wc -l) files, $n not built yet"
