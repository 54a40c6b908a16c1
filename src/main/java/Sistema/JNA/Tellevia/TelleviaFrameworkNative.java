/*
 * Binds, through JNA, the functions exported by a native library to Java methods, so callers in
 * this package reach printers, fiscal devices, modems and the library's own settings through one
 * shared INSTANCE. The library name comes from TecladoNumerico.decodeString when the interface is
 * first initialized. Each method is matched to the native symbol spelled exactly as its name.
 * Inputs cross as native strings, ints or booleans. Outputs come back as the int result or are
 * written into a caller-supplied int[], byte[] or Pointer. Nothing in the interface orders the
 * calls or serializes access from several threads.
 */
package Sistema.JNA.Tellevia;

import Sistema.View.Tecladonumerico.TecladoNumerico;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Having no access modifier, the interface is usable only from Sistema.JNA.Tellevia. INSTANCE is
 * implicitly static and final, so Native.loadLibrary runs once, when the interface is initialized
 * on first access to INSTANCE. If loading throws UnsatisfiedLinkError, that error propagates from
 * the first access. Every later access then fails with NoClassDefFoundError, because the interface
 * is left in an erroneous state.
 */
interface TelleviaFrameworkNative extends Library {

    // The native library name is decoded at runtime
    TelleviaFrameworkNative INSTANCE = (TelleviaFrameworkNative) Native.loadLibrary(TecladoNumerico.decodeString(""), TelleviaFrameworkNative.class);

    /**
     * JNA looks up a native symbol the first time its method is called, not when the library
     * loads. A name the library does not export therefore raises UnsatisfiedLinkError only at that
     * call. The int result is handed back unchanged, and its meaning is defined by the native
     * library.
     */
    int Observer_VerificaModeloECF();

    /**
     * Each int[] is passed as a pointer to its first element, and JNA copies the native writes
     * back into the array after the call. Each array must be at least as long as the number of
     * ints the function writes there, since no length is passed with it. A null array reaches the
     * native side as a null pointer.
     */
    int Observer_RetornoImpressora(int[] status, int[] idCupom, int[] idCCD);

    /**
     * JNA converts each String into a NUL-terminated native string, using the jna.encoding
     * property or the platform default. That native copy lives only for the duration of the call.
     */
    int eXML_AlterarValor_Tellevia(String sPathValor, String sValor);

    int eXML_CarregarArquivo_Tellevia();

    int eXML_CriarArquivo_Tellevia();

    /**
     * sRetornoStatus is an output buffer the caller must allocate in native memory, for example
     * with com.sun.jna.Memory. No size travels with it, so it must already be large enough for
     * whatever the function writes. The result is read afterwards, for example with getString(0).
     */
    int eXML_RetornarValor_Tellevia(String sPathChave, Pointer sRetornoStatus);

    int eRegistry_Carregar_Tellevia();

    int eRegistry_Gravar_Tellevia();

    /**
     * Port and speed are both declared String, so a numeric speed must be turned into text by the
     * caller before the call.
     */
    int eAbrirSerial_Tellevia(String porta, String velocidade);

    int eFecharSerial_Tellevia();

    /**
     * tamanho is passed exactly as given; JNA neither computes it nor checks it against the
     * String. String.length() counts chars, not encoded bytes: "ação" gives 4, while its UTF-8
     * form is 6 bytes.
     */
    int tEnviarDados_Tellevia(String buffer, int tamanho);

    /**
     * buffer is written by the native side with no size passed, so the caller's allocation sets
     * the only limit. The same applies to comReceberDados and comReceberDados_Tellevia below.
     */
    int rReceberDados_Tellevia(Pointer buffer);

    /**
     * comEnviarDados and comEnviarDados_Tellevia are separate bindings to differently named
     * symbols, and each is resolved on its own first call. The same holds for every suffixed and
     * unsuffixed pair in this interface, so one member of a pair can fail with
     * UnsatisfiedLinkError while the other works.
     */
    int comEnviarDados(String dados, int tamanho);

    int comEnviarDados_Tellevia(String dados, int tamanho);

    int comReceberDados(Pointer dados);

    int comReceberDados_Tellevia(Pointer buffer);

    int eAguardarRecepcao_Tellevia();

    int eAuditar_Tellevia(String arquivo, int tipo);

    int eCancelaComunicacao_Tellevia();

    int eDefinirProduto_Tellevia(String caminho);

    int eDefinirProduto(String caminho);

    int eDefinirModoRegistro_Tellevia(int modo);

    /**
     * A byte[] is copied into native memory before the call and copied back afterwards. The native
     * function therefore sees a buffer exactly as long as the array, and its writes appear in the
     * Java array. The Pointer form in eVerificarVersaoDLL leaves both allocation and reading to
     * the caller.
     */
    int eVerificarVersaoDLL_Tellevia(byte[] arquivo);

    int eVerificarVersaoDLL(Pointer versao);

    int regLogin_Tellevia(String login);

    int regLogin(String login);

    /**
     * retorno receives the value read, so it needs caller-allocated memory like the other output
     * Pointers.
     */
    int regRetornaValorChave_TelleviaFramework(String caminho, String chave, Pointer retorno);

