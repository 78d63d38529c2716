#!/usr/bin/env bash
# Starts the app under Robolectric as a device would (README "Start"), with the stubs/ replacements
# running: bash start.sh [intent URI, e.g. pevplugshare://group/TOKEN]
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/start.sh
trap 'bash stubs/stop.sh' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.intent="${1:-}"
