package View;

import Helper.Logger;

import java.util.List;

/** Prints the lines of a tool's response, e.g. the options of verifyta. */
public class View_ResponseList {

	public View_ResponseList(List<String> response) {
		for (String line : response) {
			Logger.getInstance().writeOutput(Logger.RESULT, line);
		}
	}
}