    int regRetornaValorChave(String caminho, String chave, Pointer retorno);

    /**
     * Here the Pointer valor is an input. The caller must write the value into native memory, for
     * example with Memory.setString, before the call, because JNA passes only the address.
     */
    int regAlteraValorChave_TelleviaFramework(String caminho, String chave, Pointer valor);

    int regAlteraValorChave(String caminho, String chave, Pointer valor);

    int regAlterarValor_Tellevia(String caminho, String valor);

    int regGeral_DUAL_Tellevia(String para, String de);

    int regGeral_MODEM_Tellevia(String para, String de);

    int regGeral_GERAL_Tellevia(String para, String de);

    int regGeral_START_Tellevia(String para, String de);

    int iSelecionarImpressao_DS2000_TelleviaFramework(String nomeImp);

    int iSelecionarImpressao_DS2000(String nomeImp);

    int rStatusDocumento_DUAL_TelleviaFramework();

    int rStatusDocumento_DUAL();

    /**
     * Status is an int[] output, copied back into the Java array after the call as described for
     * Observer_RetornoImpressora.
     */
    int rStatusGaveta_DUAL_TelleviaFramework(int[] Status);

    int rStatusGaveta_DUAL(int[] retornoImpressora);

    int rStatusImpressora_DUAL_TelleviaFramework();

    int rStatusImpressora_DUAL();

    int rStatusGuilhotina_DUAL_TelleviaFramework();

    int rStatusGuilhotina_DUAL();

    int iAcionarGaveta_DUAL_TelleviaFramework();

    int iAcionarGaveta_DUAL();

    /**
     * tempo and linhaFeed are declared String, so any number meant for them must be turned into
     * text by the caller. JNA does no conversion beyond encoding.
     */
    int iAutenticarDocumento_DUAL_TelleviaFramework(String texto, String tempo, String linhaFeed);

    int iAutenticarDocumento_DUAL(String texto, String tempo, String linhaFeed);

    int iImprimirArquivo_DUAL_TelleviaFramework(String arquivo);

    int iImprimirArquivo_DUAL(String arquivo);

    int iImprimirTexto_DUAL_TelleviaFramework(String texto, int iTipo);

    int iImprimirTexto_DUAL(String texto, int tipo);

    /**
     * Line count and trigger mode are passed as ints here, while regLinhasGuilhotina_DUAL below
     * takes its line count as a String. The caller must match each signature's form.
     */
    int iConfigurarGuilhotina_DUAL_TelleviaFramework(int linhasFeed, int iAcionamento);

    int iConfigurarGuilhotina_DUAL(int linhasFeed, int iAcionamento);

    int iEnviarBMP_DUAL_TelleviaFramework(String indice);

    int iEnviarBMP_DUAL(String indice);

    int iLimparBuffer_DUAL_TelleviaFramework();

    int iLimparBuffer_DUAL();

    int iReinicializar_DUAL_TelleviaFramework();

    int iReinicializar_DUAL();

    /**
     * The reg* methods from here to regZeroCortado_DUAL each take one String argument and return
     * only an int.
     */
    int regAguardarProcesso_DUAL_TelleviaFramework(String tempo);

    int regAguardarProcesso_DUAL(String tempo);

    int regCodePageAutomatico_DUAL_TelleviaFramework(String modo);

    int regCodePageAutomatico_DUAL(String modo);

    int regEnterFinal_DUAL_TelleviaFramework(String modo);

    int regEnterFinal_DUAL(String modo);

    int regInicializou_DUAL_TelleviaFramework(String modo);

    int regInicializou_DUAL(String modo);

    int regLinhasGuilhotina_DUAL_TelleviaFramework(String linhasFeed);

    int regLinhasGuilhotina_DUAL(String linhasFeed);

    int regModoGaveta_DUAL_TelleviaFramework(String velocidadeGaveta);

    int regModoGaveta_DUAL(String velocidadeGaveta);

    int regPortaComunicacao_DUAL_TelleviaFramework(String porta);

    int regPortaComunicacao_DUAL(String porta);

    int regTabulacao_DUAL_TelleviaFramework(String colunas);

    int regTabulacao_DUAL(String colunas);

    int regTermica_DUAL_TelleviaFramework(String termica);

    int regTermica_DUAL(String termica);

    int regVelocidade_DUAL_TelleviaFramework(String velocidade);

    int regVelocidade_DUAL(String velocidade);

    int regZeroCortado_DUAL_TelleviaFramework(String letra);

    int regZeroCortado_DUAL(String letra);

    int eConfigurarServidorGprs_MODEM_TelleviaFramework();

    int eAtivarServidorGprs_MODEM_TelleviaFramework();

    int eAguardarConexaoGprs_MODEM_TelleviaFramework();

    int eConfigurarClienteGprs_MODEM_TelleviaFramework();

    int eRealizarConexaoClienteGprs_MODEM_TelleviaFramework();

    /**
     * informacao is an output buffer; as with every output Pointer here, its size is set only by
     * how the caller allocated it.
     */
    int rReceberDadosGprs_MODEM_TelleviaFramework(Pointer informacao);

    int tEnviarDadosGprs_MODEM_TelleviaFramework(String informacao);

