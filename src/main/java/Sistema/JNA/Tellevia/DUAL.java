/*
 * Static wrappers for the DUAL_TelleviaFramework functions of TelleviaFrameworkNative.INSTANCE,
 * one wrapper per function. Each wrapper forwards its arguments unchanged and returns the native
 * int as is, with no checking or translation. The class keeps no state apart from the shared
 * handle. The methods fall into i, r and reg name groups, and every reg method takes a single
 * String value.
 */
package Sistema.JNA.Tellevia;

public class DUAL
{
  /**
   * Reading INSTANCE here means the first use of DUAL also initializes TelleviaFrameworkNative. A
   * failure there surfaces as an initialization error of DUAL itself.
   */
  private static TelleviaFrameworkNative dfw = TelleviaFrameworkNative.INSTANCE;
  
  public static int iAcionarGaveta()
  {
    return dfw.iAcionarGaveta_DUAL_TelleviaFramework();
  }
  
  public static int iAutenticarDocumento(String texto, String local, String tempo) {
    return dfw.iAutenticarDocumento_DUAL_TelleviaFramework(texto, local, tempo);
  }
  


  public static int iEnviarBMP(String arquivo)
  {
    return dfw.iEnviarBMP_DUAL_TelleviaFramework(arquivo);
  }
  
  public static int iImprimirArquivo(String arquivo) {
    return dfw.iImprimirArquivo_DUAL_TelleviaFramework(arquivo);
  }
  
  public static int iImprimirTexto(String texto, int tamanho) {
    return dfw.iImprimirTexto_DUAL_TelleviaFramework(texto, tamanho);
  }
  
  public static int iLimparBuffer() {
    return dfw.iLimparBuffer_DUAL_TelleviaFramework();
  }
  
  /**
   * habilitar is an int, not a boolean, and neither value is range-checked before it reaches the
   * native call.
   */
  public static int iConfigurarGuilhotina(int habilitar, int linhas) {
    return dfw.iConfigurarGuilhotina_DUAL_TelleviaFramework(habilitar, linhas);
  }
  
  public static int iReinicializar() {
    return dfw.iReinicializar_DUAL_TelleviaFramework();
  }
  
  public static int rStatusDocumento() {
    return dfw.rStatusDocumento_DUAL_TelleviaFramework();
  }
  
  /**
   * The caller's array is handed on unchanged, so it must be allocated and non-null. Anything the
   * call stores in it is read from that same array afterwards.
   */
  public static int rStatusGaveta(int[] status) {
    return dfw.rStatusGaveta_DUAL_TelleviaFramework(status);
  }
  
  public static int rStatusImpressora() {
    return dfw.rStatusImpressora_DUAL_TelleviaFramework();
  }
  
  public static int rStatusGuilhotina() {
    return dfw.rStatusGuilhotina_DUAL_TelleviaFramework();
  }
  
  /**
   * Each reg method takes its setting as a String, even where the setting looks numeric, and
   * forwards it without validation. Converting or checking the value is left to the native side.
   */
  public static int regAguardarProcesso(String valor) {
    return dfw.regAguardarProcesso_DUAL_TelleviaFramework(valor);
  }
  
  public static int regCodePageAutomatico(String valor) {
    return dfw.regCodePageAutomatico_DUAL_TelleviaFramework(valor);
  }
  
  public static int regEnterFinal(String valor) {
    return dfw.regEnterFinal_DUAL_TelleviaFramework(valor);
  }
  
  public static int regInicializou(String valor) {
    return dfw.regInicializou_DUAL_TelleviaFramework(valor);
  }
  
  public static int regLinhasGuilhotina(String valor) {
    return dfw.regLinhasGuilhotina_DUAL_TelleviaFramework(valor);
  }
  
  public static int regModoGaveta(String valor) {
    return dfw.regModoGaveta_DUAL_TelleviaFramework(valor);
  }
  
  public static int regPortaComunicacao(String valor) {
    return dfw.regPortaComunicacao_DUAL_TelleviaFramework(valor);
  }
  
  public static int regTabulacao(String valor) {
    return dfw.regTabulacao_DUAL_TelleviaFramework(valor);
  }
  
  public static int regTermica(String valor) {
    return dfw.regTermica_DUAL_TelleviaFramework(valor);
  }
  
  public static int regVelocidade(String valor) {
    return dfw.regVelocidade_DUAL_TelleviaFramework(valor);
  }
  
  public static int regZeroCortado(String valor) {
    return dfw.regZeroCortado_DUAL_TelleviaFramework(valor);
  }
}
