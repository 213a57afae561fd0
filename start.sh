#!/usr/bin/env bash
# Starts Smileys in MicroEmulator's window at 360x640 (build it first: mvn -B package),
# with the ad server stand-in stubs/AdServer.java on this machine and, where there is
# no sound card, the sound device stand-in stubs/asound.conf.
set -e
cd "$(dirname "$0")"
port=$(sed -n 's|^GAME-NAME: http://localhost:\([0-9]*\)/.*|\1|p' target/smileys.jad)
version=$(sed -n 's/^MIDlet-Version: //p' target/smileys.jad)
java stubs/AdServer.java "$port" "$version" &
trap "kill $!" EXIT
until (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; do sleep 0.2; done
[ -e /dev/snd ] || export ALSA_CONFIG_PATH="$PWD/stubs/asound.conf"
java -cp target/microemulator.jar:target/smileys.jar org.microemu.app.Main \
    --resizableDevice 360 640 SmileysMIDlet --propertiesjad target/smileys.jad
