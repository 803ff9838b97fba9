#!/usr/bin/env bash
# Builds the game, starts the stand-in web server (stubs/server) and runs the game in
# MicroEmulator on a 240x320 touch screen, with the emulator's HTTP proxy pointed at the server.
# Usage: ./run.sh [--headless] [--keypad]   (--headless runs org.microemu.app.Headless: no window
# needed; --keypad runs on the stand-in keypad phone in stubs/keypad: 240x320, no touch screen)
# PROFILE=dir keeps this player's record stores (progress, settings, UUID) under dir instead of
# the home directory; the stand-in server keeps its score table in target/scores.txt.
set -euo pipefail
cd "$(dirname "$0")"
MAIN=org.microemu.app.Main
DEVICE=(--resizableDevice 240 320)
while [ "${1:-}" = "--headless" ] || [ "${1:-}" = "--keypad" ]; do
  if [ "$1" = "--headless" ]; then
    MAIN=org.microemu.app.Headless
  else
    DEVICE=(--device keypad/device.xml)
  fi
  shift
done
PORT="${PORT:-8765}"
# The phone's speaker: ALSA's null device (stubs/sound), read after ALSA's own configuration.
export ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$PWD/stubs/sound/asound.conf"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
CP="target/classes:stubs:$(cat target/classpath.txt)"
java -cp "$CP" server.StandInWebServer "$PORT" target/scores.txt &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
java -Duser.home="${PROFILE:-$HOME}" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" "$MAIN" "${DEVICE[@]}" \
  --rms file --quit --logCallLocation false \
  com.taltavik.platform.GameMIDlet --propertiesjad src/main/jad/UnicornRun.jad "$@"
