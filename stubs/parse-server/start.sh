#!/usr/bin/env bash
# Starts the Parse server stand-in (index.js) with its PostgreSQL database on this machine,
# installing what is missing, and returns once http://127.0.0.1:1337/parse/health answers.
set -e
cd "$(dirname "$0")"
[ -x /usr/lib/postgresql/15/bin/postgres ] || { apt-get update -qq && apt-get install -y -qq postgresql; }
[ -d node_modules ] || npm ci --no-audit --no-fund
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
sql() { su postgres -c "psql -tAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || sql "CREATE DATABASE parse OWNER parse"
curl -sf http://127.0.0.1:1337/parse/health >/dev/null || { nohup node index.js > parse-server.log 2>&1 & }
for i in $(seq 60); do
  curl -sf http://127.0.0.1:1337/parse/health >/dev/null && exit 0
  sleep 1
done
cat parse-server.log
exit 1
