#!/bin/bash
# Builds the app into target/classes: unpacks the AARs, makes R and the resource table with
# aapt, compiles Kotlin (with the android-extensions plugin) and Java, and writes ARouter's
# route tables. Called by Maven in the compile phase with CP (compile class path) and TOOLS
# (the antrun plugin's class path: Kotlin compiler, android-extensions, arouter-compiler).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
if [ -n "${CP:-}" ]; then echo "$CP" > "$T/cp.txt"; echo "$TOOLS" > "$T/tools.txt"; else CP=$(cat "$T/cp.txt"); TOOLS=$(cat "$T/tools.txt"); fi
B=${B:-$T}
OUT=${OUT:-$B/classes}
GEN=$B/gen
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.zenbevio.didong
APP_PKGS=com.tencent.qcloud.tim.uikit:com.tencent.qcloud.xiaozhibo:com.zenbevio.commonlib:com.zenbevio.usercenter:com.zenbevio.mall:com.zenbevio.malllib:com.zenbevio.merchant:com.zenbevio.travels:com.zenbevio.video
# a fresh output folder: Kotlin misreads nested library classes from an earlier build's output on its class path
rm -rf "$OUT"
mkdir -p "$OUT" "$GEN" "$T/aars"
jarof() { tr ':' '\n' <<<"$TOOLS" | grep "/$1-[0-9]" | head -1; }

# 1. AARs: classes into target/aar-classes (on the test and start class paths too), res kept for aapt
AC=$T/aar-classes
LIBCP=""; RES_ARGS=(); LIB_PKGS=""
for aar in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$AC" -x "META-INF/MANIFEST.MF" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$AC" -x "META-INF/MANIFEST.MF" 2>/dev/null || true; }; done
    # aapt 29 wants <item type="id"> for bare <id> entries
    [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  fi
  case "$(basename "$aar")" in support-*) continue;; esac
  if [ -d "$d/res" ]; then
    RES_ARGS+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    LIB_PKGS="$LIB_PKGS:$p"
  fi
done
SUPPORT_REFS='android/support/design/widget\|android/support/v4/view/\|android/support/v4/widget/NestedScrollView\|android/support/v7/widget/RecyclerView'
JETIFY=$(grep -rl "$SUPPORT_REFS" "$AC" | grep -v "^$AC/android/" || true)
[ -n "$JETIFY" ] && python3 build/jetify.py $JETIFY
CLASSPATH_ALL="$OUT:$AC:$(tr ':' '\n' <<<"$CP" | grep -v '\.aar$' | grep -v "^$OUT\$" | paste -sd:)"

# 2. R classes and the compiled resource table
rm -rf "$GEN/r" && mkdir -p "$GEN/r"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
RES=src/main/res
aapt_run() {
  aapt package -f -m --auto-add-overlay --no-version-vectors -J "$GEN/r" -M src/main/AndroidManifest.xml \
    -S "$RES" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FW" \
    --extra-packages "$APP_PKGS$LIB_PKGS" -F "$B/app.ap_"
}
if [ -n "${TOLERANT_RES:-}" ]; then
  # trial builds only: leave out resource files that fail, so others' unfinished resources don't stop them
  rm -rf "$B/res" && cp -r src/main/res "$B/res" && RES=$B/res
  for i in 1 2 3 4 5 6 7 8 9 10; do
    aapt_run > "$B/aapt.log" 2>&1 && break
    grep -oE "^$B/res/[^:]+" "$B/aapt.log" | sort -u | while read -r f; do echo "left out: $f"; rm -f "$f"; done
  done
else
  aapt_run
fi
mkdir -p "$OUT/com/android/tools"
cat > "$OUT/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/app.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS

# 3. Sources: everything under src/main/java and stubs/ but the excluded list
grep -v "^\s*#" ${EXCL:-build/excluded.txt} | sed 's/\s*#.*//' | grep -v '^\s*$' | sort -u > "$B/excluded.lst" || true
find src/main/java ${SRC_EXTRA-stubs} -name '*.kt' -o -name '*.java' 2>/dev/null | sort | comm -23 - "$B/excluded.lst" > "$B/sources.lst"
find "$GEN/r" -name '*.java' >> "$B/sources.lst"
grep '\.java$' "$B/sources.lst" > "$B/java.lst" || true
find stubs -name '*.json' 2>/dev/null | while read -r f; do mkdir -p "$OUT/$(dirname "${f#stubs/}")"; cp "$f" "$OUT/${f#stubs/}"; done
[ -d src/main/resources ] && cp -r src/main/resources/. "$OUT/"

# 4. Kotlin (sees the Java sources), then Java
KOTLIN_CP=$(tr ':' '\n' <<<"$TOOLS" | grep -v -e arouter -e javapoet -e fastjson -e commons- | paste -sd:)
if grep -q '\.kt$' "$B/sources.lst"; then
  { echo "-no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -jvm-target 1.8 -nowarn -Xno-optimized-callable-references"
    echo "-cp $CLASSPATH_ALL:$GEN/r -d $OUT"
    echo "-Xplugin=$(jarof kotlin-android-extensions)"
    echo "-P plugin:org.jetbrains.kotlin.android:package=$PKG"
    echo "-P \"plugin:org.jetbrains.kotlin.android:variant=main;$(cd "$RES" && pwd)\""
    echo "-P plugin:org.jetbrains.kotlin.android:experimental=true"
    cat "$B/sources.lst"; } > "$B/kotlinc.args"
  java -Xmx${KOTLIN_XMX:-5g} -Xss8m -cp "$KOTLIN_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @"$B/kotlinc.args"
fi
javac -nowarn -encoding UTF-8 -source 11 -target 11 -proc:none -Xmaxerrs 10000 -cp "$CLASSPATH_ALL" -d "$OUT" @"$B/java.lst"

# 5. ARouter's route tables from the compiled @Route classes
ROUTED=$(grep -rlE '^\s*@Route\(' $(grep -v "^$GEN" "$B/sources.lst") | xargs -r grep -hoE '^(package [a-zA-Z0-9_.]+|(public |open |abstract |internal )*class [A-Za-z0-9_]+)' \
  | awk '/^package/{p=$2;next}{for(i=1;i<=NF;i++) if($i=="class"){print p"."$(i+1); next}}' | sort -u || true)
rm -rf "$GEN/arouter" && mkdir -p "$GEN/arouter"
if [ -n "$ROUTED" ]; then
  AC_JAR=$(jarof arouter-compiler)
  if [ ! -d "$T/arouter-compiler" ]; then
    mkdir -p "$T/arouter-compiler" && unzip -qo "$AC_JAR" -d "$T/arouter-compiler"
    python3 build/jetify.py $(grep -rl 'android.support.v4.app.Fragment\|android/support/v4/app/Fragment' "$T/arouter-compiler")
  fi
  AP_CP=$T/arouter-compiler:$(tr ':' '\n' <<<"$TOOLS" | grep -e arouter -e javapoet -e fastjson -e commons- | grep -v arouter-compiler | paste -sd:)
  javac -proc:only -processorpath "$AP_CP" -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
    -AAROUTER_MODULE_NAME=app -cp "$CLASSPATH_ALL" -s "$GEN/arouter" -d "$GEN/arouter" $ROUTED
  find "$GEN/arouter" -name '*.java' > "$B/arouter.lst"
  [ -s "$B/arouter.lst" ] && javac -nowarn -encoding UTF-8 -source 11 -target 11 -proc:none -cp "$CLASSPATH_ALL" -d "$OUT" @"$B/arouter.lst"
fi
# the AAR classes join the app's classes, so tests and the start see them on the one class path
cp -r "$AC/." "$OUT/"
# ARouter hands its extras to androidx fragments only once jetified, as the Android build does
python3 build/jetify.py "$OUT/com/alibaba/android/arouter/launcher/_ARouter.class"
echo "compiled $(grep -c '' "$B/sources.lst") source files"
