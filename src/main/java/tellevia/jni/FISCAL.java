/*
 * Exposes the library as public static methods, and each one forwards its arguments to the
 * FISCALJNI method of the same name and returns that int without change. The class has no fields,
 * so it keeps no state between calls, checks no call order, validates nothing and catches nothing.
 * Arguments keep their order. Most pass through as they are, but four FIR_ methods first turn
 * their SWIGTYPE_p_short or SWIGTYPE_p_int wrappers into what getCPtr returns. A caller can get
 * data back only through the int or through a byte[], short[] or int[] it supplies, because
 * FISCALJNI receives that same array object. Operations with the same name under different
 * prefixes often take different parameter types, so check the signature before switching prefix.
 */
package tellevia.jni;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and callers use FISCAL.method(...) directly; an instance would have nothing to hold.
 */
public class FISCAL {
  /**
   * Besides the int, the byte[] is the only channel back. FISCALJNI receives the same array
   * object, so whatever it writes there is what the caller reads afterwards. The caller chooses
   * the array size, since nothing is allocated or checked here.
   */
  public static int Tellevia_FI_RetornaErroExtendido(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaErroExtendido(dados);
  }

  /**
   * The operator number travels as a String, so no numeric parsing or range check happens here; an
   * empty or null String reaches FISCALJNI exactly as given.
   */
  public static int Tellevia_FI_ProgramaOperador(String numeroOperador) {
    return FISCALJNI.Tellevia_FI_ProgramaOperador(numeroOperador);
  }

  /**
   * All payment forms arrive in one String; splitting it or handling separators is not done here,
   * since the method only hands the reference on.
   */
  public static int Tellevia_FI_ProgramaFormasPagamento(String formasPagamento) {
    return FISCALJNI.Tellevia_FI_ProgramaFormasPagamento(formasPagamento);
  }

  /**
   * tipo is a plain int forwarded without a range check. FI2000_ProgramaAliquota and
   * FIR_ProgramaAliquota have the same (String, int) shape, so a call can move among the three
   * without reordering.
   */
  public static int Tellevia_FI_ProgramaAliquota(String aliquota, int tipo) {
    return FISCALJNI.Tellevia_FI_ProgramaAliquota(aliquota, tipo);
  }

  /**
   * Takes no arguments, so the int is the only feedback; ConfiguraHorarioVerao below is the form
   * that carries explicit values.
   */
  public static int Tellevia_FI_ProgramaHorarioVerao() {
    return FISCALJNI.Tellevia_FI_ProgramaHorarioVerao();
  }

  public static int Tellevia_FI_AlteraSimboloMoeda(String simbolo) {
    return FISCALJNI.Tellevia_FI_AlteraSimboloMoeda(simbolo);
  }

  /**
   * The order is horaInicio, minutoInicio, horaFim. All three are Strings, so swapping two still
   * compiles, and FISCALJNI gets them in whatever order the caller wrote.
   */
  public static int Tellevia_FI_ConfiguraHorarioVerao(String horaInicio, String minutoInicio, String horaFim) {
    return FISCALJNI.Tellevia_FI_ConfiguraHorarioVerao(horaInicio, minutoInicio, horaFim);
  }

  /**
   * Data comes back only through the byte[] and the int. FI2000_ClicheProprietarioEx has this same
   * single-byte[] shape, while FI2000_ClicheProprietarioGenerica takes two arrays.
   */
  public static int Tellevia_FI_ClicheProprietarioEx(byte[] dados) {
    return FISCALJNI.Tellevia_FI_ClicheProprietarioEx(dados);
  }

  /**
   * indice comes first as an int and nome second as a String, the same shape as NomeiaDepartamento
   * and FIR_NomeiaTotalizadorNaoSujeitoIcms. Negative or large indices are not filtered here.
   */
  public static int Tellevia_FI_NomeiaTotalizadorNaoSujeitoIcms(int indice, String nome) {
    return FISCALJNI.Tellevia_FI_NomeiaTotalizadorNaoSujeitoIcms(indice, nome);
  }

  /**
   * ProgramaArredondamento and ProgramaTruncamento are both argument-free forwards. This class
   * records nothing about which one was called last.
   */
  public static int Tellevia_FI_ProgramaArredondamento() {
    return FISCALJNI.Tellevia_FI_ProgramaArredondamento();
  }

  public static int Tellevia_FI_ProgramaTruncamento() {
    return FISCALJNI.Tellevia_FI_ProgramaTruncamento();
  }

  /**
   * linhas reaches FISCALJNI unchanged; zero or a negative count is not rejected in this method.
   */
  public static int Tellevia_FI_LinhasEntreCupons(int linhas) {
    return FISCALJNI.Tellevia_FI_LinhasEntreCupons(linhas);
  }

  public static int Tellevia_FI_EspacoEntreLinhas(int espaco) {
    return FISCALJNI.Tellevia_FI_EspacoEntreLinhas(espaco);
  }

  /**
   * FIMFD_EmitirCupomAdicional and FIR_EmitirCupomAdicional are separate argument-free forwards to
   * their own FISCALJNI entries, so picking the wrong prefix calls a different method rather than
   * failing to compile.
   */
  public static int Tellevia_FI_EmitirCupomAdicional() {
    return FISCALJNI.Tellevia_FI_EmitirCupomAdicional();
  }

  /**
   * cpfcnpj is a String, so any punctuation the caller includes is sent untouched.
   * FI2000_AbreCupom and FIR_AbreCupom also take one String, while FIR_AbreCupomBalcao takes none.
   */
  public static int Tellevia_FI_AbreCupom(String cpfcnpj) {
    return FISCALJNI.Tellevia_FI_AbreCupom(cpfcnpj);
  }

  /**
   * casasDecimais is a short, so a caller holding an int must cast, and Java narrowing keeps only
   * the low 16 bits: (short) 70000 becomes 4464 because 70000 - 65536 = 4464. The other eight
   * parameters are Strings, so quantities and prices arrive as text with no parsing here.
   */
  public static int Tellevia_FI_VendeItem(String codigo, String descricao, String aliquota, String tipoQuantidade, String quantidade, short casasDecimais, String valorUnitario, String tipoDesconto, String valorDesconto) {
    return FISCALJNI.Tellevia_FI_VendeItem(codigo, descricao, aliquota, tipoQuantidade, quantidade, casasDecimais, valorUnitario, tipoDesconto, valorDesconto);
  }

  /**
   * Unlike Tellevia_FI_VendeItem there is no casasDecimais argument here, and departamento is last.
   * Check positions carefully when switching between the two.
   */
  public static int Tellevia_FI_VendeItemDepartamento(String codigo, String descricao, String aliquota, String tipoQuantidade, String quantidade, String valorUnitario, String tipoDesconto, String valorDesconto, String departamento) {
    // All nine are Strings, so the compiler accepts any order. FI2000_VendeItemDepartamento has
    // the same nine-String shape.
    return FISCALJNI.Tellevia_FI_VendeItemDepartamento(codigo, descricao, aliquota, tipoQuantidade, quantidade, valorUnitario, tipoDesconto, valorDesconto, departamento);
  }

  /**
   * Output goes into the caller's byte[]. FI2000_LerAliquotasComIndice has the identical
   * signature, while FIR_RetornoAliquotas takes a String instead.
   */
  public static int Tellevia_FI_LerAliquotasComIndice(byte[] dados) {
    return FISCALJNI.Tellevia_FI_LerAliquotasComIndice(dados);
  }

  /**
   * FIR_VerificaTotalizadoresNaoFiscais takes a String where this one takes a byte[], so code for
   * one cannot be reused for the other without changing the argument.
   */
  public static int Tellevia_FI_VerificaTotalizadoresNaoFiscaisEx(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaTotalizadoresNaoFiscaisEx(dados);
  }

  /**
   * Takes no argument, so it cannot name an item; CancelaItemGenerico below takes the item number
   * as a String.
   */
  public static int Tellevia_FI_CancelaItemAnterior() {
    return FISCALJNI.Tellevia_FI_CancelaItemAnterior();
  }

  /**
   * numeroItem is text, not an int: "3" and "003" are passed as different Strings, and no
   * normalisation happens in this method.
   */
  public static int Tellevia_FI_CancelaItemGenerico(String numeroItem) {
    return FISCALJNI.Tellevia_FI_CancelaItemGenerico(numeroItem);
  }

  /**
   * IniciaFechamentoCupom, EfetuaFormaPagamento and TerminaFechamentoCupom are three separate
   * forwards. No flag here ties them together, so calling them out of order is not caught in this
   * class.
   */
  public static int Tellevia_FI_IniciaFechamentoCupom(String tipoAcrescimo, String tipoValorAcrescimo, String valorAcrescimo) {
    return FISCALJNI.Tellevia_FI_IniciaFechamentoCupom(tipoAcrescimo, tipoValorAcrescimo, valorAcrescimo);
  }

  /**
   * The amount is a String, so the decimal separator and precision are whatever the caller
   * formats; nothing is parsed or rounded here.
   */
  public static int Tellevia_FI_EfetuaFormaPagamento(String formaPagamento, String valorPagamento) {
    return FISCALJNI.Tellevia_FI_EfetuaFormaPagamento(formaPagamento, valorPagamento);
  }

  /**
   * Adds descricaoFormaPagto as a third String after the same two leading parameters as
   * EfetuaFormaPagamento, so an existing call can be extended by appending one argument.
   */
  public static int Tellevia_FI_EfetuaFormaPagamentoDescricaoForma(String formaPagamento, String valorPagamento, String descricaoFormaPagto) {
    return FISCALJNI.Tellevia_FI_EfetuaFormaPagamentoDescricaoForma(formaPagamento, valorPagamento, descricaoFormaPagto);
  }

  /**
   * mensagemPromocional is the only input. FIR_TerminaFechamentoCupomID and
   * FIMFD_TerminaFechamentoCupomCodigoBarras are wider forms that take four and six Strings.
   */
  public static int Tellevia_FI_TerminaFechamentoCupom(String mensagemPromocional) {
    return FISCALJNI.Tellevia_FI_TerminaFechamentoCupom(mensagemPromocional);
  }

  /**
   * Order here is tipoAcrescimo, valorAcrescimo, tipoValorAcrescimo, which differs from
   * Tellevia_FI_IniciaFechamentoCupom. Passing the same three variables positionally to both methods
   * swaps two of them.
   */
  public static int Tellevia_FI_FechaCupom(String mensagemPromocional, String formaPagamento, String valorPagamento, String tipoAcrescimo, String valorAcrescimo, String tipoValorAcrescimo) {
    // Message, payment and adjustment values travel together as six Strings, so none of them is
    // type-checked against the others.
    return FISCALJNI.Tellevia_FI_FechaCupom(mensagemPromocional, formaPagamento, valorPagamento, tipoAcrescimo, valorAcrescimo, tipoValorAcrescimo);
  }

  public static int Tellevia_FI_FechaCupomResumido(String formaPagamento, String mensagem) {
    // Two Strings, payment form then message. FI2000_FechaCupomResumido and
    // FIR_FechaCupomRestauranteResumido also take two Strings.
    return FISCALJNI.Tellevia_FI_FechaCupomResumido(formaPagamento, mensagem);
  }

  /**
   * Argument-free. FI2000_CancelaCupom and FIR_CancelaCupom share this empty signature, so only
   * the prefix decides which FISCALJNI method runs.
   */
  public static int Tellevia_FI_CancelaCupom() {
    return FISCALJNI.Tellevia_FI_CancelaCupom();
  }

  /**
   * descricao is passed on as given; no length limit is checked here.
   */
  public static int Tellevia_FI_AumentaDescricaoItem(String descricao) {
    return FISCALJNI.Tellevia_FI_AumentaDescricaoItem(descricao);
  }

  public static int Tellevia_FI_UsaUnidadeMedida(String unidade) {
    return FISCALJNI.Tellevia_FI_UsaUnidadeMedida(unidade);
  }

  /**
   * Three Strings: source form, destination form, amount. FI2000_EstornoFormasPagamento also takes
   * three Strings, while FIR_EstornoFormasPagamento takes none.
   */
  public static int Tellevia_FI_EstornoFormasPagamento(String formaOrigem, String formaDestino, String valor) {
    return FISCALJNI.Tellevia_FI_EstornoFormasPagamento(formaOrigem, formaDestino, valor);
  }

  /**
   * data and hora are plain Strings with no date parsing or validation here;
   * ReducaoZAjustaDataHora further down has the same two-String shape.
   */
  public static int Tellevia_FI_ReducaoZ(String data, String hora) {
    return FISCALJNI.Tellevia_FI_ReducaoZ(data, hora);
  }

  /**
   * Argument-free; FIR_LeituraX is a separate forward with the same signature.
   */
  public static int Tellevia_FI_LeituraX() {
    return FISCALJNI.Tellevia_FI_LeituraX();
  }

  /**
   * The four LeituraMemoriaFiscal methods all take two Strings, so choosing the Data one while
   * passing reduction numbers still compiles; only the method name tells them apart.
   */
  public static int Tellevia_FI_LeituraMemoriaFiscalData(String dataInicial, String dataFinal) {
    return FISCALJNI.Tellevia_FI_LeituraMemoriaFiscalData(dataInicial, dataFinal);
  }

  public static int Tellevia_FI_LeituraMemoriaFiscalReducao(String reducaoInicial, String reducaoFinal) {
    return FISCALJNI.Tellevia_FI_LeituraMemoriaFiscalReducao(reducaoInicial, reducaoFinal);
  }

  public static int Tellevia_FI_LeituraMemoriaFiscalSerialData(String dataInicial, String dataFinal) {
    return FISCALJNI.Tellevia_FI_LeituraMemoriaFiscalSerialData(dataInicial, dataFinal);
  }

