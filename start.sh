#!/usr/bin/env bash
# Builds the app, starts the licence server's stand-in on loopback and starts the launcher under
# Robolectric (LauncherStart): it prints what the screen shows and writes PNGs to target/start/.
# Arguments go to mvn, e.g. settings such as -Dskytv.feedback.ftp=ftp://USER:PASSWORD@127.0.0.1:PORT.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 \
    | grep -v -e '^\s*at ' -e '^\s*\.\.\. [0-9]* more' -e '^Caused by' -e 'Cannot run program "ping"' \
        -e 'UnknownHostException' -e 'FileNotFoundException: /proc/' -e 'WARN: Android SDK' \
        -e 'ConnectException: Failed to connect to /127.0.0.1:1$'
