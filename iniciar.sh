#!/bin/bash
# Starts the app under Robolectric against the conference server's stand-in (stubs/servidor) on
# this machine and prints the main screen. Usage: bash iniciar.sh [puerto]
cd "$(dirname "$0")"
puerto=${1:-8080}
java stubs/servidor/ServidorCongreso.java $puerto stubs/servidor/datos &
servidor=$!
trap 'kill $servidor' EXIT
until curl -s -o /dev/null http://127.0.0.1:$puerto/version.txt; do sleep 0.2; done
mvn -q test -Dtest=Arranque -Dservidor=http://127.0.0.1:$puerto
