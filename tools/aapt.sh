#!/usr/bin/env bash
# Makes R and resources.ap_ with Debian's aapt (v1) from src/main/res and the AARs that Maven
# copied to <build dir>/aars (main) and <build dir>/aars-test (test too), and puts each AAR's
# classes into the class output folders. Usage: tools/aapt.sh <build dir>
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
app=com.example.matrix.myapplication
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/aapt
unpacked=$out/aar-unpacked
mkdir -p "$gen" "$unpacked" "$out/classes" "$out/test-classes"

stamp=$out/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$out/aars" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

extract() { # aar, folder of classes
  local dir=$unpacked/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && unzip -qo "$jar")
  done
  echo "$dir"
}

res_args=(); pkgs=()
while read -r aar; do
  dir=$(extract "$aar" "$out/classes")
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects these forms of newer AARs.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$out/aars" -name '*.aar' | sort)

# AARs only the tests use.
while read -r aar; do
  rel=${aar#"$out/aars-test/"}
  [ -f "$out/aars/$rel" ] || extract "$aar" "$out/test-classes" > /dev/null
done < <(find "$out/aars-test" -name '*.aar' 2>/dev/null | sort)

# Every id a layout names, declared up front so that @id/x may come before @+id/x.
ids=$out/aapt-ids/values; mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$unpacked"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"

rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app" | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$out/aapt-ids" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" --custom-package "$app" --rename-manifest-package com.caption.for.instagram.photos \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

# One full R for the app; each library's R only extends its classes.
apppath=$gen/${app//.//}/R.java
sed -i -E 's/public static final class/public static class/' "$apppath"
for pkg in ${extra//:/ }; do
  r=$gen/${pkg//.//}/R.java
  {
    echo "package $pkg;"
    echo "public final class R {"
    grep -oE 'public static class [a-z_]+' "$apppath" | awk '{print $4}' | while read -r c; do
      echo "  public static class $c extends $app.R.$c {}"
    done
    echo "}"
  } > "$r"
done
touch "$stamp"
