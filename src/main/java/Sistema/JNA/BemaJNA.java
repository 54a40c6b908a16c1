/*
 * Binds Java calls to a native library through JNA: the shared INSTANCE proxy is built when the
 * interface is first initialized, and each method call on it is forwarded to the exported function
 * whose symbol equals the method name. String arguments travel as zero-terminated native strings,
 * and int, short, int[] and byte[] values follow JNA's standard primitive mappings. Arrays serve
 * as buffers the native code writes into, and those changes appear in the Java array once the call
 * returns. Every method returns the native int unchanged, and nothing here checks it, locks, or
 * enforces an order between calls, so callers own error handling, sequencing and thread
 * coordination.
 */
package Sistema.JNA;

import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.util.Util;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Extending Library is what lets Native.loadLibrary return a proxy for this type. The library name
 * for INSTANCE comes from one of two decode calls, chosen by Util.isLinux(). Loading happens
 * during interface initialization, so if the library cannot be loaded, the first access to
 * INSTANCE fails with ExceptionInInitializerError and later accesses fail with
 * NoClassDefFoundError. A method whose symbol is absent does not fail at load time; it throws
 * UnsatisfiedLinkError the first time it is called.
 */
public interface BemaJNA extends Library {
	// Carrega a biblioteca nativa conforme o sistema operacional
	public BemaJNA INSTANCE = (BemaJNA) Native.loadLibrary((Util.isLinux()) ? BlocoOpcionalModel.decode("") : EsperaReplicacaoTerminar.decode(""), BemaJNA.class);

	/**
	 * JNA converts a String into a temporary zero-terminated byte sequence, in its default
	 * encoding, for the duration of the call. A null String is passed as a null pointer.
	 */
	public int Bematech_FI_AbreCupom(String modoEntradaCpf);

	/**
	 * All amounts and rates are text, so Java performs no numeric conversion or validation: a
	 * quantity built as "1,5" and one built as "1.5" reach the native function exactly as written.
	 * The caller alone is responsible for producing the format the native side parses.
	 */
	public int Bematech_FI_RegistraVenda(String quantidade, String precoUnitario, String percentualISS, String percentualICMS, String precoTotal, String desconto, String tipoAcrescimoDesconto, String aliquotaISS);

	// Restaurante

	public int Bematech_FI_AbreConferenciaMesa(String mesa);

	/**
	 * Both arguments are copied out as C strings for this call only; JNA keeps no reference to
	 * them afterwards, so nothing from one call carries over to the next on the Java side.
	 */
	public int Bematech_FI_AbreCupomRestaurante(String mesa, String cpfCnpj);

	/**
	 * JNA matches arguments by position only, so two adjacent String parameters swapped at a call
	 * site, such as quantidade and valorUnitario, still compile and run but deliver the wrong
	 * values. Long all-String signatures like this one have no type check to catch that.
	 */
	public int Bematech_FI_CancelaVenda(
		String mesa,
		String codigo,
		String descricao,
		String aliquota,
		String quantidade,
		String valorUnitario,
		String flagAcrescimoDesconto,
		String valorAcrescimoDesconto
	);

	/**
	 * The three acrescimo/desconto values are separate strings, and the interface does not combine
	 * or validate them, so an inconsistent flag, type and value triple is passed through as given.
	 */
	public int Bematech_FI_ConferenciaMesa(String mesa, String flagAcrescimoDesconto, String tipoAcrescimoDesconto, String valorAcrescimoDesconto);

	/**
	 * Even counts such as numeroCupons are Strings here, so splitting into 3 is passed as "3", not
	 * 3, and a non-numeric string is handed over unchanged.
	 */
	public int Bematech_FI_ContaDividida(String numeroCupons, String valorPago, String cpfCnpj);

	public int Bematech_FI_CardapioPelaSerial();

	public int Bematech_FI_FechaConferenciaMesa(String flagAcrescimoDesconto, String tipoAcrescimoDesconto, String valorAcrescimoDesconto);

	public int Bematech_FI_FechaCupomContaDividida(
		String numeroParcelas,
		String flagAcrescimoDesconto,
		String tipoAcrescimoDesconto,
		String valorAcrescimoDesconto,
		String formasPagamento,
		String valorFormasPagamento,
		String valorPagoCliente,
		String cpfCnpj
	);

	public int Bematech_FI_FechaCupomRestaurante(
		String formaPagamento,
		String flagAcrescimoDesconto,
		String tipoAcrescimoDesconto,
		String valorAcrescimoDesconto,
		String valorFormaPagamento,
		String mensagem
	);

	/**
	 * Takes two strings where FechaCupomRestaurante above takes six; the shorter form simply has
	 * fewer positional values to keep in order.
	 */
	public int Bematech_FI_FechaCupomResumidoRestaurante(String formaPagamento, String mensagem);

	public int Bematech_FI_ImprimeCardapio();

	public int Bematech_FI_RegistroVendaSerial(String mesa);

	/**
	 * A Java int maps to a 32-bit native int passed by value; no range check happens on the Java
	 * side, so any limits on tipoRelatorio exist only in the native code.
	 */
	public int Bematech_FI_RelatorioMesasAbertas(int tipoRelatorio);

	public int Bematech_FI_RelatorioMesasAbertasSerial();

	public int Bematech_FI_TransferenciaItem(
		String mesaOrigem,
		String codigo,
		String descricao,
		String aliquota,
		String quantidade,
		String valorUnitario,
		String flagAcrescimoDesconto,
		String valorAcrescimoDesconto,
		String mesaDestino
	);

	public int Bematech_FI_TransferenciaMesa(String mesaOrigem, String mesaDestino);

