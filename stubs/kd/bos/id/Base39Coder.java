// Stand-in for the kd.bos platform: writes a long in base 39 as a short id.
package kd.bos.id;

public class Base39Coder {
    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ=+/";

    public static String toString(long value) {
        StringBuilder text = new StringBuilder();
        long rest = value;
        do {
            text.append(DIGITS.charAt((int) Long.remainderUnsigned(rest, DIGITS.length())));
            rest = Long.divideUnsigned(rest, DIGITS.length());
        } while (rest != 0);
        return text.reverse().toString();
    }
}
