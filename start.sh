#!/bin/bash
# The start command: builds, then runs the app in Robolectric with the stand-in servers.
# Reads lines from standard input: tap <id>, type <id> <text>, back, wait <ms>.
# Arguments go to the JVM and set the stand-in server's state (README).
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false -Djava.system.class.loader=com.teldelia.app.HostClassLoader \
    "$@" -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
    org.junit.runner.JUnitCore com.teldelia.app.AppLauncher
