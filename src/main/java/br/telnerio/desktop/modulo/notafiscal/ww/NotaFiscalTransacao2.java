/*
 * Runs the desktop window for an entry or exit invoice (nota fiscal) by wrapping a NotaFiscalView2
 * form in a JanelaTransacao. Static factory methods build a NotaFiscal from another source, chosen
 * by an integer origin code. Each then opens a new window in mode 0, calls setIdBinding(null)
 * followed by criaNotaFiscal to fill the form, and hands the window to TrabalharComFrame. A save
 * passes through chamarVerificaGravar, then verificaGravar for the credit, overdue-customer and
 * financial checks, then grava to persist a clone with its origins, and finally depoisGravar and
 * sairDepoisGravar for printing, labels, transmission or pricing. The origin map, keyed by origin
 * code with lists of source ids, is shared by the import, credit-check and save steps.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorXMLParaNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorXMLParaNotaFiscalImpostos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntradaImpostos;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.FaturadorOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CotacaoMoedaRN;
import br.telnerio.desktop.JanelaCalculaMoeda;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.produto.ww.GestaoCustoPrecoJanela;
import br.telnerio.desktop.modulo.util.UtilDesktopModulo;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponent;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Typed on NotaFiscalView2, so getFormPanel() returns the invoice form directly. Each instance
 * keeps per-window import state (origins, original XML, contract reference month, consignment),
 * and grava copies that state onto the saved NotaFiscal.
 */
public class NotaFiscalTransacao2 extends JanelaTransacao<NotaFiscalView2> {

	public static final long serialVersionUID = -6727517222150171981L;

	/** Itens de Nota Fiscal com preço de venda alterados após dar entrada da Nota de Entrada. */
	private List<NotaFiscalItem> itensComPrecoVendaAlterados;

	/**
	 * Final and set in the constructor. It drives isNotaSaida and isNotaEntrada and decides which
	 * action buttons and menu items are created.
	 */
	private final TipoNotaFiscal tipoDocumento;

	/**
	 * Holds the id received by setIdBinding. Outside mode 0, getMapOrigens uses it to load stored
	 * origins, and it is also used for the linked contracts.
	 */
	private Long idNotaFiscalOriginal;

	/**
	 * Created lazily by getMapOrigens. Outside mode 0, an empty map is replaced by the origins
	 * stored for idNotaFiscalOriginal.
	 */
	private Map<Integer, List<Long>> mapOrigens; // Armazena as origens da nota fiscal

	/**
	 * Set by criaNotaFiscal. grava checks it against 5 to decide whether to remember the CFOP in
	 * the local properties.
	 */
	private int origemPrincipal;

	/**
	 * Copied from the imported note in criaNotaFiscal and written back to the note only when
	 * saving in mode 0.
	 */
	private byte[] arquivoNotaFiscalOriginal;
	/**
	 * Both step buttons are final and built in the constructor; their listeners move the form to
	 * the previous or next step.
	 */
	private final UnicoButton btnAnterior;
	private final UnicoButton btnProximo;
	private UnicoButton btnGravarTransmitir;
	private UnicoButton btnGravarPrecificar;
	/**
	 * Comes from criaNotaFiscal for imports, or from the first linked contract when an existing
	 * note is bound. grava passes it to the note.
	 */
	private LocalDate mesAnoReferenciaContrato;
	private boolean transferencia;
	/**
	 * Loaded only in modes 1 and 2 by setIdBinding, and forwarded to the note in grava.
	 */
	private List<FinanceiroDado> documentosEmRemessaBancaria;
	private UnicoSplitButton btnMenuImportacao;
	private UnicoMenuItem itemMenuImportarOS;
	private UnicoButton btnCotacaoMoeda;
	private UnicoMenuItem botaoImportarColetor;
	/**
	 * Static, so the value last set by gerarNotaFiscalPedidoCompra applies to every window saved
	 * afterwards, not only to the one that method opens.
	 */
	private static boolean geraNovoPedidoSaldo = true;
	/**
	 * Set by the save-and-transmit button. It is read in sairDepoisGravar and cleared in
	 * tratarExcecaoAoGravar when the save fails.
	 */
	private boolean transmitirAoGravar = false;
	/**
	 * Set by the save-and-price button and read in sairDepoisGravar to open the cost and price
	 * window.
	 */
	private boolean precificar = false;
	/**
	 * Set only through setConsignacao, as gerarNotaFiscal(Consignacao) does, and copied onto the
	 * note in grava.
	 */
	private Consignacao consignacao;

	/**
	 * tipoDocumento and transferencia must be assigned before getBtnMenuImportacao runs, because
	 * that getter reads isNotaSaida and both fields to decide which menu items exist.
	 */
	public NotaFiscalTransacao2(String nwwFrame, String titulo, TipoNotaFiscal tipoDocumento, boolean transferencia, boolean notaMei, Long idTransacaoFinanceira) {
		super(nwwFrame, titulo);
		
        setRegraNegocio(NotaFiscalRN.getInstance());
                
        this.transferencia = transferencia;
        this.tipoDocumento = tipoDocumento;
        
		// The view is built from the same document type, transfer flag, MEI flag and financial
		// transaction id, so the form and the window agree on the kind of note.
		setFormPanel(new NotaFiscalView2(tipoDocumento, this.transferencia, notaMei, idTransacaoFinanceira));
		
		// The previous-step button takes position 0 and starts disabled, because setIdBinding
		// enables buttons according to the mode; F7 triggers the same action.
		btnAnterior = new UnicoButton(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""),
			IconesFactory.Botoes.ANTERIOR
		);
		btnAnterior.addActionListener(evento -> {
			getFormPanel().doPassoAnterior();
		});
		addButtonAcao(this.btnAnterior, 0);
		btnAnterior.setEnabled(false);
		configuraTeclaAtalho(KeyEvent.VK_F7, this.btnAnterior.getActionPerformed());

