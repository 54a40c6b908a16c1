/*
 * Drives a fiscal printer through the native ECF bindings and adapts it to the generic
 * ImpressoraFiscal contract used by the sales flow. Most operations make one or a few native calls
 * and pass the integer result to trataRetorno, which turns it into a boolean, fills mensagemErro
 * and logs failures. Reads share one char buffer: each reader clears it with limparBuffer, calls
 * the native function and copies a fixed-width prefix out with getBufferString before the next
 * call overwrites it. inicializa must run first, since it allocates that buffer, writes the driver
 * settings and optionally loads tax rates, report indexes, non-fiscal totalizers and payment
 * methods into the base-class maps. Document state is kept in the "DocumentoAberto" and
 * "UltimoDocumento" values, which the open, close and cancel methods update and avancaPapel and
 * getTipoDocumentoFechado read back.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.JNA.Tellevia.TelleviaUtil;
import Sistema.JNA.Tellevia.ECF;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImpressoraFiscalTelleviaFramework extends ImpressoraFiscal {

	/**
	 * Compared with a configuration integer in abreCupomFiscal; the sale totalizer snapshot is
	 * taken only when that setting equals this value.
	 */
	private static final int TIPO_CORTE_PARCIAL = 1;
	/**
	 * Line break sent six times by avancaPapel to feed paper inside an open linked receipt or
	 * management report.
	 */
	private static final String NEW_LINE = "\r\n";
	/**
	 * Pattern handed to DataHoraFactory when parsing the 8-character dates the printer returns,
	 * such as the movement date and the Z reduction date.
	 */
	public static final String MASCARA_DATA = "";
	/**
	 * Pattern used both to parse 14-character date-times read from the printer and to format
	 * LocalDate arguments before they are passed to the native read and report commands.
	 */
	public static final String MASCARA_DATA_HORA = "";

	static {
		// The native library is loaded once, when the class is initialised, so it is in place
		// before any ECF method is called.
		System.loadLibrary(ProcessamentoOperacao.decodeString(""));
	}

	/**
	 * Shared output area for the native read calls; it is null until inicializa allocates it, and
	 * each read overwrites it, so a value must be copied out before the next native call.
	 */
	private char[] buffer;

	/**
	 * Size given to buffer in inicializa; it must cover the widest slice read back, which is 1164
	 * characters in getDadosReducaoZ.
	 */
	private int tamBuffer;
	/**
	 * Truncation mode last written to the driver settings; vendeItem compares each product's flag
	 * with it and rewrites the setting only when they differ.
	 */
	private boolean truncar;
	/**
	 * Paper flag kept by trataRetorno when called with verificarStatus: 1 when the last failed
	 * command reported extended error 1, otherwise 0; getStatusPapel falls back to it.
	 */
	private int statusPapel;

	/**
	 * Maps the 1-based position (as a string) of each tax rate read in inicializa to the rate
	 * code; extrairTotalizadores uses it to name the first 16 totalizer slots.
	 */
	private Map<String, String> mapIndiceAliquotas = new LinkedHashMap<>();

	/**
	 * Variant that does not touch statusPapel or the info panel; used for queries and for commands
	 * that do not print.
	 */
	private boolean trataRetorno(final int ret) {
		return trataRetorno(ret, false);
	}

	/**
	 * Any result of 1 or more is success and clears mensagemErro. A result of -12 means the
	 * command ran but the printer flagged an error, so the last-command status is read: status 0
	 * still counts as success, any other status is interpreted into the buffer and becomes "code,
	 * separator, first 200 characters". Every other result of 0 or below gets a fixed message (or
	 * a prefix plus the number for unknown codes), is logged and returns false.
	 */
	private boolean trataRetorno(final int ret, final boolean verificarStatus) {
		int[] status, erroExt;
		status = new int[1];
		erroExt = new int[1];
		if (ret < 1) {
			// This case is handled before the switch, so the -12 text in the switch is never the
			// one shown.
			if (ret == -12) {
				ECF.rStatusUltimoCmdInt(status, erroExt);
				// Only print commands pass true, so only they update the paper flag and replace
				// the info panel message.
				if (verificarStatus) {
					if (erroExt[0] == 1) {
						statusPapel = 1;
						this.getPdvControl().getPainelInfo()
								.setaMensagem(OpcaoComboBox.decodeText(""), true);
					} else {
						statusPapel = 0;
						this.getPdvControl().getPainelInfo().setaMensagem("",
								true);
					}
				}

				// A zero status after -12 means the last command itself reported no error, so the
				// call is accepted.
				if (status[0] == 0) {
					mensagemErro = "";
					return true;
				}
				// The buffer is blanked first so that text left by an earlier read does not run
				// into the interpreted message.
				limparBuffer();
				ECF.eInterpretarErro(status[0], buffer);
				mensagemErro = Integer.toString(status[0])
						+ ProcessamentoOperacao.decodeString("")
						+ getBufferString(200).trim();
				this.getPdvControl().getLog().escreve("", mensagemErro);
				return false;
			}
			// Fixed text for each known library return code; the message starts with the code so
			// the log shows which one occurred.
			switch (ret) {
			case 0:
				mensagemErro = "0:Erro durante a execução.";
				break;
			case -1:
				mensagemErro = "-1:Erro do Método.";
				break;
			case -2:
				mensagemErro = "-2:Parâmetro incorreto.";
				break;
			case -3:
				mensagemErro = "-3:Alíquota (Situação tributária) não programada.";
				break;
			case -4:
				mensagemErro = "-4:Chave do Registry não encontrada.";
				break;
			case -5:
				mensagemErro = "-5:Erro ao Abrir a porta de Comunicação.";
				break;
			case -6:
				mensagemErro = "-6:Impressora Desligada.";
				break;
			case -7:
				mensagemErro = "-7:Erro no Número do Banco.";
				break;
			case -8:
				mensagemErro = "-8:Erro ao Gravar as informações no arquivo de Status ou de Retorno de Info.";
				break;
			case -9:
				mensagemErro = "-9:Erro ao Fechar a porta de Comunicação.";
				break;
			case -10:
				mensagemErro = "-10:O ECF não tem a forma de pagamento e não permite cadastrar esta forma.";
				break;
			case -12:
				mensagemErro = "-12:A função executou o comando porém o ECF sinalizou Erro, chame a rStatusUltimoCmdInt_ECF_Tellevia para identificar o Erro.";
				break;
			case -24:
				mensagemErro = "-24:Forma de Pagamento não Programada. ";
				break;
			case -25:
				mensagemErro = "-25:Totalizador nao ECF Não Vinculado não Programado.";
				break;
			case -27:
				mensagemErro = "-27:Foi Detectado Erro ou Warning na Impressora. ";
				break;
			case -28:
				mensagemErro = "-28:Time-Out.";
				break;
			case -40:
				mensagemErro = "-40:Tag XML Inválida.";
				break;
			case -50:
				mensagemErro = "-50:Problemas ao Criar Chave no Registry.";
				break;
			case -51:
				mensagemErro = "-51:Erro ao Gravar LOG. ";
				break;
			case -52:
				mensagemErro = "-52:Erro ao abrir arquivo.";
				break;
			case -53:
				mensagemErro = "-53:Fim de arquivo. ";
				break;
			case -60:
				mensagemErro = "-60:Erro na tag de formatação DHTML.";
				break;
			case -90:
				mensagemErro = "-90:Erro Configurar a Porta de Comunicação.";
				break;
			case -99:
				mensagemErro = "-99:Parâmetro inválido ou ponteiro nulo de parâmetro.";
				break;
			case -101:
				mensagemErro = "-101:Erro ao LER ou ESCREVER arquivo ";
				break;
			case -102:
				mensagemErro = "-102:Erro arquivo corrompido ";
				break;
			case -103:
				mensagemErro = "-103:Não foram encontradas as DLLs auxiliares (lebin.dll e LeituraMFDBin.dll)";
				break;
			case -104:
				mensagemErro = "-104:Data informada é inferior ao primeiro documento emitido ";
				break;
			case -105:
				mensagemErro = "-105:Data informada é maior que a ultima redução Z impressa ";
				break;
			case -106:
				mensagemErro = "-106:Nao possiu movimento fiscal";
				break;
			case -107:
				mensagemErro = "-107:Porta de comunicação ocupada ";
				break;
			case -110:
				mensagemErro = "-110:Indica que o GT foi atualizado no arquivo de registro do PAF";
				break;
			case -112:
				mensagemErro = "-112:O numero de serie ja existe no arquivo do PAF";
				break;
			case -113:
				mensagemErro = "-113:ECF conectado nao cadastrado no arquivo do PAF";
				break;
			case -114:
				mensagemErro = "-114:MFD Danificada";
				break;
			case -115:
				mensagemErro = "-115:Erro ao abrir arquivos .idx/.dat/.mf";
				break;
			case -116:
				mensagemErro = "-116:Intervalo solicitado não é válido";
				break;
			case -117:
				mensagemErro = "-117:Impressora não identificada durante download dos binários";
				break;
			case -118:
				mensagemErro = "-118:Erro ao abrir porta serial";
				break;
			case -119:
				mensagemErro = "-119:Leitura dos binários abortada";
				break;
			default:
				mensagemErro = OpcaoComboBox.decodeText("") + ret;
				break;
			}
			// The failure is logged before the buffer is blanked and handed to the interpretation
			// call, so callers see false with mensagemErro already set.
			this.getPdvControl().getLog().escreve("", mensagemErro);
			limparBuffer();
			ECF.eInterpretarErro(72, buffer);
			return false;
		}
		mensagemErro = "";
		return true;
	}

	/**
	 * Fills every slot with spaces rather than NUL characters, so trimming a slice from a short
	 * reply leaves only the reply text; buffer must already be allocated.
	 */
	private void limparBuffer() {
		int i = 0;
		while (i < buffer.length) {
			buffer[i++] = ' ';
		}
	}

	/**
	 * Logs the printer name; called first thing in inicializa.
	 */
	protected void logarNomeImpressora() {
		this.getPdvControl().getLog().escreve("",
				ProcessamentoOperacao.decodeString(""));
	}

	/**
	 * Writes a single driver setting; it is protected and called through this in inicializa, so a
	 * subclass can replace that setting.
	 */
	protected void habilitarDesabilitaSCU() {
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""), "");
	}

	/**
	 * Order matters: buffer allocation, port setting, the other driver settings, port/speed
	 * search, then a power check before anything is read. Tax rates are loaded only when
	 * lerAliquotas is true, and the totalizer lists and validation only inside that branch, so
	 * lerTotalizadoresNF has no effect without lerAliquotas. Returns false when the printer does
	 * not answer or the tax-rate read fails.
	 */
	@Override
	public boolean inicializa(String porta, final boolean lerAliquotas, final boolean lerTotalizadoresNF,
			final boolean validaImpressoraFiscal, final boolean geracaoMdFiscalEspelho) {
		boolean carregarAliquotas, carregarTotalizadoresNF;
		carregarTotalizadoresNF = lerTotalizadoresNF;
		carregarAliquotas = lerAliquotas;
		logarNomeImpressora();
		// 3000 characters hold the largest reads used here: the 1164-character Z data and the 28 x
		// 13 = 364-character totalizer block.
		tamBuffer = 3000;
		buffer = new char[tamBuffer];
		TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""),
				porta);
		// The port from configuration, when not empty, is written after the argument and so
		// replaces it.
		porta = this.getPdvControl().getConfiguracao()
				.getString(OpcaoComboBox.decodeText(""), "");
		if (!porta.equals("")) {
			TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""),
					porta);
		}
		this.habilitarDesabilitaSCU();
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""),
				ProcessamentoOperacao.decodeString(""));
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""),
				ProcessamentoOperacao.decodeString(""));
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""),
				ProcessamentoOperacao.decodeString(""));
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""), "");
		TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""), "");
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""), "");
		TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""));
		TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""));
		TelleviaUtil.regAlterarValor(ProcessamentoOperacao.decodeString(""),
				"");
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""),
				ProcessamentoOperacao.decodeString(""));
		TelleviaUtil.regAlterarValor(
				OpcaoComboBox.decodeText(""),
				this.getPdvControl()
						.getConfiguracao()
						.getString(
								ProcessamentoOperacao
										.decodeString(""), ""));
		// Lets the driver find port and speed before the first real command; its return value is
		// not checked.
		ECF.eBuscarPortaVelocidade_ECF_Tellevia();

		// The power check gates all further loading; on failure a fixed message is set and false
		// returned.
		if (trataRetorno(ECF.rVerificarImpressoraLigada_ECF_Tellevia())) {
			if (carregarAliquotas) {
				limparBuffer();
				if (trataRetorno(ECF.rLerAliquotas(buffer))) {
					// The first 200 characters of the reply are split into one entry per
					// programmed rate.
					String[] aliquotas = getBufferString(200).trim()
							.split(OpcaoComboBox.decodeText(""));
					try {
						int index = 0;
						String s, s2;
						// Each rate is stored both ways: position to code in mapIndiceAliquotas
						// and code to position in mapaAliquotas, so the third code read gets key
						// "3". The later put on the same key stores the base-class running
						// counter, replacing the position string just written.
						while (index < aliquotas.length) {
							s = aliquotas[index];
							s2 = Integer.toString(++index);
							mapIndiceAliquotas.put(s2, s);
							this.mapaAliquotas.put(s, s2);
							this.numeroAliquotasLidas++;
							this.mapaAliquotas
									.put("" + s,
											Integer.toString(this.numeroAliquotasLidas));
						}
					} catch (RuntimeException e) {
						this.getPdvControl().getLog()
								.escreveErro("SYSERR  ", e);
					}
					// When the configured position is 0 or more, one programming command is sent
					// with that position plus one, so a configured 3 sends "4"; a failure is only
					// logged.
					int posIsencao32_1;
					if ((posIsencao32_1 = this
							.getPdvControl()
							.getConfiguracao()
							.getInt(ProcessamentoOperacao
									.decodeString(""), -1)) > -1) {
						if (!trataRetorno(ECF.confProgramarAvancoPapel(
								OpcaoComboBox.decodeText(""),
								ProcessamentoOperacao
										.decodeString(""),
								OpcaoComboBox.decodeText(""),
								String
										.valueOf(posIsencao32_1 + 1),
								""))) {
							this.getPdvControl()
									.getLog()
									.escreve(
											"",
											this.getPdvControl()
													.getImpressoraFiscal()
													.getMensagemErro());
						}
					}
					// Fixed entries are added after the rates read from the printer, so they
					// replace any read code with the same key.
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas
							.put(ProcessamentoOperacao
									.decodeString(""),
									OpcaoComboBox.decodeText(""));
					this.mapaAliquotas.put(ProcessamentoOperacao
							.decodeString(""), "");
					this.mapaAliquotas.put(OpcaoComboBox
							.decodeText(""), "");
					this.mapaAliquotas.put(ProcessamentoOperacao
							.decodeString(""), "");
					this.mapaAliquotas.put(OpcaoComboBox
							.decodeText(""), "");
					this.mapaAliquotas.put(ProcessamentoOperacao
							.decodeString(""), "");
					this.mapaAliquotas.put(OpcaoComboBox
							.decodeText(""), "");
					// A driver setting is read into the buffer and its first character decides the
					// starting truncation mode that vendeItem compares against.
					TelleviaUtil.regRetornaValorChave(
							ProcessamentoOperacao.decodeString(""),
							OpcaoComboBox.decodeText(""), buffer);
					this.truncar = this.getBufferString(1).equals("");
					// Management reports, non-fiscal totalizers and payment methods are read in
					// that order, each only if the previous read succeeded, and each keeps the
					// first 400 characters.
					if (carregarTotalizadoresNF) {
						limparBuffer();
						if (trataRetorno(ECF.rLerRG(buffer))) {
							String relatoriosGerenciais = this.getBufferString(400);
							limparBuffer();
							if (trataRetorno(ECF.rLerCNF(buffer))) {
								String naoFiscais = this.getBufferString(400);
								limparBuffer();
								if (trataRetorno(ECF.rLerMeiosPagto(buffer))) {
									String formasPagamento = this.getBufferString(400);
									this.getPdvControl()
											.getLog()
											.escreve(
													"",
													ProcessamentoOperacao
															.decodeString("")
															+ formasPagamento);

									String[] lista;

									if (!relatoriosGerenciais.isEmpty()) {
										lista = relatoriosGerenciais
												.split(OpcaoComboBox
														.decodeText(""));
										// i and j always hold the same value; keys are the 1-based
										// position in the list, so blank entries leave gaps, e.g.
										// entries "A", " ", "B" give 1 to A and 3 to B.
										for (int i = 0, j = 0; i < lista.length; i = ++j) {
											String totalizador;
											if (!(totalizador = lista[j].trim())
													.isEmpty()) {
												this.getMapaRelatoriosGerenciais().put(
														i + 1, totalizador);
											}
										}
									}

									if (!naoFiscais.isEmpty()) {
										lista = naoFiscais
												.split(ProcessamentoOperacao
														.decodeString(""));
										for (int i = 0, j = 0; i < lista.length; i = ++j) {
											String totalizador;
											if (!(totalizador = lista[j].trim())
													.isEmpty()) {
												this.getMapaTotalizadoresNaoFiscais()
														.put(i + 1, totalizador);
											}
										}
									}

									if (!formasPagamento.isEmpty()) {
										lista = formasPagamento
												.split(OpcaoComboBox
														.decodeText(""));
										for (int i = 0, j = 0; i < lista.length; i = ++j) {
											String formaPagamento;
											// Payment names are cut to their first 16 characters
											// before trimming, so trailing data after that width
											// is ignored.
											if (!(formaPagamento = Util
													.stringLeft(lista[j], 16).trim())
													.isEmpty()) {
												this.getMapaFinalizadores().put(i + 1,
														formaPagamento);
											}
										}
									}
								}
							}
						}
						// Validation runs only when totalizers were requested, and its result
						// becomes the return value of inicializa.
						if (validaImpressoraFiscal) {
							return validaConfiguracaoImpressoraFiscal(false, true,
									true);
						}
					}
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		mensagemErro = "Impressora fiscal desligada ou sem papel ou sem comunicação";
		return false;
	}

	@Override
	public void finaliza() {
	}

	@Override
	public boolean imprimeLeituraX() {
		// Prints the X reading and passes true so paper status is refreshed if the printer reports
		// an error.
		return trataRetorno(ECF.iLeituraX_ECF_Tellevia(), true);
	}

	@Override
	public boolean imprimeReducaoZ() {
		// Prints the Z reduction with empty arguments, with paper status checking.
		return trataRetorno(ECF.iReducaoZ("", ""), true);
	}

	/**
	 * The opening mark is set around the whole sequence and cleared afterwards whatever the
	 * outcome. After a successful opening, and only with the partial-cut setting, the old
	 * totalizadoresvenda.txt is deleted and the current totalizers are read, split and saved; a
	 * failed read there is only logged. The return value reflects the opening alone.
	 */
	@Override
	public boolean abreCupomFiscal() {
		this.marcaAberturaCupomFiscal(true);
		this.inicializaTotalizadoresCupomFiscal();
		boolean retorno;
		if ((retorno = trataRetorno(ECF.iCFAbrirPadrao_ECF_Tellevia(), true))
				&& (this
						.getPdvControl()
						.getConfiguracao()
						.getInt(ProcessamentoOperacao
								.decodeString(""), 1) == TIPO_CORTE_PARCIAL)) {
			Util.excluirArquivo("totalizadoresvenda.txt");
			if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox
					.decodeText(""), buffer))) {
				HashMap totalizadores = new HashMap<>();
				this.extrairTotalizadores(
						new String(buffer, 0, 28 * 13), totalizadores);
				gravarTotalizadores(totalizadores);
			} else {
				this.getPdvControl()
						.getLog()
						.escreve(
								"",
								ProcessamentoOperacao
										.decodeString("")
										+ mensagemErro);
			}
		}
		this.marcaAberturaCupomFiscal(false);
		return retorno;
	}

	@Override
	public boolean abreCupomNaoFiscal() {
		return trataRetorno(ECF.iCNFAbrirPadrao_ECF_Tellevia(), true);
	}

	@Override
	public boolean registraItemNaoFiscal(final String descricao,
			final BigDecimal qtd, final String finalizadora) {
		// The finalizadora string is passed as the receipt target and the quantity is formatted
		// with two decimals as the amount.
		return trataRetorno(
				ECF.iCNFReceberSemDesc(finalizadora,
						decimalFormat[2].format(qtd)), true);
	}

	/**
	 * Returns false without any printer call when the product has no tax totalizer code. Quantity
	 * and price are formatted with the product's own decimal counts by indexing decimalFormat, and
	 * a positive surcharge replaces the discount as the adjustment sent, e.g. discount 1.00 and
	 * surcharge 0.50 sends 0.50 with the surcharge type.
	 */
	@Override
	public boolean vendeItem(final DetalheItem detalhe) {
		Item item = detalhe.getItem();
		ProdutoPdv produto = detalhe.getProduto();
		final String artst;
		String tipoDesconto;
		BigDecimal quantidade, valorUnitario, valorDesconto, valorAcresc;
		String unidade, flagDesc, aliquota;
		int casasDecPreco, casasDecQtd;
		boolean sucesso = true;
		if ((artst = getCodigoTotalizadorImposto(produto)) != null) {
			String descricao = detalhe.getDescricao();
			quantidade = item.getQuantidade();
			casasDecPreco = produto.getCasasDecimaisPreco();
			casasDecQtd = produto.getCasasDecimaisUnidade();
			valorUnitario = produto.getPreco();
			valorDesconto = item
					.getDescontoItemMaisPromocao();
			valorAcresc = item.getAcrescimoItem();

			unidade = decimalFormat[casasDecQtd].format(quantidade);

			flagDesc = decimalFormat[casasDecPreco].format(valorUnitario);

			aliquota = decimalFormat[2].format(valorDesconto);

			tipoDesconto = OpcaoComboBox.decodeText("");
			/* desconto ou acrescimo? */
			if (valorAcresc.compareTo(BigDecimal.ZERO) > 0) {
				aliquota = decimalFormat[2].format(valorAcresc);
				tipoDesconto = ProcessamentoOperacao.decodeString("");
			}

			final String codigoItem = produto.getCodigoVendavel(this
					.getPdvControl());
			int ret = 0;
			/* faz o ajuste do parametro de truncamento */
			if (produto.isTruncar() != truncar) {
				truncar = produto.isTruncar();
				TelleviaUtil.regAlterarValor(
						OpcaoComboBox.decodeText(""),
						truncar ? "" : ProcessamentoOperacao
								.decodeString(""));
			}
			// Any non-zero discount or surcharge uses the command with an adjustment, which is
			// sent the full unit; otherwise the plain sale command is used with the 3-character
			// unit.
			if (valorDesconto.compareTo(BigDecimal.ZERO) != 0
					|| valorAcresc.compareTo(BigDecimal.ZERO) != 0) {
				sucesso = trataRetorno(ECF.iCFVender(artst, unidade,
						flagDesc, tipoDesconto, aliquota, codigoItem,
						produto.getUnidade(), Util.removerAcentosPdv(descricao)), true);
			} else {
				sucesso = trataRetorno(ECF.iCFVenderSemDesc(artst, unidade,
						flagDesc, codigoItem, produto.getUnidade3Chars(), Util.removerAcentosPdv(descricao)), true);
			}

			// Running totals are refreshed only after the printer accepted the item.
			if (sucesso) {
				this.atualizaTotalizadoresCupomFiscal();
				ret = 1;
			}
			return ret == 1;
		}
		return false;
	}

	@Override
	public boolean cancelaCupomFiscalAberto() {
		boolean retorno;
		// Resetting the last document type to 0 marks that no closed document is pending after the
		// cancellation.
		if (retorno = trataRetorno(ECF.iCFCancelar_ECF_Tellevia())) {
			this.setValor("UltimoDocumento", 0);
		}
		return retorno;
	}

	@Override
	public boolean cancelaCupomFiscalFechado() {
		boolean retorno;
		// Uses the same cancel command as cancelaCupomFiscalAberto; the printer decides what is
		// cancelled.
		if (retorno = trataRetorno(ECF.iCFCancelar_ECF_Tellevia())) {
			this.setValor("UltimoDocumento", 0);
		}
		return retorno;
	}

	/**
	 * A zero subtotal adjustment uses the default totalization. Otherwise the adjustment's sign
	 * picks the type and its absolute value is sent with two decimals, so -5 is sent as 5 with the
	 * second type.
	 */
	@Override
	public boolean subtotalizaCupomFiscal(final OperacaoContexto context) {
		BigDecimal valorDesconto;
		String tipoDesconto;
		if ((valorDesconto = context.getTotalizadores()
				.getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) == 0) {
			return trataRetorno(ECF.iCFTotalizarCupomPadrao_ECF_Tellevia());
		}

		tipoDesconto = OpcaoComboBox.decodeText("");
		if (valorDesconto.compareTo(BigDecimal.ZERO) < 0) {
			valorDesconto = valorDesconto.abs();
			tipoDesconto = ProcessamentoOperacao.decodeString("");
		}

		return trataRetorno(ECF.iCFTotalizarCupom(tipoDesconto,
				decimalFormat[2].format(valorDesconto)));
	}

	@Override
	public boolean efetuaPagamento(final boolean fiscal,
			final DetalhePagamento pagamento) {
		// The payment method number is the one mapped to the printer, not the local finalizer id.
		String finalizador = Integer.toString(pagamento.getFinalizador()
				.getFinalizadorImpressoraFiscal());
		// The fiscal flag chooses between the fiscal receipt and non-fiscal voucher payment
		// commands; the amount is always formatted with two decimals.
		if (fiscal) {
			return trataRetorno(ECF.iCFEfetuarPagamentoFormatado(finalizador,
					decimalFormat[2].format(pagamento.getValorLancado())), true);
		} else {
			return trataRetorno(ECF.iCNFEfetuarPagamentoFormatado(finalizador,
					decimalFormat[2].format(pagamento.getValorLancado())), true);
		}
	}

	/**
	 * The consumer is identified only when the document passes CPFCNPJ.isValido with mode 2, and a
	 * failed identification returns false before the receipt is closed. After a successful close
	 * the last document type becomes 1.
	 */
	@Override
	public boolean fechaCupomFiscal(final OperacaoContexto context) {
		boolean retorno;
		DadosCliente dados = getClienteOuConsumidorIdentificado(context);
		if (CPFCNPJ.isValido(dados.getDocumento(), 2)) {
			if (!trataRetorno(ECF.iCFIdentificarConsumidor(dados.getNome(),
					dados.getEndereco(), dados.getDocumento()))) {
				return false;
			}
		}
		if (retorno = trataRetorno(ECF.iCFEncerrarConfigMsg(this
				.getMensagemCupom(new MensagemCupomFiscal()
						.getMensagemCupomFiscal())), true)) {
			this.setValor("UltimoDocumento", 1);
		}
		return retorno;
	}

	/**
	 * Joins up to eight message lines, stopping at the first null and putting a separator between
	 * lines, so "A", "B", null gives A, separator, B. The array must hold eight entries or a null
	 * before its end, then trataFonte is applied to the joined text.
	 */
	private String getMensagemCupom(final String[] mensagens) {
		int i;
		String mensagemCupom = "";
		int qtdLinhas = 0;
		for (i = 0; i < 8
				&& mensagens[i] != null; i++) {
			if (++qtdLinhas > 1) {
				mensagemCupom = mensagemCupom.concat(OpcaoComboBox.decodeText(""));
			}
			mensagemCupom = mensagemCupom.concat(mensagens[i]);
		}
		return trataFonte(mensagemCupom);
	}

	/**
	 * Two replacements are applied in sequence; the second runs on the output of the first, so
	 * swapping them can change the result.
	 */
	@Override
	public String trataFonte(String mensagemEtiqueta) {
		mensagemEtiqueta = mensagemEtiqueta.replace(
				ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""));
		return mensagemEtiqueta.replace(
				ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""));
	}

	@Override
	public boolean avancaPapel() {
		// Feeds six lines only when the stored open document is a linked receipt (3) or a
		// management report (4); in any other state nothing is sent and true is still returned.
		if (this.getValorInteger("DocumentoAberto") == 3) { // Cupom vinculado
			usaCupomVinculado(NEW_LINE);
			usaCupomVinculado(NEW_LINE);
			usaCupomVinculado(NEW_LINE);
			usaCupomVinculado(NEW_LINE);
			usaCupomVinculado(NEW_LINE);
			usaCupomVinculado(NEW_LINE);
		}
		if (this.getValorInteger("DocumentoAberto") == 4) { // Rel. gerencial
			usaRelatorioGerencial(NEW_LINE);
			usaRelatorioGerencial(NEW_LINE);
			usaRelatorioGerencial(NEW_LINE);
			usaRelatorioGerencial(NEW_LINE);
			usaRelatorioGerencial(NEW_LINE);
			usaRelatorioGerencial(NEW_LINE);
		}
		return true;
	}

	@Override
	public String getNumeroSerie() {
		limparBuffer();
		// Returns the first 20 characters untrimmed, or null when the read fails.
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			return getBufferString(20);
		}
		return null;
	}

	@Override
	public Integer getNumeroEquipamento() {
		limparBuffer();
		// The first 3 characters are the equipment number; -1 signals a failed read.
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			return Util.string2int(getBufferString(3));
		}
		return -1;
	}

	@Override
	public LocalDate getDataMovimento() {
		limparBuffer();
		// Parses the first 8 characters with MASCARA_DATA; null when the read fails.
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			return DataHoraFactory.string2LocalDate(getBufferString(8),
					MASCARA_DATA);
		}
		return null;
	}

	@Override
	public LocalDateTime getDataHora() {
		// Date and time come in two arrays of their own, not the shared buffer; they are trimmed
		// and joined before parsing with MASCARA_DATA_HORA.
		char[] data, hora;
		data = new char[8];
		hora = new char[6];
		if (trataRetorno(ECF.rDataHoraImpressora(data, hora))) {
			return DataHoraFactory.string2LocalDateTime(
					new String(data).trim() + new String(hora).trim(),
					MASCARA_DATA_HORA);
		}
		return null;
	}

	@Override
	public BigDecimal getGrandeTotal() {
		limparBuffer();
		// The first 18 characters are parsed by Util.string2BigDecimal with 2 decimals; a failed
		// read yields zero, not null.
		if (trataRetorno(ECF.rRetornarInformacao("", buffer))) {
			return Util.string2BigDecimal(getBufferString(18), 16, 2);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public boolean imprimeCheque(final BigDecimal valorCheque,
			final LocalDate dataVencto, final String nomeFavorecido,
			final String cidade, final String cmc7, final String obs) {
		return true;
	}

	@Override
	public String iniciaLeituraCMC7() {
		return "";
	}

	@Override
	public void expulsaCheque() {
	}

	/**
	 * Reads the 6-digit counter; passing 1 adds one to give the next number, so "000123" becomes
	 * 124, and 0 is returned on failure.
	 */
	@Override
	public int getCOO(final int criarNumeroSequencial) {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			int ncoo;
			ncoo = Util.string2int(getBufferString(6));
			if (criarNumeroSequencial == 1) {
				ncoo++;
			}
			return ncoo;
		}
		return 0;
	}

	@Override
	public BigDecimal getValorCupom() {
		limparBuffer();
		// The first 12 characters of the subtotal reply are parsed with 2 decimals; null when the
		// read fails.
		if (trataRetorno(ECF.rCFSubTotal(buffer))) {
			return Util.string2BigDecimal(getBufferString(12), 12, 2);
		}
		return null;
	}

	/**
	 * The receipt number comes from the current operation and the number of installments is passed
	 * as the sequence argument. On success DocumentoAberto becomes 3, which avancaPapel relies on.
	 */
	@Override
	public boolean abreCupomVinculado(final DetalhePagamento pag) {
		String formFin, numSequencial, coo, valor;
		coo = Integer.toString(this.getPdvControl().getOperacaoContexto()
				.getOperacao().getCoo().intValue());
		formFin = Integer.toString(pag.getFinalizador()
				.getFinalizadorImpressoraFiscal());
		numSequencial = Integer.toString(pag.getNumeroParcelas());
		valor = decimalFormat[2].format(pag.getValorLancado());
		if (trataRetorno(
				ECF.iCCDAbrirSimplificado(formFin, numSequencial, coo, valor),
				true)) {
			this.setValor("DocumentoAberto", 3);
			return true;
		}
		return false;
	}

	@Override
	public boolean usaCupomVinculado(final String linha) {
		return trataRetorno(ECF.iCCDImprimirTexto(linha), true);
	}

	@Override
	public boolean fechaCupomVinculado() {
		boolean retorno;
		// A successful close clears the open document and records a linked receipt (3) as the last
		// document.
		if (retorno = trataRetorno(ECF.iCCDFechar_ECF_Tellevia(), true)) {
			this.setValor("DocumentoAberto", 0);
			this.setValor("UltimoDocumento", 3);
		}
		return retorno;
	}

	@Override
	public boolean abreRelatorioGerencial(final String indice) {
		// The index string is turned into an int before opening; on success DocumentoAberto
		// becomes 4 so avancaPapel feeds through this report.
		if (trataRetorno(ECF.iRGAbrirIndice(Util.string2int(indice)), true)) {
			this.setValor("DocumentoAberto", 4);
			return true;
		}
		return false;
	}

	@Override
	public boolean usaRelatorioGerencial(final String linha) {
		return trataRetorno(ECF.iRGImprimirTexto(linha), true);
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		boolean retorno;
		// A successful close clears the open document and records a management report (4) as the
		// last document.
		if (retorno = trataRetorno(ECF.iRGFechar_ECF_Tellevia(), true)) {
			this.setValor("DocumentoAberto", 0);
			this.setValor("UltimoDocumento", 4);
		}
		return retorno;
	}

	/**
	 * Feeds paper first (which only acts inside a linked receipt or management report), then fires
	 * the guillotine with the configured mode, default 1; the guillotine result is ignored and
	 * true is always returned.
	 */
	@Override
	public boolean cortaPapel() {
		this.avancaPapel();
		ECF.eAcionarGuilhotina(String.valueOf(this
				.getPdvControl()
				.getConfiguracao()
				.getInt(ProcessamentoOperacao.decodeString(""), 1)));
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

	/**
	 * The closing message comes from MensagemCupomNaoFiscal and is joined like the fiscal one;
	 * success records a non-fiscal document (2).
	 */
	@Override
	public boolean fechaCupomNaoFiscal(final OperacaoContexto context) {
		boolean retorno;
		if (retorno = trataRetorno(
				ECF.iCNFEncerrar(this.getMensagemCupom(new MensagemCupomNaoFiscal()
						.getMensagem())), true)) {
			this.setValor("UltimoDocumento", 2);
		}
		return retorno;
	}

	@Override
	public boolean permiteVariosItensNaoFiscais() {
		return false;
	}

	/**
	 * Same adjustment rule as subtotalizaCupomFiscal, applied to the non-fiscal voucher commands.
	 */
	@Override
	public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto context) {
		BigDecimal valorDesconto;
		String tipoDesconto;
		if ((valorDesconto = context.getTotalizadores()
				.getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) == 0) {
			return trataRetorno(ECF.iCNFTotalizarComprovantePadrao_ECF_Tellevia());
		}

		tipoDesconto = OpcaoComboBox.decodeText("");
		if (valorDesconto.compareTo(BigDecimal.ZERO) < 0) {
			valorDesconto = valorDesconto.abs();
			tipoDesconto = ProcessamentoOperacao.decodeString("");
		}

		return trataRetorno(ECF.iCNFTotalizarComprovante(tipoDesconto,
				decimalFormat[2].format(valorDesconto)));
	}

	@Override
	public boolean cancelaItem(final DetalheItem detalhe) {
		// The item is addressed by its printer sequence number, and totals are refreshed only
		// after the printer accepts the cancellation.
		if (trataRetorno(ECF.iCFCancelarItem(Integer.toString(detalhe.getItem()
				.getItemEcf().intValue())))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public int getTipoDocumentoAberto() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// Only '1' to '4' in the first character are passed through; a blank or any other
			// character, like a failed read, gives 0.
			switch (getBufferString(1).charAt(0)) {
			case '1':
				return 1;
			case '2':
				return 2;
			case '3':
				return 3;
			case '4':
				return 4;
			default:
				return 0;
			}
		}
		return 0;
	}

	@Override
	public boolean cancelaCupomNaoFiscalAberto() {
		boolean retorno;
		if (retorno = trataRetorno(ECF.iCNFCancelar_ECF_Tellevia())) {
			this.setValor("UltimoDocumento", 0);
		}
		return retorno;
	}

	@Override
	public boolean abreDia() {
		// Stores the next document number (getCOO adds one) as the day's first COO before printing
		// the X reading.
		this.setValor("COOInicial", getCOO(1));
		return trataRetorno(ECF.iLeituraX_ECF_Tellevia(), true);
	}

	@Override
	public boolean autenticar(final String msg) {
		return true;
	}

	@Override
	public boolean cancelaCupomVinculadoFechado(CupomVinculado cv) {
		boolean retorno;
		// Reverses the linked receipt through the default reversal command and resets the last
		// document type to 0.
		if (retorno = trataRetorno(ECF.iCCDEstornarPadrao_ECF_Tellevia())) {
			this.setValor("UltimoDocumento", 0);
		}
		return retorno;
	}

	@Override
	public boolean beep(final boolean ativo) {
		return true;
	}

	@Override
	public boolean abreGaveta() {
		return trataRetorno(ECF.eAbrirGaveta_ECF_Tellevia());
	}

	@Override
	public boolean getGavetaAberta() {
		// The status starts at 0 and the read result is ignored, so a failed read reports the
		// drawer as closed.
		int[] status = new int[] { 0 };
		trataRetorno(ECF.rStatusGaveta(status));
		if (status[0] == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean imprimeMemoriaFiscalPorData(final LocalDate dataInicial,
			final LocalDate dataFinal, final boolean simplificada) {
		// Both dates are formatted with MASCARA_DATA_HORA; a driver setting is written before the
		// read command prints the range.
		String ida = Util.formataDataHora(dataInicial, MASCARA_DATA_HORA);
		String ifi = Util.formataDataHora(dataFinal, MASCARA_DATA_HORA);
		TelleviaUtil
				.regAlterarValor(ProcessamentoOperacao.decodeString(""),
						simplificada ? ""
								: "");
		return trataRetorno(ECF.iMFLer(ida, ifi));
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(final int reducaoInicial,
			final int reducaoFinal, final boolean simplificada) {
		// Reduction numbers are passed as plain decimal strings, with no zero padding.
		String ida = String.valueOf(reducaoInicial);
		String ifi = String.valueOf(reducaoFinal);
		TelleviaUtil.regAlterarValor(OpcaoComboBox.decodeText(""),
				simplificada ? "" : "");
		return trataRetorno(ECF.iMFLer(ida, ifi));
	}

	@Override
	public boolean leMFDPorData(LocalDate inicio, LocalDate fim,
			final String nomeArquivo) {
		// The printer must be online; on success any existing target file is deleted and the
		// driver's output file is renamed to it.
		if (!isOnLine()) {
			return false;
		}
		String tipo;
		boolean ret;
		tipo = "";
		if ((ret = trataRetorno(
				ECF.rGerarEspelhoMFD(
						tipo,
						Util.formataDataHora(inicio, MASCARA_DATA_HORA),
						Util.formataDataHora(fim, MASCARA_DATA_HORA))))) {
			Util.excluirArquivo(nomeArquivo);
			Util.renomearArquivo(
					new File(ProcessamentoOperacao.decodeString("")),
					new File(nomeArquivo));
		}
		return ret;
	}

	@Override
	public boolean leMFDPorCOO(final int coof, int coo,
			final LocalDate dataUltimoCupom, final String nomeArquivo) {
		String tipo;
		boolean ret;
		if (!isOnLine()) {
			return false;
		}
		tipo = "";
		// coof is the starting COO and coo the final one; the output file is moved to nomeArquivo
		// exactly as in the date variant.
		if ((ret = trataRetorno(ECF.rGerarEspelhoMFD(tipo,
				String.valueOf(coof), String.valueOf(coo)), false))) {
			Util.excluirArquivo(nomeArquivo);
			Util.renomearArquivo(
					new File(OpcaoComboBox.decodeText("")),
					new File(nomeArquivo));
		}
		return ret;
	}

	@Override
	public boolean leMemoriaFiscalPorData(final LocalDate dataInicial,
			final LocalDate dataFinal, final boolean simplificada,
			final String nomeArquivo) {
		String ida = Util.formataDataHora(dataInicial, MASCARA_DATA_HORA);
		String ifi = Util.formataDataHora(dataFinal, MASCARA_DATA_HORA);
		TelleviaUtil
				.regAlterarValor(ProcessamentoOperacao.decodeString(""),
						simplificada ? ""
								: "");
		// Unlike the MFD variants, the target file is not deleted before the output is renamed
		// onto it.
		boolean ret = trataRetorno(ECF.iMFLerSerial(ida, ifi));
		if (ret) {
			Util.renomearArquivo(new File(OpcaoComboBox.decodeText("")),
					new File(nomeArquivo));
		}
		return ret;
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(final int reducaoInicial,
			final int reducaoFinal, final boolean simplificada,
			final String nomeArquivo) {
		String ida = String.valueOf(reducaoInicial);
		String ifi = String.valueOf(reducaoFinal);
		TelleviaUtil
				.regAlterarValor(ProcessamentoOperacao.decodeString(""),
						simplificada ? ""
								: "");
		// Reduction-number variant of leMemoriaFiscalPorData with the same file handling.
		boolean ret = trataRetorno(ECF.iMFLerSerial(ida, ifi));
		if (ret) {
			Util.renomearArquivo(new File(OpcaoComboBox.decodeText("")),
					new File(nomeArquivo));
		}
		return ret;
	}

	/**
	 * Parses one fixed-width record: 8-char date, two 18-char grand totals (sales are final minus
	 * initial, e.g. 1500.00 - 1000.00 = 500.00), six 14-char discount, cancellation and surcharge
	 * values, 16 rate totals of 14, six 28-char blocks, 20 non-fiscal totals of 14 that are
	 * summed, then 80 characters of rate codes, CRO, CRZ and final COO. Any exception, including a
	 * slice past the end, is wrapped in UnicoException; null is returned only when the read fails.
	 */
	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		String dados;
		int idx, idxAux, idxAux2, i, tam;
		int cro, crz, cooInicial, cooFinal;
		LocalDate dataMovimento;
		LocalDateTime dataHora;

		BigDecimal vendaBruta;

		ReducaoZPdv reducaoZ = null;

		BigDecimal valorIcmsSubsTrib, valorIcmsIsento, valorIcmsNaoTributado, valorIcmsCancelamento, valorIcmsDesconto, valorIcmsAcrescimo;

		BigDecimal valorIssSubsTrib, valorIssIsento, valorIssNaoTributado,

		valorIssCancelamento, valorIssDesconto, valorIssAcrescimo;

		BigDecimal valorGt, valorGtInicial, valorOperacoesNaoFiscais;

		try {
			dataHora = getDataHoraUltimaReducaoZ();// necessario executar este
													// comando antes de chamar
													// rRetornarInformacao pois
													// ambos usam o mesmo buffer.

			limparBuffer();

			if (!trataRetorno(ECF.rRetornarInformacao(
					ProcessamentoOperacao.decodeString(""), buffer))) {
				return null;
			}
			// The reply is trimmed before its length is checked, so trailing blanks count as
			// missing characters.
			dados = getBufferString(1164).trim();

			this.getPdvControl().getLog().escreve("",
					OpcaoComboBox.decodeText("") + dados);
			// Missing characters are inserted inside the 80-character rate-code area at 842
			// onward, e.g. 20 missing go in at 842 + 60 = 902, restoring the length of 1164 so the
			// offsets below stay valid.
			if (dados.length() != 1164) {
				/* completa com zeros as posicoes que faltaram no retorno */
				tam = 1164 - dados.length();
				idx = 842 + (80 - tam);
				dados = dados.substring(0, idx) + Util.zeroEsquerda("", tam)
						+ dados.substring(idx);
			}
			idx = 0;
			/* data da reducao */
			String dataRx = dados.substring(idx, idx += 8);
			dataMovimento = DataHoraFactory.string2LocalDate(dataRx,
					MASCARA_DATA);
			/* grande total final e inicial */
			String fStot = dados.substring(idx, idx += 18);
			valorGt = Util.string2BigDecimal(fStot, 18, 2);
			String fTotcgt = dados.substring(idx, idx += 18);
			valorGtInicial = Util.string2BigDecimal(fTotcgt, 18, 2);
			vendaBruta = valorGt.subtract(valorGtInicial);
			String fDesc = dados.substring(idx, idx += 14);
			valorIcmsDesconto = Util.string2BigDecimal(fDesc, 14, 2);
			String fDescIss = dados.substring(idx, idx += 14);
			valorIssDesconto = Util.string2BigDecimal(fDescIss, 14, 2);
			String fDescCan = dados.substring(idx, idx += 14);
			valorIcmsCancelamento = Util.string2BigDecimal(fDescCan, 14, 2);
			String fDescIssCan = dados.substring(idx, idx += 14);
			valorIssCancelamento = Util.string2BigDecimal(fDescIssCan, 14, 2);
			String fDesp = dados.substring(idx, idx += 14);
			valorIcmsAcrescimo = Util.string2BigDecimal(fDesp, 14, 2);
			String faIss = dados.substring(idx, idx += 14);
			valorIssAcrescimo = Util.string2BigDecimal(faIss, 14, 2);
			/* totalizadores das aliquotas */
			String aliqs = dados.substring(idx, idx += 224);

			/* cada valor abaixo e lido em 14 posicoes de um bloco de 28 */
			String faIva = dados.substring(idx, idx + 14);
			idx += 28;
			valorIcmsSubsTrib = Util.string2BigDecimal(faIva, 14, 2);

			String ftotIva = dados.substring(idx, idx + 14);
			idx += 28;
			valorIcmsIsento = Util.string2BigDecimal(ftotIva, 14, 2);

			String ffin = dados.substring(idx, idx + 14);
			idx += 28;
			valorIcmsNaoTributado = Util.string2BigDecimal(ffin, 14, 2);

			String fIviss = dados.substring(idx, idx + 14);
			idx += 28;
			valorIssSubsTrib = Util.string2BigDecimal(fIviss, 14, 2);

			String fTit = dados.substring(idx, idx + 14);
			idx += 28;
			valorIssIsento = Util.string2BigDecimal(fTit, 14, 2);

			String ffinIss = dados.substring(idx, idx + 14);
			idx += 28;
			valorIssNaoTributado = Util.string2BigDecimal(ffinIss, 14, 2);

			/* totalizadores nao fiscais */
			String sTotNaoFiscais = dados.substring(idx, idx + 280);
			valorOperacoesNaoFiscais = BigDecimal.ZERO;
			idxAux = 0;
			for (i = 0; i < 20; i++) {
				String naoFiscal = sTotNaoFiscais.substring(idxAux,
						idxAux += 14);
				valorOperacoesNaoFiscais = valorOperacoesNaoFiscais
						.add(Util.string2BigDecimal(naoFiscal, 14, 2));
			}
			// Skips the 280 non-fiscal characters plus three more 14-character fields, landing at
			// offset 842 where the rate codes start.
			idx += 280 + 14 + 14 + 14;

			/* codigos das aliquotas */
			String codigosAliquotas = dados.substring(idx, idx += 80);
			cro = Util.string2int(dados.substring(idx, idx + 4));
			idx += 4;
			crz = Util.string2int(dados.substring(idx, idx + 4));
			// Skips 8 so that 4 characters after CRZ are passed over before the 6-digit final COO
			// at offset 934.
			idx += 8;
			// The first COO is taken from the local database for this serial number, not from the
			// printer reply.
			cooInicial = getCooInicialBaseDados(this.getPdvControl().getEcfNumeroSerie());
			cooFinal = Util.string2int(dados.substring(idx, idx + 6));

			idxAux = 0;
			idxAux2 = 0;
			tam = 5;

			String fISCV;

			int faliq;

			reducaoZ = new ReducaoZPdv();
			// Each 5-character code is a 1-digit kind plus a 4-digit rate; the rate label is
			// looked up in mapaAliquotas, and only slots whose 14-character total is positive are
			// added, with kind 1 stored as 0 and any other kind as 1.
			for (i = 0; i < 16; i++) {
				String codigo = codigosAliquotas.substring(idxAux2, idxAux2 += tam);
				faliq = Util.string2int(codigo.substring(0, 1));
				fISCV = mapaAliquotas.get("" + (faliq == 1 ? "" : "")
						+ codigo.substring(1, 1 + 4));
				BigDecimal alicotaAj = Util.string2BigDecimal(
						codigo.substring(1, 1 + 4), 2, 2);
				BigDecimal totalAliquota = Util.string2BigDecimal(
						aliqs.substring(idxAux, idxAux += 14), 2, 2);

				if (totalAliquota.compareTo(BigDecimal.ZERO) > 0) {
					reducaoZ.addListAcumuladores((faliq == 1) ? 0 : 1,
							alicotaAj, totalAliquota, fISCV);
				}
			}

			reducaoZ.setContadorProprietarios(this.getPdvControl()
					.getEcfProprietario());
			reducaoZ.setCooInicial(cooInicial);
			reducaoZ.setCooFinal(cooFinal);
			reducaoZ.setCro(cro);
			reducaoZ.setCrz(crz);
			reducaoZ.setDataHora(dataHora);
			reducaoZ.setDataMovimento(dataMovimento);
			reducaoZ.setGrandeTotalInicial(valorGtInicial);
			reducaoZ.setGrandeTotalFinal(valorGt);
			reducaoZ.setVendaBruta(vendaBruta);
			reducaoZ.setValorOperacoesNaoFiscais(valorOperacoesNaoFiscais);

			reducaoZ.setModelo(this.getPdvControl().getEcfModelo());
			reducaoZ.setMarca(this.getPdvControl().getEcfMarca());
			reducaoZ.setNumeroEquipamento(this.getPdvControl().getEcfNumeroEquipamento());
			reducaoZ.setNumeroSerie(this.getPdvControl().getEcfNumeroSerie());
			reducaoZ.setVersaoSB(this.getPdvControl().getEcfVersaoSB());

			reducaoZ.setDataHoraInstalacaoSB(this.getPdvControl().getEcfDataHoraInstalacaoSB());

			reducaoZ.setLetraMFAdicional(this.getPdvControl().getEcfLetraMFAdicional());

			reducaoZ.setIndiceICMSIsentos("");
			reducaoZ.setIndiceICMSNaoTributados("");
			reducaoZ.setIndiceICMSSubstituicaoTributaria("");

			reducaoZ.setIndiceISSIsentos("");
			reducaoZ.setIndiceISSNaoTributados("");
			reducaoZ.setIndiceISSSubstituicaoTributaria("");

			reducaoZ.setValorICMSAcrescimo(valorIcmsAcrescimo);
			reducaoZ.setValorICMSCancelado(valorIcmsCancelamento);
			reducaoZ.setValorICMSDesconto(valorIcmsDesconto);
			reducaoZ.setValorICMSIsento(valorIcmsIsento);
			reducaoZ.setValorICMSNaoTributado(valorIcmsNaoTributado);
			reducaoZ.setValorICMSSubTributaria(valorIcmsSubsTrib);

			reducaoZ.setValorISSQNAcrescimo(valorIssAcrescimo);
			reducaoZ.setValorISSQNCancelado(valorIssCancelamento);
			reducaoZ.setValorISSQNDesconto(valorIssDesconto);
			reducaoZ.setValorISSQNIsento(valorIssIsento);
			reducaoZ.setValorISSQNNaoTributado(valorIssNaoTributado);
			reducaoZ.setValorISSQNSubTributaria(valorIssSubsTrib);
		} catch (Throwable e) {
			throw new UnicoException(ProcessamentoOperacao.decodeString(""), e);
		}
		return reducaoZ;
	}

	@Override
	public String getModelo() {
		// Returns the first 20 characters trimmed, or an empty string when the read fails.
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			return getBufferString(20).trim();
		}
		return "";
	}

	@Override
	public boolean descontoItem(final Item item) {
		// The discount includes promotions and is formatted with two decimals; the item is
		// addressed by its printer sequence number.
		String desconto = decimalFormat[2].format(item
				.getDescontoItemMaisPromocao());
		if (trataRetorno(ECF.iCFLancarDescontoItem(
				Integer.toString(item.getItemEcf().intValue()),
				ProcessamentoOperacao.decodeString(""),
				desconto))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;

	}

	@Override
	public boolean cancelaDescontoItem(final DetalheItem df) {
		// Totals are refreshed only after the printer accepts the removal of the item discount.
		if (trataRetorno(ECF.iCFCancelarDescontoItem(Integer.toString(df
				.getItem().getItemEcf().intValue())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean imprimeSangriaSuprimento(final String descricao,
			final boolean sangria, final String motivo,
			final String operador, final DetalhePagamento pag) {
		// The amount is formatted with two decimals and the reason passed as text; both cash-out
		// and cash-in record a non-fiscal document (2) on success.
		String v;
		v = decimalFormat[2].format(pag.getValorLancado());
		final boolean retorno;
		if (sangria) {
			if (retorno = trataRetorno(ECF.iSangria(v, motivo), true)) {
				this.setValor("UltimoDocumento", 2);
			}
		} else if (retorno = trataRetorno(ECF.iSuprimento(v, motivo), true)) {
			this.setValor("UltimoDocumento", 2);
		}
		return retorno;
	}

	@Override
	public int getTipoDocumentoFechado() {
		// Returns the value written by the close and cancel methods: 0 after a cancellation, 1
		// fiscal receipt, 2 non-fiscal voucher or cash movement, 3 linked receipt, 4 management
		// report.
		return this.getValorInteger("UltimoDocumento");
	}

	@Override
	public Boolean permiteDescontoVariosItens() {
		return true;
	}

	@Override
	public boolean cancelaCupomNaoFiscalFechado() {
		boolean retorno;
		if (retorno = trataRetorno(ECF.iCNFCancelar_ECF_Tellevia())) {
			this.setValor("UltimoDocumento", 0);
		}
		return retorno;
	}

	@Override
	public boolean isHorarioVerao() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// Reads the first buffer character directly; only '1' means daylight saving time is
			// active.
			if (buffer[0] == '1') {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean setHorarioVerao(final boolean ativa) {
		// Enables or disables daylight saving time on the printer through one command each.
		if (ativa) {
			return trataRetorno(ECF.confHabilitarHorarioVerao_ECF_Tellevia());
		} else {
			return trataRetorno(ECF.confDesabilitarHorarioVerao_ECF_Tellevia());
		}
	}

	@Override
	public String getCNPJPropriatario() {
		limparBuffer();
		// The first 20 characters of the reply, trimmed; empty on failure.
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			return getBufferString(20).trim();
		}
		return "";
	}

	@Override
	public String getIEProprietario() {
		limparBuffer();
		// Same 20-character, trimmed read for a different information code.
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			return getBufferString(20).trim();
		}
		return "";
	}

	@Override
	public String getNomeProprietario() {
		limparBuffer();
		// The owner name occupies the first 40 characters.
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			return getBufferString(40).trim();
		}
		return "";
	}

	@Override
	public Integer getNumeroLoja() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// The store number is the first 4 characters; a failed read returns 1 rather than an
			// error value.
			return Util.string2int(getBufferString(4));
		}
		return 1;
	}

	@Override
	public boolean capturaDadosAntesReducaoZ() {
		return false;
	}

	@Override
	public boolean capturaTotalizadores() {
		return true;
	}

	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MFD_85_01;
	}

	/**
	 * Value 0 takes its own branch; every other value, including 1, falls through default into the
	 * case 2 branch.
	 */
	private String converteTipoMemoria(final int tipoMemoria) {
		String tipo = "";
		switch (tipoMemoria) {
		case 0:
			tipo = "";
			break;
		default:
		case 2:
			tipo = "";
			break;
		}
		return tipo;
	}

	/**
	 * Requires the printer online. The output file moved to nomeArquivoSaida depends on
	 * tipoMemoria: one name for 0, another for 1 and a third for any other value, even though
	 * converteTipoMemoria sends the same type for 1 and 2.
	 */
	@Override
	public boolean geraAtoCotepe1704PorData(final int tipoMemoria,
			final LocalDate dataInicial, final LocalDate dataFinal,
			final String nomeArquivoSaida) {
		if (!isOnLine()) {
			return false;
		}
		boolean ret;
		final String tipo;
		final String ini = Util.formataDataHora(dataInicial, MASCARA_DATA_HORA);
		final String fim = Util.formataDataHora(dataFinal, MASCARA_DATA_HORA);
		tipo = converteTipoMemoria(tipoMemoria);
		if ((ret = trataRetorno(ECF.rGerarRelatorio(tipo,
				ProcessamentoOperacao.decodeString(""), ini, fim)))) {
			File origem;
			origem = null;
			if (tipoMemoria == 0) {
				origem = new File(OpcaoComboBox.decodeText(""));
			} else if (tipoMemoria == 1) {
				origem = new File(
						ProcessamentoOperacao.decodeString(""));
			} else {
				origem = new File(OpcaoComboBox.decodeText(""));
			}
			Util.renomearArquivo(origem, new File(nomeArquivoSaida));
		}
		return ret;
	}

	@Override
	public boolean geraAtoCotepe1704PorCOO(final int tipoMemoria,
			final int coooIni, final int coooFim, final String nomeArquivoSaida) {
		if (!isOnLine()) {
			return false;
		}

		boolean retorno;
		final String tipo;
		// COO limits are zero-padded to six digits, so 42 becomes "000042".
		final String cooini = Util.zeroEsquerda(Integer.toString(coooIni), 6);
		final String cooFim = Util.zeroEsquerda(Integer.toString(coooFim), 6);
		tipo = converteTipoMemoria(tipoMemoria);
		if ((retorno = trataRetorno(ECF.rGerarRelatorio(tipo, "", cooini,
				cooFim)))) {
			File origem;
			// The source file is chosen by 0 versus any other memory type.
			origem = tipoMemoria == 0 ? new File(
					ProcessamentoOperacao.decodeString("")) : new File(
					OpcaoComboBox.decodeText(""));
			Util.renomearArquivo(origem, new File(nomeArquivoSaida));
		}
		return retorno;
	}

	@Override
	public boolean geraAtoCotepe1704PorCRZ(final int crzIni, final int crzFim,
			final String nomeArquivoSaida) {
		if (!isOnLine()) {
			return false;
		}
		boolean ret;
		final String tipo;
		// CRZ limits are padded to four digits, and the type comes from converteTipoMemoria(1),
		// the default branch.
		final String iniCRZ = Util.zeroEsquerda(Integer.toString(crzIni), 4);
		final String fimCRZ = Util.zeroEsquerda(Integer.toString(crzFim), 4);
		tipo = converteTipoMemoria(1);
		if ((ret = trataRetorno(ECF.rGerarRelatorio(tipo, "", iniCRZ, fimCRZ)))) {
			Util.renomearArquivo(
					new File(ProcessamentoOperacao.decodeString("")),
					new File(nomeArquivoSaida));
		}
		return ret;
	}

	@Override
	public String getFabricante() {
		return OpcaoComboBox.decodeText("");
	}

	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		// Parses the full Z record first and reads the current CRO afterwards, because both use
		// the shared buffer; a null record passes straight through and an exception from the parse
		// propagates.
		ReducaoZPdv reducaoAux = this.getDadosReducaoZ();
		if (reducaoAux == null)
			return null;
		int croAtual = getCRO();
		DadosUltimaReducaoZ retorno = new DadosUltimaReducaoZ();
		retorno.setCro(reducaoAux.getCro());
		retorno.setCroAtual(croAtual);
		retorno.setCrz(reducaoAux.getCrz());
		retorno.setVendaBruta(reducaoAux.getVendaBruta());
		return retorno;
	}

	@Override
	public int getGNF() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// The first 6 characters of the reply are the counter; 0 on failure.
			return Util.string2int(getBufferString(6));
		}
		return 0;
	}

	@Override
	public int getGRG() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Same 6-digit counter read with a different information code.
			return Util.string2int(getBufferString(6));
		}
		return 0;
	}

	@Override
	public int getCCF() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Same 6-digit counter read with a different information code.
			return Util.string2int(getBufferString(6));
		}
		return 0;
	}

	@Override
	public int getCDC() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// This counter is only 4 characters wide.
			return Util.string2int(getBufferString(4));
		}
		return 0;
	}

	@Override
	public int getNumeroProprietario() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// The first 2 characters are the number; a failed read returns 1.
			return Util.string2int(getBufferString(2));
		}
		return 1;
	}

	@Override
	public int getCRO() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// The first 3 characters give the current CRO; 1 is returned when the read fails.
			return Util.string2int(getBufferString(3));
		}
		return 1;
	}

	@Override
	public int getCRZ() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Adds one to the stored counter to give the next reduction number, so "0041" returns
			// 42; a failed read returns 1.
			return Util.string2int(getBufferString(4)) + 1;
		}
		return 1;
	}

	@Override
	public LocalDateTime getDataHoraUltimoDocumento() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// A failed read falls back to the current local date and time instead of null.
			return DataHoraFactory.string2LocalDateTime(getBufferString(14),
					MASCARA_DATA_HORA);
		}
		return DataHoraFactory.getDataHora();
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		limparBuffer();
		// Returns null on failure; getDadosReducaoZ calls this before its own read because both
		// share the buffer.
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			return DataHoraFactory.string2LocalDateTime(getBufferString(14),
					MASCARA_DATA_HORA);
		}
		return null;
	}

	/**
	 * Checks run in a fixed order: any failed read gives 0; a 3-character Z status starting with
	 * the expected prefix gives 5; an 8-character status different from the expected value gives
	 * 1; a stored date earlier than the printer's current date gives 4; otherwise 6.
	 */
	@Override
	public int getStatusImpressoraFiscal() {
		char[] statusImpressora = new char[3];

		if (!trataRetorno(ECF.rVerificarReducaoZ(statusImpressora)))
			return 0;

		if (new String(statusImpressora)
				.startsWith("")) {
			return 5;
		}

		String status;
		limparBuffer();
		if (!trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			return 0;
		}
		if (!(status = getBufferString(8)).equals(ProcessamentoOperacao
				.decodeString(""))) {
			return 1;
		}
		limparBuffer();
		if (!trataRetorno(ECF.rRetornarInformacao(
				OpcaoComboBox.decodeText(""), buffer))) {
			return 0;
		}
		if (DataHoraFactory.string2LocalDate(getBufferString(8), MASCARA_DATA)
				.compareTo(getDataHora().toLocalDate()) < 0) {// data anterior
																// a atual.
			return 4;
		}
		return 6;
	}

	@Override
	public boolean intervencaoTecnica() {
		return false;
	}

	/**
	 * Copies the first tam characters without trimming; tam must not exceed the 3000-character
	 * buffer.
	 */
	private String getBufferString(final int tam) {
		return new String(buffer, 0, tam);
	}

	@Override
	public boolean isUmaDataAtoCotepe1704() {
		return false;
	}

	@Override
	public String getLetraMFAdicional() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Takes the last of the first 21 characters, trimmed, so a trailing "A" gives "A" and
			// a blank gives an empty string.
			String retorno = getBufferString(21);
			int tamanho = retorno.length();
			return retorno.substring(tamanho - 1).trim();
		}
		return "";
	}

	@Override
	public LocalDateTime getDataHoraInstalacaoSB() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// Parses the first 14 characters as a date-time; null on failure.
			return DataHoraFactory.string2LocalDateTime(getBufferString(14),
					MASCARA_DATA_HORA);
		}
		return null;
	}

	@Override
	public String getVersaoSB() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Returns the first 6 characters untrimmed, or null on failure.
			return getBufferString(6);
		}
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public Boolean arredonda() {
		return true;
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

	@Override
	public boolean acrescimoItem(final DetalheItem detalhe) {
		Item item = detalhe.getItem();
		// The surcharge is formatted with two decimals and sent for the item's printer sequence
		// number; totals are refreshed only on success.
		String acrescimo = decimalFormat[2]
				.format(item.getAcrescimoItem());
		if (trataRetorno(ECF.iCFLancarAcrescimoItem(
				Integer.toString(item.getItemEcf().intValue()),
				OpcaoComboBox.decodeText(""),
				acrescimo))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean cancelaAcrescimoItem(final DetalheItem detalhe) {
		// Totals are refreshed only after the printer accepts the removal of the item surcharge.
		if (trataRetorno(ECF.iCFCancelarAcrescimoItem(Integer
				.toString(detalhe.getItem().getItemEcf().intValue())))) {
			this.atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	@Override
	public boolean defineRelatorioGerencial(final int indice,
			final String descricao) {
		// Registers the description under a fixed category in the printer.
		return trataRetorno(ECF.confCadastrarPadrao(
				ProcessamentoOperacao
						.decodeString(""), descricao));
	}

	@Override
	public boolean defineAliquota(final BigDecimal aliquota,
			final boolean isIss) {
		// The rate is formatted with two decimals, commas are stripped and a prefix chosen by
		// isIss is added; if formatting yields "18,00" the value sent ends in "1800".
		return trataRetorno(ECF
				.confCadastrarPadrao(
						OpcaoComboBox.decodeText(""),
						(isIss ? ""
								: "")
								+ Util.removeChar(
										Util.formataNumero(aliquota, 2), ',')));
	}

	@Override
	public boolean defineMeioPagamento(final int pos, final String descricao,
			final boolean troco) {
		// Registers the payment description under a fixed category.
		return trataRetorno(ECF.confCadastrarPadrao(
				ProcessamentoOperacao.decodeString(""), descricao));
	}

	@Override
	public boolean defineTotalizadorNaoFiscal(final int pos,
			final String descricao) {
		// Registers the non-fiscal totalizer description under a fixed category.
		return trataRetorno(ECF.confCadastrarPadrao(
				OpcaoComboBox.decodeText(""), descricao));
	}

	@Override
	public boolean isProgramacaoHabilitada() {
		return true;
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
	public int getNumeroColunas() {
		return 48;
	}

	/**
	 * Sensor 17 set gives 3; otherwise sensor 8 set gives 2; otherwise the last statusPapel from
	 * trataRetorno (0 or 1) is returned; either read failing gives 4.
	 */
	@Override
	public int getStatusPapel() {
		int[] status = new int[1];
		if (trataRetorno(ECF.rConsultaStatusImpressoraInt(17, status))) {
			if (status[0] == 1)
				return 3;
			if (trataRetorno(ECF.rConsultaStatusImpressoraInt(8, status))) {
				if (status[0] == 1)
					return 2;
				return statusPapel;
			}
			return 4;
		}
		return 4;
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem() {
		return true;
	}

	@Override
	public boolean geraNotaFiscalPaulista(final LocalDate ini,
			final LocalDate fim, final String caminho) {
		String ida = Util.formataDataHora(ini, MASCARA_DATA_HORA);
		String ifi = Util.formataDataHora(fim, MASCARA_DATA_HORA);
		boolean retorno;
		// After the report is generated, the files in the source folder whose names start with a
		// fixed prefix are moved to caminho.
		if (retorno = trataRetorno(ECF.rGerarRelatorio(
				ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""), ida, ifi))) {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(final File file) {
					return file.getName().startsWith(
							ByteToImageIcon
									.decodeXor(""));
				}
			};
			moverArquivosNotaFiscalPaulista(
					ProcessamentoOperacao.decodeString(""),
					caminho, fileFilter);
		}
		return retorno;
	}

	@Override
	public boolean imprimirCodigoBarras(final String codigo) {
		// Sends the code with fixed symbology and layout arguments; only codigo varies per call.
		return trataRetorno(ECF.iImprimirCodigoBarras(
				OpcaoComboBox.decodeText(""),
				ProcessamentoOperacao.decodeString(""),
				OpcaoComboBox.decodeText(""), "", codigo,
				ProcessamentoOperacao.decodeString(""), ""));
	}

	@Override
	public boolean carregarQrCode(final String codigo, final int tamanho) {
		// The QR image is written to a file whose name includes the current time in milliseconds,
		// so successive calls do not reuse a name, then loaded into the printer as a bitmap.
		BufferedImage qrCodeImage = BarCodeUtil.getQrCode(codigo, tamanho);
		File arquivoImagem = new File(
				OpcaoComboBox.decodeText("")
						+ System.currentTimeMillis()
						+ ProcessamentoOperacao.decodeString(""));

		try {
			ImageIO.write(qrCodeImage, OpcaoComboBox.decodeText(""),
					arquivoImagem);
			return trataRetorno(ECF.eCarregarBitmapPromocional(
					arquivoImagem.getPath(), "", ProcessamentoOperacao
							.decodeString("")));
		} catch (IOException e) {
			// A write failure is wrapped in UnicoException; the finally block deletes the
			// temporary image whether the load succeeded or not.
			throw new UnicoException(OpcaoComboBox.decodeText(""), e);
		} finally {
			Util.excluirArquivo(arquivoImagem);
		}
	}

	@Override
	public boolean imprimirQrCode(final String codigo, final int tamanho) {
		// Prints a fixed line through the management-report print path, so it applies to a report
		// already open.
		return usaRelatorioGerencial(ProcessamentoOperacao.decodeString(""));
	}

	@Override
	public int getCER(final String indice) {
		String cers;
		int idx, tam;
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(OpcaoComboBox.decodeText(""),
				buffer))) {
			// The reply holds 20 counters of 4 characters; the 1-based index picks one, so "3"
			// reads characters 8 to 12, and indexes outside 1 to 20 fail with an exception.
			cers = getBufferString(80);
			tam = 4;
			idx = (Util.string2int(indice) - 1) * tam;
			return Util.string2int(cers.substring(idx, idx + tam));
		}
		return 0;
	}

	@Override
	public String getCodigoNacionalEcf() {
		limparBuffer();
		// Returns the first 6 characters of the model code, trimmed, or null on failure.
		if (trataRetorno(ECF.rCodigoModeloFiscal(buffer))) {
			return getBufferString(6).trim();
		}
		return null;
	}

	@Override
	public boolean isDescontoISSHabilitado() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// Only the first character decides whether ISS discount is enabled.
			return getBufferString(1).equals("");
		}
		return false;
	}

	@Override
	public String getVersaoDLL() {
		// Returns the first 10 characters of the version reply, trimmed, or null.
		if (trataRetorno(ECF.eVerificarVersaoDLL_Tellevia(buffer))) {
			return getBufferString(10).trim();
		}
		return null;
	}

	/**
	 * Cuts the input into at most 28 fields of 13 characters. The first 16 are rate slots, stored
	 * under the code mapIndiceAliquotas gives for position slot+1 and skipped when no code exists;
	 * slots 16, 18, 20, 22, 24 and 26 go under fixed keys. The input must be 364 characters so
	 * every slot used is filled.
	 */
	private void extrairTotalizadores(final String totalizadores, final Map<String, BigDecimal> mapaTotalizadores) {
		int ajuste, indiceAliquotaIss, indiceDescontoIss, indiceAcrescimoIss, indiceDescontoIcms, indiceAcrescimoIcms,
				indiceCancelamentosIcms, indiceIcms1, indiceIcms2, tamanhoIcms;
		indiceAliquotaIss = 16;
		indiceDescontoIss = 18;
		indiceAcrescimoIss = 20;
		indiceDescontoIcms = 22;
		indiceAcrescimoIcms = 24;
		indiceCancelamentosIcms = 26;
		tamanhoIcms = 13;
		indiceIcms1 = 0;
		indiceIcms2 = 0;
		String[] totalizadoresEcf = new String[28];

		// Stops at the end of the input or after 28 fields, whichever comes first, so a longer
		// input never overflows the array.
		for(int i = 0; i + tamanhoIcms <= totalizadores.length() && indiceIcms2 < totalizadoresEcf.length; i+=tamanhoIcms) {
			totalizadoresEcf[indiceIcms2++] = totalizadores.substring(indiceIcms1, indiceIcms1 += tamanhoIcms);
		}

		String nomeAliquota;
		// ajuste stays 0, so the fixed slot indexes below are used as written.
		ajuste = 0;
		indiceIcms2 = 0;
		while(indiceIcms2 < indiceAliquotaIss) {
			if ((nomeAliquota = mapIndiceAliquotas.get(String.valueOf(indiceIcms2 + 1))) != null) {
				adicionaTotalizador(totalizadoresEcf[indiceIcms2], nomeAliquota, mapaTotalizadores);
			}
			indiceIcms2++;
		}
		adicionaTotalizador(totalizadoresEcf[indiceDescontoIss], OpcaoComboBox.decodeText(""), mapaTotalizadores);
		adicionaTotalizador(totalizadoresEcf[indiceAcrescimoIss], ProcessamentoOperacao.decodeString(""), mapaTotalizadores);
		adicionaTotalizador(totalizadoresEcf[ajuste + indiceAliquotaIss],
				OpcaoComboBox.decodeText(""), mapaTotalizadores);
		adicionaTotalizador(totalizadoresEcf[ajuste + indiceAcrescimoIcms],
				ProcessamentoOperacao.decodeString(""), mapaTotalizadores);
		adicionaTotalizador(totalizadoresEcf[ajuste + indiceCancelamentosIcms],
				OpcaoComboBox.decodeText(""), mapaTotalizadores);
		adicionaTotalizador(totalizadoresEcf[indiceDescontoIcms],
				ProcessamentoOperacao.decodeString(""), mapaTotalizadores);
	}

	/**
	 * The raw value is parsed and, when positive, divided by 100 to two decimals with rounding
	 * mode 6 (half-even), so 12345 becomes 123.45; zero or negative values are stored as parsed.
	 */
	private void adicionaTotalizador(final String valor, final String diferenciador,
									 final Map<String, BigDecimal> mapaTotalizadores) {
		BigDecimal s;
		if ((s = Util.string2BigDecimal(valor)).compareTo(BigDecimal.ZERO) > 0) {
			s = s.divide(Util.CEM, 2, 6);
		}
		mapaTotalizadores.put(diferenciador, s);
	}

	@Override
	public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> vendas) {

		Map<String, BigDecimal> mapaRetorno;
		// A failed read is logged with mensagemErro and returns null instead of an empty map.
		if (!trataRetorno(ECF.rRetornarInformacao(
				OpcaoComboBox.decodeText(""), buffer))) {
			this.getPdvControl().getLog().escreve("",
					ProcessamentoOperacao.decodeString("") + mensagemErro);
			return null;
		}
		mapaRetorno = new HashMap<>();

		extrairTotalizadores(new String(buffer, 0, 28 * 13), mapaRetorno);

		// The extracted slots are handed to the base class getTotalizadores, whose result is
		// returned.
		mapaRetorno = this.getTotalizadores((HashMap)mapaRetorno);

		return mapaRetorno;
	}

	@Override
	public BigDecimal getPercentualMemoriaLivre() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				OpcaoComboBox.decodeText(""), buffer))) {
			// The first 5 characters are parsed with 2 decimals; zero on failure.
			return Util.string2BigDecimal(getBufferString(5), 5, 2);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public int getReducoesZRestantes() {
		limparBuffer();
		if (trataRetorno(ECF.rRetornarInformacao(
				ProcessamentoOperacao.decodeString(""), buffer))) {
			// The first 4 characters give the number of remaining reductions; 0 on failure.
			return Util.string2int(getBufferString(4));
		}
		return 0;
	}

	@Override
	public boolean downloadMF(LocalDate inicio, LocalDate fim,
							  final String nomeArquivo) {
		// Requires the printer online; the output file name is handed to the native download and
		// the file is then renamed to nomeArquivo.
		if (!isOnLine()) {
			return false;
		}

		boolean retorno;
		File origem;
		origem = new File(
				OpcaoComboBox.decodeText(""));
		if ((retorno = trataRetorno(ECF.rEfetuarDownloadMF(origem.getName())))) {
			Util.renomearArquivo(origem, new File(nomeArquivo));
		}
		return retorno;
	}

	@Override
	public boolean downloadMFD(LocalDate inicio,
							   LocalDate fim, final String nomeArquivo) {
		if (!isOnLine()) {
			return false;
		}

		boolean retorno;
		String iniDownloadMFD;
		String fimDownloadMFD;
		String tipoDownlod;
		iniDownloadMFD = ProcessamentoOperacao.decodeString("");
		fimDownloadMFD = OpcaoComboBox.decodeText("");
		tipoDownlod = "";
		// Both dates must be present to switch to a date-range download; if either is null the
		// default range and type are used.
		if (inicio != null
				&& fim != null) {
			iniDownloadMFD = Util.formataDataHora(inicio, MASCARA_DATA_HORA);
			fimDownloadMFD = Util.formataDataHora(fim, MASCARA_DATA_HORA);
			tipoDownlod = ProcessamentoOperacao.decodeString("");
		}
		File origem;
		origem = new File(
				OpcaoComboBox.decodeText(""));
		if ((retorno = trataRetorno(ECF.rEfetuarDownloadMFD(tipoDownlod,
				iniDownloadMFD, fimDownloadMFD, origem.getName())))) {
			Util.renomearArquivo(origem, new File(nomeArquivo));
		}
		return retorno;
	}

	/**
	 * Reads printer status into the shared buffer and parses its sixth character as a hex digit;
	 * bit value 2 clear means online, so '4' is online and '6' is not. A failed read or a non-hex
	 * character gives false.
	 */
	private boolean isOnLine() {
		int smx;
		try {
			if (!trataRetorno(ECF.rStatusImpressora(buffer))) {
				return false;
			}
			smx = Integer.parseInt(new String(new char[] { buffer[5] }), 16);
			if ((smx & 2) == 0) {
				return true;
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return false;
	}
}
