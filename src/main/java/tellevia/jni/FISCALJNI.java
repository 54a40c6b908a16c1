/*
 * Loads one native library when the class is first initialized and exposes its functions to Java
 * as static native methods, each returning an int computed by native code. The Java side holds no
 * fields, adds no checks and translates nothing, so every call goes straight through JNI to a
 * function the library exports. Calling any of these static methods triggers class initialization
 * first, so the library load in the static block always runs before the first native call. Inputs
 * travel as String, int, short or long values. The byte[], short[] and int[] parameters are the
 * only shapes here through which native code can write data that the caller reads after the call
 * returns.
 */
package tellevia.jni;

import Sistema.Model.LinhaCupom;

/**
 * Declares no fields and no constructor, so the compiler supplies a public no-argument one. Every
 * member is static, so an instance adds nothing, and callers use the class name directly.
 */
public class FISCALJNI {

static {
// The library name comes from a call into LinhaCupom made during class initialization, so that
// class must load and its method must return normally before any native here is usable. If
// loadLibrary cannot find or link the library it throws UnsatisfiedLinkError. Because that is an
// Error, it propagates unwrapped from the initializer, and after it any later use of FISCALJNI
// fails with NoClassDefFoundError instead of retrying the load.
System.loadLibrary(LinhaCupom.decodifica(""));
}

/**
 * A byte[] is passed by reference, so whatever native code writes into msg is visible to the
 * caller after return. The caller allocates the array before the call, and its length cannot
 * change during the call. To read the result as text, the caller decodes the bytes with a charset
 * that matches the library and decides itself where the meaningful part ends. A new Java array
 * starts filled with zeros, so any byte not written keeps that value.
 */
public static native int Tellevia_FI_RetornaErroExtendido( byte[] msg );
/**
 * JNI binds this declaration by its full name. With package tellevia.jni and class FISCALJNI, each
 * underscore in the method name becomes _1 in the symbol, giving
 * Java_tellevia_jni_FISCALJNI_Tellevia_1FI_1ProgramaOperador. Renaming the method, the class or
 * the package therefore changes the symbol. Unless the library registers its natives explicitly,
 * the mismatch appears as UnsatisfiedLinkError at the first call, not at load time.
 */
public static native int Tellevia_FI_ProgramaOperador( String nome );
public static native int Tellevia_FI_ProgramaFormasPagamento( String formasPgto );
/**
 * tipo is a Java int, a 32-bit signed value mapped to jint, so any value from -2147483648 to
 * 2147483647 reaches native code unchanged. Java narrows it to no set of codes; which values the
 * library accepts is decided on the native side.
 */
public static native int Tellevia_FI_ProgramaAliquota(String aliquota, int tipo );
/**
 * A parameterless static native still receives the JNI environment and the class reference, but no
 * data from the caller. Whatever it acts on lives on the native side, and the returned int is the
 * only result the caller gets back.
 */
public static native int Tellevia_FI_ProgramaHorarioVerao();
public static native int Tellevia_FI_AlteraSimboloMoeda(String simbolo );
/**
 * Each String reaches native code as a Java object, and the native side obtains its characters
 * through its own JNI conversion. Java strings are immutable, so these arguments carry data inward
 * only. Nothing on the Java side checks for null, empty text or format before the call.
 */
public static native int Tellevia_FI_ConfiguraHorarioVerao( String hora, String minuto, String DataInicial );
public static native int Tellevia_FI_ClicheProprietarioEx( byte[] pszClicheProp );
/**
 * Mixes an int index with a String name. The int travels as a raw 32-bit value, while the name's
 * encoding is decided when native code converts it.
 */
public static native int Tellevia_FI_NomeiaTotalizadorNaoSujeitoIcms( int indice, String nomeTotalizador );
public static native int Tellevia_FI_ProgramaArredondamento();
public static native int Tellevia_FI_ProgramaTruncamento();
public static native int Tellevia_FI_LinhasEntreCupons( int Linhas );
public static native int Tellevia_FI_EspacoEntreLinhas( int Espaco );
public static native int Tellevia_FI_EmitirCupomAdicional();
/**
 * No method in this class is overloaded, so JNI uses the short symbol form for each one. Adding a
 * second Tellevia_FI_AbreCupom with a different parameter list would push both declarations to the
 * long form, which appends the mangled signature. For a single String that suffix is
 * __Ljava_lang_String_2, and the library would then have to export those longer names instead.
 */
public static native int Tellevia_FI_AbreCupom( String CPFCNPJCons );
/**
 * CasasDecimais is a 16-bit short, so it holds -32768 to 32767. Method invocation in Java does not
 * narrow an int, not even a constant, so a call written with a plain 2 in that position does not
 * compile. The caller writes (short) 2 or passes a short variable.
 */
public static native int Tellevia_FI_VendeItem(String Codigo, String Descricao, String Aliquota, String TipoQuantidade, String Quantidade, short CasasDecimais, String ValorUnitario, String TipoDesconto, String Desconto);
/**
 * Prices, quantities, discounts and the department index all go in as text. Their digits,
 * separators and padding are therefore fixed by the caller before the call, and Java performs no
 * numeric conversion or range check on them.
 */
public static native int Tellevia_FI_VendeItemDepartamento( String Codigo, String Descricao, String Aliquota, String ValorUnitario, String Quantidade, String Acrescimo, String Desconto, String IndiceDepartamento, String UnidadeMedida);
public static native int Tellevia_FI_LerAliquotasComIndice( byte[] pszAliquotas ); 
public static native int Tellevia_FI_VerificaTotalizadoresNaoFiscaisEx( byte[] pszRegistradoresNaoFiscais );
public static native int Tellevia_FI_CancelaItemAnterior();
public static native int Tellevia_FI_CancelaItemGenerico(String NumeroItem);
public static native int Tellevia_FI_IniciaFechamentoCupom( String AcrescimoDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto);
public static native int Tellevia_FI_EfetuaFormaPagamento(String FormaPagamento, String ValorFormaPagamento);
public static native int Tellevia_FI_EfetuaFormaPagamentoDescricaoForma(String FormaPagamento, String ValorFormaPagamento, String ReceberModo);
public static native int Tellevia_FI_TerminaFechamentoCupom(String Mensagem);
/**
 * Six Strings sit side by side, so the compiler cannot catch two swapped arguments. The order
 * declared here is the order in which the native function receives them, and both sides must keep
 * to it.
 */
public static native int Tellevia_FI_FechaCupom(String FormaPagamento, String AcrescimoDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto, String ValorFormaPagamento, String Mensagem);
public static native int Tellevia_FI_FechaCupomResumido(String FormaPagamento, String Mensagem);
public static native int Tellevia_FI_CancelaCupom();
public static native int Tellevia_FI_AumentaDescricaoItem( String Descricao );
public static native int Tellevia_FI_UsaUnidadeMedida( String UnidadeMedida );
public static native int Tellevia_FI_EstornoFormasPagamento( String FormaPagamentoOrigem, String FormaPagamentoDestino, String Valor );
public static native int Tellevia_FI_ReducaoZ(String Data, String Hora);
/**
 * The class declares no synchronization and keeps no Java-side state. Whether calls from several
 * threads may overlap is therefore governed by the native library alone, and any serialization
 * needed has to be done by callers.
 */
public static native int Tellevia_FI_LeituraX();

/**
 * Start and End are forwarded exactly as given. The Java side checks neither their format nor
 * whether Start precedes End.
 */
public static native int Tellevia_FI_LeituraMemoriaFiscalData(String Start, String End ); // Intervalo de datas
public static native int Tellevia_FI_LeituraMemoriaFiscalReducao(String Start, String End ); // Intervalo de reduções
public static native int Tellevia_FI_LeituraMemoriaFiscalSerialData(String Start, String End ); // Intervalo de datas
public static native int Tellevia_FI_LeituraMemoriaFiscalSerialReducao(String Start, String End ); // Intervalo de reduções

public static native int Tellevia_FI_RelatorioGerencial( String Texto );
public static native int Tellevia_FI_FechaRelatorioGerencial();
/**
 * Index, total and payment form are all passed as text, in this order, with no conversion in Java.
 */
public static native int Tellevia_FI_RecebimentoNaoFiscal( String Indice, String Total, String FormaPagamento );
public static native int Tellevia_FI_AbreComprovanteNaoFiscalVinculado(String FormaPagamento, String Valor, String NumeroCupom );
public static native int Tellevia_FI_AbreRelatorioGerencial();
public static native int Tellevia_FI_EnviarTextoCNF(String Texto);
public static native int Tellevia_FI_VerificaDocAutenticacao();
public static native int Tellevia_FI_AutenticacaoStr(String Texto);
/**
 * Seven Strings, with quantity last, unlike Tellevia_FI_VendeItem where the quantity comes before
 * the unit value. Code that moves between the two must remap each argument by position.
 */
public static native int Tellevia_FI_VendeItemTresDecimais(String Codigo, String Descricao, String Aliquota, String ValorUnitario, String AcrescimoDesconto, String ValorAcrescimoDesconto, String Quantidade);
public static native int Tellevia_FI_UsaComprovanteNaoFiscalVinculado(String Texto);
public static native int Tellevia_FI_FechaComprovanteNaoFiscalVinculado();

/**
 * Takes only a value, while Tellevia_FI_Suprimento below also takes a payment form, so the two are
 * not called the same way.
 */
public static native int Tellevia_FI_Sangria(String Valor);
public static native int Tellevia_FI_Suprimento(String Valor, String FormaPagamento);
public static native int Tellevia_FI_Autenticacao();
public static native int Tellevia_FI_AcionaGaveta();

/**
 * Java passes primitives by value, so an array is how native code can hand back a 16-bit number.
 * The caller creates the short[], makes the call and then reads the element the library wrote.
 */
public static native int Tellevia_FI_VerificaEstadoGaveta( short[] ACK );
/**
 * Same query shape as the short[] form above, but the result space is a byte[], so the caller
 * interprets bytes rather than a 16-bit number.
 */
public static native int Tellevia_FI_VerificaEstadoGavetaStr( byte[] ACK );
/**
 * Three separate arrays let one call return three values. Passing the same array object for two
 * parameters would make them share storage, so a later write would overwrite an earlier one.
 */
public static native int Tellevia_FI_VerificaEstadoImpressora( short[] ACK, short[] ST1, short[] st2 );
public static native int Tellevia_FI_RetornoAliquotas( byte[] pszRetorno );
public static native int Tellevia_FI_VerificaTotalizadoresParciais( byte[] pszRetorno );
public static native int Tellevia_FI_SubTotal( byte[] pszSubTotal );
public static native int Tellevia_FI_DadosUltimaReducao( byte[] pszRetorno );
public static native int Tellevia_FI_NumeroSerie( byte[] pszNumeroSerie );
public static native int Tellevia_FI_VersaoFirmware( byte[] pszVersao );
/**
 * Two independent output arrays, each sized by the caller. The data for each parameter can only
 * reach the caller through its own array.
 */
public static native int Tellevia_FI_CGC_IE( byte[] pszCGC, byte[] pszIE );
public static native int Tellevia_FI_GrandeTotal( byte[] pszGrandeTotal );
public static native int Tellevia_FI_VendaBruta(  byte[] pszVendaBruta );
public static native int Tellevia_FI_FundoCaixa( String Valor, String FormaPagamento );
public static native int Tellevia_FI_VendaBrutaAcumulada( byte[] pszVendaBrutaAcumulada );
public static native int Tellevia_FI_Descontos( byte[] pszDescontos );
public static native int Tellevia_FI_Cancelamentos( byte[] pszCancelamentos );
public static native int Tellevia_FI_NumeroCupom( byte[] pszNumeroCupom );
public static native int Tellevia_FI_NumeroOperacoesNaoFiscais( String Valor );
public static native int Tellevia_FI_NumeroCuponsCancelados( byte[]  pszCuponsCancelados);
public static native int Tellevia_FI_NumeroReducoes( byte[] pszNumeroReducoes);
public static native int Tellevia_FI_NumeroIntervencoes( byte[] pszNumeroIntervencoes);
public static native int Tellevia_FI_NumeroSubstituicoesProprietario( byte[] pszNumeroSubstituicoes );
public static native int Tellevia_FI_UltimoItemVendido( byte[] pszRetorno );
public static native int Tellevia_FI_NumeroCaixa( byte[] pszNumero );
public static native int Tellevia_FI_NumeroLoja( byte[] pszNumero );
public static native int Tellevia_FI_SimboloMoeda( byte[] pszSimboloMoeda );
/**
 * int[] elements are 32-bit jint slots, so a value written there is read back in Java as an int
 * with no widening or sign change.
 */
public static native int Tellevia_FI_FlagsFiscais( int[] pszFlags); // Function for used to verify flag of the fiscal printer.
public static native int Tellevia_FI_MinutosLigada( byte[] pszMinutos);
public static native int Tellevia_FI_MinutosImprimindo( byte[] pszMinutos );
public static native int Tellevia_FI_VerificaModoOperacao( byte[] pszModo );
public static native int Tellevia_FI_VerificaEpromConectada( byte[] pszRetorno );
public static native int Tellevia_FI_ValorDescontosUltimoCupom( String indiceTotalizador );
public static native int Tellevia_FI_ValorAcrescimosUltimoCupom( String indiceTotalizador );
public static native int Tellevia_FI_ValorCancelamentosUltimoCupom( String indiceTotalizador );
public static native int Tellevia_FI_ValorAliquotaUltimoCupom( String indiceAliquota );
public static native int Tellevia_FI_ValorPagamentosUltimoCupom( String indiceFormaPagamento );
public static native int Tellevia_FI_FlagsFiscaisStr( String pszFlags);
public static native int Tellevia_FI_ValorPagoUltimoCupom( byte[] pszRetorno );
public static native int Tellevia_FI_DataHoraImpressora(  byte[] pszData, byte[] pszHora );
public static native int Tellevia_FI_ContadoresTotalizadoresNaoFiscais( byte[] pszRetorno );
public static native int Tellevia_FI_DataHoraReducao( byte[] pszData, byte[] pszHora );
public static native int Tellevia_FI_DataMovimento( byte[] pszData );
public static native int Tellevia_FI_VerificaTruncamento( byte[] pszTrunca );
public static native int Tellevia_FI_VerificaAliquotasIss( byte[] pszRetorno );
public static native int Tellevia_FI_Acrescimos( byte[] pszAcrescimos );
public static native int Tellevia_FI_VerificaFormasPagamentoEx( byte[] pszFormasPagamento );
public static native int Tellevia_FI_VerificaRecebimentoNaoFiscal( byte[] pszRecebimentos );
/**
 * A short[] rather than a byte[], so the caller reads a number from it, not text.
 */
public static native int Tellevia_FI_VerificaTipoImpressora( short[] pszModelo );
public static native int Tellevia_FI_VerificaIndiceAliquotasIss( byte[] pszTotalizadores );
/**
 * Here the index goes in as a byte array rather than a String, so the caller produces the bytes
 * itself, for example with getBytes and an explicit charset. The second array is where the caller
 * reads the value.
 */
public static native int Tellevia_FI_ValorFormaPagamento( byte[] indiceFormaPagamento, byte[] pszValorFormaPagamento );
public static native int Tellevia_FI_ValorTotalizadorNaoFiscal( byte[] indiceTotalizadorNaoFiscal, byte[] pszValorTotalizadorNaoFiscal );
public static native int Tellevia_FI_AbrePortaSerial();
public static native int Tellevia_FI_FechaPortaSerial();
public static native int Tellevia_FI_VerificaImpressoraLigada();
/**
 * Same three-value shape as Tellevia_FI_VerificaEstadoImpressora, but with int[] arrays, so each
 * slot is 32 bits. The two are not interchangeable, because Java does not accept a short[] where
 * an int[] is declared.
 */
public static native int Tellevia_FI_RetornoImpressora( int[] ACK, int[] ST1, int[] ST2 );
public static native int Tellevia_FI_RetornoImpressoraStr( String ACK, String ST1, String ST2 );
public static native int Tellevia_FI_RetornarVersaoDLL(String Versao);
public static native int Tellevia_FI_AberturaDoDia( String FormaPagamento, String Valor );
public static native int Tellevia_FI_FechamentoDoDia();
public static native int Tellevia_FI_ImprimeConfiguracoesImpressora();
public static native int Tellevia_FI_VerificaModeloECF();
public static native int Tellevia_FI_StatusCupomFiscal(byte[] Status);
public static native int Tellevia_FI_StatusRelatorioGerencial(byte[] Status);
public static native int Tellevia_FI_IdentificaConsumidor(String Nome, String Endereco, String Documento);
public static native int Tellevia_FI_VerificaHorarioVerao(byte[] Horario);
public static native int Tellevia_FI_VerificaDiaAberto(byte[] Status);
public static native int Tellevia_FI_RetornaAcrescimoNF(byte[] Acrescimo);
public static native int Tellevia_FI_RetornaCFCancelados(byte[] CuponsCanc);
public static native int Tellevia_FI_RetornaCNFCancelados(byte[] CuponsCanc);
public static native int Tellevia_FI_RetornaCLX(byte[] Leituras);
public static native int Tellevia_FI_RetornaCNFNV(byte[] CnfNV);
public static native int Tellevia_FI_RetornaCNFV(byte[] CnfV);
public static native int Tellevia_FI_RetornaCRO (byte[] Reinc);
public static native int Tellevia_FI_RetornaCRZ(byte[] CRZ);
public static native int Tellevia_FI_RetornaCRZRestante(byte[] Reds);
public static native int Tellevia_FI_RetornaCancelamentoNF(byte[] CancelamentoNF);
public static native int Tellevia_FI_RetornaDescontoNF(byte[] DescontoNF);
public static native int Tellevia_FI_RetornaGNF(byte[] GNF);
public static native int Tellevia_FI_RetornaTempoImprimindo(byte[] Minutos);
public static native int Tellevia_FI_RetornaTempoLigado(byte[] Minutos);
public static native int Tellevia_FI_RetornaTotalPagamentos(byte[] TotalPagamentos);
public static native int Tellevia_FI_RetornaTroco(byte[] Troco);
public static native int Tellevia_FI_PalavraStatus(byte[] Palavra);
public static native int Tellevia_FI_PalavraStatusBinario(byte[] Binario);
/**
 * Two output arrays filled by one call, so both values come from the same native invocation.
 */
public static native int Tellevia_FI_COO(byte[] COO, byte[] CCF);
public static native int Tellevia_FI_VerificaZPendente(byte[] Bloqueio);
public static native int Tellevia_FI_VerificaXPendente(byte[] Bloqueio);
public static native int Tellevia_FI_TipoUltimoDocumento(byte[] Tipo);
public static native int Tellevia_FI_ReducaoZAjustaDataHora(String Data, String Hora);
public static native int Tellevia_FI_RetornaRegistradoresNaoFiscais(byte[] Status);
public static native int Tellevia_FI_RetornaRegistradoresFiscais(byte[] Status);
/**
 * Six Strings, ending in TipoValor, Valor and Posicao. Compare
 * Tellevia_FI2000_AbreRecebimentoNaoFiscal before moving code between the two.
 */
public static native int Tellevia_FI_AbreRecebimentoNaoFiscal(String Indice, String Total, String FormaPagamento, String TipoValor, String Valor, String Posicao);
public static native int Tellevia_FI_EfetuaFormaPagamentoNaoFiscal(String FormaPagamento, String Valor, String Nome);
public static native int Tellevia_FI_EqualizaFormasPgto();
public static native int Tellevia_FI_ProgramaVinculados(String Nomes);
public static native int Tellevia_FI_Troco(byte[] Troco);
public static native int Tellevia_FI_SaldoAPagar(byte[] Saldo);
public static native int Tellevia_FI_UltimaFormaPagamento(byte[] Descricao, byte[] Valor);
public static native int Tellevia_FI_MapaResumo();
public static native int Tellevia_FI_RelatorioTipo60Analitico();
public static native int Tellevia_FI_RelatorioTipo60Mestre();
public static native int Tellevia_FI_NomeiaDepartamento(int Indice, String Departamento);
public static native int Tellevia_FI_RetornaDescricaoCNFV(String ComprovanteNaoFiscal);
public static native int Tellevia_FI_RetornaValorComprovanteNaoFiscal(String Nome, String Valor);
public static native int Tellevia_FI_ProgFormasPagtoSemVincular(String FormasSemVinculo);

/**
 * Each Tellevia_Registry_ method takes only Strings or nothing, except
 * Tellevia_Registry_RetornaValor, which also takes a byte[]. Settings therefore travel as text,
 * and any numeric setting, such as a size or a speed, is formatted by the caller.
 */
public static native int  Tellevia_Registry_EstatisticaGaveta(String Estatistica);
public static native int  Tellevia_Registry_CRZCompativel(String Retorno);
public static native int  Tellevia_Registry_CasasDecimaisValorDLL(String Arredondamento);
public static native int  Tellevia_Registry_CasasDecimaisQtdeDLL(String Arredondamento);
public static native int  Tellevia_FI_RetornaIndiceComprovanteNaoFiscal(String Indice, byte[] Nome);
public static native int  Tellevia_FI_StatusComprovanteNaoFiscalVinculado(byte[] Status);
public static native int  Tellevia_FI_StatusComprovanteNaoFiscalNaoVinculado(byte[] Status);
/**
 * Combines an int[] and a byte[], so one call can report a number and text together. Each array is
 * read separately after return.
 */
public static native int  Tellevia_FI_Cfg(int[] Status, byte[] Saida);

/**
 * The twelve Cfg methods from here on share one shape, a single String named Mostrar. They are
 * called the same way and differ only in which native function they reach.
 */
public static native int  Tellevia_FI_CfgFechaAutomaticoCupom(String Mostrar);
public static native int  Tellevia_FI_CfgRedZAutomatico(String Mostrar);
public static native int  Tellevia_FI_CfgImpEstGavVendas(String Mostrar);
public static native int  Tellevia_FI_CfgLeituraXAuto(String Mostrar);
public static native int  Tellevia_FI_CfgCalcArredondamento(String Mostrar);
public static native int  Tellevia_FI_CfgHorarioVerao(String Mostrar);
public static native int  Tellevia_FI_CfgSensorAut(String Mostrar);
public static native int  Tellevia_FI_CfgCupomAdicional(String Mostrar);
public static native int  Tellevia_FI_CfgEspacamentoCupons(String Mostrar);
public static native int  Tellevia_FI_CfgHoraMinReducaoZ(String Mostrar);
public static native int  Tellevia_FI_CfgLimiarNearEnd(String Mostrar);
public static native int  Tellevia_FI_CfgPermMensPromCNF(String Mostrar);

/**
 * Six Strings, from code to the last field, all taken as text, so every numeric field is formatted
 * by the caller.
 */
public static native int  Tellevia_FIB_VendeItem(String Codigo, String Qtd, String Preco, String Desconto, String Frete, String Despacho);
/**
 * Thirteen String parameters in a row. A reordering on either side goes unnoticed by the compiler,
 * so the native function must read them in exactly this order.
 */
public static native int  Tellevia_FIB_AbreBilhetePassagem(String ICMS,String Total,String ValorPago,String DataEmbarque,String HorarioEmbarque,String NomeEmpresa,String Poltrona,String Destino,String DescontoPercentual,String DescontoValor,String DadosAdicionais,String Origem,String NumeroSerie);

/**
 * Same parameter list as Tellevia_FI_VendeItem and Tellevia_FI2000_VendeItem, so a caller can
 * switch between the three by name alone. The short still needs its explicit cast.
 */
public static native int Tellevia_MFD_VendeItem(String Codigo, String Descricao,String Aliquota, String TipoQuantidade, String Quantidade, short CasasDecimais, String ValorUnitario,String TipoDesconto, String Desconto);
public static native int Tellevia_FIMFD_SinalSonoro(String Duracao);
public static native int Tellevia_FIMFD_EmitirCupomAdicional(  );
public static native int Tellevia_FIMFD_AcionarGuilhotina(  );
public static native int Tellevia_FIMFD_EqualizarVelocidade(byte[] Velocidade);
/**
 * Both parameters are byte arrays, so even the first argument is supplied as bytes that the caller
 * encodes itself.
 */
public static native int Tellevia_FIMFD_RetornaInformacao(byte[] InformacaoSolicitada,byte[] Informacoes);
public static native int Tellevia_FIMFD_CasasDecimaisProgramada(byte[] Quantidade, byte[] Valor);
public static native int Tellevia_FIMFD_IndicePrimeiroVinculado(byte[] Indice);
public static native int Tellevia_FIMFD_DownloadDaMFD(String TipoDownload, String ParametroInicial);
public static native int Tellevia_FIMFD_DownloadBrutoDaMFD( String Arquivo , String ParametroInicial, String ParametroFinal);
public static native int Tellevia_FIMFD_TrataArquivoBrutodaMFD();
/**
 * Six Strings, with the barcode type, content, width, height and position before the message.
 * Dimensions are passed as text, not numbers.
 */
public static native int Tellevia_FIMFD_TerminaFechamentoCupomCodigoBarras(String TipoCodigoBarras, String CodigoBarras, String LarguraCodigoBarras, String AlturaCodigoBarras, String PosicaoHRICodigoBarras, String Mensagem);
public static native int Tellevia_FIMFD_DadosUltimaReducao(byte[] Leitura);
public static native int Tellevia_FIMFD_ProgramaRelatoriosGerenciais(String DescricaoRelatorios);
public static native int Tellevia_FIMFD_AbreRelatorioGerencial( String Indice );
public static native int Tellevia_FIMFD_VerificaRelatoriosGerenciais( byte[] Relatorios );
public static native int Tellevia_FIMFD_ProgramarGuilhotina( String LinhasEntreLogoTipoECorte, String LinhasEntreCorteEImpressao, String LinhasAposImpressao, String LinhasEntreCuponsCorte );
public static native int Tellevia_FIMFD_ImprimeCodigoBarras(  String Tipo, String CodigoBarras, String Largura, String Altura, String PosicaoHRI );
public static native int Tellevia_FIMFD_StatusCupomFiscal(byte[] Status);
public static native int Tellevia_FIMFD_AbreRecebimentoNaoFiscal(String Indice, String NumeroCOO, String NumeroCCF);
public static native int Tellevia_FIMFD_RecebimentoNaoFiscal(String IndiceTotalizador, String ValorTotalizador, String FormaPagamento, String ValorFormaPagamento, String TextoAdicional);
public static native int Tellevia_FIMFD_IniciaFechamentoNaoFiscal(String AcrescimoDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto);
public static native int Tellevia_FIMFD_EfetuaFormaPagamentoNaoFiscal(String FormaPagamento, String ValorFormaPagamento, String TextoAdicional);
public static native int Tellevia_FIMFD_TerminaFechamentoNaoFiscal(String Mensagem);
/**
 * Four Strings carry the request and the byte[] carries the response. The caller sizes Resposta
 * before the call, since the array cannot grow during it.
 */
public static native int Tellevia_FIMFD_RetornarInfoDownloadMFD(String TipoDownload, String ParametroInicial, String ParametroFinal, String Operacao, byte[] Resposta);
public static native int Tellevia_FIMFD_RetornarInfoDownloadMFDArquivo(String Arquivo, String TipoDownload, String ParametroInicial, String ParametroFinal);
/**
 * Fourteen Strings, with year and month as separate text values and the file name passed as a
 * String.
 */
public static native int Tellevia_Sintegra_GerarRegistrosArq(
		String pszCNPJ,
		String pszRazaoSocial,
		String pszEstado,
		String pszAno,
		String pszMes,
		String pszNomeArquivo,
		String pszCodigoConvenio,
		String pszCodigoNaturezaOperacoes3 ,
		String pszCodigoFinalidade,
		String pszAliquota,
		String pszTipoFormatacao,
		String pszVersao,
		String pszNumeroRegistrosAdquirente,
		String pszNumeroRegistrosTransportadora );

/**
 * Unlike the all-String Tellevia_Sintegra_GerarRegistrosArq, this and every GerarRegistro method
 * below take the file name as a byte[]. The caller supplies it as bytes encoded with a charset of
 * its choosing.
 */
public static native int Tellevia_Sintegra_GerarRegistro10(
		String pszIE,
		String pszRazaoSocial,
		String pszMunicipio,
		String pszFax,
		String pszAno,
		String pszMes,
		String pszFinalidade,
		byte[] pszNomeArquivo );
public static native int Tellevia_Sintegra_GerarRegistro11(
		String pszEndereco,
		String pszNumero,
		String pszComplemento,
		String pszBairro,
		String pszCEP,
		String pszNomeContato,
		String pszTelefone,
		byte[] pszNomeArquivo );

/**
 * Two Strings followed by the byte[] file name, the same shape as 60A, 60D, 60I and 60R below.
 */
public static native int Tellevia_Sintegra_GerarRegistro60M(
		String pszCOO,
		String pszCRZ,
		byte[] pszNomeArquivo );
public static native int Tellevia_Sintegra_GerarRegistro60A(
		String pszAliquota,
		String pszValor,
		byte[] pszNomeArquivo );
public static native int Tellevia_Sintegra_GerarRegistro60D(
		String pszCRZ,
		String pszCRO,
		byte[] pszNomeArquivo );
public static native int Tellevia_Sintegra_GerarRegistro60I(
		String pszCupomInicial,
		String pszCupomFinal,
		byte[] pszNomeArquivo );
public static native int Tellevia_Sintegra_GerarRegistro60R(
		String pszAliquota,
		String pszValor,
		byte[] pszNomeArquivo );
/**
 * The byte[] file name is the only argument, so this call receives no other data from the caller.
 */
public static native int Tellevia_Sintegra_GerarRegistro90( byte[] pszNomeArquivo );


/**
 * Several Tellevia_FI2000_ methods match Tellevia_FI_ ones in name suffix and parameter list, for
 * example AbreCupom, CancelaCupom and VendeItemDepartamento. Each is still a separate native
 * symbol, so the library must export both names for both to work.
 */
public static native int Tellevia_FI2000_AbreCupom( String pszCPFCNPJConsumidor );
public static native int Tellevia_FI2000_AbreComprovanteNaoFiscalVinculado( String Texto, String Valor, String CCF );
public static native int Tellevia_FI2000_AbreRelatorioGerencial( String Indice );
public static native int Tellevia_FI2000_AbreRelatorioGerencialEmLeituraX();
public static native int Tellevia_FI2000_AumentaDescricaoItem( String Descricao );
public static native int Tellevia_FI2000_CancelaCupom();
public static native int Tellevia_FI2000_CancelaItemAnterior();
public static native int Tellevia_FI2000_CancelaItemGenerico( String NumeroItem );
public static native int Tellevia_FI2000_CancelamentoCNFV( String Indice );
public static native int Tellevia_FI2000_EfetuaFormaPagamento( String IndiceComprovanteNaoFiscalVinculado, String Valor );
public static native int Tellevia_FI2000_EfetuaFormaPagamentoDescricaoForma( String pszDescricaoForma,	String pszValorFormaPagamento, String pszTextoAdicional );
public static native int Tellevia_FI2000_EstornoFormasPagamento(	String pszFormaOrigem, String pszFormaDestino,	String pszValor );
public static native int Tellevia_FI2000_FechaCupomResumido( String pszFormaPagamento, String pszMensagem );
public static native int Tellevia_FI2000_IdentificaConsumidor( String pszNome, String pszEndereco, String pszCPFCNPJ );
public static native int Tellevia_FI2000_ImprimeConfiguracoesImpressora();
/**
 * Six Strings, with bank, value, payee, city, date and message all passed as text.
 */
public static native int Tellevia_FI2000_ImprimirCheque( String pszBanco, String pszValor, String pszFavorecido, String pszCidade, String pszData, String pszMensagem );
public static native int Tellevia_FI2000_ImprimirVersoCheque( String pszTexto );
/**
 * Takes the same six Strings as Tellevia_FI2000_ImprimirCheque, in the same order, plus
 * pszAdicional at the end.
 */
public static native int Tellevia_FIMFD_ImprimirChequeComAdicional(String pszBanco, String pszValor, String pszFavorecido, String pszCidade, String pszData, String pszMensagem, String pszAdicional);
public static native int Tellevia_FI2000_IniciaFechamentoCupom( String pszAcrescimoDesconto, String pszTipoAcrescimoDesconto, String pszValorAcrescimoDesconto );
public static native int Tellevia_FI2000_LeituraInformacaoUltimosCNF( byte[] pszDados );
public static native int Tellevia_FI2000_LeituraInformacaoUltimoDoc( byte[] pszCPF, byte[] pszDocumento );
/**
 * Three Strings, the last being a flag passed as text. The date range is not checked in Java.
 */
public static native int Tellevia_FI2000_LeituraMemoriaFiscal( String pszDataInicial, String pszDataFinal, String pszFlagSimplificada );
public static native int Tellevia_FI2000_LeituraMemoriaFiscalData( String pszDataInicial, String pszDataFinal );
public static native int Tellevia_FI2000_LeituraMemoriaFiscalSerialData( String pszDataInicial, String pszDataFinal );
public static native int Tellevia_FI2000_LeituraMemoriaFiscalReducao( String pszReducaoInicial, String pszReducaoFinal );
public static native int Tellevia_FI2000_LeituraMemoriaFiscalSerialReducao( String pszDataInicial, String pszDataFinal );
public static native int Tellevia_FI2000_LeituraMemoriaFiscalReducaoZ( String pszCRZInicial, String pszCRZFinal, String pszFlagSimplificada );
public static native int Tellevia_FI2000_RecebimentoNaoFiscal(	String pszIndiceTotalizadorNaoFiscal,	String pszValor,	String pszFormaPagamento );
public static native int Tellevia_FI2000_RelatorioGerencial( String pszRelatorio );
public static native int Tellevia_FI2000_Sangria(	String pszValor	);
public static native int Tellevia_FI2000_SegundaViaCNFVinculado();
public static native int Tellevia_FI2000_Suprimento(	String pszValor,	String pszFormaPagamento);
public static native int Tellevia_FI2000_TerminaFechamentoCupom( String pszMensagem );
/**
 * wDecimaisQuantidade is a short, so, as with the other VendeItem methods, a literal argument
 * needs an explicit (short) cast.
 */
public static native int Tellevia_FI2000_VendeItem( String pszCodigo,	String pszDescricao,	String pszAliquota,	String pszTipoQuantidade,	String pszQuantidade,	short wDecimaisQuantidade,	String pszValorUnitario,	String pszTipoDescontoAcrescimo,	String pszValorDescontoAcrescimo );
public static native int Tellevia_FI2000_VendeItemDepartamento( String pszCodigo, String pszDescricao, String pszAliquota, String ValorUnitario, String pszQuantidade, String pszValorAcrescimo, String pszValorDesconto, String pszIndiceDepartamento, String pszUnidadeMedida );
public static native int Tellevia_FI2000_VerificaRelatorioGerencial( byte[] pszRetorno );
public static native int Tellevia_FI2000_EfetuaFormaPagamentoNaoFiscal( String pszNomeFormaPagamento, String pszValorFormaPagamento, String pszTextoAdicional );
/**
 * Also six Strings, like Tellevia_FI_AbreRecebimentoNaoFiscal, but in a different order and with
 * different fields: CCF and COO sit third and fourth, and the payment form and value come last.
 * Code moved between the two must be remapped argument by argument.
 */
public static native int Tellevia_FI2000_AbreRecebimentoNaoFiscal(String pszIndiceTotalizadorNaoFiscal, String pszTotalNaoFiscal, String pszPAF_CCF, String pszPAF_COO, String pszFormaPagamento, String pszValor );
public static native int Tellevia_FI2000_FundoCaixa( String pszValor, String pszFormaPagamento );
/**
 * The seven Seleciona methods that follow each take one String named pszTabela and differ only in
 * the native symbol they reach.
 */
public static native int Tellevia_FI2000_SelecionaBanco(String pszTabela);
public static native int Tellevia_FI2000_SelecionaCidade(String pszTabela);
public static native int Tellevia_FI2000_SelecionaData(String pszTabela);
public static native int Tellevia_FI2000_SelecionaFavorecido(String pszTabela);
public static native int Tellevia_FI2000_SelecionaValorChequeH(String pszTabela);
public static native int Tellevia_FI2000_SelecionaValorChequeV(String pszTabela);
public static native int Tellevia_FI2000_SelecionaTextoVersoCheque(String pszTabela);
public static native int Tellevia_FI2000_LeituraCodigoMICR( byte[] pszMICR );
public static native int Tellevia_FI2000_LiberarCheque();
public static native int Tellevia_FI2000_CarregarCheque();
public static native int Tellevia_FI2000_CorrigirGeometriaCheque( String pszLocalizacao, String pszCodigo );
public static native int Tellevia_FI2000_LeituraTabelaCheque( byte[] pszTabela );
/**
 * Two output arrays, one per tax group, each sized by the caller.
 */
public static native int Tellevia_FI2000_AcrescimosICMSISS( byte[] pszIcms, byte[] pszIss );
public static native int Tellevia_FI2000_Cancelamentos( byte[] pszCancelamentos );
public static native int Tellevia_FI2000_CancelamentosICMSISS( byte[] pszIcms, byte[] pszIss );
public static native int Tellevia_FI2000_ClicheProprietarioEx( byte[] pszClicheProp );
public static native int Tellevia_FI2000_ClicheProprietarioGenerica( byte[] pszClicheProp, byte[] pszClicheProp2 );
public static native int Tellevia_FI2000_CGC_IE( byte[] pszCGC, byte[] pszIE );
public static native int Tellevia_FI2000_COO( byte[] pszCOO, byte[] pszCCF );
public static native int Tellevia_FI2000_DataHoraReducao( byte[] pszData, byte[] pszHora );
public static native int Tellevia_FI2000_Descontos( byte[] pszDescontos );
public static native int Tellevia_FI2000_DescontosICMSISS( byte[] pszDescontosICMS, byte[] pszDescontosISS );
public static native int Tellevia_FI2000_DescontoSobreItemVendido(	String pszValorDesconto,	String pszNumeroItem,	String pszCasasDecimais );
/**
 * An int[] output, like Tellevia_FI_FlagsFiscais. The two are separate symbols with identical Java
 * signatures.
 */
public static native int Tellevia_FI2000_FlagsFiscais( int[] pszStatus );
public static native int Tellevia_FI2000_GrandeTotal( byte[] pszGrandeTotal );
public static native int Tellevia_FI2000_LerAliquotasComIndice( byte[] pszAliquotas );
public static native int Tellevia_FI2000_MinutosImprimindo( byte[] pszMinutos );
public static native int Tellevia_FI2000_MinutosLigada( byte[] pszMinutos );
public static native int Tellevia_FI2000_NumeroCaixa( byte[] pszNumero );
public static native int Tellevia_FI2000_NumeroCupom( byte[] pszNumero );
public static native int Tellevia_FI2000_NumeroSerie( byte[] pszNumero );
public static native int Tellevia_FI2000_StatusCheque( byte[] pszStatus );
public static native int Tellevia_FI2000_StatusComprovanteNaoFiscalVinculado( byte[] pszCPF );
public static native int Tellevia_FI2000_StatusComprovanteNaoFiscalNaoVinculado( byte[] pszCPF );
public static native int Tellevia_FI2000_StatusCupomFiscal( byte[] pszCPF );
public static native int Tellevia_FI2000_StatusRelatorioGerencial( byte[] pszNome );
public static native int Tellevia_FI2000_SimboloMoeda( byte[] pszTexto );
public static native int Tellevia_FI2000_SubTotal( byte[] pszSubTotal );
public static native int Tellevia_FI2000_VerificaEpromConectada( byte[] pszEprom );
public static native int Tellevia_FI2000_VerificaFormasPagamentoEx( byte[] pszTextoParam );
public static native int Tellevia_FI2000_VerificaModoOperacao( byte[] pszModo );
public static native int Tellevia_FI2000_VersaoFirmware( byte[] pszVersao );
public static native int Tellevia_FI2000_CriaRelatorioGerencial( String Nome );
/**
 * Same String-and-int shape as Tellevia_FI_ProgramaAliquota. The int goes through unchecked.
 */
public static native int Tellevia_FI2000_ProgramaAliquota( String Aliquota, int Tipo );
public static native int Tellevia_FI2000_ProgramaFormasPagamento( String Formas);
public static native int Tellevia_FI2000_ProgramaOperador( String Nome );
public static native int Tellevia_FI2000_CarregaBancosRegistry();
public static native int Tellevia_Registry_FS2000_TempoEsperaCheque(String RegistryNovo);
public static native int Tellevia_FI2000_CancelarCheque();

/**
 * Differs from the next method by one letter and by one argument. A call to this one with three
 * Strings does not compile, and that keeps the two apart.
 */
public static native int Tellevia_Registry_AlteraRegistry(String Registry, String RegistryNovo);
public static native int Tellevia_Registry_AlterarRegistry(String Chave, String Valor, String Registry);
public static native int Tellevia_Registry_AplMensagem1(String Mensagem);
public static native int Tellevia_Registry_AplMensagem2(String Mensagem);
public static native int Tellevia_Registry_Velocidade(String Velocidade);
public static native int Tellevia_Registry_Porta(String RegistryNovo);
public static native int Tellevia_Registry_BuscarPorta(String RegistryNovo);
public static native int Tellevia_Registry_Path(String PathNovo);
public static native int Tellevia_Registry_Status(String Status);
public static native int Tellevia_Registry_StatusFuncao(String Status);
public static native int Tellevia_Registry_Retorno(String Retorno);
public static native int Tellevia_Registry_ControlePorta(String Status);
public static native int Tellevia_Registry_ConfigRede(String Configuracao);
public static native int Tellevia_Registry_Log(String Configuracao);
public static native int Tellevia_Registry_LogTamMaxMB(String Tamanho);
public static native int Tellevia_Registry_NomeLog(String Configuracao);
public static native int Tellevia_Registry_Emulador(String Configuracao);
public static native int Tellevia_Registry_Separador(String Separador);
public static native int Tellevia_Registry_ModoGaveta(String Configuracao);
public static native int Tellevia_Registry_SeparaMsgPromo(String Configuracao);
public static native int Tellevia_Registry_ZAutomatica(String Configuracao);
public static native int Tellevia_Registry_XAutomatica(String Configuracao);
public static native int Tellevia_Registry_MaxFechamentoAutomatico(String Configuracao);
public static native int Tellevia_Registry_VendeItemUmaLinha(String Configuracao);
/**
 * The only Tellevia_Registry_ setter that takes no argument.
 */
public static native int Tellevia_Registry_Default();
/**
 * The only Tellevia_Registry_ method with an output array. The key and value go in as Strings, and
 * the result is read from Retorno after the call.
 */
public static native int Tellevia_Registry_RetornaValor(String Chave, String Valor, byte[] Retorno);
public static native int Tellevia_Registry_ImprimeRegistry(String Mensagem);
public static native int Tellevia_Registry_TerminalServer(String Configuracao);
public static native int Tellevia_Registry_ErroExtendidoOk(String Configuracao);
public static native int Tellevia_Registry_AbrirDiaFiscal(String Configuracao);
public static native int Tellevia_Registry_VendaAutomatica(String Configuracao);
public static native int Tellevia_Registry_IgnorarPoucoPapel(	String Status		);
public static native int  Tellevia_Registry_CNFNV_Personalizado(String Nome);
public static native int Tellevia_Registry_AlteraRegistrySintegra(String Status1, String Status2);
public static native int Tellevia_Registry_SintegraSeparador(String Valor);
public static native int Tellevia_Registry_SintegraPath(String Configuracao);
public static native int Tellevia_Registry_SintegraUF(String Configuracao);
public static native int Tellevia_Registry_Produto(String Produto);


public static native int Tellevia_Registry_FS2000_CupomAdicional( String RegistryNovo );
public static native int Tellevia_Registry_IgnoraCupomAberto( String RegistryNovo );
public static native int Tellevia_Registry_TEF_NumeroLinhasImpressao( String NumeroLinhas );
/**
 * Three Strings. Tellevia_TEF_ImprimirRespostaCartao below takes the same three plus
 * FormaPagamento.
 */
public static native int Tellevia_TEF_ImprimirResposta( String Resposta, String Indice,String TotalizadorNaoFiscal );
public static native int Tellevia_TEF_FechaRelatorio();
public static native int Tellevia_TEF_ImprimirRespostaCartao(String Resposta, String Indice,String TotalizadorNaoFiscal, String FormaPagamento);
public static native int Tellevia_TEF_SetFocus(String NomeJanela);
/**
 * Counts and seconds go in as text, such as "3" and "10", with no parsing or range check in Java.
 * A native call runs on the calling thread and returns only when the native function does, so any
 * waiting happens on that thread.
 */
public static native int Tellevia_TEF_EsperarArquivo(String NomeArquivo, String NumeroTentativas, String TempoSegundos);
public static native int Tellevia_TEF_TravarTeclado(String Status);
public static native int Tellevia_Registry_ProdutoVirtual( String Produto );
public static native int Tellevia_Registry_NumeroSerieNaoFormatado( String Numero );
public static native int Tellevia_Registry_CasasDecimaisQuantidade( String Numero );
public static native int Tellevia_Registry_CupomAdicionalDll( String Numero );
public static native int Tellevia_Registry_CupomAdicionalDllConfig( String Numero );
public static native int Tellevia_FI_VerificaDescricaoFormasPagamento( byte[] Descricoes );
public static native int Tellevia_Registry_LinhasGuilhotina( String Linhas );
public static native int Tellevia_Registry_ComandosEmLote();
public static native int Tellevia_Registry_FinalLote();
public static native int Tellevia_Registry_PathLote( String Linhas );
public static native int Tellevia_Registry_PCExpanionLogin( String Linhas );

public static native int Tellevia_Registry_MFD_ArredondaValor( String Opcao );
public static native int Tellevia_Registry_MFD_ArredondaQuantidade( String Opcao );
public static native int Tellevia_Registry_MFD_LeituraMFCompleta( String Opcao );
public static native int Tellevia_Registry_MFD_ProgramarSinalSonoro( String Quantidade, String Tipo );
public static native int Tellevia_Registry_MFDGuilhotina( String Opcao );
public static native int Tellevia_Registry_MFDFormataDados( String Opcao );
public static native int Tellevia_Registry_MFDValorFinal( String Opcao );
public static native int Tellevia_Registry_MFDSalvaInfoVenda( String Opcao );
public static native int Tellevia_Registry_MFDEsperarCompactacaoRZ( String Configuracao );

public static native int Tellevia_Registry_DUAL_Tabulacao( String Configuracao );
public static native int Tellevia_Registry_DUAL_ModoEscrita( String Configuracao );
public static native int Tellevia_Registry_DUAL_Espera( String Configuracao );
public static native int Tellevia_Registry_DUAL_Porta( String Configuracao );
public static native int Tellevia_Registry_DUAL_Velocidade( String Configuracao );
public static native int Tellevia_Registry_DUAL_Termica( String Configuracao );

public static native int Tellevia_FI_RegistraNumeroSerie( );
/**
 * Two byte arrays, so both values travel as raw bytes that the caller encodes or decodes itself.
 */
public static native int Tellevia_FI_GeraCriptografia( byte[] pszSequenciaVerificador, byte[] pszSHA1 );
public static native int Tellevia_FI_VerificaNumeroSerie( );
public static native int Tellevia_FI_RetornaSerialCriptografado( byte[] pszCriptografado, byte[] pszModeloECF );

/**
 * The Tellevia_FIR_ methods are their own symbols. Some share a suffix with Tellevia_FI_ methods,
 * such as LeituraX, ReducaoZ and AbreCupom, but each is reached only through its full name.
 */
public static native int Tellevia_FIR_LeituraX();
public static native int Tellevia_FIR_ReducaoZ(String Data, String Hora);
/**
 * Seven Strings, with the table identifier last, all formatted by the caller.
 */
public static native int Tellevia_FIR_RegVendCancTransfParc( String Codigo, String Descricao,String IndiceAliquota, String TipoQuantidade, String Quantidade, String ValorUnitario, String Mesa );
public static native int Tellevia_FIR_RegistrarVenda( String Codigo, String Descricao,String IndiceAliquota, String Quantidade, String Mesa );
public static native int Tellevia_FIR_CancelarVenda( String Codigo, String Descricao,String IndiceAliquota, String Quantidade, String Mesa );
public static native int Tellevia_FIR_TranferirVenda( String Codigo, String Descricao,String IndiceAliquota, String Quantidade,String MesaOrigem, String MesaDestino );
public static native int Tellevia_FIR_TranferirMesa( String MesaOrigem, String MesaDestino );
public static native int Tellevia_FIR_ConferenciaMesa( String MesaOrigem, String ValorTotal );
public static native int Tellevia_FIR_AbreConferenciaMesa( String MesaOrigem, String ValorTotal );
public static native int Tellevia_FIR_FechaConferenciaMesa();
public static native int Tellevia_FIR_AbreCupomRestaurante( String MesaOrigem );
public static native int Tellevia_FIR_AbreCupom( String CPFCNPJ );
public static native int Tellevia_FIR_EfetuaFormaPagamento( String FormaPagamento, String ValorFormaPagamento );
public static native int Tellevia_FIR_EfetuaFormaPagamentoDescricaoForma( String NomeFormaPagamento, String ValorFPago, String TEF );
public static native int Tellevia_FIR_IniciaFechamentoCupomComServico( String AcrescimosDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto, String AcrescimosDescontoServico, String TipoAcrescimoDescontoServico );
/**
 * Eight Strings, covering payment, two discount or surcharge groups and a message. The compiler
 * cannot detect swapped positions here.
 */
public static native int Tellevia_FIR_FechaCupomRestaurante( String FormaPagamento, String ValorPago, String AcrescimosDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto, String AcrescimosDescontoServico, String TipoAcrescimoDescontoServico, String Mensagem );
public static native int Tellevia_FIR_IniciaFechamentoCupom( String AcrescimosDesconto, String TipoAcrescimoDesconto, String ValorAcrescimoDesconto );
public static native int Tellevia_FIR_IdentificaConsumidor( String CPFCNPJ, String Nome, String Endereco );
public static native int Tellevia_FIR_EstornoFormasPagamento(); // RestauranteConta Dividida
public static native int Tellevia_FIR_FechaCupomContaDividida();
public static native int Tellevia_FIR_ImprimePrimeiroCupomDividido( String DividirCupom, String QuantidadePessoas );
public static native int Tellevia_FIR_RestanteCupomDividido();
public static native int Tellevia_FIR_FechaCupomRestauranteResumido( String FormaPagamento, String ValorPagamento );
public static native int Tellevia_FIR_TerminaFechamentoCupom( String Mensagem );
public static native int Tellevia_FIR_TerminaFechamentoCupomID( String Mensagem, String ID4, String Nome, String ID5 );
public static native int Tellevia_FIR_RelatorioGerencial( String Mensagem );
public static native int Tellevia_FIR_FechaRelatorioGerencial();
public static native int Tellevia_FIR_ImprimeCardapio(); // Cardapio
public static native int Tellevia_FIR_CardapioSerial();
public static native int Tellevia_FIR_RegistroVendaSerial( String Nome );
public static native int Tellevia_FIR_RelatorioMesasAbertas(); // Relatorios Personalizado
public static native int Tellevia_FIR_RelatorioMesasAbertasSerial();
public static native int Tellevia_FIR_ZeraCardapio();
/**
 * Four Strings, so the product's value and tax rate are passed as text.
 */
public static native int Tellevia_FIR_AdicionaProdutoCardapio( String NomeProduto, String Aliquota, String Finalizador,String Valor);
public static native int Tellevia_FIR_ProgramaOperador( String Operador); // Programaçao
public static native int Tellevia_FIR_ProgramaMsgTaxaServico( String Programacao);
public static native int Tellevia_FIR_VerificaIndiceAliquotasIss( String Verificar);
public static native int Tellevia_FIR_ProgramaAliquota( String Aliquota, int Tipo );
public static native int Tellevia_FIR_CancelaCupom(); // cupom
public static native int Tellevia_FIR_RecebimentoNaoFiscal( String IndiceTotalizador, String Valor, String FormaPagamento );
/**
 * Same int-and-String shape as Tellevia_FI_NomeiaTotalizadorNaoSujeitoIcms.
 */
public static native int Tellevia_FIR_NomeiaTotalizadorNaoSujeitoIcms( int IndiceTotalizador, String Nome );
public static native int Tellevia_FIR_LeituraMemoriaFiscalData( String DataInicial, String DataFinal ); // leitura da memória fiscal
public static native int Tellevia_FIR_LeituraMemoriaFiscalSerialData( String DataInicial, String DataFinal );
public static native int Tellevia_FIR_LeituraMemoriaFiscalReducao( String ReducaoInicial, String ReducaoFinal );
public static native int Tellevia_FIR_LeituraMemoriaFiscalSerialReducao( String ReducaoInicial, String ReducaoFinal );
public static native int Tellevia_FIR_LeituraMemoriaTrabalho();
public static native int Tellevia_FIR_EmitirCupomAdicional(); // Outros
public static native int Tellevia_FIR_AbreComprovanteNaoFiscalVinculado( String NomeFormaPagamento, String Valor, String Podendoloja );
public static native int Tellevia_FIR_UsaComprovanteNaoFiscalVinculado(String Teste);
public static native int Tellevia_FIR_FechaComprovanteNaoFiscalVinculado();
public static native int Tellevia_FIR_ProgramaFormasPagamento(String formasPgto);
public static native int Tellevia_FIR_StatusComprovanteNaoFiscalVinculado( String AuxiliarModos ); // Status
public static native int Tellevia_FIR_StatusComprovanteNaoFiscalNaoVinculado( String AuxiliarModos );
public static native int Tellevia_FIR_StatusCupomFiscal( String AuxiliarModos );
public static native int Tellevia_FIR_StatusRelatorioGerencial(String AuxiliarModos);
public static native int Tellevia_FIR_AcionaGaveta();
public static native int Tellevia_FIR_AutenticacaoStr(String Autenticacao);
public static native int Tellevia_FIR_Sangria( String Valor);
public static native int Tellevia_FIR_Suprimento( String Valor, String Formapagto );
public static native int Tellevia_FIR_AbreCupomBalcao(); // TratamentoBalcao
public static native int Tellevia_FIR_VendeItemBalcao( String IndiceAliquota, String Valor, String Descricao, String Quantidade);
public static native int Tellevia_FIR_CancelaItemBalcao(String item);
public static native int Tellevia_FIR_PalavraStatusBinario(String ACK); // verificações de status
public static native int Tellevia_FIR_NumeroCupom(String AuxCupons);
public static native int Tellevia_FIR_CfgLimiarNearEnd(String AuxVerifica);
public static native int Tellevia_FIR_DataHoraImpressora(String Data, String Hora);
public static native int Tellevia_FIR_RetornoAliquotas( String AuxiliarAliquotas);
public static native int Tellevia_FIR_VerificaAliquotasIss(String Resposta);
/**
 * The parameter name contains a non-ASCII letter, which Java source allows. JNI symbols are built
 * only from the package, class and method names, so the name does not affect linking, but the file
 * must be compiled with the encoding it was saved in.
 */
public static native int Tellevia_FIR_NumeroSerie( String AuxiliarNúmeroSerial);
public static native int Tellevia_FIR_VerificaModeloECF();
/**
 * A Java long is 64 bits and maps to jlong. An int argument widens to it implicitly, so passing 5
 * sends 5L.
 */
public static native int Tellevia_FIR_VerificaEstadoGaveta( long EstadoGaveta );
public static native int Tellevia_FIR_NumeroCaixa(String AuxCaixas);
public static native int Tellevia_FIR_VerificaTotalizadoresParciais( String AuxiliarParciais);
public static native int Tellevia_FIR_NumeroOperacoesNaoFiscais(String auxOperacoesNaoFiscais);
public static native int Tellevia_FIR_NumeroCuponsCancelados( String auxNumeroCuponsCancelados );
public static native int Tellevia_FIR_NumeroReducoes( String auxNumeroReducoes  );
public static native int Tellevia_FIR_NumeroIntervencoes( String auxNumeroIntervencoes);
public static native int Tellevia_FIR_ContadoresTotalizadoresNaoFiscais(String AuxiliarNFiscais);
public static native int Tellevia_FIR_VerificaFormasPagamento( String auxiliarFormas );
public static native int Tellevia_FIR_VerificaFormasPagamentoEx( String Formas );
public static native int Tellevia_FIR_VerificaRecebimentoNaoFiscal(String auxRecebimentos);
public static native int Tellevia_FIR_ValorFormaPagamento( String Indice, String Valor);
public static native int Tellevia_FIR_ValorTotalizadorNaoFiscal(String Totalizador, String Valor );
public static native int Tellevia_FIR_GrandeTotal( String Total  );
public static native int Tellevia_FIR_SubTotal( String Subtotal);
public static native int Tellevia_FIR_TempoOperacional(String Tempo);
public static native int Tellevia_FIR_MinutosEmititindoDocFiscal(String AuxiliarMinutosImprimindo);
public static native int Tellevia_FIR_DescontosNaoFiscais( String Valor );
public static native int Tellevia_FIR_AcrescimoNaoFiscais(String Valor );
public static native int Tellevia_FIR_CancelamentoNaoFiscais( String Valor );
public static native int Tellevia_FIR_TotalTroco( String Total );
public static native int Tellevia_FIR_ReducoesRestantes( String Reducoes );
public static native int Tellevia_FIR_CooComecoDia( String COO );
public static native int Tellevia_FIR_ContadorLeituraX( String ContadorX );
public static native int Tellevia_FIR_VersaoFirmware( String pszVersao );
public static native int Tellevia_FIR_RetornaErroExtendido( String Msg );
public static native int Tellevia_FIR_RetornaGNF( String Msg );
public static native int Tellevia_FIR_RetornaCFCancelados ( String Msg );
public static native int Tellevia_FIR_RetornaCNFCancelados( String Msg );
public static native int Tellevia_FIR_RetornaCLX( String Msg );
public static native int Tellevia_FIR_RetornaZeros( String Msg );
public static native int Tellevia_FIR_RetornaCRO( String Msg );
public static native int Tellevia_FIR_RetornaCRZ( String Msg );
public static native int Tellevia_FIR_RetornaCRZRestante( String Msg );
public static native int Tellevia_FIR_RetornaTotalPagamentos( String Msg );
public static native int Tellevia_FIR_RetornaTroco( String Msg );
public static native int Tellevia_FIR_RetornaCNFNV( String Msg );
public static native int Tellevia_FIR_RetornaDescontoNF( String Msg );
public static native int Tellevia_FIR_RetornaAcrescimoNF( String Msg );
public static native int Tellevia_FIR_RetornaCancelamentoNF( String Msg );
public static native int Tellevia_FIR_RetornaCNFV( String Msg );
public static native int Tellevia_FIR_RetornaTempoLigado( String Msg );
public static native int Tellevia_FIR_RetornaTempoImprimindo( String Msg );
/**
 * Three 64-bit values passed by value, one per parameter.
 */
public static native int Tellevia_FIR_RetornoImpressora( long Acknowledge, long st1, long st2 );
public static native int Tellevia_FIR_VerificaEstadoImpressora( long ACK, long ST1, long ST2 );
public static native int Tellevia_FIR_VerificaDocAutenticacao();
public static native int Tellevia_FIR_DadosUltimaReducao( String ACK );
public static native int Tellevia_FIR_CGC_IE( String CGC, String IE );
public static native int Tellevia_FIR_Descontos( String Descontos );
public static native int Tellevia_FIR_Cancelamentos(String Cancelamentos);
public static native int Tellevia_FIR_FlagsFiscais( long EstadoGaveta );
public static native int Tellevia_FIR_VerificaModoOperacao( String MODO );
public static native int Tellevia_FIR_ValorPagoUltimoCupom( String TipoPago );
public static native int Tellevia_FIR_VerificaTotalizadoresNaoFiscais( String Buffer );
public static native int Tellevia_FIR_VerificaTruncamento(String Trunca);
public static native int Tellevia_FIR_VerificaImpressoraLigada();
public static native int Tellevia_FIR_VerificaEpromConectada( String EPROM );
public static native int Tellevia_FIR_DataHoraReducao( String DATA, String HORA );
public static native int Tellevia_FIR_PalavraStatus(String Palavra );

public static native int Tellevia_FIR_UltimoItemVendido(String Item);
/**
 * Two Strings, in COO-then-CCF order, as in the byte[] form Tellevia_FI_COO.
 */
public static native int Tellevia_FIR_COO(String COO, String CCF);

public static native int Tellevia_FIB_UfOrigem( String TipoUF );

public static native int Tellevia_Registry_MFD_LegendaInmetro( String Opcao );
public static native int Tellevia_RSA_Base64_Encode( String Informacao, byte[] InformacaoCodificada );
public static native int Tellevia_RSA_Base64_Decode( byte[] Informacao, String InformacaoDecodificada );
public static native int Tellevia_RSA_CarregaChavePrivada_Arquivo( String NomeArquivo );
/**
 * The eight key parts go in as Strings in this fixed order, with P, Q, DP, DQ and InverseQ placed
 * between Exponent and D. A caller must therefore pass D last, not third.
 */
public static native int Tellevia_RSA_CarregaChavePrivada_Parametros( String Modulus, String Exponent, String P, String Q,  String DP,  String DQ, String InverseQ, String D );
/**
 * Two caller-sized output arrays, read after the call.
 */
public static native int Tellevia_RSA_RetornaChavePublica( byte[] Modulus, byte[] Exponent );
public static native int Tellevia_RSA_CodificaInformacao( String Informacao, byte[] InformacaoCodificada );
public static native int Tellevia_RSA_DecodificaInformacao( byte[] Informacao, String InformacaoDecodificada );
public static native int Tellevia_RSA_CodificaInformacao_Hexa( String Informacao, String InformacaoCodificada );
public static native int Tellevia_RSA_DecodificaInformacao_Hexa( String Informacao, String InformacaoDecodificada );
/**
 * Hexadecimal text has two digits per byte, so 2n hex characters correspond to n bytes; for
 * example, "0A1F" corresponds to 2 bytes. The caller sizes the Byte array accordingly.
 */
public static native int Tellevia_RSA_Converte_HexaChar_Byte( String HexaChar, byte[] Byte );
/**
 * The count travels as its own int next to the array. The JVM does not tie it to Byte.length, so
 * the caller keeps the two consistent.
 */
public static native int Tellevia_RSA_Converte_Byte_HexaChar( byte[] Byte, int Tamanho, String HexaChar );
/**
 * This and the next three methods share one shape, a single byte[] named LMFS.
 */
public static native int Tellevia_FIMFD_Verifica_GTCodificado( byte[] LMFS );
public static native int Tellevia_FIMFD_Verifica_NumeroSerialCodificado( byte[] LMFS );
public static native int Tellevia_FIMFD_GTCodificado( byte[] LMFS );
public static native int Tellevia_FIMFD_NumeroSerialCodificado( byte[] LMFS );

/**
 * The first argument is a String, while the other two are byte arrays supplied and read by the
 * caller.
 */
public static native int Tellevia_RSA_CriarAssinatura(String ClicheProprietario, byte[] ArquivoRetorno, byte[] ArquivoAssinatura );
public static native int Tellevia_RSA_CriarAssinaturaOnline( String ClicheProprietario, String Inicio, byte[] Retorno );
public static native int Tellevia_Util_RetornoUltimoItem( String Item );
public static native int Tellevia_Registry_CupomAdicionalDllTitulo( String Titulo );

/**
 * Takes only Arquivo. The three variants below add a second String, DataInicial.
 */
public static native int Tellevia_FIMFD_GerarAtoCotepe( String Arquivo );
public static native int Tellevia_FIMFD_GerarAtoCotepeData( String Arquivo, String DataInicial );
public static native int Tellevia_FIMFD_GerarAtoCotepePafCOO( String Arquivo, String DataInicial );
public static native int Tellevia_FIMFD_GerarAtoCotepePafData( String Arquivo, String DataInicial );

/**
 * Fourteen Strings, all passed as text in this order, so contact and address fields can be swapped
 * without a compile error.
 */
public static native int Tellevia_FIMFD_GerarSintegraMes( String pszRazaoSocial, String pszEndereco, String pszBairro, String pszNumero, String pszComplemento, String pszCidade, String pszEstado, String pszCEP, String pszNomeContato, String pszNumeroTelefone, String pszFax, String pszEmail, String pszCodigoCONVENIO, String pszCodigoFinalidade );
/**
 * Despite its psz prefix, pszLinhas is a plain int, passed as a 32-bit value.
 */
public static native int Tellevia_FI_SaltarLinhas( int pszLinhas );
/**
 * Four Strings, with the item number last.
 */
public static native int Tellevia_FIMFD_DescontoAcrescimoItem( String pszAcrescimoDesconto, String pszTipoAcrescimoDesconto , String pszValorAcrescimoDesconto  , String pszNumeroItem ); 
/**
 * Two output arrays filled by the same call.
 */
public static native int Tellevia_FI_CupomMania( byte[] pszNumeroCM, byte[] pszValorCupom ); 
/**
 * A single caller-sized byte[], read after return like the other single-array queries.
 */
public static native int Tellevia_FIMFD_CodigoModeloFiscal( byte[] pszModelo );




}
