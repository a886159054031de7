#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the build's class folders) and links their resources with the app's own by aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes target/generated-sources/r target/test-classes/com/android/tools
S=(); P=()
# The R packages that the app's own code imports (the com.brinotia.* R files are first-commit code).
OWN=(com.sylelix.module.home com.sylelix.module.clean com.sylelix.module.account com.sylelix.module.setting
  com.sylelix.commercial com.sylelix.cash com.sylelix.lib.base com.sylelix.shortvideo)
for f in target/aar/*.aar; do
  d=${f%.aar}; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case "$(basename "$d")" in monitor|espresso-idling-resource) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out"
  [ "$out" = target/classes ] || continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# Jetifier's job: the ARouter runtime and its annotation processor name android.support classes.
python3 scripts/jetify.py target/classes/com/alibaba/android/arouter target/apt/arouter-compiler.jar
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}:${OWN[*]}")"
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.sylelix.speed
EOT
