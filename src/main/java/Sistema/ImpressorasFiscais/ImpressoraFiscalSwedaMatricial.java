/*
 * Drives a fiscal printer through the CONVECF calls. Each override sends one or a few printer
 * commands and passes the integer return code to trataRetorno, which sets mensagemErro and logs
 * when the command fails. Text answers land in one shared byte buffer, and getBufferString reads a
 * fixed number of bytes from its start, so inicializa must run first and calls must not overlap.
 * inicializa also fills the inherited rate, payment-form, report and totalizer maps that later
 * sales, payments and reductions look up. Some overrides never touch the printer: they only set
 * mensagemErro and return false, or they return a fixed value.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.CONVECF;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Covers the default-charset warnings from new String over printer bytes and the fixed file name
 * that the serial memory dumps rename.
 */
@SuppressFBWarnings(value = {"DM_DEFAULT_ENCODING", "DMI_HARDCODED_ABSOLUTE_FILENAME"})
public class ImpressoraFiscalSwedaMatricial extends ImpressoraFiscal {

	public static final String	MASCARA_DATA		= "";
	public static final String	MASCARA_DATA_HORA	= "";

	// Set to CONVECF.INSTANCE in inicializa and used by nearly every other method, so any call
	// made before inicializa fails with a NullPointerException.
	private CONVECF Sweda;
	// Shared output area for every command that returns text. It is created with tamBuffer bytes
	// in inicializa, and each command overwrites it, so a read is only valid right after the
	// command that filled it.
	private byte[] buffer;
	// Fixed at 2048 in inicializa. The largest slice read back is 1278 bytes, in getDadosReducaoZ.
	private int tamBuffer;
	// Holds 2 or 3 as read in inicializa. It stays 0 when inicializa skips the command block, and
	// then podeVenderCom3CasasPrecoUnitario returns false.
	private int casasDecimaisPrecoUnitario;
	// Set to true only when the truncation query in inicializa reads 0. It is false otherwise,
	// including when that query never ran.
	private boolean arredonda;

	/*------------- FUNCOES PRIVADAS E O QUE MAIS FOR PRIVADO -------------*/

	private boolean trataRetorno(int retorno) {
		// A return of 1 is success. 0, -1 and -2 each set mensagemErro to a fixed text. For any
		// other code the printer's last error code is fetched, and a positive code, other than
		// 0x42, becomes a message that combines the code with its text from an INI file. Any
		// non-null message makes the call return false.
		boolean problema = false;
		// Cleared first so that a message left by an earlier call cannot make this call report
		// failure.
		mensagemErro = null;
		switch(retorno) {
			case 0:
				problema = true;
				mensagemErro = "";
				break;
			case 1:
				break;
			case -2:
				problema = true;
				mensagemErro = "";
				break;
			case -1:
				problema = true;
				mensagemErro = "";
				break;
			default: {
			}
		}
		int[] ImpressoraInicializada = new int[] { 0 };
		int[] AguardandoRespostaComando = new int[] { 0 };
		int[] AguardandoDadosImpressora = new int[] { 0 };
		int[] UltimoCodigoErro = new int[] { 0 };
		// Only codes outside 1, 0, -1 and -2 get here. The four single-slot arrays are
		// out-parameters filled by the status call, and only the last one is read.
		if(!problema && retorno != 1) {
			Sweda.ECF_RetornoImpressoraMFD(ImpressoraInicializada, AguardandoRespostaComando, AguardandoDadosImpressora, UltimoCodigoErro);
			int codErro = UltimoCodigoErro[0];
			// 0x42 is folded into 0, so it counts as no error. For example, a return of 7 with
			// last error 0x42 leaves the message null and the call succeeds.
			if(codErro == 0x42) codErro = 0;
			if(codErro > 0) {
				INIFile iniFile = new INIFile(DownloadArquivo.decodeString(""));
				// For last error 5 the message is "5", a separator, and the INI value stored under
				// key "5".
				mensagemErro = Integer.toString(codErro) + LancaPromocaoQuota.decryptString("") + iniFile.getStringProperty(DownloadArquivo.decodeString(""), Integer.toString(codErro));
			}
		}
		// A null message is the only success path. Any set message, even an empty one, is logged,
		// given a prefix and reported as false.
		if(mensagemErro == null) {
			return true;
		} else {
			getPdvControl().getLog().escreve("", mensagemErro);
			mensagemErro = LancaPromocaoQuota.decryptString("") + mensagemErro;
			return false;
		}
	}

