#!/usr/bin/env bash
# PostgreSQL for the programs, on this machine. Run as root (or through sudo).
#
# The connection settings that the code reads (UnicoProperties, SenhaBanco, NovoParametroConexao; the point
# of sale's Configuracao for ConexaoEvdeMex) are hidden strings, so no settings file is read and every
# setting is empty: ConectaBanco then leaves the PostgreSQL JDBC driver its defaults, i.e. localhost:5432,
# the user that runs the program as role, a database of the same name, and no password.
# This script makes exactly that: a role and a database named after that user, which may connect from
# localhost without a password.  Usage: scripts/setup-db.sh [user that will run the programs]
set -euo pipefail

DB_USER="${1:-${SUDO_USER:-$(id -un)}}"

if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update
    apt-get install -y postgresql
fi
service postgresql start
until runuser -u postgres -- pg_isready -q; do sleep 1; done

# Values go in as psql variables (:'u'), not spliced into the SQL text.
sql() { echo "$1" | runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tA -v u="$DB_USER"; }

[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = :'u'")" = 1 ] || runuser -u postgres -- createuser "$DB_USER"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = :'u'")" = 1 ] || runuser -u postgres -- createdb -O "$DB_USER" "$DB_USER"

# No password is sent: let this role into its database from localhost only.
HBA="$(sql 'SHOW hba_file')"
for ADDR in 127.0.0.1/32 ::1/128; do
    LINE="host $DB_USER $DB_USER $ADDR trust"
    grep -qxF "$LINE" "$HBA" || sed -i "1i $LINE" "$HBA"
done
sql 'SELECT pg_reload_conf()' >/dev/null

echo "PostgreSQL ready: database '$DB_USER', role '$DB_USER', localhost:5432."
