/*
 * Binds the Scope* functions of a native library through JNA with stdcall. The library is loaded
 * by full path when the interface is first initialized. Every call returns an int code.
 */
package Sistema.JNA;

import Sistema.RN.ComprovanteContraVale;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

import java.io.File;

public abstract interface ScopeAPI extends StdCallLibrary
{
  /**
   * The path is the value of the system property named by the first decode call, then the platform
   * separator, then the file name from the second. If the property is unset, insert adds the text
   * null.
   */
  public static final ScopeAPI INSTANCE = (ScopeAPI)Native.loadLibrary(new StringBuilder().insert(0, System.getProperty(ComprovanteContraVale.decodeString(""))).append(File.separator).append(SelfServiceController.decryptText("")).toString(), ScopeAPI.class);
  
  public abstract int ScopeOpen(String modo, String empresa, String filial, String pdv);
  
  public abstract int ScopeStatus();
  
  public abstract int ScopeClose();
  
  public abstract int ScopeAbort();
  
  public abstract int ScopeAbreSessaoTEF();
  
  /**
   * JNA copies a byte array to native memory for the call and copies it back afterwards, so the
   * caller must size retorno for whatever the library writes.
   */
  public abstract int ScopeFechaSessaoTEF(int acao, byte[] retorno);
  
  public abstract int ScopeCompraCartaoCredito(String valor, String taxa);
  
  public abstract int ScopeCompraCartaoDebito(String valor);
  
  public abstract int ScopeCompraCartaoVirtual(int tipo, int modo, String valor, int opcao);
  
  public abstract int ScopeConsultaCredito(String valor, String taxa);
  
  public abstract int ScopeSuspend(int id);
  
  public abstract int ScopeObtemTipoViaReimpressao(byte[] tipo, byte[] via);
  
  public abstract int ScopePPDisplay(String mensagem);
}
