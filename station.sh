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
export NIAGARA_HOME="${NIAGARA_HOME:-$PWD/target/home}"
mkdir -p "$NIAGARA_HOME"
exec java -Dniagara.home="$NIAGARA_HOME" -Djava.library.path=target/native -cp "target/classes:target/lib/*" station.Station "${1:-station/station.txt}"
