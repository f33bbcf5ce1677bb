#!/usr/bin/env bash
# Starts the app in its host here, Robolectric, against the server's stand-in (stubs/).
# Usage: ./start.sh ["step; step; ..."]   (the steps: see src/test/java/.../AppLauncher.java)
# The stand-in is started on $PORT (8080) unless one answers there already, and keeps running, with
# its registrations, for the next start; its log, with the SMS it sends, is target/stand-in.log.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
mkdir -p target
if ! (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; then
  nohup java stubs/EpaymentServer.java "$port" > target/stand-in.log 2>&1 &
  for _ in $(seq 100); do
    grep -q "Listening on port" target/stand-in.log && break
    sleep 0.2
  done
  grep -q "Listening on port" target/stand-in.log || { cat target/stand-in.log; exit 1; }
fi
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.url="http://localhost:$port/" -Dsms.log="$PWD/target/stand-in.log" -Dsteps="${1:-}" \
  | grep -v '^\[Robolectric\] WARN'
