package Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EnviromentChecker {


    /**
     * Check, if a command is recognized by the System
     *
     * @param command to check
     * @return true, if the command is recognized
     */
    public static Boolean checkIfToolIsInstalled(String command) {
        // Starts true and turns false only if the process cannot start, reading fails, or the
        // output reports a missing file. The tool is really executed with no arguments.
        Boolean isRecognized = true;
        Logger logger = Logger.getInstance();
        logger.writeOutput(Logger.DEBUG, "InputController -> checkIfToolIsRecognized");

        List<String> commandList = new ArrayList<>();
        commandList.add(command);
        try {
            ProcessBuilder pb = new ProcessBuilder(commandList);
            // Merging stderr into stdout lets the missing-file message be seen whichever stream it
            // is written to.
            pb.redirectErrorStream(true);
            Process proc = pb.start();
            try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
                String s;
                // Reads until the process closes its output, so a tool that keeps running blocks
                // this call.
                while ((s = stdInput.readLine()) != null) {
                    if (s.contains("No such file or directory")) {
                        isRecognized = false;
                        break;
                    }
                }
            } catch (Exception e) {
                isRecognized = false;
            }
        } catch (IOException e) {
            isRecognized = false;
        }
        return isRecognized;
    }


    /**
     * Checks what OS Retiver is running on. Returns true if it is linux.
     *
     * @return true if os runs on linux
     */
    public static Boolean checkIfOSIsLinux() {
        String OS = System.getProperty("os.name").toLowerCase();

        if (OS == null) {
            return false;
        }

        // Matches OS names containing "nix", "nux" or "aix". Mac OS names contain none of these,
        // so the Mac check is reached for them.
        return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") >= 0);
    }

    /**
     * Checks what OS the programm is runing on. Returns true if it is mac os.
     *
     * @return true if os runs on mac os
     */
    public static Boolean checkIfOsIsMac() {
        String OS = System.getProperty("os.name").toLowerCase();

        if (OS == null) {
            return false;
        }

        return (OS.indexOf("mac") >= 0);
    }


    /**
     * Retrieves the command which has to be executed to use verifyta on this os
     *
     * @return verifyta command is osname
     */
    public static String getVerifytaCommand() {
        // Any OS that is neither Linux nor Mac gets the Windows command, which is a path relative
        // to the working directory.
        if (EnviromentChecker.checkIfOSIsLinux()) {
            return Constants.COMMANDVERIFYTALINUX;
        } else {
            if (EnviromentChecker.checkIfOsIsMac()) {
                return Constants.COMMANDVERIFYTAMACOS;
            } else {
                return Constants.COMMANDVERIFYTAWIN;
            }
        }
    }
}
