#!/usr/bin/env bash
# Writes left-out.txt anew: starts from an empty list and leaves out each first-commit file that the
# compilers reject, round by round, until the build compiles. Run from the project's root.
set -u
: > left-out.txt
for round in $(seq 1 30); do
  # no class of an earlier round may stand in for a file now left out: prepare.sh unpacks the AARs anew
  rm -rf target/classes target/aar
  mvn -B -o -q compile > target/left-out.log 2>&1 && { echo "compiles; $(wc -l < left-out.txt) files left out"; exit 0; }
  bad=$(grep -oE '^\[ERROR\] [^:]*/target/generated-sources/app/[^:]+\.(kt|java)' target/left-out.log | sed 's#.*/target/generated-sources/app/##' | sort -u)
  [ -n "$bad" ] || { echo "the build fails outside the first commit's files:"; grep ERROR target/left-out.log | head -20; exit 1; }
  echo "round $round: $(echo "$bad" | wc -l) more files left out"
  { cat left-out.txt; echo "$bad"; } | grep -v '^$' | sort -u > left-out.tmp && mv left-out.tmp left-out.txt
done
exit 1
