#!/bin/sh
# Builds the project and starts the station stand-in with a station file (default
# station/station.txt); commands are then read from stdin (see README).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
# The platform's data folder: the switch daemon's link.cfg and switch.cfg are under managed-switch/etc
export SNAP_DATA="${SNAP_DATA:-$PWD/target/snap}"
mkdir -p "$SNAP_DATA/managed-switch/etc"
# The home folder of the program ("!" in a file path): the IO creation tool keeps its config there
export HOST_HOME="${HOST_HOME:-$PWD/target/home}"
mkdir -p "$HOST_HOME"
# The station's home: the HMI's firmware and language files are under firmware
STATION_HOME="${STATION_HOME:-$PWD/target/station}"
exec java -Dhost.home="$HOST_HOME" -Dstation.home="$STATION_HOME" -Djava.library.path=target/native -cp "target/classes:target/lib/*" station.Station "${1:-station/station.txt}"
