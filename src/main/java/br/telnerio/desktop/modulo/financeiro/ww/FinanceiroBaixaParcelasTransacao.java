/*
 * Settles (marks as paid) a batch of receivable or payable financial documents in one transaction
 * window. The constructor first rejects the batch when required branch properties or pending
 * discounts block it, and it precomputes interest, fine and discount for receivables. It then
 * builds the view and pre-fills a shared history. grava reads the view and posts the settlement,
 * keeping the returned events. depoisGravar then prints receipts and asks about generating a
 * remittance file, and sairDepoisGravar opens that remittance screen once the window closes, so
 * the three hooks communicate through the instance fields.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class FinanceiroBaixaParcelasTransacao extends JanelaTransacao<FinanceiroBaixaParcelasView> {

	public static final long serialVersionUID = 8037807101463036177L;

	private final TipoFinanceiro tipoFinanceiro;
	private final List<FinanceiroDado> listaDocumentos;
	/**
	 * Rebuilt in depoisGravar from the documents flagged as already having a remittance, then read
	 * by sairDepoisGravar to fill the remittance screen.
	 */
	private List<FinanceiroDado> documentosComRemessaGerada = new ArrayList<>();
	/**
	 * Set only when the user answers the remittance question with 0 and the list above is
	 * non-empty, which lets sairDepoisGravar take its first element without checking.
	 */
	private boolean gerarRemessa = false;
	/**
	 * Filled by grava with the events returned from the settlement, so depoisGravar can print
	 * their receipts after the save.
	 */
	private final List<EventoFinanceiro> eventosGravados = new ArrayList<>();

	/**
	 * Every check that can throw runs before any field is assigned or the view is built, so a
	 * rejected batch never opens a window.
	 */
	public FinanceiroBaixaParcelasTransacao(String chave, String titulo, TipoFinanceiro tipoFinanceiro,
			List<FinanceiroDado> documentos, String ajuda, boolean somenteLeitura, boolean ocultarValores,
			boolean permitirAlteracao, boolean permitirDesconto) throws UnicoMensagemUsuarioException {
		super(chave, titulo, ajuda);
		String mensagem;
		String mensagemTecnica;
		// With the chart-of-accounts feature on, three branch properties must be set; the property
		// id checked depends on whether the batch is receivable or payable, and a null or zero
		// value aborts.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			if (Util.longNullOuZero((PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
					TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? 438 : 467)))) {
				mensagem = XorStringDecoderA.decode("");
				mensagemTecnica = XorStringDecoderA.decode("");
				throw new UnicoMensagemUsuarioException(mensagem, mensagemTecnica);
			}
			if (Util.longNullOuZero((PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
					TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? 439 : 468)))) {
				mensagem = XorStringDecoderA.decode("");
				mensagemTecnica = XorStringDecoderA.decode("");
				throw new UnicoMensagemUsuarioException(mensagem, mensagemTecnica);
			}
			if (Util.longNullOuZero((PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
					TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? 440 : 469)))) {
				mensagem = XorStringDecoderA.decode("");
				mensagemTecnica = XorStringDecoderA.decode("");
				throw new UnicoMensagemUsuarioException(mensagem, mensagemTecnica);
			}
		}
		// One document still inside an unconfirmed discount rejects the whole batch, and the
		// technical message carries that document's number.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO)) {
			for (FinanceiroDado dado : documentos) {
				if (DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(null,
						dado.getId(), true)) {
					mensagem = XorStringDecoderA.decode("");
					mensagemTecnica = XorStringDecoderA.decode("") + dado.getDocumento()
							+ XorStringDecoderA.decode("");
					throw new UnicoMensagemUsuarioException(mensagem, mensagemTecnica);
				}
			}
		}
		this.tipoFinanceiro = tipoFinanceiro;
		this.listaDocumentos = documentos;
		// These three lookup maps are loaded once for the batch rather than once per document.
		Map<Long, ParametroCalculoEncargo> parametrosCalculoEncargo = FinanceiroDadoRN.getInstance()
				.getParametrosCalculoEncargo();
		Map<Long, ParametroCalculoEncargo> parametrosCalculoEncargoPorTipoDocumento = TipoDocumentoFinanceiroCommonRN
				.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
		Map<Long, ParametroCalculoEncargo> parametrosCalculoEncargoPorContaCorrente = ContaCorrenteRN.getInstance()
				.getParametrosCalculoEncargoPorContaCorrente();
		String historico = null;
		boolean historicoUnico = true;

		for (FinanceiroDado dado : documentos) {
			if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
				// parâmetro de encargo: conta do boleto, depois tipo de documento, depois filial
				ParametroCalculoEncargo parametro = null;
				// A null or zero boleto account skips the account lookup and falls through to the
				// document type, then to the branch.
				if (!Util.longNullOuZero(dado.getIdContaGeraBoleto())) {
					parametro = parametrosCalculoEncargoPorContaCorrente.get(dado.getIdContaGeraBoleto());
				}
				if (parametro == null) {
					parametro = parametrosCalculoEncargoPorTipoDocumento.get(dado.getTipoDocumento().getId());
					if (parametro == null) {
						parametro = parametrosCalculoEncargo.get(dado.getIdFilial());
					}
				}
				// Charges are measured from the recalculation due date when one is set, otherwise
				// from the original due date; the last argument is true only when both dates exist
				// and differ.
				LocalDate dataComparacaoCalculoEncargo = dado.getVencimentoCalculoEncargos() != null
						? dado.getVencimentoCalculoEncargos()
						: dado.getVencimento();
				// Charges are computed as of today on the open balance, and when a result comes
				// back they overwrite the document's interest, fine and discount before the view
				// is built with the same documents.
				EncargoFinanceiro encargo = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(
						DataHoraFactory.getData(), dado.getSaldo(), dataComparacaoCalculoEncargo, parametro,
						dado.getVencimentoCalculoEncargos() != null
								&& dado.getVencimentoCalculoEncargos().compareTo(dado.getVencimento()) != 0);
				if (encargo != null) {
					dado.setJuros(encargo.getValorJuros());
					dado.setMulta(encargo.getValorMulta());
					dado.setDesconto(encargo.getDesconto());
				}
			}
			// The first non-empty history becomes the candidate, and any later history that
			// differs ignoring case marks it as not shared. For example "Rent", "RENT", "Fee"
			// leaves the field blank, while "Rent", "RENT" pre-fills "Rent".
			if (historico == null && !dado.getHistorico().isEmpty()) {
				historico = dado.getHistorico();
			} else {
				if (!Util.stringNullOrEmpty(historico) && !historico.equalsIgnoreCase(dado.getHistorico())) {
					historicoUnico = false;
				}
			}
		}
		setFormPanel(new FinanceiroBaixaParcelasView(tipoFinanceiro, documentos, somenteLeitura, ocultarValores,
				permitirAlteracao, permitirDesconto));
		getFormPanel().eventoMostraFormPanel(this);
		// The history is written after eventoMostraFormPanel so it is set on a view that has
		// already been shown.
		if (historicoUnico && historico != null) {
			getFormPanel().getTxtHistorico().setValor(historico);
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		List pagamentos = this.getFormPanel().buscaListaPagamentosAtualizada();
		BigDecimal juros = this.getFormPanel().getTxtJuros().getValor();
		BigDecimal multa = this.getFormPanel().getTxtMulta().getValor();
		BigDecimal desconto = this.getFormPanel().getTxtDesconto().getValor();

		// Only receivables validate the typed discount here; payables post it as entered.
		if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
			this.getFormPanel().validaDesconto(this.getFormPanel().getTxtDesconto().getValor());
		}

		Long idPlanoContasJuros = this.getFormPanel().getPainelJuros().getComboPlanoContas().getValor();
		Long idPlanoContasMulta = this.getFormPanel().getPainelMulta().getComboPlanoContas().getValor();
		Long idPlanoContasDesconto = this.getFormPanel().getPainelDesconto().getComboPlanoContas().getValor();
		HierarquiaPlanoContas planoContasJuros = null;
		HierarquiaPlanoContas planoContasMulta = null;
		HierarquiaPlanoContas planoContasDesconto = null;
		// Account records are fetched only when the feature is on, so with it off every record
		// stays null and none of the cost-centre splits below is collected.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			if (idPlanoContasJuros != null) {
				planoContasJuros = HierarquiaPlanoContasRN.getInstance()
						.buscarPorId(this.getFormPanel().getPainelJuros().getComboPlanoContas().getValor());
			}
			if (idPlanoContasMulta != null) {
				planoContasMulta = HierarquiaPlanoContasRN.getInstance()
						.buscarPorId(this.getFormPanel().getPainelMulta().getComboPlanoContas().getValor());
			}
			if (idPlanoContasDesconto != null) {
				planoContasDesconto = HierarquiaPlanoContasRN.getInstance()
						.buscarPorId(this.getFormPanel().getPainelDesconto().getComboPlanoContas().getValor());
			}
		}

		boolean validarCentroCusto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO);
		List rateiosDesconto = null;
		TipoRateioCentroCusto tipoRateioDesconto = null;
		// A split is demanded only when the account requires a cost centre, the amount is non-zero
		// and the cost-centre feature is active. Discount, interest and fine are checked in that
		// order, so the first invalid split switches the tab and aborts the save.
		if (planoContasDesconto != null && planoContasDesconto.isCentroCustoObrigatorio()
				&& !Util.bigDecimalNullOrZero(desconto) && validarCentroCusto) {
			try {
				rateiosDesconto = this.getFormPanel().getPainelDesconto().getPainelRateio().getRateios();
			} catch (UnicoMensagemUsuarioException e) {
				this.getFormPanel().selecionaTab("");
				throw e;
			}
			// The split mode follows the panel's by-value toggle; otherwise it is treated as a
			// percentage split.
			tipoRateioDesconto = this.getFormPanel().getPainelDesconto().getPainelRateio().isRateioPorValor()
					? TipoRateioCentroCusto.VALOR
					: TipoRateioCentroCusto.PERCENTUAL;
		}

		List rateiosJuros = null;
		TipoRateioCentroCusto tipoRateioJuros = null;
		if (planoContasJuros != null && planoContasJuros.isCentroCustoObrigatorio()
				&& !Util.bigDecimalNullOrZero(juros) && validarCentroCusto) {
			try {
				rateiosJuros = this.getFormPanel().getPainelJuros().getPainelRateio().getRateios();
			} catch (UnicoMensagemUsuarioException e) {
				this.getFormPanel().selecionaTab("");
				throw e;
			}
			tipoRateioJuros = this.getFormPanel().getPainelJuros().getPainelRateio().isRateioPorValor()
					? TipoRateioCentroCusto.VALOR
					: TipoRateioCentroCusto.PERCENTUAL;
		}

		List rateiosMulta = null;
		TipoRateioCentroCusto tipoRateioMulta = null;
		if (planoContasMulta != null && planoContasMulta.isCentroCustoObrigatorio()
				&& !Util.bigDecimalNullOrZero(multa) && validarCentroCusto) {
			try {
				rateiosMulta = this.getFormPanel().getPainelMulta().getPainelRateio().getRateios();
			} catch (UnicoMensagemUsuarioException e) {
				this.getFormPanel().selecionaTab("");
				throw e;
			}
			tipoRateioMulta = this.getFormPanel().getPainelMulta().getPainelRateio().isRateioPorValor()
					? TipoRateioCentroCusto.VALOR
					: TipoRateioCentroCusto.PERCENTUAL;
		}
		LocalDate dataPagamento = this.getFormPanel().getTxtDataPagamento().getLocalDate();
		LocalDate dataBaixa = this.getFormPanel().getTxtDataBaixa().getLocalDate();
		String historico = this.getFormPanel().getTxtHistorico().getText();
		String observacao = this.getFormPanel().getTxtObs().getText();
		Long idPlanoContas = this.getFormPanel().getComboPlanoContas().getValor();
		// The chart account is sent only while its combo is enabled; a value left in a disabled
		// combo is replaced by null.
		boolean planoContasPreenchido = this.getFormPanel().getComboPlanoContas().isEnabled();

		// All documents, payments and the split amounts are settled in one call; the returned
		// events are kept for printing after the save.
		List<EventoFinanceiro> eventos = FinanceiroDadoRN.getInstance().efetuarBaixaDocumentosFinanceiro(
				Contexto.getInstance().getSessao(), tipoFinanceiro, this.listaDocumentos, pagamentos, desconto, juros,
				multa, dataPagamento, dataBaixa, historico, observacao, planoContasPreenchido ? idPlanoContas : null,
				planoContasPreenchido, null, idPlanoContasJuros, idPlanoContasMulta, idPlanoContasDesconto,
				tipoRateioJuros, rateiosJuros, tipoRateioMulta, rateiosMulta, tipoRateioDesconto, rateiosDesconto, 0,
				null);
		this.eventosGravados.addAll(eventos);

		// The chosen payment method and its destination are saved as the last-used values under
		// separate property ids for payables and receivables. The destination is looked up in the
		// view's map by the method id.
		if (this.tipoFinanceiro == TipoFinanceiro.PAGAR) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 430,
					this.getFormPanel().getComboFormaPagamento().getValorLong());
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 573,
					(Long) this.getFormPanel().getMapDestinosPorFormaPagamento()
							.get(this.getFormPanel().getComboFormaPagamento().getValorLong()));
		} else {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 431,
					this.getFormPanel().getComboFormaPagamento().getValorLong());
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 574,
					(Long) this.getFormPanel().getMapDestinosPorFormaPagamento()
							.get(this.getFormPanel().getComboFormaPagamento().getValorLong()));
		}

		final int idPropriedadeNumeroDocumentoPrefixo = TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? 736 : 735;
		final int novoValor = this.getFormPanel().getNumeroPrefixoDocumento();
		// The document prefix number is written back only when it changed and is non-zero, so a
		// zero from the view never clears the stored value.
		if (PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(),
				idPropriedadeNumeroDocumentoPrefixo) != novoValor && novoValor != 0) {
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(),
					idPropriedadeNumeroDocumentoPrefixo, Integer.valueOf(novoValor));
		}
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// Receipts are printed only when the settlement produced events and the user ticked the
		// receipt box.
		if (!Util.listNullOrEmpty(this.eventosGravados) && this.getFormPanel().getChkImprimirRecibo().isSelected()) {
			imprimeRecibo(eventosGravados);
		}

		// Documents already sent in a remittance are collected so the user can be offered a new
		// remittance for them.
		if (!Util.listNullOrEmpty(listaDocumentos)) {
			documentosComRemessaGerada = new ArrayList<>();
			for (FinanceiroDado dado : listaDocumentos) {
				if (dado.isRemessaGerada()) {
					documentosComRemessaGerada.add(dado);
				}
			}
			if (!Util.listNullOrEmpty(documentosComRemessaGerada) && MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
				gerarRemessa = true;
			}
		}

	}

	/**
	 * Prints one payment-receipt model covering every event id. A printing failure is shown as a
	 * warning and swallowed, so depoisGravar still reaches the remittance question.
	 */
	private void imprimeRecibo(List<EventoFinanceiro> eventos) {
		try {
			Long[] ids = eventos.stream().map(EventoFinanceiro::getId).toArray(Long[]::new);
			ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.RECIBO_PAGAMENTO, ids);
		} catch (UnicoMensagemUsuarioException e) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + e.getMensagemSemCodigoDeErro());
		}
	}

	@Override
	protected void sairDepoisGravar() {
		// The parent exit step runs first, and the remittance screen is opened only afterwards.
		super.sairDepoisGravar();

		if (gerarRemessa) {
			try {
				// The remittance account comes from the first flagged document only, so every
				// listed document is loaded under that one account.
				Long idConta = documentosComRemessaGerada.stream().map(FinanceiroDado::getIdContaGeraBoleto).findFirst()
						.get();
				GerarArquivoRemessa gerarRemessa = new GerarArquivoRemessa();
				gerarRemessa.getView().getPanelDadosCobrancaRemessa().getCbxContaRemessa().setValor(idConta);
				// Accounts with online integration preselect the write-off action, and the general
				// collection action is then cleared before the screen is added to the frame.
				if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(idConta)) {
					gerarRemessa.getView().getPanelDadosCobrancaRemessa().getComboAcaoAPI()
							.setValor(AcaoCobrancaBancoOnline.BAIXA);
				}
				gerarRemessa.getView().carregarListaDocumentos(documentosComRemessaGerada);
				gerarRemessa.getView().getPanelDadosCobrancaRemessa().getCbxAcaoCobranca().setValor(null);
				TrabalharComFrame.addDocument(gerarRemessa);
			} catch (UnicoMensagemUsuarioException e) {
				// Errors raised while preparing the remittance screen are handed to the shared
				// handler instead of propagating, because the save has already finished.
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}
}
