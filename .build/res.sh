#!/bin/sh
# Run by Maven (generate-sources) from the project dir, after the AARs were copied to target/aars.
# 1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes;
# 2. fixes three things in AndroidX res that Debian's aapt (v1) rejects;
# 3. aapt: src/main/res + every AAR's res + src/main/assets -> target/resources.ap_, target/R.txt
#    and the app's R.java; 4. one small R per library package (names from its R.txt, values from
#    target/R.txt), all under target/generated-sources/r.
set -e
T=target
GEN=$T/generated-sources/r
rm -rf $T/aar "$GEN"
mkdir -p $T/aar "$GEN" $T/classes
trap 'rm -rf $T/aars' EXIT  # copy-dependencies fills it anew each build: no stale versions
RES="-S src/main/res"
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    RES="$RES -S $d/res"
  fi
done
ASSETS=
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --output-text-symbols $T -F $T/resources.ap_
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
for d in $T/aar/*; do
  if [ -s "$d/R.txt" ]; then
    echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1) $d"
  fi
done | sort > $T/aar/packages.txt
for p in $(cut -d' ' -f1 $T/aar/packages.txt | sort -u); do
  [ "$p" = "$APP" ] && continue
  out="$GEN/$(echo "$p" | tr . /)/R.java"
  mkdir -p "$(dirname "$out")"
  { echo "package $p;"; echo "public final class R {"
    awk -v p="$p" '$1 == p { print $2 "/R.txt" }' $T/aar/packages.txt | xargs cat \
    | awk 'FNR == NR { want[$2 " " $3] = 1; next }
      ($2 " " $3) in want {
        if ($2 != cls) { if (cls != "") print "  }"; cls = $2; print "  public static final class " cls " {" }
        v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
        print "    public static final " $1 " " $3 " = " v ";"
      }
      END { if (cls != "") print "  }" }' - $T/R.txt
    echo "}"; } > "$out"
done
