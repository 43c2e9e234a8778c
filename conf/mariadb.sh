#!/usr/bin/env bash
# Sets up the MariaDB of the MySqlDS data source (conf/mybatis-MySqlDS.xml) on this machine:
# installs mariadb-server from Debian's packages when it is missing, starts it on 127.0.0.1 in the
# background when it does not answer, and creates the database, its user and the schema
# (conf/easyrest-schema.sql). Run as root (or with sudo at hand); running it again changes nothing.
set -euo pipefail
cd "$(dirname "$0")"

# the same values as the url, username and password of conf/mybatis-MySqlDS.xml
DB=easyrest
DB_USER=easyrest
DB_PASSWORD=easyrest
PORT=3306
LOG=/tmp/easyrest-mariadb.log

SUDO=
if [ "$(id -u)" != 0 ]; then SUDO=sudo; fi

server_binary() {
  for f in /usr/sbin/mariadbd /usr/sbin/mysqld; do
    if [ -x "$f" ]; then echo "$f"; return 0; fi
  done
  return 1
}

ping_server() { $SUDO mariadb-admin --protocol=socket -uroot ping >/dev/null 2>&1; }

if ! server_binary >/dev/null; then
  echo "mariadb.sh: installing mariadb-server"
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! ping_server; then
  if [ ! -d /var/lib/mysql/mysql ]; then
    $SUDO mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  $SUDO mkdir -p /run/mysqld
  $SUDO chown mysql:mysql /run/mysqld
  echo "mariadb.sh: starting MariaDB on 127.0.0.1:$PORT (log: $LOG)"
  $SUDO nohup "$(server_binary)" --user=mysql --bind-address=127.0.0.1 --port="$PORT" >"$LOG" 2>&1 &
  for _ in $(seq 1 60); do
    if ping_server; then break; fi
    sleep 1
  done
  if ! ping_server; then
    echo "mariadb.sh: MariaDB did not start, see $LOG" >&2
    exit 1
  fi
fi

$SUDO mariadb --protocol=socket -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $DB;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'127.0.0.1';
SQL
$SUDO mariadb --protocol=socket -uroot "$DB" <easyrest-schema.sql
echo "mariadb.sh: database $DB ready on 127.0.0.1:$PORT"
