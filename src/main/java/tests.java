/*
 * Splits one comma-separated string of clock constraints into a list, with each piece such as 781
 * >= clock_A_c as one entry, prints it, and then prints what Imitator.computeBounds returns for
 * that list with Constants.MINSTRATEGY.
 */
import Core.Imitator;

import Helper.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class tests {

    @Test
    public void test() {


        String clocks = "781 >= clock_A_c,clock_x_bus >= 3124 + clock_A_c,clock_x_bus >= 2343 + clock_z,clock_z > 780 + clock_A_c,clock_A_c > 30,clock_z + 100201 > clock_x_bus,clock_x_bus = clock_f,clock_x_bus = clock_yy,clock_c >= clock_x_bus";

        Imitator imitator = new Imitator();
        List<String> clocksTemp = new ArrayList<String>();
        for (String clock : clocks.split(",")) {
            clocksTemp.add(clock);
        }
        System.out.println(clocksTemp);

        System.out.println(imitator.computeBounds(clocksTemp, Constants.MINSTRATEGY));
    }
}
