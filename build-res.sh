#!/bin/sh
# Run by Maven (generate-sources): unpack the AARs that maven-dependency-plugin copied to target/aar,
# put their classes on the class path (target/classes) and compile app + AAR res with Debian's aapt.
set -e
T=target; S=""; P=""
rm -rf $T/aar-x; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    # aapt2's <id name=".."/> shorthand is unknown to aapt 1
    find $d/res -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
