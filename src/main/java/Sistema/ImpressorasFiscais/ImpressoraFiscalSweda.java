/*
 * Drives a fiscal printer through the native library bound by CONVECF.INSTANCE, implementing the
 * ImpressoraFiscal contract one command at a time. Nearly every method passes the library's int
 * result to trataRetorno, which turns it into a boolean and leaves any text in mensagemErro. Query
 * commands write into the shared byte buffer, and getBufferString reads a fixed-width prefix of
 * it, so each result must be read before the next library call overwrites it. inicializa must run
 * first: it binds the library, opens the serial port and fills the tax rate, payment, report and
 * non-fiscal totalizer maps that later sales, payments, Z reductions and getCER rely on. A receipt
 * follows abreCupomFiscal, vendeItem, subtotalizaCupomFiscal, efetuaPagamento and then
 * fechaCupomFiscal.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.JNA.CONVECF;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

@SuppressFBWarnings({ "DM_DEFAULT_ENCODING", "DMI_HARDCODED_ABSOLUTE_FILENAME" })
public class ImpressoraFiscalSweda extends ImpressoraFiscal {

	// Despite its name, this is passed as a fixed argument to several library calls (window
	// toggle, registry path, automatic Z setup, MFD download and formatting, supply) and is what
	// getModelo returns for unknown model codes.
	public static final String MASCARA_DATA = "";

	public static final String MASCARA_DATA_HORA = "";

	// Native binding assigned in inicializa; every other method dereferences it, so none of them
	// may be called before inicializa.
	private CONVECF Sweda;

	// Shared output area of tamBuffer bytes, allocated in inicializa, that query commands fill;
	// every query overwrites what the previous one left.
	private byte[] buffer;

	private int tamBuffer;

	// Either 2 or 3 after inicializa reads the printer setting; 0 if configurations were never
	// read.
	private int casasDecimaisPrecoUnitario;

	// Set only when inicializa runs with lerConfiguracoes; stays null otherwise, and
	// getDataHoraInstalacaoSB returns it as is.
	private LocalDateTime dataHoraSB;

	private String letraMFADicional;

	// True when the printer's truncation setting reads as 0, meaning it rounds instead of
	// truncating; exposed by arredonda().
	private boolean arredonda;

	// Separate 620-byte area for ECF_TotaisVenda, so reading sale totals does not clobber the
	// shared buffer.
	private byte[] bufferTotalCupom;

	// Converts a library return code into success or failure. Code 1 is success; 0, -1 and -2 get
	// fixed messages; any other code asks the printer for its own error number and, when that is
	// positive, looks up the text in an INI file. If no message results the call counts as
	// success, e.g. code -5 with printer error 66 (treated as 0) returns true.
	private boolean trataRetorno(final int retorno) {
		// Cleared on every call, so mensagemErro only ever describes the most recent command.
		mensagemErro = null;
		switch (retorno) {
		case 1:
			// OK
			break;
		case 0:
			mensagemErro = "";
			break;
		case -1:
			mensagemErro = "";
			break;
		case -2:
			mensagemErro = "";
		}
		// Reached only for codes outside 1, 0, -1 and -2; the fourth out-array receives the
		// printer's error number.
		if (mensagemErro == null && retorno != 1) {
			final int[] flagFiscal = { 0 };
			final int[] numeroCMC7 = { 0 };
			final int[] numeroCCF = { 0 };
			final int[] CheckSum = { 0 };
			Sweda.ECF_RetornoImpressoraMFD(flagFiscal, numeroCMC7, numeroCCF, CheckSum);
			int errosImpressora = CheckSum[0];
			// Printer error 66 is treated as no error, so it never produces a message or a
			// failure.
			if (errosImpressora == 66) {
				errosImpressora = 0;
			}
			if (errosImpressora > 0) {
				// obtem mensagem de erro correspondente da impressora especifica através
				// do INI file
				final INIFile file = new INIFile(PedidoAutorizacaoEcf.decodeXorString(""));
				// Builds "<code><separator><text from the INI file>", with the INI section and
				// separator taken from fixed encoded constants.
				mensagemErro = Integer.toString(errosImpressora) + CancelaOperacaoAcao.decodeString("")
						+ file.getStringProperty(PedidoAutorizacaoEcf.decodeXorString(""),
								Integer.toString(errosImpressora));
			}
		}
		if (mensagemErro == null) {
			return true;
		}
		// Failures are logged before the fixed prefix is added, so the log holds the bare message
		// and callers see the prefixed one.
		getPdvControl().getLog().escreve("", this.mensagemErro);
		this.mensagemErro = CancelaOperacaoAcao.decodeString("") + this.mensagemErro;
		return false;
	}

	@Override
	public boolean podeVenderCom3CasasPrecoUnitario() {
		return this.casasDecimaisPrecoUnitario == 3;
	}

	// Connects to the printer and, when lerConfiguracoes is set, loads its programming into the
	// inherited maps. It returns false only when the power-on check fails or validation rejects
	// the setup; a failed tax rate read still returns true and skips every later map.
	@Override
	public boolean inicializa(final String porta, final boolean lerConfiguracoes, final boolean lerRelatorios,
			final boolean validaConfiguracao, final boolean imprimeResultadoRedZAutomatico) {
		this.getPdvControl().getLog().escreve("",
				PedidoAutorizacaoEcf.decodeXorString(""));
		// Never reassigned, so each early exit that returns it reports success even though later
		// steps were skipped.
		final boolean retorno = true;
		// 2048 bytes covers the widest read in this class, the 1278-character Z reduction record.
		this.tamBuffer = 2048;
		this.buffer = new byte[this.tamBuffer];
		this.bufferTotalCupom = new byte[620];
		this.Sweda = CONVECF.INSTANCE;
		// The window, registry and automatic-Z setup calls are issued without checking their
		// results; only the power-on check can abort.
		this.Sweda.ECF_LigaDesligaJanelas(ImpressoraFiscalSweda.MASCARA_DATA, ImpressoraFiscalSweda.MASCARA_DATA);
		this.Sweda.ECF_Registry_Path(ImpressoraFiscalSweda.MASCARA_DATA);
		this.Sweda.ECF_AbrePortaSerial();
		if (!this.trataRetorno(this.Sweda.ECF_VerificaImpressoraLigada())) {
			return false;
		}
		this.Sweda.ECF_CfgRedZAutomatico(ImpressoraFiscalSweda.MASCARA_DATA);
		// Without lerConfiguracoes only the port is opened; the maps, decimals, rounding flag and
		// software-base data stay unset.
		if (lerConfiguracoes) {
			final byte[] dataHoraGravacao = new byte[20];
			final byte[] letra = new byte[6];
			// The recording date is parsed from the first 20 bytes of the shared buffer and the
			// extra MF letter from the separate 6-byte array, trimmed.
			this.Sweda.ECF_DataHoraGravacaoUsuarioSWBasicoMFAdicional(dataHoraGravacao, this.buffer, letra);
			this.dataHoraSB = DataHoraFactory.string2LocalDateTime(this.getBufferString(20),
					CancelaOperacaoAcao.decodeString(""));
			this.letraMFADicional = new String(letra).trim();
			String bufferString = "";

			String bufferString2 = "";
			String bufferString3 = "";
			String bufferString4 = "";
			this.Sweda.ECF_CasasDecimaisProgramada(this.buffer, new byte[2]);
			this.casasDecimaisPrecoUnitario = Util.string2int(this.getBufferString(2));
			// Any reading other than 3 is forced to 2, e.g. "04" or unparsable text becomes 2.
			this.casasDecimaisPrecoUnitario = this.casasDecimaisPrecoUnitario == 3 ? 3 : 2; // Configuração sempre
																							// robot ou 2 ou 3 e não
																							// existe caso de 4
			this.Sweda.ECF_VerificaTruncamento(this.buffer);
			// Reads the first two characters left by ECF_VerificaTruncamento; "00" sets arredonda
			// to true.
			this.arredonda = Util.string2int(this.getBufferString(2)) == 0;
			if (!this.trataRetorno(this.Sweda.ECF_LerAliquotasComIndice(this.buffer))) {
				return retorno;
			}
			// The rate list is split on a fixed separator; each entry must have at least six
			// characters or substring throws StringIndexOutOfBoundsException.
			bufferString = this.getBufferString(300);
			if (!bufferString.isEmpty()) {
				final String[] aliquotas = bufferString.split(PedidoAutorizacaoEcf.decodeXorString(""));
				for (int i = 0; i < aliquotas.length; i++) {
					final String valorAliquota = aliquotas[i].substring(0, 6);
					final String tipo = valorAliquota.substring(0, 1);
					if (tipo.startsWith("") || tipo.startsWith("")) {
						// Two entries per accepted rate: tipo plus the characters from index 2
						// maps to its 1-based position, and the position maps back to tipo.
						// Example: an accepted third entry stores its key to "3" and "3" to its
						// tipo.
						this.mapaAliquotas.put(tipo + valorAliquota.substring(2), Integer.toString(i + 1));
						this.mapaAliquotas.put(Integer.toString(i + 1), tipo);
						// Counts only the accepted entries, so it can be smaller than the number
						// of positions read.
						this.numeroAliquotasLidas++;
					}
				}
			}
			// ISS
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			// Fixed entries are written after the printer's rates, so any key that collides with a
			// read rate is overwritten here.
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
			// I,F e N
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), "");
			this.mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), "");
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), "");
			this.mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), "");
			this.mapaAliquotas.put(CancelaOperacaoAcao.decodeString(""), "");
			this.mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), "");

			// 1/FORMAS DE PAGAMENTO
			if (this.trataRetorno(this.Sweda.ECF_VerificaFormasPagamentoMFD(this.buffer))) {
				// Payment form names are the first 16 characters of each entry, trimmed; blank
				// slots are skipped but keep their 1-based index, so the map can have gaps. A
				// failed read here is ignored and loading continues.
				bufferString = this.getBufferString(919);
				if (!bufferString.isEmpty()) {
					final String[] formas = bufferString.split(CancelaOperacaoAcao.decodeString(""));
					for (int i = 0; i < formas.length; i++) {
						final String forma = Util.stringLeft(formas[i], 16).trim();
						if (!forma.isEmpty()) {
							this.getMapaFinalizadores().put(i + 1, forma);
						}
					}
				}
			}
			// RELATÓRIOS GERENCIAIS
			// 2
			if (!lerRelatorios) {
				// Stops before reports and non-fiscal totalizers, so validation never runs when
				// lerRelatorios is false.
				return retorno;
			}
			if (this.trataRetorno(this.Sweda.ECF_VerificaRelatorioGerencialMFD(this.buffer))) {
				bufferString2 = this.getBufferString(700);
				if (!bufferString2.isEmpty()) {
					final String[] relatorios = bufferString2.split(PedidoAutorizacaoEcf.decodeXorString(""));
					for (int i = 0; i < relatorios.length; i++) {
						// The first four characters of each report entry are dropped here; getCER
						// reads those same four characters as the report's counter.
						final String relatorio = relatorios[i].substring(4).trim();
						if (!relatorio.isEmpty()) {
							this.getMapaRelatoriosGerenciais().put(i + 1, relatorio);
						}
					}
				}
			}
			// 3/TOTALIZADORES NAO FISCAIS
			if (this.trataRetorno(this.Sweda.ECF_VerificaTotalizadoresNaoFiscaisEx(this.buffer))) {
				// Non-fiscal totalizer names are stored trimmed at their 1-based position; empty
				// slots are skipped.
				bufferString3 = this.getBufferString(300);
				if (!bufferString3.isEmpty()) {
					final String[] totalizadores = bufferString3.split(CancelaOperacaoAcao.decodeString(""));
					for (int i = 0; i < totalizadores.length; i++) {
						final String totalizador = totalizadores[i].trim();
						if (!totalizador.isEmpty()) {
							this.getMapaTotalizadoresNaoFiscais().put(i + 1, totalizador);
						}
					}
				}
			}
			// Validation only learns whether the report and totalizer reads returned any text; if
			// either read failed its string stays empty.
			if (validaConfiguracao) {
				final boolean temRelatorio = !bufferString2.isEmpty();
				final boolean temTotalizador = !bufferString3.isEmpty();
				return this.validaConfiguracaoImpressoraFiscal(false, temRelatorio, temTotalizador);
			}
		}
		return retorno;
	}

	@Override
	public void finaliza() {
		// Closes the port without checking the result; reset reopens it when the printer stops
		// answering.
		this.Sweda.ECF_FechaPortaSerial();
	}

	@Override
	public boolean imprimeLeituraX() {
		return this.trataRetorno(this.Sweda.ECF_LeituraX());
	}

	@Override
	public boolean imprimeReducaoZ() {
		return this.trataRetorno(this.Sweda.ECF_FechamentoDoDia());
	}

	// The open-receipt flag is raised before the command and lowered afterwards whatever the
	// result, and the local totalizers are reset before the printer is asked to open.
	@Override
	public boolean abreCupomFiscal() {
		final OperacaoContexto operacaoContexto = this.getPdvControl().getOperacaoContexto();
		this.marcaAberturaCupomFiscal(true);
		this.inicializaTotalizadoresCupomFiscal();
		final DadosCliente dadosCliente = getClienteOuConsumidorIdentificado(operacaoContexto);
		// Document, name and address come from the identified customer or consumer and go to the
		// printer as given.
		final boolean retorno = this.trataRetorno(this.Sweda.ECF_AbreCupomMFD(dadosCliente.getDocumento(),
				dadosCliente.getNome(), dadosCliente.getEndereco()));
		this.marcaAberturaCupomFiscal(false);
		return retorno;
	}

	@Override
	public boolean abreCupomNaoFiscal() {
		if (this.trataRetorno(this.Sweda.ECF_AbreRecebimentoNaoFiscalMFD("", "", ""))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean registraItemNaoFiscal(final String descricao, final BigDecimal valor, final String chave) {
		// Sends the totalizer key and the value formatted with two decimals; multiple items per
		// receipt are not supported, see permiteVariosItensNaoFiscais.
		return this.trataRetorno(this.Sweda.ECF_EfetuaRecebimentoNaoFiscalMFD(chave,
				super.decimalFormat[2].format(valor)));
	}

	// Sells one item under the totalizer returned by getCodigoTotalizadorImposto; when that code
	// is null the printer is never called and false is returned. On success the receipt totalizers
	// are refreshed.
	@Override
	public boolean vendeItem(final DetalheItem detalheItem) {
		final Item item = detalheItem.getItem();
		final ProdutoPdv produto = detalheItem.getProduto();
		boolean retorno = false;
		// 25%/II,FF,NN
		String tipo = getCodigoTotalizadorImposto(produto);
		if (tipo != null) {
			// The description is cut to 201 characters and stripped of accents before sending; the
			// unit of measure is cut to two characters.
			final String descricao = Util.stringLeft(detalheItem.getDescricao(), 201);
			final BigDecimal qtd = item.getQuantidade();
			final BigDecimal valorUnitario = produto.getPreco();
			final BigDecimal desconto = item.getDescontoItemMaisPromocao();
			final BigDecimal acrescimo = item.getAcrescimoItem();
			// Quantity and unit price use the three-decimal formatter and discount and surcharge
			// the two-decimal one, matching the printer's up-to-three-decimal price setting.
			final String qtdFormatada = super.decimalFormat[3].format(qtd);
			final String unitarioFormatado = super.decimalFormat[3].format(valorUnitario);
			final String descontoFormatado = super.decimalFormat[2].format(desconto);
			final String acrescimoFormatado = super.decimalFormat[2].format(acrescimo);
			final String codigoPdv = produto.getCodigoVendavel(getPdvControl());
			// The tax code is left-padded to two digits, e.g. "1" becomes "01".
			retorno = this.trataRetorno(this.Sweda.ECF_VendeItemDepartamento(codigoPdv,
					Util.removerAcentosPdv(descricao), Util.zeroEsquerda(tipo, 2), unitarioFormatado, qtdFormatada,
					acrescimoFormatado, descontoFormatado, "", Util.left(produto.getUnidade(), 2)));
			if (retorno) {
				this.atualizaTotalizadoresCupomFiscal();
				return true;
			} else {
				return false;
			}
		}
		return retorno;
	}

	@Override
	public boolean cancelaCupomFiscalAberto() {
		return this.trataRetorno(this.Sweda.ECF_CancelaCupom());
	}

	@Override
	public boolean cancelaCupomFiscalFechado() {
		// A closed receipt is cancelled with the same command as an open one.
		return this.cancelaCupomFiscalAberto();
	}

	// Starts closing the receipt with a subtotal adjustment type chosen from the totals. Surcharge
	// only selects one type, discount only another, and both or neither keep the default. Example:
	// surcharge 5.00 and discount 0 selects the surcharge type; both amounts are sent formatted
	// anyway.
	@Override
	public boolean subtotalizaCupomFiscal(final OperacaoContexto operacaoContexto) {
		String tipoAcrescimo = PedidoAutorizacaoEcf.decodeXorString("");
		final BigDecimal totalAcrescimoSubtotal = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		final BigDecimal totalDescontoSubtotal = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
		if (totalAcrescimoSubtotal.compareTo(BigDecimal.ZERO) > 0 && totalDescontoSubtotal.compareTo(BigDecimal.ZERO) == 0) {
			tipoAcrescimo = CancelaOperacaoAcao.decodeString("");
		}
		if (totalAcrescimoSubtotal.compareTo(BigDecimal.ZERO) == 0 && totalDescontoSubtotal.compareTo(BigDecimal.ZERO) > 0) {
			tipoAcrescimo = PedidoAutorizacaoEcf.decodeXorString("");
		}
		final String acrescimoFormatado = super.decimalFormat[2].format(totalAcrescimoSubtotal);
		final String descontoFormatado = super.decimalFormat[2].format(totalDescontoSubtotal);
		return this.trataRetorno(this.Sweda.ECF_IniciaFechamentoCupomMFD(tipoAcrescimo,
				CancelaOperacaoAcao.decodeString(""), acrescimoFormatado, descontoFormatado));
	}

	@Override
	public boolean efetuaPagamento(final boolean isPagamentoDocumento, final DetalhePagamento pagamento) {

		// The printer name is looked up by the finalizer's printer index in the map filled by
		// inicializa; an index that was never loaded yields null, which is passed on to the
		// library.
		final String bufferString = this.getMapaFinalizadores()
				.get(pagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		final String valorRecebido = super.decimalFormat[2].format(pagamento.getValorLancado());
		return this.trataRetorno(this.Sweda.ECF_EfetuaFormaPagamentoMFD(bufferString, valorRecebido, "",
				pagamento.getComplemento()));
	}

	@Override
	public boolean fechaCupomFiscal(final OperacaoContexto operacaoContexto) {
		// The closing text is the fiscal receipt message folded into at most eight lines by
		// getMensagemCupom.
		return this
				.trataRetorno(this.Sweda.ECF_TerminaFechamentoCupom(this.getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal())));
	}

	// Joins at most eight lines, stopping at the first null, with a separator before every line
	// after the first; the result then goes through trataFonte. Example: {"A", "B", null} gives
	// "A", separator, "B". An array with fewer than eight non-null lines and no null after them
	// throws ArrayIndexOutOfBoundsException.
	private String getMensagemCupom(final String[] mensagemAuxiliar) {
		int qtdLinhas = 0;
		int cont = 0;
		String mensagem = "";
		while ((qtdLinhas < 8) && (mensagemAuxiliar[cont] != null)) {
			if (++qtdLinhas > 1) {
				mensagem = mensagem.concat(PedidoAutorizacaoEcf.decodeXorString(""));
			}
			mensagem = mensagem.concat(mensagemAuxiliar[cont++]);
		}
		mensagem = this.trataFonte(mensagem);
		return mensagem;
	}

	// Applies two fixed text replacements in order, so the second one also sees the output of the
	// first.
	@Override
	public String trataFonte(final String mensagem) {
		// Implementação APENAS PARA MODELOS MFD
		// Tratamento de negrito
		String msg = mensagem.replace(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
		msg = msg.replace(CancelaOperacaoAcao.decodeString(""), PedidoAutorizacaoEcf.decodeXorString(""));
		return msg;
	}

	// The printer needs no explicit paper feed, so this reports success without a command.
	@Override
	public boolean avancaPapel() {
		// Não necessário pra Sweda.
		return true;
	}

	@Override
	public String getNumeroSerie() {
		// Returns the first 20 bytes untrimmed; null on failure.
		if (this.trataRetorno(this.Sweda.ECF_NumeroSerieMFD(this.buffer))) {
			return this.getBufferString(20);
		} else {
			return null;
		}
	}

	@Override
	public Integer getNumeroEquipamento() {
		// Four-character number; -1 signals a failed read.
		if (this.trataRetorno(this.Sweda.ECF_NumeroCaixa(this.buffer))) {
			return Util.string2int(this.getBufferString(4));
		}
		return -1;
	}

	// A fixed six-character value marks "no movement date", in which case the printer clock's date
	// is used; otherwise the six characters are parsed. Null on a failed read.
	@Override
	public LocalDate getDataMovimento() {
		if (this.trataRetorno(this.Sweda.ECF_DataMovimento(this.buffer))) {
			final String bufferString = this.getBufferString(6);
			if (bufferString.equals(CancelaOperacaoAcao.decodeString(""))) {
				return this.getDataHora().toLocalDate();
			}
			return DataHoraFactory.string2LocalDate(bufferString, "");
		}
		return null;
	}

	@Override
	public LocalDateTime getDataHora() {
		final byte[] data = new byte[6];
		final byte[] hora = new byte[6];
		// Date and time come back as six bytes each and are joined into one twelve-character
		// string before parsing; null on failure.
		if (this.trataRetorno(this.Sweda.ECF_DataHoraImpressora(data, hora))) {
			return DataHoraFactory.string2LocalDateTime(new String(data) + new String(hora), "");
		}
		return null;
	}

	@Override
	public BigDecimal getGrandeTotal() {
		// Eighteen characters with two implied decimals; a failed read returns ZERO, which callers
		// cannot tell apart from a real zero.
		if (this.trataRetorno(this.Sweda.ECF_GrandeTotal(this.buffer))) {
			return Util.string2BigDecimal(this.getBufferString(18), 18, 2);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public boolean imprimeCheque(final BigDecimal valor, final LocalDate dataEmissao, final String banco,
			final String favorecido, final String localidade, final String cidade) {
		// Value and date are formatted to the library's text layout before the cheque command is
		// issued.
		final String valorString = Util.formataNumero(valor, PedidoAutorizacaoEcf.decodeXorString(""), 2);
		final String dataString = Util.formataDataHora(dataEmissao, "");
		return this.trataRetorno(this.Sweda.ECF_ImprimeChequeMFD(banco, valorString, favorecido, localidade, dataString,
				cidade, "", ""));
	}

	@Override
	public String iniciaLeituraCMC7() {
		if (this.trataRetorno(this.Sweda.ECF_LeituraChequeMFD(this.buffer))) {
			// Returns the 36-character CMC7 line read from the cheque, or null when the read
			// fails.
			return this.getBufferString(36);
		}
		return null;

	}

	@Override
	public void expulsaCheque() {
		// Não necessário
	}

	// Reads the six-digit COO. With tipoDoc 1 it returns the next number, e.g. "000120" gives 121;
	// other types return the current one. 0 on failure.
	@Override
	public int getCOO(final int tipoDoc) {
		if (this.trataRetorno(this.Sweda.ECF_NumeroCupom(this.buffer))) {
			int contador = Util.string2int(this.getBufferString(6));
			if (tipoDoc == 1) {
				contador++;
			}
			return contador;
		}
		return 0;
	}

	@Override
	public BigDecimal getValorCupom() {
		// Current subtotal as fourteen characters with two implied decimals; null on failure.
		if (this.trataRetorno(this.Sweda.ECF_SubTotal(this.buffer))) {
			return Util.string2BigDecimal(this.getBufferString(14), 14, 2);
		}
		return null;
	}

	@Override
	public boolean abreCupomVinculado(final DetalhePagamento detPagamento) {
		final String valor = super.decimalFormat[2].format(detPagamento.getValorLancado());
		// Looks up the payment form name the same way efetuaPagamento does, so the linked receipt
		// is tied to that form and amount.
		final String formaPagamento = this.getMapaFinalizadores()
				.get(detPagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		if (this.trataRetorno(this.Sweda.ECF_AbreComprovanteNaoFiscalVinculadoMFD(formaPagamento, valor, "", "", "", ""))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean usaCupomVinculado(final String linha) {
		// Prints one line into the open linked receipt.
		return this.trataRetorno(this.Sweda.ECF_UsaComprovanteNaoFiscalVinculado(linha));
	}

	@Override
	public boolean fechaCupomVinculado() {
		if (this.trataRetorno(this.Sweda.ECF_FechaComprovanteNaoFiscalVinculado())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean abreRelatorioGerencial(final String indice) {
		// Opens the managerial report with the given index; lines then go through
		// usaRelatorioGerencial until fechaRelatorioGerencial.
		if (this.trataRetorno(this.Sweda.ECF_AbreRelatorioGerencialMFD(indice))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean usaRelatorioGerencial(final String texto) {
		return this.trataRetorno(this.Sweda.ECF_UsaRelatorioGerencialMFD(texto));
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		if (this.trataRetorno(this.Sweda.ECF_FechaRelatorioGerencial())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean cortaPapel() {
		// Arms the cut for the next document; the library result is not checked and true is always
		// returned.
		this.Sweda.ECF_AtivaDesativaCorteProximoMFD(1);
		return true;
	}

	@Override
	public boolean getCupomVinculadoPendente() {
		return false;
	}

	@Override
	public boolean ativaLog(final boolean ativa) {
		return true;
	}

	@Override
	public boolean fechaCupomNaoFiscal(final OperacaoContexto operacaoContexto) {
		// Same closing path as fechaCupomFiscal but with the non-fiscal receipt message.
		return this.trataRetorno(
				this.Sweda.ECF_TerminaFechamentoCupom(this.getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem())));
	}

	@Override
	public boolean permiteVariosItensNaoFiscais() {
		return false;
	}

	// Mirrors subtotalizaCupomNaoFiscal's fiscal counterpart: default type, surcharge-only type,
	// discount-only type, using the non-fiscal closing command.
	@Override
	public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto operacaoContexto) {
		String tipoAcrescimo = CancelaOperacaoAcao.decodeString("");
		final BigDecimal valorAcrescimo = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		final BigDecimal valorDesconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
		if (valorAcrescimo.compareTo(BigDecimal.ZERO) > 0 && valorDesconto.compareTo(BigDecimal.ZERO) == 0) {
			tipoAcrescimo = PedidoAutorizacaoEcf.decodeXorString("");
		}
		if (valorAcrescimo.compareTo(BigDecimal.ZERO) == 0 && valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
			tipoAcrescimo = CancelaOperacaoAcao.decodeString("");
		}
		final String acrescimoFormatado = super.decimalFormat[2].format(valorAcrescimo);
		final String descontoFormatado = super.decimalFormat[2].format(valorDesconto);
		return this
				.trataRetorno(this.Sweda.ECF_IniciaFechamentoRecebimentoNaoFiscalMFD(tipoAcrescimo,
						PedidoAutorizacaoEcf.decodeXorString(""), acrescimoFormatado, descontoFormatado));
	}

	@Override
	public boolean cancelaItem(final DetalheItem detalheItem) {
		// The printer identifies the item by its ECF sequence number; on success local totalizers
		// are refreshed.
		if (this.trataRetorno(
				this.Sweda.ECF_CancelaItemGenerico(Integer.toString(detalheItem.getItem().getItemEcf().intValue())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	// Checks document states in a fixed order (fiscal, non-fiscal, linked, managerial) and returns
	// 1 to 4 for the first whose status character passes its test. A failed status query ends the
	// chain and yields 0, as does no match.
	@Override
	public int getTipoDocumentoAberto() {
		if (this.trataRetorno(this.Sweda.ECF_StatusCupomFiscal(this.buffer))) {
			if (this.getBufferString(1).startsWith("")) {
				return 1;
			}
			if (this.trataRetorno(this.Sweda.ECF_StatusComprovanteNaoFiscalNaoVinculado(this.buffer))) {
				if (this.getBufferString(1).startsWith("")) {
					return 2;
				}
				if (this.trataRetorno(this.Sweda.ECF_StatusComprovanteNaoFiscalVinculado(this.buffer))) {
					if (this.getBufferString(1).startsWith("")) {
						return 3;
					}
					if (this.trataRetorno(this.Sweda.ECF_StatusRelatorioGerencial(this.buffer))) {
						if (this.getBufferString(1).startsWith("")) {
							return 4;
						}
					}
				}
			}
		}
		return 0;
	}

	@Override
	public boolean cancelaCupomNaoFiscalAberto() {
		// no manual não tem este comando
		return this.trataRetorno(this.Sweda.ECF_CancelaRecebimentoNaoFiscalMFD("", "", ""));
	}

	// Stores the next COO (getCOO(1)) before opening the day, then opens it with a zero cash
	// amount formatted with two decimals.
	@Override
	public boolean abreDia() {
		final String valorEmEspecie = Util.formataNumero(BigDecimal.ZERO, CancelaOperacaoAcao.decodeString(""), 2);
		this.setValor("", this.getCOO(1));
		return this.trataRetorno(this.Sweda.ECF_AberturaDoDia(valorEmEspecie, ""));
	}

	@Override
	public boolean autenticar(final String indice) {
		return this.trataRetorno(this.Sweda.ECF_Autenticacao());
	}

	// Reverses the linked receipt and closes it; the close runs only when the reversal succeeds,
	// and its result is what is returned.
	@Override
	public boolean cancelaCupomVinculadoFechado(final CupomVinculado cupomVinculado) {
		boolean retorno = false;
		if (this.trataRetorno(this.Sweda.ECF_EstornoNaoFiscalVinculadoMFD("", "", ""))) {
			retorno = this.trataRetorno(this.Sweda.ECF_FechaComprovanteNaoFiscalVinculado());
		}
		return retorno;
	}

	@Override
	public boolean beep(final boolean ligando) {
		// não faz
		return true;
	}

	@Override
	public boolean abreGaveta() {
		return this.trataRetorno(this.Sweda.ECF_AcionaGaveta());
	}

	// A state of 0 means the drawer is open. The call's result is not checked, so on a failed
	// query the array keeps its initial 0 and the method reports the drawer as open.
	@Override
	public boolean getGavetaAberta() {
		final int[] estadoGaveta = { 0 };
		this.trataRetorno(this.Sweda.ECF_VerificaEstadoGaveta(estadoGaveta));
		if (estadoGaveta[0] == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean imprimeMemoriaFiscalPorData(final LocalDate dataInicial, final LocalDate dataFinal,
			final boolean resumida) {
		// Resumed or full mode is chosen by a fixed type string; dates are formatted before the
		// printed fiscal memory reading.
		final String dataInicialFormatada = Util.formataDataHora(dataInicial, "");
		final String dataFinalFormatada = Util.formataDataHora(dataFinal, "");
		final String tipoDownload = resumida ? PedidoAutorizacaoEcf.decodeXorString("") : "";
		return this.trataRetorno(
				this.Sweda.ECF_LeituraMemoriaFiscalDataMFD(dataInicialFormatada, dataFinalFormatada, tipoDownload));
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(final int reducaoInicial, final int reducaoFinal,
			final boolean resumida) {
		final String reducaoInicialFormatada = String.valueOf(reducaoInicial);
		final String reducaoFinalFormatada = String.valueOf(reducaoFinal);
		final String tipoDownload = resumida ? CancelaOperacaoAcao.decodeString("") : "";
		return this.trataRetorno(this.Sweda.ECF_LeituraMemoriaFiscalReducaoMFD(reducaoInicialFormatada,
				reducaoFinalFormatada, tipoDownload));
	}

	// Two steps: download the MFD into a fixed file, then format it into nomeArquivo over the same
	// date range; formatting runs only if the download succeeded. The owner number from
	// getNumeroProprietario is passed to both.
	@Override
	public boolean leMFDPorData(final LocalDate dataInicial, final LocalDate dataFinal, final String nomeArquivo){
		// cria arquivo MFD
		// DownloadMFD
		// formata
		// FormatoDadosMFD

		final String valorParametroAux = Integer.toString(getNumeroProprietario());
		final String dataInicialString = Util.formataDataHora(dataInicial, "");
		final String dataFinalString = Util.formataDataHora(dataFinal, "");

		if (this.trataRetorno(this.Sweda.ECF_DownloadMFD(PedidoAutorizacaoEcf.decodeXorString(""),
				ImpressoraFiscalSweda.MASCARA_DATA, dataInicialString, dataFinalString, valorParametroAux))) {
			return this.trataRetorno(this.Sweda.ECF_FormatoDadosMFD(
					CancelaOperacaoAcao.decodeString(""), nomeArquivo, ImpressoraFiscalSweda.MASCARA_DATA,
					ImpressoraFiscalSweda.MASCARA_DATA, dataInicialString, dataFinalString, valorParametroAux));
		}
		return false;
	}

	// Same download-then-format sequence as leMFDPorData, but the range is given by COO numbers;
	// dataGrandeTotal is not sent.
	@Override
	public boolean leMFDPorCOO(final int cooInicial, final int cooFinal, final LocalDate dataGrandeTotal,
			final String nomeArquivo) {
		final String CRO = Integer.toString(getNumeroProprietario());
		final String cooInicialString = String.valueOf(cooInicial);
		final String cooFinalString = String.valueOf(cooFinal);

		if (this.trataRetorno(this.Sweda.ECF_DownloadMFD(PedidoAutorizacaoEcf.decodeXorString(""),
				ImpressoraFiscalSweda.MASCARA_DATA, cooInicialString, cooFinalString, CRO))) {
			return this.trataRetorno(this.Sweda.ECF_FormatoDadosMFD(
					CancelaOperacaoAcao.decodeString(""), nomeArquivo, ImpressoraFiscalSweda.MASCARA_DATA,
					ImpressoraFiscalSweda.MASCARA_DATA, cooInicialString, cooFinalString, CRO));
		}
		return false;
	}

	@Override
	public boolean leMemoriaFiscalPorData(final LocalDate dataInicial, final LocalDate dataFinal,
			final boolean resumida, final String nomeArquivo) {
		final String dataInicialFormatada = Util.formataDataHora(dataInicial, "");
		final String dataFinalFormatada = Util.formataDataHora(dataFinal, "");
		final String tipoDownload = resumida ? PedidoAutorizacaoEcf.decodeXorString("") : "";
		// The serial reading writes a file of fixed name, which is then renamed to nomeArquivo;
		// the rename result is not checked.
		final boolean retorno = this.trataRetorno(this.Sweda.ECF_LeituraMemoriaFiscalSerialDataMFD(dataInicialFormatada,
				dataFinalFormatada, tipoDownload));
		if (retorno) {
			final File ArquivoATR = new File(CancelaOperacaoAcao.decodeString(""));
			Util.renomearArquivo(ArquivoATR, new File(nomeArquivo));
		}
		return retorno;
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(final int reducaoInicial, final int reducaoFinal, final boolean resumida,
			final String nomeArquivo) {
		final String reducaoInicialFormatada = String.valueOf(reducaoInicial);
		final String reducaoFinalFormatada = String.valueOf(reducaoFinal);
		final String tipoDownload = resumida ? PedidoAutorizacaoEcf.decodeXorString("") : "";
		// Same as leMemoriaFiscalPorData but the range is given by reduction counters.
		final boolean retorno = this.trataRetorno(this.Sweda.ECF_LeituraMemoriaFiscalSerialReducaoMFD(
				reducaoInicialFormatada, reducaoFinalFormatada, tipoDownload));
		if (retorno) {
			final File ArquivoATR = new File(CancelaOperacaoAcao.decodeString(""));
			Util.renomearArquivo(ArquivoATR, new File(nomeArquivo));
		}
		return retorno;
	}

	// Builds the last Z reduction from the printer's 1278-character record split on a fixed
	// separator; null if the record cannot be read. Counters, dates and amounts come from fixed
	// field positions, the initial COO comes from the local database, and identity fields come
	// from PdvControl.
	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		ReducaoZPdv reducaoZ = null;
		// Read before the Z record because every later query overwrites the shared buffer.
		final LocalDateTime dataRZ = getDataHoraUltimaReducaoZ();
		if (this.trataRetorno(this.Sweda.ECF_DadosUltimaReducaoMFD(this.buffer))) {
			this.getPdvControl().getLog().escreve("", PedidoAutorizacaoEcf.decodeXorString("")
					+ this.getBufferString(1278));
			// A record with fewer than 37 fields makes the fixed indexes below throw
			// ArrayIndexOutOfBoundsException.
			final String[] reducaZ = this.getBufferString(1278).split(CancelaOperacaoAcao.decodeString(""));
			final int CRO = Util.string2int(reducaZ[1]);
			final int CRZ = Util.string2int(reducaZ[2]);
			// The initial COO is taken from the local database for this serial number, not from
			// the printer.
			final int COOInicial = this.getCooInicialBaseDados(this.getPdvControl().getEcfNumeroSerie());
			final int COOFinal = Util.string2int(reducaZ[3]);
			final BigDecimal grandeTotal1 = Util.string2BigDecimal(reducaZ[15], 18, 2);
			// Field 16 holds one fourteen-character total per tax rate position, read in step with
			// the rate list in field 35.
			final String numFormasPgto = reducaZ[16];
			final BigDecimal totalICMSIsento = Util.string2BigDecimal(reducaZ[17], 14, 2);
			final BigDecimal totalICMSNaoTributado = Util.string2BigDecimal(reducaZ[18], 14, 2);
			final BigDecimal totalICMSSubstituicao = Util.string2BigDecimal(reducaZ[19], 14, 2);
			final BigDecimal totalISSQNIsento = Util.string2BigDecimal(reducaZ[20], 14, 2);
			final BigDecimal totalISSQNNaoTributado = Util.string2BigDecimal(reducaZ[21], 14, 2);
			final BigDecimal totalISSQNSubstituicao = Util.string2BigDecimal(reducaZ[22], 14, 2);
			final BigDecimal totalICMSDesconto = Util.string2BigDecimal(reducaZ[23], 14, 2);
			final BigDecimal totalISSQNDesconto = Util.string2BigDecimal(reducaZ[24], 14, 2);
			final BigDecimal totalICMSAcresimo = Util.string2BigDecimal(reducaZ[25], 14, 2);
			final BigDecimal totalISSQNAcrescimo = Util.string2BigDecimal(reducaZ[26], 14, 2);
			final BigDecimal totalICMSCancelamentos = Util.string2BigDecimal(reducaZ[27], 14, 2);
			final BigDecimal totalISSQNCancelamentos = Util.string2BigDecimal(reducaZ[28], 14, 2);
			// Fields 29 to 31 are joined into one string that the loop below reads as 30 values of
			// fourteen characters, 420 characters in all.
			final String totaisTipoNaoFiscais = reducaZ[29] + reducaZ[30] + reducaZ[31];
			final String aliquotasICMS = reducaZ[35];
			final LocalDate dataMovimento = DataHoraFactory.string2LocalDate(reducaZ[36], ImpressoraFiscalSweda.MASCARA_DATA);
			// Gross sale starts as the sum of the ICMS and ISSQN exempt, non-taxed, substitution,
			// cancelled and discount totals; surcharges are not included. Example: exempt 10.00
			// plus cancelled 2.00 gives 12.00 before the rate totals are added.
			BigDecimal vrBrutoSimulado = totalICMSIsento.add(totalICMSSubstituicao).add(totalICMSNaoTributado)
					.add(totalICMSCancelamentos).add(totalICMSDesconto).add(totalISSQNIsento).add(totalISSQNNaoTributado)
					.add(totalISSQNSubstituicao).add(totalISSQNCancelamentos).add(totalISSQNDesconto);
			BigDecimal totalNFisc = BigDecimal.ZERO;
			int index = 0;
			// Sums the 30 non-fiscal slots; a shorter joined string throws
			// StringIndexOutOfBoundsException.
			for (int i = 0; i < 30; i++) {
				final String valor = totaisTipoNaoFiscais.substring(index, index + 14);
				index += 14;
				totalNFisc = totalNFisc.add(Util.string2BigDecimal(valor, 14, 2));
			}
			index = 0;
			int idxAliquota = 0;
			reducaoZ = new ReducaoZPdv();
			// Walks 16 rate positions, four characters of rate and fourteen of total each. Only
			// positions with a positive rate count, e.g. "1800" read as 18.00; each such total is
			// added to the gross sale, and a positive total also becomes an accumulator.
			for (int i = 0; i < 16; i++) {
				final BigDecimal aliquota = Util
						.string2BigDecimal(aliquotasICMS.substring(idxAliquota, idxAliquota + 4).substring(0, 4), 2, 2);
				if (aliquota.compareTo(BigDecimal.ZERO) > 0) {
					final String codigoAliquota = Integer.toString(i + 1);
					// The mapaAliquotas entry for this position decides the accumulator type, 0
					// for ISS and 1 otherwise; a position inicializa did not load gives null and a
					// NullPointerException.
					final boolean isIss = this.mapaAliquotas.get(codigoAliquota).startsWith("");
					final String valor = numFormasPgto.substring(index, index + 14);
					final BigDecimal valorTotal = Util.string2BigDecimal(valor, 2, 2);
					vrBrutoSimulado = vrBrutoSimulado.add(valorTotal);
					if (valorTotal.compareTo(BigDecimal.ZERO) > 0) {
						reducaoZ.addListAcumuladores(isIss ? 0 : 1, aliquota, valorTotal, codigoAliquota);
					}
				}
				idxAliquota += 4;
				index += 14;
			}
			// Initial grand total is the final one minus the rebuilt gross sale, e.g. 5000.00
			// minus 112.00 gives 4888.00.
			final BigDecimal gtInicial = grandeTotal1.subtract(vrBrutoSimulado);
			// Equipment identity and software-base data come from PdvControl's stored values, not
			// from this reading.
			reducaoZ.setContadorProprietarios(this.getPdvControl().getEcfProprietario());
			reducaoZ.setCooInicial(COOInicial);
			reducaoZ.setCooFinal(COOFinal);
			reducaoZ.setCro(CRO);
			reducaoZ.setCrz(CRZ);
			reducaoZ.setDataHora(dataRZ);
			reducaoZ.setDataMovimento(dataMovimento);
			reducaoZ.setGrandeTotalInicial(gtInicial);
			reducaoZ.setGrandeTotalFinal(grandeTotal1);
			reducaoZ.setVendaBruta(vrBrutoSimulado);
			reducaoZ.setValorOperacoesNaoFiscais(totalNFisc);
			reducaoZ.setModelo(this.getPdvControl().getEcfModelo());
			reducaoZ.setMarca(this.getPdvControl().getEcfMarca());
			reducaoZ.setNumeroEquipamento(this.getPdvControl().getEcfNumeroEquipamento());
			reducaoZ.setNumeroSerie(this.getPdvControl().getEcfNumeroSerie());
			reducaoZ.setVersaoSB(this.getPdvControl().getEcfVersaoSB());
			reducaoZ.setDataHoraInstalacaoSB(this.getPdvControl().getEcfDataHoraInstalacaoSB());
			reducaoZ.setLetraMFAdicional(this.getPdvControl().getEcfLetraMFAdicional());
			// Index fields are filled with fixed values rather than anything read from the record.
			reducaoZ.setIndiceICMSIsentos("");
			reducaoZ.setIndiceICMSNaoTributados("");
			reducaoZ.setIndiceICMSSubstituicaoTributaria("");
			reducaoZ.setIndiceISSIsentos("");
			reducaoZ.setIndiceISSNaoTributados("");
			reducaoZ.setIndiceISSSubstituicaoTributaria("");
			reducaoZ.setValorICMSAcrescimo(totalICMSAcresimo);
			reducaoZ.setValorICMSCancelado(totalICMSCancelamentos);
			reducaoZ.setValorICMSDesconto(totalICMSDesconto);
			reducaoZ.setValorICMSIsento(totalICMSIsento);
			reducaoZ.setValorICMSNaoTributado(totalICMSNaoTributado);
			reducaoZ.setValorICMSSubTributaria(totalICMSSubstituicao);
			reducaoZ.setValorISSQNAcrescimo(totalISSQNAcrescimo);
			reducaoZ.setValorISSQNCancelado(totalISSQNCancelamentos);
			reducaoZ.setValorISSQNDesconto(totalISSQNDesconto);
			reducaoZ.setValorISSQNIsento(totalISSQNIsento);
			reducaoZ.setValorISSQNNaoTributado(totalISSQNNaoTributado);
			reducaoZ.setValorISSQNSubTributaria(totalISSQNSubstituicao);

		}
		return reducaoZ;
	}

	@Override
	public String getModelo() {

		// Maps the library's model codes 1 to 6 and 50 to 57 to fixed names; any other code
		// returns MASCARA_DATA.
		final int numeroModelo = this.Sweda.ECF_VerificaModeloEcf();
		switch (numeroModelo) {
		case 1:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 2:
			return CancelaOperacaoAcao.decodeString("");
		case 3:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 4:
			return CancelaOperacaoAcao.decodeString("");
		case 5:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 6:
			return CancelaOperacaoAcao.decodeString("");
		case 50:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 51:
			return CancelaOperacaoAcao.decodeString("");
		case 52:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 53:
			return CancelaOperacaoAcao.decodeString("");
		case 54:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 55:
			return CancelaOperacaoAcao.decodeString("");
		case 56:
			return PedidoAutorizacaoEcf.decodeXorString("");
		case 57:
			return CancelaOperacaoAcao.decodeString("");
		default:
			return ImpressoraFiscalSweda.MASCARA_DATA;
		}
	}

	@Override
	public boolean descontoItem(final Item item) {
		// Applies the item's discount plus promotion, with two decimals, to the item by its ECF
		// number, using fixed type constants; on success totalizers are refreshed.
		if (this.trataRetorno(this.Sweda.ECF_AcrescimoDescontoItemMFD(
				Integer.toString(item.getItemEcf().intValue()), PedidoAutorizacaoEcf.decodeXorString(""),
				CancelaOperacaoAcao.decodeString(""), super.decimalFormat[2].format(item.getDescontoItemMaisPromocao())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelaDescontoItem(final DetalheItem detalheItem) {
		// Cancels the adjustment on the item by its ECF number using the discount type constant;
		// acrescimo items use a different constant in cancelaAcrescimoItem.
		if (this.trataRetorno(this.Sweda.ECF_CancelaAcrescimoDescontoItemMFD(PedidoAutorizacaoEcf.decodeXorString(""),
				Integer.toString(detalheItem.getItem().getItemEcf().intValue())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		} else {
			return false;
		}
	}

	// Withdrawals send only the value; supplies also send MASCARA_DATA as the finalizer code.
	@Override
	public boolean imprimeSangriaSuprimento(final String nomeResponsavel, final boolean sangria,
			final String historico, final String cpf, final DetalhePagamento detPagamento) {
		final String valorRecebido = super.decimalFormat[2].format(detPagamento.getValorLancado()); // VALOR DO
																									// DOCUMENTO
		final String codigoFinaliZador = ImpressoraFiscalSweda.MASCARA_DATA;
		if (sangria) {
			return this.trataRetorno(this.Sweda.ECF_Sangria(valorRecebido));
		}
		return this.trataRetorno(this.Sweda.ECF_Suprimento(valorRecebido, codigoFinaliZador));

	}

	@Override
	public int getTipoDocumentoFechado() {
		// Compares the three-character last document type with four fixed values in order and
		// returns 1 to 4; 0 if none match or the read fails.
		if (this.trataRetorno(this.Sweda.ECF_TipoUltimoDocumento(this.buffer))) {
			final String tipoDoc = this.getBufferString(3);
			if (tipoDoc.equals(CancelaOperacaoAcao.decodeString(""))) {
				return 1;
			}
			if (tipoDoc.equals(PedidoAutorizacaoEcf.decodeXorString(""))) {
				return 2;
			}
			if (tipoDoc.equals("")) {
				return 3;
			}
			if (tipoDoc.equals(CancelaOperacaoAcao.decodeString(""))) {
				return 4;
			}
		}
		return 0;

	}

	@Override
	public Boolean permiteDescontoVariosItens() {
		return true;
	}

	@Override
	public boolean cancelaCupomNaoFiscalFechado() {
		return this.trataRetorno(this.Sweda.ECF_CancelaRecebimentoNaoFiscalMFD("", "", ""));
	}

	// Reads the fiscal flags and tests the bit with value 4, e.g. flags 6 gives true; false when
	// the query fails.
	@Override
	public boolean isHorarioVerao() {
		final int[] retorno = { 0 };
		if (this.trataRetorno(this.Sweda.ECF_FlagsFiscais(retorno))) {

			if ((retorno[0] & 4) == 4) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean setHorarioVerao(final boolean horarioVerao) {
		return this.trataRetorno(this.Sweda.ECF_ProgramaHorarioVerao());
	}

	@Override
	public String getCNPJPropriatario() {
		if (this.trataRetorno(this.Sweda.ECF_CNPJMFD(this.buffer))) {
			return this.getBufferString(20);
		} else {
			return null;
		}
	}

	@Override
	public String getNomeProprietario() {
		if (this.trataRetorno(this.Sweda.ECF_ClicheProprietario(this.buffer))) {
			// The owner block is read as 420 characters, untrimmed.
			return this.getBufferString(420);
		} else {
			return null;
		}
	}

	@Override
	public Integer getNumeroLoja() {
		if (this.trataRetorno(this.Sweda.ECF_NumeroLoja(this.buffer))) {
			return Util.string2int(this.getBufferString(4));
		}
		// Defaults to 1 when the store number cannot be read.
		return 1;
	}

	@Override
	public boolean capturaDadosAntesReducaoZ() {
		// Método não definido na interface da dll.
		return false;
	}

	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MFD_85_01;
	}

	// Produces the fiscal memory file for a date range. Option 0 clears the data origin and skips
	// the download, options 1 and 2 download the fiscal memory into an application-directory file
	// first, and option 2 also sets the MFD type; any other option skips the download but keeps
	// that path as origin.
	@Override
	public boolean geraAtoCotepe1704PorData(final int opcao, final LocalDate dataInicial, final LocalDate dataFinal,
			final String arquivo) {
		boolean retorno = true;
		String tipoRaMfd = "";
		// FIXME deve ser nos Moldes da ConstantesCotepe1704, mas por enquanto
		// hardcoded
		String origemDados = new StringBuilder().append(Util.getAppDir())
				.append(PedidoAutorizacaoEcf.decodeXorString("")).toString();

		if (opcao == 2) { // MFD
			tipoRaMfd = CancelaOperacaoAcao.decodeString("");
		}

		if (opcao == 0) { // FISCALFILE
			origemDados = "";
		}
		if ((opcao == 1) || (opcao == 2)) { // ATO E MFD
			retorno = this.trataRetorno(this.Sweda.ECF_DownloadMF(origemDados));
		}
		if (retorno) {
			// The target name has a fixed substring replaced before being handed to the library.
			final String nomeArquivo = arquivo.replace(PedidoAutorizacaoEcf.decodeXorString(""),
					CancelaOperacaoAcao.decodeString(""));
			final String dataInicialFormatada = Util.formataDataHora(dataInicial, "");
			final String dataFinalFormatada = Util.formataDataHora(dataFinal, "");
			final int retornoFuncao = this.Sweda.ECF_ReproduzirMemoriaFiscalMFD(tipoRaMfd, dataInicialFormatada,
					dataFinalFormatada, nomeArquivo, origemDados);
			// Return -3 gets its own fixed message and bypasses trataRetorno, which would
			// otherwise clear and replace mensagemErro.
			if (retornoFuncao == -3) {
				this.mensagemErro = "";
				return false;
			}
			return this.trataRetorno(retornoFuncao);
		}
		return false;
	}

	// Option 1 is delegated to geraAtoCotepeCOOPesquisado. Otherwise the COOs are left-padded to
	// seven digits, e.g. 123 becomes "0000123", and the origin is the application-directory file
	// except for option 0; no download is made here.
	@Override
	public boolean geraAtoCotepe1704PorCOO(final int opcao, final int cooInicial, final int cooFinal,
			final String arquivo) {
		if (opcao == 1) {
			return this.geraAtoCotepeCOOPesquisado(opcao, cooInicial, cooFinal, arquivo);
		}
		final String tipo = "";
		final String cooStart = Util.zeroEsquerda(Integer.toString(cooInicial), 7);
		final String cooEnd = Util.zeroEsquerda(Integer.toString(cooFinal), 7);
		// Se MF a origem vai vazia e a dll não faz chamada downloadMF internamente.
		final int retornoFuncao = this.Sweda.ECF_ReproduzirMemoriaFiscalMFD(tipo, cooStart, cooEnd, arquivo,
				opcao == 0 ? ""
						: new StringBuilder().append(Util.getAppDir())
								.append(PedidoAutorizacaoEcf.decodeXorString("")).toString());
		if (retornoFuncao == -3) {
			this.mensagemErro = "";
			return false;
		}
		return this.trataRetorno(retornoFuncao);
	}

	// Always downloads the fiscal memory first and reproduces only if that succeeds; unlike the
	// COO variant the CRZ numbers are sent unpadded.
	@Override
	public boolean geraAtoCotepe1704PorCRZ(final int crzInicial, final int crzFinal, final String arquivo) {
		boolean downAtoOrMF;
		final String origemAtoOrMF = new StringBuilder().append(Util.getAppDir())
				.append(CancelaOperacaoAcao.decodeString("")).toString();
		// O arquivo EPROM será copiado da impressora para o arquivo de nome informado
		// no parâmetro de entrada ECF_ArquivoFormatoMF.
		downAtoOrMF = this.trataRetorno(this.Sweda.ECF_DownloadMF(origemAtoOrMF));
		if (downAtoOrMF) {
			final String tipo = "";
			final String cooStart = Integer.toString(crzInicial);
			final String cooEnd = Integer.toString(crzFinal);
			final int retornoFuncao = this.Sweda.ECF_ReproduzirMemoriaFiscalMFD(tipo, cooStart, cooEnd, arquivo,
					origemAtoOrMF);
			if (retornoFuncao == -3) {
				this.mensagemErro = "";
				return false;
			}
			return this.trataRetorno(retornoFuncao);
		}
		return false;
	}

	@Override
	public String getFabricante() {
		return PedidoAutorizacaoEcf.decodeXorString("");
	}

	// Wraps getDadosReducaoZ, adding the current CRO read after it; null from the Z reading is
	// passed straight through.
	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		final ReducaoZPdv dadosReducao = this.getDadosReducaoZ();
		if (dadosReducao == null) {
			return null;
		}
		DadosUltimaReducaoZ reducaoZ = null;
		// obtem CRO
		final int cro = this.getCRO();
		// cria objeto
		reducaoZ = new DadosUltimaReducaoZ();
		reducaoZ.setCro(dadosReducao.getCro());
		reducaoZ.setCroAtual(cro);
		reducaoZ.setCrz(dadosReducao.getCrz());
		reducaoZ.setVendaBruta(dadosReducao.getVendaBruta());
		return reducaoZ;
	}

	@Override
	public int getCCF() {
		int ccf = 0;
		// Six-digit fiscal receipt counter; 0 when the read fails.
		if (this.trataRetorno(this.Sweda.ECF_ContadorCupomFiscalMFD(this.buffer))) {
			ccf = Util.string2int(this.getBufferString(6));
		} else {
			return 0;
		}
		return ccf;
	}

	@Override
	public int getGNF() {
		int gnf = 0;
		// Six-digit non-fiscal operation counter; 0 on failure.
		if (this.trataRetorno(this.Sweda.ECF_NumeroOperacoesNaoFiscais(this.buffer))) {
			gnf = Util.string2int(this.getBufferString(6));
		} else {
			return 0;
		}
		return gnf;
	}

	@Override
	public int getGRG() {
		int grg = 0;
		// Six-digit managerial report counter; 0 on failure.
		if (this.trataRetorno(this.Sweda.ECF_ContadorRelatoriosGerenciaisMFD(this.buffer))) {
			grg = Util.string2int(this.getBufferString(6));
		} else {
			return 0;
		}
		return grg;
	}

	@Override
	public int getCDC() {
		int cdc = 0;
		// Four-digit credit receipt counter; 0 on failure.
		if (this.trataRetorno(this.Sweda.ECF_ContadorComprovantesCreditoMFD(this.buffer))) {
			cdc = Util.string2int(this.getBufferString(4));
		} else {
			return 0;
		}
		return cdc;
	}

	@Override
	public int getNumeroProprietario() {
		// Defaults to 1 when the owner substitution count cannot be read; the MFD reads pass this
		// value to the library.
		if (this.trataRetorno(this.Sweda.ECF_NumeroSubstituicoesProprietario(this.buffer))) {
			return Util.string2int(this.getBufferString(4));
		}
		return 1;
	}

	@Override
	public int getCRO() {
		// Defaults to 1 when the intervention counter cannot be read.
		if (this.trataRetorno(this.Sweda.ECF_NumeroIntervencoes(this.buffer))) {
			return Util.string2int(this.getBufferString(4));
		}
		return 1;
	}

	@Override
	public LocalDateTime getDataHoraUltimoDocumento() {
		// Twelve characters of date and time for the last document; null on failure.
		if (this.trataRetorno(this.Sweda.ECF_DataHoraUltimoDocumentoMFD(this.buffer))) {
			return DataHoraFactory.string2LocalDateTime(this.getBufferString(12), "");
		}
		return null;
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		final byte[] data = new byte[6];
		final byte[] hora = new byte[6];
		// Uses its own six-byte arrays, so it does not disturb the shared buffer.
		if (this.trataRetorno(this.Sweda.ECF_DataHoraReducao(data, hora))) {
			return DataHoraFactory.string2LocalDateTime(new String(data) + new String(hora), "");
		}
		return null;
	}

	// Combines day and Z-pending status. An open day answers 5 or 6 depending on the pending
	// check; otherwise the movement date decides between 4 and 1. Any failed query gives 0.
	@Override
	public int getStatusImpressoraFiscal() {
		if (this.trataRetorno(this.Sweda.ECF_VerificaDiaAberto(this.buffer))) {
			if (this.getBufferString(1).startsWith("")) {
				if (this.trataRetorno(this.Sweda.ECF_VerificaZPendente(this.buffer))) {
					if (this.getBufferString(1).startsWith("")) {
						return 5;
					}
					return 6;
				}
				return 0;
			} else {
				if (this.trataRetorno(this.Sweda.ECF_DataMovimento(this.buffer))) {
					if (this.getBufferString(6).equals(CancelaOperacaoAcao.decodeString(""))) {
						return 4;
					}
					return 1;
				}
				return 0;
			}
		}
		return 0;
	}

	@Override
	public boolean intervencaoTecnica() {
		// Compares the first character of the operation mode with a fixed value; false when the
		// query fails.
		if (this.trataRetorno(this.Sweda.ECF_VerificaModoOperacao(this.buffer))) {
			return this.getBufferString(1).equals("");
		}
		return false;

	}

	@Override
	public boolean isUmaDataAtoCotepe1704() {
		return false;
	}

	@Override
	public String getLetraMFAdicional() {
		return this.letraMFADicional;
	}

	@Override
	public LocalDateTime getDataHoraInstalacaoSB() {
		return this.dataHoraSB;
	}

	@Override
	public String getVersaoSB() {
		// Six-character firmware version; an empty string, not null, on failure.
		if (this.trataRetorno(this.Sweda.ECF_VersaoFirmwareMFD(this.buffer))) {
			return this.getBufferString(6);
		}
		return "";
	}

	// Decodes the first count bytes of the shared buffer with the platform default charset and
	// does not trim, so padding stays. count must not exceed the buffer's 2048 bytes.
	private String getBufferString(final int count) {
		return new String(this.buffer, 0, count);
	}

	@Override
	public void reset() {
		// The port is cycled only when the power-on check fails; a responding printer is left
		// untouched.
		if (!this.trataRetorno(this.Sweda.ECF_VerificaImpressoraLigada())) {
			this.Sweda.ECF_FechaPortaSerial();
			this.Sweda.ECF_AbrePortaSerial();
		}
	}

	@Override
	public Boolean arredonda() {
		return this.arredonda;
	}

	@Override
	public boolean isSangriaSuprimentoInterno() {
		return true;
	}

	@Override
	public boolean permiteCancelarDescontoItem() {
		return true;
	}

	@Override
	public boolean permiteCancelarAcrescimoItem() {
		return true;
	}

	// Same library call as descontoItem but with surcharge constants and the item's surcharge
	// value; totalizers are refreshed on success.
	@Override
	public boolean acrescimoItem(final DetalheItem detalheItem) {
		final Item item = detalheItem.getItem();
		final String aliquota = PedidoAutorizacaoEcf.decodeXorString("");
		final String decimais = CancelaOperacaoAcao.decodeString("");
		final String valorUnitario = super.decimalFormat[2].format(item.getAcrescimoItem());
		if (this.trataRetorno(this.Sweda.ECF_AcrescimoDescontoItemMFD(Integer.toString(item.getItemEcf().intValue()),
				aliquota, decimais, valorUnitario))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean cancelaAcrescimoItem(final DetalheItem detalheItem) {
		if (this.trataRetorno(this.Sweda.ECF_CancelaAcrescimoDescontoItemMFD(PedidoAutorizacaoEcf.decodeXorString(""),
				Integer.toString(detalheItem.getItem().getItemEcf().intValue())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean defineRelatorioGerencial(final int dado1, final String dado2) {
		// The report index is left-padded to two digits, e.g. 5 becomes "05".
		return this.trataRetorno(this.Sweda.ECF_NomeiaRelatorioGerencialMFD(Util.zeroEsquerda(Integer.toString(dado1), 2), dado2));
	}

	@Override
	public boolean defineAliquota(final BigDecimal aliquota, final boolean aliquotaIss) {
		// Commas are removed from the formatted rate and the result is left-padded to four digits;
		// the ISS flag sends 0 and ICMS sends 1.
		final String valorFormatado = Util.removeChar(Util.formataNumero(aliquota, 0), ',');
		final String aliquotaString = Util.zeroEsquerda(valorFormatado, 4);
		return this.trataRetorno(this.Sweda.ECF_ProgramaAliquota(aliquotaString, aliquotaIss ? 0 : 1));

	}

	@Override
	public boolean defineMeioPagamento(final int dado1, final String dado2, final boolean modoVinculado) {
		// Registers the payment form name with one of two fixed mode strings depending on
		// modoVinculado.
		return this.trataRetorno(this.Sweda.ECF_ProgramaFormaPagamentoMFD(dado2, modoVinculado ? "" : ""));
	}

	@Override
	public boolean defineTotalizadorNaoFiscal(final int dado1, final String dado2) {
		return this.trataRetorno(this.Sweda.ECF_NomeiaTotalizadorNaoSujeitoIcms(dado1, dado2));
	}

	@Override
	public boolean isProgramacaoHabilitada() {
		return true;
	}

	@Override
	public byte programacaoRequerNumeros() {
		return 6;
	}

	@Override
	public boolean refazGrandeTotal() {
		return true;
	}

	@Override
	public int getNumeroColunas() {
		return 48;
	}

	// Reports paper state: 4 when the printer does not answer the power check, otherwise 1 for
	// paper out (bit 64), 2 for paper low (bit 128), 0 for neither. Paper out is tested first, so
	// flags 192 give 1. Here the flags come in the second out-array, not the fourth as in
	// trataRetorno.
	@Override
	public int getStatusPapel() {
		if (this.Sweda.ECF_VerificaImpressoraLigada() == 1) {
			final int[] retorno = { 0 };
			final int[] flagFiscal = { 0 };
			final int[] numeroCMC7 = { 0 };
			final int[] numeroCCF = { 0 };
			this.Sweda.ECF_RetornoImpressoraMFD(retorno, flagFiscal, numeroCMC7, numeroCCF);
			final boolean papelTerminou = (flagFiscal[0] & 64) == 64;
			if (papelTerminou) {
				return 1;
			}
			final boolean papelACabar = (flagFiscal[0] & 128) == 128;
			if (papelACabar) {
				return 2;
			}
			return 0;
		} else {
			// impressora não responde
			return 4;
		}
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem() {
		return true;
	}

	// Downloads the fiscal memory once, then generates CAT 52 records day by day from dataInicial
	// to dataFinal inclusive; a failure stops the loop. Returns -3 and -8 are not checked, so
	// those days neither fail nor stop it. On success, files whose names start with a fixed prefix
	// are moved to pasta.
	@Override
	public boolean geraNotaFiscalPaulista(final LocalDate dataInicial, final LocalDate dataFinal, final String pasta) {
		final String arquivoMFDownload = new StringBuilder().append(Util.getAppDir())
				.append(CancelaOperacaoAcao.decodeString("")).toString();
		boolean retorno = this.trataRetorno(this.Sweda.ECF_DownloadMF(arquivoMFDownload));
		if (retorno) {
			// Gera os registros CAT 52 - Nota Fiscal Paulista, dia a dia, da data inicial
			// até a final
			LocalDate dataIncremento = dataInicial;
			// Example: dates 1 to 3 of a month run three iterations, the last with dataIncremento
			// equal to dataFinal.
			while ((dataIncremento.compareTo(dataFinal) <= 0) && retorno) {
				final String dataString = Util.formataDataHora(dataIncremento, "");
				final int retornoFuncao = this.Sweda.ECF_GeraRegistrosCAT52MFD(arquivoMFDownload, dataString); // espera
																												// retornar
																												// 1
				if ((retornoFuncao != -3) && (retornoFuncao != -8)) {
					retorno = this.trataRetorno(retornoFuncao);
				}
				dataIncremento = dataIncremento.plusDays(1);
			}
			if (retorno) {
				final FileFilter arquivosCAT52 = new FileFilter() {
					@Override
					public boolean accept(final File f) {
						return f.getName().startsWith(BalancaFactory.decodeString(""));
					}
				};
				this.moverArquivosNotaFiscalPaulista(PedidoAutorizacaoEcf.decodeXorString(""), pasta, arquivosCAT52);
			}
		}
		return retorno;
	}

	// Configures the barcode before printing; a failed configuration is only logged and the ITF
	// print is still attempted, its result being the one returned.
	@Override
	public boolean imprimirCodigoBarras(final String string) {
		// verifica se será necessário configurar o codigo de barras
		final int retorno = this.Sweda.ECF_ConfiguraCodigoBarrasMFD(100, 2, 0, 0, 0);
		if (retorno != 1) {
			this.getPdvControl().getLog().escreve("",
					CancelaOperacaoAcao.decodeString(""));

		}
		return this.trataRetorno(this.Sweda.ECF_CodigoBarrasITFMFD(string));
	}

	// Reads the report list again and returns the four-digit counter prefixed to the entry at
	// position indice minus one, e.g. "2" reads the second entry. An index outside the list throws
	// ArrayIndexOutOfBoundsException; a failed read returns 0.
	@Override
	public int getCER(final String indice) {
		int valor = 0;
		if (this.trataRetorno(this.Sweda.ECF_VerificaRelatorioGerencialMFD(this.buffer))) {
			final String[] totRelatorio = this.getBufferString(700).split(PedidoAutorizacaoEcf.decodeXorString(""));

			final int index = Util.string2int(indice) - 1; // Pois o mapRelatorioGerencial foi retirado o primeiro
															// indice.
			final String indiceTotTmp = totRelatorio[index].substring(0, 4);

			valor = Util.string2int(indiceTotTmp);
		}
		return valor;
	}

	@Override
	public String getCodigoNacionalEcf() {
		final byte[] letra = new byte[128];
		// Returns the first six characters of the model code from the shared buffer; null on
		// failure.
		if (this.trataRetorno(this.Sweda.ECF_CodigoModeloFiscal(this.buffer, letra))) {
			return this.getBufferString(6);
		} else {
			return null;
		}
	}

	// Tests the fiscal flag bit with value 16, e.g. flags 20 gives true; false when the query
	// fails.
	@Override
	public boolean isDescontoISSHabilitado() {
		final int[] retorno = { 0 };
		if (this.trataRetorno(this.Sweda.ECF_FlagsFiscais(retorno))) {

			if ((retorno[0] & 16) == 16) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String getVersaoDLL() {
		// Nine-character library version; null on failure.
		if (this.trataRetorno(this.Sweda.ECF_VersaoDll(this.buffer))) {
			return this.getBufferString(9);
		} else {
			return null;
		}
	}

	// Reads the running sale totals into bufferTotalCupom and splits them on a fixed separator.
	// Entries 11 to 26 are rate slots, each a type character, a four-character code and a
	// thirteen-character value; entries 27 to 32 are fixed totalizers whose value sits at the same
	// position. Only positive values are kept, and a failed read logs and returns null.
	@Override
	public Map<String, BigDecimal> getTotalizadoresCupomFiscal(
			final Map<String, TotalizadorOperacao> mapaTotalizadores) {
		if (this.trataRetorno(this.Sweda.ECF_TotaisVenda(this.bufferTotalCupom))) {
			final Map<String, BigDecimal> mapUnit = new HashMap<>();
			final String[] mapDocumento = new String(this.bufferTotalCupom, 0, this.bufferTotalCupom.length)
					.split(CancelaOperacaoAcao.decodeString(""));
			for (int i = 11; i <= 26; i++) {
				final String linha = mapDocumento[i];
				final String tipo = linha.substring(0, 1);
				final String codigo = linha.substring(1, 5);
				final String valorFormatado = linha.substring(5, 18);
				String totalizador = null;
				// The type character picks one of two fixed key prefixes, which is joined to the
				// four-character code to form the map key.
				if (tipo.equals("")) {
					totalizador = "" + codigo;
				} else {
					totalizador = "" + codigo;
				}
				this.adicionaTotalizador(totalizador, valorFormatado, mapUnit);
			}
			this.adicionaTotalizador(PedidoAutorizacaoEcf.decodeXorString(""), mapDocumento[27].substring(5, 18),
					mapUnit);
			this.adicionaTotalizador(CancelaOperacaoAcao.decodeString(""), mapDocumento[28].substring(5, 18), mapUnit);
			this.adicionaTotalizador(PedidoAutorizacaoEcf.decodeXorString(""), mapDocumento[29].substring(5, 18), mapUnit);
			this.adicionaTotalizador(CancelaOperacaoAcao.decodeString(""), mapDocumento[30].substring(5, 18), mapUnit);
			this.adicionaTotalizador(PedidoAutorizacaoEcf.decodeXorString(""), mapDocumento[31].substring(5, 18), mapUnit);
			this.adicionaTotalizador(CancelaOperacaoAcao.decodeString(""), mapDocumento[32].substring(5, 18), mapUnit);
			return mapUnit;
		} else {
			this.getPdvControl().getLog().escreve("", PedidoAutorizacaoEcf.decodeXorString("")
					+ this.mensagemErro);
			return null;
		}
	}

	// Parses the thirteen characters with two implied decimals and stores them only when positive,
	// so zero totalizers never appear in the result.
	private void adicionaTotalizador(final String totalizador, final String valorFormatado, final Map<String, BigDecimal> mapTotalizador) {
		final BigDecimal valor = Util.string2BigDecimal(valorFormatado, 11, 2);
		if (valor.compareTo(BigDecimal.ZERO) > 0) {
			mapTotalizador.put(totalizador, valor);
		}
	}

	@Override
	public BigDecimal getPercentualMemoriaLivre() {
		if (this.trataRetorno(this.Sweda.ECF_PercentualLivreMFD(this.buffer))) {
			// Strips comma, dot, percent sign and spaces, then reads two implied decimals, e.g.
			// "85,50%" becomes "8550" and then 85.50. Returns ZERO on failure.
			final String percente = Util.removeChars(this.getBufferString(6), ',', '.', '%', ' ');
			return Util.string2BigDecimal(percente, 4, 2);
		}
		return BigDecimal.ZERO;

	}

	@Override
	public int getReducoesZRestantes() {
		// Four-digit count of remaining reductions; 0 on failure.
		if (this.trataRetorno(this.Sweda.ECF_ReducoesRestantesMFD(this.buffer))) {
			return Util.string2int(this.getBufferString(4));
		}
		return 0;
	}

	@Override
	public boolean downloadMF(final LocalDate dataInicial, final LocalDate dataFinal, final String arquivo) {
		// After the download, a file of fixed name is renamed to arquivo; the rename result is not
		// checked.
		if (this.trataRetorno(this.Sweda.ECF_DownloadMF(arquivo))) {
			final File ArquivoATR = new File(CancelaOperacaoAcao.decodeString(""));
			Util.renomearArquivo(ArquivoATR, new File(arquivo));
			return true;
		}
		return false;
	}

	@Override
	public boolean downloadMFD(final LocalDate dataInicial, final LocalDate dataFinal, final String arquivo) {
		// Parameters: FileNameMFD AS String, TipoDownload as String(CRZ, COO, CCF, DATA,
		// ou vazio = todos)
		// (Apenas uma das 4 possibilidades de informação precisa ser preenchida,
		// conforme o tipo de download.)
		// Start as String; End as String; SerieMf as String
		String startDate = ImpressoraFiscalSweda.MASCARA_DATA;
		String endDate = ImpressoraFiscalSweda.MASCARA_DATA;
		String SerieMf = ImpressoraFiscalSweda.MASCARA_DATA;

		// Both dates must be given to restrict the range; otherwise the download uses the defaults
		// in MASCARA_DATA.
		if ((dataInicial != null) && (dataFinal != null)) {
			startDate = Util.formataDataHora(dataInicial, "");
			endDate = Util.formataDataHora(dataFinal, "");
			SerieMf = "";
		}
		// On success the fixed-name output file is renamed to arquivo; the rename result is not
		// checked.
		if (this.trataRetorno(this.Sweda.ECF_DownloadMFD(arquivo, SerieMf, startDate, endDate, ""))) {
			final File ArquivoATR = new File(PedidoAutorizacaoEcf.decodeXorString(""));
			Util.renomearArquivo(ArquivoATR, new File(arquivo));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getCRZ() {
		if (this.trataRetorno(this.Sweda.ECF_NumeroReducoes(this.buffer))) {
			// Adds one to the four-digit reduction counter, so "0041" gives 42, the number the
			// next reduction will take; 0 on failure.
			return Util.string2int(this.getBufferString(4)) + 1;
		}
		return 0;
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return true;
	}

	@Override
	public boolean capturaTotalizadores() {
		return true;
	}
	

}
