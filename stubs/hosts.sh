#!/bin/bash
# Starts, where not yet running, the hosts the app talks to: PostgreSQL with parse-server (its
# Parse backend) and stubs/sites (the stand-in for Bing, Baidu and the collector), then runs the
# given command with the values of hosts.env in its environment.
set -e
cd "$(dirname "$0")"
set -a; . ./hosts.env; set +a
mkdir -p run
# the JVM resolves the sites' names through run/hosts and trusts their certificate in run/sites.p12
if [ ! -f run/sites.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=sites \
    -addext subjectAltName=DNS:www.bing.com,DNS:www.baidu.com,DNS:collector.example \
    -keyout run/key.pem -out run/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias sites -file run/cert.pem -keystore run/sites.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null
fi
echo "127.0.0.1 localhost www.bing.com www.baidu.com collector.example" > run/hosts
[ -d node_modules/parse-server ] || npm install --no-audit --no-fund

wait_for() {
  for _ in $(seq 120); do curl -skf --resolve collector.example:443:127.0.0.1 "$1" >/dev/null && return 0; sleep 0.5; done
  echo "$2 did not start: see stubs/run/$2.log" >&2; return 1
}

read -r version cluster _ <<< "$(pg_lsclusters -h | head -1)"
pg_lsclusters -h | grep -q online || pg_ctlcluster "$version" "$cluster" start
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = '$PARSE_DATABASE'\"" | grep -q 1; then
  su postgres -c "psql -c \"CREATE USER $PARSE_DATABASE PASSWORD '$PARSE_DATABASE'\"" >/dev/null
  su postgres -c "createdb -O $PARSE_DATABASE $PARSE_DATABASE"
fi

if ! curl -sf "${PARSE_SERVER_URL}health" >/dev/null; then
  nohup node node_modules/.bin/parse-server --appId "$PARSE_APPLICATION_ID" \
    --clientKey "$PARSE_CLIENT_KEY" --masterKey "$PARSE_MASTER_KEY" \
    --databaseURI "$PARSE_DATABASE_URI" --serverURL "$PARSE_SERVER_URL" --port "$PARSE_PORT" \
    > run/parse.log 2>&1 &
  wait_for "${PARSE_SERVER_URL}health" parse
fi
# the class of the app's ads (answers an error once it exists)
curl -s -X POST -H "X-Parse-Application-Id: $PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: $PARSE_MASTER_KEY" \
  -H "Content-Type: application/json" -d @../src/main/parse/NDS_adv.json "${PARSE_SERVER_URL}schemas/NDS_adv" >/dev/null

if ! curl -skf --resolve collector.example:443:127.0.0.1 https://collector.example/received >/dev/null; then
  nohup node sites/server.js run/cert.pem run/key.pem > run/sites.log 2>&1 &
  wait_for https://collector.example/received sites
fi

cd - >/dev/null
[ $# -eq 0 ] || exec "$@"
