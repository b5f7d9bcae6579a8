#!/usr/bin/env bash
# Starts the app under Robolectric (stubs/host) against the server stand-in (stubs/server), and
# takes typed commands on standard input. Usage: tools/start.sh [data folder] [port]
set -euo pipefail
cd "$(dirname "$0")/.."
data=${1:-stubs/server/data}
port=${2:-8089}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -DincludeScope=test >&2
cp="target/test-classes:target/classes:target/aar-classes:target/test-aar-classes:$(cat target/test-classpath.txt)"
exec java -Xmx3g ${MEA_JAVA_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -cp "$cp" net.caldetra.mea.host.AppShell --data "$data" --port "$port"
