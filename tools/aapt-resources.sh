#!/usr/bin/env bash
# Android resources for a Maven-only build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin listed (Maven's resolution order);
#     main AARs' classes.jar -> target/classes, test-only AARs' -> target/test-classes
#     (Maven never puts an AAR on a class path)
#  2. rewrites the aapt2-only syntax that Debian's aapt (v1) rejects in library resources
#  3. aapt package: app res first (wins), then the AARs' res, then generated ids (base);
#     writes target/aapt/resources.ap_ (for Robolectric) and R.java for the app package and
#     every library package (--extra-packages)
#  4. copies the generated R.java files to target/generated-sources/aapt, except the packages
#     whose R.java is committed under src/main/java (app package, androidx.coordinatorlayout):
#     those keep their committed ids, which res/values/public.xml pins; every committed field
#     is checked against aapt's value first.
#
# Needs (Debian): aapt android-framework-res unzip
set -euo pipefail

BASE=$1          # ${project.basedir}
BUILD=$2         # ${project.build.directory}
CLASSES=$3       # ${project.build.outputDirectory}
TEST_CLASSES=$4  # ${project.build.testOutputDirectory}
AAPT=${5:-aapt}
FRAMEWORK_RES=${6:-/usr/share/android-framework-res/framework-res.apk}

W=$BUILD/aapt
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
GEN_SRC=$BUILD/generated-sources/aapt