	/**
	 * formaPagamento and precoTotalCupom are both plain text, so keeping their order right is the
	 * caller's task; the compiler cannot tell them apart.
	 */
	public int Bematech_FI_EfetuaFormaPagamento(String formaPagamento, String precoTotalCupom);

	public int Bematech_FI_FechaCupom(String nomeEmpresaFantasia, String mensagem1, String mensagem2, String mensagem3, String mensagem4, String mensagem5);

	public int Bematech_FI_FechaCupomResumido(String formaPagamento, String mensagem);

	/**
	 * With no arguments and no output buffer, the returned int is the only result the caller gets.
	 */
	public int Bematech_FI_CancelaCupom();

	public int Bematech_FI_CancelaImpressaCheque();

	public int Bematech_FI_LinhasEntreCupons(int Linhas);

	/**
	 * Nothing in this interface records whether a port is open, so pairing an opening call with
	 * FechaPortaSerial is left to the code that uses INSTANCE.
	 */
	public int Bematech_FI_AbrePortaSerial();

	public int Bematech_FI_AbrePorta(int Evento);

	public int Bematech_FI_FechaPortaSerial();

	/**
	 * Twelve positional strings, including data and hora as text; the interface does not format
	 * either, so callers produce whatever layout the native function reads.
	 */
	public int Bematech_FI_AbreBilhetePassagem(
		String origem,
		String destino,
		String data,
		String hora,
		String empresa,
		String linha,
		String comissario,
		String poltrona,
		String plataforma,
		String km,
		String prefixoPoltrona,
		String tarifa
	);

	public int Bematech_FI_ImprimeCopiaCheque();

	/**
	 * The three int parameters, quantidade, vias and assina, are the only places where a misplaced
	 * argument fails to compile; swaps among the seven Strings go through.
	 */
	public int Bematech_FI_ImpressaoCarne(
		String titulo,
		String parcelas,
		String datas,
		int quantidade,
		String texto,
		String cliente,
		String rgCpf,
		String cupomCliente,
		int vias,
		int assina
	);

	public int Bematech_FI_IncluiCidadeFavorecido(String nomeFavorecido, String cidadeDoFavorecido);

	public int Bematech_FI_ProgramaArredondamento();

	public int Bematech_FI_ProgramaMoedaPlural(String moedaPlural);

	public int Bematech_FI_ProgramaMoedaSingular(String moedaSingular);

	public int Bematech_FI_ProgramaTruncamento();

	/**
	 * indice is a String even though it selects an entry, so a numeric index must be turned into
	 * text first, for example 2 becomes "2", with any zero padding added by the caller.
	 */
	public int Bematech_FI_RecebimentoNaoFiscal(String indice, String totalRecebido, String formaPagamento);

	public int Bematech_FI_RelatorioGerencial(String texto);

	public int Bematech_FI_FechaRelatorioGerencial();

	public int Bematech_FI_ResetaImpressora();

	public int Bematech_FI_Sangria(String totalSangria);

	public int Bematech_FI_Suprimento(String totalSuprimento, String formasPagamento);

	/**
	 * A byte[] acts as an output buffer: JNA passes the native function a pointer to memory of the
	 * array's length, and the bytes it writes become visible in the array after the call. Only the
	 * pointer crosses the boundary, not the length, so the caller must allocate enough room. If
	 * the native side writes a zero-terminated string, Native.toString(retorno) reads it up to
	 * that terminator.
	 */
	public int Bematech_FI_VerificaTipoImpressora(byte[] retorno);

	public int Bematech_FI_VersaoFirmware(byte[] retorno);

	public int Bematech_FI_AumentaDescricaoItem(String item);

	public int Bematech_FI_ForcaImpactoAgulhas(int forcaImpacto);

	public int Bematech_FI_ImprimeConfiguracoesImpressora();

	public int Bematech_FI_ImprimeDepartamentos();

	public int Bematech_FI_Acrescimos(byte[] retorno);

	public int Bematech_FI_Cancelamentos(byte[] retorno);

	public int Bematech_FI_ClicheProprietario(byte[] retorno);

	/**
	 * Two separate buffers are filled in one call, so each needs its own allocation large enough
	 * for its value.
	 */
	public int Bematech_FI_CGCIE(byte[] cgc, byte[] ie);

	public int Bematech_FI_ContadoresTotalizadoresNaoFiscais(byte[] retorno);

	public int Bematech_FI_ContadorBilhetePassagem(byte[] retorno);

	public int Bematech_FI_DadosUltimaReducao(byte[] retorno);

	public int Bematech_FI_DadosUltimaReducaoCV0909(byte[] retorno);

	public int Bematech_FI_Descontos(byte[] retorno);

	/**
	 * Date and time come back in two distinct buffers; the Java side does not parse them, so
	 * converting them to a date type is left to callers.
	 */
	public int Bematech_FI_DataHoraImpressora(byte[] data, byte[] hora);

	public int Bematech_FI_DataHoraReducao(byte[] data, byte[] hora);

	public int Bematech_FI_DataMovimento(byte[] retorno);

	/**
	 * An int[] stands in for a pointer to an int: allocate new int[1], pass it, and read valor[0]
	 * after the call, which then holds what the native side stored there.
	 */
	public int Bematech_FI_FlagsFiscais(int[] valor);

	public int Bematech_FI_NumeroCupom(byte[] retorno);

	public int Bematech_FI_GrandeTotal(byte[] retorno);

	public int Bematech_FI_MinutosImprimindo(byte[] retorno);

	public int Bematech_FI_MinutosLigada(byte[] retorno);

