/*
 * Forwards calls from Java code to the TelleviaFrameworkNative binding through static methods, so
 * callers never hold the binding themselves. Text results come back by one of two routes. In one,
 * a JNA Memory block from darUtil is handed to the native call and then passed to
 * darUtil.swapPointer together with the caller's char[]. In the other, a fixed-size byte[] is
 * filled by the native call and widened into the char[] by toChar. The two static fields are set
 * once during class initialization and only read afterwards, and every buffer is a local of its
 * own call. The _ECF_Tellevia-named methods near the end reach the native side through the
 * short-named methods rather than directly.
 */
package Sistema.JNA.Tellevia;

import com.sun.jna.Memory;

/**
 * Static facade over TelleviaFrameworkNative: every method returns the native int code unchanged and
 * throws nothing of its own. Methods with char[] outputs copy into the caller's array only when
 * the code is 1; any other code leaves the array as it was, except in eInterpretarErro. int[]
 * arguments go straight to the native call. JNA passes them as pointers to their elements and
 * copies them back afterwards, so each needs at least one element.
 */
public class ECF {

	/**
	 * Native binding that every forwarding method calls. It is assigned once in the static block
	 * and never reassigned, so all calls go through the one object taken from
	 * TelleviaFrameworkNative.INSTANCE.
	 */
	private static TelleviaFrameworkNative dfw;
	/**
	 * Supplies the Memory output buffers and copies them into callers' char arrays through
	 * swapPointer. The byte[]-based readers (rLerCNF, rLerMeiosPagto, rLerRG, rRetornarInformacao,
	 * eVerificarVersaoDLL_Tellevia) bypass it and use toChar instead.
	 */
	private static TelleviaUtilitario darUtil;

	static {
		// Runs on first use of ECF. An exception while obtaining TelleviaFrameworkNative.INSTANCE or
		// constructing TelleviaUtilitario aborts class initialization with
		// ExceptionInInitializerError. Every later use of ECF then throws NoClassDefFoundError.
		dfw = TelleviaFrameworkNative.INSTANCE;
		darUtil = new TelleviaUtilitario();
	}

	/**
	 * All seven Strings are passed exactly as given, and nothing is parsed or checked on the Java
	 * side. JNA converts each one to a native character string using its default encoding, and a
	 * null String reaches the native side as a NULL pointer.
	 */
	public static int rGerarRelatorioOffline(String arquivo, String tipo, String dataInicial, String dataFinal, String reducaoInicial, String reducaoFinal, String caminho) {
		return dfw.rGerarRelatorioOffline_ECF_Tellevia(arquivo, tipo, dataInicial, dataFinal, reducaoInicial, reducaoFinal, caminho);
	}

	/**
	 * Same pass-through shape as rGerarRelatorioOffline, with four Strings instead of seven. The
	 * int result is the only thing that comes back.
	 */
	public static int rGerarRelatorio(String tipo, String dataInicial, String dataFinal, String caminho) {
		return dfw.rGerarRelatorio_ECF_Tellevia(tipo, dataInicial, dataFinal, caminho);
	}

	/**
	 * The native call writes its text into the Memory buffer, never directly into assinatura. That
	 * is why the buffer is obtained first and the copy into the caller's array happens only after
	 * the call returns.
	 */
	public static int rAssinarRSA(String arquivo, String chave, char[] assinatura) {
		Memory melocArquivo = darUtil.getNewMemory();
		// The buffer is a local, so the only part of it that outlives this method is what
		// swapPointer copies out.
		int i = dfw.rAssinarRSA_ECF_Tellevia(arquivo, chave, melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(assinatura, melocArquivo);
		}
		return i;
	}

	public static int rCalcularMD5(String arquivo, char[] md5, char[] hash) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();
		// The second native argument is melocMD5 and the third is melocArquivo. Whatever the
		// native writes through its third argument therefore ends up in md5, and whatever it
		// writes through its second ends up in hash.
		int i = dfw.rCalcularMD5_ECF_Tellevia(arquivo, melocMD5, melocArquivo);

