/*
 * Declares a JNA stdcall binding to a native library whose name comes from
 * EsperaReplicacaoTerminar.decodeXorString, and exposes its ecf* functions and ChangePort as Java
 * methods. Callers go through the shared INSTANCE proxy. Each call is forwarded to the native
 * export with the same name: Java Strings are passed as NUL-terminated native strings and ints as
 * 32-bit values. Every function returns an int code except ecfStatusCupom and ecfStatusAliquotas,
 * which return the native char pointer read as a Java String.
 */
package Sistema.JNA;

import Sistema.RN.EsperaReplicacaoTerminar;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public abstract interface Schalter extends StdCallLibrary
{
  /**
   * Loaded once, when the interface is first initialized. If the library cannot be found,
   * loadLibrary throws UnsatisfiedLinkError and the interface cannot be used. No function mapper
   * is passed, so each method name below must match the exported symbol exactly. JNA looks a
   * symbol up on its first call, so a renamed method fails only then.
   */
  public static final Schalter INSTANCE = (Schalter)Native.loadLibrary(EsperaReplicacaoTerminar.decodeXorString(""), Schalter.class);
  
  public abstract int ecfCancItemDef(String item, String descricao);
  
  public abstract int ecfCancItem(String descricao);
  
  public abstract int ChangePort(int porta);
  
  public abstract int ecfDescItem(int tipo, String valor, String descricao);
  
  public abstract int ecfCargaTabAliq(int indice, String aliquota);
  
  public abstract int ecfAutentica(String texto);
  
  /**
   * JNA passes arguments by position. Reordering the five Strings and two ints here would shift
   * every value the library receives, and nothing in Java would report an error.
   */
  public abstract int ecfCabLoja(String linha1, String linha2, String linha3, int modo, int estilo, String linha4, String linha5);
  
  public abstract int ecfCargaCodCripto(String codigo);
  
  public abstract int ecfParamStatusCup(String retorno1, String retorno2, String retorno3, String retorno4, String retorno5, String retorno6, String retorno7);
  
  public abstract int ecfVendaItem(String descricao, String valor, int aliquota);
  
  public abstract int ecfVendaItem78(String descricao, String valor, int aliquota);
  
  public abstract int ecfVenda_Item(String codigo, String descricao, String quantidade, String valor, String unidade, int aliquota);
  
  public abstract int ecfCancVal(String valor, String descricao, int tipo);
  
  public abstract int ecfComOperTerm3(int operacao, String dados);
  
  public abstract int ecfLineFeed(int estacao, int linhas);
  
  public abstract int ecfPagCancPag(int forma, String valor, String descricao, int tipo, int modo);
  
  public abstract int ecfPagamento(int forma, String valor, String descricao, int tipo);
  
  public abstract int ecfPrazoCancPrazo(int prazo, String valor, String descricao, int tipo, int modo);
  
  public abstract int ecfSubTotal();
  
  public abstract int ecfImpCheque(int banco, String valor, String favorecido, String cidade, String data, String mensagem);
  
  public abstract int ecfParamStatusImp(String retorno1, String retorno2, String retorno3);
  
  public abstract int ecfCancAcresDescSubTotal(int tipo, int modo, String valor, String descricao);
  
  public abstract int ecfAcertaData(int dia, int mes, int ano, int hora, int minuto, int segundo);
  
  public abstract int ecfParamCGC_IE(String cgc, String ie);
  
  public abstract int ecfLeitMemFisc(int tipo, String inicio, String fim, int saida, int modo, String arquivo);
  
  public abstract int ecfInicCupomNFiscal(int tipo);
  
  public abstract int ecfImpCab(int modo);
  
  public abstract int ecfImpLinha(String linha);
  
  public abstract int ecfFimTrans(String mensagem);
  
  public abstract int ecfCancDoc(String dados);
  
  public abstract int ecfLeituraX(String dados);
  
  public abstract int ecfLXGerencial(String dados);
  
  public abstract int ecfReducaoZ(String dados);
  
  public abstract int ecfCancVenda(String dados);
  
  public abstract int ecfProgNFComprov(String campo1, String campo2, String campo3, String campo4, String campo5, String campo6, String campo7, String campo8);
  
  public abstract int ecfParamStatusAliquotas(int indice, String retorno1, String retorno2, String retorno3, String retorno4);
  
  public abstract int ecfParamStatusPayTypes(int indice, String retorno1, String retorno2, String retorno3, String retorno4);
  
  public abstract int ecfParamStatusDocsNFs(int indice, String retorno1, String retorno2, String retorno3, String retorno4, String retorno5, String retorno6, String retorno7, String retorno8, String retorno9);
  
  public abstract int ecfParamStatusEquipo(String retorno1, String retorno2, String retorno3, String retorno4);
  
  /**
   * This is the longest signature: one int, then fourteen Strings. Under stdcall the callee pops
   * its own arguments, so the count and the types must match the export exactly, not just the
   * values.
   */
  public abstract int ecfParamStatusUser(int indice, String retorno1, String retorno2, String retorno3, String retorno4, String retorno5, String retorno6, String retorno7, String retorno8, String retorno9, String retorno10, String retorno11, String retorno12, String retorno13, String retorno14);
  
  public abstract int ecfPrgCod(int codigo);
  
  public abstract int ecfLinhaCheque(int linha, String texto);
  
  public abstract int ecfAbreGaveta();
  
  public abstract int ecfComOperTerm2(int operacao, String dados);
  
  public abstract int ecfComOperTerm1(int operacao, String dados);
  
  public abstract int ecfLeitXSer(String dados);
  
  /**
   * JNA reads the returned pointer as a NUL-terminated string in its default encoding, and a null
   * pointer comes back as null.
   */
  public abstract String ecfStatusCupom(int tipo);
  
  public abstract int ecfInicCNFVinculado(String documento, String valor, String forma);
  
  public abstract String ecfStatusAliquotas(int indice);
}