	public int Bematech_FI_ModeloImpressora(byte[] retorno);

	public int Bematech_FI_MonitoramentoPapel(byte[] retorno);

	public int Bematech_FI_NumeroCaixa(byte[] Caixa);

	public int Bematech_FI_NumeroCuponsCancelados(byte[] retorno);

	public int Bematech_FI_NumeroIntervencoes(byte[] retorno);

	public int Bematech_FI_NumeroLoja(byte[] Loja);

	public int Bematech_FI_NumeroOperacoesNaoFiscais(byte[] retorno);

	public int Bematech_FI_NumeroReducoes(byte[] retorno);

	public int Bematech_FI_NumeroSerie(byte[] retorno);

	public int Bematech_FI_NumeroSubstituicoesProprietario(byte[] retorno);

	public int Bematech_FI_RetornoAliquotas(byte[] retorno);

	public int Bematech_FI_RetornoAliquotasCV0909(byte[] retorno);

	public int Bematech_FI_SimboloMoeda(byte[] retono);

	public int Bematech_FI_SubTotal(byte[] retorno);

	public int Bematech_FI_UltimoItemVendido(byte[] retorno);

	public int Bematech_FI_ValorPagoUltimoCupom(byte[] retorno);

	/**
	 * The String is input only and is not written back, while the byte[] is the output; JNA copies
	 * the first out and reflects native writes into the second.
	 */
	public int Bematech_FI_ValorFormaPagamento(String formaPagamento, byte[] retorno);

	public int Bematech_FI_ValorTotalizadorNaoFiscal(String totalizador, byte[] retorno);

	/**
	 * Three output buffers are filled by one call and read independently afterwards. Their sizes
	 * are chosen by the caller alone, since only pointers reach the native function.
	 */
	public int Bematech_FI_VerificaEstadoImpressora(byte[] ACK, byte[] ST1, byte[] ST2);

	public int Bematech_FI_RetornoImpressora(byte[] ACK, byte[] ST1, byte[] ST2);

	public int Bematech_FI_VerificaEpromConectada(byte[] retorno);

	public int Bematech_FI_VerificaFormasPagamento(byte[] retorno);

	public int Bematech_FI_VerificaRecebimentoNaoFiscal(byte[] retorno);

	public int Bematech_FI_VerificaTotalizadoresNaoFiscais(byte[] retorno);

	public int Bematech_FI_VerificaModoOperacao(byte[] retorno);

	public int Bematech_FI_VerificaTotalizadoresParciais(byte[] retorno);

	public int Bematech_FI_VerificaDepartamentos(byte[] retorno);

	public int Bematech_FI_VerificaReducaoZAutomatica(byte[] retorno);

	public int Bematech_FI_VerificaTruncamento(byte[] retorno);

	public int Bematech_FI_VendaBruta(byte[] retorno);

	public int Bematech_FI_VerificaEstadoGaveta(byte[] retorno);

	public int Bematech_FI_VerificaStatusCheque(byte[] retorno);

	/**
	 * Its int is the whole result; like every method here, the call goes straight to native code
	 * with no caching, so each invocation reaches the library again.
	 */
	public int Bematech_FI_VerificaImpressoraLigada();

	public int Bematech_FI_VerificaMemoriaLivre(byte[] retorno);

	public int Bematech_FI_EfetuaFormaPagamentoDescricaoForma(String ValorForma, String DescricaoAcrescimoDesconto1, String DescricaoAcrescimoDesconto2);

	public int Bematech_FI_ImprimeCheque(
		String Banco,
		String Valor,
		String Favorecido,
		String Cidade,
		String Data,
		String Mensagem
	);

	public int Bematech_FI_IniciaFechamentoCupom(
		String TipoAcrescimo,
		String TipoDescresco,
		String Valor
	);

	public int Bematech_FI_ProgramaCaracterAutenticacao(String Caracteres);

	public int Bematech_FI_ProgramaHorarioVerao();

	public int Bematech_FI_LeituraMemoriaFiscalData(String DataInicial, String DataFinal);

	public int Bematech_FI_LeituraMemoriaFiscalReducao(String ReducaoInicial, String ReducaoFinal);

	public int Bematech_FI_LeituraMemoriaFiscalSerialData(String DataInicial, String DataFinal);

	public int Bematech_FI_LeituraMemoriaFiscalSerialReducao(String ReducaoInicial, String ReducaoFinal);

	public int Bematech_FI_FechamentoDoDia();

	public int Bematech_FI_MapaResumo();

	public int Bematech_FI_RelatorioTipo60Analitico();

	public int Bematech_FI_RelatorioTipo60Mestre();

	public int Bematech_FI_AberturaDoDia(String ValorCompra, String ValorVenda);

	public int Bematech_FI_LeituraX();

	public int Bematech_FI_LeituraXSerial();

	/**
	 * Date and time are passed as strings, whereas ReducaoZImpAntiga further down takes no
	 * arguments; choosing between them is up to the caller.
	 */
	public int Bematech_FI_ReducaoZ(String Data, String Hora);

	/**
	 * CasasDecimais is the single int in a run of Strings, so the compiler rejects passing it as
	 * text, while the Quantidade beside it is a String and is not checked.
	 */
	public int Bematech_FI_VendeItem(
		String Codigo,
		String Descricao,
		String Aliquota,
		String TipoQuantidade,
		String Quantidade,
		int CasasDecimais,
		String ValorUnitario,
		String TipoDesconto,
		String Desconto
	);

	public int Bematech_FI_EstornoFormasPagamento(String FormaOrigem, String FormaDestino, String Valor);

