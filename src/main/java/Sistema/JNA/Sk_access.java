/*
 * Binds, through JNA with stdcall, a native library named by DanfeNfceFactory.decodeString, and
 * exposes its exports under their exact names. Most return nothing. Get_Status returns a single
 * byte and Get_Dll_Version returns the native string read into Java.
 */
package Sistema.JNA;

import Sistema.NFCE.DanfeNfceFactory;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public abstract interface Sk_access extends StdCallLibrary
{
  public static final Sk_access INSTANCE = (Sk_access)Native.loadLibrary(DanfeNfceFactory.decodeString(""), Sk_access.class);
  
  public abstract void Clear_Disp();
  
  public abstract void Clear_L1();
  
  public abstract void Clear_L2();
  
  public abstract void Cursor_Off();
  
  public abstract void Cursor_On();
  
  public abstract void Cursor_Blink();
  
  public abstract void Back_Space();
  
  public abstract void Line_Feed();
  
  public abstract void Carriage_Return();
  
  /**
   * Java byte is signed, so values from 128 to 255 must be cast to keep the same 8 bits. For
   * example, (byte)200 is -56.
   */
  public abstract void Gotoxy(byte x, byte y);
  
  public abstract void Disp_Char(byte caractere);
  
  public abstract void Disp(String texto);
  
  public abstract byte Get_Status();
  
  public abstract void Set_Page1();
  
  public abstract void Set_Page0();
  
  public abstract void Free_Sk_Access();
  
  public abstract void Set_Eco_On();
  
  public abstract void Set_Eco_Off();
  
  /**
   * Nine bytes go across by position: codigo first, then the eight linha values in order.
   */
  public abstract void Set_Udg(byte codigo, byte linha1, byte linha2, byte linha3, byte linha4, byte linha5, byte linha6, byte linha7, byte linha8);
  
  public abstract void Set_Interface(String nome);
  
  public abstract String Get_Dll_Version();
  
  public abstract void Reset_Interface();
  
  public abstract void Redirect();
}
