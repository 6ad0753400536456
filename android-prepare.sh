#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that Maven copied, puts their
# classes into target/classes, makes R for the app and each AAR with Debian's aapt, and builds
# the native engine's stand-in (stubs/hollywoodjavaglue.c) as libhollywoodjavaglue.so.
# Arguments: the build folder, framework-res.apk, the JDK's home.
set -euo pipefail
cd "$(dirname "$0")"
target=$1 framework=$2 jdk=$3
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"
res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/hollywoodjavaglue.c \
  -o "$target/native/libhollywoodjavaglue.so" -lpthread
