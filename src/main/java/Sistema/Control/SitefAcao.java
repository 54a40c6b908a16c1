/*
 * Runs one interactive CliSiTef card or TEF transaction on a PDV screen and turns its answers into
 * payment, receipt or operation records. A SwingWorker loop calls ContinuaFuncaoSiTefInterativo,
 * which fills the shared arrays comando, tipoCampo, tamMinimo, tamMaximo and the byte buffer. Each
 * command either stores data in comprovanteTef or opens a screen input and busy-waits until the
 * Swing handlers write an answer into buffer or set continua. When a call returns anything but
 * 10000, the loop records approval and done() picks the closing flow from the TEF transaction
 * type, which ends by starting the next action. executa must run first, because it allocates the
 * buffer and the receipt object the worker fills.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.TimeoutAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.BufferPagamento;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.Financiamento;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.InicioOperacao;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.ValeEstacionamento;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Tef.Sitef;
import Sistema.View.LinhaPagamento;
import Sistema.View.PainelEntradaSaida;
import Sistema.View.PainelPagamento;
import Sistema.View.PanelQrCode;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.View.Tecladonumerico.TecladoNumericoInputNumero;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CodigosSitef;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evdemex.helper.RedeSitefHelper;

/**
 * Its state is shared by plain fields between the Swing event thread, which runs the keyboard and
 * timeout callbacks, and the worker thread, which runs TarefaCliSitef.
 */
public class SitefAcao extends AbstractAcao implements TecladoNumericoListener, TimeoutAcao {
	/**
	 * Captured when the action is built; the recharge and correspondent closing flows replace it
	 * with a newly started operation.
	 */
	private OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();
	private final PainelEntradaSaida painelEntrada = getPC().getPainelEntradaSaida();
	/**
	 * lerTexto sends this field type to senhaSupervisor instead of a normal text read.
	 */
	private static final int TIPO_CAMPO_SENHA_SUPERVISOR = 500;
	private JPanel painelBackup;

	/**
	 * Single-element arrays act as output parameters of the CliSiTef call, which writes the
	 * current command and field type into them on each round.
	 */
	private final int[] comando = new int[] { 0 };
	private final int[] tipoCampo = new int[] { 0 };
	/**
	 * Used in both directions: CliSiTef writes NUL-terminated command text into it, and
	 * setBufferString writes the NUL-terminated answer back before the next call.
	 */
	private byte[] buffer;
	private int tamBuffer;
	private String bufferString;
	/**
	 * CliSiTef fills both lengths. trataEntradaDados checks the minimum, and the Enter-wait paths
	 * reset it to 0 so that an empty Enter is accepted.
	 */
	private final short[] tamMinimo = new short[] { 0 };
	private final short[] tamMaximo = new short[] { 0 };
	/**
	 * Sent with every CliSiTef call: 0 continues, 1 is set by DELETE and reset to 0 after one
	 * call, and -1 is set by ESC, timeout, an empty cheque read, a failed supervisor login or a
	 * BIN outside promotions.
	 */
	private int continua;
	private String cabecalhoMenu;
	/**
	 * Busy-wait flag that the worker polls every 200 ms after a command that needs input;
	 * enviaResposta and the DELETE/ESC keys clear it.
	 */
	private boolean aguardaDigitacao;
	private ComprovanteTef comprovanteTef;
	private String ultimoCodigoBarras;
	/**
	 * Only read by isExibirGifPinPad, which shows the pinpad image for values 2 and 3.
	 */
	private final int formaPagamento;
	/**
	 * Return codes of the button menu, indexed by button position; non-null only while a button
	 * menu is open.
	 */
	private String[] retornosMenu;
	/**
	 * lerTexto lets the alphanumeric read accept an empty answer for this field type.
	 */
	private static final int TIPO_CAMPO_DATA_PRE_DATADO = 506;
	/**
	 * Read once from configuration; only a value of 1 enables the supervisor login prompt.
	 */
	private final boolean habilitarSenha;
	private final TecladoNumericoInput inputDefault;
	private final TecladoNumericoInputNumero inputMoeda;

	/**
	 * Exact-text replacements applied to CliSiTef messages before they are shown; text with no
	 * entry is shown unchanged.
	 */
	private final Map<String, String> substituirMensagem = new HashMap<String, String>();

	/**
	 * Builds the two self-checkout keyboard inputs, text up to 250 characters and currency up to
	 * 20, and lets the currency input accept an empty answer.
	 */
	public SitefAcao(int formaPagamento) {
		this.formaPagamento = formaPagamento;
		this.substituirMensagem.put(LinhaPagamento.decryptString(""), GravarOperacao.decryptString(""));
		this.substituirMensagem.put(LinhaPagamento.decryptString(""), GravarOperacao.decryptString(""));
		this.habilitarSenha = this.getPC().getConfiguracao().getInt(LinhaPagamento.decryptString("")) == 1;
		this.inputDefault = new TecladoNumericoInput("", 250);
		this.inputMoeda = new TecladoNumericoInputNumero("", 20);
		this.inputMoeda.setAceitaVazio(true);
	}

	@Override
	public void executa() {
		this.getPC().getLog().escreve("", this.getClass().getSimpleName());
		this.getPC().getPainelInfo().setaMensagem(GravarOperacao.decryptString(""));
		this.painelEntrada.habilitaMensagem("");
		this.painelEntrada.desabilitaPainelInterno();
		this.painelEntrada.setTecladoListener(this);
		this.getPC().getPainelMenu().iniciaMenu();
		this.getPC().setaAreaAuxiliar1Default();
		this.getPC().mostraPainelProdutoVendido(false);
		this.getPC().getPainelMenu().habilitaESC(LinhaPagamento.decryptString(""));
		this.getPC().getPainelMenu().habilitaDEL(GravarOperacao.decryptString(""));

		this.tamBuffer = 20000;
		this.continua = 0;
		this.buffer = new byte[this.tamBuffer];
		this.comprovanteTef = new ComprovanteTef(getPC().getTef().getTipoTransacao());
		new TarefaCliSitef().execute();
	}

	/**
	 * The answer is written to the buffer before the flag is cleared, so the worker's next
	 * CliSiTef call always sees it.
	 */
	private void enviaResposta(String resposta) {
		setBufferString(resposta);
		this.aguardaDigitacao = false;
	}

