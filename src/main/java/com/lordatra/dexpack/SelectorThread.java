package com.lordatra.dexpack;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;
import java.util.Set;

/**
 * Thread that registers queued jobs with a selector, polls through all
 * registered {@link SelectionKey}s and handles their events.
 *
 */

final class SelectorThread extends Thread {

	  private final Queue<RelayJob> queue;
	  
	  // Counters updated alongside the string decoding.
	  private static int counter = 1;
	  
	  private static int counterB;
	  
	  private static char[] encodedChars;
	  
	  private static char separatorChar;
	  
	  
	  public SelectorThread(Queue<RelayJob> queue) {
		  
		  super(decodeString("", (byte) 33, 9).intern());
	    this.queue = queue;
	  }
	  
	  @Override
	  public final void run() {
          counter = (counterB + 51) % 128;
	    Selector selector = null;
	    try {
	      selector = Selector.open();
	      RelayJob client = null;
	      while (!Thread.interrupted()) {
	        if ((client = queue.poll()) != null) {
	        	
                counterB = (counter + 63) % 128;
	          client.register(selector);
                counter = (counterB + 87) % 128;
	        }
	        selector.select(100); // 100 ms timeout
	        Set<SelectionKey> keys = selector.selectedKeys();
	        for (SelectionKey key : keys) {
	            ((RelayJob) key.attachment()).handle(key); // handle key 
	        }
	        keys.clear();
	      }
	      counter = (counterB + 91) % 128;
	    } catch (IOException e) {
	      decodeString("", (byte) 82, 48).intern();
	    } finally {
	      if (selector != null) {
	        try {
	          selector.close();
	        } catch (IOException e) {
	          decodeString("", (byte) 68, 34).intern();
	        }
	      }
	    }
	  }
	  
	  static
	  {
	    initConstants();
	      decodeString("", (byte) 40, 5).intern();
	      counterB = (counter + 81) % 128;
	  }
	  
	  static void initConstants()
	    {
	      encodedChars = new char[] {};
	      separatorChar = '\u0006';
	    }

	  /**
	   * Decodes a string pairwise through the character table laid out
	   * in rows of {@code separatorChar} entries.
	   */
	  private static String decodeString(String text, byte shift, int length)
	  {
	    char[] source = null;
	    if (text != null) {
	      counter = (counterB + 89) % 128;
	      source = text.toCharArray();
	    }
	    char[] table = encodedChars;
	    char c = separatorChar;
	    char[] result = new char[length];
	    if ((length % 2) != 0)
	    {
	      int sum = counter + 1;
	      counterB = sum % 128;
	      if (sum % 2 != 0) {
	        length += 34;
	        result[length] = ((char) (source[length] % shift));
	      } else {
	        length--;
	        result[length] = ((char) (source[length] - shift));
	      }
	    }
	    if (length > 1) {
	      for (int k = 0; k < length; k += 2)
	      {
	        counter = (counterB + 69) % 128;
	        char c1 = source[k];
	        char c2 = source[(k + 1)];
	        if (c1 != c2)
	        {
	          int row1 = IntMath.divide(c1, c);
	          int col1 = IntMath.remainder(c1, c);
	          int row2 = IntMath.divide(c2, c);
	          int col2 = IntMath.remainder(c2, c);
	          if (col1 != col2)
	          {
	            if (row1 == row2)
	            {
	              int prevCol1 = IntMath.previousIndex(col1, c);
	              int prevCol2 = IntMath.previousIndex(col2, c);
	              int index1 = IntMath.multiplyAdd(row1, prevCol1, c);
	              int index2 = IntMath.multiplyAdd(row2, prevCol2, c);
	              result[k] = table[index1];
	              result[(k + 1)] = table[index2];
	            }
	            else
	            {
	              int index1 = IntMath.multiplyAdd(row1, col2, c);
	              int index2 = IntMath.multiplyAdd(row2, col1, c);
	              result[k] = table[index1];
	              result[(k + 1)] = table[index2];
	            }
	          }
	          else
	          {
	            counter = (counterB + 107) % 128;
	            int prevRow1 = IntMath.previousIndex(row1, c);
	            int prevRow2 = IntMath.previousIndex(row2, c);
	            int index1 = IntMath.multiplyAdd(prevRow1, col1, c);
	            int index2 = IntMath.multiplyAdd(prevRow2, col2, c);
	            result[k] = table[index1];
	            result[(k + 1)] = table[index2];
	          }
	        }
	        else
	        {
	          result[k] = ((char) (c1 - shift));
	          result[(k + 1)] = ((char) (c2 - shift));
	        }
	      }
	    }
	    return new String(result);
	  }

	
}
