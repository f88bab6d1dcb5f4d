#!/usr/bin/env bash
# Starts the OpenCA stand-in (stubs.server.OpenCAServer) on 127.0.0.1 with key stores made for
# this run, then one OpenCA demo program against it. Usage:
#   bash stubs/run-openca-demo.sh com.dalritra.client.OpenClient
#   bash stubs/run-openca-demo.sh com.dalritra.client.demo.OpenMEClientTest
#   bash stubs/run-openca-demo.sh com.dalritra.client.demo.HttpOpenMEClientTest
set -euo pipefail
cd "$(dirname "$0")/.."
main=$1
# client id and key store passwords that each demo uses
case $main in
  com.dalritra.client.OpenClient) id='<client-id>'; kp='<key-password>'; tp='<trust-password>' ;;
  com.dalritra.client.demo.OpenMEClientTest) id=YOUR_CLIENT_ID; kp=KEYSTORE_PASSWORD; tp=KEYSTORE_PASSWORD ;;
  com.dalritra.client.demo.HttpOpenMEClientTest) id=TEL1; kp=KEYSTORE_PASSWORD; tp=KEYSTORE_PASSWORD ;;
  *) echo "unknown demo: $main" >&2; exit 2 ;;
esac
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
cp="$PWD/target/classes:$(cat target/cp.txt)"
work=target/openca-run
rm -rf "$work"
mkdir -p "$work"
# the demos open C:/key_store/client.bks and client.p12, a relative path here
java -cp "$cp" stubs.server.OpenCAServer "$work/C:/key_store" "$kp" "$tp" "$id" > "$work/server.out" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 100); do
  grep -q '^https ' "$work/server.out" 2>/dev/null && break
  sleep 0.2
done
read -r _ https _ http < <(grep '^https ' "$work/server.out")
port=$https
[ "$main" = com.dalritra.client.demo.HttpOpenMEClientTest ] && port=$http
# BKS trust stores need the BouncyCastle provider
echo "security.provider.13=org.bouncycastle.jce.provider.BouncyCastleProvider" > "$work/bc.security"
cd "$work"
java -Djava.security.properties=bc.security -Dopenca.server=127.0.0.1 -Dopenca.port="$port" \
  -Dorg.apache.commons.logging.Log=org.apache.commons.logging.impl.SimpleLog \
  -Dorg.apache.commons.logging.simplelog.defaultlog=debug \
  -cp "$cp" "$main"
