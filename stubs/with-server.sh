#!/usr/bin/env bash
# Runs the given command with the stub server (stubs/server/StubServer.java) answering on
# 127.0.0.1:80: starts it when none answers there, and stops what it started.
cd "$(dirname "$0")/.."
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
started=
if ! answers; then
  java stubs/server/StubServer.java > "${TMPDIR:-/tmp}/stub-server.log" 2>&1 &
  started=$!
  for _ in $(seq 1 100); do answers && break; sleep 0.2; done
fi
"$@"
rc=$?
[ -n "$started" ] && kill "$started"
exit $rc
