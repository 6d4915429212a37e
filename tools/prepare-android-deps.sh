#!/usr/bin/env bash
# Run before mvn (README, .ci/run): Debian's aapt and framework-res, the flattened Android
# dependencies of android-deps.txt, and the android-all jar that patch_r.py reads.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
python3 tools/android_deps.py android-deps.txt target/android --aggregator local.android:roam-android-deps:1.0
mvn -B -q dependency:get -Dartifact=org.robolectric:android-all:15-robolectric-14663667-2 -Dtransitive=false
