/*
 * Adapts the generic fiscal-printer contract of ImpressoraFiscal to a matrix ECF that is driven
 * through the native FISCAL library. Almost every operation makes one FISCAL call and passes the
 * integer status to trataRetorno, which turns it into a boolean and fills mensagemErro. Query
 * operations then read a fixed-width slice of the shared byte buffer that the native call filled.
 * inicializa must run before any of this: it allocates that buffer, sets the port and registry
 * options, and loads the aliquot, totalizer and payment maps that vendeItem and getDadosReducaoZ
 * rely on later. Non-fiscal receipts are staged: registraItemNaoFiscal stores the item, and
 * subtotalizaCupomNaoFiscal opens the receipt with it. Many operations the device lacks return a
 * fixed value without calling it.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import tellevia.jni.FISCAL;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Classe que implementa as especificidades da ECF Tellevia matricial.
 *
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalTelleviaMatricial extends ImpressoraFiscal {

	/**
	 * Shared output area for native queries. Each call overwrites it, so a reply must be copied
	 * out with getBufferString before the next FISCAL call. It stays null until inicializa runs.
	 */
	private byte[] buffer;
	/**
	 * Size used to allocate buffer in inicializa. 2048 bytes covers the widest slice read
	 * anywhere, which is the 950 characters read in getDadosReducaoZ.
	 */
	private int tamBuffer;
	/**
	 * Pattern handed to DataHoraFactory and Util.formataDataHora when date-time text is exchanged
	 * with the device.
	 */
	public static final String MASCARA_DATA_HORA = ""; //$NON-NLS-1$
	/**
	 * Date pattern used to parse the 6-character movement date and to format the date ranges for
	 * memory readings.
	 */
	public static final String MASCARA_DATA = ""; //$NON-NLS-1$
	/**
	 * Value of the single pending non-fiscal item, kept from registraItemNaoFiscal until
	 * subtotalizaCupomNaoFiscal. permiteVariosItensNaoFiscais returns false, so a second
	 * registration simply overwrites it.
	 */
	private BigDecimal CNFvalorItem;
	/**
	 * Totalizer index of the pending non-fiscal item; it is sent as the first argument when the
	 * non-fiscal receipt is opened.
	 */
	private String CNFindiceTotalizador;

	public ImpressoraFiscalTelleviaMatricial() {
		super();

	}

	/**
	 * Reads the configured port from the registry into buffer and compares its first 4 characters
	 * with the requested port. The port is rewritten only when they differ. A requested name that
	 * is not exactly 4 characters can never match, so it is always written. The buffer must
	 * already be allocated.
	 */
	private void abrePortaSerial(final String porta2) {
		FISCAL.Tellevia_Registry_RetornaValor(Monitoramento.decodeXorText(""), TecladoFactory.xorTransform(""), buffer); //$NON-NLS-1$ //$NON-NLS-2$
		if (!getBufferString(4).equals(porta2)) {
			FISCAL.Tellevia_Registry_Porta(porta2);
		}
	}

	/**
	 * Fills the whole buffer with spaces so that the tail of an earlier, longer reply cannot leak
	 * into the next getBufferString. Callers trim to drop the padding.
	 */
	private void limpaBuffer() {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = ' ';
		}
	}

	/**
	 * Turns a native status into a boolean. Status 1 is success and clears mensagemErro. Status 0
	 * or -27 fetches the 4-byte extended error code and looks up its text in one INI file. Any
	 * other status is looked up in a second INI file under its own number; for example, -5 is
	 * looked up under the key "-5". Every failing path also writes mensagemErro to the log.
	 */
	private boolean trataRetorno(final int statusRetorno) {
		if (statusRetorno == 1) {
			mensagemErro = ""; //$NON-NLS-1$
			return true;
		} else if ((statusRetorno == 0) || (statusRetorno == -27)) {
			FISCAL.Tellevia_FI_RetornoImpressora(new int[1], new int[1], new int[1]); // Atualiza erro.
			final byte[] codigo = new byte[4];
			FISCAL.Tellevia_FI_RetornaErroExtendido(codigo);
			// Bytes are decoded with the platform default charset, as the class-level annotation
			// acknowledges. trim removes padding around the short code.
			final String cod = (new String(codigo)).trim();
			final INIFile arquivo = new INIFile(Monitoramento.decodeXorText(""));
			mensagemErro = cod + TecladoFactory.xorTransform("") + arquivo.getStringProperty(Monitoramento.decodeXorText(""), cod);
			getPdvControl().getLog().escreve("", mensagemErro);
			return false;
		} else {
			final String statusRetornoto = Integer.toString(statusRetorno);
			final INIFile ini = new INIFile(TecladoFactory.xorTransform(""));
			mensagemErro = statusRetornoto + Monitoramento.decodeXorText("") + ini.getStringProperty(TecladoFactory.xorTransform(""), statusRetornoto);
			getPdvControl().getLog().escreve("", mensagemErro);
			return false;
		}
	}

	/**
	 * Sets up the device session and, when leAliquotas is set, loads the tax and configuration
	 * maps. When both extra flags are set, the result comes from
	 * validaConfiguracaoImpressoraFiscal. Otherwise it returns true even if a device read failed;
	 * those failures show only in mensagemErro and the log.
	 */
	@Override
	public boolean inicializa(final String porta, final boolean leAliquotas, final boolean temECFFabricacao,
			final boolean temECFMFAdicional, final boolean descontoViaProgramacao) {
		final boolean lerIcms = leAliquotas;
		getPdvControl().getLog().escreve("", Monitoramento.decodeXorText(""));
		// The buffer must exist before abrePortaSerial, because that method reads the registry
		// reply into it.
		tamBuffer = 2048;
		buffer = new byte[tamBuffer];
		abrePortaSerial(porta);
		FISCAL.Tellevia_Registry_Separador(TecladoFactory.xorTransform(""));
		FISCAL.Tellevia_Registry_Path(Monitoramento.decodeXorText(""));
		FISCAL.Tellevia_Registry_StatusFuncao("");
		FISCAL.Tellevia_Registry_AbrirDiaFiscal("");
		FISCAL.Tellevia_Registry_ZAutomatica("");
		if (lerIcms) {
			if (trataRetorno(FISCAL.Tellevia_FI_LerAliquotasComIndice(buffer))) {
				final String aliquotas = getBufferString(300).trim();
				try {
					// The reply is cut into 6-character entries, and each entry writes two keys:
					// group plus index maps to the first two characters, and the prefixed key maps
					// to a running sequence number. A 12-character reply gives two entries and
					// raises numeroAliquotasLidas by 2. That inherited counter is not reset here.
					for (int i = 0; i < aliquotas.length();) {
						final String aliquota = aliquotas.substring(i, i + 6);
						final String grupo = aliquota.substring(0, 1);
						final String valor = aliquota.substring(0, 2);
						final String indice = aliquota.substring(2, 6);
						super.mapaAliquotas.put(grupo + indice, valor);
						numeroAliquotasLidas++;
						super.mapaAliquotas.put("" + grupo + indice, Integer.toString(numeroAliquotasLidas));
						i += 6;
					}
				} catch (final RuntimeException e) {
					getPdvControl().getLog().escreveErro("", e);
				}
			}
			// Entradas fixas do mapa de alíquotas
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), Monitoramento.decodeXorText(""));
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), "");
			super.mapaAliquotas.put(Monitoramento.decodeXorText(""), "");
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), "");
			super.mapaAliquotas.put(Monitoramento.decodeXorText(""), "");
			super.mapaAliquotas.put(TecladoFactory.xorTransform(""), "");
			super.mapaAliquotas.put(Monitoramento.decodeXorText(""), "");
			// The tables read below are keyed from 1 by their position in the split reply. Blank
			// pieces are skipped but still use up their position: pieces "X", " ", "Y" give keys 1
			// and 3.
			if (temECFFabricacao) {
				String retorno = TecladoFactory.xorTransform("");
				// Clears leftovers from the aliquot reply before reading the totalizer table into
				// the same buffer.
				limpaBuffer();
				if (trataRetorno(FISCAL.Tellevia_FI_VerificaTotalizadoresNaoFiscaisEx(buffer))) {
					// Copied out first because the payment-description call that follows
					// overwrites buffer.
					final String totalizadores = getBufferString(300);
					if (trataRetorno(FISCAL.Tellevia_FI_VerificaDescricaoFormasPagamento(buffer))) {
						final String formasPagamento = getBufferString(275);
						// This text comes from a fixed string in the code, not from the device, so
						// the gerencial report map is filled even when the device holds no such
						// data.
						if (!retorno.isEmpty()) {
							final String[] retornos = retorno.split(Monitoramento.decodeXorText(""));
							for (int i2 = 0; i2 < retornos.length; i2++) {
								final String texto = retornos[i2].trim();
								if (!texto.isEmpty()) {
									getMapaRelatoriosGerenciais().put((i2 + 1), texto);
								}
							}
						}
						if (!totalizadores.isEmpty()) {
							final String[] totalizadoresNaoFiscais = totalizadores.split(TecladoFactory.xorTransform(""));
							for (int i2 = 0; i2 < totalizadoresNaoFiscais.length; i2++) {
								final String texto = totalizadoresNaoFiscais[i2].trim();
								if (!texto.isEmpty()) {
									getMapaTotalizadoresNaoFiscais().put((i2 + 1), texto);
								}
							}
						}
						if (!formasPagamento.isEmpty()) {
							final String[] formasPagamentoArray = formasPagamento.split(Monitoramento.decodeXorText(""));
							for (int i2 = 0; i2 < formasPagamentoArray.length; i2++) {
								// Each payment name is cut to its first 16 characters before
								// trimming, so longer pieces lose their tail.
								final String texto = Util.stringLeft(formasPagamentoArray[i2], 16).trim();
								if (!texto.isEmpty()) {
									getMapaFinalizadores().put((i2 + 1), texto);
								}
							}
						}
					}
				}
				if (temECFMFAdicional) {
					return validaConfiguracaoImpressoraFiscal(false, true, true);
				}
			}
		}
		return true;
	}

	@Override
	public void finaliza() {
		FISCAL.Tellevia_FI_FechaPortaSerial();
	}

	@Override
	public boolean imprimeLeituraX() {
		return trataRetorno(FISCAL.Tellevia_FI_LeituraX());
	}

	@Override
	public boolean imprimeReducaoZ() {
		return trataRetorno(FISCAL.Tellevia_FI_ReducaoZ("", ""));
	}

	/**
	 * Raises the opening flag around the native call and lowers it afterwards whether or not the
	 * call succeeds. The cupom totalizers are reset before the device is contacted.
	 */
	@Override
	public boolean abreCupomFiscal() {
		marcaAberturaCupomFiscal(true);

		inicializaTotalizadoresCupomFiscal();

		final boolean abreuCupom = trataRetorno(FISCAL.Tellevia_FI_AbreCupom(""));

		marcaAberturaCupomFiscal(false);

		return abreuCupom;
	}

	/**
	 * No device call is made here. The non-fiscal receipt is actually opened later by
	 * subtotalizaCupomNaoFiscal through AbreRecebimentoNaoFiscal.
	 */
	@Override
	public boolean abreCupomNaoFiscal() {
		return true;
	}

	/**
	 * Only records the item. descricao is not used, and nothing is sent to the device until
	 * subtotalizaCupomNaoFiscal.
	 */
	@Override
	public boolean registraItemNaoFiscal(final String descricao, final BigDecimal valor, final String indice) {
		CNFvalorItem = valor;
		CNFindiceTotalizador = indice;
		return true;
	}

	/**
	 * Sells one item. If no tax totalizer code is found for the product, it returns false without
	 * calling the device. The totalizers are updated only after the sale call succeeds.
	 */
	@Override
	public boolean vendeItem(final DetalheItem detalheItem) {
		final Item item = detalheItem.getItem();
		final ProdutoPdv produtoPdv = detalheItem.getProduto();
		final String codigo = getCodigoTotalizadorImposto(produtoPdv);
		if (codigo != null) {
			final String descricao = detalheItem.getDescricao();
			final BigDecimal quantidade = item.getQuantidade();
			final int casasDecimaisUnidade = produtoPdv.getCasasDecimaisUnidade();
			final int casasDecimaisPreco = produtoPdv.getCasasDecimaisPreco();
			// The quantity type depends only on whether the unit has decimal places: zero picks
			// the first flag, any other count picks the second.
			final String tipoQtde = casasDecimaisUnidade == 0 ? TecladoFactory.xorTransform("") : Monitoramento.decodeXorText("");
			final BigDecimal preco = produtoPdv.getPreco();
			final BigDecimal desconto = item.getDescontoItemMaisPromocao();
			// decimalFormat is indexed by number of decimal places. A unit with 3 decimals uses
			// decimalFormat[3], while the discount always uses the two-decimal format.
			final String quantidadeTxt = decimalFormat[casasDecimaisUnidade].format(quantidade);
			final String precoTxt = decimalFormat[casasDecimaisPreco].format(preco);
			final String descontoTxt = decimalFormat[2].format(desconto);
			final String codigoProduto = produtoPdv.getCodigoVendavel(getPdvControl());
			// The unit of measure must be accepted by the device before VendeItem. If that call
			// fails, the item is not sent and the method returns false.
			if (trataRetorno(FISCAL.Tellevia_FI_UsaUnidadeMedida(produtoPdv.getUnidade3Chars()))) {
				if (trataRetorno(FISCAL.Tellevia_FI_VendeItem(codigoProduto, Util.removerAcentosPdv(descricao), codigo, tipoQtde, quantidadeTxt,
						(short) casasDecimaisPreco, precoTxt, TecladoFactory.xorTransform(""), descontoTxt))) {
					atualizaTotalizadoresCupomFiscal();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean cancelaCupomFiscalAberto() {
		return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
	}

	@Override
	public boolean cancelaCupomFiscalFechado() {
		return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
	}

	/**
	 * The sign of the subtotal adjustment selects the flag: positive uses the surcharge flag and
	 * negative the discount flag, and zero keeps the initial flag. The magnitude is sent as a
	 * positive number. For example, -5.50 is sent with the discount flag and the formatted value
	 * 5.50.
	 */
	@Override
	public boolean subtotalizaCupomFiscal(final OperacaoContexto oper) {
		String acrescimoDesconto = Monitoramento.decodeXorText("");
		BigDecimal acrescimoDescontoTotal = oper.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		if (acrescimoDescontoTotal.compareTo(BigDecimal.ZERO) > 0) {
			acrescimoDesconto = TecladoFactory.xorTransform("");
		}
		if (acrescimoDescontoTotal.compareTo(BigDecimal.ZERO) < 0) {
			acrescimoDesconto = Monitoramento.decodeXorText("");
			acrescimoDescontoTotal = acrescimoDescontoTotal.abs();
		}
		return trataRetorno(FISCAL.Tellevia_FI_IniciaFechamentoCupom(acrescimoDesconto, TecladoFactory.xorTransform(""), decimalFormat[2].format(acrescimoDescontoTotal)));
	}

	@Override
	public boolean efetuaPagamento(final boolean impressoraEmModoFiscal, final DetalhePagamento pagamento) {
		// The device's own payment index comes from the finalizer and is sent as text, with the
		// amount in the two-decimal format.
		return trataRetorno(FISCAL.Tellevia_FI_EfetuaFormaPagamento(Integer.toString(pagamento.getFinalizador().getFinalizadorImpressoraFiscal()),
				decimalFormat[2].format(pagamento.getValorLancado())));
	}

	@Override
	public boolean fechaCupomFiscal(final OperacaoContexto oper) {
		// An empty document is replaced by a default before identification. This changes the
		// DadosCliente object that getClienteOuConsumidorIdentificado returned.
		final DadosCliente dadosConsumidor = getClienteOuConsumidorIdentificado(oper);
		if (dadosConsumidor.getDocumento().isEmpty()) {
			dadosConsumidor.setDocumento(Monitoramento.decodeXorText(""));
		}
		// The consumer must be identified successfully before the closing call. If identification
		// fails, the cupom is left unclosed and the method returns false.
		if (trataRetorno(FISCAL.Tellevia_FI_IdentificaConsumidor(dadosConsumidor.getNome(), dadosConsumidor.getEndereco(),
				dadosConsumidor.getDocumento()))) {
			return trataRetorno(FISCAL.Tellevia_FI_TerminaFechamentoCupom(getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal())));
		}
		return false;
	}

	/**
	 * Joins at most 8 message lines and stops at the first null, putting a separator before every
	 * line except the first. Three lines give L1, separator, L2, separator, L3. The array must
	 * have 8 entries or a null before its end, or the index goes past it.
	 */
	private String getMensagemCupom(final String[] linhas) {
		int j = 0;
		String mensagemCupom = "";
		for (int i = 0; (i < 8) && (linhas[i] != null); i++) {
			if (++j > 1) {
				mensagemCupom = mensagemCupom.concat(TecladoFactory.xorTransform(""));
			}
			mensagemCupom = mensagemCupom.concat(linhas[i]);
		}
		return mensagemCupom;
	}

	@Override
	public boolean avancaPapel() {
		return true;
	}

	@Override
	public String getNumeroSerie() {
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroSerie(buffer))) {
			// Only the first 15 characters of the reply are returned, untrimmed. The method
			// returns null when the query fails.
			return getBufferString(15);
		}
		return null;
	}

	@Override
	public Integer getNumeroEquipamento() {
		// Returns -1 on failure, so callers can tell a failed query from a real number.
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroCaixa(buffer))) {
			return Util.string2int(getBufferString(4));
		}
		return -1;
	}

	@Override
	public LocalDate getDataMovimento() {
		if (trataRetorno(FISCAL.Tellevia_FI_DataMovimento(buffer))) {
			// Parses the first 6 characters with MASCARA_DATA. getDadosReducaoZ treats the null
			// returned on failure as a reason to stop.
			return DataHoraFactory.string2LocalDate(getBufferString(6), MASCARA_DATA);
		}
		return null;
	}

	@Override
	public LocalDateTime getDataHora() {
		// Date and time come back in separate 7-byte arrays. Each is trimmed and the two are
		// concatenated before parsing.
		final byte[] data = new byte[7];
		final byte[] hora = new byte[7];
		if (trataRetorno(FISCAL.Tellevia_FI_DataHoraImpressora(data, hora))) {
			return DataHoraFactory.string2LocalDateTime((new String(data).trim()) + (new String(hora).trim()), "");
		}
		return null;
	}

	@Override
	public BigDecimal getGrandeTotal() {
		if (trataRetorno(FISCAL.Tellevia_FI_GrandeTotal(buffer))) {
			return Util.string2BigDecimal(getBufferString(18), 16, 2);
		}
		// Zero on failure is indistinguishable from a real zero grand total; mensagemErro tells
		// them apart.
		return BigDecimal.ZERO;
	}

	@Override
	public boolean imprimeCheque(final BigDecimal valor, final LocalDate dataVencimento, final String beneficiado, final String banco,
			final String agencia, final String conta) {
		return true;
	}

	@Override
	public String iniciaLeituraCMC7() {
		return "";
	}

	@Override
	public void expulsaCheque() {

	}

	@Override
	public int getCOO(final int getCooOuCcf) {
		// Returns 0 when the query fails. Any type other than 2 returns the number as read, so a
		// reply of 000123 gives 123 for type 1 and 122 for type 2.
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroCupom(buffer))) {
			int numero = Util.string2int(getBufferString(6));
			// Com o tipo 2, devolve o número anterior ao informado pela impressora
			if (getCooOuCcf == 2) {
				numero--;
			}
			return numero;
		}
		return 0;
	}

	@Override
	public int getCRZ() {
		// Adds 1 to the reductions count read from the device, so a reply of 000041 gives 42.
		// Returns 0 on failure.
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroReducoes(buffer))) {
			final int numero = Util.string2int(getBufferString(6));
			return numero + 1;
		}
		return 0;
	}

	@Override
	public BigDecimal getValorCupom() {
		if (trataRetorno(FISCAL.Tellevia_FI_SubTotal(buffer))) {
			return Util.string2BigDecimal(getBufferString(14), 14, 2);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public boolean abreCupomVinculado(final DetalhePagamento detalhe) {
		// The COO is taken from the current operation context, not from the device, so that
		// operation must already have a COO set.
		final String coo = Integer.toString(getPdvControl().getOperacaoContexto().getOperacao().getCoo().intValue());
		return trataRetorno(FISCAL.Tellevia_FI_AbreComprovanteNaoFiscalVinculado(Integer.toString(detalhe.getFinalizador().getFinalizadorImpressoraFiscal()),
				decimalFormat[2].format(detalhe.getValorLancado()), coo));
	}

	@Override
	public boolean usaCupomVinculado(final String linha) {
		return trataRetorno(FISCAL.Tellevia_FI_UsaComprovanteNaoFiscalVinculado(linha));
	}

	@Override
	public boolean fechaCupomVinculado() {
		return trataRetorno(FISCAL.Tellevia_FI_FechaComprovanteNaoFiscalVinculado());
	}

	/**
	 * indice is ignored; the device opens its single gerencial report.
	 */
	@Override
	public boolean abreRelatorioGerencial(final String indice) {
		return trataRetorno(FISCAL.Tellevia_FI_AbreRelatorioGerencial());
	}

	@Override
	public boolean usaRelatorioGerencial(final String linha) {
		return trataRetorno(FISCAL.Tellevia_FI_RelatorioGerencial(linha));
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		return trataRetorno(FISCAL.Tellevia_FI_FechaRelatorioGerencial());
	}

	@Override
	public boolean cortaPapel() {
		return true;
	}

	@Override
	public boolean getCupomVinculadoPendente() {
		return false;
	}

	@Override
	public boolean ativaLog(final boolean ativar) {
		return true;
	}

	@Override
	public boolean fechaCupomNaoFiscal(final OperacaoContexto oper) {
		// Uses the same closing call as fiscal cupons, with the non-fiscal message lines joined by
		// getMensagemCupom.
		return trataRetorno(FISCAL.Tellevia_FI_TerminaFechamentoCupom(getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem())));
	}

	@Override
	public boolean permiteVariosItensNaoFiscais() {
		return false;
	}

	/**
	 * Opens the non-fiscal receipt in one call, using the index and value stored by
	 * registraItemNaoFiscal, which must run first. Only a negative adjustment switches to the
	 * discount flag, and its absolute value is sent. For example, -2 becomes the discount flag
	 * with 2.00, while a positive or zero adjustment keeps the initial flag.
	 */
	@Override
	public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto oper) {
		final String acrescimo = Monitoramento.decodeXorText("");
		final String desconto = TecladoFactory.xorTransform("");
		BigDecimal acrescimoDesconto = oper.getTotalizadores().getValorAcrescimosDescontosSubtotal();
		String valor = Monitoramento.decodeXorText("");
		if (acrescimoDesconto.compareTo(BigDecimal.ZERO) < 0) {
			valor = desconto;
			acrescimoDesconto = acrescimoDesconto.abs();
		}
		final String descontoAcrescimos = decimalFormat[2].format(acrescimoDesconto);
		final String preco = decimalFormat[2].format(CNFvalorItem);
		final String quantidade = "";
		return trataRetorno(
				FISCAL.Tellevia_FI_AbreRecebimentoNaoFiscal(CNFindiceTotalizador, valor, descontoAcrescimos, acrescimo, preco, quantidade));
	}

	@Override
	public boolean cancelaItem(final DetalheItem detalheItem) {
		// The item is addressed by the sequence number the ECF assigned to it. The totalizers are
		// refreshed only after the device accepts the cancellation.
		if (trataRetorno(FISCAL.Tellevia_FI_CancelaItemGenerico(Integer.toString(detalheItem.getItem().getItemEcf().intValue())))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	/**
	 * Checks the document types in a fixed order and returns the first one whose one-character
	 * status reads 1: fiscal cupom 1, non-linked non-fiscal 2, linked 3, gerencial report 4. It
	 * returns 0 when none is open or every query fails.
	 */
	@Override
	public int getTipoDocumentoAberto() {
		if (trataRetorno(FISCAL.Tellevia_FI_StatusCupomFiscal(buffer))) {
			if (Util.string2int(getBufferString(1)) == 1) {
				return 1;
			}
		}
		if (trataRetorno(FISCAL.Tellevia_FI_StatusComprovanteNaoFiscalNaoVinculado(buffer))) {
			if (Util.string2int(getBufferString(1)) == 1) {
				return 2;
			}
		}
		if (trataRetorno(FISCAL.Tellevia_FI_StatusComprovanteNaoFiscalVinculado(buffer))) {
			if (Util.string2int(getBufferString(1)) == 1) {
				return 3;
			}
		}
		if (trataRetorno(FISCAL.Tellevia_FI_StatusRelatorioGerencial(buffer))) {
			if (Util.string2int(getBufferString(1)) == 1) {
				return 4;
			}
		}
		return 0;
	}

	@Override
	public boolean cancelaCupomNaoFiscalAberto() {
		return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
	}

	@Override
	public boolean abreDia() {
		// Stores the current COO, type 1, under a key before printing the Leitura X that opens the
		// day.
		setValor("", getCOO(1));
		return trataRetorno(FISCAL.Tellevia_FI_LeituraX());
	}

	@Override
	public boolean autenticar(final String texto) {
		return trataRetorno(FISCAL.Tellevia_FI_Autenticacao());
	}

	@Override
	public boolean cancelaCupomVinculadoFechado(final CupomVinculado cupomVinculado) {
		return true;
	}

	@Override
	public boolean beep(final boolean bipar) {
		return true;
	}

	@Override
	public boolean abreGaveta() {
		return trataRetorno(FISCAL.Tellevia_FI_AcionaGaveta());
	}

	@Override
	public boolean getGavetaAberta() {
		// estado starts at 0 and the call's status is ignored. If the native call does not write
		// the array, the method reports the drawer as open.
		final short estado[] = { 0 };
		trataRetorno(FISCAL.Tellevia_FI_VerificaEstadoGaveta(estado));
		if (estado[0] == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean imprimeMemoriaFiscalPorData(final LocalDate data1, final LocalDate data2, final boolean simplificada) {
		// Only the simplified reading is sent to the device. A full reading returns false after
		// setting mensagemErro.
		final String data1To = Util.formataDataHora(data1, MASCARA_DATA);
		final String data2To = Util.formataDataHora(data2, MASCARA_DATA);
		if (simplificada) {
			return trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalData(data1To, data2To));
		} else {
			mensagemErro = "";
			return false;
		}
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(final int reducao1, final int reducao2, final boolean simplificada) {
		final String reducao1To = String.valueOf(reducao1);
		final String reducao2To = String.valueOf(reducao2);
		if (simplificada) {
			return trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalReducao(reducao1To, reducao2To));
		} else {
			mensagemErro = "";
			return false;
		}
	}

	@Override
	public boolean leMFDPorData(final LocalDate data1, final LocalDate data2, final String caminhoArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean leMFDPorCOO(final int coo1, final int coo2, final LocalDate data, final String caminhoArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean leMemoriaFiscalPorData(final LocalDate data1, final LocalDate data2, final boolean serial, final String caminhoArquivo) {
		final String data1To = Util.formataDataHora(data1, MASCARA_DATA);
		final String data2To = Util.formataDataHora(data2, MASCARA_DATA);
		if (serial) {
			// The device writes the reading to a file at a fixed path. That file is moved to
			// caminhoArquivo only after the call reports success.
			final boolean arquivoGerado = trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalSerialData(data1To, data2To));
			if (arquivoGerado) {
				Util.renomearArquivo(new File(TecladoFactory.xorTransform("")), new File(caminhoArquivo));
			}
			return arquivoGerado;
		} else {
			mensagemErro = "";
			return false;
		}
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(final int reducao1, final int reducao2, final boolean serial, final String caminhoArquivo) {
		final String reducao1To = String.valueOf(reducao1);
		final String reducao2To = String.valueOf(reducao2);
		if (serial) {
			boolean arquivoGerado = false;
			// Same flow as the date-based version, but keyed by reduction counters and with its
			// own fixed output file.
			arquivoGerado = trataRetorno(FISCAL.Tellevia_FI_LeituraMemoriaFiscalSerialReducao(reducao1To, reducao2To));
			if (arquivoGerado) {
				Util.renomearArquivo(new File(Monitoramento.decodeXorText("")), new File(caminhoArquivo));
			}
			return arquivoGerado;
		} else {
			mensagemErro = "";
			return false;
		}
	}

	/**
	 * Builds a ReducaoZPdv from five chained queries: movement date, non-fiscal registers, fiscal
	 * registers, gross sale, grand total and then aliquots. The result stays null if any query
	 * fails. All parsing uses fixed offsets into the replies. Any exception, including a substring
	 * past the end of a short reply, is wrapped in UnicoException.
	 */
	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		try {
			ReducaoZPdv reducaoZPdv = null;

			BigDecimal icmsDesconto = BigDecimal.ZERO;
			BigDecimal icmsCancelado = BigDecimal.ZERO;
			final BigDecimal icmsAcrescimo = BigDecimal.ZERO;
			final BigDecimal issqnDesconto = BigDecimal.ZERO;
			final BigDecimal issqnCancelado = BigDecimal.ZERO;
			final BigDecimal issqnAcrescimo = BigDecimal.ZERO;
			final BigDecimal issqnIsento = BigDecimal.ZERO;
			final BigDecimal issqnNaoTributado = BigDecimal.ZERO;
			final BigDecimal issqnSubTributaria = BigDecimal.ZERO;

			BigDecimal icmsIsento = BigDecimal.ZERO;
			BigDecimal icmsNaoTributado = BigDecimal.ZERO;
			BigDecimal icmsSubTributaria = BigDecimal.ZERO;

			final LocalDate dataMovimento = getDataMovimento();
			if ((dataMovimento != null) && trataRetorno(FISCAL.Tellevia_FI_RetornaRegistradoresNaoFiscais(buffer))) {
				final String retorno = getBufferString(950);

				// Offsets in the non-fiscal register reply: initial COO at 0-6 and final COO at
				// 7-13 (plus 1), skip to CRO at 41-45, CRZ at 46-50 (plus 1), then 288 characters
				// from offset 296 that hold 16 blocks of 18 characters.
				int pos = 0;
				final int cooInicial = Util.string2int(retorno.substring(pos, pos += 6));
				pos++;
				final int cooFinal = Util.string2int(retorno.substring(pos, pos += 6)) + 1;
				pos++;
				pos += 27;
				final int cro = Util.string2int(retorno.substring(pos, pos += 4));
				pos++;
				final int crz = Util.string2int(retorno.substring(pos, pos += 4)) + 1;
				pos++;
				pos += 245;
				final String retornoIssqn = retorno.substring(pos, pos += 288);

				if (trataRetorno(FISCAL.Tellevia_FI_RetornaRegistradoresFiscais(buffer))) {
					final String retornoFiscais = getBufferString(400);
					// Fiscal register reply: grand total at 0-18, then five 14-character values
					// each preceded by a separator (19-33, 34-48, 49-63, 64-78, 79-93), then 224
					// characters, 16 blocks of 14, from offset 94.
					pos = 0;

					final BigDecimal grandeTotalFinal = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 18), 18, 2);

					pos++;
					icmsDesconto = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 14), 14, 2);
					pos++;
					icmsCancelado = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 14), 14, 2);
					pos++;
					icmsIsento = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 14), 14, 2);
					pos++;
					icmsNaoTributado = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 14), 14, 2);
					pos++;
					icmsSubTributaria = Util.string2BigDecimal(retornoFiscais.substring(pos, pos += 14), 14, 2);
					pos++;

					final String retornoAliquota = retornoFiscais.substring(pos, pos += 224);

					if (trataRetorno(FISCAL.Tellevia_FI_VendaBruta(buffer))) {
						final BigDecimal vendaBruta = Util.string2BigDecimal(getBufferString(18), 18, 2);

						if (trataRetorno(FISCAL.Tellevia_FI_GrandeTotal(buffer))) {
							final BigDecimal grandeTotal = Util.string2BigDecimal(getBufferString(18), 18, 2);

							if (trataRetorno(FISCAL.Tellevia_FI_LerAliquotasComIndice(buffer))) {
								final String aliquotas = getBufferString(300);

								pos = 0;
								int pos2 = 0;
								BigDecimal valorOperacoesNaoFiscais = BigDecimal.ZERO;
								// Sums the first 14 characters of each 18-character block. The
								// remaining 4 characters are skipped, so block 1 is read from 18
								// to 32 and block 15 from 270 to 284.
								for (int i = 0; i < 16; i++) {
									final BigDecimal valorOperacaoNaoFiscal = Util.string2BigDecimal(retornoIssqn.substring(pos2, pos2 += 14), 14, 2);
									pos2 += 4;
									valorOperacoesNaoFiscais = valorOperacoesNaoFiscais.add(valorOperacaoNaoFiscal);
								}

								pos2 = 0;
								reducaoZPdv = new ReducaoZPdv();
								// Walks the 16 aliquot slots in step: each has a 6-character entry
								// and a 14-character accumulator. Only accumulators above zero
								// become entries in the result.
								for (int i = 0; i < 16; i++) {

									final String valor = aliquotas.substring(pos, pos += 6);
									// Rebuilds the prefixed key that inicializa wrote, which
									// returns the sequence number assigned there. It yields null
									// if inicializa did not read aliquots.
									final String aliq = mapaAliquotas.get("" + valor.substring(0, 1) + valor.substring(2));
									final BigDecimal indice = Util.string2BigDecimal(valor.substring(2), 2, 2);
									final String acumuladorAtual = retornoAliquota.substring(pos2, pos2 += 14);
									final BigDecimal valorNovo = Util.string2BigDecimal(acumuladorAtual, 2, 2);
									if (valorNovo.compareTo(BigDecimal.ZERO) > 0) {
										reducaoZPdv.addListAcumuladores(0, indice, valorNovo, aliq);
									}
								}

								reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
								reducaoZPdv.setCooInicial(cooInicial);
								reducaoZPdv.setCooFinal(cooFinal);
								reducaoZPdv.setCro(cro);
								reducaoZPdv.setCrz(crz);
								reducaoZPdv.setDataHora(DataHoraFactory.getDataHora());
								reducaoZPdv.setDataMovimento(dataMovimento);
								// The grand total from the register block fills the initial field,
								// and the separate GrandeTotal query fills the final field.
								reducaoZPdv.setGrandeTotalInicial(grandeTotalFinal);
								reducaoZPdv.setGrandeTotalFinal(grandeTotal);
								reducaoZPdv.setVendaBruta(vendaBruta);
								reducaoZPdv.setValorOperacoesNaoFiscais(valorOperacoesNaoFiscais);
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
								reducaoZPdv.setValorICMSAcrescimo(icmsAcrescimo);
								reducaoZPdv.setValorICMSCancelado(icmsCancelado);
								reducaoZPdv.setValorICMSDesconto(icmsDesconto);
								reducaoZPdv.setValorICMSIsento(icmsIsento);
								reducaoZPdv.setValorICMSNaoTributado(icmsNaoTributado);
								reducaoZPdv.setValorICMSSubTributaria(icmsSubTributaria);
								reducaoZPdv.setValorISSQNAcrescimo(issqnAcrescimo);
								reducaoZPdv.setValorISSQNCancelado(issqnCancelado);
								reducaoZPdv.setValorISSQNDesconto(issqnDesconto);
								reducaoZPdv.setValorISSQNIsento(issqnIsento);
								reducaoZPdv.setValorISSQNNaoTributado(issqnNaoTributado);
								reducaoZPdv.setValorISSQNSubTributaria(issqnSubTributaria);
							}
						}
					}

				}
			}
			return reducaoZPdv;
		} catch (final Throwable e) {
			throw new UnicoException(TecladoFactory.xorTransform(""), e);
		}
	}

	/**
	 * Maps device model codes 1 to 5 to fixed names, and any other code to a default name.
	 */
	@Override
	public String getModelo() {
		switch (FISCAL.Tellevia_FI_VerificaModeloECF()) {
		case 1:
			return Monitoramento.decodeXorText("");
		case 2:
			return TecladoFactory.xorTransform("");
		case 3:
			return Monitoramento.decodeXorText("");
		case 4:
			return TecladoFactory.xorTransform("");
		case 5:
			return Monitoramento.decodeXorText("");
		default:
			return TecladoFactory.xorTransform("");
		}
	}

	@Override
	public boolean descontoItem(final Item item) {
		return true;
	}

	@Override
	public boolean cancelaDescontoItem(final DetalheItem detalheItem) {
		mensagemErro = "";
		return true;
	}

	@Override
	public boolean imprimeSangriaSuprimento(final String cpfCnpj, final boolean sangria, final String tipoDocumentoAuxiliar,
			final String numeroDocumentoAuxiliar, final DetalhePagamento detalhePagamento) {
		// A withdrawal sends only the amount. A supply also sends a fixed description.
		final String valor = decimalFormat[2].format(detalhePagamento.getValorLancado());
		if (sangria) {
			return trataRetorno(FISCAL.Tellevia_FI_Sangria(valor));
		} else {
			return trataRetorno(FISCAL.Tellevia_FI_Suprimento(valor, Monitoramento.decodeXorText("")));
		}
	}

	/**
	 * Compares the 3-character type of the last document against four fixed codes. It returns 0
	 * when nothing matches or the query fails.
	 */
	@Override
	public int getTipoDocumentoFechado() {
		int tipoDocumento = 0;
		if (trataRetorno(FISCAL.Tellevia_FI_TipoUltimoDocumento(buffer))) {
			final String tipo = getBufferString(3);
			if (tipo.equals(TecladoFactory.xorTransform(""))) {
				tipoDocumento = 1;
			} else if (tipo.equals(Monitoramento.decodeXorText(""))) {
				tipoDocumento = 2;
			} else if (tipo.equals(TecladoFactory.xorTransform(""))) {
				tipoDocumento = 3;
			} else if (tipo.equals(Monitoramento.decodeXorText(""))) {
				tipoDocumento = 4;
			}
		}
		return tipoDocumento;
	}

	@Override
	public Boolean permiteDescontoVariosItens() {
		return false;
	}

	@Override
	public boolean cancelaCupomNaoFiscalFechado() {
		return trataRetorno(FISCAL.Tellevia_FI_CancelaCupom());
	}

	@Override
	public boolean isHorarioVerao() {
		if (trataRetorno(FISCAL.Tellevia_FI_VerificaHorarioVerao(buffer))) {
			final String retorno = getBufferString(2);
			return retorno.startsWith("");
		} else {
			return false;
		}
	}

	@Override
	public boolean setHorarioVerao(final boolean b) {
		return trataRetorno(FISCAL.Tellevia_FI_CfgHorarioVerao(b ? "" : ""));
	}

	@Override
	public String getCNPJPropriatario() {
		// The second output of CGC_IE goes into a scratch array and is discarded; only the first
		// 18 characters of buffer are returned.
		final byte[] tempBuffer = new byte[20];
		if (trataRetorno(FISCAL.Tellevia_FI_CGC_IE(buffer, tempBuffer))) {
			return getBufferString(18);
		} else {
			return "";
		}
	}

	@Override
	public String getNomeProprietario() {
		if (trataRetorno(FISCAL.Tellevia_FI_ClicheProprietarioEx(buffer))) {
			return getBufferString(400);
		} else {
			return "";
		}
	}

	@Override
	public Integer getNumeroLoja() {
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroLoja(buffer))) {
			return Util.string2int(getBufferString(4));
		} else {
			// When the store-number query fails, store 1 is assumed.
			return 1;
		}
	}

	@Override
	public boolean capturaDadosAntesReducaoZ() {
		return true;
	}

	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MATRICIAL_156_94;
	}

	@Override
	public boolean geraAtoCotepe1704PorData(final int versao, final LocalDate data1, final LocalDate data2, final String caminhoArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCOO(final int versao, final int coo1, final int coo2, final String caminhoArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCRZ(final int versao, final int crz1, final String caminhoArquivo) {
		mensagemErro = "";
		return false;
	}

	@Override
	public String getFabricante() {
		return TecladoFactory.xorTransform("");
	}

	/**
	 * Reuses getDadosReducaoZ, so its CRZ already includes the plus 1, and adds the current CRO
	 * read directly from the device. Returns null when the reduction data cannot be assembled.
	 */
	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		ReducaoZPdv referenciaReducaoZ = null;
		referenciaReducaoZ = getDadosReducaoZ();
		if (referenciaReducaoZ == null) {
			return null;
		}
		final int croAtual = getCRO();
		DadosUltimaReducaoZ dadosUltimaReducaoZ = null;
		dadosUltimaReducaoZ = new DadosUltimaReducaoZ();
		dadosUltimaReducaoZ.setCro(referenciaReducaoZ.getCro());
		dadosUltimaReducaoZ.setCroAtual(croAtual);
		dadosUltimaReducaoZ.setCrz(referenciaReducaoZ.getCrz());
		dadosUltimaReducaoZ.setVendaBruta(referenciaReducaoZ.getVendaBruta());
		return dadosUltimaReducaoZ;
	}

	@Override
	public int getCCF() {
		return 0;
	}

	@Override
	public int getGNF() {
		if (trataRetorno(FISCAL.Tellevia_FI_RetornaGNF(buffer))) {
			return Util.string2int(getBufferString(4));
		}
		return 0;
	}

	@Override
	public int getGRG() {
		if (trataRetorno(FISCAL.Tellevia_FI_RetornaCLX(buffer))) {
			return Util.string2int(getBufferString(4));
		}
		return 0;
	}

	@Override
	public int getCDC() {
		return 0;
	}

	@Override
	public int getNumeroProprietario() {
		if (trataRetorno(FISCAL.Tellevia_FI_NumeroSubstituicoesProprietario(buffer))) {
			final int proprietario = Util.string2int(getBufferString(4));
			// Adds 1 to the number of owner replacements, so a reply of 0000 gives owner 1, the
			// same value returned on failure.
			return proprietario + 1;
		} else {
			return 1;
		}
	}

	@Override
	public int getCRO() {
		if (trataRetorno(FISCAL.Tellevia_FI_RetornaCRO(buffer))) {
			return Util.string2int(getBufferString(4));
		} else {
			return 1;
		}
	}

	@Override
	public LocalDateTime getDataHoraUltimoDocumento() {
		return DataHoraFactory.getDataHora();
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		final byte[] data = new byte[7];
		final byte[] hora = new byte[7];
		if (trataRetorno(FISCAL.Tellevia_FI_DataHoraReducao(data, hora))) {
			return DataHoraFactory.string2LocalDateTime((new String(data).trim()) + (new String(hora).trim()), "");
		}
		return null;
	}

	/**
	 * Decision order: a pending Z gives 5. Otherwise, when the movement date equals the reference
	 * value, the day-open flag gives 4 for 0 and 6 for any other value. A different date gives 1.
	 * Any failed query on the way gives 0.
	 */
	@Override
	public int getStatusImpressoraFiscal() {
		final byte[] dadosSB = new byte[3];
		if (trataRetorno(FISCAL.Tellevia_FI_VerificaZPendente(dadosSB))) {
			final String retornos = new String(dadosSB);
			if (retornos.startsWith("")) {
				return 5;
			} else {
				if (trataRetorno(FISCAL.Tellevia_FI_DataMovimento(buffer))) {
					final String dataMovimento = getBufferString(6);
					final String dataReferencia = Monitoramento.decodeXorText("");
					if (dataMovimento.equals(dataReferencia)) {
						if (trataRetorno(FISCAL.Tellevia_FI_VerificaDiaAberto(buffer))) {
							final int status = Util.string2int(getBufferString(2));
							if (status == 0) {
								return 4;
							} else {
								return 6;
							}
						} else {
							return 0;
						}
					} else {
						return 1;
					}
				} else {
					return 0;
				}
			}
		} else {
			return 0;
		}
	}

	@Override
	public boolean intervencaoTecnica() {
		if (trataRetorno(FISCAL.Tellevia_FI_VerificaModoOperacao(buffer))) {
			final String modoOperacao = getBufferString(2);
			return modoOperacao.startsWith("");
		} else {
			return false;
		}
	}

	/**
	 * Decodes the first tamanho bytes of buffer with the default charset and does not trim.
	 * tamanho must not exceed the 2048-byte buffer.
	 */
	private String getBufferString(final int tamanho) {
		return new String(buffer, 0, tamanho);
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
		if (trataRetorno(FISCAL.Tellevia_FI_VersaoFirmware(buffer))) {
			return getBufferString(4);
		} else {
			return "";
		}
	}

	/**
	 * When the printer does not answer as switched on, the port is closed and reopened. The reopen
	 * result is not checked.
	 */
	@Override
	public void reset() {
		boolean aberto = trataRetorno(FISCAL.Tellevia_FI_VerificaImpressoraLigada());
		if (!aberto) {
			FISCAL.Tellevia_FI_FechaPortaSerial();
			FISCAL.Tellevia_FI_AbrePortaSerial();
		}
	}

	@Override
	public Boolean arredonda() {
		return false;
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
		return false;
	}

	@Override
	public boolean acrescimoItem(final DetalheItem detalheItem) {
		return false;
	}

	@Override
	public boolean cancelaAcrescimoItem(final DetalheItem detalheItem) {
		return false;
	}

	@Override
	public boolean defineRelatorioGerencial(final int indice, final String novaDescricao) {
		return false;
	}

	@Override
	public boolean defineAliquota(final BigDecimal aliquota, final boolean iss) {
		return false;
	}

	@Override
	public boolean defineMeioPagamento(final int indice, final String novaDescricao, final boolean vinculado) {
		return false;
	}

	@Override
	public boolean defineTotalizadorNaoFiscal(final int indice, final String novaDescricao) {
		return false;
	}

	@Override
	public boolean isProgramacaoHabilitada() {
		return false;
	}

	@Override
	public byte programacaoRequerNumeros() {
		return 0;
	}

	@Override
	public boolean refazGrandeTotal() {
		return true;
	}

	@Override
	public int getStatusPapel() {
		return 0;
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem() {
		return false;
	}

	@Override
	public int getCER(final String referenciaReducao) {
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
	public String trataFonte(final String texto) {
		return texto;
	}

	@Override
	public boolean downloadMF(final LocalDate data1, final LocalDate data2, final String arquivoDestino) {
		setMensagemErro("");
		return false;
	}

	@Override
	public boolean downloadMFD(final LocalDate data1, final LocalDate data2, final String arquivoDestino) {
		setMensagemErro("");
		return false;
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return false;
	}

	@Override
	public boolean capturaTotalizadores() {
		// É feito atualizaTotalizadoresCupomFiscal()
		return false;
	}

}
