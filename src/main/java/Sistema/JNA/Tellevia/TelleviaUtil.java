/*
 * Static facade over the _Tellevia and _TelleviaFramework functions of
 * TelleviaFrameworkNative.INSTANCE. Most methods forward their arguments and return the native int
 * directly. Four methods fill a char[] instead: comReceberDados, eXML_RetornarValor,
 * regRetornaValorChave and regAlteraValorChave. Each takes the shared zeroed buffer from
 * TelleviaUtilitario, passes it to the native call, and copies the trimmed text into the caller's
 * array only when the call returns 1.
 */
package Sistema.JNA.Tellevia;

import com.sun.jna.Memory;

public class TelleviaUtil
{
  private static TelleviaFrameworkNative dfw = TelleviaFrameworkNative.INSTANCE;
  /**
   * Supplies the single 2048-byte buffer that all four char[] methods share. Each of them clears
   * the buffer before use, so one call's text must be copied out before the next call starts.
   */
  private static TelleviaUtilitario darUtil = new TelleviaUtilitario();
  
  public static int comEnviarDados(String dados, int tamanho) {
    return dfw.comEnviarDados_Tellevia(dados, tamanho);
  }
  
  public static int comReceberDados(char[] retorno) {
    Memory mem = darUtil.getMemory();
    
    int ret = 0;
    // Any return other than 1 leaves retorno untouched. For example, if the buffer holds "  OK  "
    // and the call returns 1, a retorno of length 10 gets O and K in slots 0 and 1, while slots 2
    // to 9 keep their old contents.
    if ((ret = dfw.comReceberDados_Tellevia(mem)) == 1) {
      darUtil.swapPointer(retorno, mem);
    }
    return ret;
  }
  
  public static int eAuditar(String texto, int tipo) {
    return dfw.eAuditar_Tellevia(texto, tipo);
  }
  
  public static int eXML_AlterarValor(String chave, String valor) {
    return dfw.eXML_AlterarValor_Tellevia(chave, valor);
  }
  
  public static int eXML_CarregarArquivo() {
    return dfw.eXML_CarregarArquivo_Tellevia();
  }
  
  public static int eXML_CriarArquivo() {
    return dfw.eXML_CriarArquivo_Tellevia();
  }
  
  public static int eXML_RetornarValor(String chave, char[] retorno) {
    Memory mem = darUtil.getMemory();
    
    int ret = 0;
    if ((ret = dfw.eXML_RetornarValor_Tellevia(chave, mem)) == 1) {
      darUtil.swapPointer(retorno, mem);
    }
    return ret;
  }
  
  public static int eRegistry_Carregar() {
    return dfw.eRegistry_Carregar_Tellevia();
  }
  
  public static int eRegistry_Gravar() {
    return dfw.eRegistry_Gravar_Tellevia();
  }
  
  public static int eDefinirProduto(String produto) {
    return dfw.eDefinirProduto_Tellevia(produto);
  }
  
  public static int Observer_RetornoImpressora(int[] erro, int[] aviso, int[] status) {
    return dfw.Observer_RetornoImpressora(erro, aviso, status);
  }
  
  public static int regLogin(String login) {
    return dfw.regLogin_Tellevia(login);
  }
  
  public static int regRetornaValorChave(String produto, String chave, char[] retorno) {
    Memory mem = darUtil.getMemory();
    
    int ret = 0;
    if ((ret = dfw.regRetornaValorChave_TelleviaFramework(produto, chave, mem)) == 1) {
      darUtil.swapPointer(retorno, mem);
    }
    return ret;
  }
  
  public static int regAlteraValorChave(String produto, String chave, char[] retorno) {
    Memory mem = darUtil.getMemory();
    
    int ret = 0;
    // The buffer goes in zero-filled, so the native side receives a pointer to zeroed memory. Like
    // the read methods, retorno is only filled when the call returns 1.
    if ((ret = dfw.regAlteraValorChave_TelleviaFramework(produto, chave, mem)) == 1) {
      darUtil.swapPointer(retorno, mem);
    }
    return ret;
  }
  
  public static int regAlterarValor(String chave, String valor) {
    return dfw.regAlterarValor_Tellevia(chave, valor);
  }
  
  public static int regGeral_DUAL(String chave, String valor) {
    return dfw.regGeral_DUAL_Tellevia(chave, valor);
  }
  
  public static int regGeral_MODEM(String chave, String valor) {
    return dfw.regGeral_MODEM_Tellevia(chave, valor);
  }
  
  public static int regGeral_GERAL(String chave, String valor) {
    return dfw.regGeral_GERAL_Tellevia(chave, valor);
  }
  
  public static int regGeral_START(String chave, String valor) {
    return dfw.regGeral_START_Tellevia(chave, valor);
  }
}
