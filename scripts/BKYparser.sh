#!/bin/sh
# BKYparser.sh <grammar.gr> <input> <output>: parses the sentences of <input> (one a line, tokens separated by
# spaces, UTF-8) with the Berkeley parser and writes one tree a line to <output>. The Berkeley jar is
# BERKELEY_PARSER_JAR, by default the one the build copies to target/lib. Every message goes to the standard
# output.
jar="${BERKELEY_PARSER_JAR:-$(dirname "$0")/../target/lib/berkeleyparser-r32.jar}"
exec java -cp "$jar" edu.berkeley.nlp.PCFGLA.BerkeleyParser -gr "$1" -inputFile "$2" -outputFile "$3" 2>&1
