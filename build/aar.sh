#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that it copied under target/aar, puts their
# classes on the class path and makes R.java and the resources apk with Debian's aapt.
set -euo pipefail
aar=target/aar
res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=target/classes
  [ "$kind" = test ] && classes=$aar/test-classes
  for file in "$aar/$kind"/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir" && unzip -qo "$file" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      # Debian's aapt refuses a format on <attr name="android:..."> inside a declare-styleable.
      sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/; s/(<attr name="android:[^"]*") format="[^"]*"/\1/' "$dir"/res/values*/*.xml
      res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
