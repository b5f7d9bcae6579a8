#!/usr/bin/env bash
# Starts the server stand-in (stubs/server) alone. Usage: tools/server.sh [data folder] [port]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -DincludeScope=test >&2
exec java -cp "target/test-classes:$(cat target/test-classpath.txt)" net.caldetra.mea.server.MeaServer --data "${1:-stubs/server/data}" --port "${2:-8080}"
