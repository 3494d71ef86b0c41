#!/bin/bash
# Run by Maven: unpacks the AARs, puts their classes in target/classes, has aapt make R and app.apk.
set -e
cd target
# Old classes keep old R ids inlined
rm -rf classes test-classes aar r && mkdir -p classes r
res=() packages=()
while IFS='=' read -r key path; do
  [[ $key == \#* ]] && continue
  dir=aar/${key//\\:/_}
  mkdir -p $dir && (cd $dir && jar xf "$path")
  [ -f $dir/classes.jar ] && (cd classes && jar xf ../$dir/classes.jar)
  [ -d $dir/res ] && res+=(-S $dir/res)
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
done < aars.properties
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk --extra-packages $(IFS=:; echo "${packages[*]}")
javac -nowarn -d classes $(find r -name R.java)
