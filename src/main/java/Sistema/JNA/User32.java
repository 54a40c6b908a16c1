/*
 * Binds only the native BlockInput function, int in and int out, through JNA stdcall. The library
 * is named by INIFile.decodeString.
 */
package Sistema.JNA;

import Sistema.Util.INIFile;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public abstract interface User32 extends StdCallLibrary
{
  public static final User32 INSTANCE = (User32)Native.loadLibrary(INIFile.decodeString(""), User32.class);
  
  public abstract int BlockInput(int bloquear);
}