	@Override
	public boolean podeVenderCom3CasasPrecoUnitario() {
		if(casasDecimaisPrecoUnitario == 3) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean inicializa(String arMFD, boolean inicializarComandosECF, boolean inicializarRelatoriosGerenciais, boolean inicializarTiposPagamento, boolean inicializarAliquotasECF) {
		// Order matters here: logging, then buffer and binding, then serial port, then the
		// liveness check. Only a failed liveness check makes this method return false. Later read
		// failures leave maps unfilled and set mensagemErro, but the method still returns true
		// unless the final validation step runs.
		getPdvControl().getLog().escreve("", DownloadArquivo.decodeString(""));
		// The buffer and the binding must exist before the first command below, because
		// trataRetorno and getBufferString rely on both.
		tamBuffer = 2048;
		buffer = new byte[tamBuffer];
		Sweda = CONVECF.INSTANCE;
		Sweda.ECF_LigaDesligaJanelas("", "");
		Sweda.ECF_Registry_Path("");
		// The return of the port opening is not checked. The liveness query on the next line
		// decides whether initialisation goes on.
		Sweda.ECF_AbrePortaSerial();
		if(!trataRetorno(Sweda.ECF_VerificaImpressoraLigada())) return false;
		Sweda.ECF_CfgRedZAutomatico("");
		if(inicializarComandosECF) {
			String aliq = "";
			String rel = "";
			String tot = "";
			String tipo = "";
			String tipoTmp;
			int casas_programada = 2;
			Sweda.ECF_CasasDecimaisProgramada(buffer, new byte[2]);
			tipoTmp = getBufferString(2);
			casas_programada = Util.string2int(tipoTmp);
			// The two-character reading is parsed, and anything other than 3 is stored as 2. For
			// example, "03" gives 3, while "02" or "00" gives 2.
			casas_programada = casas_programada == 3 ? 3 : 2;
			this.casasDecimaisPrecoUnitario = casas_programada;
			Sweda.ECF_VerificaTruncamento(buffer);
			tipoTmp = getBufferString(2);
			// A truncation reading of 0 turns rounding on. Any other reading turns it off.
			if(Util.string2int(tipoTmp) == 0) this.arredonda = true;
			else this.arredonda = false;
			// The rate list is split into entries. Each accepted entry is stored twice: type plus
			// rate digits maps to its 1-based position, and the position maps to the type. For the
			// third entry with type character t and digits 1800, the map gains t1800→3 and 3→t.
			// vendeItem and getDadosReducaoZ rely on these keys.
			if(trataRetorno(Sweda.ECF_LerAliquotasComIndice(buffer))) {
				tipoTmp = getBufferString(300);
				if(!tipoTmp.isEmpty()) {
					String[] aux1 = tipoTmp.split(LancaPromocaoQuota.decryptString(""));
					for(int i = 0; i < aux1.length; i++) {
						// Every entry must have at least six characters, or substring throws
						// StringIndexOutOfBoundsException. The first character is the tax type and
						// characters 2 to 5 are the rate.
						String ali = aux1[i].substring(0, 6);
						tipo = ali.substring(0, 1);
						if(tipo.startsWith("") || tipo.startsWith("")) {
							mapaAliquotas.put(
									tipo + ali.substring(2),
									Integer.toString(i + 1));
							mapaAliquotas.put(
									Integer.toString(i + 1),
									tipo);
							// Counts only the entries that passed the type check, not every split
							// entry.
							numeroAliquotasLidas++;
						}
					}

				}

				// These fixed pairs are added even when the rate list was empty, so they are
				// always present after a successful rate query.
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), LancaPromocaoQuota.decryptString(""));
				mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
				mapaAliquotas.put(LancaPromocaoQuota.decryptString(""), "");
				mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
				mapaAliquotas.put(LancaPromocaoQuota.decryptString(""), "");
				mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
				mapaAliquotas.put(LancaPromocaoQuota.decryptString(""), "");

				tipoTmp = "";
				// If the payment-form query fails, the text stays empty and no finalizer is
				// mapped. Otherwise up to 919 bytes are read.
				if(!trataRetorno(Sweda.ECF_VerificaFormasPagamentoMFD(buffer))) tipoTmp = "";
				else tipoTmp = getBufferString(919);
				if(!tipoTmp.isEmpty()) {
					String[] aux1 = tipoTmp.split(DownloadArquivo.decodeString(""));
					for(int i = 0; i < aux1.length; i++) {
						// Each form name is the first 16 characters, trimmed. Blank slots are
						// skipped but still use up an index, so keys keep the printer's positions:
						// a blank second slot leaves key 2 absent and puts the third form under
						// key 3.
						String tipoPagamento = Util.stringLeft(aux1[i], 16).trim();
						if(!tipoPagamento.isEmpty()) getMapaFinalizadores().put(i + 1, tipoPagamento);
					}

				}
				if(inicializarRelatoriosGerenciais) {
					tipoTmp = "";
					if(trataRetorno(Sweda.ECF_VerificaRelatorioGerencialMFD(buffer))) {
						rel = getBufferString(600);
						if(!rel.isEmpty()) {
							String[] aux1 = rel.split(LancaPromocaoQuota.decryptString(""));
							for(int i = 0; i < aux1.length; i++) {
								// Report names start after a four-character prefix. An entry
								// shorter than four characters makes substring throw. As with
								// payment forms, blank names leave their position number unused.
								String tipoRelatorio = aux1[i].substring(4).trim();
								if(!tipoRelatorio.isEmpty()) getMapaRelatoriosGerenciais().put(i + 1, tipoRelatorio);
							}

						}
					}
					// tipoTmp is reused here, so after this block it holds the totalizer text. rel
					// keeps the report text for the validation call below.
					tipoTmp = "";
					if(trataRetorno(Sweda.ECF_VerificaTotalizadoresNaoFiscaisEx(buffer))) {
						tipoTmp = getBufferString(300);
						if(!tipoTmp.isEmpty()) {
							String[] aux1 = tipoTmp.split(DownloadArquivo.decodeString(""));
							for(int i = 0; i < aux1.length; i++) {
								String tipoTotalizadorNaoFiscal = aux1[i].trim();
								if(!tipoTotalizadorNaoFiscal.isEmpty()) getMapaTotalizadoresNaoFiscais().put(i + 1, tipoTotalizadorNaoFiscal);
							}

						}
					}

					// Validation runs only when inicializarComandosECF,
					// inicializarRelatoriosGerenciais and inicializarTiposPagamento are all set
					// and the rate query succeeded. Its second and third arguments say whether
					// report and totalizer text was read.
					if(inicializarTiposPagamento) return validaConfiguracaoImpressoraFiscal(false, !rel.isEmpty(), !tipoTmp.isEmpty());
				}
			}
		}

