package app.connection;

final class CodeTable {

    // Maps a zero-based code to its one-based value; unknown codes map to 1.
    static int decode(int code) {
        // Code 0 and any unmatched code, negatives included, both yield 1.
        for (int e : new int[]{1, 2, 3}) {
            if ((e - 1 == code)) {
                return e;
            }
        }
        return 1;
    }
}
