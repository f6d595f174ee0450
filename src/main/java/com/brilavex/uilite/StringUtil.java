package com.brilavex.uilite;

import java.util.Vector;

public final class StringUtil
{
    public static String[] split ( String original, char separator)
    {
        if ( original == null ) { return null; }
        
        int index = original.indexOf( separator );
        
        String[] result;
        
        Vector items = new Vector();
        
        // Each pass keeps the text before the next separator and retries on the rest, so "a;;b;"
        // yields "a", "", "b" and, from the add after the loop, a final "".
        while ( index != -1 )
        {
            items.addElement( original.substring( 0, index ) );
            original = original.substring( index + 1 );         
            index = original.indexOf( separator );
        }
        
        items.addElement( original );
        
        result = new String[ items.size() ];
        
        for ( int i = 0; i < items.size(); i++ )
            result[i] = (String) items.elementAt( i );
        
        return result;
    }
    
    public static String unescape(String in) {
        if (in.indexOf("\\u") == -1) {
            // no unicode escape codes
            return in;
        }

        int pos = 0;
        int i = 0;
        int num = 0;
        char ch;

        StringBuffer src = new StringBuffer(in);
        StringBuffer tmp = new StringBuffer();

        int tmpLength = src.length();

        while (pos < tmpLength) {

            // find a special escaped character
            while ((pos < tmpLength) && (((ch = src.charAt(pos++)) != '\\'))) {
                tmp.append(ch);
            }
            // reached the end without finding another backslash
            if (pos == tmpLength && src.charAt(pos - 1) != '\\') {
                break;
            }
            // read the following character or four hex-digits
            if (pos < (tmpLength - 4)) {
                switch (ch = src.charAt(pos++)) {
                case 'u': // a 16-bit Unicode char
                    // A non-hex digit throws NumberFormatException.
                    tmp.append((char)Integer.parseInt(
                        in.substring(pos, pos + 4), 16));
                    pos = pos + 4;
                    break;

                default: // write it through
                    tmp.append('\\');
                    tmp.append(ch);
                }
            } else {
                tmp.append('\\');
            }
        }
        return tmp.toString();
    }
}