		// The next-step button takes position 1, and F8 triggers it.
		btnProximo = new UnicoButton(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""),
			IconesFactory.Botoes.PROXIMO
		);
		btnProximo.addActionListener(evento -> {
			getFormPanel().doProximoPasso();
		});
		addButtonAcao(this.btnProximo, 1);
		configuraTeclaAtalho(KeyEvent.VK_F8, this.btnProximo.getActionPerformed());
		
		// Save-and-transmit always goes to position 3. Save-and-price goes to position 4 only for
		// entry notes when GESTAO_CUSTO_PRECO is active.
		addButtonAcao(getBtnGravarTransmitir(), 3);
		if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento) &&
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			addButtonAcao(getBtnGravarPrecificar(), 4);
		}
		
		// The import split button is shown only if at least one item (service-order import or
		// collector import) qualified when it was built.
		if (getBtnMenuImportacao().getItemCount() > 0) {
			addButtonAcao(getBtnMenuImportacao());
		}
		
		// The currency-quote button appears only for exit notes, and only when the session has at
		// least one currency registered.
		if (TipoNotaFiscal.SAIDA.equals(tipoDocumento) && CotacaoMoedaRN.getInstance().getMoedas(Contexto.getInstance().getSessao()).size() > 0) {
			addButtonAcao(getBtnCotacaoMoeda());
		}
		
		// Runs last because it calls the lazy save-button getters, which also creates the
		// save-and-price button even when that button was not added to the window.
		configurarBotaoGravar();
	}

	@Override
	protected boolean isUsarVisaoCadastro() {
		return false;
	}

	/**
	 * Rebinds the window to a note id, or to null for a new note. The form and the prior series,
	 * model and number values are cleared first, so nothing from the previous note survives into
	 * the base binding. Afterwards buttons follow the mode: next is enabled in modes 0, 1 and 4,
	 * while import and currency are enabled only in modes 0 and 1.
	 */
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {   
		// Limpa o mapa produto quantidades
		getFormPanel().getPanelProduto().getMapProdutoQuantidade().clear();
		
		// Limpa os dados
		getFormPanel().limpaDados();

		getFormPanel().setSerieAntiga(null);
		getFormPanel().setModeloAntigo(null);
		getFormPanel().setNumeroNotaAntigo(null);
		getFormPanel().getPanelTotal().setValorAPrazoOriginal(BigDecimal.ZERO);

		// Inicializa a nota original com o id passado por parâmetro 
		// e utliza essa nota se não for inclusão
		Long idNota = (Long) id;
		// Stored before the base binding; getMapOrigens and the contract lookup below read it.
		idNotaFiscalOriginal = (Long) id;
		
		super.setIdBinding(id);
		
		this.btnAnterior.setEnabled(false);
		this.btnProximo.setEnabled(this.getModo() == 0 || 
				this.getModo() == 1 || this.getModo() == 4);
		this.getBtnMenuImportacao().setEnabled(this.getModo() == 0 || this.getModo() == 1);
		this.getBtnCotacaoMoeda().setEnabled(this.getModo() == 0 || this.getModo() == 1);
		
		// For a new note (mode 0), the user's preferences preselect the CFOP and, for exit notes,
		// the series model. Entry notes take only the entry CFOP.
		if (this.getModo() == 0) {
			Long idPadrao = null;
			Long idSerie = null;
			if (this.isNotaSaida()) {
				idPadrao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdCfopSaida();
				idSerie = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdModeloSaida();
			} else if (this.isNotaEntrada()) {
				idPadrao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdCfopEntrada();
			}
			if (idPadrao != null) {
				this.getFormPanel().getPanelCabecalho().getComboNaturezaOperacao().setValor(idPadrao);
				// Loads the fiscal data for the natureza just chosen, so the header matches the
				// preselected operation.
				this.getFormPanel().getPanelCabecalho().buscaDadosFiscais(null);
				if (this.getFormPanel().isUtilizaPlanoContasCentroCusto()) {
					// The plan of accounts comes from the cached natureza, and only when the plan
					// and cost-centre feature is used; a null natureza leaves the panel unchanged.
					NaturezaOperacao naturezaOperacao = (NaturezaOperacao) CacheSistema.getInstance().getNaturezaOperacao(idPadrao);
					if (naturezaOperacao != null) {
						this.getFormPanel().getPanelRateioCentroCusto().setPlanoContas(
								naturezaOperacao.getIdplanocontas());
					}
				}
			}
			if (idSerie != null) {
				this.getFormPanel().getPanelCabecalho().getComboSerie().setValor(idSerie);
			}
			
			// All three save buttons start disabled for a new note.
			this.getBtnGravar().setEnabled(false);
			this.getBtnGravarTransmitir().setEnabled(false);
			this.getBtnGravarPrecificar().setEnabled(false);
			
			// The stock location defaults to the user's working stock location.
			this.getFormPanel().getPanelInformacoesComplementares().getComboLocalEstoque().setValor(
					Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());

		} else { 
			// In mode 2 both step buttons stay disabled, which overrides the enablement set above.
			if (this.getModo() == 2) {
				this.btnAnterior.setEnabled(false);
				this.btnProximo.setEnabled(false);
			}

			// With the contract module active, the first linked contract supplies the reference
			// month. When no contract is linked, the field is left unchanged.
			if (ModuloManager.getInstance().isAtivo(Modulo.CONTRATO)) {
				List<ContratoVendaNotaFiscal> contratos = 
						ContratoVendaNotaFiscalRN.getInstance().buscaContratoNotaFiscal(idNotaFiscalOriginal);
				
				if (contratos.size() > 0)
					mesAnoReferenciaContrato = contratos.get(0).getMesAnoReferenciaContrato();
			}
			
			if (this.getModo() == 1 || this.getModo() == 2) {
				documentosEmRemessaBancaria = 
						NotaFiscalRN.getInstance().buscarFinanceiroNotaFiscalEmRemessaBancaria(idNota);
			}
			
			// In mode 1, a note that has origin 18 gets the fields that
			// bloquearCamposDeNotaImportadaDePedido locks for that origin.
			if (this.getModo() == 1 && NotaFiscalOrigemCommonRN.getInstance().isNotaFiscalOrigemDe(idNota, 18)) {
				this.getFormPanel().bloquearCamposDeNotaImportadaDePedido(this.getFormPanel().getObjetoOriginal(), 18);
			}
			
			// When editing, the emission checkbox is locked, and the series is also locked for
			// notes of PROPRIA emission type.
			if (this.getModo() == 1) {
				this.getFormPanel().getPanelCabecalho().getChkEmissao().setEnabled(false);
				if (this.getFormPanel().getObjetoOriginal() != null &&  
						this.getFormPanel().getObjetoOriginal().getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
					this.getFormPanel().getPanelCabecalho().getComboSerie().setEnabled(false);
				}
			}
		}
		
		// Deferred with invokeLater so it runs after the current event completes. The
		// additional-address combo is then filled from whatever entity the client combo holds at
		// that point.
		if (this.getModo() != 0) {
			SwingUtilities.invokeLater(() -> {
				this.getFormPanel().getPanelEntrega().getComboEnderecoAdicional().setEntidade(
						this.getFormPanel().getPanelCabecalho().getComboCliente().getEntidade(), true);
			});
			
			// Restores the cost-centre split of the stored note. The percentage or value radio
			// follows the saved split type, and the saved splits are loaded only when the plan
			// requires a cost centre.
			if (this.getFormPanel().isUtilizaPlanoContasCentroCusto()) {
				this.getFormPanel().getPanelRateioCentroCusto().setPlanoContas(
						this.getFormPanel().getObjetoOriginal().getIdPlanoContas());
				
				HierarquiaPlanoContas plano = HierarquiaPlanoContasRN.getInstance().buscarPorId(this
						.getFormPanel().getObjetoOriginal().getIdPlanoContas());
				
				if (plano != null && plano.isCentroCustoObrigatorio()) {
					this.getFormPanel().getPanelRateioCentroCusto().getPainelRateio().getRadioPercentual().setSelected(
							TipoRateioCentroCusto.PERCENTUAL
							.equals(this.getFormPanel().getObjetoOriginal().getTipoRateioCentroCusto()));
					this.getFormPanel().getPanelRateioCentroCusto().getPainelRateio().getRadioValor().setSelected(
									TipoRateioCentroCusto.VALOR
									.equals(this.getFormPanel().getObjetoOriginal().getTipoRateioCentroCusto()));
					
					this.getFormPanel().getPanelRateioCentroCusto().getPainelRateio().setRateiosCentrosCustos(
							CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.NOTA_FISCAL, idNota));
				}
			}
		}
	}

	/**
	 * Builds the import split button lazily. Its items are decided only on the first call, so
	 * later changes to preferences or configuration do not add or remove items.
	 */
	public UnicoSplitButton getBtnMenuImportacao() {
		if (btnMenuImportacao == null) {
			btnMenuImportacao = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnMenuImportacao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPORTAR));

			// The service-order item needs an exit note, the service-order module and the user's
			// billing permission. The branch configuration must also bill as CUPOM_NFSE or NFE; if
			// that lookup fails, the error is shown and the item is left out.
			if ((this.isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)
					&& Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteFaturarOrdemServico())) {
				try {
					ConfiguracaoOrdemServico ordemServicoConfig = ConfiguracaoOrdemServicoRN.getInstance()
							.buscarPorIdFilial(Contexto.getInstance().getSessao());

					if (ordemServicoConfig.getTipoGeracaoFaturamentoOS().in(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE, 
								TipoGeracaoFaturamentoOrdemServico.NFE)) {
						btnMenuImportacao.add(getItemMenuImportarOS());
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}

			// The data-collector item is offered for transfer or exit notes when
			// IMPORTAR_COLETOR_DADOS is active.
			if ((transferencia || tipoDocumento.equals(TipoNotaFiscal.SAIDA)) &&
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
				btnMenuImportacao.add(getBotaoImportarColetor());
			}
		}

		return this.btnMenuImportacao;
	}

	/**
	 * Errors from the import are reported through UnicoTratamentoExcecao inside the listener
	 * rather than passed up the event chain.
	 */
	public UnicoMenuItem getItemMenuImportarOS() {
		if (itemMenuImportarOS == null) {
			itemMenuImportarOS = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemMenuImportarOS.setNomeAcao(XorStringDecoderA.decode(""));
			itemMenuImportarOS.addActionListener(evento -> {
				try {
					importarOrdensServico();
				} catch (UnicoMensagemUsuarioException exp) {
					UnicoTratamentoExcecao.tratarErro(exp);
				}
			});
		}

		return itemMenuImportarOS;
	}

	/**
	 * Opens the picker for origin 6, filtered by the current client and excluding ids already
	 * stored under origin 6. On confirmation with at least one id, the ids are added to the
	 * origins before the note is built, so the next save records them.
	 */
	public void importarOrdensServico() throws UnicoMensagemUsuarioException {
		JanelaImportarParaNota importar = new JanelaImportarParaNota(6);
		Long idCliente = this.getFormPanel().getPanelCabecalho().getComboCliente().getValor();
		importar.setIdCliente(idCliente);
		importar.setIdsExcecao(this.getMapOrigens().get(6));
		importar.setVisible(true);

		if (importar.isOk() && !Util.listNullOrEmpty(importar.getListaIDS())) {
			List<Long> ids = importar.getListaIDS();

			this.addOrigem(6, ids);

			// When branch property 372 is true, the user picks a fiscal operation, preselected
			// from branch property 354. Cancelling that dialog builds nothing.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
				JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
				janela.getComboOperacaoFiscal().setValor(
						PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 354));
				janela.setVisible(true);
				
				if (janela.isOk()) {
					criarNotaFiscalAPartirOS(idCliente, ids, janela.getComboOperacaoFiscal().getValorLong());
				} 
			} else {
				criarNotaFiscalAPartirOS(idCliente, ids, null);
			}
		}
	}

	/**
	 * Bills the chosen service orders and uses only the first NotaFiscal of the returned list.
	 * Without a client, the whole view is filled as origin 6, header included. With a client, only
	 * the items are appended, then subtotals and transport weight are recalculated so the existing
	 * header is kept.
	 */
	private void criarNotaFiscalAPartirOS(Long idCliente, List<Long> ids, Long idOperacaoFiscal) 
			throws UnicoMensagemUsuarioException {
		
		List<OrdemServico> ordensServico = OrdemServicoRN.getInstance().buscarListaPorIds(ids);

		NotaFiscal notaFiscal = (NotaFiscal) FaturadorOrdemServico.getInstance().faturarParaNotaFiscal(
				Contexto.getInstance().getSessao(), ordensServico, null, idOperacaoFiscal).get(0);

		if (Util.longNullOuZero(idCliente)) {
			getFormPanel().populaViewOutrasOrigens(notaFiscal, 6);
		} else {
			getFormPanel().populaViewItensNotaOutrasOrigens(notaFiscal, false);
			getFormPanel().getPanelSubTotal().totalizaValores();
			getFormPanel().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
		}
	}

	/**
	 * Auditing is switched off for the whole base save flow and switched back on after it returns.
	 */
	@Override
	protected void chamarVerificaGravar() {
		ConnectionSql.setUtilizaAuditoria(false, XorStringDecoderA.decode(""));
		super.chamarVerificaGravar();
		ConnectionSql.setUtilizaAuditoria(true, XorStringDecoderA.decode(""));
	}
	
	/**
	 * Runs before saving. Any UnicoMensagemUsuarioException thrown here aborts the save, and an
	 * early return also skips super.verificaGravar, so nothing is saved. The credit and gift
	 * checks apply only to exit notes whose parameters exist.
	 */
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		NotaFiscal nota = (NotaFiscal) this.getObjeto();
		
		if (nota != null) {
			ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(nota);

			if (nota.isNotaSaida() && parametros != null) {
				// True only when the parameters count the note as a sale and the integration is
				// RECEBER.
				boolean considerarVenda = parametros.isConsideravenda() && parametros.getIntegracao() != null &&  
					parametros.getIntegracao().equals(TipoIntegracaoFinanceiro.RECEBER);
				
				// The term-credit check runs when the term amount is above zero and either the
				// payment condition is not cash or branch property 711 is true.
				if (considerarVenda && nota.getAPrazo().compareTo(BigDecimal.ZERO) > 0 && (!CondicaoPagamentoRN
						.getInstance().isCondicaoPagamentoAVista(nota.getIdCondicaoPagto())
						|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 711))) {

					BigDecimal valorAPrazo = nota.getAPrazo();

					// When editing, the amount already booked is discounted. For example, a new
					// term of 1000 with an original term of 800 and an original posAPrazo of 100
					// gives 1000 - 800 + 100 = 300.
					if (this.getModo() == 1) { 
						NotaFiscal notaOriginal = NotaFiscalRN.getInstance().buscarPorId(nota.getId());
						
						if (notaOriginal != null) {
							valorAPrazo = valorAPrazo.subtract(notaOriginal.getAPrazo()).add(notaOriginal.getPosAPrazo());
						}
					}
					
                    // The extra credit being requested. Continuing the example, with a posAPrazo
                    // of 100 on the note, inclusao = 300 - 100 = 200.
                    BigDecimal inclusao = valorAPrazo.subtract(nota.getPosAPrazo());

					// A stored overdue-customer action is reused. When there is none and the mode
					// is not 2, the client is set on the checker and the action is read again.
					AcaoEscolhidaClienteComAtraso acao = getFormPanel().getVerificacaoClienteComAtraso().getAcaoEscolhida();
					
					if (this.getModo() != 2 && acao == null) {
						this.getFormPanel().getVerificacaoClienteComAtraso().setIdCliente(nota.getIdEntidade());

						acao = this.getFormPanel().getVerificacaoClienteComAtraso().getAcaoEscolhida();

						// CANCELAR keeps the overdue validation on and stops the save.
						if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acao)) {
							this.getFormPanel().getPanelCabecalho().setValidarDocumentosEmAtraso(true);
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						
						// A supervisor must release the note. If no releasing user is recorded,
						// the save stops, and on any failure the stored action is cleared so the
						// next attempt asks again.
						if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acao)) {
							try {
								this.getFormPanel().getPanelCabecalho().setValidarDocumentosEmAtraso(
										!this.getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
										.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
								
								if (this.getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
										.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
									this.getFormPanel().getPanelCabecalho().setValidarDocumentosEmAtraso(true);
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} catch (UnicoMensagemUsuarioException e) {
								this.getFormPanel().getVerificacaoClienteComAtraso().setAcaoEscolhida(null);
								throw e;
							}
						} else {
							// Any other action keeps overdue validation on unless it is PERMITIR.
							this.getFormPanel().getPanelCabecalho()
							.setValidarDocumentosEmAtraso(!AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acao));
						}
						
						this.getFormPanel().getPanelCabecalho().getComboCondPagto().validar();
					}
					
					boolean validarAtraso = this.getFormPanel().getPanelCabecalho().isValidarDocumentosEmAtraso();
					
					// With LIBERAR_A_VISTA, overdue validation is kept only when the payment
					// condition is not cash.
					if (validarAtraso) {
						if (AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA.equals(acao)) {
							validarAtraso = !CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(nota.getIdCondicaoPagto());
						}
					}
					
					nota.setValidarDocumentosEmAtraso(validarAtraso);

					// Outside mode 2, the credit limit is checked for inclusao, ignoring documents
					// from the origin orders and service orders. A question exception means the
					// limit was exceeded. Answer 0 then requires a supervisor release, and the
					// releasing user is stored on the note.
					try {
						if (this.getModo() != 2) {
							EntidadeRN.getInstance().verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(
									Contexto.getInstance().getSessao(), nota.getIdEntidade(), nota.getIdTipoDocumento(), 
									inclusao, validarAtraso, this.getIdsPedidosOrigem(nota), this.getIdsOrdensServicoOrigem(nota));
						}
					} catch (UnicoPerguntaUsuarioException perguntaUsuario) {
						int mensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), perguntaUsuario.getMensagemSemCodigoDeErro());
						
						if (mensagem != 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						
						boolean verificaLimiteCredito = this.getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
								.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);

						Long idUsuarioLiberacao = this.getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
								.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);
						
						// The save continues if the supervisor check passed or a releasing user id
						// exists; otherwise it stops.
						if (!verificaLimiteCredito && Util.longNullOuZero(idUsuarioLiberacao)) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}

						nota.setIdUsuarioLiberouLimite(idUsuarioLiberacao);
					}
				}
				
				// A separate limit check covers the cheque amount of a cash sale, passing -2L as
				// the document type and forcing overdue validation. Here the user's yes alone lets
				// the save continue.
				if (considerarVenda && nota.getAVista().compareTo(BigDecimal.ZERO) > 0
						&& nota.getCheque().compareTo(BigDecimal.ZERO) > 0) {
					try {
						if (this.getModo() != 2
								&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
								&& !Util.bigDecimalNullOrZero(nota.getCheque())) {
							EntidadeRN.getInstance().verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(
									Contexto.getInstance().getSessao(), nota.getIdEntidade(), 
									-2L, nota.getCheque(), true,
									this.getIdsPedidosOrigem(nota), this.getIdsOrdensServicoOrigem(nota));
						}
					} catch (UnicoPerguntaUsuarioException perguntaUsuario) {
						int mensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), perguntaUsuario.getMensagemSemCodigoDeErro());
						
						if (mensagem != 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					}
				}
				
				// Items marked with brindeImportado == 1 are validated as gifts. If a message
				// comes back, any choice other than the first ends verificaGravar without saving.
				for (NotaFiscalItem notaItem : nota.getNotaFiscalItens()) { 
					if (notaItem.getBrindeImportado() == 1) {
						String mensagem = NotaFiscalItemRN.getInstance().validarItemBrinde(
								Contexto.getInstance().getFilial(), getFormPanel().getParametrosNotaFiscal(), notaItem, true);

						if (mensagem != null) {
							int escolha = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), 
									mensagem, new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});

							if (escolha != 0) {
								return;
							}
						}                
					}
				}
			}
			
			// The financial checks run only when the financial entries are reversed and the
			// integration is other than NENHUM.
			boolean estornarFinanceiro = !this.getFormPanel().isNaoEstornarFinanceiro();
			
			// Validação do rateio de centro de custo e do parcelamento financeiro.
			if (estornarFinanceiro && parametros != null && parametros.getIntegracao() != null && 
					!parametros.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM)) {
				if (this.getFormPanel().isUtilizaPlanoContasCentroCusto() 
						&& !Util.longNullOuZero(nota.getIdPlanoContas())) {
					HierarquiaPlanoContas plano = 
							HierarquiaPlanoContasRN.getInstance().buscarPorId(nota.getIdPlanoContas());
					
					if (plano != null && plano.isCentroCustoObrigatorio()) {
						this.getFormPanel().getPanelRateioCentroCusto().getPainelRateio().validaRateio();
					}
				}
				
				// Outside mode 2, the installments must total exactly the value to split.
				// compareTo ignores scale, so 10.0 and 10.00 are treated as equal.
				if (this.getModo() != 2 
						&& this.getFormPanel().getPanelFinanceiro().getTotalDocumentosFinanceiro()
						.compareTo(this.getFormPanel().getPanelFinanceiro().getValorParaParcelar()) != 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}

			// When neither PRECIFICAO nor GESTAO_CUSTO_PRECO is active, a false result from
			// identificarItensPrecoCompraAlterado ends the method without saving. A message from
			// validarGravacaoNotafiscal is only shown, and the save continues.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)  
					&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				boolean validar = ((NotaFiscalView2) this.getFormPanel()).identificarItensPrecoCompraAlterado(
						nota.getNotaFiscalItens());
				
				if (!validar) {
					return;
				}

				String mensagem = NotaFiscalRN.getInstance().validarGravacaoNotafiscal(
						Contexto.getInstance().getSessao(), nota, this.getModo());

				if (!Util.stringNullOrEmpty(mensagem)) {
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), mensagem);
				}
			}
		}
		
		super.verificaGravar();
	}

	/**
	 * Returns the ids stored under origin 18 or 5 when that is the note's main origin, otherwise
	 * null. The credit check uses these ids to ignore documents that came from those orders.
	 */
	private List<Long> getIdsPedidosOrigem(NotaFiscal nota) {
		List<Long> ids = null;
		
		if (18 == nota.getOrigemPrincipal()) {
			return getMapOrigens().get(18);
		} else if (5 == nota.getOrigemPrincipal()) {
			ids = getMapOrigens().get(5);
		}
		
		return ids;
	}

	/**
	 * Returns the ids stored under origin 6 when that is the main origin, otherwise null.
	 */
	private List<Long> getIdsOrdensServicoOrigem(NotaFiscal nota) {
		List<Long> ids = null;

		if (6 == nota.getOrigemPrincipal()) {
			ids = getMapOrigens().get(6);
		}

		return ids;
	}

	/**
	 * Saves a clone of the form object, so the form's own object is not changed by the save. The
	 * original id is copied so an existing note is updated rather than inserted.
	 */
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		NotaFiscal nota = (NotaFiscal) 
			this.getRegraNegocio().clonar(getObjeto());
		
		if (this.getFormPanel().getObjetoOriginal() != null) {
			nota.setId(this.getFormPanel().getObjetoOriginal().getId());
		}
		
		// Window state that the form does not hold is copied onto the clone here: origins,
		// contract month, the static new-order flag and the consignment.
		nota.setMapOrigens(getMapOrigens());
		nota.setMesAnoReferenciaContrato(mesAnoReferenciaContrato);
		nota.setGeraNovoPedidoSaldo(geraNovoPedidoSaldo);
		
		nota.setConsignacao(consignacao);
		
		// The original XML file goes only into notes being inserted.
		if (this.getModo() == 0) {
			nota.setArquivoXmlNotaOriginal(arquivoNotaFiscalOriginal);
		}
		
		nota.setDocumentosEmRemessaBancaria(this.documentosEmRemessaBancaria);
		
		// A note without a status is saved as NORMAL.
		if (nota.getStatus() == null) {
			nota.setStatus(StatusNotaFiscal.NORMAL);
		}
		
		NotaFiscalRN.getInstance().gravarNotaFiscal(getModo(), nota, sessao);
		// Set right after gravarNotaFiscal, because depoisGravar and sairDepoisGravar read the
		// saved id from getObjetoGravado.
		setObjetoGravado(nota);

		if (this.getModo() == 2) {
			NotaFiscalItemRN.getInstance().verificaCalculoCustoMedio(sessao, nota);
		}
		
		// For main origin 5, outside mode 2, a non-zero CFOP is written to the local properties
		// and saved, so it is kept for later sessions.
		if (this.getModo() != 2 && getOrigemPrincipal() == 5 
				&& !Util.longNullOuZero(nota.getIdCfop())) {
			Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decode(""), nota.getIdCfop().toString());
			Contexto.getInstance().getProperties().salvaProperties();
		}
		
		// For entry notes with branch property 111 and without GESTAO_CUSTO_PRECO, items whose
		// adjusted sale price is above zero are collected for the label offer in depoisGravar.
		// Otherwise the list is left as it was.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
				&& this.isNotaEntrada() && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 111)) {
			itensComPrecoVendaAlterados = new ArrayList<>();
			
			for (NotaFiscalItem notaItem : nota.getNotaFiscalItens()) {
				if (notaItem.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) > 0) {
					itensComPrecoVendaAlterados.add(notaItem);
				}
			}
		}
	}
	
	/**
	 * Clears the form after the base hook. In mode 2 the method stops there; otherwise it may show
	 * open production records and offer printing and labels.
	 */
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		
		setCursor(Cursor.getDefaultCursor());
		
		getFormPanel().limpaDados();
		
		if (this.getModo() == 2) {
			return;
		}

		if (this.isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			String fichas = RegistroProducaoRN.getInstance().buscaCodigoRegistroProducaoAbertoNotaFiscal(
					this.getObjetoGravado().getId());
			
			if (!Util.stringNullOrEmpty(fichas)) {
				MensagemSistema.showMensagemInformacao(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
						+ fichas + XorStringDecoderA.decode(""));
			}
		}
		
		// Printing is offered when the emission checkbox is ticked and the model is not NFe. The
		// note must also be either not a service note, or a service note on a branch whose NFSe
		// model is G2KA, or the license must lack NFSe. Finally the user needs permission 203 for
		// entry or 202 for exit. Answer 0 prints; a print failure is shown as a warning and not
		// thrown.
		boolean isNotaServico = NotaFiscalRN.getInstance().isNfse(getObjetoGravado().getId());
		
		// Imprimir
		if (getFormPanel().getPanelCabecalho().getChkEmissao().isSelected() && 
				!getFormPanel().isModeloNfe() && (!isNotaServico || 
				(isNotaServico && 
				(Contexto.getInstance().getFilial().getParametroNFSE() != null && 
				ModeloNfse.G2KA.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse()))) ||
				!LicencaManager.getInstance().isNfse()) && 
				PermissaoAcaoRN.getInstance().possuiPermissao(
				Contexto.getInstance().getUsuario(), this.isNotaEntrada() ? 
				203 : 202, XorStringDecoderA.decode(""))) { 
			int mensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			
			if (mensagem == 0) {
				try {
					ImprimirModeloConfigurado.imprimirNotaFiscal(Contexto.getInstance().getSessao(),
							this.getObjetoGravado().getId());
				} catch (UnicoMensagemUsuarioException e) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
				}
			}
		}
		
		// Repeats the conditions from grava and also needs at least one collected item; answer 0
		// opens the label window for those items.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
				&& this.isNotaEntrada() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 111)
				&& itensComPrecoVendaAlterados != null 
				&& itensComPrecoVendaAlterados.size() > 0) {
			int mensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
			
			if (mensagem == 0) {
				try {
					TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(itensComPrecoVendaAlterados, null, false));
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			}
		}
	}

	/**
	 * Transmits before the base exit and opens the pricing window after it. Transmission errors
	 * are handled inside transmitirNotaFiscal, so the window still closes.
	 */
	@Override
	protected void sairDepoisGravar() {
		if (this.transmitirAoGravar) {
			transmitirNotaFiscal(getObjetoGravado().getId());
		}

		super.sairDepoisGravar();

		if (this.precificar) {
			try {
				TrabalharComFrame.addDocument(new GestaoCustoPrecoJanela(getObjetoGravado().getId()));
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		}
	}

	public UnicoButton getBtnAnterior() {
		return btnAnterior;
	}

	public UnicoButton getBtnProximo() {
		return btnProximo;
	}

	/**
	 * Sets the transmit flag and then starts the normal save flow; Ctrl+F10 triggers the same
	 * action.
	 */
	public UnicoButton getBtnGravarTransmitir() {
		if (this.btnGravarTransmitir == null) {
			this.btnGravarTransmitir = new UnicoButton(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				IconesFactory.Botoes.NFE
			);
			this.btnGravarTransmitir.addActionListener(evento -> {
				this.transmitirAoGravar = true;
				chamarVerificaGravar();
			});

			configuraTeclaAtalho(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK, this.btnGravarTransmitir.getActionPerformed());
		}
		
		return this.btnGravarTransmitir;
	}

	/**
	 * The button is always created, but Ctrl+F12 is bound only for entry notes with
	 * GESTAO_CUSTO_PRECO, which matches when the constructor adds the button.
	 */
	public UnicoButton getBtnGravarPrecificar() {
		if (this.btnGravarPrecificar == null) {
			this.btnGravarPrecificar = new UnicoButton(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				IconesFactory.Botoes.NFE
			);
			this.btnGravarPrecificar.addActionListener(evento -> {
				this.precificar = true;
				chamarVerificaGravar();
			});

			if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento) &&
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				configuraTeclaAtalho(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK, this.btnGravarPrecificar.getActionPerformed());
			}
		}
		
		return this.btnGravarPrecificar;
	}

	/**
	 * Opens the currency calculator for the current financial total; a null or zero total does
	 * nothing.
	 */
	public UnicoButton getBtnCotacaoMoeda() {
		if (btnCotacaoMoeda == null) {
			btnCotacaoMoeda = new UnicoButton(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				IconesFactory.Botoes.CONTA
			);
			btnCotacaoMoeda.addActionListener(evento -> {
				BigDecimal totalFinanceiro = getFormPanel().getPanelFinanceiro().getTotalFinanceiro();
				
				if (!Util.bigDecimalNullOrZero(totalFinanceiro)) {
					new JanelaCalculaMoeda(totalFinanceiro).setVisible(true);
				}
			});
		}
		
		return btnCotacaoMoeda;
	}

	/**
	 * Imports products from the data collector into the product panel, and shows errors instead of
	 * throwing them.
	 */
	public UnicoMenuItem getBotaoImportarColetor() {
		if (botaoImportarColetor == null) {
			botaoImportarColetor = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoImportarColetor.setNomeAcao(XorStringDecoderA.decode(""));
			botaoImportarColetor.setText(XorStringDecoderA.decode(""));
			botaoImportarColetor.addActionListener(evento -> {
            		try {
						getFormPanel().getPanelProduto().importarDoColetorDeDados();
					} catch (UnicoMensagemUsuarioException exp) {
						UnicoTratamentoExcecao.tratarErro(exp);
					}
            	});
		}
		
		return botaoImportarColetor;
	}
	
	/**
	 * Sets the static new-order flag before delegating, with no reference month and a billing day
	 * of 0.
	 */
	public static DocumentComponent gerarNotaFiscalPedidoCompra(List<Long> ids, int origem, 
			TipoNotaFiscal tipoDocumento, Boolean geraNovoPedido, String nomeClasse, Long idTransacaoFinanceira) 
					throws UnicoMensagemUsuarioException {
		geraNovoPedidoSaldo = geraNovoPedido;
		return gerarNotaFiscal(ids, origem, tipoDocumento, null, 0, nomeClasse, idTransacaoFinanceira, false);
	}

	public static DocumentComponent gerarNotaFiscal(List<Long> ids, int origem, 
			TipoNotaFiscal tipoDocumento, String nomeClasse, Long idTransacaoFinanceira, 
			boolean notaMei) 
					throws UnicoMensagemUsuarioException {
		return gerarNotaFiscal(ids, origem, tipoDocumento, null, 0, nomeClasse, idTransacaoFinanceira, notaMei);
	}
	
	/**
	 * Imports a note according to the origin code and opens it in a new window. An origin not
	 * listed leaves the note null and returns null. Returning null also happens when the user
	 * cancels the item selection for origin 18, or when the note has no items.
	 */
	public static DocumentComponent gerarNotaFiscal(List<Long> ids, int origem, 
			TipoNotaFiscal tipoDocumento, LocalDate mesAnoReferencia, int diaFaturamento, String nomeClasse, 
			Long idTransacaoFinanceira, boolean notaMei) throws UnicoMensagemUsuarioException {
		NotaFiscal nota = null;
		Sessao sessao = Contexto.getInstance().getSessao();

		// Importar
		switch (origem) {
			case 1:
				nota = NotaFiscalRN.getInstance().importarCupomFiscal(sessao, ids, 
						idTransacaoFinanceira);
				break;
			
			case 2:
				// Uses only the first id, and replaces the notaMei argument with the source note's
				// own flag.
				Long idNota = ids.get(0);
				
				notaMei = NotaFiscalRN.getInstance().isNotaMei(idNota);
				
				NaturezaOperacao naturezaOperacao = null;
				
				TipoMovimento tipoMovimento = EnumUtils.getPorId(TipoMovimento.class, tipoDocumento.getId());
				Map<Long, NaturezaOperacao> mapListaNaturezas = null;
				
				boolean utilizaOperacaoFiscal = NotaFiscalRN.getInstance().utilizaOperacaoFiscal(
						TipoNotaFiscal.SAIDA.equals(tipoDocumento), Contexto.getInstance().getFilial().getId());
				
				// Without fiscal operations, the natureza comes from the source note. If that is
				// null, the first non-null value in the per-item natureza map is used instead.
				if (!utilizaOperacaoFiscal) {
					naturezaOperacao = UtilDesktopModulo.buscarNaturezaOperacao(
							Contexto.getInstance().getSessao(), origem, ids.get(0), tipoMovimento);
					
					mapListaNaturezas = UtilDesktopModulo.buscarListaNaturezaOperacao(Contexto.getInstance().getSessao(), 
							idNota, NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNota), tipoMovimento);
					
					if (naturezaOperacao == null) {
						for (NaturezaOperacao no : mapListaNaturezas.values()) {
							if (no != null) {
								naturezaOperacao = no;
								break;
							}
						}
					}
				}
				
				nota = NotaFiscalRN.getInstance().importarNotaFiscal(sessao, ids.get(0),
					tipoDocumento, naturezaOperacao, mapListaNaturezas, idTransacaoFinanceira);
				break;
			
			case 3:
				nota = NotaFiscalRN.getInstance().importarDevolucao(sessao, ids,
                                        idTransacaoFinanceira);
				break;
				
			// Bills the service orders and keeps only the first note returned.
			case 6:
				List<OrdemServico> listaOS = OrdemServicoRN.getInstance().buscarListaPorIds(ids);
				nota = (NotaFiscal) FaturadorOrdemServico.getInstance().faturarParaNotaFiscal(sessao, 
						listaOS, null, idTransacaoFinanceira).get(0);
				break;
                
            case 12:    // Nota fiscal
                nota = NotaFiscalRN.getInstance().importarNotaFiscalTransferencia(
                        ids.get(0),
                        Contexto.getInstance().getFilial()
                );
                
                break;
				
			case 10:
				nota = NotaFiscalRN.getInstance().importarPedidosCompra(Contexto.getInstance().getSessao(), 
						ids, 
						UtilDesktopModulo.getListaNumeroSerieItensPedidoCompra(ids), idTransacaoFinanceira);
				break;
				
			// Builds the note from billing orders and then resolves billing critiques. When branch
			// property 211 is true, the user picks items, and cancelling returns null.
			case 18:
				nota = NotaFiscalRN.getInstance().importarPedidosFaturamento(sessao, ids, origem, idTransacaoFinanceira
						, Contexto.getInstance().getProperties()
						.getProperty(XorStringDecoderA.decode("")));
				validarCriticasFaturamento(nota);
				
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 211)) {
					JanelaEscolhaItensPedidoFaturamento escolher = new JanelaEscolhaItensPedidoFaturamento(nota, ids);

					escolher.setVisible(true);

					if (escolher.isConfirmado()) {
						nota = escolher.buscaNotaFiscalAlterada();
						
						// Taxes are recalculated when
						// CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO is inactive or the user
						// changed the note. Subtotals are recalculated in every confirmed case.
						boolean atualizarImpostosDeCalculo = !FuncionalidadeManager.getInstance().isAtiva(
								Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO) || escolher.isNotaAlterada();

						if (atualizarImpostosDeCalculo) {
							NotaFiscalRN.getInstance().calcularImpostosNotaFiscal(nota);
						}
						
						NotaFiscalRN.getInstance().recalculaValoresSubtotal(nota, nota.getNotaFiscalItens());
					} else {
						return null;
					}
				} else {
					// Without fiscal operations, the header CFOP and consumer presence come from
					// the first item's operation, so the note needs at least one item here.
					if (!NotaFiscalRN.getInstance().utilizaOperacaoFiscal(
							TipoNotaFiscal.SAIDA.equals(tipoDocumento), Contexto.getInstance().getFilial().getId())) {
						Long idOperacao = nota.getNotaFiscalItens().get(0).getIdCfop();
						
						NaturezaOperacao naturezaOperacao1 = NaturezaOperacaoRN.getInstance().buscarPorId(idOperacao);
						
						if (naturezaOperacao1 != null) {
							nota.setPresencaConsumidor(naturezaOperacao1.getPresencaConsumidor());
						}
						
						nota.setIdCfop(idOperacao);
					}
				}

				break;
				
			// Each contract is looked up by id in order; the note then gets the billing day that
			// was passed in.
			case 20: {
				List listaContratos = new ArrayList<>();

                for (Long id : ids) {
                    listaContratos.add(
                        ContratoVendaRN.getInstance().buscarPorId(id)
                    );
                }
                
                nota = NotaFiscalRN.getInstance().importarContrato(sessao, null, null, null, listaContratos,
                        idTransacaoFinanceira, null, null, null, null, null);
                nota.setDiaFaturamentoContrato(diaFaturamento);
                
                break;
			}
			
			case 22: {
				nota = NotaFiscalRN.getInstance().importarComplementosViagemConhecimento(sessao, ids.get(0),
						tipoDocumento, idTransacaoFinanceira);
				
				break;
			}
			
			case 43:
				nota = NotaFiscalRN.getInstance().importarOrcamento(sessao, ids.get(0), tipoDocumento, idTransacaoFinanceira);
				validarCriticasFaturamento(nota);
				break;
			default:
		}

		// The order matters. Mode 0 is set before display and binding so setIdBinding takes the
		// new-note path, and criaNotaFiscal runs after setIdBinding because binding clears the
		// form.
		if (nota != null) {
			nota.setTipoDocumento(tipoDocumento);
			String titulo = tipoDocumento.equals(TipoNotaFiscal.ENTRADA) ?
					XorStringDecoderA.decode("") : XorStringDecoderA.decode("");

			NotaFiscalTransacao2 nfTransi = new NotaFiscalTransacao2(nomeClasse, titulo, 
					tipoDocumento, nota.isTransferencia(), notaMei, nota.getIdTransacaoFinanceira());
			// Colocar no modo gravar
			nfTransi.setModo(0);            
			nfTransi.eventoExibirTransacao();
			// Mostrar a nota
			nfTransi.getFormPanel().eventoMostraFormPanel(nfTransi);
			nfTransi.setIdBinding(null);				
			nfTransi.criaNotaFiscal(nota, origem, ids, mesAnoReferencia);
			
			if (Util.listNullOrEmpty(nota.getNotaFiscalItens())) {
				return null;
			}
			// Only changes anything for origins 1 and 3; see validaImportacao.
			validaImportacao(nfTransi, origem);
			
			return TrabalharComFrame.addDocument(nfTransi);
		}

		return null;
	}
	
	/**
	 * Builds an exit note from load orders and records it under origin 18, following the same
	 * window order as gerarNotaFiscal but without the empty-items check.
	 */
	public static DocumentComponent gerarNotaFiscalCarga(Sessao sessao, final String pwwFrame, List<Long> ids, 
			Long idCarga, Long idFilialOrigem, boolean notaMei) throws UnicoMensagemUsuarioException {
		NotaFiscal nota = NotaFiscalRN.getInstance().importarPedidosCarga(sessao, ids, idCarga, idFilialOrigem);

		NotaFiscalTransacao2 nfTransi = new NotaFiscalTransacao2(pwwFrame, XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA,
                false, notaMei, nota.getIdTransacaoFinanceira());
		
		// Colocar no modo gravar
		nfTransi.setModo(0);

		nfTransi.eventoExibirTransacao();
		// Mostrar a nota
		nfTransi.getFormPanel().eventoMostraFormPanel(nfTransi);

		nfTransi.setIdBinding(null);				
		nfTransi.criaNotaFiscal(nota, 18, ids, null);
		
		validaImportacao(nfTransi, 18);
		
		return TrabalharComFrame.addDocument(nfTransi);
	}

    /**
     * Collapses the request items to their distinct request ids, imports them as a transfer note
     * recorded under origin 21, and opens it. The window is built with MEI false and no financial
     * transaction id.
     */
    public static DocumentComponent gerarNotaFiscalRequisicaoTransferencia(
            List<RequisicaoTransferenciaItem> itens,
            TipoNotaFiscal tipoDocumento,
            String nomeClasse,
            Long idTransacaoFinanceira,
            Long idFilialOrigem
    ) throws UnicoMensagemUsuarioException {
        final Sessao sessao = Contexto.getInstance().getSessao();
        
        List<Long> idsRequisicao = itens.stream()
                .map(RequisicaoTransferenciaItem::getIdRequisicaoTransferencia)
                .distinct()
                .collect(Collectors.toList());
                
        NotaFiscal nota = NotaFiscalRN.getInstance().importarRequisicaoTransferencia(
                sessao,
                idsRequisicao,
                itens,
                tipoDocumento,
                idTransacaoFinanceira,
                idFilialOrigem
        );
        
        nota.setTransferencia(true);
        nota.setTipoDocumento(tipoDocumento);
        
        String titulo = tipoDocumento.equals(TipoNotaFiscal.ENTRADA) ?
                XorStringDecoderA.decode("") : XorStringDecoderA.decode("");

        NotaFiscalTransacao2 nfTransi = new NotaFiscalTransacao2(
                nomeClasse,
                titulo,
                tipoDocumento,
                nota.isTransferencia(),
                false,
                null
        );
        
        // Colocar no modo gravar
        nfTransi.setModo(0);
        
        nfTransi.eventoExibirTransacao();
        
        // Mostrar a nota
        nfTransi.getFormPanel().eventoMostraFormPanel(nfTransi);
        
        nfTransi.setIdBinding(null);
        
        nfTransi.criaNotaFiscal(nota, 21, idsRequisicao, null);

        if (Util.listNullOrEmpty(nota.getNotaFiscalItens())) {
            return null;
        }
        
        validaImportacao(nfTransi, 21);
        
        return TrabalharComFrame.addDocument(nfTransi);
    }
    
	/**
	 * Lists billing critiques for the note's items using the note's branch. If there are any, the
	 * user must resolve them, and closing the dialog without OK throws to stop the import.
	 */
	public static void validarCriticasFaturamento(NotaFiscal nota) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorId(nota.getIdFilial());
		
		List criticas = NotaFiscalItemRN.getInstance().gerarCriticasFaturamento(
											filial,
											nota.getNotaFiscalItens());
		if (!Util.listNullOrEmpty(criticas)) {
			JanelaResolverCriticasFaturamento tela = new JanelaResolverCriticasFaturamento<>(criticas, NotaFiscalItemLote.class);
			tela.setIdLocalEstoque(nota.getIdLocalEstoque());
			tela.setVisible(true);
			
			if (!tela.isOk()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}
	
	/**
	 * Generates the note from the XML inside its own transaction. Tax critiques are then resolved,
	 * and cancelling that dialog returns null without opening a window.
	 */
	public static DocumentComponent gerarNotaFiscal(TipoImportacaoXML tipoImportacao, byte[] arquivo, 
			List<ItemCriticaImportacaoXmlNfe> listaCriticas, 
			List<ItemCriticaImportacaoCfopXmlNfe> listaCriticasCfop, String nomeClasse) 
			throws UnicoMensagemUsuarioException {
		ConnectionSql.inicioTransacao();
		NotaFiscal nota = new GeradorXMLParaNotaFiscal(Contexto.getInstance().getSessao(), arquivo, 
			listaCriticas, listaCriticasCfop).getNotaFiscal();
		ConnectionSql.commit();
		
		if (nota != null) {
			List<ItemCriticaImportacaoImpostosXmlNfe> criticasImpostos = new ArrayList<>();
			
			ValidadorXMLEntradaImpostos validacao = new ValidadorXMLEntradaImpostos(tipoImportacao, nota, 
					Contexto.getInstance().getFilial());
			
			List<ItemCriticaImportacaoImpostosXmlNfe> criticasValidacao = validacao.getCriticas();
			
			if (!Util.listNullOrEmpty(criticasValidacao)) {
				JanelaImportarXmlTributacaoNfe tela = new JanelaImportarXmlTributacaoNfe(criticasValidacao);
				tela.setVisible(true);
				
				if (!tela.isOk()) {
					return null;
				}
				
				criticasImpostos = tela.getCriticasTratadas();
			}
			
			// Called only for its effect on the note, with the treated critiques; the instance is
			// not kept.
			new GeradorXMLParaNotaFiscalImpostos(tipoImportacao, Contexto.getInstance().getFilial(), 
					criticasImpostos, nota);

			// This anonymous subclass refreshes the parent list right after each save.
			NotaFiscalTransacao2 nfTransi = new NotaFiscalTransacao2(nomeClasse, XorStringDecoderA.decode(""), 
					TipoNotaFiscal.ENTRADA, false, false, null) {
						@Override
						protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
							super.grava(sessao);
							atualizarTrabalharComPai();
						}
					};

			nfTransi.setModo(0);
			nfTransi.getFormPanel().eventoMostraFormPanel(nfTransi);
			nfTransi.setIdBinding(null);
			// Recorded as origin 11 with no ids, and the window is given program id 203.
			nfTransi.criaNotaFiscal(nota, 11, null, null);
			nfTransi.setIdPrograma(203);

			return TrabalharComFrame.addDocument(nfTransi);
		}
		
		return null;
	}
	
	/**
	 * The save-product button is shown only when the insert or alter product button is visible.
	 */
	@Override
	protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
		super.eventoAoAbrirJanela();
		
		getFormPanel().getPanelProduto().getBtnGravaProduto().setVisible(
				getFormPanel().getPanelProduto().getBtnInserirProduto().isVisible() || 
				getFormPanel().getPanelProduto().getBtnAlterarProduto().isVisible());
	}
	
	/**
	 * Opens an exit note from the consignment's exit note under origin 0 with no ids. The
	 * consignment is stored first so grava can attach it.
	 */
	public static DocumentComponent gerarNotaFiscal(Consignacao consignacao) throws UnicoMensagemUsuarioException {
		NotaFiscalTransacao2 nfTransi = new NotaFiscalTransacao2(null, XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA,
				false, false, null);

		// Colocar no modo gravar
		nfTransi.setModo(0);

		// Mostrar a nota
		nfTransi.getFormPanel().eventoMostraFormPanel(nfTransi);

		nfTransi.setIdBinding(null);				
		nfTransi.setConsignacao(consignacao);
		nfTransi.criaNotaFiscal(consignacao.getNotaFiscalSaida(), 0, null, null);
		
		return TrabalharComFrame.addDocument(nfTransi);
	}

	/**
	 * Returns the window without adding it to TrabalharComFrame. Here setIdBinding runs before
	 * eventoMostraFormPanel, the reverse of the factory methods above.
	 */
	public static JanelaTransacao<?> criarJanelaNotaFiscalTransferencia() throws UnicoMensagemUsuarioException {
		NotaFiscalTransacao2 janela = new NotaFiscalTransacao2(null, XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA, 
				true, false, null);
		
		// Colocar no modo de inserir
		janela.setModo(0);
		
		janela.eventoExibirTransacao();
		
		// Passar para a view o valor nulo.
		janela.setIdBinding(null);
		
		janela.getFormPanel().eventoMostraFormPanel(janela);
		
		return janela;
	}
	
	/**
	 * Records the origin ids, main origin, reference month and original XML, then fills the form.
	 * Finally it warns about advance documents and copies the note's overdue-validation flag to
	 * the header.
	 */
	public void criaNotaFiscal(NotaFiscal nota, int origem, List<Long> ids, LocalDate mesAnoReferencia) 
			throws UnicoMensagemUsuarioException {
		getMapOrigens().put(origem, ids);
		origemPrincipal = origem;
		mesAnoReferenciaContrato = mesAnoReferencia;
		arquivoNotaFiscalOriginal = nota.getArquivoXmlNotaOriginal();
		
		// Origem pedido: usa como data do pedido a maior data dentre os pedidos importados.
		if (origem == 18 
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 149)) {
			
			nota.setDataPedido(PedidoRN.getInstance().buscaMaiorData(ids));
		}
				
		getFormPanel().populaViewOutrasOrigens(nota, origem);
		verificaDocumentosAdiantamentoCliente(nota);
		this.getFormPanel().getPanelCabecalho().setValidarDocumentosEmAtraso(nota.isValidarDocumentosEmAtraso());
	}
	
	/**
	 * Warns when the entity has open advance documents. Exit notes look at PAGAR documents and
	 * entry notes at RECEBER. The list is fetched only when the feature is active and an entity is
	 * set, because && short-circuits before the assignment.
	 */
	private void verificaDocumentosAdiantamentoCliente(NotaFiscal nota) {
		List<FinanceiroDado> documentos;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)
				&& !Util.longNullOuZero(nota.getIdEntidade())
				&& !Util.listNullOrEmpty(documentos = FinanceiroDadoRN.getInstance().buscaListaDocumento(
				nota.getIdFilial(), 
				nota.getIdEntidade(),
				null, 
				this.getFormPanel().isNotaSaida()? TipoFinanceiro.PAGAR : TipoFinanceiro.RECEBER, true, null, null))) {
			// Sums the balances; for example, 100.00 and 50.50 give 150.50, shown with a
			// two-decimal price mask.
			BigDecimal documentosEmAbertoTotal = documentos
					.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, (total, saldo) -> total.add(saldo));
			
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") 
					+ (this.getFormPanel().isNotaSaida() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))
					+ XorStringDecoderA.decode("")
					+ (this.getFormPanel().isNotaSaida() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""))
					+ XorStringDecoderA.decode("") + Util.formataNumero(
							documentosEmAbertoTotal, Util.getMascaraPreco(2)));
		}
	}
	
	/**
	 * Because && binds tighter than ||, ok is true for origin 3 with
	 * SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO active, or for origin 1 with branch property 325. In
	 * that case the fields are reconfigured first and selected ones are re-enabled on a later
	 * event.
	 */
	public static void validaImportacao(NotaFiscalTransacao2 nfTransi, int origem){
		boolean ok = origem == 3 
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) 
				|| origem == 1 
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 325);
		
		if (ok) {
			nfTransi.configuraCampos(nfTransi, false, false);
			
			 SwingUtilities.invokeLater(() -> {
				habilitaDesabilitaCampos(nfTransi, origem);
			});
		}
	}
	
	/**
	 * Re-evaluates the same condition as validaImportacao. Origin 3 re-enables frete, insurance,
	 * other costs, series and tab 3, with the cost-centre panel enabled but its total field kept
	 * disabled. Origin 1 re-enables the client and address header fields. When ok, the transport,
	 * delivery and complementary fields are re-enabled too.
	 */
	private static void habilitaDesabilitaCampos (NotaFiscalTransacao2 nfTransi, int origem) {
		boolean ok = origem == 3 
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) 
				|| origem == 1 
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 325);
		
		if (origem == 3) {
			//cabecalho   
			nfTransi.getFormPanel().getPanelCabecalho().getLabelEntidade().setText(""); // Label cliente(sem underline)
			nfTransi.getBtnProximo().setEnabled(true);
			nfTransi.getBtnFechar().setEnabled(true);   
			nfTransi.getFormPanel().getPanelSubTotal().getTxtValorFrete().setEnabled(true);
			nfTransi.getFormPanel().getPanelSubTotal().getTxtValorSeguro().setEnabled(true);
			nfTransi.getFormPanel().getPanelSubTotal().getTxtValorOutrasDespesas().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getComboSerie().setEnabled(true);
			nfTransi.getFormPanel().getTabPanelGeral().getTabbedPane().setEnabledAt(3, true);
			if (nfTransi.getFormPanel().isUtilizaPlanoContasCentroCusto()) {
				nfTransi.getFormPanel().getPanelRateioCentroCusto().setEnabled(true);
				nfTransi.getFormPanel().getPanelRateioCentroCusto().getPainelRateio().getTxtValorTotalRateado().setEnabled(false);
			}
		} else if (origem == 1) {
			//cabecalho   
			nfTransi.getBtnProximo().setEnabled(true);
			nfTransi.getBtnFechar().setEnabled(true);   
            
			nfTransi.getFormPanel().getPanelCabecalho().habilitarComboCliente(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtCEP().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getComboTipoFone().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtFone().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtEndereco().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtNumeroEndereco().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtComplemento().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtBairro().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getComboSerie().setEnabled(true);

			nfTransi.getFormPanel().getPanelCabecalho().getComboEstado().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getComboCidade().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtCNPJ().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getTxtIE().setEnabled(true);
			nfTransi.getFormPanel().getPanelCabecalho().getComboNaturezaOperacao().setEnabled(true);
			
			nfTransi.getFormPanel().getPanelCabecalho().habilitarTxtSaida(true);
		} 
		
		if (ok) {
			nfTransi.getFormPanel().getPanelTransportadora().getComboTipoFrete().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtQtdeTrans().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtPesoBruto().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtPesoLiquido().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtEspecie().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtMarca().setEnabled(true);
			nfTransi.getFormPanel().getPanelTransportadora().getTxtNumero().setEnabled(true);

			nfTransi.getFormPanel().getPanelEntrega().getTxtCEPEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getComboEstadoEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getComboCidadeEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getTxtEnderecoEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getTxtNumeroEnderecoEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getTxtComplementoEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getTxtBairroEntrega().setEnabled(true);

			nfTransi.getFormPanel().getPanelEntrega().getTxtFoneEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getTxtCelularEntrega().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getComboEnderecoAdicional().setEnabled(true);
			nfTransi.getFormPanel().getPanelEntrega().getBtnLimparEnderecoEntrega().setEnabled(true);
			
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getTxtObsPersonalizada().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getTxtPedido().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getTxtNotaEmpenho().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getTxtContrato().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getEditNumeroNotaProdutor().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getEditNumeroSerieNotaProdutor().setEnabled(true);
			nfTransi.getFormPanel().getPanelInformacoesComplementares().getEditDataEmissaoNotaProdutor().setEnabled(true);
		}
	}
	
	public boolean isTransferencia() {
		return transferencia;
	}

	/**
	 * Also passes the flag to the view so the form and the window stay in step.
	 */
	public void setTransferencia(boolean transferencia) {
		this.transferencia = transferencia;
		this.getFormPanel().setTransferecia(transferencia);
	}

	private boolean isNotaSaida() {
		return this.tipoDocumento.equals(TipoNotaFiscal.SAIDA);
	}
	
	private boolean isNotaEntrada() {
		return this.tipoDocumento.equals(TipoNotaFiscal.ENTRADA);
	}
	
	public int getOrigemPrincipal() {
		return this.origemPrincipal;
	}

	/**
	 * Creates the map on first use. When it is empty outside mode 0 and an original object exists,
	 * the map is replaced by the stored origins of idNotaFiscalOriginal.
	 */
	public Map<Integer, List<Long>> getMapOrigens() {
		if (this.mapOrigens == null) {
			this.mapOrigens = new HashMap<>();
		}
		
		if (this.mapOrigens.isEmpty() && this.getModo() != 0 
				&& this.getFormPanel().getObjetoOriginal() != null) {
			this.mapOrigens = NotaFiscalOrigemRN.getInstance().getMapOrigens(this.idNotaFiscalOriginal);
		}

		return mapOrigens;
	}

	/**
	 * The first list given for an origin is stored as it is, so later calls append into that same
	 * list object instead of copying it.
	 */
	public void addOrigem(int origem, List<Long> ids) {
		List<Long> lista = getMapOrigens().get(origem);
		
		if (Util.listNullOrEmpty(lista)) {
			getMapOrigens().put(origem, ids);
		} else {
			lista.addAll(ids);
		}
	}
	
	public void setConsignacao(Consignacao consignacao) {
		this.consignacao = consignacao;
	}

	public Consignacao getConsignacao() {
		return consignacao;
	}

	/**
	 * Delegates with the current origin map, so ids added during this session are counted.
	 */
	public BigDecimal getQuantidadeImportada(Long idNotaOrigem, Integer itemOrigem, List<Long> idsNota) {
		return NotaFiscalRN.getInstance().getQuantidadeImportada(getMapOrigens(), 
				idNotaOrigem, itemOrigem, idsNota);
	}
	
	/**
	 * Gives keyboard focus to each save button when the mouse pointer enters it, so the field
	 * being edited loses focus before the click.
	 */
	private void configurarBotaoGravar() {
		this.getBtnGravar().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				NotaFiscalTransacao2.this.getBtnGravar().requestFocus();
				super.mouseEntered(e);
			}
		});
		
		this.getBtnGravarTransmitir().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				NotaFiscalTransacao2.this.getBtnGravarTransmitir().requestFocus();
				super.mouseEntered(e);
			}
		});
		
		this.getBtnGravarPrecificar().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				NotaFiscalTransacao2.this.getBtnGravarPrecificar().requestFocus();
				super.mouseEntered(e);
			}
		});
	}
	
	/**
	 * Clears the transmit flag so a later plain save does not transmit. For entry notes not issued
	 * by the branch, with branch property 209, items that have non-utilised ICMS or FCP values get
	 * those values copied back into their ICMS and FCP fields.
	 */
	@Override
	protected void tratarExcecaoAoGravar() {
		this.transmitirAoGravar = false;

		if (getFormPanel().isNotaEntrada() && !getFormPanel().isEmissaoPropria() &&
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 209)) {
			for (NotaFiscalItem notaItem : ((NotaFiscalView2) this.getFormPanel()).getNotaFiscalItens()) {
				if (!Util.bigDecimalNullOrZero(notaItem.getIcmsNaoAproveitado())) {
					notaItem.setBaseIcms(notaItem.getBaseIcmsNaoAproveitado());
					notaItem.setIcms(notaItem.getIcmsNaoAproveitado());
					notaItem.setPercentualIcms(notaItem.getPercentualIcmsNaoAproveitado());
					notaItem.setPercentualReducaoIcms(notaItem.getPercentualReducaoIcmsNaoAprov());
				}
				
				if (!Util.bigDecimalNullOrZero(notaItem.getIcmsFcpInternoNaoAprovaitado())) {
					notaItem.setBaseFundoPobrezaInterno(notaItem.getBaseFcpInternoNaoAproveitado());
					notaItem.setIcmsFundoPobrezaInterno(notaItem.getIcmsFcpInternoNaoAprovaitado());
					notaItem.setPercIcmsFundoPobrezaInterno(notaItem.getPercFcpInternoNaoAproveitado());
				}
			}
		}
	}
	
	/**
	 * Transmission errors are shown to the user rather than thrown, so callers continue
	 * afterwards.
	 */
	public void transmitirNotaFiscal(Long idNota) {
		try {
			NotaFiscalTransmissao.transmitir(idNota);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
}