	public int Bematech_FI_VerificaAliquotasIss(byte[] retorno);

	public int Bematech_FI_VerificaIndiceAliquotasIss(byte[] retorno);

	public int Bematech_FI_EspacoEntreLinhas(int Dots);

	public int Bematech_FI_VersaoDll(byte[] versao);

	public int Bematech_FI_VerificaFlagCorteMFD(byte[] retorno);

	public int Bematech_FI_RegistrosTipo60();

	public int Bematech_FI_SelecionaIniLocal();

	/**
	 * Two one-element int arrays act as two separate out-parameters; read versao[0] and estado[0]
	 * after the call.
	 */
	public int Bematech_FI_FlagsVinculacaoIss(int[] versao, int[] estado);

	public int Bematech_FI_NomeiaDepartamento(int numero, String nome);

	public int Bematech_FI_FechaComprovanteNaoFiscalVinculado();

	public int Bematech_FI_AbreComprovanteNaoFiscalVinculado(String Forma, String valor, String numeroCupom);

	public int Bematech_FI_UsaComprovanteNaoFiscalVinculado(String texto);

	public int Bematech_FI_AlteraSimboloMoeda(String simbolo);

	public int Bematech_FI_Autenticacao();

	public int Bematech_FI_CancelaItemAnterior();

	public int Bematech_FI_CancelaItemGenerico(String numItem);

	public int Bematech_FI_EfetuaRecebimentoNaoFiscalCV0909(String recebimiento, String valor);

	public int Bematech_FI_EfetuaFormaPagamentoImpAntiga(String StringValor, String formaPagamento);

	public int Bematech_FI_EfetuaFormaPagamentoIndice(String ValorForma, String DescricaoAcrescimoDesconto1);

	public int Bematech_FI_NomeiaTotalizadorNaoSujeitoIcms(int indice, String nome);

	public int Bematech_FI_ProgramaAliquota(String aliquota, int tipoAliquota);

	/**
	 * The types differ from VendeItem even though the parameter names look alike: here Quantidade
	 * is an int and casasDecimais a String, the reverse of VendeItem. Code that serves both must
	 * convert each value separately.
	 */
	public int Bematech_FI_VendeItemCV0909(
		String Codigo,
		String Descricao,
		String Aliquota,
		String TipoQuantidade,
		int Quantidade,
		String casasDecimais,
		String preco,
		String ToDesc,
		String percentualDesconto
	);

	public int Bematech_FI_VendeItemDepartamento(
		String Codigo,
		String Descricao,
		String Aliquota,
		String ValorUnitario,
		String Quantidade,
		String Acrescimo,
		String Desconto,
		String IndiceDepartamento,
		String TipoQuantidade
	);

	public int Bematech_FI_TerminaFechamentoCupom(String MensagemPromocial);

	public int Bematech_FI_UsaUnidadeMedida(String mensagem);

	public int Bematech_FI_AbreCupomMFD(String valor, String CNPJ, String nome);

	/**
	 * Adds cpfCnpj as a thirteenth string after the same twelve that AbreBilhetePassagem takes, in
	 * the same order, so an existing call can be extended by appending one argument.
	 */
	public int Bematech_FI_AbreBilhetePassagemMFD(
		String origem,
		String destino,
		String data,
		String hora,
		String empresa,
		String linha,
		String comissario,
		String poltrona,
		String plataforma,
		String km,
		String prefixoPoltrona,
		String tarifa,
		String cpfCnpj
	);

	/**
	 * Six strings, all copied out for the call; none is written back, so any data the native side
	 * produces must come through a byte[] function instead.
	 */
	public int Bematech_FI_AbreComprovanteNaoFiscalVinculadoMFD(String forma, String valor, String numeroCupom, String cpf, String nome, String endereco);

	public int Bematech_FI_AbreRelatorioGerencialMFD(String indice);

	public int Bematech_FI_UsaRelatorioGerencialMFD(String texto);

	public int Bematech_FI_AcionaGuilhotinaMFD(int Corte);

	public int Bematech_FI_AcrescimoDescontoItemMFD(String TipoAD, String CasasDecimais, String ValorAD, String DescricaoAD);

	public int Bematech_FI_AcrescimoDescontoItemCV0909(String item, String acrescimoDesconto, String tipoAcrescimoDesconto, String valor);

	/**
	 * The order here is TipoAD, CasasDecimais, ValorAD, matching AcrescimoDescontoSubtotalMFD just
	 * below. IniciaFechamentoCupomMFD, by contrast, puts ValorAD before CasasDecimais.
	 */
	public int Bematech_FI_AcrescimoDescontoSubtotalRecebimentoMFD(String TipoAD, String CasasDecimais, String ValorAD);

	public int Bematech_FI_AcrescimoDescontoSubtotalMFD(String TipoAD, String CasasDecimais, String ValorAD);

	public int Bematech_FI_AutenticacaoMFD(String Texto, String Quantidade);

	public int Bematech_FI_CancelaAcrescimoDescontoItemMFD(String TipoAD, String CasasDecimais);

	public int Bematech_FI_CancelaAcrescimoDescontoSubtotalMFD(String TipoAD);

	public int Bematech_FI_CancelaAcrescimoDescontoSubtotalRecebimentoMFD(String TipoAD);

	/**
	 * COO, CCF and valor are text, so a numeric counter must be turned into a string, for example
	 * 1234 becomes "1234"; any zero padding is the caller's choice, since nothing here adds it.
	 */
	public int Bematech_FI_CancelaCupomMFD(String COO, String CCF, String valor);

