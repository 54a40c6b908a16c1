package br.telnerio.desktop.modulo.ordemservico.ww;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.PanelCampoExtra;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObjeto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Dimension;
import java.math.BigDecimal;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {
	public static final long serialVersionUID = 1L;
	private boolean jaMostrouMensagemLimiteCredito;
	private UnicoCheckBox chkGarantia;
	private UnicoAutoCompletionComboBox comboArea;
	private UnicoEntidadeComponente txtAtendente;
	private UnicoEntidadeComponente txtCliente;
	private UnicoComboBox comboLocalAtendimento;
	private UnicoAutoCompletionComboBox comboPrioridade;
	private UnicoEntidadeTableComboBox comboTecnico;
	private UnicoComboBox comboTipoGarantia;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoAutoCompletionComboBox comboTipoProblema;
	private UnicoEntidadeComponente txtVendedor2;
	private UnicoPromptTextFieldUsuario editUsuarioAprovacaoReprovavao;
	private UnicoDateTimeField txtAbertura;
	private UnicoDateTimeField txtAgendamento;
	private UnicoTextField txtCaracteristicaItem;
	private UnicoDateField txtDataCompra;
	private UnicoDateField txtDataValidadeGarantia;
	private UnicoTextArea txtObservaoGarantia;
	private UnicoDateTimeField txtDataHoraEntrada;
	private UnicoDateTimeField txtDataHoraSaida;
	private UnicoPromptTextFieldObjeto txtObjeto;
	private UnicoTextArea txtDetalheObjeto;
	private UnicoTextField txtDescricaoItem;
	private UnicoTextField txtDeslocamento;
	private UnicoNumberField txtDocumento;
	private UnicoTextField txtNotaFiscal;
	private UnicoTextField txtNumeroFabricacao;
	private UnicoDateField txtPrevisaoConclusao;
	private UnicoTextArea txtProblemaDescrito;
	private UnicoTextArea txtServicoExecutado;
	private UnicoTextArea txtServicoNaoExecutado;
	private UnicoNumberField txtTotalProdutos;
	private UnicoTextArea txtObservacoes;
	private UnicoTextArea txtLaudoTecnico;
	private Boolean permiteVisualizarValor;
	private UnicoFormPanel<?> panelGeral;

	private UnicoForm formGarantia;
	private UnicoForm formDescricaoServicos;
	private UnicoForm formAtendimento;
	private UnicoForm formObservacao;
	private UnicoForm formLaudoTecnico;
	private UnicoFormPanel<?> panelAbas;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editChassi;
	private UnicoTextField editPlaca;
	private UnicoPanel panelFotos;
	private UnicoTable<OrdemServicoImagem> tableImagens;
	private UnicoButton btnIncluirImagem;
	private UnicoButton btnAlterarImagem;
	private UnicoButton btnExcluirImagem;
	private UnicoTextField txtDescricaoImagem;
	private UnicoButton btnAdicionarImagem;
	private OrdemServicoImagem ordemServicoImagemAtual;
	private UnicoImagePanel unicoImagePanel;
	private UnicoCadastroLista<OrdemServicoImagem> cadastroArquivos;
	private UnicoTextField txtDescricaoArquivo;
	private UnicoTextField txtCaminhoArquivo;
	private UnicoButton btnBuscarArquivo;
	private UnicoButton btnAbrirArquivo;
	private UnicoForm formFaturamento;
	private UnicoAutoCompletionComboBox comboCondPagamento;
	private UnicoAutoCompletionComboBox comboCondPagamentoDadoFaturamento;
	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
	private OrdemServicoViewItem ordemServicoViewItemProduto;
	private OrdemServicoViewItem ordemServicoViewItemServico;
	private final ConfiguracaoOrdemServico configuracaoOrdemServico;
	private UnicoForm formTotais;
	private UnicoTextField txtRenavam;
	private UnicoMaskField txtPlaca;
	private UnicoNumberField txtAnoFabricacao;
	private UnicoTextField txtModelo;
	private UnicoTextField txtMarca;

	private UnicoForm formOrcamento;
	private UnicoCheckBox chkOrcamento;
	private UnicoDateField txtValidadeOrcamento;

	private final boolean aplicaRegraPafEcf;
	private final boolean aplicaRegraPafEcfOuPafNfce;
	private int opcaoAplicaValorMenorPrecoMinimo = -1;
	private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;

	private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;

	private VerificaMensagemClienteNaVenda verificaMensagemCliente;
	private UnicoNumberField txtValorLiquido;
	private UnicoNumberField txtDescontoSubTotal;
	private UnicoNumberField txtPercDescontoSubTotal;

	private UnicoNumberField txtBaseDescontoSubTotal;
	private BigDecimal totalProdutos = BigDecimal.ZERO;

	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private PanelCampoExtra panelCampoExtra;

	private Long idEntidadeAnterior;

	private Long idObjetoAnterior;

	private final boolean pauta1Ativa;

	private final boolean pauta2Ativa;

	private final boolean pauta3Ativa;

	private final boolean pauta4Ativa;

	private boolean carregandoOSEmTela;

	private boolean validarDocumentosEmAtraso=true;
	AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso = AcaoEscolhidaClienteComAtraso.PERMITIR;

	private boolean limiteCreditoJaVerificado;
	private UnicoEnumComboBox<EnumSituacaoOrcamento> situacaoOrcamento;
	
	OrdemServicoView() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);

		aplicaRegraPafEcf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
		boolean aplicaRegrasDoPafEcfOuPafNfce = FilialRN.getInstance()
		        .aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao());
		aplicaRegraPafEcfOuPafNfce = aplicaRegraPafEcf || aplicaRegrasDoPafEcfOuPafNfce;
		
		try {
			configuracaoOrdemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		initComponents();
		SwingUtilities.invokeLater(() -> {
			if (getTransacao().getModo() == 1) {
				Entidade entidade = getTxtCliente().getEntidade();
				if (entidade != null) {
					getVerificaMensagemCliente().setCliente(entidade);
					validaEscolhaLiberacaoAtraso(entidade);
				}
			}
		});

		SwingUtilities.invokeLater(() -> UtilDesktop.setFocoNoProximoComponente(getTxtDocumento()));
	}

	private void initComponents() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		
		if (getPanelAbas() != null) {
			add(XorStringDecoderA.decode(""), getPanelAbas(), false);
		}
		
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		UnicoFormPanel panel = new UnicoFormPanel();
		add(XorStringDecoderA.decode(""), panel, true);

		UnicoFormPanel panelServicos = new UnicoFormPanel();
		add(XorStringDecoderA.decode(""), panelServicos, true);

		if (configuracaoOrdemServico.isUsarFotos()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelFotos(), true);
		}

		if (configuracaoOrdemServico.isUsarArquivos()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelArquivos(), true);
		}

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormObservacao(), true);

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormLaudoTecnico(), true);

		getTabbedPane().addChangeListener(new ChangeListener() {
			private boolean montouFormsItens;

			@Override
			public void stateChanged(ChangeEvent event) {
				if (getComboTecnico().getValor() == null) {
					getComboTecnico().setValor(getTxtAtendente().getValor());
				}

				// Os formulários de itens só são montados na primeira seleção da segunda aba
				if (getTabbedPane().getSelectedIndex() == 1 && !montouFormsItens) {
					UnicoForm form = new UnicoForm("");

					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboPautaPreco(), 30, true);

					if (FuncionalidadeManager.getInstance()
							.isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
							|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
						form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboTipoDocumentoFinanceiro(), 40, false);
					}
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboCondPagamento(), 40, true);

					form.setVisaoCadastro(getTransacao().getVisaoCadastro());
					form.pack();
					panelServicos.add(XorStringDecoderA.decode(""), form, true);

					if (getObjetoOriginal() != null) {
						getComboCondPagamento().setValor(getObjetoOriginal().getIdCondicaoPagamento());
						getComboCondPagamentoDadoFaturamento().setValor(getObjetoOriginal().getIdCondicaoPagamento());
					}

					getOrdemServicoViewItemProduto().getFormCampos().pack();
					Dimension preferredSize = getOrdemServicoViewItemProduto().getPreferredSize();
					getOrdemServicoViewItemProduto()
							.setPreferredSize(new Dimension(preferredSize.width + 100, preferredSize.height));
					UnicoFormPanel panel = new UnicoFormPanel(XorStringDecoderA.decode(""), "");

					panel.add(XorStringDecoderA.decode(""), getOrdemServicoViewItemProduto(), true);

					panel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

					getOrdemServicoViewItemServico().getFormCampos().pack();
					panel.add(XorStringDecoderA.decode(""), getOrdemServicoViewItemServico(), true);
					panelServicos.add(XorStringDecoderA.decode(""), panel, true);

					if (isPermiteVisualizarValor()) {
						getFormTotais().setVisaoCadastro(getTransacao().getVisaoCadastro());
						getFormTotais().pack();
						panelServicos.add(XorStringDecoderA.decode(""), getFormTotais(), true);

					}

					montouFormsItens = true;

					// Nos modos 2 e 4 o painel de serviços fica desabilitado; no modo 4
					// as tabelas de produtos/serviços continuam habilitadas
					if (getTransacao().getModo() == 2
							|| getTransacao().getModo() == 4) {
						panelServicos.setEnabled(false);
						if (getTransacao().getModo() == 4) {
							panel.getTabbedPane().setEnabled(true);
							getOrdemServicoViewItemProduto().getTableBotoesPanel().setTableEnabled(true);
							getOrdemServicoViewItemServico().getTableBotoesPanel().setTableEnabled(true);
							return;
						}
					} else if (getTransacao().getModo() == 1
							&& StatusOrdemServico.FINALIZADA.getId().equals(getObjetoOriginal().getStatus())) {
						panelServicos.setEnabled(false);

						getTransacao().configuraCampos(panel, false, false);

						SwingUtilities.invokeLater(() -> {
							panel.getTabbedPane().setEnabled(true);

							getOrdemServicoViewItemProduto().getTableBotoesPanel().setTableEnabled(true);
							getOrdemServicoViewItemServico().getTableBotoesPanel().setTableEnabled(true);
						});
					} else {
						getTransacao().verificarPermissoesAcoes();
					}
				}

			}
		});

	}

}
