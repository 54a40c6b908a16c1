package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialCDMTableComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.entidade.ww.ComboEnderecoAdicionalEntidade;
import br.telnerio.desktop.modulo.notafiscal.ww.TransacaoFinanceiraView;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private final RegistroD4PafEcf registroD4 = new RegistroD4PafEcf();

	public static final String TAB_FINANCIAMENTO = "";

	private BigDecimal totalProdutos = BigDecimal.ZERO;

	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private BigDecimal descontoProdutos = BigDecimal.ZERO;

	private final List<DavItem> itensExcluidos = new ArrayList<DavItem>();

	private boolean isHabilitaAtacarejo;

	private final boolean isHabilitadoPautaPrecoItem;

	private UnicoComboBox comboTipoValorDescontoProduto;

	private final BigDecimal UM_CENTAVO = new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

	private Long idDavOriginal;

	private int idItem = -1;

	private DavItem itemBackup;

	private DavItem itemDav;

	private DavItem itemDavCliente;
	private final TipoDocumentoDAV tipoDocumento;

	private Long idTabelaFinanciamentoAtual;

	private Long idTabelaFinanciamentoAPrazo;

	private UnicoForm formItens;

	private UnicoPanel panelTotal;

	private UnicoButton btnAlterar;

	private UnicoButton btnCancelar;

	private UnicoButton btnRepesar;

	private UnicoButton btnDescontoItem;

	private UnicoButton btnExcluir;

	private UnicoButton btnGravaProduto;

	private UnicoButton btnInserir;

	private UnicoCheckBox chkAprovado;

	private UnicoCheckBox chkBrinde;

	private UnicoAutoCompletionComboBox comboCidadeEntrega;

	private UnicoEntidadeComponente txtCliente;

	private UnicoMaskField txtCnpjCpfCliente;

	private UnicoLabel labelCnpjCpfCliente;

	private UnicoAutoCompletionComboBox comboCondPagto;

	private UnicoAutoCompletionComboBox comboEstadoEntrega;

	private UnicoEntidadeComponente txtVendedor;

	private UnicoEntidadeComponente txtVendedor2;

	private UnicoAutoCompletionComboBox comboTipoPedido;

	private static TipoValorPreco tipoValorPreco;

	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;

	private UnicoTable<DavItem> tableItens;

	private ComboEnderecoAdicionalEntidade comboEnderecoAdicional;

	private UnicoButton btnLimparEnderecoEntrega;

	private UnicoTextField txtNomeCliente;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

	private UnicoMaskField txtCNPJ;

	private UnicoMaskField txtCPF;

	private UnicoTextField txtIE;

	private UnicoTextField txtBairroEntrega;

	private UnicoCepComponente txtCEPEntrega;

	private UnicoMaskField txtCelularEntrega;

	private UnicoTextField txtComplementoEntrega;

	private UnicoNumberField txtDesconto;

	private UnicoNumberField txtDocumento;

	private UnicoTextField txtEnderecoEntrega;

	private UnicoMaskField txtFoneEntrega;

	private UnicoTextField txtNumeroEnderecoEntrega;

	private UnicoTextField txtIdentificacao;

	private UnicoTextArea txtObs;

	private UnicoNumberField txtPrecoUnit;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoQuantidadeField txtQtde;

	private UnicoNumberField txtSaldo;

	private UnicoNumberField txtSaldoPrevisto;

	private UnicoNumberField txtPrecoUltimaVenda;

	private UnicoNumberField txtTotal;

	private UnicoNumberField txtTotalProdutos;

	private UnicoNumberField txtDescontoItens;

	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

	private UnicoDateField txtValidade;

	private UnicoNumberField txtValorBaseFinanciamento;

	private UnicoComboBoxPautaPreco comboPautaPreco;

	private UnicoComboBoxPautaPreco comboPautaPrecoItem;

	private UnicoTextField txtNumeroSerieOS;

	private UnicoTextField txtMarca;

	private UnicoTextField txtModelo;

	private UnicoNumberField txtAnoFabricacao;

	private UnicoMaskField txtPlaca;

	private UnicoTextField txtRenavam;

	private UnicoDateTimeField editDataEntrega;

	private UnicoDateField editDataEmissao;

	private final boolean aplicaRegraPafEcf;

	private final boolean aplicaRegraPafNfce;

	private final boolean aplicaRegraPafEcfOuPafNfce;

	private Long idTransportadoraPreferencial;

	private UnicoFormPanel<?> panelSubtotal;

	private UnicoEntidadeComponente txtTransportadora;

	private UnicoEnumComboBox<TipoFrete> comboFrete;

	private UnicoNumberField txtValorFrete;

	private UnicoNumberField txtOutrasDespesas;

	private DavViewFinanceiro formFinanceiro;

	private UnicoTextField txtInformacaoAdicionalProduto;

	private UnicoButton btnDetalhe;

	private UnicoNumberField editTotalQuantidadeItens;

	private Boolean recalcularProdutos;

	private UnicoButton botaoVisualizarSaldoEstoquePorLoja;

	private UnicoButton btnEditarKit;

	private UnicoFormPanel<?> panelFinanciamento;

	private UnicoFormPanel<?> panelDetalhe;

	UnicoTableBotoesPanel tablePanelParcelas;

	private UnicoTable<TabelaFinanciamentoParcelas> tableParcelas;

	private UnicoRadioButton rbTabelaFinanciamentoPadrao;

	private UnicoRadioButton rbTabelaFinanciamentoPromocao;

	private UnicoButtonGroup groupFinanciamento;

	private UnicoNumberField editValorEntrada;

	private UnicoDateField editDataPrimeiroVencimento;

	private UnicoCheckBox checkMostrarTodasParcelas;

	private UnicoButton botaoDescontoPrestacao;

	private ActionListener listenerImportacao;

	private UnicoNumberField editTotalDocumento;

	private UnicoNumberField editCustoTotal;

	private UnicoNumberField editLucroBruto;

	private UnicoEnumComboBox<TipoVenda> cbxTipoVenda;

	private UnicoLocalEstoqueComboBox comboLocalEstoque;

	private boolean validarDocumentosEmAtraso = true;

	private int opcaoAplicaValorMenorPrecoMinimo = -1;

	private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;
	private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;
	private VerificaMensagemClienteNaVenda verificacaoMensagemCliente;
	private KeyListener listenerCalculaPreco;

	private UnicoFormPanel<?> panelGeral = null;

	private UnicoForm formEntrega;

	private Entidade entidadeAnterior;

	private InformarDimensoesView viewInformarDimensoes;

	private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;

	private UnicoAutoCompletionComboBox comboFilialRetirada;

	private UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;

	private UnicoFilialCDMTableComboBox comboFilialCDM;

	private UnicoFilialCDMTableComboBox comboFilialCDMItem;

	private SubTotalFocusListener subTotalFocusListener;

	private UnicoNumberField txtBaseDescontoSubTotal;

	private UnicoNumberField txtPercDescontoSubTotal;

	private UnicoNumberField txtDescontoSubTotal;

	private UnicoNumberField txtValorLiquido;

	private UnicoButton btnVariacoes;

	private UnicoButton btnNumeroSerie;

	private final boolean pauta1Ativa;

	private final boolean pauta2Ativa;

	private final boolean pauta3Ativa;

	private final boolean pauta4Ativa;

	private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;

	private final Long idTransacaoFinanceira;

	private TransacaoFinanceira transacaoFinanceira;

	private TransacaoFinanceiraView formTransacaoFinanceira;

	public DavView(final TipoDocumentoDAV tipoDocumentoDav, final Long idTransacao) {
		super();
		this.verificaAtacarejo(null);
		this.isHabilitadoPautaPrecoItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

		this.aplicaRegraPafEcf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
		this.aplicaRegraPafNfce = FilialRN.getInstance().aplicaRegrasDoPafNfce(Contexto.getInstance().getSessao());
		this.aplicaRegraPafEcfOuPafNfce = aplicaRegraPafEcf || aplicaRegraPafNfce;

		// Propriedades da filial que indicam se cada pauta de preço está ativa
		this.pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		this.pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		this.pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		this.pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);

		this.recalcularProdutos = Boolean.TRUE;
		this.tipoDocumento = tipoDocumentoDav;
		this.idTransacaoFinanceira = idTransacao;
		initComponents();

		if (this.isAcessoUsuario()) {
			if (tipoDocumentoDav == TipoDocumentoDAV.PREVENDA) {
				setComponentDefault(this.getTxtIdentificacao());
			} else {
				setComponentDefault(this.getTxtCliente());
			}
		} else {
			this.disableComponents();
			setComponentDefault(this.getComboCondPagto());
		}

		// Configura Acesso por teclas de Atalho
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBtnInserir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this.getBtnAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, this.getBtnExcluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, this.getBtnDescontoItem().getActionPerformed());
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, importarItensColetor());
		}
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F12, 0, this.getBtnCancelar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F11, 0, this.getBtnRepesagem().getActionPerformed());

		if (this.isUtilizaTabelaFinanciamento()) {
			getPanelDetalhe().getTabbedPane().addChangeListener((evento) -> {
				if (getPanelDetalhe().getTabbedPane().getSelectedComponent().getName()
						.equals(DavView.TAB_FINANCIAMENTO)) {
					try {
						getTxtValorBaseFinanciamento().setValor(getTxtValorLiquido().getValor());
						atualizarOpcoesFinanciamento();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
	}

	private void disableComponents() {
		SwingUtilities.invokeLater(() -> {
			getTxtPercDescontoSubTotal().setEnabled(Boolean.FALSE);
			getTxtDescontoSubTotal().setEnabled(Boolean.FALSE);
			getTxtValorLiquido().setEnabled(Boolean.FALSE);
		});
	}

	private void showTotais(final BigDecimal percDescontoSubTotal, final BigDecimal descontoSubTotal,
			final BigDecimal valorLiquido) {
		getTxtPercDescontoSubTotal().setValor(percDescontoSubTotal);
		getTxtDescontoSubTotal().setValor(descontoSubTotal);
		getTxtValorLiquido().setValor(valorLiquido);
		atualizaFinanceiro(true);
	}

	private void calculaPreco() {
		BigDecimal total;
		BigDecimal qtde = getTxtQtde().getValor();
		BigDecimal precoUnit = getTxtPrecoUnit().getValor();
		BigDecimal desconto = getTxtDesconto().getValor();
		BigDecimal precoSemDesconto = precoUnit.multiply(qtde);

		if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
			desconto = Util.valorDesconto(precoSemDesconto, desconto, 2);
		}

		total = precoSemDesconto.subtract(desconto);

		Produto p = getTxtProduto().getValor();

		IAT iatProd = null;

		if (p != null) {
			iatProd = p.getIat();
		}
		if (IAT.ARREDONDAMENTO.equals(iatProd)) {
			total = total.setScale(2, RoundingMode.HALF_EVEN);
		} else {
			total = total.setScale(2, RoundingMode.DOWN);
		}

		getTxtTotal().setValor(total);
	}

	private void atualizaDesconto() {
		BigDecimal desconto = Desconto.getInstance().atualizaDesconto(this.itemDav, getTxtQtde().getValor(),
				getTxtDesconto().getValor(), getComboTipoValorDescontoProduto());
		this.txtDesconto.setValor(desconto);
	}

	@Override
	public void eventoMostraFormPanel(Janela janela) {
		super.eventoMostraFormPanel(janela);
		getBtnCancelar().setVisible(this.tipoDocumento == TipoDocumentoDAV.PREVENDA);

		if (getTransacao().getModo() != 4) {
			final boolean permiteAlterarPreco = Contexto.getInstance().getUsuario().getPreferenciaUsuario()
					.isPermiteAlterarPreco();
			getTxtPrecoUnit().setEnabled(permiteAlterarPreco);
			limpaCamposItem(false);

			if (isVendaProgramadaEntregaFutura()
					&& !Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())) {
				setFilialCombo(Contexto.getInstance().getFilial().getIdFilialCdm());
			}

			if ((getTransacao().getModo() == 1 || getTransacao().getModo() == 7)
					&& isVendaProgramadaEntregaFutura()) {
				getCbxTipoVenda().setEnabled(Boolean.FALSE);
				getComboFilialCDM().setEnabled(Boolean.FALSE);
			}
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
				&& !Contexto.getInstance().getUsuario().isAdministrador()) {
			if (getTransacao().getModo() == 0) {
				getTxtVendedor()
						.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());
			}
			SwingUtilities.invokeLater(() -> getTxtVendedor().setEnabled(Boolean.FALSE));
		}
	}

	public BigDecimal getDescontoTotal() {
		return this.descontoProdutos;
	}

	public BigDecimal getValorLiquido() {
		return this.txtValorLiquido.getValor();
	}

	public BigDecimal getDescontoSubTotal() {
		return this.txtDescontoSubTotal.getValor();
	}

	public List<DavItem> getItens() {
		return getTableItens().getFonteDados();
	}

	public List<DavItem> getItensExcluidos() {
		return this.itensExcluidos;
	}

	public UnicoCheckBox getChkBrinde() {
		if (this.chkBrinde == null) {
			this.chkBrinde = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			this.chkBrinde.setEnabled(podeDarBrinde());
			this.chkBrinde.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						try {
							addItemDav(Boolean.FALSE);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return this.chkBrinde;
	}

	public Boolean podeDarBrinde() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)
				&& Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteDarBrindes();
	}

	public UnicoDateTimeField getEditDataEntrega() {
		if (this.editDataEntrega == null) {
			this.editDataEntrega = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editDataEntrega.addValidador((origem, valor) -> {
				if (this.isVendaProgramadaEntregaFutura() && !Util.stringNullOrEmpty(valor)
						&& getEditDataEmissao().getLocalDate() != null) {
					LocalDate dataEntrega = DataHoraFactory.string2LocalDate(valor, "");
					if (dataEntrega != null && dataEntrega.isBefore(getEditDataEmissao().getLocalDate())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return this.editDataEntrega;
	}

	public UnicoDateField getEditDataEmissao() {
		if (this.editDataEmissao == null) {
			this.editDataEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editDataEmissao.setValorDefault(DataHoraFactory.getData());
		}
		return this.editDataEmissao;
	}

}
