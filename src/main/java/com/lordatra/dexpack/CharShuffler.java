package com.lordatra.dexpack;

public final class CharShuffler {

    // Chars whose bit in l is set go to the first four slots, the rest fill from slot 4 on.
    public static char[] shuffle(long l, char[] symbols) {
        char[] sorted = new char[symbols.length];
        
        int alpha = 0;
        int beta = 4;
        int index = 0;
        
        while (index < symbols.length) {
            boolean flag = (((l >>> index) & 1) == 1);
            boolean cond = flag && alpha < 4;
            boolean cond2 = beta >= sorted.length;
            
            if (cond || cond2) {
                sorted[alpha] = symbols[index];
                alpha++;
            } else {
                sorted[beta] = symbols[index];
                beta++;
            }
            index++;
        }
        
        return sorted;
    }
}
