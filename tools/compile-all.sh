# Compiles the whole tree, excluded files too, and lists every error, then the count per file.
# Usage: bash tools/compile-all.sh [output-dir]   (runs generate-sources first)
set -uo pipefail; cd "$(dirname "$0")/.."
out=${1:-target/compile-all}
mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile >/dev/null || exit 1
srcs=$(mktemp); find src/main/java target/generated-sources/r -name '*.java' > "$srcs"
if [ -d stubs ]; then find stubs -name '*.java' >> "$srcs"; fi
rm -rf "$out"; mkdir -p "$out"
javac -nowarn -encoding UTF-8 -implicit:none -proc:none -Xmaxerrs 1000000 -d "$out" \
  -cp "target/classes:$(cat target/classpath.txt)" @"$srcs" 2>&1 | tee "$out.log"
echo "== errors per file"
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out.log" | cut -d: -f1 | sort | uniq -c | sort -rn
echo "== total: $(grep -c ': error' "$out.log") errors in $(grep -oE '^[^ :]+\.java:[0-9]+: error' "$out.log" | cut -d: -f1 | sort -u | wc -l) files"