		return true;
	}

	@Override
	public void finaliza() {
		// The close result is not checked. Calls made after this need the port opened again,
		// either by reset or by inicializa.
		Sweda.ECF_FechaPortaSerial();
	}

	@Override
	public boolean imprimeLeituraX() {
		return trataRetorno(Sweda.ECF_LeituraX());
	}

	@Override
	public boolean imprimeReducaoZ() {
		return trataRetorno(Sweda.ECF_FechamentoDoDia());
	}

	@Override
	public boolean abreCupomFiscal() {
		OperacaoContexto contexto = getPdvControl().getOperacaoContexto();
		// Totalizers are reset before the printer is asked to open the coupon, so they are reset
		// even when opening fails. The opening mark is set before the call and cleared after it,
		// whatever the result.
		marcaAberturaCupomFiscal(true);
		inicializaTotalizadoresCupomFiscal();
		DadosCliente dadosCliente = getClienteOuConsumidorIdentificado(contexto);
		boolean retorno = trataRetorno(Sweda.ECF_AbreCupomMFD(dadosCliente.getDocumento(), dadosCliente.getNome(), dadosCliente.getEndereco()));
		marcaAberturaCupomFiscal(false);
		return retorno;
	}

	@Override
	public boolean abreCupomNaoFiscal() {
		if(trataRetorno(Sweda.ECF_AbreRecebimentoNaoFiscalMFD("", "", ""))) return true;
		else return false;
	}

	@Override
	public boolean registraItemNaoFiscal(String codigoTotalizadorNaoFiscal, BigDecimal valor, String descricaoTotalizadorNaoFiscal) {
		// The printer gets the totalizer description and the value with two decimals.
		// codigoTotalizadorNaoFiscal is not sent.
		return trataRetorno(
				Sweda.ECF_EfetuaRecebimentoNaoFiscalMFD(
						descricaoTotalizadorNaoFiscal,
						decimalFormat[2].format(valor))
				);
	}

	@Override
	public boolean vendeItem(DetalheItem di) {
		Item item = di.getItem();
		ProdutoPdv produto = di.getProduto();
		String codigoTotalizadorImposto = getCodigoTotalizadorImposto(produto);
		// Without a tax register code the sale is refused before any command reaches the printer.
		if(codigoTotalizadorImposto == null) return false;
		// Caps the description at 28 * 7 + 5 = 201 characters.
		String descricaoItem = Util.stringLeft(di.getDescricao(), 28 * 7 + 5);
		BigDecimal quantidade = item.getQuantidade();
		BigDecimal precoUnitario = produto.getPreco();
		BigDecimal desconto = item.getDescontoItemMaisPromocao();
		BigDecimal acrescimo = item.getAcrescimoItem();

		// Quantity and price are sent with three decimals and the adjustments with two. The
		// discount includes promotions through getDescontoItemMaisPromocao.
		String arquantidade = decimalFormat[3].format(quantidade);
		String arpreco = decimalFormat[3].format(precoUnitario);
		String ardesconto = decimalFormat[2].format(desconto);
		String aracrescimo = decimalFormat[2].format(acrescimo);

		String codigoProduto = produto.getCodigoVendavel(getPdvControl());

		String unidade = Util.left(produto.getUnidade(), 2);

		// The register code is left-padded to two digits (for example "3" becomes "03"), accents
		// are removed from the description, and the unit is cut to two characters. The cupom
		// totalizers are refreshed only when the printer accepts the item.
		if(trataRetorno(Sweda.ECF_VendeItemDepartamento(
				codigoProduto,
				Util.removerAcentosPdv(descricaoItem),
				Util.zeroEsquerda(codigoTotalizadorImposto, 2),
				arpreco,
				arquantidade,
				aracrescimo,
				ardesconto,
				"",
				unidade))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean cancelaCupomFiscalAberto() {
		return trataRetorno(Sweda.ECF_CancelaCupom());
	}

	@Override
	public boolean cancelaCupomFiscalFechado() {
		// A closed coupon is cancelled with the same printer command as an open one.
		return cancelaCupomFiscalAberto();
	}

	@Override
	public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {
		String mensagem = LancaPromocaoQuota.decryptString("");
		BigDecimal acrescimo = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		BigDecimal desconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();

		// The message starts at a default and changes only when exactly one of surcharge and
		// discount is positive. When both are positive or both are zero the default stays, and
		// both amounts are still sent with two decimals.
		if(acrescimo.compareTo(BigDecimal.ZERO) > 0 && desconto.compareTo(BigDecimal.ZERO) == 0) mensagem = DownloadArquivo.decodeString("");
		if(acrescimo.compareTo(BigDecimal.ZERO) == 0 && desconto.compareTo(BigDecimal.ZERO) > 0) mensagem = LancaPromocaoQuota.decryptString("");

		return trataRetorno(Sweda.ECF_IniciaFechamentoCupomMFD(mensagem, DownloadArquivo.decodeString(""), decimalFormat[2].format(acrescimo), decimalFormat[2].format(desconto)));
	}

	@Override
	public boolean efetuaPagamento(boolean abrirGaveta, DetalhePagamento pagamento) {
		// The finalizer's printer index is looked up in the names that inicializa read from the
		// printer, and the amount is sent with two decimals.
		String formaPagamento = getMapaFinalizadores().get(pagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		return trataRetorno(Sweda.ECF_EfetuaFormaPagamentoMFD(formaPagamento, decimalFormat[2].format(pagamento.getValorLancado()), "", pagamento.getComplemento()));
	}

	@Override
	public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
		MensagemCupomFiscal mc = new MensagemCupomFiscal();
		// The closing text is built from the fiscal coupon message lines, joined by
		// getMensagemCupom.
		return trataRetorno(Sweda.ECF_TerminaFechamentoCupom(getMensagemCupom(mc.getMensagemCupomFiscal())));
	}

	// Joins at most eight lines, stops at the first null, and puts a separator before every line
	// after the first. For example, lines a, b, null give a, separator, b. The array needs eight
	// slots, or a null before its end, or the indexing throws.
	private String getMensagemCupom(String[] lm) {
		String retorno = "";
		int i = 0;
		int j = 0;
		while (i < 8) {
			if(lm[i] == null) break;
			j++;
			if(j > 1) retorno = retorno.concat(LancaPromocaoQuota.decryptString(""));
			retorno = retorno.concat(lm[i++]);
		}
		return retorno;
	}

	@Override
	public boolean avancaPapel() {
		// Sends no command to the printer and always reports success.
		return true;
	}

	@Override
	public String getNumeroSerie() {
		// The serial number is the first 20 buffer bytes, untrimmed, so any padding the printer
		// leaves stays in the text. The method returns null on failure.
		if(trataRetorno(Sweda.ECF_NumeroSerieMFD(buffer))) {
			return getBufferString(20);
		} else {
			return null;
		}
	}

	@Override
	public Integer getNumeroEquipamento() {
		// Returns -1 when the query fails, so callers can tell a failure from a real number.
		if(trataRetorno(Sweda.ECF_NumeroCaixa(buffer))) {
			return Util.string2int(getBufferString(4));
		} else {
			return -1;
		}
	}

	@Override
	public LocalDate getDataMovimento() {
		// Seven bytes are read here, while getStatusImpressoraFiscal reads six from the same
		// command. When the text equals the fixed placeholder compared here, the printer clock's
		// date is used instead.
		if(trataRetorno(Sweda.ECF_DataMovimento(buffer))) {
			String dataMovimento = getBufferString(7);
			if(dataMovimento.equals(DownloadArquivo.decodeString(""))) return getDataHora().toLocalDate();
			else return DataHoraFactory.string2LocalDate(dataMovimento, "");
		} else {
			return null;
		}
	}

	@Override
	public LocalDateTime getDataHora() {
		// Date and time come back in two separate 6-byte arrays, not in the shared buffer. They
		// are joined into 12 characters with the platform charset before parsing.
		byte[] data = new byte[6];
		byte[] hora = new byte[6];
		if(trataRetorno(Sweda.ECF_DataHoraImpressora(data, hora))) {
			return DataHoraFactory.string2LocalDateTime(new String(data) + new String(hora), "");
		} else {
			return null;
		}
	}

	@Override
	public BigDecimal getGrandeTotal() {
		if(trataRetorno(Sweda.ECF_GrandeTotal(buffer))) {
			// Reads 18 characters with two decimals. Failure gives zero, not null, unlike
			// getValorCupom.
			return Util.string2BigDecimal(getBufferString(18), 18, 2);
		} else {
			return BigDecimal.ZERO;
		}
	}

	@Override
	public boolean imprimeCheque(BigDecimal valorDescricao,
			LocalDate dataCheque,
			String favorecido,
			String descricao,
			String cidade,
			String linhaDigitavel) {
		// The amount is formatted with two decimals and the date with the mask passed here. The
		// last two cheque arguments are always blank.
		String valorAux = Util.formataNumero(valorDescricao, LancaPromocaoQuota.decryptString(""), 2);
		String dataAux = Util.formataDataHora(dataCheque, "");
		return trataRetorno(Sweda.ECF_ImprimeChequeMFD(
				favorecido,
				valorAux,
				descricao,
				cidade,
				dataAux,
				linhaDigitavel,
				"",
				""
				));
	}

	@Override
	public String iniciaLeituraCMC7() {
		if(trataRetorno(Sweda.ECF_LeituraChequeMFD(buffer))) {
			// Returns the first 36 buffer bytes of the CMC-7 read, or null when the read fails.
			return getBufferString(36);
		} else {
			return null;
		}
	}

	@Override
	public void expulsaCheque() {

	}

	@Override
	public int getCOO(int offset) {
		// The counter is read from six characters. Offset 1 asks for the next number, so "000123"
		// gives 124, while any other offset returns the current value. Failure gives 0.
		if(trataRetorno(Sweda.ECF_NumeroCupom(buffer))) {
			int coo = Util.string2int(getBufferString(6));
			if(offset == 1) coo++; // eh o proximo nr de cupom que sera usado na proxima venda.
			return coo;
		}
		return 0;
	}

	@Override
	public int getCRZ() {
		if(trataRetorno(Sweda.ECF_NumeroReducoes(buffer))) {
			// Returns the reduction count plus one. For example, "0041" gives 42, while a failed
			// query gives 0, not 1.
			int crz = Util.string2int(getBufferString(4)) + 1;
			return crz;
		}
		return 0;
	}

	@Override
	public BigDecimal getValorCupom() {
		if(trataRetorno(Sweda.ECF_SubTotal(buffer))) {
			// Reads 14 characters with two decimals. Returns null on failure.
			return Util.string2BigDecimal(getBufferString(14), 14, 2);
		}
		return null;
	}

	@Override
	public boolean abreCupomVinculado(DetalhePagamento pagamento) {
		// The voucher is opened against the same payment-form name and two-decimal amount used by
		// efetuaPagamento. The remaining four arguments are blank.
		String valor = decimalFormat[2].format(pagamento.getValorLancado());
		String formaPagamento = getMapaFinalizadores().get(pagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		if(trataRetorno(Sweda.ECF_AbreComprovanteNaoFiscalVinculadoMFD(
				formaPagamento,
				valor,
				"",
				"",
				"",
				""
				)))
			return true;
		else return false;
	}

	@Override
	public boolean usaCupomVinculado(String textoCupomVinculado) {
		return trataRetorno(Sweda.ECF_UsaComprovanteNaoFiscalVinculado(textoCupomVinculado));
	}

	@Override
	public boolean fechaCupomVinculado() {
		if(trataRetorno(Sweda.ECF_FechaComprovanteNaoFiscalVinculado())) return true;
		else return false;
	}

	@Override
	public boolean abreRelatorioGerencial(String identificacao) {
		if(trataRetorno(Sweda.ECF_AbreRelatorioGerencialMFD(identificacao))) return true;
		else return false;
	}

	@Override
	public boolean usaRelatorioGerencial(String textoRelatorioGerencial) {
		return trataRetorno(Sweda.ECF_UsaRelatorioGerencialMFD(textoRelatorioGerencial));
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		if(trataRetorno(Sweda.ECF_FechaRelatorioGerencial())) return true;
		else return false;
	}

	@Override
	public boolean cortaPapel() {
		// Arms a cut on the next document. The printer's return is not checked, so this always
		// reports true.
		Sweda.ECF_AtivaDesativaCorteProximoMFD(1);
		return true;
	}

	@Override
	public boolean getCupomVinculadoPendente() {
		return false;
	}

	@Override
	public boolean ativaLog(boolean forca) {
		return true;
	}

	@Override
	public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
		// Same closing command as the fiscal coupon, but with the non-fiscal message lines.
		MensagemCupomNaoFiscal mc = new MensagemCupomNaoFiscal();
		return trataRetorno(Sweda.ECF_TerminaFechamentoCupom(getMensagemCupom(mc.getMensagem())));
	}

	@Override
	public boolean permiteVariosItensNaoFiscais() {
		return false;
	}

	@Override
	public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
		// Uses the same choice rule as subtotalizaCupomFiscal: the flag changes only when exactly
		// one of surcharge and discount is positive.
		String flag = DownloadArquivo.decodeString("");
		BigDecimal acrescimo = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		BigDecimal desconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();

		if(acrescimo.compareTo(BigDecimal.ZERO) > 0 && desconto.compareTo(BigDecimal.ZERO) == 0) flag = LancaPromocaoQuota.decryptString("");
		if(acrescimo.compareTo(BigDecimal.ZERO) == 0 && desconto.compareTo(BigDecimal.ZERO) > 0) flag = DownloadArquivo.decodeString("");

		return trataRetorno(
				Sweda.ECF_IniciaFechamentoRecebimentoNaoFiscalMFD(
						flag,
						LancaPromocaoQuota.decryptString(""),
						decimalFormat[2].format(acrescimo),
						decimalFormat[2].format(desconto))
				);
	}

	@Override
	public boolean cancelaItem(DetalheItem di) {
		// The item is cancelled by its ECF sequence number, and totalizers are refreshed only when
		// the cancel is accepted.
		if(trataRetorno(Sweda.ECF_CancelaItemGenerico(Integer.toString(di.getItem().getItemEcf())))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getTipoDocumentoAberto() {
		// Checks the document kinds in turn: fiscal coupon (1), non-fiscal receipt (2), linked
		// voucher (3) and managerial report (4). Each status query overwrites the buffer before
		// its one character is read. The first open kind wins, and 0 means none is open or one of
		// the queries failed.
		if(!trataRetorno(Sweda.ECF_StatusCupomFiscal(buffer))) {
			return 0;
		} else {
			if(getBufferString(1).startsWith("")) return 1;
			else {
				if(!trataRetorno(Sweda.ECF_StatusComprovanteNaoFiscalNaoVinculado(buffer))) {
					return 0;
				} else {
					if(getBufferString(1).startsWith("")) return 2;
					else {
						if(!trataRetorno(Sweda.ECF_StatusComprovanteNaoFiscalVinculado(buffer))) {
							return 0;
						} else {
							if(getBufferString(1).startsWith("")) return 3;
							else {
								if(!trataRetorno(Sweda.ECF_StatusRelatorioGerencial(buffer))) {
									return 0;
								}

								else
									if(getBufferString(1).startsWith("")) return 4;
							}
						}
					}
				}
			}
			return 0;
		}
	}

	@Override
	public boolean cancelaCupomNaoFiscalAberto() {
		// Uses the same command and blank arguments as cancelaCupomNaoFiscalFechado.
		return trataRetorno(Sweda.ECF_CancelaRecebimentoNaoFiscalMFD("", "", ""));
	}

	@Override
	public boolean abreDia() {
		// The opening amount is zero with two decimals. The next COO from getCOO(1) is stored
		// before the day is opened, so it is saved even when opening fails.
		String valorAbertura = Util.formataNumero(BigDecimal.ZERO, DownloadArquivo.decodeString(""), 2);
		setValor("", getCOO(1));
		return trataRetorno(Sweda.ECF_AberturaDoDia(valorAbertura, ""));
	}

	@Override
	public boolean autenticar(String garbage) {
		// The argument is not sent. Authentication takes no input here.
		return trataRetorno(Sweda.ECF_Autenticacao());
	}

	@Override
	public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado) {
		// Sends no printer command. It sets mensagemErro and reports failure.
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean beep(boolean recebimento) {
		return true;
	}

	@Override
	public boolean abreGaveta() {
		return trataRetorno(Sweda.ECF_AcionaGaveta());
	}

	@Override
	public boolean getGavetaAberta() {
		// Estado is a single-slot out-parameter. A state of 0 is reported as drawer open, and any
		// other value as closed.
		int Estado[] = new int[] { 0 };
		trataRetorno(Sweda.ECF_VerificaEstadoGaveta(Estado));
		if(Estado[0] == 0) return true;
		else
			return false;
	}

	@Override
	public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicio, LocalDate dataFim, boolean resumida) {
		// The dates are formatted with the mask passed here. resumida chooses which of two mode
		// strings the printer gets.
		String inicio = Util.formataDataHora(dataInicio, "");
		String fim = Util.formataDataHora(dataFim, "");
		return trataRetorno(Sweda.ECF_LeituraMemoriaFiscalDataMFD(inicio, fim, resumida ? LancaPromocaoQuota.decryptString("") : ""));
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumida) {
		String inicio = String.valueOf(reducaoInicial);
		String fim = String.valueOf(reducaoFinal);
		// Same pattern as the date variant, with reduction numbers sent as plain decimal text.
		return trataRetorno(Sweda.ECF_LeituraMemoriaFiscalReducaoMFD(inicio, fim, resumida ? DownloadArquivo.decodeString("") : ""));
	}

	@Override
	public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate dataImpressao, String nomeArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean leMemoriaFiscalPorData(LocalDate dataInicio, LocalDate dataFim, boolean resumida, String nomeArquivo) {
		String inicio = Util.formataDataHora(dataInicio, "");
		String fim = Util.formataDataHora(dataFim, "");
		boolean conseguiu = false;
		// The assignment inside the condition keeps the result for the return. The printer's fixed
		// output file is renamed to nomeArquivo only after a successful serial dump.
		if(conseguiu = trataRetorno(Sweda.ECF_LeituraMemoriaFiscalSerialDataMFD(inicio, fim, resumida ? LancaPromocaoQuota.decryptString("") : ""))) {
			Util.renomearArquivo(new File(DownloadArquivo.decodeString("")), new File(nomeArquivo));
		}
		return conseguiu;
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumida, String nomeArquivo) {
		String inicio = String.valueOf(reducaoInicial);
		String fim = String.valueOf(reducaoFinal);
		boolean conseguiu = false;
		// Same flow as leMemoriaFiscalPorData, with reduction numbers instead of dates.
		if(conseguiu = trataRetorno(Sweda.ECF_LeituraMemoriaFiscalSerialReducaoMFD(inicio, fim, resumida ? LancaPromocaoQuota.decryptString("") : ""))) {
			Util.renomearArquivo(new File(DownloadArquivo.decodeString("")), new File(nomeArquivo));
		}
		return conseguiu;
	}

	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		ReducaoZPdv reducaoZPdv = null;
		// The reduction date and time are read first into their own arrays, so they do not disturb
		// the shared buffer. The record is then read, split at the separator, and fields are taken
		// by position: 1 CRO, 2 CRZ, 3 final COO, 15 grand total, 16 accumulators, 17 to 28
		// adjustments, 29 to 31 statistics, 35 rates, 36 movement date. The method returns null
		// when the command fails.
		LocalDateTime dataHoraReducaoZ = getDataHoraUltimaReducaoZ();
		if(trataRetorno(Sweda.ECF_DadosUltimaReducaoMFD(buffer))) {
			String s = getBufferString(1278);
			String[] retorno = s.split(LancaPromocaoQuota.decryptString(""));
			int cro = Util.string2int(retorno[1]);
			int crz = Util.string2int(retorno[2]);
			// The initial COO comes from the database, keyed by the printer serial number, not
			// from the printer.
			int cooInicial = getCooInicialBaseDados(getPdvControl().getEcfNumeroSerie());
			int cooFinal = Util.string2int(retorno[3]);
			BigDecimal grandeTotalFinal = Util.string2BigDecimal(retorno[15], 18, 2);
			String listaAcumulado = retorno[16];
			BigDecimal descontoAplicadoICMSIsento = Util.string2BigDecimal(retorno[17], 14, 2);
			BigDecimal descontoAplicadoICMSNaoTributado = Util.string2BigDecimal(retorno[18], 14, 2);
			BigDecimal descontoAplicadoICMSSubTributaria = Util.string2BigDecimal(retorno[19], 14, 2);
			BigDecimal descontoAplicadoISSQNIsento = Util.string2BigDecimal(retorno[20], 14, 2);
			BigDecimal descontoAplicadoISSQNNaoTributado = Util.string2BigDecimal(retorno[21], 14, 2);
			BigDecimal descontoAplicadoISSQNSubTributaria = Util.string2BigDecimal(retorno[22], 14, 2);
			BigDecimal acrescimoAplicadoICMSIsento = Util.string2BigDecimal(retorno[23], 14, 2);
			BigDecimal acrescimoAplicadoISSQNIsento = Util.string2BigDecimal(retorno[24], 14, 2);
			BigDecimal acrescimoAplicadoICMSNaoTributado = Util.string2BigDecimal(retorno[25], 14, 2);
			BigDecimal acrescimoAplicadoISSQNNaoTributado = Util.string2BigDecimal(retorno[26], 14, 2);
			BigDecimal descontoISSQNNaoIncidencia = Util.string2BigDecimal(retorno[27], 14, 2);
			BigDecimal acrescimoISSQNNaoIncidencia = Util.string2BigDecimal(retorno[28], 14, 2);

			String dadosEstatisticos = new StringBuilder().append(retorno[29]).append(retorno[30]).append(retorno[31]).toString();
			String listaAliquotaAcumulado = retorno[35];

			LocalDate dataMovimento = DataHoraFactory.string2LocalDate(retorno[36], "");

			// Gross sales starts as the sum of ten adjustment fields: 17 to 24, 27 and 28. Fields
			// 25 and 26 are left out. The loop below then adds the accumulator of each positive
			// rate.
			BigDecimal vendaBruta = descontoAplicadoICMSIsento
					.add(descontoAplicadoICMSSubTributaria)
					.add(descontoAplicadoICMSNaoTributado)
					.add(descontoISSQNNaoIncidencia)
					.add(acrescimoAplicadoICMSIsento)
					.add(descontoAplicadoISSQNIsento)
					.add(descontoAplicadoISSQNSubTributaria)
					.add(descontoAplicadoISSQNNaoTributado)
					.add(acrescimoISSQNNaoIncidencia)
					.add(acrescimoAplicadoISSQNIsento);

			BigDecimal totalNaoFiscal = BigDecimal.ZERO;
			// Fields 29 to 31, joined, must hold 30 consecutive 14-character amounts (420
			// characters), and all of them are summed into the non-fiscal total.
			for(int i = 0, ini = 0; i < 30; i++, ini += 14) {
				BigDecimal total = Util.string2BigDecimal(dadosEstatisticos.substring(ini, ini + 14), 14, 2);
				totalNaoFiscal = totalNaoFiscal.add(total);
			}

			// lista das aliquotas
			int indiceAliquota = 0, indiceValor = 0;
			reducaoZPdv = new ReducaoZPdv();

			// Position i covers rate characters 4i to 4i+3 and accumulator characters 14i to
			// 14i+13. For example, i = 2 reads rate characters 8 to 11 and value characters 28 to
			// 41, for register "3". Only positive rates are taken.
			for(int i = 0; i < 16; i++) {
				BigDecimal aliquota = Util.string2BigDecimal(listaAliquotaAcumulado.substring(indiceAliquota, 4 + indiceAliquota).substring(0, 4), 2, 2);

				if(aliquota.compareTo(BigDecimal.ZERO) > 0) {

					String aliq = Integer.toString(i + 1);
					// The type saved by inicializa under the position key decides whether this is
					// ICMS (kind 0) or another kind (1). Every position with a positive rate must
					// have been mapped, or get returns null and this line throws.
					boolean icms = mapaAliquotas.get(aliq).startsWith("");
					BigDecimal acumulado = Util.string2BigDecimal(listaAcumulado.substring(indiceValor, indiceValor + 14), 2, 2);
					vendaBruta = vendaBruta.add(acumulado);
					if(acumulado.compareTo(BigDecimal.ZERO) > 0) reducaoZPdv.addListAcumuladores(icms ? 0 : 1, aliquota, acumulado, aliq);
				}
				indiceAliquota += 4;
				indiceValor += 14;

			}

			// For example, a final grand total of 1000.00 with gross sales of 150.00 gives an
			// initial total of 850.00.
			BigDecimal grandeTotalInicial = grandeTotalFinal.subtract(vendaBruta);

			// terminando de montar o objeto de reducaoZ
			reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
			reducaoZPdv.setCooInicial(cooInicial);
			reducaoZPdv.setCooFinal(cooFinal);
			reducaoZPdv.setCro(cro);
			reducaoZPdv.setCrz(crz);
			reducaoZPdv.setDataHora(dataHoraReducaoZ);
			reducaoZPdv.setDataMovimento(dataMovimento);
			reducaoZPdv.setGrandeTotalInicial(grandeTotalInicial);
			reducaoZPdv.setGrandeTotalFinal(grandeTotalFinal);
			reducaoZPdv.setVendaBruta(vendaBruta);
			reducaoZPdv.setValorOperacoesNaoFiscais(totalNaoFiscal);
			reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
			reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
			reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
			reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
			reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
			reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
			reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
			reducaoZPdv.setIndiceICMSIsentos("");
			reducaoZPdv.setIndiceICMSNaoTributados("");
			reducaoZPdv.setIndiceICMSSubstituicaoTributaria("");
			reducaoZPdv.setIndiceISSIsentos("");
			reducaoZPdv.setIndiceISSNaoTributados("");
			reducaoZPdv.setIndiceISSSubstituicaoTributaria("");
			reducaoZPdv.setValorICMSAcrescimo(acrescimoAplicadoICMSNaoTributado);
			reducaoZPdv.setValorICMSCancelado(descontoISSQNNaoIncidencia);
			reducaoZPdv.setValorICMSDesconto(acrescimoAplicadoICMSIsento);
			reducaoZPdv.setValorICMSIsento(descontoAplicadoICMSIsento);
			reducaoZPdv.setValorICMSNaoTributado(descontoAplicadoICMSNaoTributado);
			reducaoZPdv.setValorICMSSubTributaria(descontoAplicadoICMSSubTributaria);
			reducaoZPdv.setValorISSQNAcrescimo(acrescimoAplicadoISSQNNaoTributado);
			reducaoZPdv.setValorISSQNCancelado(acrescimoISSQNNaoIncidencia);
			reducaoZPdv.setValorISSQNDesconto(acrescimoAplicadoISSQNIsento);
			reducaoZPdv.setValorISSQNIsento(descontoAplicadoISSQNIsento);
			reducaoZPdv.setValorISSQNNaoTributado(descontoAplicadoISSQNNaoTributado);
			reducaoZPdv.setValorISSQNSubTributaria(descontoAplicadoISSQNSubTributaria);
		}
		return reducaoZPdv;
	}

	@Override
	public String getModelo() {
		switch(Sweda.ECF_VerificaModeloEcf()) {
			// 01 to 06 are octal literals in Java, but they equal their decimal values because
			// every digit is below 8. Codes not listed fall through to the final literal.
			case 05:
				return DownloadArquivo.decodeString("");
			case 02:
				return LancaPromocaoQuota.decryptString("");
			case 01:
				return DownloadArquivo.decodeString("");
			case 04:
				return LancaPromocaoQuota.decryptString("");
			case 03:
				return DownloadArquivo.decodeString("");
			case 06:
				return LancaPromocaoQuota.decryptString("");
			case 50:
				return DownloadArquivo.decodeString("");
			case 51:
				return LancaPromocaoQuota.decryptString("");
			case 52:
				return DownloadArquivo.decodeString("");
			case 53:
				return LancaPromocaoQuota.decryptString("");
			case 54:
				return DownloadArquivo.decodeString("");
			case 55:
				return LancaPromocaoQuota.decryptString("");
			case 56:
				return DownloadArquivo.decodeString("");
			case 57:
				return LancaPromocaoQuota.decryptString("");
		}
		return "";
	}

	@Override
	public boolean descontoItem(Item item) {
		// The discount is applied by the item's ECF number, with two fixed mode arguments and the
		// item discount at two decimals. Totalizers are refreshed only when the printer accepts
		// it.
		if(trataRetorno(Sweda.ECF_AcrescimoDescontoItemMFD(Integer.toString(item.getItemEcf()),
				DownloadArquivo.decodeString(""),
				LancaPromocaoQuota.decryptString(""),
				decimalFormat[2].format(item.getDescontoItem()))
				)) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem di) {
		// Sends no printer command, which matches permiteCancelarDescontoItem returning false.
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean imprimeSangriaSuprimento(String codigoTipoFinalizador, boolean sangria, String Nome, String documento, DetalhePagamento pagamento) {
		// The code parameter is overwritten with the two-decimal amount, which is all the printer
		// gets. Nome and documento are not sent.
		codigoTipoFinalizador = decimalFormat[2].format(pagamento.getValorLancado());
		if(sangria) return trataRetorno(Sweda.ECF_Sangria(codigoTipoFinalizador));
		else return trataRetorno(Sweda.ECF_Suprimento(codigoTipoFinalizador, DownloadArquivo.decodeString("")));
	}

	@Override
	public int getTipoDocumentoFechado() {
		if(trataRetorno(Sweda.ECF_TipoUltimoDocumento(buffer))) {
			// The three-character type code is compared with four fixed values, giving 1 to 4, or
			// 0 when it matches none or the query fails.
			String ultimoTipo = getBufferString(3);
			if(ultimoTipo.equals(LancaPromocaoQuota.decryptString(""))) return 1;
			else if(ultimoTipo.equals(DownloadArquivo.decodeString(""))) return 2;
			else if(ultimoTipo.equals("")) return 3;
			else if(ultimoTipo.equals(LancaPromocaoQuota.decryptString(""))) return 4;
		}
		return 0;
	}

	@Override
	public Boolean permiteDescontoVariosItens() {
		return true;
	}

	@Override
	public boolean cancelaCupomNaoFiscalFechado() {
		return trataRetorno(Sweda.ECF_CancelaRecebimentoNaoFiscalMFD("", "", ""));
	}

	@Override
	public boolean isHorarioVerao() {
		int[] info = new int[] { 0 };
		if(trataRetorno(Sweda.ECF_FlagsFiscais(info))) {
			// Bit 2 (value 4) of the fiscal flags marks summer time. For example, flags of 6
			// return true and flags of 3 return false.
			if((info[0] & 4) == 4) return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public boolean setHorarioVerao(boolean entrar) {
		// The printer command takes no argument, so entrar is not sent.
		return trataRetorno(Sweda.ECF_ProgramaHorarioVerao());
	}

	@Override
	public String getCNPJPropriatario() {
		if(trataRetorno(Sweda.ECF_CNPJMFD(buffer))) {
			return getBufferString(20);
		} else {
			return null;
		}
	}

	@Override
	public String getNomeProprietario() {
		if(trataRetorno(Sweda.ECF_ClicheProprietario(buffer))) {
			// Reads 420 bytes, seven blocks of 60, without trimming.
			String ret = getBufferString(60 * 7);
			return ret;
		} else {
			return null;
		}
	}

	@Override
	public Integer getNumeroLoja() {
		if(trataRetorno(Sweda.ECF_NumeroLoja(buffer))) {
			return Util.string2int(getBufferString(4));
		} else {
			// Failure gives store number 1, not an error value.
			return 1;
		}
	}

	@Override
	public boolean capturaDadosAntesReducaoZ() {
		return false;
	}

	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MATRICIAL_156_94;
	}

	@Override
	public boolean geraAtoCotepe1704PorData(int tipoFinalizacao, LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCOO(int cooInicial, int cooFinal, int tipoFinalizacao, String nomeArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String nomeArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public String getFabricante() {
		return DownloadArquivo.decodeString("");
	}

	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		DadosUltimaReducaoZ retorno = null;

		ReducaoZPdv ultimaReducaoZ = getDadosReducaoZ();
		if(ultimaReducaoZ == null) return retorno;
		// The current CRO is read after the reduction record has been parsed, so reusing the
		// buffer does no harm here. The result pairs the CRO stored at the last reduction with the
		// current one.
		int cro = getCRO();

		retorno = new DadosUltimaReducaoZ();
		retorno.setCro(ultimaReducaoZ.getCro());
		retorno.setCroAtual(cro);
		retorno.setCrz(ultimaReducaoZ.getCrz());
		retorno.setVendaBruta(ultimaReducaoZ.getVendaBruta());

		return retorno;
	}

	@Override
	public int getCCF() {
		// The CCF, GNF and GRG counters are read from six characters and the CDC from four. Each
		// of these four methods returns 0 on failure.
		int ccf = 0;
		if(trataRetorno(Sweda.ECF_ContadorCupomFiscalMFD(buffer))) {
			ccf = Util.string2int(getBufferString(6));
		}
		return ccf;
	}

	@Override
	public int getGNF() {
		int gnf = 0;
		if(trataRetorno(Sweda.ECF_NumeroOperacoesNaoFiscais(buffer))) {
			gnf = Util.string2int(getBufferString(6));
		}
		return gnf;
	}

	@Override
	public int getGRG() {
		int grg = 0;
		if(trataRetorno(Sweda.ECF_ContadorRelatoriosGerenciaisMFD(buffer))) {
			grg = Util.string2int(getBufferString(6));
		}
		return grg;
	}

	@Override
	public int getCDC() {
		int cdc = 0;
		if(trataRetorno(Sweda.ECF_ContadorComprovantesCreditoMFD(buffer))) {
			cdc = Util.string2int(getBufferString(4));
		}
		return cdc;
	}

	@Override
	public int getNumeroProprietario() {
		// Unlike the other counters, the proprietor count and the CRO default to 1 when their
		// query fails.
		int numeroProrietarios = 1;
		if(trataRetorno(Sweda.ECF_NumeroSubstituicoesProprietario(buffer))) {
			numeroProrietarios = Util.string2int(getBufferString(4));
		}
		return numeroProrietarios;
	}

	@Override
	public int getCRO() {
		int cro = 1;
		if(trataRetorno(Sweda.ECF_NumeroIntervencoes(buffer))) {
			cro = Util.string2int(getBufferString(4));
		}
		return cro;
	}

	@Override
	public LocalDateTime getDataHoraUltimoDocumento() {
		if(trataRetorno(Sweda.ECF_DataHoraUltimoDocumentoMFD(buffer))) {
			// The first twelve buffer characters hold date and time together and are parsed with a
			// single mask.
			String dataHora = getBufferString(12);
			return DataHoraFactory.string2LocalDateTime(
					dataHora,
					"");
		} else {
			return null;
		}
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		byte[] data = new byte[6];
		byte[] hora = new byte[6];
		if(trataRetorno(Sweda.ECF_DataHoraReducao(data, hora))) {
			return DataHoraFactory.string2LocalDateTime(new String(data) + new String(hora), "");
		} else {
			return null;
		}
	}

	@Override
	public int getStatusImpressoraFiscal() {
		// Status values: 0 when the first query fails; with the day open, 5 or 6 depending on the
		// pending-Z flag (0 if that query fails); with the day closed, 4 when the six-character
		// movement date equals the fixed placeholder and 1 otherwise, staying 0 if the date query
		// fails.
		int status = 0;
		if(trataRetorno(Sweda.ECF_VerificaDiaAberto(buffer))) {
			String aberta = getBufferString(1);
			if(aberta.startsWith("")) {
				// se o dia foi aberto, verifica-se se existe Z pendente.
				if(trataRetorno(Sweda.ECF_VerificaZPendente(buffer))) {
					String pendente = getBufferString(1);
					if(pendente.startsWith("")) {
						status = 5;
					} else {
						status = 6;
					}
				} else {
					status = 0;
				}
			} else { // dia fechado.
				if(trataRetorno(Sweda.ECF_DataMovimento(buffer))) {
					String data = getBufferString(6);
					if(data.equals(LancaPromocaoQuota.decryptString(""))) {
						status = 4;
					} else {
						status = 1;
					}
				}
			}
		}
		return status;
	}

	@Override
	public boolean intervencaoTecnica() {
		if(trataRetorno(Sweda.ECF_VerificaModoOperacao(buffer))) {
			// Only the first mode character is compared.
			return getBufferString(1).equals("");
		}
		return false;
	}

	@Override
	public boolean isUmaDataAtoCotepe1704() {
		return false;
	}

	@Override
	public String getLetraMFAdicional() {
		return "";
	}

	@Override
	public LocalDateTime getDataHoraInstalacaoSB() {
		return null;
	}

	@Override
	public String getVersaoSB() {
		// Returns the first three firmware bytes, or an empty string on failure.
		if(trataRetorno(Sweda.ECF_VersaoFirmwareMFD(buffer))) {
			String versaoSB = getBufferString(3);
			return versaoSB;
		} else {
			return "";
		}
	}

	/*------------- FUNCOES "UTILS" -------------*/

	private String getBufferString(int limiteComprimento) {
		// Decodes the first limiteComprimento bytes of buffer with the platform charset and does
		// not trim them, so padding or zero bytes left by the printer stay in the text. A limit
		// above tamBuffer throws IndexOutOfBoundsException.
		return new String(buffer, 0, limiteComprimento);
	}

	@Override
	public void reset() {
		// When the printer does not answer, the serial port is closed and reopened. The outcome is
		// neither checked nor returned.
		boolean operacional = trataRetorno(Sweda.ECF_VerificaImpressoraLigada());
		if(!operacional) {
			Sweda.ECF_FechaPortaSerial();
			Sweda.ECF_AbrePortaSerial();
		}
	}

	@Override
	public Boolean arredonda() {
		return arredonda;
	}

	@Override
	public boolean isSangriaSuprimentoInterno() {
		return true;
	}

	@Override
	public boolean permiteCancelarDescontoItem() {
		return false;
	}

	@Override
	public boolean permiteCancelarAcrescimoItem() {
		return true;
	}

	@Override
	public boolean acrescimoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();

		if(trataRetorno(Sweda.ECF_AcrescimoDescontoItemMFD(Integer.toString(item.getItemEcf()),
				DownloadArquivo.decodeString(""),
				LancaPromocaoQuota.decryptString(""),
				decimalFormat[2].format(item.getAcrescimoItem()))
				)) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
		// Removes the adjustment on the item with the same ECF number used by acrescimoItem, then
		// refreshes totalizers on success.
		if(trataRetorno(Sweda.ECF_CancelaAcrescimoDescontoItemMFD(DownloadArquivo.decodeString(""), Integer.toString(detalheItem.getItem().getItemEcf())))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean defineRelatorioGerencial(int id, String declaracao) {
		// The report id is left-padded to two digits, so 3 becomes "03".
		return trataRetorno(Sweda.ECF_NomeiaRelatorioGerencialMFD(Util.zeroEsquerda(Integer.toString(id), 2), declaracao));
	}

	@Override
	public boolean defineAliquota(BigDecimal aliquota, boolean isento) {
		// The rate text has its commas removed and is left-padded with zeros to four characters.
		// isento sends 0, otherwise 1.
		return trataRetorno(Sweda.ECF_ProgramaAliquota(Util.zeroEsquerda(Util.removeChar(Util.formataNumero(aliquota, 0), ','), 4), isento ? 0 : 1));
	}

	@Override
	public boolean defineMeioPagamento(int teclaFimPagamento, String nome, boolean indiceAcresentamo) {
		// teclaFimPagamento is not sent. Only the name and one of two flag strings reach the
		// printer.
		return trataRetorno(Sweda.ECF_ProgramaFormaPagamentoMFD(nome, indiceAcresentamo ? "" : ""));
	}

	@Override
	public boolean defineTotalizadorNaoFiscal(int indice, String nome) {
		return trataRetorno(Sweda.ECF_NomeiaTotalizadorNaoSujeitoIcms(indice, nome));
	}

	@Override
	public boolean isProgramacaoHabilitada() {
		return true;
	}

	@Override
	public byte programacaoRequerNumeros() {
		return 3 * 2;
	}

	@Override
	public boolean refazGrandeTotal() {
		return true;
	}

	@Override
	public int getNumeroColunas() {
		return 28 + 20;
	}

	@Override
	public int getStatusPapel() {
		// The bits are read only when the liveness check returns exactly 1, and then they come
		// from the second out-parameter. Bit 6 (0x40) gives 1 and is tested first, so 0xC0 also
		// gives 1. Bit 7 (0x80) alone gives 2, and neither bit gives 0. Any other liveness result
		// gives 4.
		if(Sweda.ECF_VerificaImpressoraLigada() == 1) {
			int[] ImpressoraInicializada = new int[] { 0 };
			int[] AguardandoRespostaComando = new int[] { 0 };
			int[] AguardandoDadosImpressora = new int[] { 0 };
			int[] UltimoCodigoErro = new int[] { 0 };

			Sweda.ECF_RetornoImpressoraMFD(ImpressoraInicializada, AguardandoRespostaComando, AguardandoDadosImpressora, UltimoCodigoErro);

			int estadoImpressora = AguardandoRespostaComando[0];

			if((estadoImpressora & 0b1000000) == 0b1000000) return 1;
			else
				if((estadoImpressora & 0b10000000) == 0b10000000) return 2;
				else
					return 0;
		} else
			return 4; // off-line
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem() {
		return true;
	}

	@Override
	public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String caminhoArquivo) {
		// Sends no printer command. The call fails with mensagemErro set.
		mensagemErro = "";
		return false;
	}

	@Override
	public int getCER(String estado) {
		return 0;
	}

	@Override
	public boolean isDescontoISSHabilitado() {
		return false;
	}

	@Override
	public BigDecimal getPercentualMemoriaLivre() {
		return BigDecimal.ZERO;
	}

	@Override
	public int getReducoesZRestantes() {
		return 0;
	}

	@Override
	public String trataFonte(String linha) {
		// Returns the line unchanged. No font handling is done for this printer.
		return linha;
	}

	@Override
	public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		// Goes through setMensagemErro rather than the field, but the effect is the same: no
		// printer command, failure reported.
		setMensagemErro("");
		return false;
	}

	@Override
	public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		setMensagemErro("");
		return false;
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return true;
	}

	@Override
	public boolean capturaTotalizadores() {
		return false;
	}

}
