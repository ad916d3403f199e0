package com.lordatra.dexpack;

public final class StringDecoder2 {
    private static char[] encodedChars = {};
    private static long decodeKey = 9194800996239104447L;
    private static int stateIndex = 0;
    private static int stateCounter = 1;

    public static String get(int value) {
        String v = null;
        stateIndex = (stateCounter + 99) % 128;
        switch (value) {
            case 1:
                v = decode(20, 0, '\u0000').intern();
                stateIndex = (stateCounter + 109) % 128;
                break;
            case 2:
                v = decode(20, 20, '\u5aab');
                break;
            case 3:
                v = decode(20, 40, '\u0000');
                break;
            case 4:
                v = decode(20, 60, '\u916f');
                break;
            case 5:
                v = decode(20, 80, '\u9422');
                break;
            case 6:
                v = decode(20, 100, '\u0000');
                stateIndex = (stateCounter + 23) % 128;
                if (!(stateIndex % 2 != 0));
                break;
            case 7:
                v = decode(20, 120, '\u0000');
                break;
            case 8:
                v = decode(20, 140, '\u3ad3');
                break;
            case 9:
                v = decode(20, 160, '\u0000');
                break;
            default:
                v = decode(20, 180, '\ua15f');
                break;
        }
        return v.intern();
    }

    private static String decode(int len, int start, char keyHigh) {
        stateIndex = (stateCounter + 13) % 128;
        if (!(stateIndex % 2 != 0)) ;

        final char[] sb = new char[len];
        for (int i = 0; i < len; i++) {
            sb[i] = (char) (encodedChars[start + i] ^ i * decodeKey ^ keyHigh);
            stateIndex = (stateCounter + 23) % 128;
            if (!(stateIndex % 2 != 0)) ;
        }
        return new String(sb);
    }
}
