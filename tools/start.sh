#!/bin/bash
# The start: runs the backend stand-in (stubs/server) on a local port and the app in its host,
# Robolectric, from FirstActivity (see AppStarter). Screens are printed and saved in target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
port="${1:-8080}"
java stubs/server/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.2
done
mvn -q test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false \
    -Dkaixin.base_url="http://127.0.0.1:$port/" -Dsurefire.useFile=false
