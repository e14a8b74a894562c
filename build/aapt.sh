#!/usr/bin/env bash
# Unzips the AARs that Maven copied, puts their classes on the class path and makes R with aapt.
# Args: aar-dir main-classes test-libs r-dir framework-res.apk resources.ap_
set -euo pipefail
aars=$1 classes=$2 testlibs=$3 rdir=$4 framework=$5 apk=$6
res=() pkgs=(com.solrovia.commonlib)
unpack() { # $1: aar, $2: where its classes go
  local d=${1%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do # exit 11: an empty jar
    [[ -f $j ]] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' || (($? == 11)); }
  done
  [[ -d $d/res ]] && res+=(-S "$d/res")
  if [[ -s $d/R.txt ]]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "$aars"/main/*.aar; do unpack "$a" "$classes"; done
for a in "$aars"/test/*.aar; do unpack "$a" "$testlibs"; done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$extra" -J "$rdir" -F "$apk"