	public int Bematech_FI_CancelaRecebimentoNaoFiscalMFD(String COO, String CCF, String indice);

	public int Bematech_FI_CNPJMFD(byte[] retorno);

	public int Bematech_FI_InscricaoEstadualMFD(byte[] retorno);

	public int Bematech_FI_InscricaoMunicipalMFD(byte[] retorno);

	public int Bematech_FI_ContadorCupomFiscalMFD(byte[] retorno);

	public int Bematech_FI_ContadorRelatoriosGerenciaisMFD(byte[] retorno);

	public int Bematech_FI_CupomAdicionalMFD();

	/**
	 * The fourth argument is CasasDecimais, whereas EfetuaFormaPagamentoIndiceMFD right after
	 * takes DescricaoAD in that position. Both are Strings, so a call copied from one to the other
	 * compiles with a mismatched fourth value.
	 */
	public int Bematech_FI_EfetuaFormaPagamentoMFD(
		String Forma,
		String Valor,
		String TipoAD,
		String CasasDecimais
	);

	public int Bematech_FI_EfetuaFormaPagamentoIndiceMFD(
		String Forma,
		String Valor,
		String TipoAD,
		String DescricaoAD
	);

	public int Bematech_FI_EfetuaRecebimentoNaoFiscalMFD(String indice, String valor);

	public int Bematech_FI_EstornoNaoFiscalVinculadoMFD(String COO, String CCF, String indice);

	public int Bematech_FI_FechaRecebimentoNaoFiscalMFD(String informaTroco);

	public int Bematech_FI_HabilitaDesabilitaRetornoEstendidoMFD(String flag);

	public int Bematech_FI_ImprimeChequeMFD(
		String TextoPlural,
		String Cidade,
		String Mensagem,
		String TextoSingular,
		String Data,
		String Impressao,
		String Verificacao,
		String indice
	);

	/**
	 * TipoAD is first here but last in IniciaFechamentoRecebimentoNaoFiscalMFD, which otherwise
	 * has ValorAD and CasasDecimais in the same middle positions. Both signatures are all Strings,
	 * so mixing them up is not caught.
	 */
	public int Bematech_FI_IniciaFechamentoCupomMFD(String TipoAD, String ValorAD, String CasasDecimais, String descricaoAD);

	public int Bematech_FI_IniciaFechamentoRecebimentoNaoFiscalMFD(String indice, String ValorAD, String CasasDecimais, String TipoAD);

	public int Bematech_FI_LeituraChequeMFD(byte[] retorno);

	public int Bematech_FI_LeituraMemoriaFiscalDataMFD(String dataInicial, String dataFinal, String tipoLeitura);

	public int Bematech_FI_LeituraMemoriaFiscalReducaoMFD(String reducaoInicial, String reducaoFinal, String tipoLeitura);

	public int Bematech_FI_LeituraMemoriaFiscalSerialDataMFD(String dataInicial, String dataFinal, String tTipoLeitura);

	public int Bematech_FI_LeituraMemoriaFiscalSerialReducaoMFD(String reducaoInicial, String reducaoFinal, String tipoLeitura);

	public int Bematech_FI_MapaResumoMFD();

	/**
	 * Marca, modelo and tipo each get their own buffer, and each array must be sized on its own,
	 * because the native function receives pointers only.
	 */
	public int Bematech_FI_MarcaModeloTipoImpressoraMFD(byte[] marca, byte[] modelo, byte[] tipo);

	public int Bematech_FI_MinutosEmitindoDocumentosFiscaisMFD(byte[] minutos);

	public int Bematech_FI_NomeiaRelatorioGerencialMFD(String indice, String descricao);

	public int Bematech_FI_ProgramaFormaPagamentoMFD(String Forma, String Indice);

	public int Bematech_FI_ProgramaIdAplicativoMFD(String idAplicativo);

	public int Bematech_FI_RelatorioGerencialImpAntiga(String Mensagem);

	public int Bematech_FI_ReimpressaoNaoFiscalVinculadoMFD();

	public int Bematech_FI_ReducaoZImpAntiga();

	public int Bematech_FI_VerificaFormasPagamentoMFD(byte[] retorno);

	public int Bematech_FI_VerificaRecebimentoNaoFiscalMFD(byte[] retorno);

	public int Bematech_FI_VerificaTotalizadoresNaoFiscaisMFD(byte[] retorno);

	public int Bematech_FI_VerificaTotalizadoresParciaisMFD(byte[] retorno);

	public int Bematech_FI_VerificaRelatorioGerencialMFD(byte[] retorno);

	public int Bematech_FI_VersaoFirmwareMFD(byte[] retorno);

	/**
	 * Paths and dates are passed as strings in JNA's default encoding, so a caminho containing
	 * non-ASCII characters reaches the native side as intended only if that encoding matches what
	 * the library expects.
	 */
	public int Bematech_FI_DownloadMFD(String caminho, String TipoDownload, String Usuario, String DataInicial, String DataFinal);

	public int Bematech_FI_DownloadMFCV0909(String caminho, String tipoDownload, String dadoInicial, String dadoFinal);

	public int Bematech_FI_DownloadMFDCV0909(String caminho, String tipoDownload, String dadoInicial, String dadoFinal);

	public int Bematech_FI_Bematech_FI_FormatoDadosMF(
		String dataInicial,
		String dataFinal,
		String tipoDados,
		String extensao,
		String tipoNomeArquivo,
		String CaminhoNomeArquivo,
		String ConfiguracaoDownload
	);

	public int Bematech_FI_DownloadMF(String caminho);

	public int Bematech_FI_DownloadSB(String caminho);

