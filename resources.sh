#!/usr/bin/env bash
# Part of the build (pom.xml calls it with the target folder): unpacks the AARs that
# dependency:copy-dependencies put into target/aar/{main,test}, puts their jars' classes on the
# class paths, and has Debian's aapt make R.java and target/resources.ap_ from the app's and the
# AARs' resources.
set -euo pipefail
target=$1
for kind in main test; do
  classes=$target/classes
  [ $kind = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
  done
done
res=() packages=()
for dir in "$target"/aar/main/*/; do
  [ -d "$dir/res" ] || continue
  # aapt v1 takes no <id> tag in values: it wants <item type="id">
  { grep -rlZ '<id ' "$dir"/res/values* 2>/dev/null | xargs -0r sed -i -E 's/<id ([^>]*)\/>/<item type="id" \1\/>/g'; } || true
  res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$target/framework.jar" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
