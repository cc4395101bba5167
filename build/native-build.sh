#!/usr/bin/env bash
# Builds the JNI shim that stands in for libgifsicle (stubs/native) into target/native.
# Usage: native-build.sh <java.home> <basedir> <target>
set -euo pipefail
jhome=$1; base=$2; target=$3
mkdir -p "$target/native"
for src in "$base"/stubs/native/*.c; do
  [ -f "$src" ] || continue
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -Wall -I"$jhome/include" -I"$jhome/include/linux" -o "$target/native/lib$name.so" "$src"
done
