package br.telnerio.desktop.modulo.estoque.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import unnamed.StringDecoder;

@SuppressWarnings("rawtypes")
public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

	private int idItem = -1;
	private AjusteEstoqueItem ajusteEstoqueItem;

	private UnicoButton btnInserir;

	private UnicoAutoCompletionComboBox comboMotivo;

	private UnicoLocalEstoqueComboBox comboLocalEstoqueOrigem;

	private UnicoLocalEstoqueComboBox comboLocalEstoqueDestino;

	UnicoEnumComboBox<TipoAjusteEstoque> comboTipo;

	private UnicoTable<AjusteEstoqueItem> tableItens;

	private UnicoDateField txtData;

	private UnicoTextField txtCodigo;

	private UnicoTextArea txtObs;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoPromptTextFieldListaProdutos txtListaProdutos;

	private UnicoQuantidadeField txtQtde;

	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

	private JPanel panelItens;

	private UnicoForm formDadosItem;

	private UnicoTableBotoesPanel tableBotoesPanel;

	private AjusteEstoque ajusteEstoque;

	private transient ActionListener listenerImportacaoColetor;

	private OperacaoMotivoAjusteEstoque operacao = null;

	MotivoAjusteEstoque motivo;

	private boolean utilizaLote = false;

	private UnicoForm formExtras;

	private JPanel panelTableContagem;

	private UnicoForm formContagem;

	private UnicoPromptTextFieldEntidade editFornecedorContagem;

	private UnicoPromptTextFieldProduto editProdutoContagem;

	private UnicoHierarquiaComponente comboFamiliaContagem;

	private UnicoHierarquiaComponente comboGrupoProdutoContagem;

	private UnicoButton botaoGravarContagem;

	private UnicoTable<AjusteEstoqueContagem> tableContagem;

	private UnicoTableBotoesPanel tableBotoesPanelContagem;

	private UnicoButton botaoIncluirContagem;

	private UnicoButton botaoExcluirContagem;

	private boolean atualizouEstoqueAba = false;

	private final boolean contagem;

	private final int transacao;

	private final boolean isExpedicaoAtiva;

	public AjusteEstoqueView(int transacao, boolean contagem) {
		super();
		this.contagem = contagem;
		this.transacao = transacao;

		isExpedicaoAtiva = ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, KeyEvent.VK_UNDEFINED, getBtnInserir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, KeyEvent.VK_UNDEFINED, getBtnAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, KeyEvent.VK_UNDEFINED, getBtnExcluir().getActionPerformed());

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, KeyEvent.VK_UNDEFINED, getListenerImportacaoColetor());
		}

		if (contagem) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, KeyEvent.VK_UNDEFINED, getBtnContagens().getActionPerformed());
		}

		initComponents();
	}

	private void initComponents() {
		setTabela(AjusteEstoqueRN.getInstance().getTabela());
		setComponentDefault(getTxtCodigo());
		setLayout(new BorderLayout());

		UnicoPanel panelAbaGeral = new UnicoPanel(new BorderLayout());
		panelAbaGeral.add(getFormGeral(), StringDecoder.decode(""));

		if (contagem) {
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(StringDecoder.decode(""), getPanelContagem());
			tabs.addTab(StringDecoder.decode(""), getPanelItens());
			panelAbaGeral.add(tabs, StringDecoder.decode(""));

			tabs.addChangeListener((ce) -> {
				if (((JTabbedPane) ce.getSource()).getSelectedIndex() == 1) {
					if (transacao == 1 && !atualizouEstoqueAba) {
						atualizarSaldoEstoqueItens();
						atualizouEstoqueAba = true;
					}
				}
			});
		} else {
			panelAbaGeral.add(getPanelItens(), StringDecoder.decode(""));
		}

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(StringDecoder.decode(""), panelAbaGeral);
		tabs.addTab(StringDecoder.decode(""), getFormInformacoesAdicionais());
		add(tabs, StringDecoder.decode(""));
		if (contagem) {
			configurarTable(getTableContagem());
		}
		configurarTable(getTableItens());
	}

	private void configurarTable(final UnicoTable<?> tabela) {
		tabela.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (tabela.getPreferredSize().width < tabela.getParent().getWidth()) {
					tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
            }
        });
	}

	@Override
	public void populaView(AjusteEstoque doc) throws UnicoMensagemUsuarioException {
		getComboLocalEstoqueOrigem().configurarComportamentoInativo(getTransacao().getModo());
		getComboLocalEstoqueDestino().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(doc);

		if (doc != null) {
			ajusteEstoque = doc;

			if (!doc.getTipoMovimento().isPossuiMotivo())
				configuraTelaPorMotivo(null);

			int modo = getTransacao().getModo();

			getTxtCodigo().setValor(doc.getCodigo());
			getComboTipo().setValor(doc.getTipoMovimento());
			getComboTipo().setSelectedItem(doc.getTipoMovimento());
			if (!doc.getTipoMovimento().isPossuiMotivo()) {
				getComboMotivo().setVisible(false);
				getFormGeral().repack();
			}
			atualizaTelaPorTipoMovimento();
			getTxtData().setValor(doc.getData());
			getTxtDataFinalizacao().setValor(doc.getDataFinalizacaoContagem());
			getTxtPeriodoSped().setValor(doc.getPeriodoSped());

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				getComboLocalEstoqueOrigem().setValor(doc.getIdLocalEstoqueOrigem());
				if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
					getComboLocalEstoqueDestino().setValor(doc.getIdLocalEstoqueDestino());
				}
			}

			getComboMotivo().setValor(doc.getIdMotivo());
			getTxtObs().setValor(doc.getObservacao());
			configuraTelaPorMotivo(getComboMotivo().getValorLong());

			// modo 4: somente visualização
			if (modo == 4) {
				getComboLocalEstoqueDestino().setEnabled(false);
				getTxtQtde().setEnabled(false);
				getTxtPrecoUnitario().setEnabled(false);
				getTxtValorTotal().setEnabled(false);
			} else {
				atualizaComponentes();
			}

			if (contagem) {
				getButtonGroupTipoContagem().setValor(doc.getTipoContagem());
			}
		}
	}

	public void atualizarSaldoEstoqueItens() {
		if (!contagem || Util.listNullOrEmpty(getTableItens().getFonteDados()))
			return;
		new UtilJanelaProgresso<Object>(() -> {
			Long idLocalEstoqueOrigem = getIdLocalEstoqueOrigem();

			AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(
					Contexto.getInstance().getFilial().getId(), idLocalEstoqueOrigem, getTableItens().getFonteDados());
			getTableItens().fireTableDataChanged();
			return null;
		}, StringDecoder.decode(""), StringDecoder.decode(""), false).iniciar();
	}

	public void salvarInventarioEstoque() throws UnicoMensagemUsuarioException {
		if (ajusteEstoque == null) {
			ajusteEstoque = new AjusteEstoque();
		}

		ajusteEstoque.setIdUsuario(Contexto.getInstance().getUsuario().getId());
		ajusteEstoque.setIdFilial(Contexto.getInstance().getFilial().getId());

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			ajusteEstoque.setIdLocalEstoqueOrigem(getComboLocalEstoqueOrigem().getValorLong());
			if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
				ajusteEstoque.setIdLocalEstoqueDestino(getComboLocalEstoqueDestino().getValorLong());
			}
		}

		if (contagem) {
			ajusteEstoque.setIdMotivo(null);
			ajusteEstoque.setTipoMovimento(TipoAjusteEstoque.CONTAGEM);
		} else {
			ajusteEstoque.setIdMotivo(getComboMotivo().getValorLong());
			ajusteEstoque.setTipoMovimento((TipoAjusteEstoque) getComboTipo().getValor());
		}

		ajusteEstoque.setIdCentroCusto(getComboCentroCusto().getValorLong());

		ajusteEstoque.setData(getTxtData().getLocalDate());
		ajusteEstoque.setPeriodoSped(getTxtPeriodoSped().getLocalDate());
		ajusteEstoque.setObservacao(getTxtObs().getValorSring());

		ajusteEstoque.setStatus(StatusAjusteEstoque.PENDENTE);
		if (contagem) {
			ajusteEstoque.setTipoContagem((TipoContagemEstoque) getButtonGroupTipoContagem().getValor());
		}
		for (int i = 1; i <= QuantidadeCampoExtra.AJUSTE_ESTOQUE.getQuantidade(); i++) {
			BeanUtil.set(this.ajusteEstoque, StringDecoder.decode("") + i, ((UnicoExtraComponente) ((UnicoFormItem) this.getFormInformacoesAdicionais().getListaFormItens().get(StringDecoder.decode("") + i)).getComponent()).getValor());
		}

		if (Util.longNullOuZero(ajusteEstoque.getId())) {
			Long idGravado = AjusteEstoqueRN.getInstance().gravar(0, this.ajusteEstoque, Contexto.getInstance().getSessao());
			ajusteEstoque.setId(idGravado);
			getTxtCodigo().setValor(this.ajusteEstoque.getCodigo());
			if (contagem) {
				GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN.getInstance().getTabela(), 0, null, ajusteEstoque);
			}
		} else {
			AjusteEstoqueRN.getInstance().gravar(1, this.ajusteEstoque, Contexto.getInstance().getSessao());
		}

		getTransacao().setMillisOriginal(ajusteEstoque.getCurrentTimeMillis());
	}

	private UnicoForm formGeral;
	private UnicoCheckBox chkAgruparProduto;

	final UnicoForm getFormGeral() {
		if (formGeral == null) {
			formGeral = new UnicoForm();
			// linha 1
			formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCodigo(), 15, false, false);
			if (!contagem) {
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtData(), 14, false, true);
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipo(), 38, false, false);
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivo(), 70, false, true);
			} else {
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtData(), 14, false, false);
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataFinalizacao(), 20, false, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO) && !contagem) {
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCentroCusto(), 70, false, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				if (!contagem) {
					formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboLocalEstoqueOrigem(), 38, false, false);
					formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboLocalEstoqueDestino(), 38, false, true);
				} else {
					formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboLocalEstoqueOrigem(), 38, false, true);
				}
			}

			if (!contagem) {
				formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPeriodoSped(), 15, false, true);
				formGeral.addFormComponente(StringDecoder.decode(""), "", getChkAgruparProduto(), 70, false, true);
			}
		}
		return formGeral;
	}

	private JPanel panelContagem;

	private JPanel getPanelContagem() {
		if (panelContagem == null) {
			panelContagem = new JPanel(new BorderLayout());

			UnicoForm formTipoContagem = new UnicoForm();
			formTipoContagem.addFormComponente(StringDecoder.decode(""), "", getButtonGroupTipoContagem(), 100, false, false, true);

			panelContagem.add(formTipoContagem, StringDecoder.decode(""));
			panelContagem.add(getPanelTableContagem(), StringDecoder.decode(""));
		}

		return panelContagem;
	}

	private UnicoButton btnAlterar;

	private UnicoButton btnExcluir;

	private UnicoButton btnContagens;

	private UnicoButton btnGravaProduto;

	private UnicoDateField txtPeriodoSped;

	private UnicoDateTimeField txtDataFinalizacao;

	private UnicoNumberField txtPrecoUnitario;
	private UnicoNumberField txtValorTotal;

	private transient KeyAdapter keyAdapter;
	private UnicoTreeCombobox comboCentroCusto;
	private UnicoTreeCombobox comboCentroCustoItem;
	private UnicoNumberField txtSaldoEstoque;
	private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
	private UnicoEnumButtonGroup<TipoContagemEstoque> buttonGroupTipoContagem;
	private UnicoCheckBox checkBoxLeitorAtivado;

}
