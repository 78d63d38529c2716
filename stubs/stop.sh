#!/usr/bin/env bash
# Stops the stub servers that stubs/start.sh started (the pid it wrote, nothing else).
set -uo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
out="${STUBS_DIR:-$root/target/stubs}"
pidfile="$out/stubs.pid"
[ -f "$pidfile" ] || { echo "stubs: not running"; exit 0; }
pid="$(cat "$pidfile")"
if kill -0 "$pid" 2>/dev/null; then
  kill "$pid"
  for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
fi
rm -f "$pidfile"
echo "stubs: stopped"