		if (i == 1) {
			// Both copies sit inside the same success check, so on any code other than 1 neither
			// md5 nor hash changes.
			darUtil.swapPointer(md5, melocArquivo);
			darUtil.swapPointer(hash, melocMD5);
		}
		return i;
	}

	/**
	 * JNA matches arguments to native parameters by position only. The eight Strings must
	 * therefore keep this exact order, and swapping two of them would send each value to the wrong
	 * parameter with no error on the Java side.
	 */
	public static int tCarregarChaveRSA(String chave, String mod, String dp, String dq, String exp, String p, String q, String qinv) {
		return dfw.tCarregarChaveRSA_Tellevia(chave, mod, dp, dq, exp, p, q, qinv);
	}

	/**
	 * Only the arquivo String crosses. The Java side neither opens nor checks it.
	 */
	public static int tCarregarChaveRSA_Arquivo(String arquivo) {
		return dfw.tCarregarChaveRSA_Arquivo_Tellevia(arquivo);
	}

	/**
	 * Three Strings are forwarded unchanged. The Padrao variant below takes no arguments, so any
	 * values it uses must come from the native side.
	 */
	public static int iCFAbrir(String cpf_cnpj, String nome, String endereco) {
		return dfw.iCFAbrir_ECF_Tellevia(cpf_cnpj, nome, endereco);
	}

	public static int iCFAbrirPadrao() {
		return dfw.iCFAbrirPadrao_ECF_Tellevia();
	}

	/**
	 * tipoDescAcres and valorDescAcres sit between valorUnitario and unidadeMedida. Because the
	 * native entry takes them positionally, callers must supply all eight in this order.
	 */
	public static int iCFVender(String codigo, String descricao, String aliquota, String quantidade, String valorUnitario, String tipoDescAcres, String valorDescAcres,
			String unidadeMedida) {
		return dfw.iCFVender_ECF_Tellevia(codigo, descricao, aliquota, quantidade, valorUnitario, tipoDescAcres, valorDescAcres, unidadeMedida);
	}

	/**
	 * Calls its own native entry rather than calling iCFVender with filler values. The two omitted
	 * arguments are never sent at all.
	 */
	public static int iCFVenderSemDesc(String codigo, String descricao, String aliquota, String quantidade, String valorUnitario, String unidadeMedida) {
		return dfw.iCFVenderSemDesc_ECF_Tellevia(codigo, descricao, aliquota, quantidade, valorUnitario, unidadeMedida);
	}

	/**
	 * quantidade comes first here, whereas codigo leads in iCFVender. The native entry receives
	 * the four Strings exactly as listed.
	 */
	public static int iCFVenderResumido(String quantidade, String codigoItem, String valorItem, String tipoDescAcresc) {
		return dfw.iCFVenderResumido_ECF_Tellevia(quantidade, codigoItem, valorItem, tipoDescAcresc);
	}

	/**
	 * item is passed as text, so any numbering convention for it is applied only by the native
	 * side.
	 */
	public static int iCFLancarAcrescimoItem(String valor, String item, String tipoAcresc) {
		return dfw.iCFLancarAcrescimoItem_ECF_Tellevia(valor, item, tipoAcresc);
	}

	public static int iCFLancarDescontoItem(String valor, String item, String tipoAcres) {
		return dfw.iCFLancarDescontoItem_ECF_Tellevia(valor, item, tipoAcres);
	}

	public static int iCFLancarAcrescimoUltimoItem(String valor, String tipoLancAcres) {
		return dfw.iCFLancarAcrescimoUltimoItem_ECF_Tellevia(valor, tipoLancAcres);
	}

	public static int iCFLancarDescontoUltimoItem(String valor, String tipoLancAcres) {
		return dfw.iCFLancarDescontoUltimoItem_ECF_Tellevia(valor, tipoLancAcres);
	}

	/**
	 * item stays a String here as well, with no numeric conversion on the Java side.
	 */
	public static int iCFCancelarItem(String item) {
		return dfw.iCFCancelarItem_ECF_Tellevia(item);
	}

	public static int iCFCancelarUltimoItem() {
		return dfw.iCFCancelarUltimoItem_ECF_Tellevia();
	}

	/**
	 * quantidade is text, so fractional or formatted values pass through untouched. Whether they
	 * are accepted is decided by the native side.
	 */
	public static int iCFCancelarItemParcial(String item, String quantidade) {
		return dfw.iCFCancelarItemParcial_ECF_Tellevia(item, quantidade);
	}

	public static int iCFCancelarUltimoItemParcial(String quantidade) {
		return dfw.iCFCancelarUltimoItemParcial_ECF_Tellevia(quantidade);
	}

	public static int iCFCancelarDescontoItem(String item) {
		return dfw.iCFCancelarDescontoItem_ECF_Tellevia(item);
	}

	public static int iCFCancelarDescontoUltimoItem() {
		return dfw.iCFCancelarDescontoUltimoItem_ECF_Tellevia();
	}

	public static int iCFCancelarAcrescimoItem(String item) {
		return dfw.iCFCancelarAcrescimoItem_ECF_Tellevia(item);
	}

	public static int iCFCancelarAcrescimoUltimoItem() {
		return dfw.iCFCancelarAcrescimoUltimoItem_ECF_Tellevia();
	}

	/**
	 * tipoAcrecim and valor travel as text. The Padrao form below sends no arguments.
	 */
	public static int iCFTotalizarCupom(String tipoAcrecim, String valor) {
		return dfw.iCFTotalizarCupom_ECF_Tellevia(tipoAcrecim, valor);
	}

	public static int iCFTotalizarCupomPadrao() {
		return dfw.iCFTotalizarCupomPadrao_ECF_Tellevia();
	}

	public static int iCFCancelarDescontoSubtotal() {
		return dfw.iCFCancelarDescontoSubtotal_ECF_Tellevia();
	}

	public static int iCFCancelarAcrescimoSubtotal() {
		return dfw.iCFCancelarAcrescimoSubtotal_ECF_Tellevia();
	}

	public static int iCFEfetuarPagamentoPadrao() {
		return dfw.iCFEfetuarPagamentoPadrao_ECF_Tellevia();
	}

	public static int iCFEfetuarPagamentoFormatado(String caracteriza, String meio) {
		return dfw.iCFEfetuarPagamentoFormatado_ECF_Tellevia(caracteriza, meio);
	}

	/**
	 * indice is a String even though it reads like a number. Any conversion from a number to text
	 * is the caller's job.
	 */
	public static int iCFEfetuarPagamento(String indice, String meio, String valor) {
		return dfw.iCFEfetuarPagamento_ECF_Tellevia(indice, meio, valor);
	}

	/**
	 * The result is text in a Memory buffer that reaches subTotal through swapPointer. A caller
	 * that needs a number must parse the char array itself.
	 */
	public static int rCFSaldoAPagar(char[] subTotal) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rCFSaldoAPagar_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(subTotal, melocArquivo);
		}
		return i;
	}

	/**
	 * Same single-buffer route as rCFSaldoAPagar, with its own native entry.
	 */
	public static int rCFSubTotal(char[] subTotalRetorno) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rCFSubTotal_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(subTotalRetorno, melocArquivo);
		}
		return i;
	}

	public static int iCFEncerrarPadrao() {
		return dfw.iCFEncerrarPadrao_ECF_Tellevia();
	}

	/**
	 * hab is forwarded unchanged. The other encerrar variants around it take zero or two Strings.
	 */
	public static int iCFEncerrarConfigMsg(String hab) {
		return dfw.iCFEncerrarConfigMsg_ECF_Tellevia(hab);
	}

	public static int iCFEncerrar(String mensagem1, String mensagem2) {
		return dfw.iCFEncerrar_ECF_Tellevia(mensagem1, mensagem2);
	}

	public static int iCFEncerrarResumido() {
		return dfw.iCFEncerrarResumido_ECF_Tellevia();
	}

	public static int iCFEmitirCupomAdicional() {
		return dfw.iCFEmitirCupomAdicional_ECF_Tellevia();
	}

	public static int iCFCancelar() {
		return dfw.iCFCancelar_ECF_Tellevia();
	}

	public static int eCarregarBitmapPromocional(String arquivo, String modoPromocional, String modoVenda) {
		return dfw.eCarregarBitmapPromocional_ECF_Tellevia(arquivo, modoPromocional, modoVenda);
	}

	/**
	 * Uses both output routes at once. numero receives text only when the code is 1, but status is
	 * an int[] that JNA writes back after every call, so status[0] can change even when numero is
	 * left alone.
	 */
	public static int rCFVerificarStatus(char[] numero, int[] status) {
		Memory melocNumero = darUtil.getNewMemory();
		int i = dfw.rCFVerificarStatus_ECF_Tellevia(melocNumero, status);

		if (i == 1) {
			darUtil.swapPointer(numero, melocNumero);
		}
		return i;
	}

	/**
	 * The only output is the int[], which JNA copies back whatever code the native returns.
	 */
	public static int rCFVerificarStatusInt(int[] status) {
		return dfw.rCFVerificarStatusInt_ECF_Tellevia(status);
	}

	/**
	 * With no int[] argument, a code other than 1 leaves the caller's data completely unchanged,
	 * unlike rCFVerificarStatus.
	 */
	public static int rCFVerificarStatusStr(char[] status) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rCFVerificarStatusStr_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(status, melocArquivo);
		}
		return i;
	}

	public static int iCFIdentificarConsumidor(String CpfCnpj, String nomeComprador, String enderecoComprador) {
		return dfw.iCFIdentificarConsumidor_ECF_Tellevia(CpfCnpj, nomeComprador, enderecoComprador);
	}

	/**
	 * Both arguments are Strings, and a Java String cannot be modified through a native call. The
	 * returned int is therefore the only thing this method hands back.
	 */
	public static int rCMEfetuarCalculo(String formula, String resultadoCalculo) {
		return dfw.rCMEfetuarCalculo_ECF_Tellevia(formula, resultadoCalculo);
	}

	public static int iRGAbrir(String tipoAssinatura) {
		return dfw.iRGAbrir_ECF_Tellevia(tipoAssinatura);
	}

	/**
	 * indice is a Java int passed by value, unlike the String-typed indices used elsewhere in this
	 * class.
	 */
	public static int iRGAbrirIndice(int indice) {
		return dfw.iRGAbrirIndice_ECF_Tellevia(indice);
	}

	public static int iRGAbrirPadrao() {
		return dfw.iRGAbrirPadrao_ECF_Tellevia();
	}

	public static int iRGImprimirTexto(String texto) {
		return dfw.iRGImprimirTexto_ECF_Tellevia(texto);
	}

	public static int iRGFechar() {
		return dfw.iRGFechar_ECF_Tellevia();
	}

	/**
	 * Thirteen Strings in native order. Shifting one position would move every later value into
	 * the wrong native parameter without any Java-side error.
	 */
	public static int iCFBPAbrir(String cnpjcpf, String ortografado, String ie, String tipoDoc, String inscricaoMunicipal, String endereco, String numero, String complemento, String cidade,
			String celular, String fone, String limite, String operacao) {
		return dfw.iCFBPAbrir_ECF_Tellevia(cnpjcpf, ortografado, ie, tipoDoc, inscricaoMunicipal, endereco, numero, complemento, cidade, celular, fone, limite, operacao);
	}

	public static int iCFBPVender(String codigo, String produto, String codTrib, String quantidade, String valor) {
		return dfw.iCFBPVender_ECF_Tellevia(codigo, produto, codTrib, quantidade, valor);
	}

	public static int confCFBPProgramarUF(String uf) {
		return dfw.confCFBPProgramarUF_ECF_Tellevia(uf);
	}

	/**
	 * path, tipo, inicio and fim pass through as text. The Java side neither creates nor checks
	 * path.
	 */
	public static int rEfetuarDownloadMFD(String path, String tipo, String inicio, String fim) {
		return dfw.rEfetuarDownloadMFD_ECF_Tellevia(path, tipo, inicio, fim);
	}

	public static int rEfetuarDownloadMF(String path) {
		return dfw.rEfetuarDownloadMF_ECF_Tellevia(path);
	}

	public static int rEfetuarDownloadTDM(String path, String tipo, String inicio, String fim) {
		return dfw.rEfetuarDownloadTDM_ECF_Tellevia(path, tipo, inicio, fim);
	}

	public static int rGerarEspelhoMFD(String tipo, String inicio, String fim) {
		return dfw.rGerarEspelhoMFD_ECF_Tellevia(tipo, inicio, fim);
	}

	/**
	 * The second native argument, melocArquivo, is copied into chavePublica, and the third,
	 * melocChavePublico, is copied into expoentePublica. Buffers and arrays pair up in argument
	 * order.
	 */
	public static int rRSAChavePublica(String arquivo, char[] chavePublica, char[] expoentePublica) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocChavePublico = darUtil.getNewMemory();

		int i = dfw.rRSAChavePublica_ECF_Tellevia(arquivo, melocArquivo, melocChavePublico);

		if (i == 1) {
			darUtil.swapPointer(chavePublica, melocArquivo);
			darUtil.swapPointer(expoentePublica, melocChavePublico);
		}
		return i;
	}

	/**
	 * Both paths are forwarded as given, and only the int code returns.
	 */
	public static int eRSAAssinarArquivo(String arquivoEntrada, String arquivoSaida) {
		return dfw.eRSAAssinarArquivo_ECF_Tellevia(arquivoEntrada, arquivoSaida);
	}

	public static int eAbrirGaveta() {
		return dfw.eAbrirGaveta_ECF_Tellevia();
	}

	/**
	 * Seven Strings, including altura and largura, are passed as text. No numeric checking happens
	 * here.
	 */
	public static int iImprimirCodigoBarras(String tipo, String codigo, String altura, String largura, String alinhamento, String caractereForaCodigoBarras, String HRI) {
		return dfw.iImprimirCodigoBarras_ECF_Tellevia(tipo, codigo, altura, largura, alinhamento, caractereForaCodigoBarras, HRI);
	}

	/**
	 * Seven Strings, in the order the native entry expects.
	 */
	public static int iCCDAbrir(String rede, String estabelecimento, String cupomFiscal, String valor, String cpfcnpj, String operador, String formaPgto) {
		return dfw.iCCDAbrir_ECF_Tellevia(rede, estabelecimento, cupomFiscal, valor, cpfcnpj, operador, formaPgto);
	}

	public static int iCCDAbrirSimplificado(String cnpjCredenciadora, String operador, String meioPgto, String mensagemPromocional) {
		return dfw.iCCDAbrirSimplificado_ECF_Tellevia(cnpjCredenciadora, operador, meioPgto, mensagemPromocional);
	}

	public static int iCCDAbrirPadrao() {
		return dfw.iCCDAbrirPadrao_ECF_Tellevia();
	}

	public static int iCCDImprimirTexto(String texto) {
		return dfw.iCCDImprimirTexto_ECF_Tellevia(texto);
	}

	public static int iCCDImprimirArquivo(String arquivo) {
		return dfw.iCCDImprimirArquivo_ECF_Tellevia(arquivo);
	}

	public static int iCCDFechar() {
		return dfw.iCCDFechar_ECF_Tellevia();
	}

	public static int iCCDEstornarPadrao() {
		return dfw.iCCDEstornarPadrao_ECF_Tellevia();
	}

	/**
	 * Takes four of the seven values that iCCDAbrir sends.
	 */
	public static int iCCDEstornar(String rede, String estabelecimento, String cupomFiscal, String formaPgto) {
		return dfw.iCCDEstornar_ECF_Tellevia(rede, estabelecimento, cupomFiscal, formaPgto);
	}

	public static int iCCDSegundaVia() {
		return dfw.iCCDSegundaVia_ECF_Tellevia();
	}

	public static int iMFLerSerial(String dataInicial, String dataFinal) {
		return dfw.iMFLerSerial_ECF_Tellevia(dataInicial, dataFinal);
	}

	/**
	 * reducaoInicial and reducaoFinal are text, and iMFLerSerial above takes date Strings in the
	 * same two-argument shape.
	 */
	public static int iMFLer(String reducaoInicial, String reducaoFinal) {
		return dfw.iMFLer_ECF_Tellevia(reducaoInicial, reducaoFinal);
	}

	public static int iCNFAbrir(String cpf_cnpj, String nome, String endereco) {
		return dfw.iCNFAbrir_ECF_Tellevia(cpf_cnpj, nome, endereco);
	}

	public static int iCNFAbrirPadrao() {
		return dfw.iCNFAbrirPadrao_ECF_Tellevia();
	}

	/**
	 * valorUnitario comes before quantidade here, the reverse of the order in iCFVender. Copying
	 * argument lists between the two methods would silently swap the values.
	 */
	public static int iCNFReceber(String codigo, String descricao, String valorUnitario, String quantidade) {
		return dfw.iCNFReceber_ECF_Tellevia(codigo, descricao, valorUnitario, quantidade);
	}

	public static int iCNFReceberSemDesc(String codigo, String descricao) {
		return dfw.iCNFReceberSemDesc_ECF_Tellevia(codigo, descricao);
	}

	public static int iCNFCancelarItem(String item) {
		return dfw.iCNFCancelarItem_ECF_Tellevia(item);
	}

	public static int iCNFCancelarUltimoItem() {
		return dfw.iCNFCancelarUltimoItem_ECF_Tellevia();
	}

	/**
	 * Binds the native entry ending in _ECF, which is a separate export from
	 * iCNFCancelarUltimoItem_ECF_Tellevia used just above. The same holds for
	 * iCNFCancelarAcrescUltimoItem, iCNFCancelarAcrescSubtotal, iCNFEfetuarPgtoFormatado and
	 * regCompatStatusFuncao. Each method must stay bound to its own entry.
	 */
	public static int iCNFCancelarUltimoItem_ECF() {
		return dfw.iCNFCancelarUltimoItem_ECF();
	}

	public static int iCNFCancelarAcrescimoItem(String item) {
		return dfw.iCNFCancelarAcrescimoItem_ECF_Tellevia(item);
	}

	public static int iCNFCancelarAcrescimoUltimoItem() {
		return dfw.iCNFCancelarAcrescimoUltimoItem_ECF_Tellevia();
	}

	/**
	 * Calls the _ECF export, not iCNFCancelarAcrescimoUltimoItem_ECF_Tellevia used by the method
	 * above.
	 */
	public static int iCNFCancelarAcrescUltimoItem() {
		return dfw.iCNFCancelarAcrescUltimoItem_ECF();
	}

	public static int iCNFCancelarDescontoItem(String item) {
		return dfw.iCNFCancelarDescontoItem_ECF_Tellevia(item);
	}

	public static int iCNFCancelarDescontoUltimoItem() {
		return dfw.iCNFCancelarDescontoUltimoItem_ECF_Tellevia();
	}

	public static int iCNFTotalizarComprovante(String tipoAcrecim, String valor) {
		return dfw.iCNFTotalizarComprovante_ECF_Tellevia(tipoAcrecim, valor);
	}

	public static int iCNFTotalizarComprovantePadrao() {
		return dfw.iCNFTotalizarComprovantePadrao_ECF_Tellevia();
	}

	public static int iCNFCancelarAcrescimoSubtotal() {
		return dfw.iCNFCancelarAcrescimoSubtotal_ECF_Tellevia();
	}

	/**
	 * Calls the _ECF export, not iCNFCancelarAcrescimoSubtotal_ECF_Tellevia used by the method
	 * above.
	 */
	public static int iCNFCancelarAcrescSubtotal() {
		return dfw.iCNFCancelarAcrescSubtotal_ECF();
	}

	public static int iCNFCancelarDescontoSubtotal() {
		return dfw.iCNFCancelarDescontoSubtotal_ECF_Tellevia();
	}

	/**
	 * numero, meio and valor are all Strings, matching the shape of iCFEfetuarPagamento.
	 */
	public static int iCNFEfetuarPagamento(String numero, String meio, String valor) {
		return dfw.iCNFEfetuarPagamento_ECF_Tellevia(numero, meio, valor);
	}

	public static int iCNFEfetuarPagamentoFormatado(String caracteriza, String meio) {
		return dfw.iCNFEfetuarPagamentoFormatado_ECF_Tellevia(caracteriza, meio);
	}

	/**
	 * Calls the _ECF export, not iCNFEfetuarPagamentoFormatado_ECF_Tellevia used by the method
	 * above.
	 */
	public static int iCNFEfetuarPgtoFormatado(String caracteriza, String meio) {
		return dfw.iCNFEfetuarPgtoFormatado_ECF(caracteriza, meio);
	}

	public static int iCNFEfetuarPagamentoPadrao() {
		return dfw.iCNFEfetuarPagamentoPadrao_ECF_Tellevia();
	}

	public static int iCNFEncerrar(String msg) {
		return dfw.iCNFEncerrar_ECF_Tellevia(msg);
	}

	public static int iCNFEncerrarPadrao() {
		return dfw.iCNFEncerrarPadrao_ECF_Tellevia();
	}

	public static int iCNFCancelar() {
		return dfw.iCNFCancelar_ECF_Tellevia();
	}

	/**
	 * JNA passes a Java boolean to native code as an int that is 1 for true and 0 for false. tempo
	 * is an int passed by value.
	 */
	public static int eTEF_EsperarArquivo(String caminho, int tempo, boolean status) {
		return dfw.eTEF_EsperarArquivo_ECF_Tellevia(caminho, tempo, status);
	}

	public static int eTEF_SetarFoco(String janela) {
		return dfw.eTEF_SetarFoco_ECF_Tellevia(janela);
	}

	/**
	 * teclado reaches the native side through the same boolean-to-int mapping.
	 */
	public static int eTEF_TravarTeclado(boolean teclado) {
		return dfw.eTEF_TravarTeclado_ECF_Tellevia(teclado);
	}

	public static int iTEF_Fechar() {
		return dfw.iTEF_Fechar_ECF_Tellevia();
	}

	/**
	 * operacaoCancelada is the only non-String argument. It is mapped to a native int like the
	 * other booleans here.
	 */
	public static int iTEF_ImprimirRespostaCartao(String MsgRetornoTEF, boolean operacaoCancelada, String estabelecimento, String numVias) {
		return dfw.iTEF_ImprimirRespostaCartao_ECF_Tellevia(MsgRetornoTEF, operacaoCancelada, estabelecimento, numVias);
	}

	public static int iTEF_ImprimirResposta(String mensagem, boolean arquivoDLL) {
		return dfw.iTEF_ImprimirResposta_ECF_Tellevia(mensagem, arquivoDLL);
	}

	public static int iLeituraX() {
		return dfw.iLeituraX_ECF_Tellevia();
	}

	public static int rLeituraX() {
		return dfw.rLeituraX_ECF_Tellevia();
	}

	/**
	 * opcoes is forwarded as text. iLeituraX and rLeituraX above take no arguments.
	 */
	public static int rLeituraXCustomizada(String opcoes) {
		return dfw.rLeituraXCustomizada_ECF_Tellevia(opcoes);
	}

	public static int iSangriaPadrao() {
		return dfw.iSangriaPadrao_ECF_Tellevia();
	}

	/**
	 * valor and FormaPgto are both text, and the same shape is used by iSuprimento below.
	 */
	public static int iSangria(String valor, String FormaPgto) {
		return dfw.iSangria_ECF_Tellevia(valor, FormaPgto);
	}

	public static int iSuprimentoPadrao() {
		return dfw.iSuprimentoPadrao_ECF_Tellevia();
	}

	public static int iSuprimento(String valor, String FormaPgto) {
		return dfw.iSuprimento_ECF_Tellevia(valor, FormaPgto);
	}

	/**
	 * chave and usuario are forwarded unchanged.
	 */
	public static int iReducaoZ(String chave, String usuario) {
		return dfw.iReducaoZ_ECF_Tellevia(chave, usuario);
	}

	public static int confCadastrarPadrao(String descricao, String aliquota) {
		return dfw.confCadastrarPadrao_ECF_Tellevia(descricao, aliquota);
	}

	public static int confCadastrar(String descricao, String aliquota, String indice) {
		return dfw.confCadastrar_ECF_Tellevia(descricao, aliquota, indice);
	}

	public static int confHabilitarHorarioVerao() {
		return dfw.confHabilitarHorarioVerao_ECF_Tellevia();
	}

	public static int confDesabilitarHorarioVerao() {
		return dfw.confDesabilitarHorarioVerao_ECF_Tellevia();
	}

	public static int confProgramarOperador(String Operador) {
		return dfw.confProgramarOperador_ECF_Tellevia(Operador);
	}

	public static int confProgramarIDLoja(String loja) {
		return dfw.confProgramarIDLoja_ECF_Tellevia(loja);
	}

	/**
	 * Five Strings in fixed order, with no checking on the Java side.
	 */
	public static int confProgramarAvancoPapel(String linhas, String auditoria, String reducaoZ, String modelo, String linhasEtiqueta) {
		return dfw.confProgramarAvancoPapel_ECF_Tellevia(linhas, auditoria, reducaoZ, modelo, linhasEtiqueta);
	}

	public static int confHabilitarModoPreVenda() {
		return dfw.confHabilitarModoPreVenda_ECF_Tellevia();
	}

	public static int confDesabilitarModoPreVenda() {
		return dfw.confDesabilitarModoPreVenda_ECF_Tellevia();
	}

	public static int rLerCNF(char[] CNF) {
		// 1024 bytes is the capacity offered to the native call. JNA passes the array as a pointer
		// and copies the bytes back into it after the call returns.
		byte[] melocArquivo = new byte[1024];
		int i = dfw.rLerCNF_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			// toChar copies all 1024 bytes, so CNF needs at least 1024 elements or the loop throws
			// ArrayIndexOutOfBoundsException. A new byte[] starts zeroed, so positions the native
			// does not write arrive as '\0'.
			toChar(melocArquivo, CNF);
		}
		return i;
	}

	public static int rLerAliquotas(char[] CNF) {
		// Unlike its byte[]-based neighbours, this reader uses a Memory buffer and swapPointer, so
		// toChar's length rule does not apply to CNF here.
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rLerAliquotas_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(CNF, melocArquivo);
		}
		return i;
	}

	public static int rLerMeiosPagto(char[] CNF) {
		// Same 1024-byte route as rLerCNF, so CNF again needs at least 1024 elements when the code
		// is 1.
		byte[] melocArquivo = new byte[1024];
		int i = dfw.rLerMeiosPagto_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			toChar(melocArquivo, CNF);
		}
		return i;
	}

	public static int rLerRG(char[] CNF) {
		// Same 1024-byte route and the same minimum length for CNF.
		byte[] melocArquivo = new byte[1024];
		int i = dfw.rLerRG_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			toChar(melocArquivo, CNF);
		}
		return i;
	}

	public static int rLerDecimais(char[] quantidade, char[] valor, int[] decimalValor, int[] decimalPreco) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();

		// decimalValor and decimalPreco are int[] arguments that JNA writes back on every call,
		// while quantidade and valor receive text only when the code is 1.
		int i = dfw.rLerDecimais_ECF_Tellevia(melocArquivo, melocMD5, decimalValor, decimalPreco);

		if (i == 1) {
			darUtil.swapPointer(quantidade, melocArquivo);
			darUtil.swapPointer(valor, melocMD5);
		}
		return i;
	}

	/**
	 * Both outputs are int[], written back by JNA regardless of the code.
	 */
	public static int rLerDecimaisInt(int[] quantidade, int[] valor) {
		return dfw.rLerDecimaisInt_ECF_Tellevia(quantidade, valor);
	}

	public static int rLerDecimaisStr(char[] quantidade, char[] valor) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();

		int i = dfw.rLerDecimaisStr_ECF_Tellevia(melocArquivo, melocMD5);

		if (i == 1) {
			darUtil.swapPointer(quantidade, melocArquivo);
			darUtil.swapPointer(valor, melocMD5);
		}
		return i;
	}

	public static int rDataHoraImpressora(char[] data, char[] hora) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();

		// data is filled from the second-listed buffer, melocArquivo, and hora from melocMD5. They
		// pair up in native argument order.
		int i = dfw.rDataHoraImpressora_ECF_Tellevia(melocArquivo, melocMD5);

		if (i == 1) {
			darUtil.swapPointer(data, melocArquivo);
			darUtil.swapPointer(hora, melocMD5);
		}
		return i;
	}

	/**
	 * Despite the doubled letter, this is the only method here that reaches the native
	 * rVerificarImpressoraLigada_ECF_Tellevia. rVerificarImpressoraLigada and its _ECF_Tellevia alias
	 * both reach the _ECF entry instead.
	 */
	public static int rVerificarImpressoraLigadaa() {
		return dfw.rVerificarImpressoraLigada_ECF_Tellevia();
	}

	public static int rVerificarImpressoraLigada() {
		return dfw.rVerificarImpressoraLigada_ECF();
	}

	public static int rStatusImpressora(char[] status) {
		Memory melocArquivo = darUtil.getNewMemory();
		// Single text output, following the same route as the other status readers.
		int i = dfw.rStatusImpressora_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(status, melocArquivo);
		}
		return i;
	}

	public static int rStatusImpressoraBinario(char[] status) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rStatusImpressoraBinario_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(status, melocArquivo);
		}
		return i;
	}

	/**
	 * status is an input passed by value. informacao is the int[] output that JNA writes back
	 * after the call.
	 */
	public static int rConsultaStatusImpressoraInt(int status, int[] informacao) {
		return dfw.rConsultaStatusImpressoraInt_ECF_Tellevia(status, informacao);
	}

	public static int rConsultaStatusImpressoraStr(int status, char[] informacao) {
		Memory melocArquivo = darUtil.getNewMemory();
		// status selects what is asked for and goes in by value. The text answer reaches
		// informacao only when the code is 1.
		int i = dfw.rConsultaStatusImpressoraStr_ECF_Tellevia(status, melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(informacao, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida(int tipo, char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		// tipo is an int passed by value. The numbered variants below take no such argument and
		// each call its own native entry.
		int i = dfw.rInfoEstentida_ECF_Tellevia(tipo, melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida1(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rInfoEstentida1_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida2(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rInfoEstentida2_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida3(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rInfoEstentida3_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida4(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rInfoEstentida4_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rInfoEstentida5(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rInfoEstentida5_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rVerificarReducaoZ(char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rVerificarReducaoZ_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(resposta, melocArquivo);
		}
		return i;
	}

	public static int rStatusUltimoCmd(char[] tipo, char[] resposta, int[] estado, int[] bloqueada) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();

		// estado and bloqueada are int[] and are written back by JNA every time. tipo and resposta
		// are filled from the two Memory buffers only on code 1, in native argument order.
		int i = dfw.rStatusUltimoCmd_ECF_Tellevia(melocArquivo, melocMD5, estado, bloqueada);

		if (i == 1) {
			darUtil.swapPointer(tipo, melocArquivo);
			darUtil.swapPointer(resposta, melocMD5);
		}
		return i;
	}

	/**
	 * Int-only form, where both arrays are updated whatever code is returned.
	 */
	public static int rStatusUltimoCmdInt(int[] estado, int[] bloqueada) {
		return dfw.rStatusUltimoCmdInt_ECF_Tellevia(estado, bloqueada);
	}

	public static int rStatusUltimoCmdStr(char[] tipo, char[] resposta) {
		Memory melocArquivo = darUtil.getNewMemory();
		Memory melocMD5 = darUtil.getNewMemory();

		// Text-only form, where a code other than 1 leaves both arrays untouched.
		int i = dfw.rStatusUltimoCmdStr_ECF_Tellevia(melocArquivo, melocMD5);

		if (i == 1) {
			darUtil.swapPointer(tipo, melocArquivo);
			darUtil.swapPointer(resposta, melocMD5);
		}
		return i;
	}

	public static int rRetornarInformacao(String nomeInformacao, char[] conteudo) {
		// 2048 bytes here, double the rLerCNF buffer. toChar copies every one of them, so conteudo
		// needs at least 2048 elements.
		byte[] melocArquivo = new byte[2048];
		int i = dfw.rRetornarInformacao_ECF_Tellevia(nomeInformacao, melocArquivo);

		if (i == 1) {
			toChar(melocArquivo, conteudo);
		}
		return i;
	}

	public static int rRetornarInformacaoSeparador(String nomeInformacao, String separador, char[] conteudo) {
		// Requests a 2048-byte buffer through the sized getNewMemory overload. Every other Memory
		// reader, apart from rRetornarDadosReducaoZ, uses the no-argument form.
		Memory melocArquivo = darUtil.getNewMemory(2048L);
		int i = dfw.rRetornarInformacaoSeparador_ECF_Tellevia(nomeInformacao, separador, melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(conteudo, melocArquivo);
		}
		return i;
	}

	public static int rRetornarNumeroSerieCodificado(char[] numero) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rRetornarNumeroSerieCodificado_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(numero, melocArquivo);
		}
		return i;
	}

	/**
	 * numero goes in as text, and no char array is involved.
	 */
	public static int rCarregarNumeroSerie(String numero) {
		return dfw.rCarregarNumeroSerie_ECF_Tellevia(numero);
	}

	public static int rRetornarDadosReducaoZ(char[] informacao) {
		// Uses the same sized 2048-byte request as rRetornarInformacaoSeparador.
		Memory melocArquivo = darUtil.getNewMemory(2048L);
		int i = dfw.rRetornarDadosReducaoZ_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(informacao, melocArquivo);
		}
		return i;
	}

	public static int rRetornarGTCodificado(char[] numero) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rRetornarGTCodificado_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(numero, melocArquivo);
		}
		return i;
	}

	public static int rVerificarGTCodificado(char[] numero) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rVerificarGTCodificado_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(numero, melocArquivo);
		}
		return i;
	}

	public static int rVerificarNumeroSerieCodificado(char[] numero) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rVerificarNumeroSerieCodificado_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(numero, melocArquivo);
		}
		return i;
	}

	/**
	 * aberta is an int[] that JNA writes back after the call, so aberta[0] holds whatever the
	 * native side stored.
	 */
	public static int rStatusGaveta(int[] aberta) {
		return dfw.rStatusGaveta_ECF_Tellevia(aberta);
	}

	public static int eEjetarCheque() {
		return dfw.eEjetarCheque_ECF_Tellevia();
	}

	/**
	 * Four Strings forwarded in order.
	 */
	public static int iEstornarPagamento(String meio, String valor, String meioEstorno, String valorEstor) {
		return dfw.iEstornarPagamento_ECF_Tellevia(meio, valor, meioEstorno, valorEstor);
	}

	public static int eAcionarGuilhotina(String Modo) {
		return dfw.eAcionarGuilhotina_ECF_Tellevia(Modo);
	}

	public static int rCodigoModeloFiscal(char[] ModFiscal) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.rCodigoModeloFiscal_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(ModFiscal, melocArquivo);
		}
		return i;
	}

	public static int eAguardarCompactacao() {
		return dfw.eAguardarCompactacao_ECF_Tellevia();
	}

	public static int eBuscarPortaVelocidade() {
		return dfw.eBuscarPortaVelocidade_ECF_Tellevia();
	}

	/**
	 * tamanho is passed exactly as given and is not derived from Comando.length(). Keeping the two
	 * consistent is up to the caller.
	 */
	public static int eEnviarComando(String Comando, int tamanho, int timeout) {
		return dfw.eEnviarComando_ECF_Tellevia(Comando, tamanho, timeout);
	}

	public static int eRetornarAviso() {
		return dfw.eRetornarAviso_ECF_Tellevia();
	}

	public static int eRetornarErro() {
		return dfw.eRetornarErro_ECF_Tellevia();
	}

	/**
	 * simplificado sits third, between inicio and fim, and is mapped to a native int like the
	 * other booleans.
	 */
	public static int eMemoriaFiscal(String tipo, String inicio, boolean simplificado, String fim) {
		return dfw.eMemoriaFiscal_ECF_Tellevia(tipo, inicio, simplificado, fim);
	}

	public static int eRetornarPortasCOM(char[] portas) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.eRetornarPortasCOM_ECF_Tellevia(melocArquivo);

		if (i == 1) {
			darUtil.swapPointer(portas, melocArquivo);
		}
		return i;
	}

	/**
	 * Each single-argument reg method forwards valor unchanged to its own native entry. The Java
	 * side keeps no copy of the value, so nothing here can report it back.
	 */
	public static int regCFCupomAdicional(String valor) {
		return dfw.regCFCupomAdicional_ECF_Tellevia(valor);
	}

	public static int regCFCupomAdicionalDllConfig(String valor) {
		return dfw.regCFCupomAdicionalDllConfig_ECF_Tellevia(valor);
	}

	public static int regCFCupomAdicionalDllTitulo(String valor) {
		return dfw.regCFCupomAdicionalDllTitulo_ECF_Tellevia(valor);
	}

	public static int regCFCupomMania(String valor) {
		return dfw.regCFCupomMania_ECF_Tellevia(valor);
	}

	public static int regCFFormaPgto(String valor) {
		return dfw.regCFFormaPgto_ECF_Tellevia(valor);
	}

	public static int regCFMensagemPromocional(String valor) {
		return dfw.regCFMensagemPromocional_ECF_Tellevia(valor);
	}

	public static int regCFQuantidade(String valor) {
		return dfw.regCFQuantidade_ECF_Tellevia(valor);
	}

	public static int regCFTamanhoMinimoDescricao(String valor) {
		return dfw.regCFTamanhoMinimoDescricao_ECF_Tellevia(valor);
	}

	public static int regCFTipoDescAcresc(String valor) {
		return dfw.regCFTipoDescAcresc_ECF_Tellevia(valor);
	}

	public static int regCFUnidadeMedida(String valor) {
		return dfw.regCFUnidadeMedida_ECF_Tellevia(valor);
	}

	public static int regCFValorDescAcresc(String valor) {
		return dfw.regCFValorDescAcresc_ECF_Tellevia(valor);
	}

	public static int regCCDDocOrigem(String valor) {
		return dfw.regCCDDocOrigem_ECF_Tellevia(valor);
	}

	public static int regCCDFormaPgto(String valor) {
		return dfw.regCCDFormaPgto_ECF_Tellevia(valor);
	}

	public static int regCCDLinhasTEF(String valor) {
		return dfw.regCCDLinhasTEF_ECF_Tellevia(valor);
	}

	public static int regCCDParcelas(String valor) {
		return dfw.regCCDParcelas_ECF_Tellevia(valor);
	}

	public static int regCCDValor(String valor) {
		return dfw.regCCDValor_ECF_Tellevia(valor);
	}

	public static int regChequeXLinha1(String valor) {
		return dfw.regChequeXLinha1_ECF_Tellevia(valor);
	}

	public static int regChequeXLinha2(String valor) {
		return dfw.regChequeXLinha2_ECF_Tellevia(valor);
	}

	public static int regChequeXLinha3(String valor) {
		return dfw.regChequeXLinha3_ECF_Tellevia(valor);
	}

	public static int regChequeYLinha1(String valor) {
		return dfw.regChequeYLinha1_ECF_Tellevia(valor);
	}

	public static int regChequeYLinha2(String valor) {
		return dfw.regChequeYLinha2_ECF_Tellevia(valor);
	}

	public static int regChequeYLinha3(String valor) {
		return dfw.regChequeYLinha3_ECF_Tellevia(valor);
	}

	public static int regCompatibilidadeStatusFuncao(String valor) {
		return dfw.regCompatibilidadeStatusFuncao_ECF_Tellevia(valor);
	}

	/**
	 * Calls the _ECF export, not regCompatibilidadeStatusFuncao_ECF_Tellevia used by the method
	 * above.
	 */
	public static int regCompatStatusFuncao(String valor) {
		return dfw.regCompatStatusFuncao_ECF(valor);
	}

	/**
	 * Two-String form, where valor and valor2 go in that order. The same shape repeats through
	 * regSintegra.
	 */
	public static int regGeral(String valor, String valor2) {
		return dfw.regGeral_ECF_Tellevia(valor, valor2);
	}

	public static int regAtocotepe(String valor, String valor2) {
		return dfw.regAtocotepe_ECF_Tellevia(valor, valor2);
	}

	public static int regCCD(String valor, String valor2) {
		return dfw.regCCD_ECF_Tellevia(valor, valor2);
	}

	public static int regCF(String valor, String valor2) {
		return dfw.regCF_ECF_Tellevia(valor, valor2);
	}

	public static int regCheque(String valor, String valor2) {
		return dfw.regCheque_ECF_Tellevia(valor, valor2);
	}

	public static int regCompatibilidade(String valor, String valor2) {
		return dfw.regCompatibilidade_ECF_Tellevia(valor, valor2);
	}

	public static int regSintegra(String valor, String valor2) {
		return dfw.regSintegra_ECF_Tellevia(valor, valor2);
	}

	/**
	 * The regECF group follows the same single-valor pattern, each with its own native entry.
	 */
	public static int regECFAguardarImpressao(String valor) {
		return dfw.regECFAguardarImpressao_ECF_Tellevia(valor);
	}

	public static int regECFArquivoLeituraX(String valor) {
		return dfw.regECFArquivoLeituraX_ECF_Tellevia(valor);
	}

	public static int regECFAuditoria(String valor) {
		return dfw.regECFAuditoria_ECF_Tellevia(valor);
	}

	public static int regECFCaracterSeparador(String valor) {
		return dfw.regECFCaracterSeparador_ECF_Tellevia(valor);
	}

	public static int regECFMaxFechamentoAutomatico(String valor) {
		return dfw.regECFMaxFechamentoAutomatico_ECF_Tellevia(valor);
	}

	public static int regECFReceberAvisoEmArquivo(String valor) {
		return dfw.regECFReceberAvisoEmArquivo_ECF_Tellevia(valor);
	}

	public static int regECFReceberErroEmArquivo(String valor) {
		return dfw.regECFReceberErroEmArquivo_ECF_Tellevia(valor);
	}

	public static int regECFReceberInfoEstendida(String valor) {
		return dfw.regECFReceberInfoEstendida_ECF_Tellevia(valor);
	}

	public static int regECFReceberInfoEstendidaEmArquivo(String valor) {
		return dfw.regECFReceberInfoEstendidaEmArquivo_ECF_Tellevia(valor);
	}

	public static int eInterpretarErro(int codigoErro, char[] mensagemErro) {
		Memory melocArquivo = darUtil.getNewMemory();
		int i = dfw.eInterpretarErro_ECF_Tellevia(codigoErro, melocArquivo);

		// Runs after the native call no matter what i holds, so mensagemErro is overwritten even
		// on failure. The caller should read i before relying on the text.
		darUtil.swapPointer(mensagemErro, melocArquivo);
		return i;
	}

	public static int eVerificarVersaoDLL_Tellevia(char[] melocDLL) {
		// Only 32 bytes are offered. Because toChar copies them all, melocDLL needs at least 32
		// elements when the code is 1.
		byte[] melocArquivo = new byte[32];

		int i = dfw.eVerificarVersaoDLL_Tellevia(melocArquivo);

		if (i == 1) {
			toChar(melocArquivo, melocDLL);
		}
		return i;
	}

	public static int eInterpretarAviso(int codigoAviso, char[] mensagemAviso) {

		Memory melocDLL = darUtil.getNewMemory();
		// Here the copy is conditional, unlike in eInterpretarErro, so on failure mensagemAviso
		// keeps its earlier contents.
		int i = dfw.eInterpretarAviso_ECF_Tellevia(codigoAviso, melocDLL);

		if (i == 1) {
			darUtil.swapPointer(mensagemAviso, melocDLL);
		}
		return i;
	}

	public static int eInterpretarRetorno(int codigoRetorno, char[] mensagemRetorno) {

		Memory melocDLL = darUtil.getNewMemory();
		// Conditional copy as in eInterpretarAviso, so mensagemRetorno changes only when the code
		// is 1.
		int i = dfw.eInterpretarRetorno_ECF_Tellevia(codigoRetorno, melocDLL);

		if (i == 1) {
			darUtil.swapPointer(mensagemRetorno, melocDLL);
		}
		return i;
	}

	/**
	 * Each _ECF_Tellevia method from here on calls the matching short-named method instead of the
	 * binding. A change made to the short-named method therefore also reaches every caller of its
	 * alias.
	 */
	public static int iCFAbrirPadrao_ECF_Tellevia() {
		return iCFAbrirPadrao();
	}

	public static int iCFCancelarUltimoItem_ECF_Tellevia() {
		return iCFCancelarUltimoItem();
	}

	/**
	 * Argument-taking aliases such as this one pass their values straight through to the
	 * short-named method.
	 */
	public static int iCFCancelarUltimoItemParcial_ECF_Tellevia(String quantidade) {
		return iCFCancelarUltimoItemParcial(quantidade);
	}

	public static int iCFTotalizarCupomPadrao_ECF_Tellevia() {
		return iCFTotalizarCupomPadrao();
	}

	public static int iCFCancelarDescontoSubtotal_ECF_Tellevia() {
		return iCFCancelarDescontoSubtotal();
	}

	public static int iCFCancelarAcrescimoSubtotal_ECF_Tellevia() {
		return iCFCancelarAcrescimoSubtotal();
	}

	public static int iCFEfetuarPagamentoPadrao_ECF_Tellevia() {
		return iCFEfetuarPagamentoPadrao();
	}

	public static int iCFEncerrarPadrao_ECF_Tellevia() {
		return iCFEncerrarPadrao();
	}

	public static int iCFEmitirCupomAdicional_ECF_Tellevia() {
		return iCFEmitirCupomAdicional();
	}

	public static int iCFCancelar_ECF_Tellevia() {
		return iCFCancelar();
	}

	public static int iCCDAbrirPadrao_ECF_Tellevia() {
		return iCCDAbrirPadrao();
	}

	public static int iCCDFechar_ECF_Tellevia() {
		return iCCDFechar();
	}

	public static int iCCDEstornarPadrao_ECF_Tellevia() {
		return iCCDEstornarPadrao();
	}

	public static int eTEF_TravarTeclado_ECF_Tellevia(boolean teclado) {
		return eTEF_TravarTeclado(teclado);
	}

	public static int iTEF_Fechar_ECF_Tellevia() {
		return iTEF_Fechar();
	}

	public static int iCNFAbrirPadrao_ECF_Tellevia() {
		return iCNFAbrirPadrao();
	}

	public static int iCNFCancelarUltimoItem_ECF_Tellevia() {
		return iCNFCancelarUltimoItem();
	}

	public static int iCNFCancelarAcrescimoUltimoItem_ECF_Tellevia() {
		return iCNFCancelarAcrescimoUltimoItem();
	}

	public static int iCNFCancelarDescontoUltimoItem_ECF_Tellevia() {
		return iCNFCancelarDescontoUltimoItem();
	}

	public static int iCNFTotalizarComprovantePadrao_ECF_Tellevia() {
		return iCNFTotalizarComprovantePadrao();
	}

	public static int iCNFCancelarAcrescimoSubtotal_ECF_Tellevia() {
		return iCNFCancelarAcrescimoSubtotal();
	}

	public static int iCNFCancelarDescontoSubtotal_ECF_Tellevia() {
		return iCNFCancelarDescontoSubtotal();
	}

	public static int iCNFEfetuarPagamentoPadrao_ECF_Tellevia() {
		return iCNFEfetuarPagamentoPadrao();
	}

	public static int iCNFEncerrarPadrao_ECF_Tellevia() {
		return iCNFEncerrarPadrao();
	}

	public static int iCNFCancelar_ECF_Tellevia() {
		return iCNFCancelar();
	}

	public static int iRGAbrirPadrao_ECF_Tellevia() {
		return iRGAbrirPadrao();
	}

	public static int iRGFechar_ECF_Tellevia() {
		return iRGFechar();
	}

	public static int iLeituraX_ECF_Tellevia() {
		return iLeituraX();
	}

	public static int rLeituraX_ECF_Tellevia() {
		return rLeituraX();
	}

	public static int iSangriaPadrao_ECF_Tellevia() {
		return iSangriaPadrao();
	}

	public static int iSuprimentoPadrao_ECF_Tellevia() {
		return iSuprimentoPadrao();
	}

	public static int confHabilitarHorarioVerao_ECF_Tellevia() {
		return confHabilitarHorarioVerao();
	}

	public static int confDesabilitarHorarioVerao_ECF_Tellevia() {
		return confDesabilitarHorarioVerao();
	}

	public static int confHabilitarModoPreVenda_ECF_Tellevia() {
		return confHabilitarModoPreVenda();
	}

	public static int confDesabilitarModoPreVenda_ECF_Tellevia() {
		return confDesabilitarModoPreVenda();
	}

	public static int eAbrirGaveta_ECF_Tellevia() {
		return eAbrirGaveta();
	}

	public static int eEjetarCheque_ECF_Tellevia() {
		return eEjetarCheque();
	}

	public static int eRetornarAviso_ECF_Tellevia() {
		return eRetornarAviso();
	}

	public static int eRetornarErro_ECF_Tellevia() {
		return eRetornarErro();
	}

	public static int eAguardarCompactacao_ECF_Tellevia() {
		return eAguardarCompactacao();
	}

	/**
	 * The four Strings keep their order through the alias, into iCFVenderResumido and then into
	 * the native entry.
	 */
	public static int iCFVenderResumido_ECF_Tellevia(String quantidade, String codigoItem, String valorItem, String tipoDescAcresc) {
		return iCFVenderResumido(quantidade, codigoItem, valorItem, tipoDescAcresc);
	}

	public static int rVerificarImpressoraLigada_ECF_Tellevia() {
		return rVerificarImpressoraLigada();
	}

	public static int eBuscarPortaVelocidade_ECF_Tellevia() {
		return eBuscarPortaVelocidade();
	}

	/**
	 * Widens each byte to a char by position, without any charset decoding. The output keeps one
	 * char per input byte, so arrayChar must be at least as long as arrayByte.
	 */
	private static void toChar(byte[] arrayByte, char[] arrayChar) {
		int i = 0;

		// j is advanced inside the body, and i is only reassigned, never read after the start. The
		// loop therefore visits each index from 0 to arrayByte.length - 1 exactly once.
		for (int j = i; j < arrayByte.length; i = j) {
			// The mask keeps values in the range 0 to 255. For example, byte 0xE9 is -23 in Java,
			// and -23 & 0xFF gives 233, which is 'é'. Without the mask, the cast would yield
			// 0xFFE9 instead.
			arrayChar[j] = (char) (arrayByte[j] & 0xFF);
			j++;
		}
	}
}
