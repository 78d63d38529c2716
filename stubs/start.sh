#!/usr/bin/env bash
# Starts the stub servers that stand in for the app's outside servers (see stubs/README.md):
# compiles stubs/server/*.java, makes a self-signed certificate for the hosts the app names and a
# trust store and hosts file for the client JVM, then runs one background JVM that serves
#   https://127.0.0.1:443   osmand.net, openrouter.ai, nominatim.openstreetmap.org
#   http://127.0.0.1:8787/  the own server
# and waits until it answers. Everything goes to target/stubs/ (STUBS_DIR). The servers' state is
# started afresh from stubs/server/data unless STUBS_KEEP_STATE=1. Stop with stubs/stop.sh.
# Binding port 443 needs root (or CAP_NET_BIND_SERVICE).
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
out="${STUBS_DIR:-$root/target/stubs}"
pass=changeit
hosts="osmand.net openrouter.ai nominatim.openstreetmap.org"

if [ -f "$out/stubs.pid" ] && kill -0 "$(cat "$out/stubs.pid")" 2>/dev/null; then
  echo "stubs: already running (pid $(cat "$out/stubs.pid"))"
  exit 0
fi

mkdir -p "$out/classes"
javac -nowarn -d "$out/classes" "$root"/stubs/server/*.java

if [ ! -f "$out/stubs.p12" ] || [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/stubs.p12" "$out/truststore.p12" "$out/stubs.crt"
  san="$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1"
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=osmand.net, O=PEV PlugShare stubs" -ext "SAN=$san" -ext "EKU=serverAuth" \
    -storetype PKCS12 -keystore "$out/stubs.p12" -storepass "$pass" -keypass "$pass" 2>/dev/null
  keytool -exportcert -rfc -alias stubs -keystore "$out/stubs.p12" -storepass "$pass" -file "$out/stubs.crt" 2>/dev/null
  keytool -importcert -noprompt -alias stubs -file "$out/stubs.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass" 2>/dev/null
fi
printf '127.0.0.1 %s\n127.0.0.1 localhost\n' "$hosts" > "$out/hosts"

if [ "${STUBS_KEEP_STATE:-0}" != 1 ]; then rm -rf "$out/state"; fi
mkdir -p "$out/state"

: > "$out/stubs.log"
nohup java -cp "$out/classes" StubServers --data "$root/stubs/server/data" --state "$out/state" \
  --keystore "$out/stubs.p12" --storepass "$pass" --https-port 443 --http-port 8787 \
  >> "$out/stubs.log" 2>&1 < /dev/null &
pid=$!
echo "$pid" > "$out/stubs.pid"

for _ in $(seq 1 100); do
  if grep -q '^stub servers:' "$out/stubs.log"; then
    echo "stubs: running (pid $pid), log $out/stubs.log"
    echo "stubs: client JVM settings: -Djdk.net.hosts.file=$out/hosts -Djavax.net.ssl.trustStore=$out/truststore.p12 -Djavax.net.ssl.trustStorePassword=$pass -Djavax.net.ssl.trustStoreType=PKCS12"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then break; fi
  sleep 0.2
done
echo "stubs: failed to start; log:" >&2
cat "$out/stubs.log" >&2
kill "$pid" 2>/dev/null || true
rm -f "$out/stubs.pid"
exit 1
