/*
 * Runs the customer-identification step of a point-of-sale operation, either on its own or inside
 * payment. executa sets up the menu and prompt. It can also start a background magnetic-card read,
 * then waits for a typed code, a card track or a preset code. trataEntradaDados either opens the
 * customer selection list or looks the customer up on a SwingWorker. The worker passes the result
 * to mostraCliente, which checks it against the current operation or substitutes an offline
 * customer before handing over to InfoClienteAcao. Key handlers route to selection, finalizing or
 * back out, and podeCancelar and forcarBuscaPorCodigo coordinate these paths.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.Model.LinhaCupom;
import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;

public class ClienteAcao extends AbstractAcao {

	/**
	 * The three ACEITA_ values are compared against tipoCodigoAceito in executa. Any value other
	 * than 1 or 2, including 0, takes the generic 30-character prompt.
	 */
	public static final int ACEITA_CODIGO_CLIENTE = 0;

	public static final int ACEITA_CARTAO_PROPRIO = 1;

	public static final int ACEITA_CARTAO_PROPRIO_OU_CPF = 2;

	/**
	 * Captured once at construction and shared by every method, so all lookups and validations see
	 * the same operation.
	 */
	private final OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();

	/**
	 * Set through setaCliente. When it is non-empty, executa replays it straight into
	 * trataEntradaDados as a forced code lookup.
	 */
	private String codigoClienteAtual = "";

	/**
	 * Set by selecionaCliente so the next executa restores the display that was backed up before
	 * the selection list opened.
	 */
	private boolean restauraPainelOriginal = false;

	/**
	 * Taken from the payment finalizer outside identification mode. When the terminal is neither
	 * online nor isUnico, the configuration value read later in executa overrides it.
	 */
	private int tipoCodigoAceito;

	private Cliente cliente;

	/**
	 * False while a background lookup runs, so key 27 is ignored until the worker finishes.
	 */
	private boolean podeCancelar;

	/**
	 * True when identifying a customer outside payment. This hides the delete option and sends key
	 * 27 to StandbyAcao instead of back to capture.
	 */
	private boolean identificacao;

	private Acao proximaAcao;

	private int teclaPesquisa;

	private boolean critica;

	private String mensagem;

	/**
	 * Re-read from configuration on every executa. When true, a card read is running and must be
	 * cancelled before leaving this action.
	 */
	private boolean leituraPinPadCartaoProprio;

	private boolean identificaSomentePorCodigoOuCPFCNPJ;

	/**
	 * True only while executa replays codigoClienteAtual, so a searchable-looking code is looked
	 * up directly instead of opening the selection list.
	 */
	private boolean forcarBuscaPorCodigo;

	public ClienteAcao(boolean novaIdentificacao, Acao novaProximaAcao, boolean novaCritica) {
		identificacao = novaIdentificacao;
		proximaAcao = novaProximaAcao;
		critica = novaCritica;
		// Starts true so key 27 works before any lookup has begun.
		podeCancelar = true;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {

		getPC().getLog().escreve("", getClass().getSimpleName());

		// Without a configured pre-paid product, the action is handled as key 27. Because
		// podeCancelar is true at this point, trataRequisicaoControle cleans up and navigates
		// away.
		if (!new BuscaProdutoNfceOperacaoNaoFiscal()
				.isProdutoConfigurado(TipoOperacao.PRE_PAGO, proximaAcao instanceof NovoPrePagoAcao)) {
			trataRequisicaoControle(27);
			return;
		}

		forcarBuscaPorCodigo = false;
		leituraPinPadCartaoProprio = getPC().getConfiguracao()
				.getInt(AuttarUtil.decodeXorString("")) == 1;
		teclaPesquisa = getPC().getConfiguracao().getInt(ListagemComanda.decodeXorString(""));

		if (!identificacao) {
			// Reads the finalizer without null checks; only the exchange test further down guards
			// against a missing buffer or finalizer.
			tipoCodigoAceito = operacaoContexto.getBufferPagamento().getFinalizador().getTipoCartaoProprio();
		}

		// Runs after the finalizer assignment, so the configuration value wins offline.
		if (!getPC().isModoOnline() && !getPC().isUnico()) {
			tipoCodigoAceito = getPC().getConfiguracao()
					.getInt(AuttarUtil.decodeXorString(""));
		}

		identificaSomentePorCodigoOuCPFCNPJ = getPC().getConfiguracao()
				.getInt(ListagemComanda.decodeXorString("")) == 1;

		if (restauraPainelOriginal) {
			getPC().restoreAreaDisplay();
		}

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(AuttarUtil.decodeXorString(""));

		boolean ehTrocaMercadoria = false;

		if (operacaoContexto.getBufferPagamento() != null
				&& operacaoContexto.getBufferPagamento().getFinalizador() != null) {
			ehTrocaMercadoria = operacaoContexto.getBufferPagamento().getFinalizador()
					.getTipoDocumento() == TipoDocumentoFinalizador.TROCA_MERCADORIA.getId();
		}

		// Delete, which leads to FinalizaAcao, is offered only inside payment and not for
		// merchandise exchange.
		if (!identificacao && !ehTrocaMercadoria) {
			getPC().getPainelMenu().habilitaDEL(ListagemComanda.decodeXorString(""));
		}

		if (leituraPinPadCartaoProprio) {
			// The card read runs alongside keyboard entry; whichever delivers data first reaches
			// trataEntradaDados.
			new TarefaLeCartaoMagnetico().execute();
		}

		if (tipoCodigoAceito == ClienteAcao.ACEITA_CARTAO_PROPRIO) {
			mensagem = "";
			getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 18);
		} else if (tipoCodigoAceito == ClienteAcao.ACEITA_CARTAO_PROPRIO_OU_CPF) {
			mensagem = "";
			getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 18);
		} else {

			if (identificaSomentePorCodigoOuCPFCNPJ) {
				mensagem = "";
			} else {
				mensagem = "";
			}

			if (leituraPinPadCartaoProprio) {
				mensagem += AuttarUtil.decodeXorString("");
			}

			// Applied after the card suffix, so for DoacaoAcao that suffix is discarded.
			if (proximaAcao instanceof DoacaoAcao) {
				mensagem = "";
			}

			getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 30);

			if (!identificaSomentePorCodigoOuCPFCNPJ) {
				getPC().getPainelMenu().habilitaOpcao(teclaPesquisa, ListagemComanda.decodeXorString(""));
			}
		}

		if (!codigoClienteAtual.isEmpty()) {
			// The finally block clears the flag even if the replayed lookup throws, so later
			// keyboard entries are not forced to code lookup.
			try {
				forcarBuscaPorCodigo = true;
				trataEntradaDados(codigoClienteAtual);
			} finally {
				forcarBuscaPorCodigo = false;
			}
		}

		getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
		if (tecla == teclaPesquisa) {
			selecionaCliente("");
		}
	}

	@Override
	public void trataEntradaDados(final String codigo) {

		// An empty entry only re-prompts with an error and does not start a lookup.
		if (codigo.isEmpty()) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(mensagem, true);
			return;
		}

		if (Util.isPesquisavel(codigo, getPC().getMinimoCaracteresPesquisar()) && !identificaSomentePorCodigoOuCPFCNPJ
				&& !forcarBuscaPorCodigo) {
			selecionaCliente(codigo);
			return;
		}

		// Before the lookup starts, the card read is stopped, the scanner is disabled and
		// cancelling is blocked, so no second entry can race the worker.
		cancelaLeituraCartaoProprio();
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		getPC().limpaVisor();
		getPC().getPainelInfo().setaMensagem(AuttarUtil.decodeXorString(""));
		cliente = null;
		podeCancelar = false;

		new SwingWorker<Cliente, Void>() {
			@Override
			public Cliente doInBackground() {
				if (getPC().isModoOnline()) {
					return getPC().getClientEntidade().getCliente(codigo, critica);
				}
				// Offline the worker yields null, leaving mostraCliente to decide between the
				// offline customer and an error.
				return null;
			}

			@Override
			public void done() {
				try {

					// done runs on the Swing event thread. podeCancelar is re-enabled first
					// because mostraCliente may throw.
					podeCancelar = true;
					cliente = this.get();
					mostraCliente(cliente, codigo);

				} catch (UnicoMensagemUsuarioException e) {
					getPC().exibeMensagem(e);
					// A rejected customer does not return to the prompt; control moves on through
					// executaProximaAcao.
					executaProximaAcao();
				} catch (ExecutionException | InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new UnicoException(ComprovanteContraVale.decodeString(""), e);
				}
			}
		}.execute();
	}

	/**
	 * Chooses where to go after a rejected customer. For ValePresenteAcao this same action is
	 * re-executed, so the operator can try another code.
	 */
	public void executaProximaAcao() {
		if (this.proximaAcao instanceof CadastroSenhaAcao) {
			getPC().executaAcao(new OutrasFuncoesAcao());
		} else if (this.proximaAcao instanceof ValePresenteAcao) {
			getPC().executaAcao(this);
		} else if (this.proximaAcao instanceof NovoPrePagoAcao) {
			getPC().executaAcao(new StandbyAcao());
		} else {
			getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
		}
	}

	/**
	 * Builds a placeholder customer with id 0, no critica flag and credit validity set to today.
	 * Both the credit limit and the available credit come from the same filial property, so the
	 * full limit is available. It is static and uses no instance state.
	 */
	public static Cliente getClienteOffline(Filial filial) {

		final BigDecimal limiteConsumidorOffline = PropriedadeRN.getInstance()
				.getPropriedadeBigDecimal(filial, 784);

		final int acaoValidacaoLimiteCreditoOffline = PropriedadeRN.getInstance().getPropriedadeInt(filial, 35);

		Cliente clienteOffline = new Cliente();
		clienteOffline.setId(0L);
		clienteOffline.setCodigo(ListagemComanda.decodeXorString(""));
		clienteOffline.setNome(AuttarUtil.decodeXorString(""));
		clienteOffline.setCpfCnpj("");
		clienteOffline.setEndereco("");
		clienteOffline.setEstado("");
		clienteOffline.setNumero("");
		clienteOffline.setCidade("");
		clienteOffline.setBairro("");
		clienteOffline.setRg("");
		clienteOffline.setCriticado(false);
		clienteOffline.setTipoLimiteCredito(0);
		clienteOffline.setValidadeLimiteCredito(DataHoraFactory.getData());
		clienteOffline.setValorLimiteCredito(limiteConsumidorOffline);
		clienteOffline.setLimiteCreditoDisponivel(limiteConsumidorOffline);
		clienteOffline.setAcaoLimiteExtrapolado(acaoValidacaoLimiteCreditoOffline);

		return clienteOffline;
	}

	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		// Delete leaves to FinalizaAcao only outside identification mode; in identification mode
		// it does nothing.
		if (tecla == getPC().getTeclaDelete()) {
			if (!identificacao) {
				cancelaLeituraCartaoProprio();
				getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
				getPC().executaAcao(new FinalizaAcao());
			}
		} else if (tecla == 27 && podeCancelar) {
			cancelaLeituraCartaoProprio();
			getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
			getPC().limpaVisor();
			if (proximaAcao instanceof CadastroSenhaAcao) {
				getPC().executaAcao(new OutrasFuncoesAcao());
			} else if (identificacao) {
				getPC().executaAcao(new StandbyAcao());
			} else {
				getPC().retomaPainelCaptura();
			}
		}
	}

	private void cancelaLeituraCartaoProprio() {
		if (leituraPinPadCartaoProprio) {
			getPC().getTef().cancelaLeituraCartaoMagnetico();
		}
	}

	public void mostraCliente(Cliente cliente, String filtroOriginal) throws UnicoMensagemUsuarioException {

		getPC().limpaVisor();

		// A missing customer is replaced by the offline customer only when both the offline
		// license and the filial property allow it. Otherwise the thrown message is caught in
		// done.
		if (cliente == null) {
			boolean isPdvOffLine = LicencaEvdeMex.getInstance().isPdvOffline()
					&& PropriedadeRN.getInstance().getPropriedadeBoolean(getFilial(), 783);
			if (isPdvOffLine) {
				cliente = getClienteOffline(getFilial());
				// Marks the operation offline; a real customer clears the flag in the else branch.
				operacaoContexto.getOperacao().setEmOffLine(true);
			} else {
				throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""), "");
			}
		} else {
			operacaoContexto.getOperacao().setEmOffLine(false);
		}

		// validarClienteIdentificado returns early for criticized customers, so those get the
		// critica error in the next check instead of an address error.
		if (operacaoContexto.getOperacao().isNfce()) {
			validarClienteIdentificado(cliente);
		}

		if (cliente.isCriticado()) {
			throw new UnicoMensagemUsuarioException(AuttarUtil.decodeXorString(""), cliente.getCritica());
		}

		if (operacaoContexto.getOperacao().getTipo() == TipoOperacao.VENDA) {
			FinalizadorPdv finalizador = operacaoContexto.getBufferPagamento().getFinalizador();
			// The restriction applies only when the customer lists finalizers. An empty or null
			// list allows any finalizer, and a finalizer code of 0 or less is never checked.
			if (finalizador != null && finalizador.getCodigo() > 0 && !Util.collectionNullOrEmpty(cliente.getFinalizadores())
					&& !cliente.temFinalizador(finalizador.getCodigo())) {

				throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
						AuttarUtil.decodeXorString("") + finalizador.getNome()
								+ ListagemComanda.decodeXorString(""));
			}
		} else if (operacaoContexto.getOperacao().getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
			validaSaldoCartaoFidelidade(cliente);
		}

		// Backs up the display before InfoClienteAcao so it can be restored later.
		getPC().backupAreaDisplay();
		getPC().executaAcao(new InfoClienteAcao(cliente, filtroOriginal, identificacao, proximaAcao));
	}

	/**
	 * Enforces full address data on NFC-e sales at or above a configured total. A threshold of
	 * zero or less disables the check. Example: with a threshold of 200, a total of 150 returns
	 * early, while a total of 250 requires name, number, neighbourhood, CEP, state, city and IBGE
	 * city code. The first missing field throws.
	 */
	private void validarClienteIdentificado(Cliente cliente) throws UnicoMensagemUsuarioException {

		if (cliente.isCriticado()) {
			return;
		}

		final String valorMinimoClienteIdentificadoStr = getPC().getConfiguracao()
				.getString(AuttarUtil.decodeXorString(""), "");

		final BigDecimal valorMinimoClienteIdentificado = Util.string2BigDecimal(valorMinimoClienteIdentificadoStr,
				10, 0);

		if (valorMinimoClienteIdentificado.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}

		if (operacaoContexto.getTotalizadores().getValorTotalVenda().compareTo(valorMinimoClienteIdentificado) < 0) {
			return;
		}

		if (Util.stringNullOrEmpty(cliente.getNome())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		if (Util.stringNullOrEmpty(cliente.getNumero())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		if (Util.stringNullOrEmpty(cliente.getBairro())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		// The CEP is tested after stripping non-digits, so a value with only punctuation counts as
		// missing.
		if (Util.stringNullOrEmpty(Util.apenasNumeros(cliente.getCep()))) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		if (Util.stringNullOrEmpty(cliente.getEstado())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		if (Util.stringNullOrEmpty(cliente.getCidade())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		if (Util.longNullOuZero(cliente.getCodigoIbgeCidade())) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}
	}

	/**
	 * Rejects a redemption larger than the customer's point balance, and also a balance the lookup
	 * cannot return. Example: 120 requested against 100 available throws with an excess of 20,
	 * while 100 against 100 passes.
	 */
	private void validaSaldoCartaoFidelidade(Cliente cliente) throws UnicoMensagemUsuarioException {
		BigDecimal pontosFidelidade = getPC().getClientEntidade()
				.getPontosCartaoFidelidade(cliente.getCodigo());

		if (pontosFidelidade == null) {
			throw new UnicoMensagemUsuarioException(
					ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString(""));
		}

		final BigDecimal pontosResgatados = operacaoContexto.getTotalizadores()
				.getPontosResgatadosCartaoFidelidade();

		if (pontosResgatados.compareTo(pontosFidelidade) > 0) {
			BigDecimal excedente = pontosResgatados.subtract(pontosFidelidade);
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""),
					AuttarUtil.decodeXorString("")
					+ Util.formataNumero(pontosFidelidade, 10).trim() + ListagemComanda.decodeXorString("")
					+ Util.formataNumero(pontosResgatados, 10).trim()
					+ AuttarUtil.decodeXorString("")
					+ Util.formataNumero(excedente, 10).trim());
		}

	}

	/**
	 * Passes this action to SelecaoClienteAcao so the selection can return here. The flag set
	 * below makes the next executa restore the backed-up display.
	 */
	private void selecionaCliente(String filtroOriginal) {
		cancelaLeituraCartaoProprio();
		restauraPainelOriginal = true;
		getPC().backupAreaDisplay();
		getPC().executaAcao(new SelecaoClienteAcao(this, filtroOriginal, true));
	}

	/**
	 * Reads the card in the background. done prefers track 2 over track 1 and does nothing if both
	 * are empty.
	 */
	private class TarefaLeCartaoMagnetico extends SwingWorker<Object, Object> {

		String trilha1 = null;

		String trilha2 = null;

		@Override
		protected Object doInBackground() {

			if (getPC().getTef().leCartaoMagnetico(LinhaCupom.xorDecode(""))) {
				trilha1 = getPC().getTef().getTrilha1();
				trilha2 = getPC().getTef().getTrilha2();
			}
			return null;
		}

		@Override
		protected void done() {

			if (!Util.stringNullOrEmpty(trilha2)) {

				trataEntradaDados(trilha2);

			} else if (!Util.stringNullOrEmpty(trilha1)) {
				trataEntradaDados(trilha1);
			}
		}
	}

	public Acao getProximaAcao() {
		return proximaAcao;
	}

	/**
	 * Only stores the code; it takes effect on the next executa.
	 */
	public void setaCliente(String cliente) {
		codigoClienteAtual = cliente;
	}

}