  public static int Tellevia_FI_LeituraMemoriaFiscalSerialReducao(String reducaoInicial, String reducaoFinal) {
    return FISCALJNI.Tellevia_FI_LeituraMemoriaFiscalSerialReducao(reducaoInicial, reducaoFinal);
  }

  /**
   * texto goes through as a single String; this class does not split it into lines or add
   * terminators.
   */
  public static int Tellevia_FI_RelatorioGerencial(String texto) {
    return FISCALJNI.Tellevia_FI_RelatorioGerencial(texto);
  }

  /**
   * Takes nothing, and no state here records whether AbreRelatorioGerencial or RelatorioGerencial
   * ran first.
   */
  public static int Tellevia_FI_FechaRelatorioGerencial() {
    return FISCALJNI.Tellevia_FI_FechaRelatorioGerencial();
  }

  /**
   * indice is a String here, unlike the int index of NomeiaTotalizadorNaoSujeitoIcms. Moving a
   * number between the two conventions needs a conversion such as Integer.toString(2), which gives
   * "2".
   */
  public static int Tellevia_FI_RecebimentoNaoFiscal(String indice, String totalEfetuado, String formaPagamento) {
    return FISCALJNI.Tellevia_FI_RecebimentoNaoFiscal(indice, totalEfetuado, formaPagamento);
  }

  /**
   * numCupom is a String, so any leading zeros the caller includes are kept as sent.
   */
  public static int Tellevia_FI_AbreComprovanteNaoFiscalVinculado(String formaPagamento, String valor, String numCupom) {
    return FISCALJNI.Tellevia_FI_AbreComprovanteNaoFiscalVinculado(formaPagamento, valor, numCupom);
  }

  public static int Tellevia_FI_AbreRelatorioGerencial() {
    return FISCALJNI.Tellevia_FI_AbreRelatorioGerencial();
  }

  public static int Tellevia_FI_EnviarTextoCNF(String texto) {
    return FISCALJNI.Tellevia_FI_EnviarTextoCNF(texto);
  }

  /**
   * Argument-free; the answer can only come back as the int.
   */
  public static int Tellevia_FI_VerificaDocAutenticacao() {
    return FISCALJNI.Tellevia_FI_VerificaDocAutenticacao();
  }

  /**
   * AutenticacaoStr forwards texto, while Autenticacao below takes no argument at all.
   */
  public static int Tellevia_FI_AutenticacaoStr(String texto) {
    return FISCALJNI.Tellevia_FI_AutenticacaoStr(texto);
  }

  /**
   * Takes tipoDesconto but no valorDesconto, and no casasDecimais, unlike Tellevia_FI_VendeItem.
   */
  public static int Tellevia_FI_VendeItemTresDecimais(String codigo, String descricao, String aliquota, String tipoQuantidade, String quantidade, String valorUnitario, String tipoDesconto) {
    // It has seven Strings and no short, so a call written for VendeItem fails to compile if
    // pasted here, because the argument count and types differ.
    return FISCALJNI.Tellevia_FI_VendeItemTresDecimais(codigo, descricao, aliquota, tipoQuantidade, quantidade, valorUnitario, tipoDesconto);
  }

  public static int Tellevia_FI_UsaComprovanteNaoFiscalVinculado(String texto) {
    // FIR_UsaComprovanteNaoFiscalVinculado has the same one-String shape; the prefix selects the
    // FISCALJNI entry.
    return FISCALJNI.Tellevia_FI_UsaComprovanteNaoFiscalVinculado(texto);
  }

  public static int Tellevia_FI_FechaComprovanteNaoFiscalVinculado() {
    return FISCALJNI.Tellevia_FI_FechaComprovanteNaoFiscalVinculado();
  }

  /**
   * valor is the only argument. Suprimento below adds a payment form as a second String.
   */
  public static int Tellevia_FI_Sangria(String valor) {
    return FISCALJNI.Tellevia_FI_Sangria(valor);
  }

  public static int Tellevia_FI_Suprimento(String valor, String formaPagamento) {
    return FISCALJNI.Tellevia_FI_Suprimento(valor, formaPagamento);
  }

  public static int Tellevia_FI_Autenticacao() {
    return FISCALJNI.Tellevia_FI_Autenticacao();
  }

  /**
   * Argument-free; FIR_AcionaGaveta is a forward with the same shape under the other prefix.
   */
  public static int Tellevia_FI_AcionaGaveta() {
    return FISCALJNI.Tellevia_FI_AcionaGaveta();
  }

  /**
   * Uses short[]. Tellevia_FI_VerificaEstadoGavetaStr below takes byte[] for the same query.
   */
  public static int Tellevia_FI_VerificaEstadoGaveta(short[] retorno) {
    // A zero-length or null short[] is passed through as it is; no bounds are checked before the
    // call.
    return FISCALJNI.Tellevia_FI_VerificaEstadoGaveta(retorno);
  }

  public static int Tellevia_FI_VerificaEstadoGavetaStr(byte[] retorno) {
    // This form returns through a byte[] instead; nothing here converts between the short[] and
    // byte[] forms.
    return FISCALJNI.Tellevia_FI_VerificaEstadoGavetaStr(retorno);
  }

  /**
   * The three arrays are short[]. Tellevia_FI_RetornoImpressora uses int[] for parameters with the
   * same names, so arrays are not interchangeable between the two.
   */
  public static int Tellevia_FI_VerificaEstadoImpressora(short[] ACK, short[] ST1, short[] ST2) {
    // No array is allocated here, and a null argument goes through unchecked.
    return FISCALJNI.Tellevia_FI_VerificaEstadoImpressora(ACK, ST1, ST2);
  }

  public static int Tellevia_FI_RetornoAliquotas(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornoAliquotas(dados);
  }

  public static int Tellevia_FI_VerificaTotalizadoresParciais(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaTotalizadoresParciais(dados);
  }

  /**
   * Fills a caller-supplied byte[]. FI2000_SubTotal has the same signature, while FIR_SubTotal
   * takes a String.
   */
  public static int Tellevia_FI_SubTotal(byte[] dados) {
    return FISCALJNI.Tellevia_FI_SubTotal(dados);
  }

  public static int Tellevia_FI_DadosUltimaReducao(byte[] dados) {
    return FISCALJNI.Tellevia_FI_DadosUltimaReducao(dados);
  }

  /**
   * NumeroSerie takes a byte[] here and in FI2000_, but a String in FIR_NumeroSerie, so code
   * shared across prefixes must handle both types.
   */
  public static int Tellevia_FI_NumeroSerie(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroSerie(dados);
  }

  public static int Tellevia_FI_VersaoFirmware(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VersaoFirmware(dados);
  }

  /**
   * Two output arrays in a fixed order, dados then dados2. Both are byte[], so swapping them
   * compiles.
   */
  public static int Tellevia_FI_CGC_IE(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FI_CGC_IE(dados, dados2);
  }

  public static int Tellevia_FI_GrandeTotal(byte[] dados) {
    return FISCALJNI.Tellevia_FI_GrandeTotal(dados);
  }

  public static int Tellevia_FI_VendaBruta(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VendaBruta(dados);
  }

  /**
   * Unlike its byte[] neighbours, FundoCaixa takes two Strings, value then mode, so it only sends
   * data and reports back through the int.
   */
  public static int Tellevia_FI_FundoCaixa(String fundoCaixa, String modo) {
    return FISCALJNI.Tellevia_FI_FundoCaixa(fundoCaixa, modo);
  }

  public static int Tellevia_FI_VendaBrutaAcumulada(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VendaBrutaAcumulada(dados);
  }

  public static int Tellevia_FI_Descontos(byte[] dados) {
    return FISCALJNI.Tellevia_FI_Descontos(dados);
  }

  public static int Tellevia_FI_Cancelamentos(byte[] dados) {
    return FISCALJNI.Tellevia_FI_Cancelamentos(dados);
  }

  /**
   * NumeroCupom uses a byte[], while NumeroOperacoesNaoFiscais just below takes a String despite
   * the similar name.
   */
  public static int Tellevia_FI_NumeroCupom(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroCupom(dados);
  }

  public static int Tellevia_FI_NumeroOperacoesNaoFiscais(String dados) {
    // A caller expecting a filled buffer gets none here, because the parameter is a String; the
    // int is the only result.
    return FISCALJNI.Tellevia_FI_NumeroOperacoesNaoFiscais(dados);
  }

  public static int Tellevia_FI_NumeroCuponsCancelados(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroCuponsCancelados(dados);
  }

  public static int Tellevia_FI_NumeroReducoes(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroReducoes(dados);
  }

  public static int Tellevia_FI_NumeroIntervencoes(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroIntervencoes(dados);
  }

  public static int Tellevia_FI_NumeroSubstituicoesProprietario(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroSubstituicoesProprietario(dados);
  }

  public static int Tellevia_FI_UltimoItemVendido(byte[] dados) {
    return FISCALJNI.Tellevia_FI_UltimoItemVendido(dados);
  }

  public static int Tellevia_FI_NumeroCaixa(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroCaixa(dados);
  }

  public static int Tellevia_FI_NumeroLoja(byte[] dados) {
    return FISCALJNI.Tellevia_FI_NumeroLoja(dados);
  }

  public static int Tellevia_FI_SimboloMoeda(byte[] dados) {
    return FISCALJNI.Tellevia_FI_SimboloMoeda(dados);
  }

  /**
   * Takes an int[], unlike the byte[] of most queries around it. FlagsFiscaisStr further down
   * offers a String form and FIR_FlagsFiscais a pointer wrapper.
   */
  public static int Tellevia_FI_FlagsFiscais(int[] dados) {
    return FISCALJNI.Tellevia_FI_FlagsFiscais(dados);
  }

  public static int Tellevia_FI_MinutosLigada(byte[] dados) {
    return FISCALJNI.Tellevia_FI_MinutosLigada(dados);
  }

  public static int Tellevia_FI_MinutosImprimindo(byte[] dados) {
    return FISCALJNI.Tellevia_FI_MinutosImprimindo(dados);
  }

  public static int Tellevia_FI_VerificaModoOperacao(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaModoOperacao(dados);
  }

  public static int Tellevia_FI_VerificaEpromConectada(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaEpromConectada(dados);
  }

