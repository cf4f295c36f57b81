#!/bin/sh
# trainBKY.sh <grammar base> <treebank dir> <cycles>: trains <grammar base>.gr with the Berkeley parser's
# GrammarTrainer on the UTF-8 files *_1.mrg (train), *_2.mrg (validation) and *_3.mrg (test) of the folder,
# with <cycles> split-merge cycles (-1: none). The Berkeley jar is BERKELEY_PARSER_JAR, by default the one the
# build copies to target/lib. Every message goes to the standard output.
jar="${BERKELEY_PARSER_JAR:-$(dirname "$0")/../target/lib/berkeleyparser-r32.jar}"
exec java -cp "$jar" edu.berkeley.nlp.PCFGLA.GrammarTrainer -path "$2" -treebank CONLL -out "$1.gr" -SMcycles "$3" 2>&1
