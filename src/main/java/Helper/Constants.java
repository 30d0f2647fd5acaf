/*
 * Holds program-wide settings as public static fields: name prefixes, numeric limits, XML marker
 * strings, external tool commands, strategy labels and ANSI colour codes. Every field except the
 * ANSI codes is non-final, so any class can reassign it at run time. getParameterName is the one
 * stateful member; it advances a private counter on each call, so the names it hands out depend on
 * the order of calls across the whole program.
 */
package Helper;

public class Constants {

    //ToolName
    public static String TOOLNAME = "ReTiVer";

    //Prefixes
    public static String UPPAALFILEPREFIX = "UpModel_";
    public static String UPPAALPROCESSPREFIX = "proc_";
    public static String UPPAALTEMPLATEPREFIX = "Up_Template";
    public static String UPPAALTRACEPREFIX = "Trace";
    public static String UPPAALCHANNELPREFIX = "_";
    public static String UPPAALFEATUREREFIX = "_";
    public static String UPPAALIDPRREFIX = "id";

    public static String PARAMETERPREFIX = "para_";
    public static String FEATUREPARAMETERPREFIX = "f_para_";
    public static String CLOCKPREFIX = "clock_";
    public static String IMITATORSYNCPREFIX = "sync_";
    public static String IMITATORLOCATIONPREFIX = "l_";

    //Limits
    public static int MAXEXECUTIONTIME =  200000;
    public static int LIMITFORDEPTHFINDING = 40;
    public static int LIMITFOREFMIN = 50;
    public static int LIMITFOREFMAX = 50;

    //XML-Decoder Identifiers
    public static String STATECASEFEATUREIDENTIFIER = "<VARIABILITY";
    public static String STATECASETIMEIDENTIFIER = "<TIME";
    /**
     * Extends the VARIABILITY marker above with the attribute opener; text is read from here up to
     * STRINGEXTRACTORIDENTIFIEREND.
     */
    public static String STRINGEXTRACTORFEATUREIDENTIFIER = "<VARIABILITY annotation=\"";
    public static String STRINGEXTRACTORIDENTIFIEREND = "\"/>";
    public static String STRINGEXTRACTORTIMEIDENTIFIER = "<TIME annotation=\"";
    /**
     * DuplicateChecker.removeDuplicatedEvents drops every event whose object name contains this
     * string.
     */
    public static String STATECASEEVENTIDENTIFIER = "Event #";

    //Common Template-Strings
    public static String PROJECTNAMEPREFIX = "Project_";
    public static String DEFAULTMODELNAME = "RetiverModel";

    //Commands
    public static String COMMANDIMITATOR = "imitator";
    /**
     * EnviromentChecker.getVerifytaCommand checks for Linux first, then macOS, and falls back to
     * the Windows form.
     */
    public static String COMMANDVERIFYTALINUX = "verifyta";
    public static String COMMANDVERIFYTAMACOS = "verifyta";
    public static String COMMANDVERIFYTAWIN = "./verifyta";
    public static String VERIFYTAOPTIONS = "\"-t 0 -y\"";

    //MODEL-GENERATION-META-STRATEGIES
    public static String PBP = "Product by Product";
    public static String FB = "Family-based";
    public static String PTA = "Parametric constraints";
    public static String TA = "Only Timed Automaton";
    public static String SP = "Full Statespace";
    public static String SAMPLING = "Parametric constraints for Sampling";

    //TA-Minimization-Metastrategies
    public static String MINSTRATEGY = "minimize";
    public static String MAXSTRATEGY = "maximize";

    //TA Number of Constraints for FM
    public static int FMPRECONSTRAINTCOUNT = 0;

    //ShellColorsAnsiCodes
    public static final String ANSI_RESET = "\u001B[0m";
    /**
     * Logger puts red before ERROR messages and yellow before HINT messages, then ANSI_RESET so
     * later console output is not coloured.
     */
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";

    /**
     * Shared by all callers; empty means no name has been issued yet, and no shown code resets it.
     */
    private static String CurrentParameterName = "";


	/**
	 * Return next unused parameter name, based on current state of CurrentParameterName
	 * 
	 * @return String of fitting parameter name
	 */
	public static String getParameterName() {
		Logger logger = Logger.getInstance();
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> getNextParameterName");

		// On the first call the counter starts at "a", so the method returns "para_a".
		if (CurrentParameterName == null || CurrentParameterName.toLowerCase().equals("")) {
			CurrentParameterName = "a";
		} else {
			// A trailing 'z' gets a new 'a' appended instead of carrying, so "z" becomes "za" and
			// then "zb", and no earlier name is repeated.
			if (CurrentParameterName.charAt(CurrentParameterName.length() - 1) == 'z') {
				CurrentParameterName = CurrentParameterName + 'a';
			} else {
				// Otherwise only the last character is incremented, for example "zb" becomes "zc".
				char lastChar = CurrentParameterName.charAt(CurrentParameterName.length() - 1);
				lastChar++;
				if (CurrentParameterName.length() > 1) {
					CurrentParameterName = CurrentParameterName.substring(0, CurrentParameterName.length() - 1)
							+ lastChar;
				} else {
					CurrentParameterName = "" + lastChar;
				}
			}
		}
		// The prefix is added only to the returned value; the counter keeps the bare letters.
		return Constants.PARAMETERPREFIX + CurrentParameterName;
	}


    /**
     * Return the new parameter prefix for the feature to produce a rational parameter name.
     * @param featureName for the parameter, which should be used.
     * @return String with the parameter.
     */
    public static String getFeatureParameterName(String featureName) {
        return FEATUREPARAMETERPREFIX + featureName;
    }

}