	public int Bematech_FI_ComprovantesNaoFiscaisNaoEmitidosMFD(byte[] valor);

	//Códigos de Barras

	public int Bematech_FI_ConfiguraCodigoBarrasMFD(int largura, int altura, int posicaoHRI, int fonte, int espacoEntreCaracteres);

	/**
	 * Barcode calls of this shape carry only the data. Width, height, HRI position and font appear
	 * only as parameters of ConfiguraCodigoBarrasMFD, so this interface offers no per-call layout
	 * for these symbologies.
	 */
	public int Bematech_FI_CodigoBarrasUPCAMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasUPCEMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasEAN13MFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasEAN8MFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasITFMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasCODABARMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasCODE39MFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasCODE93MFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasCODE128MFD(String Mensagem);

	/**
	 * Unlike the single-String barcode calls, this one takes its four layout ints directly, before
	 * the message.
	 */
	public int Bematech_FI_CodigoBarrasPDF417MFD(int numeroColunas, int nivelCorrecao, int altura, int largura, String Mensagem);

	public int Bematech_FI_CodigoBarrasMSIMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasPLESSEYMFD(String Mensagem);

	public int Bematech_FI_CodigoBarrasISBNMFD(String Mensagem);

	/**
	 * Three strings are followed by seven ints, and the ints are positional too, so confusing
	 * largura with altura compiles and runs.
	 */
	public int Bematech_FI_TerminaFechamentoCupomCodigoBarrasMFD(
		String mensagem,
		String tipoCodigo,
		String codigo,
		int largura,
		int altura,
		int posicao,
		int fonte,
		int margem,
		int correcaoErros,
		int colunas
	);

	//Totalizadores
	public int Bematech_FI_ContadoresTotalizadoresNaoFiscaisMFD(byte[] retorno);

	/**
	 * Totalizador is the input key and retorno the buffer filled with the result; the caller still
	 * decides how many bytes retorno has.
	 */
	public int Bematech_FI_ValorTotalizadorNaoFiscalMFD(String Totalizador, byte[] retorno);

	public int Bematech_FI_ValorFormaPagamentoMFD(String Totalizador, byte[] retorno);

	public int Bematech_FI_ContadorComprovantesCreditoMFD(byte[] cupons);

	public int Bematech_FI_ContadorFitaDetalheMFD(byte[] detalhe);

	public int Bematech_FI_ContadorOperacoesNaoFiscaisCanceladasMFD(byte[] operacao);

	public int Bematech_FI_DadosSintegra(String inicio, String fim);

	public int Bematech_FI_DadosUltimaReducaoMFD(byte[] subtotal);

	public int Bematech_FI_DataHoraUltimoDocumentoMFD(byte[] subtotal);

	public int Bematech_FI_FormatoDadosMFD(
		String dataInicial,
		String dataFinal,
		String reducaoInicial,
		String reducaoFinal,
		String tipoDados,
		String CaminhoArquivo,
		String TipoArquivo
	);

	/**
	 * Fifteen positional arguments, the first an int and the rest Strings. A call that omits one
	 * does not compile, but one with two adjacent strings transposed does.
	 */
	public int Bematech_FI_GeraRelatorioSintegraMFD(
		int TipoRelatorio,
		String CNPJ,
		String InscEstadual,
		String DataInicial,
		String DataFinal,
		String RazaoSocial,
		String Endereco,
		String CidadeUF,
		String InscEst,
		String CEP,
		String Numero,
		String Complemento,
		String Bairro,
		String Telefone,
		String Contato
	);

	/**
	 * Here the leading int is followed by thirteen strings, with mes and ano passed as separate
	 * text values rather than a combined date.
	 */
	public int Bematech_FI_RelatorioSintegraMFD(
		int relatorios,
		String arquivo,
		String mes,
		String ano,
		String razaoSocial,
		String endereco,
		String numero,
		String complemento,
		String bairro,
		String cidade,
		String cep,
		String telefone,
		String fax,
		String contato
	);

	public int Bematech_FI_ImpressaoFitaDetalhe(String dataInicial, String dataFinal, String inicio, String tipoLeitura);

	public int Bematech_FI_LeArquivoRetorno(byte[] retorno);

	public int Bematech_FI_NumeroSerieMemoriaMFD(byte[] numero);

	public int Bematech_FI_TamanhoTotalMFD(byte[] valor);

	public int Bematech_FI_TotalLivreMFD(byte[] valor);

	public int Bematech_FI_SubTotalizaCupomMFD();

	public int Bematech_FI_TotalizaCupomMFD();

	public int Bematech_FI_SubTotalizaRecebimentoMFD();

	public int Bematech_FI_TotalizaRecebimentoMFD();

	public int Bematech_FI_TempoOperacionalMFD(byte[] valor);

	/**
	 * This variant writes its flags into a byte[], unlike FlagsFiscais, which fills an int[], so
	 * results from the two are read differently: byte by byte versus valor[0].
	 */
	public int Bematech_FI_FlagsFiscais3MFD(byte[] valor);

	public int Bematech_FI_TempoRestanteComprovanteMFD(byte[] valor);

	//Impressora MFD
	public int Bematech_FI_VerificaEstadoImpressoraMFD(byte[] retorno, byte[] ACK, byte[] Status, byte[] Erro);

	/**
	 * Four one-element int arrays serve as four out-parameters filled in a single call; allocate
	 * each as new int[1] and read index 0 of each afterwards.
	 */
	public int Bematech_FI_RetornoImpressoraMFD(int[] Gaveta, int[] Sensor, int[] Cupom, int[] Erro);

