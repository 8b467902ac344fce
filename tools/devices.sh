#!/usr/bin/env bash
# The several-device run: a server, a remote and a monitor device, each the app under Robolectric in its own JVM
# (src/test/java/com/torravio/alacarte/DeviceRunner.java), started from the launcher and set up as a user does it.
# Each device sits in a private network namespace with one end of a veth pair; the other ends are joined by a bridge
# in a fourth namespace, so IPv6 link-local multicast (ff02::1) and TCP pass between the devices and nothing leaves
# the machine. Each device binds its hub to its veth end through the "network_interface" setting.
# Output: target/devices/MODE.log (a line per step and per message received), MODE-NN-step.png (what it shows).
#
# usage (as root, from the project folder): tools/devices.sh [seconds]      (default 90; env MVN_OPTS="-o" offline)
set -euo pipefail
cd "$(dirname "$0")/.."
DURATION=${1:-90}
OUT=target/devices
NS=alc$$
MODES="server remote monitor"

[ "$(id -u)" = 0 ] || { echo "devices.sh: needs root for ip netns" >&2; exit 1; }

cleanup() {
  for m in $MODES switch; do ip netns del "$NS-$m" 2>/dev/null || true; done
}
trap cleanup EXIT

# build once; each device then runs from the built classes
mvn -B -q -Dstyle.color=never ${MVN_OPTS:-} test-compile
rm -rf "$OUT"; mkdir -p "$OUT"
mvn -B -q -Dstyle.color=never ${MVN_OPTS:-} dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$OUT/classpath.txt" >/dev/null
CP="target/test-classes:target/classes:$(cat "$OUT/classpath.txt")"

# the network: one namespace per device, a veth pair from each to a bridge in the switch namespace
ip netns add "$NS-switch"
ip -n "$NS-switch" link add br0 type bridge mcast_snooping 0
ip -n "$NS-switch" link set br0 up
for m in $MODES; do
  ip netns add "$NS-$m"
  ip netns exec "$NS-$m" sysctl -qw net.ipv6.conf.all.accept_dad=0 net.ipv6.conf.default.accept_dad=0
  ip -n "$NS-$m" link add "veth-$m" type veth peer name "port-$m" netns "$NS-switch"
  ip -n "$NS-$m" link set lo up
  ip -n "$NS-$m" link set "veth-$m" up
  ip -n "$NS-switch" link set "port-$m" master br0 up
done
sleep 1
for m in $MODES; do
  echo "$m: veth-$m $(ip -n "$NS-$m" -6 -br addr show dev "veth-$m" | awk '{print $3}')"
done

# the devices, side by side
pids=()
for m in $MODES; do
  ip netns exec "$NS-$m" timeout $((DURATION + 180)) java -Drobolectric.usePreinstrumentedJars=false \
    -Ddevice.mode="$m" -Ddevice.interface="veth-$m" -Ddevice.duration="$DURATION" \
    -Ddevice.code="$OUT/code.txt" -Ddevice.out="$OUT" \
    -cp "$CP" org.junit.runner.JUnitCore com.torravio.alacarte.DeviceRunner > "$OUT/$m.out" 2>&1 &
  pids+=($!)
done
rc=0
i=0
for m in $MODES; do
  status=0
  wait "${pids[$i]}" || status=$?
  i=$((i + 1))
  [ "$status" = 0 ] || rc=1
  echo "== $m (exit $status, output $OUT/$m.out): $(grep -c 'MESSAGE - Received' "$OUT/$m.log" || true) messages received"
  grep 'I/DEVICE' "$OUT/$m.log" | cut -c1-400 || true
done
ls "$OUT"/*.png
exit $rc
