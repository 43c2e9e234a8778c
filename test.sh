#!/usr/bin/env bash
# Builds the project and runs every test.
set -euo pipefail
cd "$(dirname "$0")"
# MariaDB for the MySqlDS data source: installed, started and set up when needed
conf/mariadb.sh
mvn -B test
