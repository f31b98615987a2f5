#!/usr/bin/env bash
# Installs Debian's aapt and the API 29 framework-res.apk when this machine lacks them.
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=
[ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update
$SUDO apt-get install -y aapt android-framework-res
