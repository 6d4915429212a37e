#!/usr/bin/env bash
# Builds the app's resources with the AARs' resources (Debian's aapt v1):
#   target/generated-sources/r/**/R.java      R for the app package (what kotlinc and javac read)
#   target/generated-sources/r-libs/**/R.java R for every AAR package (javac alone: library bytecode)
#   target/android/resources.ap_              binary resources (resources.arsc + compiled XML)
#   target/generated-test-resources/com/android/tools/test_config.properties  for Robolectric
# Needs tools/android_deps.py to have run (target/android/aars.txt, aar-packages.txt).
# aapt v1 links against framework-res.apk (API 29, package android-framework-res); the
# libraries' res are first rewritten by aapt1_compat.py, and R.java is patched by patch_r.py
# for framework attrs newer than API 29.
# hp.secure.storage and com.google.android.gms.nearby keep their hand-written R classes:
# res/values/public.xml pins their ids, and no R is generated for them.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=${APP_PACKAGE:?R package, e.g. com.hp.ronin.print}
ANDROID_ALL=${ANDROID_ALL:?path of org.robolectric:android-all jar}
MIN_SDK=${MIN_SDK:-23}
TARGET_SDK=${TARGET_SDK:-34}
OUT=target/android
GEN=target/generated-sources/r
LIBGEN=target/generated-sources/r-libs
TCFG=target/generated-test-resources/com/android/tools
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
FIXED='^(hp\.secure\.storage|com\.google\.android\.gms\.nearby)$'
[ -f $OUT/aars.txt ] || { echo "run tools/prepare-android-deps.sh first" >&2; exit 1; }
TMP=$OUT/r-gen
rm -rf "$TMP" && mkdir -p "$TMP" "$TCFG"
EXTRA=$(grep -Ev "$FIXED" $OUT/aar-packages.txt | paste -sd:)
mapfile -t LIBRES < <(cut -d' ' -f1 $OUT/aars.txt)   # dependents first

FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
python3 tools/aapt1_compat.py $OUT/aapt1-res "${LIBRES[@]}"
SARGS=()
for d in $OUT/aapt1-res/*/; do SARGS+=(-S "$d"); done
# -S: first match wins, so the app's res comes first, then dependents before dependencies.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $MANIFEST -S $RES "${SARGS[@]}" -I "$FW" \
  --min-sdk-version $MIN_SDK --target-sdk-version $TARGET_SDK \
  -J $TMP --custom-package $APP_PACKAGE --extra-packages "$EXTRA" \
  -F $OUT/resources.ap_
python3 tools/patch_r.py $OUT/aapt1-res/removed-styleable-attrs.txt "$ANDROID_ALL" $TMP
# aapt's javadoc makes each R.java five times larger: drop it, then set the libraries' R apart
find $TMP -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s{^\s*\n}{}gm'
APP_DIR=${APP_PACKAGE//.//}
mkdir -p $GEN/$APP_DIR && mv $TMP/$APP_DIR/R.java $GEN/$APP_DIR/R.java
rm -rf "$LIBGEN" && mv $TMP "$LIBGEN"

cat > $TCFG/test_config.properties <<EOT
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOT
echo "gen-res: $(find $GEN $LIBGEN -name R.java | wc -l) R.java files, $(stat -c %s $OUT/resources.ap_) bytes of resources"
