#!/bin/bash
# Builds the game, starts the HTTP stand-in (stubs/server) and opens the desktop game on it.
# The game reaches every server through the JVM's HTTP proxy setting, so its URLs stay as they are.
set -e
cd "$(dirname "$0")"
port="${STANDIN_PORT:-8089}"
mvn -q -B compile
# A call of its own: these -D properties would also reach the pom's copy-aars, which then copies no AAR.
mvn -q -B dependency:build-classpath -DincludeScope=runtime -DexcludeTypes=aar -Dmdep.outputFile=target/desktop.cp
classpath="$PWD/target/classes:$(cat target/desktop.cp)"
java -cp "$classpath" standin.server.StandInServer "$port" &
server=$!
trap 'kill $server' EXIT
# ConfigLoader keeps the desktop's config copies in ../../Local/, here target/Local.
mkdir -p target/run/desktop && cd target/run/desktop
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$classpath" com.torromex.digga.desktop.DesktopLauncher