  /**
   * Same String-versus-array difference as Tellevia_FI_NumeroOperacoesNaoFiscais. The caller's
   * String stays unchanged.
   */
  public static int Tellevia_FI_ValorDescontosUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_ValorDescontosUltimoCupom(dados);
  }

  public static int Tellevia_FI_ValorAcrescimosUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_ValorAcrescimosUltimoCupom(dados);
  }

  public static int Tellevia_FI_ValorCancelamentosUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_ValorCancelamentosUltimoCupom(dados);
  }

  public static int Tellevia_FI_ValorAliquotaUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_ValorAliquotaUltimoCupom(dados);
  }

  public static int Tellevia_FI_ValorPagamentosUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_ValorPagamentosUltimoCupom(dados);
  }

  /**
   * Tellevia_FI_FlagsFiscais takes int[], while this variant takes a String.
   */
  public static int Tellevia_FI_FlagsFiscaisStr(String dados) {
    return FISCALJNI.Tellevia_FI_FlagsFiscaisStr(dados);
  }

  /**
   * Takes a byte[], unlike the String-taking Valor...UltimoCupom methods just above, so helpers
   * written for those cannot be reused unchanged.
   */
  public static int Tellevia_FI_ValorPagoUltimoCupom(byte[] dados) {
    return FISCALJNI.Tellevia_FI_ValorPagoUltimoCupom(dados);
  }

  /**
   * Date and time are two separate byte[] arguments, data then hora; DataHoraReducao below uses
   * the same pair layout.
   */
  public static int Tellevia_FI_DataHoraImpressora(byte[] data, byte[] hora) {
    return FISCALJNI.Tellevia_FI_DataHoraImpressora(data, hora);
  }

  public static int Tellevia_FI_ContadoresTotalizadoresNaoFiscais(byte[] dados) {
    return FISCALJNI.Tellevia_FI_ContadoresTotalizadoresNaoFiscais(dados);
  }

  public static int Tellevia_FI_DataHoraReducao(byte[] data, byte[] hora) {
    return FISCALJNI.Tellevia_FI_DataHoraReducao(data, hora);
  }

  public static int Tellevia_FI_DataMovimento(byte[] dados) {
    return FISCALJNI.Tellevia_FI_DataMovimento(dados);
  }

  public static int Tellevia_FI_VerificaTruncamento(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaTruncamento(dados);
  }

  public static int Tellevia_FI_VerificaAliquotasIss(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaAliquotasIss(dados);
  }

  public static int Tellevia_FI_Acrescimos(byte[] dados) {
    return FISCALJNI.Tellevia_FI_Acrescimos(dados);
  }

  public static int Tellevia_FI_VerificaFormasPagamentoEx(byte[] dadosRetornados) {
    return FISCALJNI.Tellevia_FI_VerificaFormasPagamentoEx(dadosRetornados);
  }

  public static int Tellevia_FI_VerificaRecebimentoNaoFiscal(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaRecebimentoNaoFiscal(dados);
  }

  /**
   * Uses a short[] like VerificaEstadoGaveta, not a byte[].
   */
  public static int Tellevia_FI_VerificaTipoImpressora(short[] retorno) {
    return FISCALJNI.Tellevia_FI_VerificaTipoImpressora(retorno);
  }

  public static int Tellevia_FI_VerificaIndiceAliquotasIss(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaIndiceAliquotasIss(dados);
  }

  /**
   * formaPagamento is a byte[] here, whereas EfetuaFormaPagamento takes it as a String. Passing
   * text means encoding it to bytes first, and the charset is the caller's choice.
   */
  public static int Tellevia_FI_ValorFormaPagamento(byte[] dados, byte[] formaPagamento) {
    return FISCALJNI.Tellevia_FI_ValorFormaPagamento(dados, formaPagamento);
  }

  public static int Tellevia_FI_ValorTotalizadorNaoFiscal(byte[] dados, byte[] totalizadorNaoFiscal) {
    return FISCALJNI.Tellevia_FI_ValorTotalizadorNaoFiscal(dados, totalizadorNaoFiscal);
  }

  /**
   * AbrePortaSerial and FechaPortaSerial keep no open or closed flag in this class, so calling
   * FechaPortaSerial twice, or any method before AbrePortaSerial, is not stopped here.
   */
  public static int Tellevia_FI_AbrePortaSerial() {
    return FISCALJNI.Tellevia_FI_AbrePortaSerial();
  }

  public static int Tellevia_FI_FechaPortaSerial() {
    return FISCALJNI.Tellevia_FI_FechaPortaSerial();
  }

  public static int Tellevia_FI_VerificaImpressoraLigada() {
    return FISCALJNI.Tellevia_FI_VerificaImpressoraLigada();
  }

  /**
   * int[] here, short[] in Tellevia_FI_VerificaEstadoImpressora.
   */
  public static int Tellevia_FI_RetornoImpressora(int[] ACK, int[] ST1, int[] ST2) {
    // int[] slots hold the full 32-bit range, unlike the short[] slots of
    // VerificaEstadoImpressora.
    return FISCALJNI.Tellevia_FI_RetornoImpressora(ACK, ST1, ST2);
  }

  public static int Tellevia_FI_RetornoImpressoraStr(String retorno1, String retorno2, String retorno3) {
    // Takes three Strings, so unlike RetornoImpressora no argument can carry a result back from
    // Java's side.
    return FISCALJNI.Tellevia_FI_RetornoImpressoraStr(retorno1, retorno2, retorno3);
  }

  public static int Tellevia_FI_RetornarVersaoDLL(String versaoDLL) {
    // versaoDLL is a String, so nothing returns through it; only the int comes back.
    return FISCALJNI.Tellevia_FI_RetornarVersaoDLL(versaoDLL);
  }

  public static int Tellevia_FI_AberturaDoDia(String data, String ano) {
    // data then ano, both Strings; FechamentoDoDia below takes nothing.
    return FISCALJNI.Tellevia_FI_AberturaDoDia(data, ano);
  }

  public static int Tellevia_FI_FechamentoDoDia() {
    return FISCALJNI.Tellevia_FI_FechamentoDoDia();
  }

  public static int Tellevia_FI_ImprimeConfiguracoesImpressora() {
    return FISCALJNI.Tellevia_FI_ImprimeConfiguracoesImpressora();
  }

  /**
   * Argument-free, like FIR_VerificaModeloECF; anything it reports must come through the int.
   */
  public static int Tellevia_FI_VerificaModeloECF() {
    return FISCALJNI.Tellevia_FI_VerificaModeloECF();
  }

  /**
   * StatusCupomFiscal takes a byte[] here, in FIMFD_ and in FI2000_, but a String in
   * FIR_StatusCupomFiscal.
   */
  public static int Tellevia_FI_StatusCupomFiscal(byte[] dados) {
    return FISCALJNI.Tellevia_FI_StatusCupomFiscal(dados);
  }

  public static int Tellevia_FI_StatusRelatorioGerencial(byte[] dados) {
    return FISCALJNI.Tellevia_FI_StatusRelatorioGerencial(dados);
  }

  /**
   * Three Strings with generic names, so their meaning depends on position alone.
   * FI2000_IdentificaConsumidor and FIR_IdentificaConsumidor share this three-String shape.
   */
  public static int Tellevia_FI_IdentificaConsumidor(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI_IdentificaConsumidor(dados, dados1, dados2);
  }

  public static int Tellevia_FI_VerificaHorarioVerao(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaHorarioVerao(dados);
  }

  public static int Tellevia_FI_VerificaDiaAberto(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaDiaAberto(dados);
  }

  public static int Tellevia_FI_RetornaAcrescimoNF(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaAcrescimoNF(dados);
  }

  /**
   * Each Retorna... counter from here down takes one byte[]; the FIR_ methods of the same names
   * further on take a String.
   */
  public static int Tellevia_FI_RetornaCFCancelados(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCFCancelados(dados);
  }

  public static int Tellevia_FI_RetornaCNFCancelados(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCNFCancelados(dados);
  }

  public static int Tellevia_FI_RetornaCLX(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCLX(dados);
  }

  public static int Tellevia_FI_RetornaCNFNV(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCNFNV(dados);
  }

  public static int Tellevia_FI_RetornaCNFV(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCNFV(dados);
  }

  public static int Tellevia_FI_RetornaCRO(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCRO(dados);
  }

  public static int Tellevia_FI_RetornaCRZ(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCRZ(dados);
  }

  public static int Tellevia_FI_RetornaCRZRestante(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCRZRestante(dados);
  }

  public static int Tellevia_FI_RetornaCancelamentoNF(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaCancelamentoNF(dados);
  }

  public static int Tellevia_FI_RetornaDescontoNF(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaDescontoNF(dados);
  }

  public static int Tellevia_FI_RetornaGNF(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaGNF(dados);
  }

  public static int Tellevia_FI_RetornaTempoImprimindo(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaTempoImprimindo(dados);
  }

  public static int Tellevia_FI_RetornaTempoLigado(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaTempoLigado(dados);
  }

  public static int Tellevia_FI_RetornaTotalPagamentos(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaTotalPagamentos(dados);
  }

  public static int Tellevia_FI_RetornaTroco(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaTroco(dados);
  }

  /**
   * PalavraStatus and PalavraStatusBinario share the byte[] shape, so only the name selects which
   * FISCALJNI method answers.
   */
  public static int Tellevia_FI_PalavraStatus(byte[] dados) {
    return FISCALJNI.Tellevia_FI_PalavraStatus(dados);
  }

  public static int Tellevia_FI_PalavraStatusBinario(byte[] dados) {
    return FISCALJNI.Tellevia_FI_PalavraStatusBinario(dados);
  }

  /**
   * Two byte[] outputs. FI2000_COO matches this, while FIR_COO uses two Strings.
   */
  public static int Tellevia_FI_COO(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FI_COO(dados, dados2);
  }

  /**
   * VerificaZPendente and VerificaXPendente are separate forwards that each take one byte[].
   */
  public static int Tellevia_FI_VerificaZPendente(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaZPendente(dados);
  }

  public static int Tellevia_FI_VerificaXPendente(byte[] dados) {
    return FISCALJNI.Tellevia_FI_VerificaXPendente(dados);
  }

  public static int Tellevia_FI_TipoUltimoDocumento(byte[] dados) {
    return FISCALJNI.Tellevia_FI_TipoUltimoDocumento(dados);
  }

  /**
   * Same (data, hora) String pair as ReducaoZ, so a call compiles against either and only the name
   * picks which runs.
   */
  public static int Tellevia_FI_ReducaoZAjustaDataHora(String data, String hora) {
    return FISCALJNI.Tellevia_FI_ReducaoZAjustaDataHora(data, hora);
  }

  public static int Tellevia_FI_RetornaRegistradoresNaoFiscais(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaRegistradoresNaoFiscais(dados);
  }

  public static int Tellevia_FI_RetornaRegistradoresFiscais(byte[] dados) {
    return FISCALJNI.Tellevia_FI_RetornaRegistradoresFiscais(dados);
  }

  /**
   * cotacao travels as text, so a rate arrives as whatever characters the caller formatted, "5.25"
   * or "5,25" alike; no locale handling happens here. FI2000_AbreRecebimentoNaoFiscal takes the
   * same six Strings.
   */
  public static int Tellevia_FI_AbreRecebimentoNaoFiscal(String indice, String total, String formaPagamento, String moedaEstrangeira, String cotacao, String CNPJ_CPF) {
    return FISCALJNI.Tellevia_FI_AbreRecebimentoNaoFiscal(indice, total, formaPagamento, moedaEstrangeira, cotacao, CNPJ_CPF);
  }

  /**
   * indiceFormaPgto is a String, like the indice of RecebimentoNaoFiscal.
   */
  public static int Tellevia_FI_EfetuaFormaPagamentoNaoFiscal(String indiceFormaPgto, String valorRecebido, String descricao) {
    return FISCALJNI.Tellevia_FI_EfetuaFormaPagamentoNaoFiscal(indiceFormaPgto, valorRecebido, descricao);
  }

  /**
   * Argument-free; the int is the only outcome.
   */
  public static int Tellevia_FI_EqualizaFormasPgto() {
    return FISCALJNI.Tellevia_FI_EqualizaFormasPgto();
  }

  public static int Tellevia_FI_ProgramaVinculados(String dados) {
    return FISCALJNI.Tellevia_FI_ProgramaVinculados(dados);
  }

  /**
   * Troco and SaldoAPagar below each fill a byte[]; RetornaTroco above is a separate forward with
   * the same shape.
   */
  public static int Tellevia_FI_Troco(byte[] dados) {
    return FISCALJNI.Tellevia_FI_Troco(dados);
  }

  public static int Tellevia_FI_SaldoAPagar(byte[] dados) {
    return FISCALJNI.Tellevia_FI_SaldoAPagar(dados);
  }

  /**
   * Two byte[] outputs in fixed order; swapping them still compiles.
   */
  public static int Tellevia_FI_UltimaFormaPagamento(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FI_UltimaFormaPagamento(dados, dados2);
  }

  /**
   * MapaResumo and the two RelatorioTipo60 methods below take no arguments, so any output they
   * produce does not pass through Java parameters.
   */
  public static int Tellevia_FI_MapaResumo() {
    return FISCALJNI.Tellevia_FI_MapaResumo();
  }

  public static int Tellevia_FI_RelatorioTipo60Analitico() {
    return FISCALJNI.Tellevia_FI_RelatorioTipo60Analitico();
  }

  public static int Tellevia_FI_RelatorioTipo60Mestre() {
    return FISCALJNI.Tellevia_FI_RelatorioTipo60Mestre();
  }

  /**
   * Takes an int index then a String name, the same shape as NomeiaTotalizadorNaoSujeitoIcms.
   */
  public static int Tellevia_FI_NomeiaDepartamento(int indiceDepartamento, String nomeDepartamento) {
    return FISCALJNI.Tellevia_FI_NomeiaDepartamento(indiceDepartamento, nomeDepartamento);
  }

  /**
   * The String input is the only data passed, and the int is the only result.
   */
  public static int Tellevia_FI_RetornaDescricaoCNFV(String indice) {
    return FISCALJNI.Tellevia_FI_RetornaDescricaoCNFV(indice);
  }

  /**
   * Two Strings, parametro then numeroCupom, forwarded in that order.
   */
  public static int Tellevia_FI_RetornaValorComprovanteNaoFiscal(String parametro, String numeroCupom) {
    return FISCALJNI.Tellevia_FI_RetornaValorComprovanteNaoFiscal(parametro, numeroCupom);
  }

  public static int Tellevia_FI_ProgFormasPagtoSemVincular(String dados) {
    return FISCALJNI.Tellevia_FI_ProgFormasPagtoSemVincular(dados);
  }

  /**
   * The Registry_ methods placed here follow the one-String shape that most of that group uses.
   */
  public static int Tellevia_Registry_EstatisticaGaveta(String dados) {
    return FISCALJNI.Tellevia_Registry_EstatisticaGaveta(dados);
  }

  public static int Tellevia_Registry_CRZCompativel(String dados) {
    return FISCALJNI.Tellevia_Registry_CRZCompativel(dados);
  }

  public static int Tellevia_Registry_CasasDecimaisValorDLL(String dados) {
    return FISCALJNI.Tellevia_Registry_CasasDecimaisValorDLL(dados);
  }

  public static int Tellevia_Registry_CasasDecimaisQtdeDLL(String dados) {
    return FISCALJNI.Tellevia_Registry_CasasDecimaisQtdeDLL(dados);
  }

  /**
   * formaPagamento goes in as a String and indiceTotalizador as a byte[], the opposite of
   * ValorFormaPagamento, where formaPagamento is the byte[].
   */
  public static int Tellevia_FI_RetornaIndiceComprovanteNaoFiscal(String formaPagamento, byte[] indiceTotalizador) {
    return FISCALJNI.Tellevia_FI_RetornaIndiceComprovanteNaoFiscal(formaPagamento, indiceTotalizador);
  }

  public static int Tellevia_FI_StatusComprovanteNaoFiscalVinculado(byte[] dados) {
    return FISCALJNI.Tellevia_FI_StatusComprovanteNaoFiscalVinculado(dados);
  }

  public static int Tellevia_FI_StatusComprovanteNaoFiscalNaoVinculado(byte[] dados) {
    return FISCALJNI.Tellevia_FI_StatusComprovanteNaoFiscalNaoVinculado(dados);
  }

  /**
   * Cfg takes an int[] and a byte[] together; the Cfg... setters below forward one String each.
   */
  public static int Tellevia_FI_Cfg(int[] dados1, byte[] dados2) {
    return FISCALJNI.Tellevia_FI_Cfg(dados1, dados2);
  }

  /**
   * Each Cfg setter from here on takes exactly one String and returns the forwarded int.
   */
  public static int Tellevia_FI_CfgFechaAutomaticoCupom(String dados) {
    return FISCALJNI.Tellevia_FI_CfgFechaAutomaticoCupom(dados);
  }

  public static int Tellevia_FI_CfgRedZAutomatico(String dados) {
    return FISCALJNI.Tellevia_FI_CfgRedZAutomatico(dados);
  }

  public static int Tellevia_FI_CfgImpEstGavVendas(String dados) {
    return FISCALJNI.Tellevia_FI_CfgImpEstGavVendas(dados);
  }

  public static int Tellevia_FI_CfgLeituraXAuto(String dados) {
    return FISCALJNI.Tellevia_FI_CfgLeituraXAuto(dados);
  }

  public static int Tellevia_FI_CfgCalcArredondamento(String dados) {
    return FISCALJNI.Tellevia_FI_CfgCalcArredondamento(dados);
  }

  public static int Tellevia_FI_CfgHorarioVerao(String dados) {
    return FISCALJNI.Tellevia_FI_CfgHorarioVerao(dados);
  }

  public static int Tellevia_FI_CfgSensorAut(String dados) {
    return FISCALJNI.Tellevia_FI_CfgSensorAut(dados);
  }

  public static int Tellevia_FI_CfgCupomAdicional(String dados) {
    return FISCALJNI.Tellevia_FI_CfgCupomAdicional(dados);
  }

  public static int Tellevia_FI_CfgEspacamentoCupons(String dados) {
    return FISCALJNI.Tellevia_FI_CfgEspacamentoCupons(dados);
  }

  public static int Tellevia_FI_CfgHoraMinReducaoZ(String dados) {
    return FISCALJNI.Tellevia_FI_CfgHoraMinReducaoZ(dados);
  }

  /**
   * FIR_CfgLimiarNearEnd has the same one-String shape.
   */
  public static int Tellevia_FI_CfgLimiarNearEnd(String dados) {
    return FISCALJNI.Tellevia_FI_CfgLimiarNearEnd(dados);
  }

  public static int Tellevia_FI_CfgPermMensPromCNF(String dados) {
    return FISCALJNI.Tellevia_FI_CfgPermMensPromCNF(dados);
  }

  /**
   * Argument order differs from Tellevia_FI_VendeItem: valorUnitario comes before aliquota, and
   * quantidade follows aliquota.
   */
  public static int Tellevia_FIB_VendeItem(String codigo, String descricao, String valorUnitario, String aliquota, String quantidade, String desconto) {
    // Six Strings only, with a single desconto in place of VendeItem's tipoDesconto and
    // valorDesconto pair.
    return FISCALJNI.Tellevia_FIB_VendeItem(codigo, descricao, valorUnitario, aliquota, quantidade, desconto);
  }

  public static int Tellevia_FIB_AbreBilhetePassagem(String origem, String destino, String nome, String poltrona, String plataforma, String classe, String data, String hora, String compRio, String prefixo, String acomodacao, String numViagem, String reservado) {
    // Thirteen Strings whose order is fixed only by position; the compiler cannot flag a swap such
    // as data with hora.
    return FISCALJNI.Tellevia_FIB_AbreBilhetePassagem(origem, destino, nome, poltrona, plataforma, classe, data, hora, compRio, prefixo, acomodacao, numViagem, reservado);
  }

  /**
   * Same parameter list and order as Tellevia_FI_VendeItem, so a call can move between the two
   * without reordering.
   */
  public static int Tellevia_MFD_VendeItem(String codigo, String descricao, String aliquota, String tipoQuantidade, String quantidade, short casasDecimais, String valorUnitario, String tipoDesconto, String valorDesconto) {
    // casasDecimais is again a short, so the narrowing rule for int-to-short casts applies here
    // too.
    return FISCALJNI.Tellevia_MFD_VendeItem(codigo, descricao, aliquota, tipoQuantidade, quantidade, casasDecimais, valorUnitario, tipoDesconto, valorDesconto);
  }

  public static int Tellevia_FIMFD_SinalSonoro(String dados) {
    return FISCALJNI.Tellevia_FIMFD_SinalSonoro(dados);
  }

  /**
   * Argument-free, like the FI_ and FIR_ methods of the same name.
   */
  public static int Tellevia_FIMFD_EmitirCupomAdicional() {
    return FISCALJNI.Tellevia_FIMFD_EmitirCupomAdicional();
  }

  public static int Tellevia_FIMFD_AcionarGuilhotina() {
    return FISCALJNI.Tellevia_FIMFD_AcionarGuilhotina();
  }

  /**
   * EqualizarVelocidade takes a byte[], so it can return data through it as well as through the
   * int.
   */
  public static int Tellevia_FIMFD_EqualizarVelocidade(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_EqualizarVelocidade(dados);
  }

  /**
   * Two byte[] arguments in fixed order, dados then dados2.
   */
  public static int Tellevia_FIMFD_RetornaInformacao(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FIMFD_RetornaInformacao(dados, dados2);
  }

  public static int Tellevia_FIMFD_CasasDecimaisProgramada(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FIMFD_CasasDecimaisProgramada(dados, dados2);
  }

  public static int Tellevia_FIMFD_IndicePrimeiroVinculado(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_IndicePrimeiroVinculado(dados);
  }

  /**
   * DownloadDaMFD takes two Strings and DownloadBrutoDaMFD three. TrataArquivoBrutodaMFD below
   * takes none, so no file name is passed to it from Java.
   */
  public static int Tellevia_FIMFD_DownloadDaMFD(String dados, String dados2) {
    return FISCALJNI.Tellevia_FIMFD_DownloadDaMFD(dados, dados2);
  }

  public static int Tellevia_FIMFD_DownloadBrutoDaMFD(String dados, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIMFD_DownloadBrutoDaMFD(dados, dados2, dados3);
  }

  public static int Tellevia_FIMFD_TrataArquivoBrutodaMFD() {
    return FISCALJNI.Tellevia_FIMFD_TrataArquivoBrutodaMFD();
  }

  public static int Tellevia_FIMFD_TerminaFechamentoCupomCodigoBarras(String dados, String dados1, String dados2, String dados3, String dados4, String dados5) {
    // Six Strings after the mensagemPromocional-only TerminaFechamentoCupom; all are positional.
    return FISCALJNI.Tellevia_FIMFD_TerminaFechamentoCupomCodigoBarras(dados, dados1, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FIMFD_DadosUltimaReducao(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_DadosUltimaReducao(dados);
  }

  public static int Tellevia_FIMFD_ProgramaRelatoriosGerenciais(String dados) {
    return FISCALJNI.Tellevia_FIMFD_ProgramaRelatoriosGerenciais(dados);
  }

  /**
   * This method takes a String, while FI_AbreRelatorioGerencial takes nothing and
   * FI2000_AbreRelatorioGerencial takes one String.
   */
  public static int Tellevia_FIMFD_AbreRelatorioGerencial(String dados) {
    return FISCALJNI.Tellevia_FIMFD_AbreRelatorioGerencial(dados);
  }

  public static int Tellevia_FIMFD_VerificaRelatoriosGerenciais(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_VerificaRelatoriosGerenciais(dados);
  }

  /**
   * Four Strings, forwarded in order.
   */
  public static int Tellevia_FIMFD_ProgramarGuilhotina(String dados, String dados2, String dados3, String dados4) {
    return FISCALJNI.Tellevia_FIMFD_ProgramarGuilhotina(dados, dados2, dados3, dados4);
  }

  /**
   * Five Strings with generic names; the position of each is all that identifies it.
   */
  public static int Tellevia_FIMFD_ImprimeCodigoBarras(String dados, String dados2, String dados3, String dados4, String dados5) {
    return FISCALJNI.Tellevia_FIMFD_ImprimeCodigoBarras(dados, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FIMFD_StatusCupomFiscal(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_StatusCupomFiscal(dados);
  }

  /**
   * The FIMFD_ non-fiscal methods here and below are independent forwards; no state in this class
   * enforces their order.
   */
  public static int Tellevia_FIMFD_AbreRecebimentoNaoFiscal(String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIMFD_AbreRecebimentoNaoFiscal(dados1, dados2, dados3);
  }

  public static int Tellevia_FIMFD_RecebimentoNaoFiscal(String dados1, String dados2, String dados3, String dados4, String dados5) {
    return FISCALJNI.Tellevia_FIMFD_RecebimentoNaoFiscal(dados1, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FIMFD_IniciaFechamentoNaoFiscal(String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIMFD_IniciaFechamentoNaoFiscal(dados1, dados2, dados3);
  }

  public static int Tellevia_FIMFD_EfetuaFormaPagamentoNaoFiscal(String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIMFD_EfetuaFormaPagamentoNaoFiscal(dados1, dados2, dados3);
  }

  public static int Tellevia_FIMFD_TerminaFechamentoNaoFiscal(String dados) {
    return FISCALJNI.Tellevia_FIMFD_TerminaFechamentoNaoFiscal(dados);
  }

  public static int Tellevia_FIMFD_RetornarInfoDownloadMFD(String dados, String dados1, String dados2, String dados3, byte[] sdados) {
    // Four Strings plus a trailing byte[] sdados, the only argument that can carry data back; the
    // Arquivo form below drops that byte[].
    return FISCALJNI.Tellevia_FIMFD_RetornarInfoDownloadMFD(dados, dados1, dados2, dados3, sdados);
  }

  public static int Tellevia_FIMFD_RetornarInfoDownloadMFDArquivo(String dados, String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIMFD_RetornarInfoDownloadMFDArquivo(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_Sintegra_GerarRegistrosArq(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, String dados7, String dados8, String dados9, String dados10, String dados11, String dados12, String dados13) {
    // Fourteen Strings, the same count as FIMFD_GerarSintegraMes; positional only.
    return FISCALJNI.Tellevia_Sintegra_GerarRegistrosArq(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7, dados8, dados9, dados10, dados11, dados12, dados13);
  }

  public static int Tellevia_Sintegra_GerarRegistro10(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, byte[] sdados) {
    // Seven Strings then a byte[]. GerarRegistro11 has the identical shape, so only the name tells
    // them apart.
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro10(dados, dados1, dados2, dados3, dados4, dados5, dados6, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro11(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, byte[] sdados) {
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro11(dados, dados1, dados2, dados3, dados4, dados5, dados6, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro60M(String dados, String dados1, byte[] sdados) {
    // The 60M, 60A, 60D, 60I and 60R methods share the (String, String, byte[]) shape.
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro60M(dados, dados1, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro60A(String dados, String dados1, byte[] sdados) {
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro60A(dados, dados1, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro60D(String dados, String dados1, byte[] sdados) {
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro60D(dados, dados1, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro60I(String dados, String dados1, byte[] sdados) {
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro60I(dados, dados1, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro60R(String dados, String dados1, byte[] sdados) {
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro60R(dados, dados1, sdados);
  }

  public static int Tellevia_Sintegra_GerarRegistro90(byte[] sdados) {
    // GerarRegistro90 takes only the byte[].
    return FISCALJNI.Tellevia_Sintegra_GerarRegistro90(sdados);
  }

  public static int Tellevia_FI2000_AbreCupom(String dados) {
    // The FI2000_ methods largely reuse FI_ names; this AbreCupom takes one String, as
    // FI_AbreCupom does.
    return FISCALJNI.Tellevia_FI2000_AbreCupom(dados);
  }

  public static int Tellevia_FI2000_AbreComprovanteNaoFiscalVinculado(String dados, String dados1, String dados2) {
    // Three Strings, the same count as FI_AbreComprovanteNaoFiscalVinculado.
    return FISCALJNI.Tellevia_FI2000_AbreComprovanteNaoFiscalVinculado(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_AbreRelatorioGerencial(String dados) {
    return FISCALJNI.Tellevia_FI2000_AbreRelatorioGerencial(dados);
  }

  public static int Tellevia_FI2000_AbreRelatorioGerencialEmLeituraX() {
    // Argument-free, unlike FI2000_AbreRelatorioGerencial just above.
    return FISCALJNI.Tellevia_FI2000_AbreRelatorioGerencialEmLeituraX();
  }

  public static int Tellevia_FI2000_AumentaDescricaoItem(String dados) {
    return FISCALJNI.Tellevia_FI2000_AumentaDescricaoItem(dados);
  }

  public static int Tellevia_FI2000_CancelaCupom() {
    return FISCALJNI.Tellevia_FI2000_CancelaCupom();
  }

  public static int Tellevia_FI2000_CancelaItemAnterior() {
    return FISCALJNI.Tellevia_FI2000_CancelaItemAnterior();
  }

  public static int Tellevia_FI2000_CancelaItemGenerico(String dados) {
    return FISCALJNI.Tellevia_FI2000_CancelaItemGenerico(dados);
  }

  public static int Tellevia_FI2000_CancelamentoCNFV(String dados) {
    // CancelamentoCNFV takes one String.
    return FISCALJNI.Tellevia_FI2000_CancelamentoCNFV(dados);
  }

  public static int Tellevia_FI2000_EfetuaFormaPagamento(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_EfetuaFormaPagamento(dados, dados1);
  }

  public static int Tellevia_FI2000_EfetuaFormaPagamentoDescricaoForma(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_EfetuaFormaPagamentoDescricaoForma(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_EstornoFormasPagamento(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_EstornoFormasPagamento(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_FechaCupomResumido(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_FechaCupomResumido(dados, dados1);
  }

  public static int Tellevia_FI2000_IdentificaConsumidor(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_IdentificaConsumidor(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_ImprimeConfiguracoesImpressora() {
    return FISCALJNI.Tellevia_FI2000_ImprimeConfiguracoesImpressora();
  }

  public static int Tellevia_FI2000_ImprimirCheque(String dados, String dados1, String dados2, String dados3, String dados4, String dados5) {
    // Six Strings. FIMFD_ImprimirChequeComAdicional just below takes seven, so a call cannot move
    // between them without adding an argument.
    return FISCALJNI.Tellevia_FI2000_ImprimirCheque(dados, dados1, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FI2000_ImprimirVersoCheque(String dados) {
    return FISCALJNI.Tellevia_FI2000_ImprimirVersoCheque(dados);
  }

  public static int Tellevia_FIMFD_ImprimirChequeComAdicional(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6) {
    // It sits among the FI2000_ methods, but it forwards to the FIMFD_ entry of FISCALJNI.
    return FISCALJNI.Tellevia_FIMFD_ImprimirChequeComAdicional(dados, dados1, dados2, dados3, dados4, dados5, dados6);
  }

  public static int Tellevia_FI2000_IniciaFechamentoCupom(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_IniciaFechamentoCupom(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_LeituraInformacaoUltimosCNF(byte[] dados) {
    // One byte[] here; LeituraInformacaoUltimoDoc below takes two.
    return FISCALJNI.Tellevia_FI2000_LeituraInformacaoUltimosCNF(dados);
  }

  public static int Tellevia_FI2000_LeituraInformacaoUltimoDoc(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_LeituraInformacaoUltimoDoc(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscal(String dados, String dados1, String dados2) {
    // Three Strings, one more than the FI2000_ LeituraMemoriaFiscal methods that follow.
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscal(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscalData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscalData(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscalSerialData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscalSerialData(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscalReducao(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscalReducao(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscalSerialReducao(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscalSerialReducao(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraMemoriaFiscalReducaoZ(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_LeituraMemoriaFiscalReducaoZ(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_RecebimentoNaoFiscal(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_RecebimentoNaoFiscal(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_RelatorioGerencial(String dados) {
    return FISCALJNI.Tellevia_FI2000_RelatorioGerencial(dados);
  }

  public static int Tellevia_FI2000_Sangria(String dados) {
    return FISCALJNI.Tellevia_FI2000_Sangria(dados);
  }

  public static int Tellevia_FI2000_SegundaViaCNFVinculado() {
    return FISCALJNI.Tellevia_FI2000_SegundaViaCNFVinculado();
  }

  public static int Tellevia_FI2000_Suprimento(String dados, String dados1) {
    return FISCALJNI.Tellevia_FI2000_Suprimento(dados, dados1);
  }

  public static int Tellevia_FI2000_TerminaFechamentoCupom(String dados) {
    return FISCALJNI.Tellevia_FI2000_TerminaFechamentoCupom(dados);
  }

  /**
   * Positional match to Tellevia_FI_VendeItem, including the short in the sixth slot.
   */
  public static int Tellevia_FI2000_VendeItem(String dados, String dados1, String dados2, String dados3, String dados4, short dados5, String dados6, String dados7, String dados8) {
    // The short dados5 is the only typed anchor; every other position is a String.
    return FISCALJNI.Tellevia_FI2000_VendeItem(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7, dados8);
  }

  public static int Tellevia_FI2000_VendeItemDepartamento(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, String dados7, String dados8) {
    // A nine-String counterpart of FI_VendeItemDepartamento by position.
    return FISCALJNI.Tellevia_FI2000_VendeItemDepartamento(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7, dados8);
  }

  public static int Tellevia_FI2000_VerificaRelatorioGerencial(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_VerificaRelatorioGerencial(dados);
  }

  public static int Tellevia_FI2000_EfetuaFormaPagamentoNaoFiscal(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FI2000_EfetuaFormaPagamentoNaoFiscal(dados, dados1, dados2);
  }

  /**
   * Six arguments in the same order as Tellevia_FI_AbreRecebimentoNaoFiscal.
   */
  public static int Tellevia_FI2000_AbreRecebimentoNaoFiscal(String dados, String dados1, String dados2, String dados3, String dados4, String dados5) {
    return FISCALJNI.Tellevia_FI2000_AbreRecebimentoNaoFiscal(dados, dados1, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FI2000_FundoCaixa(String dados, String dados1) {
    // Two Strings, like FI_FundoCaixa.
    return FISCALJNI.Tellevia_FI2000_FundoCaixa(dados, dados1);
  }

  public static int Tellevia_FI2000_SelecionaBanco(String dados) {
    // The Seleciona... setters here and below each take one String.
    return FISCALJNI.Tellevia_FI2000_SelecionaBanco(dados);
  }

  public static int Tellevia_FI2000_SelecionaCidade(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaCidade(dados);
  }

  public static int Tellevia_FI2000_SelecionaData(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaData(dados);
  }

  public static int Tellevia_FI2000_SelecionaFavorecido(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaFavorecido(dados);
  }

  public static int Tellevia_FI2000_SelecionaValorChequeH(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaValorChequeH(dados);
  }

  public static int Tellevia_FI2000_SelecionaValorChequeV(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaValorChequeV(dados);
  }

  public static int Tellevia_FI2000_SelecionaTextoVersoCheque(String dados) {
    return FISCALJNI.Tellevia_FI2000_SelecionaTextoVersoCheque(dados);
  }

  public static int Tellevia_FI2000_LeituraCodigoMICR(byte[] dados) {
    // LeituraCodigoMICR and LeituraTabelaCheque are the cheque methods with a byte[]; the others
    // in this group send Strings or nothing.
    return FISCALJNI.Tellevia_FI2000_LeituraCodigoMICR(dados);
  }

  public static int Tellevia_FI2000_LiberarCheque() {
    // LiberarCheque and CarregarCheque below are argument-free.
    return FISCALJNI.Tellevia_FI2000_LiberarCheque();
  }

  public static int Tellevia_FI2000_CarregarCheque() {
    return FISCALJNI.Tellevia_FI2000_CarregarCheque();
  }

  public static int Tellevia_FI2000_CorrigirGeometriaCheque(String dados, String dados1) {
    // Two Strings, forwarded in order.
    return FISCALJNI.Tellevia_FI2000_CorrigirGeometriaCheque(dados, dados1);
  }

  public static int Tellevia_FI2000_LeituraTabelaCheque(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_LeituraTabelaCheque(dados);
  }

  public static int Tellevia_FI2000_AcrescimosICMSISS(byte[] dados, byte[] dados1) {
    // The ICMSISS methods take two byte[] where Descontos and Cancelamentos take one, so the
    // caller supplies two arrays.
    return FISCALJNI.Tellevia_FI2000_AcrescimosICMSISS(dados, dados1);
  }

  public static int Tellevia_FI2000_Cancelamentos(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_Cancelamentos(dados);
  }

  public static int Tellevia_FI2000_CancelamentosICMSISS(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_CancelamentosICMSISS(dados, dados1);
  }

  public static int Tellevia_FI2000_ClicheProprietarioEx(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_ClicheProprietarioEx(dados);
  }

  public static int Tellevia_FI2000_ClicheProprietarioGenerica(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_ClicheProprietarioGenerica(dados, dados1);
  }

  public static int Tellevia_FI2000_CGC_IE(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_CGC_IE(dados, dados1);
  }

  public static int Tellevia_FI2000_COO(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_COO(dados, dados1);
  }

  public static int Tellevia_FI2000_DataHoraReducao(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_DataHoraReducao(dados, dados1);
  }

  public static int Tellevia_FI2000_Descontos(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_Descontos(dados);
  }

  public static int Tellevia_FI2000_DescontosICMSISS(byte[] dados, byte[] dados1) {
    return FISCALJNI.Tellevia_FI2000_DescontosICMSISS(dados, dados1);
  }

  public static int Tellevia_FI2000_DescontoSobreItemVendido(String dados, String dados1, String dados2) {
    // Three Strings, forwarded in order.
    return FISCALJNI.Tellevia_FI2000_DescontoSobreItemVendido(dados, dados1, dados2);
  }

  public static int Tellevia_FI2000_FlagsFiscais(int[] dados) {
    // Takes an int[] like FI_FlagsFiscais.
    return FISCALJNI.Tellevia_FI2000_FlagsFiscais(dados);
  }

  public static int Tellevia_FI2000_GrandeTotal(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_GrandeTotal(dados);
  }

  public static int Tellevia_FI2000_LerAliquotasComIndice(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_LerAliquotasComIndice(dados);
  }

  public static int Tellevia_FI2000_MinutosImprimindo(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_MinutosImprimindo(dados);
  }

  public static int Tellevia_FI2000_MinutosLigada(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_MinutosLigada(dados);
  }

  public static int Tellevia_FI2000_NumeroCaixa(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_NumeroCaixa(dados);
  }

  public static int Tellevia_FI2000_NumeroCupom(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_NumeroCupom(dados);
  }

  public static int Tellevia_FI2000_NumeroSerie(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_NumeroSerie(dados);
  }

  public static int Tellevia_FI2000_StatusCheque(byte[] dados) {
    // StatusCheque takes one byte[].
    return FISCALJNI.Tellevia_FI2000_StatusCheque(dados);
  }

  public static int Tellevia_FI2000_StatusComprovanteNaoFiscalVinculado(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_StatusComprovanteNaoFiscalVinculado(dados);
  }

  public static int Tellevia_FI2000_StatusComprovanteNaoFiscalNaoVinculado(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_StatusComprovanteNaoFiscalNaoVinculado(dados);
  }

  public static int Tellevia_FI2000_StatusCupomFiscal(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_StatusCupomFiscal(dados);
  }

  public static int Tellevia_FI2000_StatusRelatorioGerencial(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_StatusRelatorioGerencial(dados);
  }

  public static int Tellevia_FI2000_SimboloMoeda(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_SimboloMoeda(dados);
  }

  public static int Tellevia_FI2000_SubTotal(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_SubTotal(dados);
  }

  public static int Tellevia_FI2000_VerificaEpromConectada(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_VerificaEpromConectada(dados);
  }

  public static int Tellevia_FI2000_VerificaFormasPagamentoEx(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_VerificaFormasPagamentoEx(dados);
  }

  public static int Tellevia_FI2000_VerificaModoOperacao(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_VerificaModoOperacao(dados);
  }

  public static int Tellevia_FI2000_VersaoFirmware(byte[] dados) {
    return FISCALJNI.Tellevia_FI2000_VersaoFirmware(dados);
  }

  public static int Tellevia_FI2000_CriaRelatorioGerencial(String dados) {
    // CriaRelatorioGerencial takes one String.
    return FISCALJNI.Tellevia_FI2000_CriaRelatorioGerencial(dados);
  }

  public static int Tellevia_FI2000_ProgramaAliquota(String dados, int dados1) {
    // Same (String, int) shape as FI_ProgramaAliquota.
    return FISCALJNI.Tellevia_FI2000_ProgramaAliquota(dados, dados1);
  }

  public static int Tellevia_FI2000_ProgramaFormasPagamento(String dados) {
    return FISCALJNI.Tellevia_FI2000_ProgramaFormasPagamento(dados);
  }

  public static int Tellevia_FI2000_ProgramaOperador(String dados) {
    return FISCALJNI.Tellevia_FI2000_ProgramaOperador(dados);
  }

  public static int Tellevia_FI2000_CarregaBancosRegistry() {
    // Argument-free.
    return FISCALJNI.Tellevia_FI2000_CarregaBancosRegistry();
  }

  public static int Tellevia_Registry_FS2000_TempoEsperaCheque(String dados) {
    // A Registry_ setter that takes one String.
    return FISCALJNI.Tellevia_Registry_FS2000_TempoEsperaCheque(dados);
  }

  public static int Tellevia_FI2000_CancelarCheque() {
    return FISCALJNI.Tellevia_FI2000_CancelarCheque();
  }

  public static int Tellevia_Registry_AlteraRegistry(String dados, String dados1) {
    // AlteraRegistry takes two Strings and AlterarRegistry three; the near-identical names forward
    // to different FISCALJNI methods.
    return FISCALJNI.Tellevia_Registry_AlteraRegistry(dados, dados1);
  }

  public static int Tellevia_Registry_AlterarRegistry(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_Registry_AlterarRegistry(dados, dados1, dados2);
  }

  public static int Tellevia_Registry_AplMensagem1(String dados) {
    return FISCALJNI.Tellevia_Registry_AplMensagem1(dados);
  }

  public static int Tellevia_Registry_AplMensagem2(String dados) {
    return FISCALJNI.Tellevia_Registry_AplMensagem2(dados);
  }

  public static int Tellevia_Registry_Velocidade(String dados) {
    return FISCALJNI.Tellevia_Registry_Velocidade(dados);
  }

  public static int Tellevia_Registry_Porta(String dados) {
    return FISCALJNI.Tellevia_Registry_Porta(dados);
  }

  public static int Tellevia_Registry_BuscarPorta(String dados) {
    return FISCALJNI.Tellevia_Registry_BuscarPorta(dados);
  }

  public static int Tellevia_Registry_Path(String dados) {
    return FISCALJNI.Tellevia_Registry_Path(dados);
  }

  public static int Tellevia_Registry_Status(String dados) {
    return FISCALJNI.Tellevia_Registry_Status(dados);
  }

  public static int Tellevia_Registry_StatusFuncao(String dados) {
    return FISCALJNI.Tellevia_Registry_StatusFuncao(dados);
  }

  public static int Tellevia_Registry_Retorno(String dados) {
    return FISCALJNI.Tellevia_Registry_Retorno(dados);
  }

  public static int Tellevia_Registry_ControlePorta(String dados) {
    return FISCALJNI.Tellevia_Registry_ControlePorta(dados);
  }

  public static int Tellevia_Registry_ConfigRede(String dados) {
    return FISCALJNI.Tellevia_Registry_ConfigRede(dados);
  }

  public static int Tellevia_Registry_Log(String dados) {
    return FISCALJNI.Tellevia_Registry_Log(dados);
  }

  public static int Tellevia_Registry_LogTamMaxMB(String dados) {
    // The size goes in as a String, so a number must become text first; Integer.toString(10) gives
    // "10".
    return FISCALJNI.Tellevia_Registry_LogTamMaxMB(dados);
  }

  public static int Tellevia_Registry_NomeLog(String dados) {
    return FISCALJNI.Tellevia_Registry_NomeLog(dados);
  }

  public static int Tellevia_Registry_Emulador(String dados) {
    return FISCALJNI.Tellevia_Registry_Emulador(dados);
  }

  public static int Tellevia_Registry_Separador(String dados) {
    return FISCALJNI.Tellevia_Registry_Separador(dados);
  }

  public static int Tellevia_Registry_ModoGaveta(String dados) {
    return FISCALJNI.Tellevia_Registry_ModoGaveta(dados);
  }

  public static int Tellevia_Registry_SeparaMsgPromo(String dados) {
    return FISCALJNI.Tellevia_Registry_SeparaMsgPromo(dados);
  }

  public static int Tellevia_Registry_ZAutomatica(String dados) {
    return FISCALJNI.Tellevia_Registry_ZAutomatica(dados);
  }

  public static int Tellevia_Registry_XAutomatica(String dados) {
    return FISCALJNI.Tellevia_Registry_XAutomatica(dados);
  }

  public static int Tellevia_Registry_MaxFechamentoAutomatico(String dados) {
    return FISCALJNI.Tellevia_Registry_MaxFechamentoAutomatico(dados);
  }

  public static int Tellevia_Registry_VendeItemUmaLinha(String dados) {
    return FISCALJNI.Tellevia_Registry_VendeItemUmaLinha(dados);
  }

  public static int Tellevia_Registry_Default() {
    // Registry_Default takes no argument.
    return FISCALJNI.Tellevia_Registry_Default();
  }

  public static int Tellevia_Registry_RetornaValor(String dados, String dados1, byte[] dados2) {
    // Two Strings and a byte[]. It is the only Registry_ method here with an array parameter, so
    // it is the only one that can pass data back other than through the int.
    return FISCALJNI.Tellevia_Registry_RetornaValor(dados, dados1, dados2);
  }

  public static int Tellevia_Registry_ImprimeRegistry(String dados) {
    return FISCALJNI.Tellevia_Registry_ImprimeRegistry(dados);
  }

  public static int Tellevia_Registry_TerminalServer(String dados) {
    return FISCALJNI.Tellevia_Registry_TerminalServer(dados);
  }

  public static int Tellevia_Registry_ErroExtendidoOk(String dados) {
    return FISCALJNI.Tellevia_Registry_ErroExtendidoOk(dados);
  }

  public static int Tellevia_Registry_AbrirDiaFiscal(String dados) {
    return FISCALJNI.Tellevia_Registry_AbrirDiaFiscal(dados);
  }

  public static int Tellevia_Registry_VendaAutomatica(String dados) {
    return FISCALJNI.Tellevia_Registry_VendaAutomatica(dados);
  }

  public static int Tellevia_Registry_IgnorarPoucoPapel(String dados) {
    return FISCALJNI.Tellevia_Registry_IgnorarPoucoPapel(dados);
  }

  public static int Tellevia_Registry_CNFNV_Personalizado(String dados) {
    return FISCALJNI.Tellevia_Registry_CNFNV_Personalizado(dados);
  }

  public static int Tellevia_Registry_AlteraRegistrySintegra(String dados, String dados1) {
    // Two Strings, like AlteraRegistry.
    return FISCALJNI.Tellevia_Registry_AlteraRegistrySintegra(dados, dados1);
  }

  public static int Tellevia_Registry_SintegraSeparador(String dados) {
    return FISCALJNI.Tellevia_Registry_SintegraSeparador(dados);
  }

  public static int Tellevia_Registry_SintegraPath(String dados) {
    return FISCALJNI.Tellevia_Registry_SintegraPath(dados);
  }

  public static int Tellevia_Registry_SintegraUF(String dados) {
    return FISCALJNI.Tellevia_Registry_SintegraUF(dados);
  }

  public static int Tellevia_Registry_Produto(String dados) {
    return FISCALJNI.Tellevia_Registry_Produto(dados);
  }

  public static int Tellevia_Registry_FS2000_CupomAdicional(String dados) {
    return FISCALJNI.Tellevia_Registry_FS2000_CupomAdicional(dados);
  }

  public static int Tellevia_Registry_IgnoraCupomAberto(String dados) {
    return FISCALJNI.Tellevia_Registry_IgnoraCupomAberto(dados);
  }

  public static int Tellevia_Registry_TEF_NumeroLinhasImpressao(String dados) {
    return FISCALJNI.Tellevia_Registry_TEF_NumeroLinhasImpressao(dados);
  }

  public static int Tellevia_TEF_ImprimirResposta(String dados, String dados1, String dados2) {
    // The TEF_ methods are plain forwards; ImprimirResposta takes three Strings.
    return FISCALJNI.Tellevia_TEF_ImprimirResposta(dados, dados1, dados2);
  }

  public static int Tellevia_TEF_FechaRelatorio() {
    // Argument-free.
    return FISCALJNI.Tellevia_TEF_FechaRelatorio();
  }

  public static int Tellevia_TEF_ImprimirRespostaCartao(String dados, String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_TEF_ImprimirRespostaCartao(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_TEF_SetFocus(String dados) {
    return FISCALJNI.Tellevia_TEF_SetFocus(dados);
  }

  public static int Tellevia_TEF_EsperarArquivo(String dados, String dados1, String dados2) {
    // Three Strings, forwarded in order.
    return FISCALJNI.Tellevia_TEF_EsperarArquivo(dados, dados1, dados2);
  }

  public static int Tellevia_TEF_TravarTeclado(String dados) {
    return FISCALJNI.Tellevia_TEF_TravarTeclado(dados);
  }

  public static int Tellevia_Registry_ProdutoVirtual(String dados) {
    return FISCALJNI.Tellevia_Registry_ProdutoVirtual(dados);
  }

  public static int Tellevia_Registry_NumeroSerieNaoFormatado(String dados) {
    return FISCALJNI.Tellevia_Registry_NumeroSerieNaoFormatado(dados);
  }

  public static int Tellevia_Registry_CasasDecimaisQuantidade(String dados) {
    return FISCALJNI.Tellevia_Registry_CasasDecimaisQuantidade(dados);
  }

  public static int Tellevia_Registry_CupomAdicionalDll(String dados) {
    return FISCALJNI.Tellevia_Registry_CupomAdicionalDll(dados);
  }

  public static int Tellevia_Registry_CupomAdicionalDllConfig(String dados) {
    return FISCALJNI.Tellevia_Registry_CupomAdicionalDllConfig(dados);
  }

  public static int Tellevia_FI_VerificaDescricaoFormasPagamento(byte[] dados) {
    // An FI_ byte[] query placed among the Registry_ methods.
    return FISCALJNI.Tellevia_FI_VerificaDescricaoFormasPagamento(dados);
  }

  public static int Tellevia_Registry_LinhasGuilhotina(String dados) {
    return FISCALJNI.Tellevia_Registry_LinhasGuilhotina(dados);
  }

  public static int Tellevia_Registry_ComandosEmLote() {
    // ComandosEmLote and FinalLote are argument-free and independent; no flag here tracks whether
    // one follows the other.
    return FISCALJNI.Tellevia_Registry_ComandosEmLote();
  }

  public static int Tellevia_Registry_FinalLote() {
    return FISCALJNI.Tellevia_Registry_FinalLote();
  }

  public static int Tellevia_Registry_PathLote(String dados) {
    return FISCALJNI.Tellevia_Registry_PathLote(dados);
  }

  public static int Tellevia_Registry_PCExpanionLogin(String dados) {
    return FISCALJNI.Tellevia_Registry_PCExpanionLogin(dados);
  }

  public static int Tellevia_Registry_MFD_ArredondaValor(String dados) {
    return FISCALJNI.Tellevia_Registry_MFD_ArredondaValor(dados);
  }

  public static int Tellevia_Registry_MFD_ArredondaQuantidade(String dados) {
    return FISCALJNI.Tellevia_Registry_MFD_ArredondaQuantidade(dados);
  }

  public static int Tellevia_Registry_MFD_LeituraMFCompleta(String dados) {
    return FISCALJNI.Tellevia_Registry_MFD_LeituraMFCompleta(dados);
  }

  public static int Tellevia_Registry_MFD_ProgramarSinalSonoro(String dados, String dados1) {
    // Two Strings, unlike the one-String Registry_ setters around it.
    return FISCALJNI.Tellevia_Registry_MFD_ProgramarSinalSonoro(dados, dados1);
  }

  public static int Tellevia_Registry_MFDGuilhotina(String dados) {
    return FISCALJNI.Tellevia_Registry_MFDGuilhotina(dados);
  }

  public static int Tellevia_Registry_MFDFormataDados(String dados) {
    return FISCALJNI.Tellevia_Registry_MFDFormataDados(dados);
  }

  public static int Tellevia_Registry_MFDValorFinal(String dados) {
    return FISCALJNI.Tellevia_Registry_MFDValorFinal(dados);
  }

  public static int Tellevia_Registry_MFDSalvaInfoVenda(String dados) {
    return FISCALJNI.Tellevia_Registry_MFDSalvaInfoVenda(dados);
  }

  public static int Tellevia_Registry_MFDEsperarCompactacaoRZ(String dados) {
    return FISCALJNI.Tellevia_Registry_MFDEsperarCompactacaoRZ(dados);
  }

  public static int Tellevia_Registry_DUAL_Tabulacao(String dados) {
    // Each DUAL_ setter takes one String.
    return FISCALJNI.Tellevia_Registry_DUAL_Tabulacao(dados);
  }

  public static int Tellevia_Registry_DUAL_ModoEscrita(String dados) {
    return FISCALJNI.Tellevia_Registry_DUAL_ModoEscrita(dados);
  }

  public static int Tellevia_Registry_DUAL_Espera(String dados) {
    return FISCALJNI.Tellevia_Registry_DUAL_Espera(dados);
  }

  public static int Tellevia_Registry_DUAL_Porta(String dados) {
    return FISCALJNI.Tellevia_Registry_DUAL_Porta(dados);
  }

  public static int Tellevia_Registry_DUAL_Velocidade(String dados) {
    return FISCALJNI.Tellevia_Registry_DUAL_Velocidade(dados);
  }

  public static int Tellevia_Registry_DUAL_Termica(String dados) {
    return FISCALJNI.Tellevia_Registry_DUAL_Termica(dados);
  }

  public static int Tellevia_FI_RegistraNumeroSerie() {
    // Argument-free.
    return FISCALJNI.Tellevia_FI_RegistraNumeroSerie();
  }

  public static int Tellevia_FI_GeraCriptografia(byte[] dados, byte[] dados2) {
    // Two byte[] arguments in fixed order.
    return FISCALJNI.Tellevia_FI_GeraCriptografia(dados, dados2);
  }

  public static int Tellevia_FI_VerificaNumeroSerie() {
    return FISCALJNI.Tellevia_FI_VerificaNumeroSerie();
  }

  public static int Tellevia_FI_RetornaSerialCriptografado(byte[] dados, byte[] dados2) {
    return FISCALJNI.Tellevia_FI_RetornaSerialCriptografado(dados, dados2);
  }

  public static int Tellevia_FIR_LeituraX() {
    // The FIR_ group starts here; its queries mostly take a String where the FI_ methods take a
    // byte[].
    return FISCALJNI.Tellevia_FIR_LeituraX();
  }

  public static int Tellevia_FIR_ReducaoZ(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_ReducaoZ(dados, dados1);
  }

  public static int Tellevia_FIR_RegVendCancTransfParc(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6) {
    // Seven Strings, forwarded in order.
    return FISCALJNI.Tellevia_FIR_RegVendCancTransfParc(dados, dados1, dados2, dados3, dados4, dados5, dados6);
  }

  public static int Tellevia_FIR_RegistrarVenda(String dados, String dados1, String dados2, String dados3, String dados4) {
    // RegistrarVenda and CancelarVenda share the five-String shape; TranferirVenda below takes
    // six.
    return FISCALJNI.Tellevia_FIR_RegistrarVenda(dados, dados1, dados2, dados3, dados4);
  }

  public static int Tellevia_FIR_CancelarVenda(String dados, String dados1, String dados2, String dados3, String dados4) {
    return FISCALJNI.Tellevia_FIR_CancelarVenda(dados, dados1, dados2, dados3, dados4);
  }

  public static int Tellevia_FIR_TranferirVenda(String dados, String dados1, String dados2, String dados3, String dados4, String dados5) {
    return FISCALJNI.Tellevia_FIR_TranferirVenda(dados, dados1, dados2, dados3, dados4, dados5);
  }

  public static int Tellevia_FIR_TranferirMesa(String dados, String dados1) {
    // TranferirMesa takes two Strings.
    return FISCALJNI.Tellevia_FIR_TranferirMesa(dados, dados1);
  }

  public static int Tellevia_FIR_ConferenciaMesa(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_ConferenciaMesa(dados, dados1);
  }

  public static int Tellevia_FIR_AbreConferenciaMesa(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_AbreConferenciaMesa(dados, dados1);
  }

  public static int Tellevia_FIR_FechaConferenciaMesa() {
    // Argument-free.
    return FISCALJNI.Tellevia_FIR_FechaConferenciaMesa();
  }

  public static int Tellevia_FIR_AbreCupomRestaurante(String dados) {
    return FISCALJNI.Tellevia_FIR_AbreCupomRestaurante(dados);
  }

  public static int Tellevia_FIR_AbreCupom(String dados) {
    return FISCALJNI.Tellevia_FIR_AbreCupom(dados);
  }

  public static int Tellevia_FIR_EfetuaFormaPagamento(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_EfetuaFormaPagamento(dados, dados1);
  }

  public static int Tellevia_FIR_EfetuaFormaPagamentoDescricaoForma(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FIR_EfetuaFormaPagamentoDescricaoForma(dados, dados1, dados2);
  }

  public static int Tellevia_FIR_IniciaFechamentoCupomComServico(String dados, String dados1, String dados2, String dados3, String dados4) {
    // Five Strings, two more than FIR_IniciaFechamentoCupom.
    return FISCALJNI.Tellevia_FIR_IniciaFechamentoCupomComServico(dados, dados1, dados2, dados3, dados4);
  }

  public static int Tellevia_FIR_FechaCupomRestaurante(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, String dados7) {
    // Eight Strings; the order is fixed only by position.
    return FISCALJNI.Tellevia_FIR_FechaCupomRestaurante(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7);
  }

  public static int Tellevia_FIR_IniciaFechamentoCupom(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FIR_IniciaFechamentoCupom(dados, dados1, dados2);
  }

  public static int Tellevia_FIR_IdentificaConsumidor(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FIR_IdentificaConsumidor(dados, dados1, dados2);
  }

  public static int Tellevia_FIR_EstornoFormasPagamento() {
    return FISCALJNI.Tellevia_FIR_EstornoFormasPagamento();
  }

  public static int Tellevia_FIR_FechaCupomContaDividida() {
    // FechaCupomContaDividida and RestanteCupomDividido take nothing, while
    // ImprimePrimeiroCupomDividido between them takes two Strings.
    return FISCALJNI.Tellevia_FIR_FechaCupomContaDividida();
  }

  public static int Tellevia_FIR_ImprimePrimeiroCupomDividido(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_ImprimePrimeiroCupomDividido(dados, dados1);
  }

  public static int Tellevia_FIR_RestanteCupomDividido() {
    return FISCALJNI.Tellevia_FIR_RestanteCupomDividido();
  }

  public static int Tellevia_FIR_FechaCupomRestauranteResumido(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_FechaCupomRestauranteResumido(dados, dados1);
  }

  public static int Tellevia_FIR_TerminaFechamentoCupom(String dados) {
    return FISCALJNI.Tellevia_FIR_TerminaFechamentoCupom(dados);
  }

  public static int Tellevia_FIR_TerminaFechamentoCupomID(String dados, String dados1, String dados2, String dados3) {
    // Four Strings, three more than FIR_TerminaFechamentoCupom.
    return FISCALJNI.Tellevia_FIR_TerminaFechamentoCupomID(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_FIR_RelatorioGerencial(String dados) {
    return FISCALJNI.Tellevia_FIR_RelatorioGerencial(dados);
  }

  public static int Tellevia_FIR_FechaRelatorioGerencial() {
    return FISCALJNI.Tellevia_FIR_FechaRelatorioGerencial();
  }

  public static int Tellevia_FIR_ImprimeCardapio() {
    // ImprimeCardapio and CardapioSerial below are argument-free.
    return FISCALJNI.Tellevia_FIR_ImprimeCardapio();
  }

  public static int Tellevia_FIR_CardapioSerial() {
    return FISCALJNI.Tellevia_FIR_CardapioSerial();
  }

  public static int Tellevia_FIR_RegistroVendaSerial(String dados) {
    return FISCALJNI.Tellevia_FIR_RegistroVendaSerial(dados);
  }

  public static int Tellevia_FIR_RelatorioMesasAbertas() {
    return FISCALJNI.Tellevia_FIR_RelatorioMesasAbertas();
  }

  public static int Tellevia_FIR_RelatorioMesasAbertasSerial() {
    return FISCALJNI.Tellevia_FIR_RelatorioMesasAbertasSerial();
  }

  public static int Tellevia_FIR_ZeraCardapio() {
    return FISCALJNI.Tellevia_FIR_ZeraCardapio();
  }

  public static int Tellevia_FIR_AdicionaProdutoCardapio(String dados, String dados1, String dados2, String dados3) {
    // Four Strings, forwarded in order.
    return FISCALJNI.Tellevia_FIR_AdicionaProdutoCardapio(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_FIR_ProgramaOperador(String dados) {
    return FISCALJNI.Tellevia_FIR_ProgramaOperador(dados);
  }

  public static int Tellevia_FIR_ProgramaMsgTaxaServico(String dados) {
    return FISCALJNI.Tellevia_FIR_ProgramaMsgTaxaServico(dados);
  }

  public static int Tellevia_FIR_VerificaIndiceAliquotasIss(String dados) {
    // Takes a String, while FI_VerificaIndiceAliquotasIss takes a byte[].
    return FISCALJNI.Tellevia_FIR_VerificaIndiceAliquotasIss(dados);
  }

  public static int Tellevia_FIR_ProgramaAliquota(String dados, int dados1) {
    return FISCALJNI.Tellevia_FIR_ProgramaAliquota(dados, dados1);
  }

  public static int Tellevia_FIR_CancelaCupom() {
    return FISCALJNI.Tellevia_FIR_CancelaCupom();
  }

  public static int Tellevia_FIR_RecebimentoNaoFiscal(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FIR_RecebimentoNaoFiscal(dados, dados1, dados2);
  }

  public static int Tellevia_FIR_NomeiaTotalizadorNaoSujeitoIcms(int dados, String dados1) {
    // int then String, like FI_NomeiaTotalizadorNaoSujeitoIcms.
    return FISCALJNI.Tellevia_FIR_NomeiaTotalizadorNaoSujeitoIcms(dados, dados1);
  }

  public static int Tellevia_FIR_LeituraMemoriaFiscalData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_LeituraMemoriaFiscalData(dados, dados1);
  }

  public static int Tellevia_FIR_LeituraMemoriaFiscalSerialData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_LeituraMemoriaFiscalSerialData(dados, dados1);
  }

  public static int Tellevia_FIR_LeituraMemoriaFiscalReducao(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_LeituraMemoriaFiscalReducao(dados, dados1);
  }

  public static int Tellevia_FIR_LeituraMemoriaFiscalSerialReducao(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_LeituraMemoriaFiscalSerialReducao(dados, dados1);
  }

  public static int Tellevia_FIR_LeituraMemoriaTrabalho() {
    // Argument-free.
    return FISCALJNI.Tellevia_FIR_LeituraMemoriaTrabalho();
  }

  public static int Tellevia_FIR_EmitirCupomAdicional() {
    return FISCALJNI.Tellevia_FIR_EmitirCupomAdicional();
  }

  public static int Tellevia_FIR_AbreComprovanteNaoFiscalVinculado(String dados, String dados1, String dados2) {
    return FISCALJNI.Tellevia_FIR_AbreComprovanteNaoFiscalVinculado(dados, dados1, dados2);
  }

  public static int Tellevia_FIR_UsaComprovanteNaoFiscalVinculado(String dados) {
    return FISCALJNI.Tellevia_FIR_UsaComprovanteNaoFiscalVinculado(dados);
  }

  public static int Tellevia_FIR_FechaComprovanteNaoFiscalVinculado() {
    return FISCALJNI.Tellevia_FIR_FechaComprovanteNaoFiscalVinculado();
  }

  public static int Tellevia_FIR_ProgramaFormasPagamento(String dados) {
    return FISCALJNI.Tellevia_FIR_ProgramaFormasPagamento(dados);
  }

  public static int Tellevia_FIR_StatusComprovanteNaoFiscalVinculado(String dados) {
    // The FIR_ status queries take a String, unlike the byte[] status methods of FI_ and FI2000_.
    return FISCALJNI.Tellevia_FIR_StatusComprovanteNaoFiscalVinculado(dados);
  }

  public static int Tellevia_FIR_StatusComprovanteNaoFiscalNaoVinculado(String dados) {
    return FISCALJNI.Tellevia_FIR_StatusComprovanteNaoFiscalNaoVinculado(dados);
  }

  public static int Tellevia_FIR_StatusCupomFiscal(String dados) {
    return FISCALJNI.Tellevia_FIR_StatusCupomFiscal(dados);
  }

  public static int Tellevia_FIR_StatusRelatorioGerencial(String dados) {
    return FISCALJNI.Tellevia_FIR_StatusRelatorioGerencial(dados);
  }

  public static int Tellevia_FIR_AcionaGaveta() {
    return FISCALJNI.Tellevia_FIR_AcionaGaveta();
  }

  public static int Tellevia_FIR_AutenticacaoStr(String dados) {
    return FISCALJNI.Tellevia_FIR_AutenticacaoStr(dados);
  }

  public static int Tellevia_FIR_Sangria(String dados) {
    return FISCALJNI.Tellevia_FIR_Sangria(dados);
  }

  public static int Tellevia_FIR_Suprimento(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_Suprimento(dados, dados1);
  }

  public static int Tellevia_FIR_AbreCupomBalcao() {
    // AbreCupomBalcao takes nothing, VendeItemBalcao four Strings and CancelaItemBalcao one.
    return FISCALJNI.Tellevia_FIR_AbreCupomBalcao();
  }

  public static int Tellevia_FIR_VendeItemBalcao(String dados, String dados1, String dados2, String dados3) {
    return FISCALJNI.Tellevia_FIR_VendeItemBalcao(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_FIR_CancelaItemBalcao(String dados) {
    return FISCALJNI.Tellevia_FIR_CancelaItemBalcao(dados);
  }

  public static int Tellevia_FIR_PalavraStatusBinario(String dados) {
    return FISCALJNI.Tellevia_FIR_PalavraStatusBinario(dados);
  }

  public static int Tellevia_FIR_NumeroCupom(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroCupom(dados);
  }

  public static int Tellevia_FIR_CfgLimiarNearEnd(String dados) {
    return FISCALJNI.Tellevia_FIR_CfgLimiarNearEnd(dados);
  }

  public static int Tellevia_FIR_DataHoraImpressora(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_DataHoraImpressora(dados, dados1);
  }

  public static int Tellevia_FIR_RetornoAliquotas(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornoAliquotas(dados);
  }

  public static int Tellevia_FIR_VerificaAliquotasIss(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaAliquotasIss(dados);
  }

  public static int Tellevia_FIR_NumeroSerie(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroSerie(dados);
  }

  public static int Tellevia_FIR_VerificaModeloECF() {
    return FISCALJNI.Tellevia_FIR_VerificaModeloECF();
  }

  public static int Tellevia_FIR_VerificaEstadoGaveta(SWIGTYPE_p_short dados) {
    // getCPtr converts the SWIGTYPE_p_short wrapper before the call, so FISCALJNI receives what
    // getCPtr returns rather than the wrapper object; FI_VerificaEstadoGaveta takes a short[]
    // instead.
    return FISCALJNI.Tellevia_FIR_VerificaEstadoGaveta(SWIGTYPE_p_short.getCPtr(dados));
  }

  public static int Tellevia_FIR_NumeroCaixa(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroCaixa(dados);
  }

  public static int Tellevia_FIR_VerificaTotalizadoresParciais(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaTotalizadoresParciais(dados);
  }

  public static int Tellevia_FIR_NumeroOperacoesNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroOperacoesNaoFiscais(dados);
  }

  public static int Tellevia_FIR_NumeroCuponsCancelados(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroCuponsCancelados(dados);
  }

  public static int Tellevia_FIR_NumeroReducoes(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroReducoes(dados);
  }

  public static int Tellevia_FIR_NumeroIntervencoes(String dados) {
    return FISCALJNI.Tellevia_FIR_NumeroIntervencoes(dados);
  }

  public static int Tellevia_FIR_ContadoresTotalizadoresNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_ContadoresTotalizadoresNaoFiscais(dados);
  }

  public static int Tellevia_FIR_VerificaFormasPagamento(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaFormasPagamento(dados);
  }

  public static int Tellevia_FIR_VerificaFormasPagamentoEx(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaFormasPagamentoEx(dados);
  }

  public static int Tellevia_FIR_VerificaRecebimentoNaoFiscal(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaRecebimentoNaoFiscal(dados);
  }

  public static int Tellevia_FIR_ValorFormaPagamento(String dados, String dados1) {
    // Two Strings, where FI_ValorFormaPagamento takes two byte[].
    return FISCALJNI.Tellevia_FIR_ValorFormaPagamento(dados, dados1);
  }

  public static int Tellevia_FIR_ValorTotalizadorNaoFiscal(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_ValorTotalizadorNaoFiscal(dados, dados1);
  }

  public static int Tellevia_FIR_GrandeTotal(String dados) {
    return FISCALJNI.Tellevia_FIR_GrandeTotal(dados);
  }

  public static int Tellevia_FIR_SubTotal(String dados) {
    return FISCALJNI.Tellevia_FIR_SubTotal(dados);
  }

  public static int Tellevia_FIR_TempoOperacional(String dados) {
    // TempoOperacional and MinutosEmititindoDocFiscal below each take one String.
    return FISCALJNI.Tellevia_FIR_TempoOperacional(dados);
  }

  public static int Tellevia_FIR_MinutosEmititindoDocFiscal(String dados) {
    return FISCALJNI.Tellevia_FIR_MinutosEmititindoDocFiscal(dados);
  }

  public static int Tellevia_FIR_DescontosNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_DescontosNaoFiscais(dados);
  }

  public static int Tellevia_FIR_AcrescimoNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_AcrescimoNaoFiscais(dados);
  }

  public static int Tellevia_FIR_CancelamentoNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_CancelamentoNaoFiscais(dados);
  }

  public static int Tellevia_FIR_TotalTroco(String dados) {
    return FISCALJNI.Tellevia_FIR_TotalTroco(dados);
  }

  public static int Tellevia_FIR_ReducoesRestantes(String dados) {
    return FISCALJNI.Tellevia_FIR_ReducoesRestantes(dados);
  }

  public static int Tellevia_FIR_CooComecoDia(String dados) {
    return FISCALJNI.Tellevia_FIR_CooComecoDia(dados);
  }

  public static int Tellevia_FIR_ContadorLeituraX(String dados) {
    return FISCALJNI.Tellevia_FIR_ContadorLeituraX(dados);
  }

  public static int Tellevia_FIR_VersaoFirmware(String dados) {
    return FISCALJNI.Tellevia_FIR_VersaoFirmware(dados);
  }

  public static int Tellevia_FIR_RetornaErroExtendido(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaErroExtendido(dados);
  }

  public static int Tellevia_FIR_RetornaGNF(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaGNF(dados);
  }

  public static int Tellevia_FIR_RetornaCFCancelados(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCFCancelados(dados);
  }

  public static int Tellevia_FIR_RetornaCNFCancelados(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCNFCancelados(dados);
  }

  public static int Tellevia_FIR_RetornaCLX(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCLX(dados);
  }

  public static int Tellevia_FIR_RetornaZeros(String dados) {
    // RetornaZeros has no FI_ counterpart here; it takes one String like its neighbours.
    return FISCALJNI.Tellevia_FIR_RetornaZeros(dados);
  }

  public static int Tellevia_FIR_RetornaCRO(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCRO(dados);
  }

  public static int Tellevia_FIR_RetornaCRZ(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCRZ(dados);
  }

  public static int Tellevia_FIR_RetornaCRZRestante(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCRZRestante(dados);
  }

  public static int Tellevia_FIR_RetornaTotalPagamentos(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaTotalPagamentos(dados);
  }

  public static int Tellevia_FIR_RetornaTroco(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaTroco(dados);
  }

  public static int Tellevia_FIR_RetornaCNFNV(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCNFNV(dados);
  }

  public static int Tellevia_FIR_RetornaDescontoNF(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaDescontoNF(dados);
  }

  public static int Tellevia_FIR_RetornaAcrescimoNF(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaAcrescimoNF(dados);
  }

  public static int Tellevia_FIR_RetornaCancelamentoNF(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCancelamentoNF(dados);
  }

  public static int Tellevia_FIR_RetornaCNFV(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaCNFV(dados);
  }

  public static int Tellevia_FIR_RetornaTempoLigado(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaTempoLigado(dados);
  }

  public static int Tellevia_FIR_RetornaTempoImprimindo(String dados) {
    return FISCALJNI.Tellevia_FIR_RetornaTempoImprimindo(dados);
  }

  public static int Tellevia_FIR_RetornoImpressora(SWIGTYPE_p_int dados, SWIGTYPE_p_int dados1, SWIGTYPE_p_int dados2) {
    // Each wrapper goes through SWIGTYPE_p_int.getCPtr separately. Java evaluates the three calls
    // left to right, dados, dados1, dados2, before FISCALJNI runs.
    return FISCALJNI.Tellevia_FIR_RetornoImpressora(SWIGTYPE_p_int.getCPtr(dados), SWIGTYPE_p_int.getCPtr(dados1), SWIGTYPE_p_int.getCPtr(dados2));
  }

  /**
   * Same handle passing as Tellevia_FIR_RetornoImpressora, but with short wrappers.
   */
  public static int Tellevia_FIR_VerificaEstadoImpressora(SWIGTYPE_p_short dados, SWIGTYPE_p_short dados1, SWIGTYPE_p_short dados2) {
    // These are not interchangeable with the arrays that FI_VerificaEstadoImpressora takes; a
    // caller needs SWIGTYPE_p_short instances.
    return FISCALJNI.Tellevia_FIR_VerificaEstadoImpressora(SWIGTYPE_p_short.getCPtr(dados), SWIGTYPE_p_short.getCPtr(dados1), SWIGTYPE_p_short.getCPtr(dados2));
  }

  public static int Tellevia_FIR_VerificaDocAutenticacao() {
    return FISCALJNI.Tellevia_FIR_VerificaDocAutenticacao();
  }

  public static int Tellevia_FIR_DadosUltimaReducao(String dados) {
    return FISCALJNI.Tellevia_FIR_DadosUltimaReducao(dados);
  }

  public static int Tellevia_FIR_CGC_IE(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIR_CGC_IE(dados, dados1);
  }

  public static int Tellevia_FIR_Descontos(String dados) {
    return FISCALJNI.Tellevia_FIR_Descontos(dados);
  }

  public static int Tellevia_FIR_Cancelamentos(String dados) {
    return FISCALJNI.Tellevia_FIR_Cancelamentos(dados);
  }

  public static int Tellevia_FIR_FlagsFiscais(SWIGTYPE_p_int dados) {
    // A third form of FlagsFiscais, after FI_'s int[] and FlagsFiscaisStr's String, using a
    // SWIGTYPE_p_int passed through getCPtr.
    return FISCALJNI.Tellevia_FIR_FlagsFiscais(SWIGTYPE_p_int.getCPtr(dados));
  }

  public static int Tellevia_FIR_VerificaModoOperacao(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaModoOperacao(dados);
  }

  public static int Tellevia_FIR_ValorPagoUltimoCupom(String dados) {
    return FISCALJNI.Tellevia_FIR_ValorPagoUltimoCupom(dados);
  }

  public static int Tellevia_FIR_VerificaTotalizadoresNaoFiscais(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaTotalizadoresNaoFiscais(dados);
  }

  public static int Tellevia_FIR_VerificaTruncamento(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaTruncamento(dados);
  }

  public static int Tellevia_FIR_VerificaImpressoraLigada() {
    return FISCALJNI.Tellevia_FIR_VerificaImpressoraLigada();
  }

  public static int Tellevia_FIR_VerificaEpromConectada(String dados) {
    return FISCALJNI.Tellevia_FIR_VerificaEpromConectada(dados);
  }

  public static int Tellevia_FIR_DataHoraReducao(String dados, String dados1) {
    // Two Strings, where FI_DataHoraReducao takes two byte[].
    return FISCALJNI.Tellevia_FIR_DataHoraReducao(dados, dados1);
  }

  public static int Tellevia_FIR_PalavraStatus(String dados) {
    return FISCALJNI.Tellevia_FIR_PalavraStatus(dados);
  }

  public static int Tellevia_FIR_UltimoItemVendido(String dados) {
    return FISCALJNI.Tellevia_FIR_UltimoItemVendido(dados);
  }

  public static int Tellevia_FIR_COO(String dados, String dados1) {
    // Two Strings, where FI_COO takes two byte[].
    return FISCALJNI.Tellevia_FIR_COO(dados, dados1);
  }

  public static int Tellevia_FIB_UfOrigem(String dados) {
    // FIB_UfOrigem takes one String.
    return FISCALJNI.Tellevia_FIB_UfOrigem(dados);
  }

  public static int Tellevia_Registry_MFD_LegendaInmetro(String dados) {
    // A Registry_ setter that takes one String.
    return FISCALJNI.Tellevia_Registry_MFD_LegendaInmetro(dados);
  }

  /**
   * Encode goes from String to byte[]. Tellevia_RSA_Base64_Decode below reverses the argument types:
   * byte[] first, String second.
   */
  public static int Tellevia_RSA_Base64_Encode(String dados, byte[] dados2) {
    return FISCALJNI.Tellevia_RSA_Base64_Encode(dados, dados2);
  }

  public static int Tellevia_RSA_Base64_Decode(byte[] dados, String dados2) {
    return FISCALJNI.Tellevia_RSA_Base64_Decode(dados, dados2);
  }

  public static int Tellevia_RSA_CarregaChavePrivada_Arquivo(String dados) {
    // Takes one String.
    return FISCALJNI.Tellevia_RSA_CarregaChavePrivada_Arquivo(dados);
  }

  public static int Tellevia_RSA_CarregaChavePrivada_Parametros(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, String dados7) {
    // Eight Strings; the order is fixed only by position.
    return FISCALJNI.Tellevia_RSA_CarregaChavePrivada_Parametros(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7);
  }

  public static int Tellevia_RSA_RetornaChavePublica(byte[] dados, byte[] dados2) {
    // Two byte[] arguments in fixed order.
    return FISCALJNI.Tellevia_RSA_RetornaChavePublica(dados, dados2);
  }

  public static int Tellevia_RSA_CodificaInformacao(String dados, byte[] dados2) {
    // Follows the Base64 pair's mirror, with the String first and the byte[] second;
    // DecodificaInformacao below reverses it.
    return FISCALJNI.Tellevia_RSA_CodificaInformacao(dados, dados2);
  }

  public static int Tellevia_RSA_DecodificaInformacao(byte[] dados, String dados2) {
    return FISCALJNI.Tellevia_RSA_DecodificaInformacao(dados, dados2);
  }

  public static int Tellevia_RSA_CodificaInformacao_Hexa(String dados, String dados1) {
    // The _Hexa methods take two Strings, so from Java's side neither argument can return data.
    return FISCALJNI.Tellevia_RSA_CodificaInformacao_Hexa(dados, dados1);
  }

  public static int Tellevia_RSA_DecodificaInformacao_Hexa(String dados, String dados1) {
    return FISCALJNI.Tellevia_RSA_DecodificaInformacao_Hexa(dados, dados1);
  }

  public static int Tellevia_RSA_Converte_HexaChar_Byte(String dados, byte[] dados2) {
    return FISCALJNI.Tellevia_RSA_Converte_HexaChar_Byte(dados, dados2);
  }

  public static int Tellevia_RSA_Converte_Byte_HexaChar(byte[] dados, int dados1, String dados2) {
    // An int sits between the byte[] and the String. It is forwarded unchanged, with no check
    // against the array's length.
    return FISCALJNI.Tellevia_RSA_Converte_Byte_HexaChar(dados, dados1, dados2);
  }

  public static int Tellevia_FIMFD_Verifica_GTCodificado(byte[] dados) {
    // The Verifica_ methods and the plain GTCodificado and NumeroSerialCodificado below each take
    // one byte[].
    return FISCALJNI.Tellevia_FIMFD_Verifica_GTCodificado(dados);
  }

  public static int Tellevia_FIMFD_Verifica_NumeroSerialCodificado(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_Verifica_NumeroSerialCodificado(dados);
  }

  public static int Tellevia_FIMFD_GTCodificado(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_GTCodificado(dados);
  }

  public static int Tellevia_FIMFD_NumeroSerialCodificado(byte[] dados) {
    return FISCALJNI.Tellevia_FIMFD_NumeroSerialCodificado(dados);
  }

  public static int Tellevia_RSA_CriarAssinatura(String dados, byte[] dados1, byte[] dados2) {
    // A String then two byte[]; CriarAssinaturaOnline below swaps the first byte[] for a String.
    return FISCALJNI.Tellevia_RSA_CriarAssinatura(dados, dados1, dados2);
  }

  public static int Tellevia_RSA_CriarAssinaturaOnline(String dados, String dados1, byte[] dados2) {
    return FISCALJNI.Tellevia_RSA_CriarAssinaturaOnline(dados, dados1, dados2);
  }

  public static int Tellevia_Util_RetornoUltimoItem(String dados) {
    // Takes one String.
    return FISCALJNI.Tellevia_Util_RetornoUltimoItem(dados);
  }

  public static int Tellevia_Registry_CupomAdicionalDllTitulo(String dados) {
    return FISCALJNI.Tellevia_Registry_CupomAdicionalDllTitulo(dados);
  }

  public static int Tellevia_FIMFD_GerarAtoCotepe(String dados) {
    // GerarAtoCotepe takes one String; the Data, PafCOO and PafData methods below take two.
    return FISCALJNI.Tellevia_FIMFD_GerarAtoCotepe(dados);
  }

  public static int Tellevia_FIMFD_GerarAtoCotepeData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIMFD_GerarAtoCotepeData(dados, dados1);
  }

  public static int Tellevia_FIMFD_GerarAtoCotepePafCOO(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIMFD_GerarAtoCotepePafCOO(dados, dados1);
  }

  public static int Tellevia_FIMFD_GerarAtoCotepePafData(String dados, String dados1) {
    return FISCALJNI.Tellevia_FIMFD_GerarAtoCotepePafData(dados, dados1);
  }

  public static int Tellevia_FIMFD_GerarSintegraMes(String dados, String dados1, String dados2, String dados3, String dados4, String dados5, String dados6, String dados7, String dados8, String dados9, String dados10, String dados11, String dados12, String dados13) {
    // Fourteen Strings, the same count as Sintegra_GerarRegistrosArq.
    return FISCALJNI.Tellevia_FIMFD_GerarSintegraMes(dados, dados1, dados2, dados3, dados4, dados5, dados6, dados7, dados8, dados9, dados10, dados11, dados12, dados13);
  }

  public static int Tellevia_FI_SaltarLinhas(int dados) {
    // The int is forwarded unchanged, as in LinhasEntreCupons and EspacoEntreLinhas; negative
    // values are not filtered here.
    return FISCALJNI.Tellevia_FI_SaltarLinhas(dados);
  }

  public static int Tellevia_FIMFD_DescontoAcrescimoItem(String dados, String dados1, String dados2, String dados3) {
    // Four Strings, forwarded in order.
    return FISCALJNI.Tellevia_FIMFD_DescontoAcrescimoItem(dados, dados1, dados2, dados3);
  }

  public static int Tellevia_FI_CupomMania(byte[] dados, byte[] dados1) {
    // Two byte[] arguments in fixed order.
    return FISCALJNI.Tellevia_FI_CupomMania(dados, dados1);
  }

  public static int Tellevia_FIMFD_CodigoModeloFiscal(byte[] dados) {
    // One byte[], the last forward in this class.
    return FISCALJNI.Tellevia_FIMFD_CodigoModeloFiscal(dados);
  }

}
