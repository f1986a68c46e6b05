/*
 * Pads an int to at least two digits, so 5 gives "05" and 123 stays "123".
 */
package com.garrania.common;

import java.text.DecimalFormat;

//从数字补齐2个0
public class NumberHelper {
    public static String LeftPad_Tow_Zero(int Str)
    {
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(Str);
    }
}