	public int Bematech_FI_PercentualLivreMFD(byte[] valor);

	public int Bematech_FI_NumeroSerieMFD(byte[] numero);

	public int Bematech_FI_DataHoraGravacaoUsuarioSWBasicoMFAdicional(byte[] data, byte[] hora, byte[] versao);

	public int Bematech_FI_ReducoesRestantesMFD(byte[] retorno);

	public int Bematech_FI_SetaMFD(int modo);

	public int Bematech_FI_AtivaDesativaVendaUmaLinhaMFD(int ativa);

	public int Bematech_FI_AtivaDesativaSensorPoucoPapelMFD(int ativa);

	public int Bematech_FI_AtivaDesativaAlinhamentoEsquerdaMFD(int ativa);

	public int Bematech_FI_AtivaDesativaTratamentoONOFFLineMFD(int ativa);

	public int Bematech_FI_StatusEstendidoMFD(int[] statusSAT);

	public int Bematech_FI_FechaRelatorioXouZ();

	public int Bematech_FI_VerificaSensorPoucoPapelMFD(byte[] sensor);

	public int Bematech_FI_UFProprietarioMFD(byte[] UF);

	public int Bematech_FI_ImprimeClicheMFD();

	public int Bematech_FI_AtivaDesativaCancelamentoCupom2HorasMFD(int ativo);

	public int Bematech_FI_VerificaCancelamentoCupom2HorasMFD(byte[] cancelamento);

	public int Bematech_FI_AbreRecebimentoNaoFiscalMFD(String indice, String valor, String CCF);

	public int Bematech_FI_GrandeTotalUltimaReducaoMFD(byte[] gt);

	public int Bematech_FI_DataMovimentoUltimaReducaoMFD(byte[] data);

	public int Bematech_FI_SubTotalComprovanteNaoFiscalMFD(byte[] subtotal);

	public int Bematech_FI_InicioFimCOOsMFD(byte[] inicio, byte[] fim);

	public int Bematech_FI_InicioFimGTsMFD(byte[] inicio, byte[] fim);

	public int Bematech_FI_CancelaItemNaoFiscalMFD(String numItem);

	public int Bematech_FI_AcrescimoItemNaoFiscalMFD(String numItem, String TipoAD, String ValorAD, String CasasDecimais);

	public int Bematech_FI_CancelaAcrescimoNaoFiscalMFD(String numItem, String TipoAD);

	public int Bematech_FI_ImprimeInformacaoChequeMFD(int tipoLinha, int proporcao, String mensagem);

	public int Bematech_FI_VerificaAliquotasIssImpAntiga(byte[] mensagem);

	public int Bematech_FI_VerificaIndiceAliquotasIssImpAntiga(byte[] mensagem);

	/**
	 * Five output buffers are filled by one call, all written through pointers whose lengths the
	 * native code cannot see, so each array needs its own adequate size.
	 */
	public int Bematech_FI_InfoBalanca(byte[] peso, byte[] tara, byte[] preco, byte[] CNT, byte[] total);

	// Função do TEF
	public int Bematech_FI_IniciaModoTEF();

	/**
	 * The interface keeps no record of whether IniciaModoTEF was called, so pairing it with this
	 * call rests with the caller.
	 */
	public int Bematech_FI_FinalizaModoTEF();

	public int Bematech_FI_RelatorioGerencialTEF(String Mensagem);

	public int Bematech_FI_UsaRelatorioGerencialMFDTEF(String Mensagem);

	public int Bematech_FI_UsaComprovanteNaoFiscalVinculadoTEF(String Mensagem);

	public int Bematech_FI_RelatorioTipo60AnaliticoMFD();

	public int Bematech_FI_SegundaViaNaoFiscalVinculadoMFD();

	public int Bematech_FI_setLibType(int tipo);

	/**
	 * senha is a byte[] rather than a String, so JNA passes its bytes as they are, without
	 * appending a terminating zero. If the native code reads it as a C string, the caller has to
	 * include that zero in the array.
	 */
	public int Bematech_FI_genkkey(byte[] senha, byte[] retorno);

	/**
	 * tamMensagem is passed separately from retorno, and nothing in the interface ties it to
	 * retorno.length, so keeping the two consistent is the caller's job.
	 */
	public int Bematech_FI_generateEAD(String usuario, String chave, String chave2, byte[] retorno, int tamMensagem);

	public int Bematech_FI_validateFile(String usuario, String senha, String retorno);

	public int Bematech_FI_md5FromFile(String arquivo, byte[] retorno);

	/**
	 * byte cupom[] is the C-style array declarator and has the same type as byte[], so JNA treats
	 * it exactly like the other output buffers.
	 */
	public int Bematech_FI_TotalIcmsCupom(byte cupom[]);

	public int Bematech_FI_NumeroSerieCriptografado(byte[] retorno);

	public int Bematech_FI_NumeroSerieDescriptografado(String param, byte[] retorno);

	public int Bematech_FI_EfetuaFormaPagamentoIndiceDescricaoForma(
		String indice,
		String valorPagamento,
		String nomeFormaPagamento
	);

	public int Bematech_FI_AcionaGaveta();

	public int Bematech_FI_DadosSintegraMFD(String pathArquivo, String extensao);

	public int Bematech_FI_ConfiguraCorteGuilhotinaMFD(int espacoPapel);

	public int Bematech_FI_AtivaDesativaCorteTotalMFD(int tipo);

	public int Bematech_FI_AtivaDesativaCorteProximoMFD();

	public int Bematech_FI_GeraRegistrosCAT52MFD(String dataInicial, String dataFinal);

