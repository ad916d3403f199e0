#!/usr/bin/env bash
# Rewrites the compiler's <excludes> in pom.xml: compiles src/main/java and stubs/ with javac against the
# libraries and the aapt R, drops every file that has an error, and repeats until the rest compiles.
# The files that stay out for good (README) are left out first.
set -euo pipefail
cd "$(dirname "$0")/.."
# right after a clean, target/classes holds only the unpacked libraries
mvn -B -q clean generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt < /dev/null
cp=$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | tr '\n' ':')
w=target/excludes; rm -rf $w; mkdir -p $w/classes
find src/main/java stubs -name '*.java' | sort > $w/in.txt
grep -E 'org/ixsator/view/BlockView|/b/a/|androidx/viewpager2/adapter/|FinishClickListener\.2\.java' $w/in.txt > $w/out.txt || true
grep -vxF -f $w/out.txt $w/in.txt > $w/left.txt || true
libs=$w/libs; cp -r target/classes $libs
while :; do
  rm -rf $w/classes; mkdir -p $w/classes
  javac -J-Xmx4g -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
    -d $w/classes -cp "$libs:$cp" $(find target/generated-sources/r -name R.java) @$w/left.txt > $w/javac.log 2>&1 || true
  grep -oE '^(src/main/java|stubs)/[^:]+\.java' $w/javac.log | sort -u > $w/bad.txt || true
  [ -s $w/bad.txt ] || break
  cat $w/bad.txt >> $w/out.txt
  grep -vxF -f $w/bad.txt $w/left.txt > $w/left2.txt || true; mv $w/left2.txt $w/left.txt
done
python3 - "$w/out.txt" <<'PY'
import re, sys
ex = sorted({l.strip().replace('src/main/java/', '', 1).replace('stubs/', '', 1) for l in open(sys.argv[1]) if l.strip()})
s = open('pom.xml').read()
body = '\n'.join('            <exclude>%s</exclude>' % e for e in ex)
s = re.sub(r'<excludes>.*?</excludes>', '<excludes>\n<!--EXCLUDES-->\n' + body + '\n          </excludes>', s, flags=re.S)
open('pom.xml', 'w').write(s)
print(len(ex), 'files left out')
PY
