#!/usr/bin/env bash
# Run by Maven (antrun, phase process-sources): compiles the Kotlin files that are in the
# build (pom property kotlin.sources, space-separated, relative to the project) with the
# embeddable Kotlin compiler, against the compile class path (AAR classes are already in
# target/classes) and with the Java source roots visible, then copies the classes into
# target/classes for javac and the tests. kotlin-maven-plugin cannot be used: it always
# compiles every .kt file under the project's source roots. The framework's own nullability
# annotations (android.annotation, kept in android-all 35, e.g. on findViewById and the Intent
# extras) only warn, as under the SDK the Kotlin files were written against.
# Usage: kotlinc.sh <basedir> <build dir> <compiler class path> <compile class path> [files]
set -euo pipefail
base=$1; target=$2; kcp=$3; cp=$4; files=${5:-}
[ -n "${files// /}" ] || { echo "kotlinc: no Kotlin files in the build"; exit 0; }
cd "$base"
rm -rf "$target/kotlin-classes"
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
  -Xnullability-annotations=@android.annotation:warn \
  -classpath "$cp" -d "$target/kotlin-classes" \
  -Xjava-source-roots="src/main/java,stubs,$target/generated-sources/r" \
  $files
cp -r "$target/kotlin-classes/." "$target/classes/"