	public int Bematech_FI_GeraRegistrosCAT52MFDEx(String dataInicial, String dataFinal, byte[] chave);

	public int Bematech_FI_ViraChequeMFD();

	public int Bematech_FI_AvancaPapelAcionaGuilhotinaMFD(int linhas, int tipoCorteGuilhotina);

	public int Bematech_FI_ImprimeChequeMFDEx(String data, String valor, String cidade, String banco, String plural, String singular, String favorecido);

	public int Bematech_FI_EstornoNaoFiscalVinculadoPosteriorMFD(String formaOrigem, String formaDestino, String valor, String nomeCliente, String cpfcnpj, String data, String observacao);

	/**
	 * short maps to a 16-bit native value; values above 32767 must be cast and wrap, so (short)
	 * 40000 arrives as -25536.
	 */
	public int Bematech_FI_AtivaDesativaGuilhotinaMFD(short acionamento);

	public int Bematech_FI_AbreSegundaViaNaoFiscalVinculadoMFD();

	/**
	 * JNA maps a Java boolean to a native 32-bit integer, nonzero for true and 0 for false, so
	 * arredondarItem arrives as an integer flag rather than a one-byte value.
	 */
	public int Bematech_FI_VendeItemArredondamentoMFD(
		String Codigo,
		String Descricao,
		String Aliquota,
		String Tipo,
		String Qtd,
		String casasDecimaisQtd,
		String codUnidadeMedida,
		String casasDecimaisPreco,
		boolean arredondarItem
	);

	/**
	 * A rate of 9600 fits in a short unchanged, but 38400 exceeds 32767 and must be written as
	 * (short) 38400, which is -27136 with the same 16-bit pattern.
	 */
	public int Bematech_FI_BaudRateBalanca(short baudRate);

	public int Bematech_FI_NomeiaRelatorioMeiosDePagamento();

	public int Bematech_FI_NomeiaRelatorioDocumentoAuxiliarDeVenda();

	public int Bematech_FI_NomeiaRelatorioDAVEmitidos();

	public int Bematech_FI_NomeiaRelatorioIdentificacaoPAFECF();

	public int Bematech_FI_NomeiaRelatoriosPAFECF();

	public int Bematech_FI_AbreDocumentoAuxiliarVenda(String param1, String valor, String descCPFCNPJ, String indice, String numero, String formaPgto, String n_cupom);

	public int Bematech_FI_UsaDocumentoAuxiliarVenda(String param1, String valor, String percent);

	public int Bematech_FI_FechaDocumentoAuxiliarVenda(String msgDoc);

	public int Bematech_FI_TerminaFechamentoCupomPreVenda(String msg1, String msg2, String msg3);

	public int Bematech_FI_DAVEmitidosRelatorioGerencial(String cnpj, String COO, String data);

	public int Bematech_FI_DAVEmitidosArquivo(String data, String aliquota, String param, String arquivo, String tipo);

	public int Bematech_FI_LeituraMemoriaFiscalSerialDataPAFECF(String ReducaoInicial, String ReducaoFinal, String propriedade, String param, String value);

	public int Bematech_FI_LeituraMemoriaFiscalSerialReducaoPAFECF(String ReducaoInicial, String ReducaoFinal, String propriedade, String param, String value);

	public int Bematech_FI_EspelhoMFD(String COOInicial, String COOFinal, String propriedade, String param, String value, String caminhoArquivo, String chave);

	/**
	 * Two ints, propriedade and value, sit at the sixth and ninth positions among Strings; they
	 * alone are type-checked, while the seven strings are not.
	 */
	public int Bematech_FI_ArquivoMFD(String data, String CNPJ, String param, String COOInicial, String COOFinal, int propriedade, String param1, String param2, int value);

	/**
	 * Fourteen positional strings and no other types, so the compiler can catch a missing argument
	 * but never a reordered one.
	 */
	public int Bematech_FI_IdentificacaoPAFECF(String nomeEmp, String versao, String desenvolvedor, String tipo, String req, String endereco, String CNPJ, String IE, String CNPJImpressora, String cidade, String IM, String tabela, String impressora, String nomeTef);

	public int Bematech_FI_GrandeTotalCriptografado(byte[] grandeTotal);

	public int Bematech_FI_GrandeTotalDescriptografado(String param1, byte[] retorno);

	public int Bematech_FI_AbreRelatorioMeiosPagamento(String valor);

	public int Bematech_FI_UsaRelatorioMeiosPagamento(String valor, String dataInicial, String dataFinal, String filiallCracha);

	public int Bematech_FI_FechaRelatorioMeiosPagamento();

	public int Bematech_FI_Bematech_FI_GeraRegistrosSpedMFD(String path, String aliquota, String CNPJ, String IE, String inicio, String fim, String CNPJfilial, String IEfilial, String IMfilial);

	public int Bematech_FI_TotalIssCupomMFD(byte[] total);

	public int Bematech_FI_VerificaZPendente(byte[] totalPendente);

	/**
	 * Five ints precede msgQRCode; like the other layout ints here, they are passed by value with
	 * no Java-side range check.
	 */
	public int Bematech_FI_CodigoBarrasQRCode(int intensidadeErro, int tamanhoLarguraColunas, int alturaLinhasCodigo, int capacidadeDados, int tipoQRCode, String msgQRCode);

	/**
	 * Uses the same TipoAD, CasasDecimais, ValorAD order as AcrescimoDescontoSubtotalMFD, so the
	 * two accept the same argument list.
	 */
	public int Bematech_FI_AcrescimoDescontoSubtotalCV0909(String TipoAD, String CasasDecimais, String ValorAD);

}
