#!/usr/bin/env bash
# Builds the SDK and the example app and runs the tests:  scripts/run.sh test
# Runs the example app with Robolectric as its host:      scripts/run.sh start [ROWS] [FEED_FILE]
#   ROWS are the list rows to tap (default 0,1,2); FEED_FILE is the RSS file that the feed
#   stand-in serves (default stubs/feed.xml).
# Both install aapt where it is missing, start the stand-in server (stubs/) first and stop it by its
# process id at the end.
set -euo pipefail
feed=${3:+$(realpath "$3")}
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
bash stubs/start.sh ${feed:+"$feed"}
trap 'kill "$(cat .stub/server.pid)"' EXIT
if [ "${1:-test}" = start ]; then
    mvn -B -q test -Pstart -Drows="${2:-0,1,2}"
    echo "The stand-in server received:"
    cat .stub/server.log
else
    mvn -B test
fi
