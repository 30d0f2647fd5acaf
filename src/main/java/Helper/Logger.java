package Helper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Small Logger Class to export the messages to a file and enable debug output when wanted.
 *
 */
public class Logger {

	/**
	 * One instance serves everyone. Level and file flag are static, so a later createLogger call
	 * changes them for all holders.
	 */
	private static Logger logger;
	private static int LogLevel;
	private static Boolean ToFile;


	/**
	 * Public static logger create command.
	 * Sets file output and level, and creates the instance if none exists yet.
	 *
	 * @param ToFile   whether the output is also written to the log file
	 * @param LogLevel the minimum level of shown messages
	 * @return the logger
	 */
	public static Logger createLogger(Boolean ToFile, int LogLevel) {

		if (ToFile != null) {
			Logger.ToFile = ToFile;
		} else {
			Logger.ToFile = false;
		}

		// Unknown levels fall back to RESULT. ERROR is not accepted as a configured level and also
		// becomes RESULT.
		if (LogLevel != Logger.DEBUG && LogLevel != Logger.SILENT && LogLevel != Logger.VERBOSE && LogLevel != Logger.RESULT && LogLevel != Logger.HINT) {
			Logger.LogLevel = Logger.RESULT;
		} else {
			Logger.LogLevel = LogLevel;
		}

		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	/**
	 * Returns the current static logger object. If no logger exists, it will be created with the default values:
	 * No file output and level RESULT
	 *
	 * @return the logger
	 */
	public static Logger getInstance() {
		if (logger == null) {
			logger = createLogger(false, RESULT);
		}
		return logger;
	}

	/**
	 * Returns the current static logger object. If no logger exists, it will be created.
	 * Default Level: RESULT
	 *
	 * @return the logger
	 */
	public static Logger getInstance(boolean ToFile) {
		if (logger == null) {
			// If a logger already exists, the ToFile argument is ignored.
			logger = createLogger(ToFile, RESULT);
		}
		return logger;
	}

	/**
	 * A message is shown when its level is at least the configured one. Even SILENT still prints
	 * RESULT and ERROR messages.
	 */
	public static int DEBUG = 0;
	public static int VERBOSE = 1;
	public static int HINT = 2;
	public static int SILENT = 3;
	public static int RESULT = 4;
	public static int ERROR = 5;


	/**
	 * Returns the corresponding logger loglevel for the char.
	 *
	 * @param inputLevel
	 * @return the numeric loglevel
	 */
	public int getLogLevelForChar(char inputLevel) {
		switch (inputLevel) {
			case 'v':
				return VERBOSE;
			case 'h':
				return HINT;
			case 's':
				return SILENT;
			case 'd':
				return DEBUG;
			case 'r':
				return RESULT;
			// Unknown characters map to RESULT. No character selects ERROR.
			default:
				return RESULT;
		}
	}


	/**
	 * Writes the desired output away, if the level is fitting
	 *
	 * @param inputLevel  of the message
	 * @param inputString the message
	 */
	public void writeOutput(int inputLevel, String inputString) {
		if (LogLevel <= inputLevel) {
			if (inputLevel == Logger.ERROR) {
				System.out.println(Constants.ANSI_RED + inputString + Constants.ANSI_RESET);
			} else if (inputLevel == Logger.HINT) {
				System.out.println(Constants.ANSI_YELLOW + inputString + Constants.ANSI_RESET);
			} else {
				System.out.println(inputString);
			}

		}
		// The file gets every message, including DEBUG, whatever the configured level.
		if (ToFile) {
			writeToFile(inputString);
		}
	}

	private void writeToFile(String text) {
		// Relative to the working directory. The file is reopened and appended to for each
		// message.
		File logFile = new File("retiver.log");
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
			out.append(new Date() + ": \t " + text + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