	/**
	 * Copies the UTF-8 bytes and adds a terminating zero, so both CliSiTef and getBufferString
	 * stop there; "12" becomes bytes 0x31, 0x32, 0x00.
	 */
	private void setBufferString(String buffer) {
		byte[] bufferBytes = buffer.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bufferBytes, 0, this.buffer, 0, bufferBytes.length);
		this.buffer[bufferBytes.length] = 0;
	}

	// Trata dados digitados pelo usuario no painel de entrada
	@Override
	public void trataEntradaDados(String resposta) {
		// For a menu answer on transaction type 13, an empty result clears the suggested and
		// transaction values, so a later lerMoeda finds neither and asks the user for the amount.
		if (this.comando[0] == 20) {
			resposta = resposta.equals("") ? "" : "";
			if (this.tipoTransacao == 13 && "".equals(resposta)) {
				this.valorSugerido = null;
				this.valorTransacao = null;
			}
		}
		if (this.operacaoContexto != null) {
			// The typed parcel count is rejected if it exceeds the configured limit (checked only
			// when there are no financings) or the largest parcel count among the financings. With
			// financings of 3 and 6 parcels, typing 8 reopens the input with the limit 6.
			// aguardaDigitacao stays true, so the worker keeps waiting.
			if (this.comando[0] == 30 && this.tipoCampo[0] == 505) {
				int paracelaVendedor = Util.string2int(resposta);
				int parcelaAdmnistradora = this.getPC().getConfiguracao().getInt(LinhaPagamento.decryptString(""));
				if (parcelaAdmnistradora > 0 && paracelaVendedor > parcelaAdmnistradora && this.operacaoContexto.getFinanciamentos() == null) {
					this.painelEntrada.retomaLeituraComErro(GravarOperacao.decryptString(""), true);
					this.aguardaDigitacao = true;
					return;
				}
				if (!Util.collectionNullOrEmpty(this.operacaoContexto.getFinanciamentos())) {
					int maiorValor = 0;
					for (Financiamento financiamento : this.operacaoContexto.getFinanciamentos()) {
						if (financiamento.getParcelas() > maiorValor) {
							maiorValor = financiamento.getParcelas();
						}
					}
					if (paracelaVendedor > maiorValor) {
						this.painelEntrada.retomaLeituraComErro(LinhaPagamento.decryptString("") + maiorValor, true);
						this.aguardaDigitacao = true;
						return;
					}
				}
				if (resposta.length() == 1) {
					resposta = "" + resposta;
				}
				// The parcel count kept here is later passed to prazoVencimento to compute the
				// payment due date.
				this.comprovanteTef.setNumeroParcelas(Util.string2int(resposta));
			}
			// The answer is stored as the consumer document only when Util.isCPFCNPJValido accepts
			// it; otherwise it is just passed to CliSiTef.
			if (this.comando[0] == 30 && this.tipoCampo[0] == 502 && Util.isCPFCNPJValido(resposta)) {
				this.operacaoContexto.getOperacao().setConsumidorCpfCnpj(resposta);
			}
			if (this.comando[0] == 30 && this.tipoCampo[0] == 592) {
				this.operacaoContexto.getOperacao().setConsumidorTelefone(resposta);
			}
		}
		// A currency answer is parsed with two decimals and formatted again by Util.formataNumero
		// before it is sent.
		if (this.comando[0] == 34) {
			BigDecimal valor = Util.string2BigDecimal(resposta, 2);
			resposta = Util.formataNumero(valor, GravarOperacao.decryptString(""), 0);
		}
		// A too-short answer shows the current message again and returns without answering, so the
		// worker keeps waiting for a new entry.
		if (this.tamMinimo[0] > 0 && resposta.length() < this.tamMinimo[0]) {
			this.painelEntrada.retomaLeituraComErro(formataMensagem(this.bufferString), true);
			this.aguardaDigitacao = true;
			return;
		}
		// For type 13, an Enter that follows an amount sent by lerMoeda acts as ESC: both flags
		// are cleared and continua becomes -1, which cancels the auto-filled step.
		if (this.tipoTransacao == 13) {
			if (this.valorEnviado && this.esperandoEnter) {
				this.valorEnviado = false;
				this.esperandoEnter = false;
				this.trataRequisicaoControle(KeyEvent.VK_ESCAPE);
				return;
			}
		}
		enviaResposta(resposta);
	}

	// Trata teclas de funcao (F1, F2, F3, ...)
	@Override
	public void trataRequisicaoFuncao(int tecla) {
		// Function keys are 1-based, so F1 picks retornosMenu[0]. The menu is reset and
		// retornosMenu cleared before forwarding, so a second key press does nothing.
		if (this.retornosMenu != null) {
			tecla--;

			String resposta = this.retornosMenu[tecla];
			this.getPC().getPainelMenu().iniciaMenu();
			this.getPC().getPainelMenu().habilitaESC(LinhaPagamento.decryptString(""));
			this.getPC().getPainelMenu().habilitaDEL(GravarOperacao.decryptString(""));
			this.retornosMenu = null;
			trataEntradaDados(resposta);
		}
	}

	// Trata teclas de controle (ENTER, ESC, ...)
	@Override
	public void trataRequisicaoControle(int tecla) {
		// DELETE and ESC release the wait without writing the buffer; CliSiTef instead gets
		// continua 1 or -1 on its next call.
		if (tecla == getPC().getTeclaDelete()) { // DELETE
			this.continua = 1;
			this.aguardaDigitacao = false;
		}

		if (tecla == KeyEvent.VK_ESCAPE) { // ESC
			this.continua = -1;
			this.aguardaDigitacao = false;
		}
		if (tecla == KeyEvent.VK_DOWN) {
			this.painelEntrada.rolaBaixo();
		}

		if (tecla == KeyEvent.VK_UP) {
			this.painelEntrada.rolaCima();
		}
	}

	/**
	 * Splits the text on one separator and joins the parts with another, with none before the
	 * first part. Text without the separator comes back unchanged, and split drops trailing empty
	 * parts.
	 */
	private String formataMensagem(String mensagem) {
		StringBuilder formatada = new StringBuilder();
		for (String parte : mensagem.split(LinhaPagamento.decryptString(""))) {
			if (formatada.length() > 0) {
				formatada.append("");
			}
			formatada.append(parte);
		}
		return formatada.toString();
	}

	/**
	 * Worker that talks to CliSiTef off the Swing thread; done() then runs the closing flow on the
	 * event thread.
	 */
	private class TarefaCliSitef extends SwingWorker<Object, Void> {
		// Esta tarefa eh responsavel por receber os
		// dados (comandos) do CliSiTef e executa os
		// comandos recebidos

		@Override
		protected Object doInBackground() {
			// Starting at 10000 forces the first call. Each return of 10000 carries one command to
			// process, and any other value ends the loop on the following pass.
			int ret = 10000;
			this.exibirGifPinPad();
			while (true) {
				if (ret == 10000) {
					getPC().getLog().escreve("", ComprovanteContraVale.decodeString(""));
					ret = Sitef.getCliSitef().ContinuaFuncaoSiTefInterativo(comando, tipoCampo, tamMinimo, tamMaximo, buffer, tamBuffer, continua);
					getPC().getLog().escreve("", VasilhameTotalizacao.decodeString("") + ret);
					// DELETE is a one-shot signal, so it goes back to 0 after one call; a -1 is
					// left in place.
					if (continua == 1) {
						continua = 0;
					}
					if (ret == 10000) {
						processaComandoClisitef();
					} else if (ret == -1) {
						getPC().exibeMensagem(ComprovanteContraVale.decodeString(""), VasilhameTotalizacao.decodeString(""));
					} else if (ret == -2) {
						getPC().getLog().escreve("", ComprovanteContraVale.decodeString(""));
					} else if (ret == -3) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret == -4) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret == -24) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret == -40) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret == -50) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret == -100) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					} else if (ret < -100) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString("") + ret);
					}
				} else {
					// Detaching the listener keeps late keystrokes from reaching a finished
					// transaction.
					painelEntrada.setTecladoListener(null);
					painelEntrada.setVisibleTeclado(false);
					//Preenche o objeto comprovanteTef de acordo com as respostas do clisitef.
					comprovanteTef.setAprovado(ret == 0);
					switch (getPC().getTef().getTipoTransacao()) {
						case 1:
						case 2:
						case 3:
							if (comprovanteTef.isReImpressao()) {
								//mensagem de reImpressão.
								getPC().limpaVisor();
							}
							if (comprovanteTef.isAprovado()) {
								getPC().getPainelInfo().setaMensagem(VasilhameTotalizacao.decodeString(""));
							}
							break;
						default:
							break;
					}
					// Removes the pinpad image and restores any panel replaced by a QR code before
					// the worker returns.
					removerGifPinpad();
					removerQrCode();
					getPC().getPainelInfo().setaMensagem("");
					return null;
				}
			}
		}

		@Override
		public void done() {
			try {
				get();
			} catch (ExecutionException | InterruptedException e) {
				throw new UnicoException(ComprovanteContraVale.decodeString(""), e);
			}
			try {
				finalizaTransacaoClisitef();
			} catch (UnicoMensagemUsuarioException e) {
				getPC().exibeMensagem(e);
			}
		}

		// Processa o comando recebido de acordo com
		// a especificacao da view do CliSiTef
		private void processaComandoClisitef() {
			painelEntrada.setVisibleTeclado(false);
			painelEntrada.setVisibleImagem(true);
			bufferString = getBufferString();
			if (UnicoSistema.isDebug()) {
				getPC().getLog().escreve("", VasilhameTotalizacao.decodeString(""));
				getPC().getLog().escreve("", CodigosSitef.getComandoSitef(comando[0]));
				getPC().getLog().escreve("", CodigosSitef.getTipoCampoSitef(tipoCampo[0]));
				getPC().getLog().escreve("", ComprovanteContraVale.decodeString("") + bufferString);
				getPC().getLog().escreve("", VasilhameTotalizacao.decodeString(""));
			} else {
				getPC().getLog().escreve("", comando[0] + ComprovanteContraVale.decodeString("") + tipoCampo[0] + VasilhameTotalizacao.decodeString("") + bufferString);
			}
			getPC().getPainelInfo().setaMensagem("");
			aguardaDigitacao = false;

			switch (comando[0]) {
				case 0: // Armazenar
					armazena();
					break;

				case 1: // Exibir mensagem para o operador
					exibirMensagemOperador();
					break;

				case 2: // Exibir mensagem no cliente
					painelEntrada.habilitaMensagem(formataMensagem(substituirMensagem(bufferString)));
					break;

				case 3:
				case 52:
					comprovanteTef.setMensagem(bufferString);
					painelEntrada.habilitaMensagem(formataMensagem(substituirMensagem(bufferString)));
					getPC().getTeclado().escreve(1, bufferString);
					break;

				case 4: // Definir cabecalho do menu
					cabecalhoMenu = formataMensagem(bufferString);
					break;

				case 11: // Limpar Tela do Operador
				case 12: // Limpar Tela do Cliente
				case 13:
				case 14: // Limpar Tela do Operador, Cliente e Fiscal
					painelEntrada.habilitaMensagem("");
					getPC().getTeclado().limpa();
					break;

				case 20: // Montar menu
					montarMenu(bufferString, new String[] { ComprovanteContraVale.decodeString(""), VasilhameTotalizacao.decodeString("") });
					break;

				// For type 13 the lowercased menu header is tested for three fragments; when all
				// three are present, the menu is treated as the vale gas product choice. The flag
				// is only assigned here, so it keeps its last value for later menus.
				case 21: // Montar menu associativo
					if (tipoTransacao == 13) {
						if (!Util.stringNullOrEmptyOrOnlySpace(cabecalhoMenu)) {
							final String cabecalhoToLowerCase = cabecalhoMenu.toLowerCase();
							capturandoProdutoValeGas = cabecalhoToLowerCase.contains(ComprovanteContraVale.decodeString("")) && cabecalhoToLowerCase.contains(VasilhameTotalizacao.decodeString("")) && cabecalhoToLowerCase.contains(ComprovanteContraVale.decodeString(""));
						}
					}
					// If the operation already names a product identifier that matches one option,
					// that option is answered without showing the menu; otherwise the menu is
					// built normally.
					if (capturandoProdutoValeGas) {
						final String opcao = getOpcaoMenuProdutoValeGas();
						if (!Util.stringNullOrEmpty(opcao)) {
							enviaResposta(opcao);
						} else {
							montarMenu(cabecalhoMenu, bufferString.split(VasilhameTotalizacao.decodeString("")));
						}
					} else {
						montarMenu(cabecalhoMenu, bufferString.split(ComprovanteContraVale.decodeString("")));
					}
					break;
				case 22: // Aguardar tecla
					comprovanteTef.setMensagem(bufferString);
					this.esperarTeclaUsuario();
					break;
				case 23: // Remover menu
					break;
				case 30: // Obter dados do operador
					lerTexto();
					break;

				case 31: // Leitura de cheque
					// For TEF transaction types 0 and 1 the cheque read does not block. If the
					// keyboard buffer is empty, continua -1 cancels the step; other types wait for
					// the reader.
					if (getPC().getTef().getTipoTransacao() == 0 || getPC().getTef().getTipoTransacao() == 1) {
						painelEntrada.leituraCheque(formataMensagem(bufferString), true, true);
						aguardaDigitacao = false;
						if (painelEntrada.getBufferTeclado().isEmpty()) {
							continua = -1;
						}
					} else {
						painelEntrada.leituraCheque(formataMensagem(bufferString), true, false);
						aguardaDigitacao = true;
					}
					break;

				case 34: // Obter valor monetario
					lerMoeda();
					break;

				case 35: // Obter a confirmacao da leitura do codigo de barras
					painelEntrada.leituraCodigoBarras(formataMensagem(bufferString));
					aguardaDigitacao = true;
					break;

				// The command text is passed as the QR payload; command 51 or the end of the
				// worker restores the previous panel.
				case 50:
					exibirQrCode(bufferString);
					break;

				case 51:
					removerQrCode();
					break;

				// Any command not handled above raises a fatal error instead of being skipped.
				default:
					getPC().erroFatal(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					break;
			}
			// Polls every 200 ms; the answer arrives from trataEntradaDados, the function keys or
			// the control keys on the Swing thread.
			while (aguardaDigitacao) { // Enquanto nao eh enviada resposta pela
										// GUI
				Util.espera(200);
			}
		}

		/**
		 * For type 13 the amount is answered automatically: the suggested value is used first,
		 * then the transaction value, limited to the non-zero minimum and maximum. With no
		 * suggestion, a transaction value of 120, a minimum of 50 and a maximum of 100, 100 is
		 * sent. valorEnviado makes the next Enter act as ESC.
		 */
		private void lerMoeda() {
			if (tipoTransacao == 13) {
				BigDecimal valorPermitido = null;
				if (!Util.bigDecimalNullOrZero(valorSugerido)) {
					valorPermitido = valorSugerido;
				} else if (!Util.bigDecimalNullOrZero(valorTransacao)) {
					valorPermitido = valorTransacao;
				}
				if (valorPermitido != null) {
					if (!Util.bigDecimalNullOrZero(valorMinimo) && ((valorPermitido.compareTo(valorMinimo)) < 0)) {
						valorPermitido = valorMinimo;
					}
					if (!Util.bigDecimalNullOrZero(valorMaximo) && ((valorPermitido.compareTo(valorMaximo)) > 0)) {
						valorPermitido = valorMaximo;
					}
					valorEnviado = true;
					msgValorPermitidoValeGas = formataMensagem(bufferString);
					enviaResposta(Util.formataNumero(valorPermitido, VasilhameTotalizacao.decodeString(""), 0));
					return;
				}
			}
			if (getPC().isSelfCheckout()) {
				exibirMensagemOperador();
				painelEntrada.setTecladoInput(inputMoeda);
				painelEntrada.setVisibleTeclado(true);
				painelEntrada.setVisibleImagem(false);
				aguardaDigitacao = true;
				return;
			}
			// The amount is read with up to 12 digits and 2 decimals. Any text between the first
			// '(' and the ')' after it is prefilled when it parses above zero, so "...(25.00)"
			// proposes "25.00".
			painelEntrada.leituraNumerica(formataMensagem(bufferString), 12, 2, true, false);
			int valorIni = bufferString.indexOf(40);
			int valorFim = bufferString.indexOf(41);
			if (valorIni > -1 && valorFim > valorIni) {
				String valor = bufferString.substring(valorIni + 1, valorFim);
				BigDecimal valorBD = Util.string2BigDecimal(valor);
				if (valorBD != null && valorBD.compareTo(BigDecimal.ZERO) > 0)
					painelEntrada.setaDefault(valor);
			}
			aguardaDigitacao = true;
		}

		/**
		 * Self-checkout uses the on-screen keyboard and allows an empty answer only for field type
		 * 506. Otherwise a supervisor field goes to the login prompt, and any other field uses an
		 * alphanumeric read limited to tamMaximo.
		 */
		private void lerTexto() {
			if (getPC().isSelfCheckout()) {
				exibirMensagemOperador();
				inputDefault.setAceitaVazio(tipoCampo[0] == 506);
				painelEntrada.setTecladoInput(inputDefault);
				painelEntrada.setVisibleTeclado(true);
				painelEntrada.setVisibleImagem(false);
				aguardaDigitacao = true;
				return;
			}
			// Solicitar senha de supervisor
			if (tipoCampo[0] == TIPO_CAMPO_SENHA_SUPERVISOR) {
				senhaSupervisor();
				return;
			}

			painelEntrada.leituraAlfanumerica(formataMensagem(bufferString), tamMaximo[0]);
			painelEntrada.setAceitaAlfanumericoVazio(tipoCampo[0] == TIPO_CAMPO_DATA_PRE_DATADO);
			aguardaDigitacao = true;
		}

		/**
		 * The login runs on the worker thread. Success sends the answer, failure cancels through
		 * continua -1, and when the prompt is disabled the answer is sent at once.
		 */
		private void senhaSupervisor() {
			if (habilitarSenha) {
				// Verifica se a senha eh valida
				if (LoginUtil.executaLogin(1, ComprovanteContraVale.decodeString(""), VasilhameTotalizacao.decodeString(""), 0) != null) {
					enviaResposta("");
				} else {
					continua = -1;
				}
			} else {
				enviaResposta("");
			}
		}

		/**
		 * Handles command 0: each known field type copies the text into comprovanteTef or into
		 * this action's fields, and unknown types are ignored.
		 */
		private void armazena() {
			switch (tipoCampo[0]) {
				// Armazena a forma de pagamento
				case 100:
				case 608:
					comprovanteTef.setFormaPagamento(bufferString);
					break;

				case 106: // Armazena o identificador da rede adquirente
					comprovanteTef.setRede(bufferString);
					break;

				case 107: // CARTEIRA DIGITAL
					comprovanteTef.setCarteiraDigital(bufferString);
					comprovanteTef.setNomerede(bufferString);
					break;

				case 120: // Armazena o numero de autorizacao do cheque (para transacao de cheque)
					comprovanteTef.setAutorizacaoCheque(bufferString);
					break;

				case 121: // Armazena o comprovante via CUPOM
					// For TEF transaction type 0 with the configuration flag equal to 1, the
					// receipt is stored as the reduced receipt; otherwise it is stored as the full
					// receipt. Type 13 adds an extra fragment in either case.
					if (getPC().getTef().getTipoTransacao() == 0 && getPC().getConfiguracao().getInt(ComprovanteContraVale.decodeString("")) == 1) {
						String carteiraDigital = "";
						if (tipoTransacao == 13) {
							carteiraDigital = VasilhameTotalizacao.decodeString("");
						}
						comprovanteTef.setComprovanteReduzido(ComprovanteContraVale.decodeString("") + carteiraDigital + VasilhameTotalizacao.decodeString("") + bufferString);
					} else {
						String carteiraDigital = "";
						if (tipoTransacao == 13) {
							carteiraDigital = ComprovanteContraVale.decodeString("");
						}
						comprovanteTef.setComprovante(VasilhameTotalizacao.decodeString("") + carteiraDigital + ComprovanteContraVale.decodeString("") + bufferString);
					}

					String nomeRede;
					// The network name is taken from the first non-blank receipt line only when no
					// name has been set yet.
					if (Util.stringNullOrEmpty(comprovanteTef.getNomerede()) && !(nomeRede = getNomeRede(bufferString)).isEmpty()) {
						comprovanteTef.setNomerede(nomeRede);
					}
					break;

				case 122: // Armazena o comprovante
					// Ignored on self-checkout or when the configuration value is 0. Otherwise any
					// receipt already stored is cleared and the operator code is added to the
					// text.
					if (getPC().isSelfCheckout()) {
						break;
					}
					if (getPC().getConfiguracao().getInt(VasilhameTotalizacao.decodeString("")) == 0) {
						break;
					}
					if (!Util.collectionNullOrEmpty(comprovanteTef.getComprovante())) {
						comprovanteTef.setComprovante("");
					}
					bufferString = bufferString.concat(ComprovanteContraVale.decodeString("") + getPC().getUsuario().getCodigo());
					String carteiraDigital = "";
					if (tipoTransacao == 13) {
						carteiraDigital = VasilhameTotalizacao.decodeString("");
					}
					comprovanteTef.setComprovante(ComprovanteContraVale.decodeString("") + carteiraDigital + VasilhameTotalizacao.decodeString("") + bufferString);
					if (Util.stringNullOrEmpty(comprovanteTef.getNomerede()) && !(nomeRede = getNomeRede(bufferString)).isEmpty()) {
						comprovanteTef.setNomerede(nomeRede);
					}
					break;

				case 130: // Armazena o valor do troco de uma Conveniencia/Saque
					comprovanteTef.setTroco(Util.string2BigDecimal(bufferString));
					break;

				case 131: // CARTEIRA DIGITAL - Recebe rede original
					String codigoRede = bufferString;
					// The original network is used only when no digital wallet was stored, so a
					// wallet's own name set by type 107 is kept.
					if (Util.stringNullOrEmpty(comprovanteTef.getCarteiraDigital())) {
						comprovanteTef.setRede(codigoRede);
						if (!(nomeRede = RedeSitefHelper.getInstance().getNomeRede(codigoRede)).isEmpty()) {
							comprovanteTef.setNomerede(nomeRede);
						}
					}
					break;

				case 132: // Armazena o codigo da bandeira
					comprovanteTef.setCodigoBandeira(bufferString);
					break;

				case 133:
				case 611:
					comprovanteTef.setNsu(bufferString);
					break;
				case 134: // Armazena o NSU Host
					comprovanteTef.setNsuHost(bufferString);
					break;
				case 135: // Armazena o codigo de autorizacao
					comprovanteTef.setAutorizacao(bufferString);
					break;

				case 136: // Codigo BIN - Cartao
					comprovanteTef.setCodigoBinCartao(bufferString);
					// Right after the BIN is known, a card outside the active BIN promotions can
					// cancel the transaction.
					this.cancelarSeCartaoNaoPertencePromocao();
					break;

				case 138: // Armazena o Resgate - Cartao
					comprovanteTef.setValorResgatado(Util.string2BigDecimal(bufferString));
					break;

				case 154:
				case 591:
				case 602:
				case 609:
				case 719:
				case 1028:
					// All these field types carry the transaction amount; they are logged and
					// parsed with 10 integer and 2 decimal digits.
					getPC().getLog().escreve("", ComprovanteContraVale.decodeString("") + tipoCampo[0] + VasilhameTotalizacao.decodeString("") + bufferString);
					comprovanteTef.setValor(Util.string2BigDecimal(bufferString, 10, 2));
					break;

				case 156: // Nome da bandeira
					comprovanteTef.setNomeBandeira(Util.left(bufferString.trim().toUpperCase(), 20));
					break;

				case 158:
				case 700: // Nome da rede
					// Only for type 13 without a digital wallet. For field type 700, the raw text
					// is used as the name when the helper finds none.
					if ((tipoTransacao == 13) && Util.stringNullOrEmpty(comprovanteTef.getCarteiraDigital())) {
						codigoRede = bufferString;
						comprovanteTef.setRede(codigoRede);
						if (!(nomeRede = RedeSitefHelper.getInstance().getNomeRede(codigoRede)).isEmpty()) {
							comprovanteTef.setNomerede(nomeRede);
						} else if (tipoCampo[0] == 700) {
							comprovanteTef.setNomerede(bufferString);
						}
					}
					break;

				case 601: // Armazena o numero do documento de correspondente bancario
					// Pairs the document amount with the barcode last stored by field type 624, or
					// null if none arrived before.
					comprovanteTef.getListaDocumentoCorrespondenteBancario().add(new DocumentoCorrespondenteBancario(ultimoCodigoBarras, Util.string2BigDecimal(bufferString, 10, 2)));
					break;

				case 613: // Dados do cheque
					comprovanteTef.setDadosCheque(bufferString);
					break;

				case 621: // NSU de cancelamento
					comprovanteTef.setNsuCancelamento(bufferString);
					break;

				case 624: // Ultimo codigo de barras lido
					ultimoCodigoBarras = bufferString;
					break;

				case 701:
				case 1025: // Identificador TEF Vale Gas
					comprovanteTef.setIdentificadorTefValeGas(Util.trim(bufferString));
					break;

				case 702: // Codigo Vale Gas
					comprovanteTef.setCodigoValeGas(Util.trim(bufferString));
					break;

				case 722: // Valor Minimo
					// The minimum, maximum and suggested values are the limits and the default
					// that lerMoeda uses for the automatic vale gas amount.
					valorMinimo = Util.string2BigDecimal(bufferString);
					break;

				case 729: // Valor Maximo
					valorMaximo = Util.string2BigDecimal(bufferString);
					break;

				case 738: // Valor sugerido
					valorSugerido = Util.string2BigDecimal(bufferString);
					break;

				case 1190: // Ultimos digitos do BIN
					comprovanteTef.setUltimosDigitosBin(bufferString);
					break;
				case 2141:
					// dotz.resgate
					comprovanteTef.setDotzResgatados(Util.string2BigDecimal(bufferString));
					break;
				case 2620: // Identificador da transacao (txId)
					comprovanteTef.setTxId(bufferString);
					break;
				case 4029: // Desconto
					comprovanteTef.setDesconto(Util.string2BigDecimal(bufferString, 10, 2));
					break;
			}
		}

		private void cancelarSeCartaoNaoPertencePromocao() {
			// Applies only to sales (receipt type 0), only while no TEF payment is in the
			// operation yet, and only when BIN promotions exist and a BIN was received. If no
			// promotion lists this BIN, a message is shown and continua -1 makes the next CliSiTef
			// call abort.
			if (comprovanteTef.getTipoTransacao() != 0) {
				return;
			}
			if (!operacaoContexto.getDetalhePagamentos().stream().anyMatch(detalhe -> detalhe.getFinalizador().isTef()) && !operacaoContexto.getPromocoesBinCartao().isEmpty() && !Util.stringNullOrEmpty(comprovanteTef.getCodigoBinCartao())) {
				if (!operacaoContexto.getPromocoesBinCartao().stream().anyMatch(promocao -> promocao.getBinCartoes().contains(comprovanteTef.getCodigoBinCartao()))) {
					getPC().exibeMensagem(ComprovanteContraVale.decodeString(""), VasilhameTotalizacao.decodeString(""));
					continua = -1;
				}
			}
		}

		// Finaliza o processo de transacao comunicado a view, quando tudo der
		// certo
		private void finalizaTransacaoClisitef() throws UnicoMensagemUsuarioException {
			// Chooses the closing flow from the TEF transaction type; most flows end by starting
			// the next action.
			boolean imprimir;
			switch (getPC().getTef().getTipoTransacao()) {
				case 0:
				case 11:
				case 12:
					// Sem comprovante, mas com autorizacao de cheque: exibe a autorizacao e considera aprovado
					if (comprovanteTef.getNumeroLinhasComprovante() == 0 && !comprovanteTef.getAutorizacaoCheque().isEmpty()) {
						getPC().exibeMensagem(ComprovanteContraVale.decodeString(""), comprovanteTef.getAutorizacaoCheque());
						comprovanteTef.setAprovado(true);
					}
					if (comprovanteTef.isAprovado()) {
						restaurarPainelSelfCheckOut();
						int continuar = 1;
						String rede = null;

						// When financing is restricted to a network and the card used another one,
						// the pending TEF transaction is closed with false and the payment flow
						// restarts with an error message.
						if ((rede = operacaoContexto.getTotalizadores().getRedeRestringidaFinanciamento()) != null && !(comprovanteTef.getRede().equals(rede))) {
							getPC().getTef().finalizaTransacaoPendente(false, false);

							getPC().executaAcao(new FinalizaAcao());
							painelEntrada.habilitaMensagemErro(VasilhameTotalizacao.decodeString(""));
							continuar = 0;
						}

						if (continuar != 0) {
							BufferPagamento bufferPagamento = operacaoContexto.getBufferPagamento();
							bufferPagamento.setDocumento(comprovanteTef.getDocumento());
							bufferPagamento.setCarteiraDigital(comprovanteTef.getCarteiraDigital());
							bufferPagamento.setComprovanteTef(comprovanteTef);

							// A digital wallet payment is marked as integrated by SiTef. One
							// wallet name gets payment form 5 plus the TEF checking account id;
							// any other wallet gets form 6.
							if (!Util.stringNullOrEmpty(comprovanteTef.getCarteiraDigital())) {
								bufferPagamento.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.SITEF);
								if (comprovanteTef.getCarteiraDigital().equalsIgnoreCase(ComprovanteContraVale.decodeString(""))) {
									comprovanteTef.setFormaPagamento(5);
									bufferPagamento.setIdContaCorrente(getPC().getTef().getIdContaCorrente());
								} else {
									comprovanteTef.setFormaPagamento(6);
								}
							}
							getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
						}
						TipoFormaPagamentoTef tipoFormaPagamentoTef;
						// The due date is computed only when the payment form maps to a
						// TipoFormaPagamentoTef, using today, the network, the brand and the
						// parcel count.
						if ((tipoFormaPagamentoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, Integer.valueOf(comprovanteTef.getFormaPagamento()))) != null) {
							LocalDate hoje = DataHoraFactory.getData();
							int numeroParcelas = comprovanteTef.getNumeroParcelas();

							LocalDate date = AdministradoraCartaoRN.getInstance().prazoVencimento(getPC().getSessao(), comprovanteTef.getRede(), comprovanteTef.getNomerede(), comprovanteTef.getCodigoBandeira(), comprovanteTef.getNomeBandeira(), hoje, tipoFormaPagamentoTef, numeroParcelas);
							comprovanteTef.setDataPagamento(date);
						}
					} else {
						// A declined transaction after a timeout does not start FinalizaAcao,
						// which leaves the flow to the code that called interromperAcao.
						if (!cancelamentoPorTimeout) {
							getPC().executaAcao(new FinalizaAcao());
						}
					}
					break;
				case 1:
				case 14:
					// An approved administrative receipt is printed. Unless it is a reprint,
					// NFC-e/SAT confirms through the print-confirmation loop; otherwise the
					// transaction is confirmed when printing worked or the configuration value
					// (default 1) equals 1.
					if (comprovanteTef.isAprovado() && !comprovanteTef.isVazio()) {
						imprimir = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), null);
						if (!comprovanteTef.isReImpressao()) {
							if (getPC().isNfceOuSat()) {
								// Finaliza a transacao administrativa
								finalizaTransacaoAdministrativa(comprovanteTef.getComprovante());
							} else {
								boolean confirmar = imprimir || getPC().getConfiguracao().getInt(VasilhameTotalizacao.decodeString(""), 1) == 1;
								getPC().getTef().finalizaTransacaoPendente(confirmar, false);
							}
						}
						getPC().getPainelInfo().setaMensagem("");
						getPC().executaAcao(new OutrasFuncoesAcao());
					} else {
						getPC().executaAcao(new OutrasFuncoesAcao());
					}
					break;

				case 3:
					// A configuration value of 1 (default 0) closes a recharge as a non-fiscal
					// coupon; otherwise it closes as a management report.
					if (getPC().getConfiguracao().getInt(ComprovanteContraVale.decodeString(""), 0) == 1) {
						finalizaRecargaCelularEmCupomNaoFiscal();
					} else {
						finalizaRecargaCorrespondenteEmRelatorioGerencial();
					}
					break;
				case 2:
					finalizaRecargaCorrespondenteEmRelatorioGerencial();
					break;

				case 13:
					finalizaValeGas();
					break;
				case 838:
					finalizaResgateDotz();
					break;
				default:
					break;
			}

		}

		private void finalizaResgateDotz() {
			// The document is the host NSU, and the payment value is replaced only when the
			// redeemed amount is above zero. A second redemption is merged into the receipt
			// already stored.
			if (comprovanteTef.isAprovado()) {
				BufferPagamento bufferPagamento = operacaoContexto.getBufferPagamento();
				bufferPagamento.setDocumento(comprovanteTef.getNsuHost());
				bufferPagamento.setDotzResgatados(comprovanteTef.getDotzResgatados());
				if (comprovanteTef.getValorResgatado().compareTo(BigDecimal.ZERO) > 0) {
					bufferPagamento.setValor(comprovanteTef.getValorResgatado());
				}

				PagamentoFechamentoCupom pagamentoFechamentoCupom = operacaoContexto.getPagamentoFechamentoCupom();
				if (pagamentoFechamentoCupom.getComprovanteResgateDotz() == null) {
					pagamentoFechamentoCupom.setComprovanteResgateDotz(comprovanteTef);
				} else {
					pagamentoFechamentoCupom.getComprovanteResgateDotz().mesclaComprovante(comprovanteTef);
				}
				getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
			} else {
				getPC().executaAcao(new FinalizaAcao());
			}
		}

		private void finalizaTransacaoAdministrativa(List<String> comprovante) throws UnicoMensagemUsuarioException {
			// Prints again while confirmaImpressaoComprovanteTef returns 2, then confirms the
			// pending transaction.
			while (getPC().confirmaImpressaoComprovanteTef(false) == 2) {
				getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovante, null);
			}
			getPC().getTef().finalizaTransacaoPendente(true, false);
		}

		private void finalizaRecargaCorrespondenteEmRelatorioGerencial() throws UnicoMensagemUsuarioException {
			if (comprovanteTef.isAprovado()) {
				// A non-null cancellation NSU turns a correspondent operation into a cancellation,
				// and no payment is added for it.
				boolean cancelamento = comprovanteTef.getNsuCancelamento() != null;

				TipoOperacao tipoOperacao;
				if (getPC().getTef().getTipoTransacao() == 3) {
					tipoOperacao = TipoOperacao.RECARGA_CELULAR;
				} else if (getPC().getTef().getTipoTransacao() == 13) {
					tipoOperacao = TipoOperacao.VALE_GAS;
				} else {
					tipoOperacao = cancelamento ? TipoOperacao.CANCELAMENTO_CORRESPONDENTE_BANCARIO : TipoOperacao.CORRESPONDENTE_BANCARIO;
				}
				// Starts a new operation of the chosen type, replacing the context this action was
				// built with.
				operacaoContexto = new InicioOperacao().iniciaNovaOperacao(tipoOperacao);

				boolean imprimirComprovante = getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovanteTef.getComprovante(), null);
				getPC().getPainelInfo().setaMensagem("");

				// If the receipt did not print, the pending TEF transaction is closed with false,
				// true and nothing is recorded.
				if (!imprimirComprovante) {
					getPC().getTef().finalizaTransacaoPendente(false, true);
				} else {
					new InicioOperacao().marcaInicioOperacao();
					operacaoContexto.getOperacao().setDocumento(comprovanteTef.getNsuHost());
					operacaoContexto.getOperacao().setCodigoValeGas(comprovanteTef.getCodigoValeGas());
					operacaoContexto.getOperacao().setAutorizacaoValeGas(comprovanteTef.getAutorizacao());
					operacaoContexto.getOperacao().setIdentificadorTefValeGas(comprovanteTef.getIdentificadorTefValeGas());
					SubtotalizarOperacao.getInstance().subtotaliza(comprovanteTef.getValor(), "");
					if (!cancelamento) {
						String documento = "";
						// The finalizer code comes from configuration according to the payment
						// form, each with its own key and default. Form 2 defaults to 3 and uses
						// the host NSU as document, and form 1 uses the cheque data.
						int codigoConfig = getPC().getConfiguracao().getInt(VasilhameTotalizacao.decodeString(""), 1);
						if (comprovanteTef.getFormaPagamento() == 1) {
							codigoConfig = getPC().getConfiguracao().getInt(ComprovanteContraVale.decodeString(""), 2);
							documento = comprovanteTef.getDadosCheque();
						} else if (comprovanteTef.getFormaPagamento() == 2) {
							codigoConfig = getPC().getConfiguracao().getInt(VasilhameTotalizacao.decodeString(""), 3);
							documento = comprovanteTef.getNsuHost();
						} else if (comprovanteTef.getFormaPagamento() == 3) {
							codigoConfig = getPC().getConfiguracao().getInt(ComprovanteContraVale.decodeString(""), 3);
							documento = comprovanteTef.getNsuHost();
						} else if (comprovanteTef.getFormaPagamento() == 4) {
							codigoConfig = getPC().getConfiguracao().getInt(VasilhameTotalizacao.decodeString(""), 1);
							documento = comprovanteTef.getNsuHost();
						} else if (comprovanteTef.getFormaPagamento() == 9) {
							codigoConfig = getPC().getConfiguracao().getInt(ComprovanteContraVale.decodeString(""), 1);
							documento = comprovanteTef.getNsuHost();
						}
						operacaoContexto.getBufferPagamento().setDocumento(documento);
						FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(getPC(), codigoConfig);
						Pagamento pagamento = new Pagamento();
						pagamento.setValorTotal(comprovanteTef.getValor());
						pagamento.setDocumento(documento);
						pagamento.setDataVencimento(DataHoraFactory.getData());
						DetalhePagamento detalhePagamento = new DetalhePagamento();
						detalhePagamento.setFinalizador(finalizador);
						detalhePagamento.setPagamento(pagamento);
						detalhePagamento.setComprovanteTef(comprovanteTef);
						SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);

					}

					// The operation is recorded and replicated before the pending TEF transaction
					// is confirmed, then the drawer opens and the parking voucher prints.
					new GravarOperacao().gravar();
					ProcessamentoOperacao processamentoOperacao = new ProcessamentoOperacao();
					processamentoOperacao.replicaOuProcessaOperacao(operacaoContexto.getOperacao(), null);

					if (getPC().getTef().finalizaTransacaoPendente(true, false)) {
						getPC().exibeMensagem(VasilhameTotalizacao.decodeString(""), ComprovanteContraVale.decodeString(""));
					}
					getPC().getImpressoraFiscal().abreGaveta();
					getPC().getImpressoraFiscal().posicionaPapel();
					ValeEstacionamento.imprimir(getPC());
				}
				// A cheque payment continues to the cheque printing action; every other path
				// returns to standby.
				if (comprovanteTef.getFormaPagamento() == 1) {
					getPC().executaAcao(new ImprimeChequeTefAcao(comprovanteTef));
				} else {
					getPC().executaAcao(new StandbyAcao());
				}
			} else {
				getPC().executaAcao(new StandbyAcao());
			}
		}

		private void finalizaRecargaCelularEmCupomNaoFiscal() {
			if (!comprovanteTef.isAprovado()) {
				getPC().executaAcao(new StandbyAcao());
				return;
			}
			// The recharge is recorded as a new operation and is paid through the normal payment
			// screen and FinalizaAcao.
			operacaoContexto = new InicioOperacao().iniciaNovaOperacao(TipoOperacao.RECARGA_CELULAR);

			operacaoContexto.getOperacao().setDocumento(comprovanteTef.getNsuHost());
			operacaoContexto.getPagamentoFechamentoCupom().setComprovanteRecargaCelular(comprovanteTef);
			SubtotalizarOperacao.getInstance().subtotaliza(comprovanteTef.getValor(), "");

			getPC().setPainelPagamento(new PainelPagamento(operacaoContexto));
			getPC().setaAreaDisplay(getPC().getPainelPagamento());
			getPC().executaAcao(new FinalizaAcao());
		}

		/**
		 * Unlike the recharge, it fills the current operation context instead of starting a new
		 * one.
		 */
		private void finalizaValeGas() throws UnicoMensagemUsuarioException {
			if (!comprovanteTef.isAprovado()) {
				getPC().executaAcao(new StandbyAcao());
				return;
			}
			operacaoContexto.getOperacao().setDocumento(comprovanteTef.getNsuHost());
			operacaoContexto.getOperacao().setCodigoValeGas(comprovanteTef.getCodigoValeGas());
			operacaoContexto.getOperacao().setAutorizacaoValeGas(comprovanteTef.getAutorizacao());
			operacaoContexto.getOperacao().setIdentificadorTefValeGas(comprovanteTef.getIdentificadorTefValeGas());
			operacaoContexto.getOperacao().setComprovanteValeGas(comprovanteTef.getComprovanteString());

			operacaoContexto.getPagamentoFechamentoCupom().setComprovanteValeGas(comprovanteTef);
			SubtotalizarOperacao.getInstance().subtotaliza(comprovanteTef.getValor(), "");

			getPC().setPainelPagamento(new PainelPagamento(operacaoContexto));
			getPC().setaAreaDisplay(getPC().getPainelPagamento());
			getPC().executaAcao(new FinalizaAcao());
		}

		/**
		 * The image is shown only on self-checkout and for payment forms 2 and 3.
		 */
		private boolean isExibirGifPinPad() {
			return (getPC().isSelfCheckout() && (formaPagamento == 3 || formaPagamento == 2));
		}

		private void exibirGifPinPad() {
			if (isExibirGifPinPad()) {
				painelEntrada.exibirImagem(EvdeMexImagem.PINPAD.escalar(60));
			}
		}

		private void removerGifPinpad() {
			if (isExibirGifPinPad()) {
				painelEntrada.exibirImagem(null);
			}
		}

		private void exibirQrCode(String pix) {
			// The current display is saved so removerQrCode can restore it.
			painelBackup = getPC().getAreaDisplay();
			getPC().setaAreaDisplay(new PanelQrCode(pix, operacaoContexto.getBufferPagamento().getValor()));
			painelEntrada.exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
		}

		private void removerQrCode() {
			// With no saved panel this does nothing, so calling it at the end of the worker is
			// harmless when no QR code was shown.
			if (painelBackup != null) {
				getPC().setaAreaDisplay(painelBackup);
				painelBackup = null;
				painelEntrada.exibirImagem(null);
			}
		}

		private void restaurarPainelSelfCheckOut() {
			if (getPC().isSelfCheckout()) {
				getPC().getPdv().esconderPainelEntrada();
				getPC().getPdv().mostrarPainelAuxiliar();
			}
		}

		private boolean respondeuAutomaticamente(String mensagem) {
			// On self-checkout, a menu whose text has a certain fragment is answered at once
			// without showing buttons.
			if (getPC().isSelfCheckout() && mensagem.contains(VasilhameTotalizacao.decodeString(""))) {
				enviaResposta("");
				return true;
			}
			return false;
		}

		private void esperarTeclaUsuario() {
			if (getPC().isSelfCheckout()) {
				this.responderTeclaSelfCheckout();
			} else {
				this.esperarTeclaEnter();
			}
		}

		private void exibirMensagemOperador() {
			if (getPC().isSelfCheckout() && bufferString.contains(ComprovanteContraVale.decodeString(""))) {
				return;
			}
			painelEntrada.habilitaMensagemOperador(formataMensagem(substituirMensagem(bufferString)));
			getPC().getTeclado().escreve(1, bufferString);
		}

		private void responderTeclaSelfCheckout() {
			// Shows a 5-to-1 countdown, one second per step, on the worker thread. No answer is
			// written and aguardaDigitacao stays false, so CliSiTef continues when the countdown
			// ends.
			tamMinimo[0] = 0;
			final String mensagem = formataMensagem(bufferString);
			for (int i = 5; i > 0; i--) {
				painelEntrada.habilitaMensagemErro(mensagem + VasilhameTotalizacao.decodeString("") + i + ComprovanteContraVale.decodeString(""));
				Util.espera(1000);
			}
			painelEntrada.habilitaMensagemErro(mensagem);
		}

		private String substituirMensagem(String mensagem) {
			String substituta = substituirMensagem.get(mensagem);
			if (substituta != null) {
				return substituta;
			}
			return mensagem;
		}

		/**
		 * Messages under 150 characters go to the error line, and longer ones go to a scroll
		 * panel. tamMinimo is reset so an empty Enter is accepted, and esperandoEnter lets
		 * trataEntradaDados detect the Enter that follows an automatic vale gas amount.
		 */
		private void esperarTeclaEnter() {
			String mensagem = substituirMensagem(bufferString);
			if (tipoTransacao == 13 && !Util.stringNullOrEmptyOrOnlySpace(msgValorPermitidoValeGas)) {
				mensagem += VasilhameTotalizacao.decodeString("") + msgValorPermitidoValeGas;
			}
			mensagem += ComprovanteContraVale.decodeString("");
			if (mensagem.length() < 150) {
				painelEntrada.habilitaMensagemErro(formataMensagem(mensagem));
			} else {
				painelEntrada.habilitaMensagemScroll("", mensagem);
			}
			tamMinimo[0] = 0;
			aguardaDigitacao = true;
			esperandoEnter = true;
			painelEntrada.esperarENTER();
		}

		private void montarMenu(String titulo, String[] corpo) {
			if (!getPC().isSelfCheckout()) {
				montarMenuTeclado(titulo, corpo);
			} else {
				montarMenuBotao(titulo, corpo);
			}
		}

		/**
		 * Each option is split at the first separator: the part before it becomes the return code,
		 * and the part after it becomes the button label, with '/' shown as a space. Button n
		 * answers with retornosMenu[n-1].
		 */
		private void montarMenuBotao(String mensagem, String[] corpo) {
			if (respondeuAutomaticamente(bufferString)) {
				return;
			}
			retornosMenu = new String[corpo.length];
			for (int i = 0, posicao = 0, tamanho = retornosMenu.length; i < tamanho; i++) {
				String opcao = corpo[i];
				posicao = opcao.indexOf(VasilhameTotalizacao.decodeString(""));
				retornosMenu[i] = opcao.substring(0, posicao);
				corpo[i] = opcao.substring(posicao + 1);
			}

			getPC().getPainelMenu().iniciaMenu();
			getPC().getPainelMenu().habilitaESC(ComprovanteContraVale.decodeString(""));

			int posicao = 0;
			painelEntrada.habilitaMensagem(mensagem);
			for (int tamanho = corpo.length; posicao < tamanho; posicao++) {
				getPC().getPainelMenu().habilitaOpcao(posicao + 1, corpo[posicao].replace('/', ' '));
			}

			aguardaDigitacao = true;
		}

		/**
		 * Options are joined into one text. If any option key (the part before the separator) has
		 * two characters, such as '12', the read accepts two digits instead of one.
		 */
		private void montarMenuTeclado(String titulo, String[] corpo) {
			int visor = 1;
			StringBuilder menu = new StringBuilder();
			for (String opcao : corpo) {
				if (menu.length() > 0) {
					menu.append("");
				}
				menu.append(opcao);
				String tecla = opcao.split(VasilhameTotalizacao.decodeString(""))[0];
				if (tecla.length() == 2)
					visor = 2;
			}
			painelEntrada.leituraOpcaoMenu(titulo, formataMensagem(menu.toString()), 1, visor, true);
			aguardaDigitacao = true;
		}

		/**
		 * Returns the first non-blank line of the receipt text, trimmed and cut to 20 characters,
		 * or "" when every line is blank.
		 */
		private String getNomeRede(String bufferString) {
			String nomeRede = "";
			for (int i = 0, tamanho = bufferString.split(ComprovanteContraVale.decodeString("")).length; i < tamanho; i++) {
				nomeRede = bufferString.split(ComprovanteContraVale.decodeString(""))[i].trim();
				if (!nomeRede.trim().isEmpty()) {
					break;
				}
			}
			getPC().getLog().escreve("", VasilhameTotalizacao.decodeString("") + nomeRede);
			return Util.left(nomeRede, 20);
		}

		/**
		 * Decodes the bytes before the first zero. With no zero within tamBuffer bytes, the result
		 * is "".
		 */
		private String getBufferString() {
			for (int i = 0; i < tamBuffer; i++) {
				if (buffer[i] == 0) {
					return new String(buffer, 0, i, StandardCharsets.UTF_8);
				}
			}
			return "";
		}
	}

	@Override
	public void tecladoCancelou() {
		trataRequisicaoControle(KeyEvent.VK_ESCAPE);
	}

	@Override
	public void tecladoEnter(String str) {
		trataEntradaDados(str);
	}

	/**
	 * The fields below hold the vale gas state; lerMoeda, armazena and trataEntradaDados read and
	 * write them, and only transaction type 13 uses them.
	 */
	private String msgValorPermitidoValeGas;
	private boolean capturandoProdutoValeGas;

	private BigDecimal valorMinimo, valorMaximo, valorSugerido;
	private BigDecimal valorTransacao;
	private int tipoTransacao;
	private boolean valorEnviado;
	private boolean esperandoEnter;

	/**
	 * Set by interromperAcao so that a decline caused by the timeout does not start FinalizaAcao.
	 */
	private boolean cancelamentoPorTimeout;

	public void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
	}

	/**
	 * This is the action's own type (13 leads to the vale gas handling), separate from the TEF
	 * transaction type. The worker reads it, so it must be set before executa.
	 */
	public void setTipoTransacao(int tipoTransacao) {
		this.tipoTransacao = tipoTransacao;
	}

	@Override
	public void interromperAcao() {
		this.cancelamentoPorTimeout = true;
		this.trataRequisicaoControle(KeyEvent.VK_ESCAPE);
	}

	/**
	 * Compares the text after the first separator of each menu line with the operation's vale gas
	 * identifier, ignoring case and surrounding spaces, and returns the code before the separator.
	 * It returns null when there is no identifier or no line matches.
	 */
	private String getOpcaoMenuProdutoValeGas() {
		if (Util.stringNullOrEmptyOrOnlySpace(getPC().getOperacaoContexto().getOperacao().getIdentificadorTefValeGas())) {
			return null;
		}

		final String produtoDesejado = Util.trim(getPC().getOperacaoContexto().getOperacao().getIdentificadorTefValeGas().toLowerCase());
		return (String) Arrays.stream(this.bufferString.toLowerCase().split(GravarOperacao.decryptString("")))
				.map(linha -> linha.split(LinhaPagamento.decryptString(""), 2))
				.filter(partes -> partes.length == 2)
				.filter(partes -> Util.trim(partes[1]).equals(produtoDesejado))
				.map(partes -> partes[0])
				.findFirst().orElse(null);

	}

	/**
	 * Keeps only the last 15 characters when everything before them is '0' or space.
	 * "00000123456789012345" (20 characters) becomes "123456789012345", while a prefix such as
	 * "000001" keeps the code unchanged; null and codes of at most 15 characters are returned as
	 * they are.
	 */
	public static String ajustarCodigoValeGas(String codigoValeGas) {
		if (codigoValeGas == null || codigoValeGas.length() <= 15) {
			return codigoValeGas;
		}
		final int indiceCorte = codigoValeGas.length() - 15;
		final String prefixo = codigoValeGas.substring(0, indiceCorte);
		for (int i = 0; i < prefixo.length(); i++) {
			if (prefixo.charAt(i) != '0' && prefixo.charAt(i) != ' ') {
				return codigoValeGas;
			}
		}
		return codigoValeGas.substring(indiceCorte);
	}
}