    int eFinalizarConexaoGprs_MODEM_TelleviaFramework();

    /**
     * The connection IP is written into caller-allocated memory; the int return carries only the
     * call's own result.
     */
    int rObterIpConexaoGprs_MODEM_TelleviaFramework(Pointer informacao);

    int rObterStatusConexaoGprs_MODEM_TelleviaFramework();

    int eFinalizarChamadaCsd_MODEM_TelleviaFramework();

    int rReceberDadosCsd_MODEM_TelleviaFramework(Pointer informacao);

    int tEnviarDadosCsd_MODEM_TelleviaFramework(String informacao);

    int eRealizarChamadaCsd_MODEM_TelleviaFramework(String informacao);

    int eAtivarConexaoCsd_MODEM_TelleviaFramework();

    /**
     * retornoStatus is written by the native side, so the caller must allocate it beforehand and
     * read it afterwards.
     */
    int rRetornarOperadora_MODEM_TelleviaFramework(Pointer retornoStatus);

    int rRetornarOperadora_MODEM(Pointer retornoStatus);

    int eTrocarBandeja_MODEM_TelleviaFramework();

    int eTrocarBandeja_MODEM();

    int rRetornarImei_MODEM_TelleviaFramework(Pointer retornoStatus);

    int rRetornarImei_MODEM(Pointer retornoStatus);

    int tEnviarSms_MODEM_TelleviaFramework(String DarExeSisReg, String EndSmsDest);

    int tEnviarSms_MODEM(String DarExeSisReg, String EndSmsDest);

    /**
     * The five Pointers are independent outputs, so each needs its own allocation. Passing one
     * Memory in two positions would let the native writes overwrite each other.
     */
    int rReceberSms_MODEM_TelleviaFramework(Pointer DarExeSisReg, Pointer EndSmsOrig,
                                          Pointer DestretData, Pointer DestretHora,
                                          Pointer DestretOSMSZN);

    int rReceberSms_MODEM(Pointer DarExeSisReg, Pointer EndSmsOrig,
                          Pointer DestretData, Pointer DestretHora,
                          Pointer DestretOSMSZN);

    int eApagarSms_MODEM_TelleviaFramework(String Posicao);

    int eApagarSms_MODEM(String Posicao);

    int rListarSms_MODEM_TelleviaFramework();

    int rListarSms_MODEM();

    int rNivelSinalRecebido_MODEM_TelleviaFramework();

    int rNivelSinalRecebido_MODEM();

    int eInicializar_MODEM_TelleviaFramework();

    int eInicializar_MODEM();

    /**
     * The MODEM reg* setters from here to regIpClienteGprs_MODEM pass every value as text,
     * including values the names suggest are numeric, such as timeouts and speeds.
     */
    int regLerApagar_MODEM_TelleviaFramework(String valor);

    int regLerApagar_MODEM(String valor);

    int regPorta_MODEM_TelleviaFramework(String porta);

    int regPorta_MODEM(String porta);

    int regPortaTimeOut_MODEM_TelleviaFramework(String valor);

    int regPortaTimeOut_MODEM(String valor);

    int regThread_MODEM_TelleviaFramework(String valor);

    int regThread_MODEM(String valor);

    int regVelocidade_MODEM_TelleviaFramework(String valor);

    int regVelocidade_MODEM(String valor);

    int regCaptionWinAPP_MODEM_TelleviaFramework(String valor);

    int regCaptionWinAPP_MODEM(String valor);

    int regTecla_MODEM_TelleviaFramework(String valor);

    int regTecla_MODEM(String valor);

    int regConfirmaEntregaSms_MODEM_TelleviaFramework(String valor);

    int regConfirmaEntregaSms_MODEM(String valor);

    int regBandejaInicio_MODEM_TelleviaFramework(String valor);

    int regBandejaInicio_MODEM(String valor);

    int regTempoAlertar_MODEM_TelleviaFramework(String valor);

    int regTempoAlertar_MODEM(String valor);

    int regApnGprs_MODEM_TelleviaFramework(String valor);

    int regApnGprs_MODEM(String valor);

    int regUsuarioGprs_MODEM_TelleviaFramework(String valor);

    int regUsuarioGprs_MODEM(String valor);

    int regSenhaGprs_MODEM_TelleviaFramework(String valor);

    int regSenhaGprs_MODEM(String valor);

    int regIpServidorGprs_MODEM_TelleviaFramework(String valor);

    int regIpServidorGprs_MODEM(String valor);

    int regIpClienteGprs_MODEM_TelleviaFramework(String valor);

    int regIpClienteGprs_MODEM(String valor);

