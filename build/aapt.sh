#!/bin/bash
# Unpack AARs (classes into target/classes), compile app + AAR resources with Debian's aapt2, generate library R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AARS=$T/aars; GEN=$T/generated-sources/aapt; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
# unpack each AAR copied by maven-dependency-plugin:copy-dependencies; classes into target/classes
rm -rf $AARS && mkdir -p $AARS $T/classes
for a in $T/aar-files/*.aar; do
  d=$AARS/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "$OLDPWD/$j" && rm -f META-INF/*.SF META-INF/*.RSA META-INF/*.DSA META-INF/MANIFEST.MF); done
done
# fw-extra.apk: package "android" (id 0x01) holding the attrs of SDK 35 that API-29 framework-res.apk lacks (android:lStar ...),
# ids from android-all's android.R$attr; built with aapt v1 -x (aapt2 here refuses package id 0x01)
if [ ! -f $T/fw-extra.apk ]; then
  X=$T/fwx; rm -rf $X; mkdir -p $X/res/values
  ALL=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-15-*.jar' | head -1)
  (cd $X && unzip -q -o "$ALL" 'android/R$attr.class')
  javap -constants -cp $X 'android.R$attr' | sed -n 's/.*static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' > $X/attrs35.txt
  aapt dump resources $FW | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $X/attrs29.txt
  { echo '<resources>'; awk 'NR==FNR{h[$1]=1;next} !($1 in h){printf "<attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n",$1,$1,$2}' $X/attrs29.txt $X/attrs35.txt; echo '</resources>'; } > $X/res/values/attrs.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $X/AndroidManifest.xml
  aapt package -f -x -M $X/AndroidManifest.xml -S $X/res -F $T/fw-extra.apk
fi
rm -rf $GEN $T/flat && mkdir -p $GEN $T/flat $T/merged-assets
# the merged manifest, as a Gradle build writes it: the run-time package is the application id (BuildConfig.APPLICATION_ID),
# ${applicationId} stands for it, and class names are written in full under the code's package, com.quanelix.sba
APP_ID=$(sed -n 's/.*APPLICATION_ID = "\(.*\)";/\1/p' src/main/java/com/quanelix/sba/BuildConfig.java)
sed -e "s/package=\"com.quanelix.sba\"/package=\"$APP_ID\"/" -e "s/\${applicationId}/$APP_ID/g" \
  -e 's/android:name="\./android:name="com.quanelix.sba./' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
# pin every id of the committed R.java: "pkg:type/name = 0x7f......"
awk -v P=$APP_ID 'match($0,/static final class [A-Za-z0-9_]+/){t=substr($0,RSTART+19,RLENGTH-19)} match($0,/int [A-Za-z0-9_]+ = 0x7f[0-9a-fA-F]+/){split(substr($0,RSTART+4,RLENGTH-4),a," = "); print P ":" t "/" a[1] " = " a[2]}' \
  src/main/java/com/quanelix/sba/R.java > $T/stable-ids.txt
RARGS=(); PKGS=()
for d in $(ls -d $AARS/*/ | sort); do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o $T/flat/$n.zip; RARGS+=(-R $T/flat/$n.zip); fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
aapt2 compile --dir src/main/res -o $T/flat/app.zip
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt2 link -I $FW -I $T/fw-extra.apk --manifest $T/AndroidManifest.xml --auto-add-overlay "${RARGS[@]}" -R $T/flat/app.zip \
  --stable-ids $T/stable-ids.txt -A $T/merged-assets -o $T/resources.ap_ --java $GEN --custom-package com.quanelix.sba --extra-packages "$EXTRA"
rm -f $GEN/com/quanelix/sba/R.java   # the committed R.java is used instead
