#!/usr/bin/env bash
# Starts the stand-in server (stubs/StubServer.java) for the feed and the ingestion API on this
# machine. Makes its certificate, a truststore and a hosts file that points both host names at
# 127.0.0.1 in .stub/ (not committed; the test and start JVMs read them, see pom.xml), and writes
# its process id to .stub/server.pid and what it prints to .stub/server.log.
# Usage: stubs/start.sh [FEED_FILE]   (default stubs/feed.xml)
set -euo pipefail
feed=$(realpath "${1:-$(dirname "$0")/feed.xml}")
cd "$(dirname "$0")/.."
dir=.stub
mkdir -p $dir
if [ -f $dir/server.pid ]; then
    kill "$(cat $dir/server.pid)" 2>/dev/null || true
    rm -f $dir/server.pid
fi
if [ ! -f $dir/truststore.p12 ]; then
    rm -f $dir/keystore.p12
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.feed.example \
        -ext SAN=dns:www.feed.example,dns:ingestion.analytics.example \
        -keystore $dir/keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore $dir/keystore.p12 -storepass changeit -file $dir/server.cer
    keytool -importcert -noprompt -alias stub -file $dir/server.cer \
        -keystore $dir/truststore.p12 -storetype PKCS12 -storepass changeit
fi
printf '127.0.0.1 localhost %s\n127.0.0.1 www.feed.example ingestion.analytics.example\n' "$(uname -n)" > $dir/hosts
java stubs/StubServer.java $dir/keystore.p12 changeit "$feed" > $dir/server.log 2>&1 &
echo $! > $dir/server.pid
for _ in $(seq 1 150); do
    if grep -q '^listening' $dir/server.log; then
        exit 0
    fi
    kill -0 "$(cat $dir/server.pid)" 2>/dev/null || break
    sleep 0.2
done
cat $dir/server.log >&2
exit 1