    /**
     * lCriptografaBase is declared String here, while eMemoriaFiscal_ECF_Tellevia takes a
     * parameter of the same name as boolean. The caller must therefore pass text in this call and
     * a Java boolean in that one.
     */
    int rGerarRelatorioOffline_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal,
                                          String NomeArquivo, String TipoRelatorio, String lCriptografaBase, String NomeBaseDownload);

    int rGerarRelatorio_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal,
                                   String NomeArquivo);

    /**
     * Only NomeArquivo is an output; the two Strings before it are inputs copied into native
     * memory for the call.
     */
    int rAssinarRSA_ECF_Tellevia(String DarExeSisReg, String DataInicial, Pointer NomeArquivo);

    /**
     * SaidaStatus and CodTabela are separate outputs, so each must be a distinct allocation.
     */
    int rCalcularMD5_ECF_Tellevia(String Caminho, Pointer SaidaStatus, Pointer CodTabela);

    int iRelatorioConfiguracao_ECF_Tellevia();

    int rEfetuarDownloadMFD_ECF_Tellevia(String ExeSisReg, String DataInicial, String DataFinal, String NomeArquivo);

    int rEfetuarDownloadMF_ECF_Tellevia(String NomeArquivo);

    int rEfetuarDownloadTDM_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal,
                                       String NomeArquivo);

    int rGerarEspelhoMFD_ECF_Tellevia(String ExeSisReg, String Indice, String NomeArquivo);

    /**
     * All key components are passed as Strings, so the caller supplies them in whatever textual
     * form the native side parses. JNA adds no validation.
     */
    int tCarregarChaveRSA_Tellevia(String strExponente, String strModulos, String strP, String strQ, String strDp,
                                 String strDq, String strQInv, String Nomes);

    int tCarregarChaveRSA_Arquivo_Tellevia(String DarExeSisReg);

    /**
     * This binding and rRSAChavePublica_ECF_Tellevia further down share one Java signature but
     * resolve to different symbols. Both write into the two Pointers they receive.
     */
    int rRSAChavePublica(String DarExeSisReg, Pointer DataInicial, Pointer DataFinal);

    int iCFAbrir_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal);

    int iCFAbrirPadrao_ECF_Tellevia();

    /**
     * Parameter names play no part in a JNA binding; only position and Java type decide what the
     * native function receives. Two String arguments given in swapped order still compile and
     * reach the native side unchanged. This matters for the long all-String signatures here and
     * below.
     */
    int iCFVender_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN, String DestIndiceECo, String DestIndiceICMS, String DarAPGaQTD, String DarAPgZZN);

    int iCFVenderSemDesc_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String DestIndiceICMS, String DarAPGaQTD, String DarAPgZZN);

    int iCFVenderResumido_ECF_Tellevia(String DarExeSisReg, String DestIndiceICMS, String DarAPGaQTD, String DarAPgZZN);

    int iCFLancarAcrescimoItem_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal );

    int iCFLancarAcrescimoItem_ECF(String DarExeSisReg, String DataInicial, String DataFinal );

    int iCFLancarDescontoItem_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal );

    int iCFLancarAcrescimoUltimoItem_ECF_Tellevia(String DarExeSisReg, String DataInicial );

    int iCFLancarAcrescimoUltimoItem_ECF(String DarExeSisReg, String DataInicial );

    int iCFLancarDescontoUltimoItem_ECF_Tellevia(String DarExeSisReg, String DataInicial );

    int iCFLancarDescontoUltimoItem_ECF(String DarExeSisReg, String DataInicial );

    int iCFCancelarItem_ECF_Tellevia(String DarExeSisReg);

    int iCFCancelarUltimoItem_ECF_Tellevia();

    int iCFCancelarItemParcial_ECF_Tellevia(String DarExeSisReg, String DarAPgaQTDCAN);

    int iCFCancelarItemParcial_ECF(String DarExeSisReg, String DarAPgaQTDCAN);

    int iCFCancelarUltimoItemParcial_ECF_Tellevia(String DarExeSisReg);

    int iCFCancelarUltimoItemParcial_ECF(String DarExeSisReg);

    int iCFCancelarDescontoItem_ECF_Tellevia(String DarExeSisReg);

    int iCFCancelarDescontoUltimoItem_ECF_Tellevia();

    int iCFCancelarAcrescimoItem_ECF_Tellevia(String DarExeSisReg);

    int iCFCancelarAcrescimoUltimoItem_ECF_Tellevia();

    /**
     * Totalizing takes two positional Strings, whereas iCFTotalizarCupomPadrao_ECF_Tellevia below
     * takes none and passes no value at all.
     */
    int iCFTotalizarCupom_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iCFTotalizarCupomPadrao_ECF_Tellevia();

    int iCFTotalizarCupomPadrao_ECF();

    int iCFCancelarDescontoSubtotal_ECF_Tellevia();

    int iCFCancelarDescontoSubtotal_ECF();

    int iCFCancelarAcrescimoSubtotal_ECF_Tellevia();

    int iCFCancelarAcrescimoSubtotal_ECF();

    int iCFEfetuarPagamentoPadrao_ECF_Tellevia();

    int iCFEfetuarPagamentoPadrao_ECF();

    int iCFEfetuarPagamentoFormatado_ECF_Tellevia(String DarExeSisReg, String FormaPagamento);

    int iCFEfetuarPagamentoFormatado_ECF(String DarExeSisReg, String FormaPagamento);

    int iCFEfetuarPagamento_ECF_Tellevia(String DarExeSisReg, String FormaPagamento, String Valor);

    /**
     * The balance comes back in caller-allocated memory rather than in the int result, and the
     * same holds for rCFSubTotal_ECF_Tellevia.
     */
    int rCFSaldoAPagar_ECF_Tellevia(Pointer DarExeSisReg);

    int rCFSubTotal_ECF_Tellevia(Pointer SubTotal);

    int iCFEncerrarPadrao_ECF_Tellevia();

    int iCFEncerrarConfigMsg_ECF_Tellevia(String DarExeSisReg);

    int iCFEncerrar_ECF_Tellevia(String Mens1, String Mens2);

    int iCFEncerrarResumido_ECF_Tellevia();

    int iCFEmitirCupomAdicional_ECF_Tellevia();

    int iCFEmitirCupomAdicional_ECF();

    int iCFCancelar_ECF_Tellevia();

    int eCarregarBitmapPromocional_ECF_Tellevia(String DarExeSisReg, String Posicao, String Indice);

    /**
     * This form returns status through both a Pointer and an int[].
     * rCFVerificarStatusInt_ECF_Tellevia and rCFVerificarStatusStr_ECF_Tellevia split the same
     * outputs into an int-only form and a Pointer-only form.
     */
    int rCFVerificarStatus_ECF_Tellevia(Pointer TipoIndice, int [] Indice);

    int rCFVerificarStatusInt_ECF_Tellevia(int [] TipoIndice);

    int rCFVerificarStatusStr_ECF_Tellevia(Pointer Indice);

    int iCFIdentificarConsumidor_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal);

    int iCFIdentificarConsumidor_ECF(String DarExeSisReg, String DataInicial, String DataFinal);

    int rCMEfetuarCalculo_ECF_Tellevia(String DarExeSisReg, String Indice);

    int iRGAbrir_ECF_Tellevia(String Indice);

    /**
     * iRGAbrir_ECF_Tellevia takes its index as a String, while this binding takes an int. Each is
     * matched to its own symbol, so the caller picks the one whose form it holds.
     */
    int iRGAbrirIndice_ECF_Tellevia(int Indice);

    int iRGAbrirPadrao_ECF_Tellevia();

    int iRGImprimirTexto_ECF_Tellevia(String v);

    int iRGFechar_ECF_Tellevia();

    /**
     * Every argument here is an input String, so whatever the call reports comes back only through
     * the int result. The same is true of rTipoUltimoDocumentoInt_ECF_Tellevia,
     * rTipoUltimoDocumentoStr_ECF_Tellevia and rUltimoCMDEnviado_ECF_Tellevia.
     */
    int rRGVerificarStatus_ECF_Tellevia(String Indice);

    /**
     * Thirteen positional Strings are converted and passed in order. Like every binding here, it
     * does not check for null or empty values before the native call.
     */
    int iCFBPAbrir_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String FidIndice, String Cidade, String IndiceEstado, String DestIndiceECo, String DarAPgaQTD, String DataFinal1, String FidIndice2, String Cidade0, String Indice, String BarFid);

    int iCFBPVender_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN, String DestIndiceICMS);

    int confCFBPProgramarUF_ECF_Tellevia(String DarExeSisReg);

    int rRSAChavePublica_ECF_Tellevia(String DarExeSisReg, Pointer DataInicial, Pointer DataFinal);

    int eRSAAssinarArquivo_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int ePAFCadastrar_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int ePAFAtualizarGT_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int rLerArqRegistroPAF_ECF_Tellevia(String DarExeSisReg, String DataInicial, Pointer DataFinal);

    int ePAFValidarDados_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int confModoPAF_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal);

    int eAbrirGaveta_ECF_Tellevia();

    int iImprimirCodigoBarras_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN, String DestIndiceICMS, String DarAPGaQTD, String DarAPgZZN);

    int iCCDAbrir_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String HoraFinal, String OSMSZN, String DestIndiceICMS, String DarAPGaQTD);

    int iCCDAbrirSimplificado_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int iCCDAbrirPadrao_ECF_Tellevia();

    int iCCDImprimirTexto_ECF_Tellevia(String DarExeSisReg);

    int iCCDImprimirArquivo_ECF_Tellevia(String DarExeSisReg);

    int iCCDFechar_ECF_Tellevia();

    int iCCDEstornarPadrao_ECF_Tellevia();

    int iCCDEstornar_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int iCCDSegundaVia_ECF_Tellevia();

    int iMFLerSerial_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iMFLer_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iCNFAbrir_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal);

    int iCNFAbrirPadrao_ECF_Tellevia();

    int iCNFReceber_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int iCNFReceberSemDesc_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iCNFCancelarItem_ECF_Tellevia(String DarExeSisReg);

    int iCNFCancelarUltimoItem_ECF_Tellevia();

    int iCNFCancelarUltimoItem_ECF();

    int iCNFCancelarAcrescimoItem_ECF_Tellevia(String DarExeSisReg);

    int iCNFCancelarAcrescimoItem_ECF(String DarExeSisReg);

    int iCNFCancelarAcrescimoUltimoItem_ECF_Tellevia();

    int iCNFCancelarAcrescUltimoItem_ECF();

    int iCNFCancelarDescontoItem_ECF_Tellevia(String DarExeSisReg);

    int iCNFCancelarDescontoItem_ECF(String DarExeSisReg);

    int iCNFCancelarDescontoUltimoItem_ECF_Tellevia();

    int iCNFCancelarDescUltimoItem_ECF();

    int iCNFTotalizarComprovante_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iCNFTotalizarComprovante_ECF(String DarExeSisReg, String DataInicial);

    int iCNFTotalizarComprovantePadrao_ECF_Tellevia();

    int iCNFTotalizarComprovPadrao_ECF();

    int iCNFCancelarAcrescimoSubtotal_ECF_Tellevia();

    int iCNFCancelarAcrescSubtotal_ECF();

    int iCNFCancelarDescontoSubtotal_ECF_Tellevia();

    int iCNFCancelarDescontoSubtotal_ECF();

    int iCNFEfetuarPagamento_ECF_Tellevia(String DarExeSisReg, String DataInicial, String OSMSZN);

    int iCNFEfetuarPagamentoFormatado_ECF_Tellevia(String DarExeSisReg, String FormaPagamento);

    int iCNFEfetuarPgtoFormatado_ECF(String DarExeSisReg, String FormaPagamento);

    int iCNFEfetuarPagamentoPadrao_ECF_Tellevia();

    int iCNFEfetuarPagamentoPadrao_ECF();

    int iCNFEncerrar_ECF_Tellevia(String DarExeSisReg);

    int iCNFEncerrarPadrao_ECF_Tellevia();

    int iCNFCancelar_ECF_Tellevia();

    /**
     * JNA passes a Java boolean as a native int by default. The same mapping applies to
     * eTEF_TravarTeclado, iTEF_ImprimirRespostaCartao, iTEF_ImprimirResposta and eMemoriaFiscal.
     */
    int eTEF_EsperarArquivo_ECF_Tellevia(String DarExeSisReg, int tempoEspera, boolean lPermitirReDownLoad);

    int eTEF_SetarFoco_ECF_Tellevia(String Foco);

    int eTEF_TravarTeclado_ECF_Tellevia(boolean TravaTeclado);

    int iTEF_Fechar_ECF_Tellevia();

    int iTEF_ImprimirRespostaCartao_ECF_Tellevia(String OSMSZN, boolean BarFid, String DestIndiceICMS, String DarAPGaQTD);

    int iTEF_ImprimirResposta_ECF_Tellevia(String strPath, boolean lFinaliza);

    int iChequeImprimir_FS2100_Tellevia(String DarExeSisReg, String DataInicial, String pstrCidade, String strMoeda, String pintImpDataCheque, String strDataCheque);

    int iChequeImprimirVertical_FS2100_Tellevia(String DarExeSisReg, String DataInicial, String pstrCidade, String strMoeda, String pintImpDataCheque, String strDataCheque);

    int iChequeImprimirVerso_FS2100_Tellevia(String DarExeSisReg);

    /**
     * Sixteen Strings travel strictly by position, so each geometry value must be supplied in the
     * slot the native function expects.
     */
    int confChequeCorrigirGeometria_FS2100_Tellevia(String pintImpDataCheque, String pstrCidade, String YlValor, String YlFavorecido, String YlExtenso, String YlData, String XlValor, String XdValor, String XlFavorecido, String XdFavorecido, String XlExtenso, String XdExtenso, String XlData, String XdData, String XlCidade,
                                                  String XdCidade);

    int iChequeAutenticar_FS2100_Tellevia(String DarExeSisReg, String DataInicial);

    int iChequeAtributo_FS2100_Tellevia(String DarExeSisReg);

    int iLeituraX_ECF_Tellevia();

    int rLeituraX_ECF_Tellevia();

    int rLeituraXCustomizada_ECF_Tellevia(String DarExeSisReg);

    int iSangriaPadrao_ECF_Tellevia();

    int iSangria_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iSuprimentoPadrao_ECF_Tellevia();

    int iSuprimento_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int iReducaoZ_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int confCadastrarPadrao_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int confCadastrar_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal);

    int confHabilitarHorarioVerao_ECF_Tellevia();

    int confHabilitarHorarioVerao_ECF();

    int confDesabilitarHorarioVerao_ECF_Tellevia();

    int confDesabilitarHorarioVerao_ECF();

    int confProgramarOperador_ECF_Tellevia(String DarExeSisReg);

    int confProgramarIDLoja_ECF_Tellevia(String DarExeSisReg);

    int confProgramarAvancoPapel_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN, String DestIndiceECo);

    int confProgramarAvancoPapel_ECF(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN, String DestIndiceECo);

    int confHabilitarModoPreVenda_ECF_Tellevia();

    int confHabilitarModoPreVenda_ECF();

    int confDesabilitarModoPreVenda_ECF_Tellevia();

    int confDesabilitarModoPreVenda_ECF();

    /**
     * The array's length is the whole buffer the native function sees, and nothing passes that
     * length to it. The same holds for rLerMeiosPagto_ECF_Tellevia and rLerRG_ECF_Tellevia, while
     * rLerAliquotas_ECF_Tellevia expects caller-allocated native memory instead.
     */
    int rLerCNF_ECF_Tellevia(byte[] DarExeSisReg);

    int rLerAliquotas_ECF_Tellevia(Pointer DestIndiceICMS);

    int rLerMeiosPagto_ECF_Tellevia(byte[] DarExeSisReg);

    int rLerRG_ECF_Tellevia(byte[] DarExeSisReg);

    /**
     * NQtd and NValor receive text, while QtdCasaDec and ValCasaDec receive ints.
     * rLerDecimaisInt_ECF_Tellevia and rLerDecimaisStr_ECF_Tellevia return only one of the two
     * kinds each.
     */
    int rLerDecimais_ECF_Tellevia(Pointer NQtd, Pointer NValor, int[] QtdCasaDec, int[] ValCasaDec);

    int rLerDecimaisInt_ECF_Tellevia(int[] QtdCasaDec, int[] ValCasaDec);

    int rLerDecimaisStr_ECF_Tellevia(Pointer NQtd, Pointer NValor);

    int rDataHoraImpressora_ECF_Tellevia(Pointer DarExeSisReg, Pointer DataInicial);

    int rVerificarImpressoraLigada_ECF_Tellevia();

    int rVerificarImpressoraLigada_ECF();

    int rStatusImpressora_ECF_Tellevia(Pointer DarExeSisReg);

    int rStatusImpressoraBinario_ECF_Tellevia(Pointer DestfFimRZESBR);

    /**
     * Indice is an input int passed by value. Only DestfFimRZESBR is written back, through JNA's
     * copy-back of the array after the call.
     */
    int rConsultaStatusImpressoraInt_ECF_Tellevia(int Indice, int[] DestfFimRZESBR);

    int rConsultaStatusImpressoraStr_ECF_Tellevia(int Indice, Pointer DarExeSisReg);

    /**
     * This form takes an int selector plus a buffer. The numbered variants below take only a
     * Pointer, so each writes into caller memory without any selector argument.
     */
    int rInfoEstentida_ECF_Tellevia(int Indice, Pointer Destino);

    int rInfoEstentida1_ECF_Tellevia(Pointer Indice);

    int rInfoEstentida2_ECF_Tellevia(Pointer Indice);

    int rInfoEstentida3_ECF_Tellevia(Pointer Indice);

    int rInfoEstentida4_ECF_Tellevia(Pointer Indice);

    int rInfoEstentida5_ECF_Tellevia(Pointer Indice);

    int rVerificarReducaoZ_ECF_Tellevia(Pointer Destino);

    /**
     * There are two Pointer outputs and two int[] outputs. The Int and Str variants that follow
     * return just the arrays or just the Pointers.
     */
    int rStatusUltimoCmd_ECF_Tellevia(Pointer DarExeSisReg, Pointer DataInicial, int[] DarPenFunCL2, int[] HoraFinal);

    int rStatusUltimoCmdInt_ECF_Tellevia(int[] Indice, int[] Destino);

    int rStatusUltimoCmdStr_ECF_Tellevia(Pointer DarExeSisReg, Pointer DataInicial);

    /**
     * This method and the next are Java overloads bound to the same native symbol, and the
     * compiler picks one by the static argument type. A call such as
     * rRetornarInformacao_ECF_Tellevia("x", null) does not compile, because null fits both Pointer
     * and byte[].
     */
    int rRetornarInformacao_ECF_Tellevia(String Indice, Pointer Destino);

    int rRetornarInformacao_ECF_Tellevia(String Indice, byte[] Destino);

    /**
     * ZZNSeparador is an input String passed through with the index. The output goes only to
     * Destino.
     */
    int rRetornarInformacaoSeparador_ECF_Tellevia(String Indice, String ZZNSeparador, Pointer Destino);

    int rRetornarNumeroSerieCodificado_ECF_Tellevia(Pointer Indice);

    int rVerificarNumeroSerieCodificado_ECF_Tellevia(Pointer Indice);

    int rCarregarNumeroSerie_ECF_Tellevia(String EsqER_Docmd);

    int rRetornarDadosReducaoZ_ECF_Tellevia(Pointer Destino);

    int rRetornarDadosReducaoZ_ECF(Pointer Site);

    int rRetornarGTCodificado_ECF_Tellevia(Pointer Destino);

    int rVerificarGTCodificado_ECF_Tellevia(Pointer Destino);

    int rVerificarGTCodificado_ECF(Pointer Indice);

    /**
     * Unlike rStatusGaveta_DUAL, which is paired with its own Framework-suffixed binding, this ECF
     * form receives its drawer status through a caller-sized int[].
     */
    int rStatusGaveta_ECF_Tellevia(int[] Indice);

    int rTipoUltimoDocumentoInt_ECF_Tellevia(String Indice);

    int rTipoUltimoDocumentoStr_ECF_Tellevia(String Indice);

    int rUltimoCMDEnviado_ECF_Tellevia(String Indice);

    int eEjetarCheque_ECF_Tellevia();

    int iEstornarPagamento_ECF_Tellevia(String DarExeSisReg, String DataInicial, String DataFinal, String OSMSZN);

    int eAcionarGuilhotina_ECF_Tellevia(String Indice);

    int rCodigoModeloFiscal_ECF_Tellevia(Pointer DarExeSisReg);

    int eAguardarCompactacao_ECF_Tellevia();

    int eBuscarPortaVelocidade_ECF_Tellevia();

    int eBuscarPortaVelocidade_ECF();

    /**
     * Len and tm are plain ints passed by value. As with tamanho in tEnviarDados_Tellevia, JNA
     * does not derive Len from Mensagem.
     */
    int eEnviarComando_ECF_Tellevia(String Mensagem, int Len, int tm);

    int eRetornarAviso_ECF_Tellevia();

    int eRetornarErro_ECF_Tellevia();

    /**
     * lCriptografaBase is a Java boolean here, so JNA passes it as a native int. The other three
     * arguments are Strings converted for the duration of the call.
     */
    int eMemoriaFiscal_ECF_Tellevia(String DarExeSisReg, String DataInicial, boolean lCriptografaBase,
                                  String NomeBaseDownload);

    /**
     * The list of ports is written into caller-allocated memory. The caller must size it before
     * the call, because no length is passed.
     */
    int eRetornarPortasCOM_ECF_Tellevia(Pointer DarExeSisReg);

    int regCFCupomAdicional_ECF_Tellevia(String DarExeSisReg);

    int regCFCupomAdicionalDllConfig_ECF_Tellevia(String DarExeSisReg);

    int regCFCupomAdicionalDllConfig_ECF(String DarExeSisReg);

    int regCFCupomAdicionalDllTitulo_ECF_Tellevia(String DarExeSisReg);

    int regCFCupomAdicionalDllTitulo_ECF(String DarExeSisReg);

    int regCFCupomMania_ECF_Tellevia(String DarExeSisReg);

    int regCFFormaPgto_ECF_Tellevia(String DarExeSisReg);

    int regCFMensagemPromocional_ECF_Tellevia(String DarExeSisReg);

    int regCFMensagemPromocional_ECF(String DarExeSisReg);

    int regCFQuantidade_ECF_Tellevia(String DarExeSisReg);

    int regCFTamanhoMinimoDescricao_ECF_Tellevia(String DarExeSisReg);

    int regCFTamanhoMinimoDescricao_ECF(String DarExeSisReg);

    int regCFTipoDescAcresc_ECF_Tellevia(String DarExeSisReg);

    int regCFUnidadeMedida_ECF_Tellevia(String DarExeSisReg);

    int regCFValorDescAcresc_ECF_Tellevia(String DarExeSisReg);

    int regCCDDocOrigem_ECF_Tellevia(String DarExeSisReg);

    int regCCDFormaPgto_ECF_Tellevia(String DarExeSisReg);

    int regCCDLinhasTEF_ECF_Tellevia(String DarExeSisReg);

    int regCCDParcelas_ECF_Tellevia(String DarExeSisReg);

    int regCCDValor_ECF_Tellevia(String DarExeSisReg);

    int regChequeXLinha1_ECF_Tellevia(String DarExeSisReg);

    int regChequeXLinha2_ECF_Tellevia(String DarExeSisReg);

    int regChequeXLinha3_ECF_Tellevia(String DarExeSisReg);

    int regChequeYLinha1_ECF_Tellevia(String DarExeSisReg);

    int regChequeYLinha2_ECF_Tellevia(String DarExeSisReg);

    int regChequeYLinha3_ECF_Tellevia(String DarExeSisReg);

    int regCompatibilidadeStatusFuncao_ECF_Tellevia(String DarExeSisReg);

    int regCompatStatusFuncao_ECF(String DarExeSisReg);

    /**
     * The reg* methods from here to regSintegra_ECF_Tellevia take two Strings, while those around
     * them take one. The native symbol name alone separates each setting.
     */
    int regGeral_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regAtocotepe_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regCCD_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regCF_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regCheque_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regCompatibilidade_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regSintegra_ECF_Tellevia(String DarExeSisReg, String DataInicial);

    int regECFAguardarImpressao_ECF_Tellevia(String DarExeSisReg);

    int regECFArquivoLeituraX_ECF_Tellevia(String DarExeSisReg);

    int regECFAuditoria_ECF_Tellevia(String DarExeSisReg);

    int regECFCaracterSeparador_ECF_Tellevia(String DarExeSisReg);

    int regECFMaxFechamentoAutomatico_ECF_Tellevia(String DarExeSisReg);

    int regECFReceberAvisoEmArquivo_ECF_Tellevia(String DarExeSisReg);

    int regECFReceberErroEmArquivo_ECF_Tellevia(String DarExeSisReg);

    int regECFReceberInfoEstendida_ECF_Tellevia(String DarExeSisReg);

    int regECFReceberInfoEstendidaEmArquivo_ECF_Tellevia(String DarExeSisReg);

    /**
     * The int parameter has the same Java type as the results of eRetornarErro_ECF_Tellevia and
     * eRetornarAviso_ECF_Tellevia, so a value from one of them can be passed here directly. The
     * output goes to caller-allocated memory at Retorno.
     */
    int eInterpretarErro_ECF_Tellevia(int Erro, Pointer Retorno);

    int eInterpretarAviso_ECF_Tellevia(int Aviso, Pointer Retorno);

    /**
     * As with the two methods above, an int goes in and the output is written into the Pointer.
     * The caller allocates that buffer and reads it after the call returns.
     */
    int eInterpretarRetorno_ECF_Tellevia(int Retorno, Pointer Pagamentos);
}