command -v "$AAPT" >/dev/null || { echo "aapt-resources: '$AAPT' not found (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-resources: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

rm -rf "$W/aar" "$W/r" "$W/gen-res" "$GEN_SRC"
mkdir -p "$W/aar" "$W/r" "$W/gen-res/values" "$GEN_SRC" "$CLASSES" "$TEST_CLASSES"

aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(aars "$W/aars-main.txt")
mapfile -t TEST_ONLY_AARS < <(aars "$W/aars-test.txt" | grep -vxF -f <(aars "$W/aars-main.txt") || true)

# --- 1. unpack --------------------------------------------------------------------------
unpack() { # $1 = aar file, $2 = where its classes go; prints the unpack dir
  local aar=$1 dest=$2 d
  d=$W/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
  echo "$d"
}
LIB_DIRS=()
for aar in "${MAIN_AARS[@]}"; do LIB_DIRS+=("$(unpack "$aar" "$CLASSES")"); done
for aar in "${TEST_ONLY_AARS[@]}"; do unpack "$aar" "$TEST_CLASSES" >/dev/null; done

# --- 2. aapt2-only syntax -> aapt v1 --------------------------------------------------------
#  a) <id name="x"/>                          -> <item type="id" name="x"/>     (lifecycle, savedstate, ...)
#  b) <attr format=".." name="android:x"/>    -> <attr name="android:x"/>       (constraintlayout)
#  c) ids used before their @+id in the same file (material 1.4 layouts, our own layouts):
#     declare every @+id up front in a generated values file (passed as the last, lowest -S)
find "$W/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for r in "$APP_RES" "${LIB_DIRS[@]/%//res}"; do [ -d "$r" ] && grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$r" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$W/gen-res/values/aapt1_forward_ids.xml"

# --- 3. aapt ----------------------------------------------------------------------------------
pkg_of() { grep -m1 -o 'package="[^"]*"' "$1" | sed 's/package="//; s/"$//' || true; }
APP_PACKAGE=$(pkg_of "$MANIFEST")
RES_ARGS=(-S "$APP_RES")
PKGS=()
for d in "${LIB_DIRS[@]}"; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && PKGS+=("$p")
done
RES_ARGS+=(-S "$W/gen-res")
EXTRA_PACKAGES=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST"
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -I "$FRAMEWORK_RES"
  --extra-packages "$EXTRA_PACKAGES"
  -J "$W/r"
  -F "$W/resources.ap_")
printf '%q ' "${AAPT_CMD[@]}" > "$W/aapt-command.txt"
if ! "${AAPT_CMD[@]}" > "$W/aapt.log" 2>&1; then
  cat "$W/aapt.log" >&2
  if grep -q 'First type is not attr' "$W/aapt.log"; then
    echo "aapt-resources: aapt v1 needs type 0x01 to be attr or empty; attr is pinned elsewhere," \
         "so every resource type must be pinned in res/values/public.xml (a new type appeared?)" >&2
  fi
  exit 1
fi

# --- 4. R classes: generated ones, minus the committed ones --------------------------------
# Every int / int[] field of a committed R that a resource defines must equal aapt's value (else
# public.xml lacks a pin or a library changed a styleable): fail here rather than at run time.
# Fields that no resource defines are names nothing uses.
check_committed_r() { # $1 = committed R.java, $2 = aapt's R.java for the same package
  awk '
    function hex2dec(h,   i, n) { n = 0; h = tolower(h); sub(/^0x/, "", h)
      for (i = 1; i <= length(h); i++) n = n * 16 + index("0123456789abcdef", substr(h, i, 1)) - 1
      return n }
    function num(t) { return (t ~ /^0[xX]/) ? hex2dec(t) : t + 0 }
    function put(k, v) { if (FILENAME == gen) g[k] = v; else c[k] = v }
    FNR == 1 { type = ""; arr = "" }
    /static final class [A-Za-z_]+/ { t = $0; sub(/.*static final class /, "", t); sub(/[^A-Za-z_].*/, "", t); type = t; next }
    arr != "" { line = line " " $0; if ($0 ~ /}/) { done_arr() }; next }
    /static (final )?int\[\] [A-Za-z0-9_]+ *=/ {
      arr = $0; sub(/.*int\[\] */, "", arr); sub(/[ =].*/, "", arr); line = $0; sub(/^[^{]*/, "", line)
      if ($0 ~ /}/) done_arr(); next }
    /static (final )?int [A-Za-z0-9_]+ *= *[0-9xXa-fA-F]+ *;/ {
      f = $0; sub(/.*static (final )?int /, "", f); gsub(/[ ;]/, "", f); split(f, kv, "=")
      put(type "." kv[1], sprintf("%.0f", num(kv[2]))) }
    function done_arr(   n, i, parts, v) {
      gsub(/[{};]/, "", line); n = split(line, parts, /[ ,]+/); v = ""
      for (i = 1; i <= n; i++) if (parts[i] != "") v = v (v == "" ? "" : ",") sprintf("%.0f", num(parts[i]))
      put(type "." arr, "{" v "}"); arr = "" }
    END { bad = 0
      for (k in c) {
        if (!(k in g)) continue
        if (g[k] != c[k]) { print "  " k " = " c[k] ", aapt says " g[k]; bad++ } }
      exit bad > 0 }' gen="$2" "$2" "$1"
}
kept=0; dropped=()
while IFS= read -r -d '' r; do
  rel=${r#"$W/r/"}
  if [ -f "$BASE/src/main/java/$rel" ]; then
    check_committed_r "$BASE/src/main/java/$rel" "$r" \
      || { echo "aapt-resources: src/main/java/$rel disagrees with aapt (pin it in res/values/public.xml)" >&2; exit 1; }
    dropped+=("${rel%/R.java}"); continue
  fi
  mkdir -p "$GEN_SRC/$(dirname "$rel")"; cp "$r" "$GEN_SRC/$rel"; kept=$((kept + 1))
done < <(find "$W/r" -name R.java -print0)
echo "aapt-resources: aapt command in $W/aapt-command.txt"
echo "aapt-resources: ${#MAIN_AARS[@]} main AARs, ${#TEST_ONLY_AARS[@]} test AARs unpacked;" \
     "resources.ap_ $(stat -c %s "$W/resources.ap_") bytes; $kept R classes generated;" \
     "committed R kept for: ${dropped[*]//\//.}"
