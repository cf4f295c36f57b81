package fr.lorrafen.lgtools.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LGToolsProcess {

	public static void exec( String[] command ) throws IOException, InterruptedException {
		// Launch process; its standard error goes to this process's standard error
		Process process = new ProcessBuilder( command ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();

		// Forward process output to standard error
		BufferedReader output = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
		String line;
		// The child's output is drained to end of stream before waitFor, so a full pipe cannot
		// block it.
		while( ( line = output.readLine() ) != null ) {
			System.err.println( line );
		}
		output.close();
		int exit = process.waitFor();
		if( exit != 0 )
			throw new RuntimeException( "Process " + command[ 0 ] + " finished with unexpected error!" );
	}

}
