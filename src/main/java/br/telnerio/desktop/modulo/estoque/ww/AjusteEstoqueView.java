/*
 * A Swing form for editing a stock adjustment header and its item lines; the constructor flag
 * `contagem` switches it into a counting layout with an extra tab of count criteria. A product
 * chosen in the entry row passes through carregaItem, which sets the unit, cost, stock balance and
 * lot or serial dialogs, and then through addInventarioEstoqueItem, which validates the row and
 * persists it with incluirNovoItem or salvarItemInventarioEstoque. Every item or count save first
 * calls salvarInventarioEstoque, so the header receives an id before any item refers to it. The
 * state shared between these steps is `ajusteEstoque` (the header), `ajusteEstoqueItem` (the row
 * being edited), `idItem` (its table row or -1) and `motivo` (the loaded reason, which decides
 * columns and enabled fields). The item table can also be printed through UViewer, with an
 * optional pending-withdrawal column when the expedition module is active.
 */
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

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.ValorizacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import unnamed.XorStringDecoderA;

// Stock adjustment form.
/**
 * Tela de ajuste de estoque
 */
@SuppressWarnings("rawtypes")
public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

	/**
	 * Row index in tableItens of the item being edited, or -1 while the entry fields hold a new
	 * item. updateInventarioEstoqueItem sets it, limpaCampos resets it, and
	 * addInventarioEstoqueItem uses it to choose between inserting a row and replacing the row at
	 * this index.
	 */
	private int idItem = -1;
	/**
	 * Item being assembled in the entry row. carregaItem creates it for a new product, and
	 * updateInventarioEstoqueItem fills it with a clone of the selected row. limpaCampos sets it
	 * back to null, and while it is null addInventarioEstoqueItem stops before any other check.
	 */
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

    /**
     * Built once and cached: the item entry form on top and the item table with its buttons below.
     * Both children come from their own lazy getters, so this panel and the getters always share
     * the same component instances.
     */
    private JPanel getPanelItens() {
        if (panelItens == null) {
            panelItens = new JPanel(new BorderLayout());

            panelItens.add(getFormDadosItem(), XorStringDecoderA.decode(""));
            panelItens.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));
        }

        return panelItens;
    }

	private UnicoForm formDadosItem;

	private UnicoTableBotoesPanel tableBotoesPanel;

	/**
	 * Header being edited. It stays null until populaView receives a document or
	 * salvarInventarioEstoque creates one on the first item or count save. After the first save it
	 * carries the id that items and count records are written against.
	 */
	private AjusteEstoque ajusteEstoque;

	/**
	 * Created lazily by getListenerImportacaoColetor and bound to F5 by the constructor when
	 * collector import is active; transient so it is not part of the panel's serialized state.
	 */
	private transient ActionListener listenerImportacaoColetor;

    /**
     * Lays out the entry row once. The price and total fields are added only outside counting mode
     * and only while cost/price management is off. The item cost centre appears only with the cost
     * centre feature and outside counting. The per-branch balance button appears only when the
     * product balance type reports branch balances. The setPularLinha calls mark an already added
     * item so the fields that follow start on a new line.
     */
    private UnicoForm getFormDadosItem() {
        if (formDadosItem == null) {
            formDadosItem = new UnicoForm(XorStringDecoderA.decode(""));

            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxLeitorAtivado(), 25, false,
                    false, true);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtProduto(), 25, false, false, false);
            formDadosItem.addFormComponente("", null, getTxtProduto().getTextDisplay(), 35, false, false,
                    false);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboUnidadeMedida(), 12, false, false, false);
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtSaldoEstoque(), 15, false, false, false);
            if (ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), false)
                    .isSaldoFiliais()) {
                formDadosItem.addFormComponente(XorStringDecoderA.decode(""), null,
                        getBotaoVisualizarSaldoEstoquePorLoja(), 3, false, false, false);
            }
            formDadosItem.addFormComponente("", XorStringDecoderA.decode(""), getTxtQtde(),
                    15, false, false, false);
            if (!contagem && !isGestaoCustoPreco()) {
                formDadosItem.getFormItem("").setPularLinha(true);
                formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getTxtPrecoUnitario(), 10, false, false, false);
                formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getTxtValorTotal(), 10, false, false, false);
            }
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO) && !contagem ) {
            	formDadosItem.getFormItem("").setPularLinha(true);
                formDadosItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboCentroCustoItem(), 50, false, false);
            }
            formDadosItem.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false,
                    false, true);
        }
        return formDadosItem;
    }

    /**
     * Item table panel with insert, change and delete buttons; the button that opens an item's
     * counts is added only in counting mode, matching the F6 shortcut the constructor registers
     * under the same condition.
     */
    private UnicoTableBotoesPanel getTableBotoesPanel() {
        if (tableBotoesPanel == null) {
            tableBotoesPanel = new UnicoTableBotoesPanel();
            tableBotoesPanel.setTable(getTableItens(), 20, 30);
            tableBotoesPanel.setLarguraPadraoBotao(100);
            tableBotoesPanel.addBotao(getBtnInserir());
            tableBotoesPanel.addBotao(getBtnAlterar());
            tableBotoesPanel.addBotao(getBtnExcluir());
            if (contagem) {
                tableBotoesPanel.addBotao(getBtnContagens());
            }
            tableBotoesPanel.setTitulo(XorStringDecoderA.decode(""));
        }
        return tableBotoesPanel;
    }

	/**
	 * Operation passed to the motive combo loader, so only motives for the selected movement type
	 * are listed. atualizaTelaPorTipoMovimento maps entry, exit and other types to it, and sets it
	 * to null for LEVANTAMENTO and counting.
	 */
	private OperacaoMotivoAjusteEstoque operacao = null;

	/**
	 * Motive last loaded by configuraTelaPorMotivo. It decides which columns getColumns builds,
	 * whether price and quantity are enabled, whether serial numbers and quantities are required,
	 * and whether a SPED period is demanded. It stays null until a motive is chosen.
	 */
	MotivoAjusteEstoque motivo;

    public ActionListener getListenerImportacaoColetor() {
        if (listenerImportacaoColetor == null) {
            // Import flow: the header must be complete, a motive must exist unless the adjustment
            // is a LEVANTAMENTO or a count, and then the collector dialog collects items. Its
            // movement type is passed only when a motive exists.
            listenerImportacaoColetor = evento -> {
                if (!validaCabecalho()) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
                if (motivo != null || isLevantamentoOuContagem()) {
                    MovimentacaoMotivoAjusteEstoque movimentacao = (motivo != null) ? motivo.getMovimentacao() : null;
                    JanelaImportaDadosColetor coletor = new JanelaImportaDadosColetor(AjusteEstoqueItem.class, movimentacao, isLevantamentoOuContagem());
                    coletor.setVisible(true);

                    if (coletor.isOk()) {
                        // Runs in a progress window. In counting mode every imported item is
                        // checked against the count criteria before any item is included, so if
                        // validarContagem throws, the table has no imported rows yet.
                        new UtilJanelaProgresso(() -> {
                            List<AjusteEstoqueItem> itensAjusteEstoque = coletor.getItensAjusteEstoque();

                            if (contagem) {
                                List itenContagemColeter = getTableContagem().getFonteDados();
                                Iterator<AjusteEstoqueItem> iteratorContagem = itensAjusteEstoque.iterator();
                                while (iteratorContagem.hasNext()) {
                                    AjusteEstoqueItem item = iteratorContagem.next();
                                    AjusteEstoqueContagemRN.getInstance().validarContagem((TipoContagemEstoque) getButtonGroupTipoContagem().getValor(),
                                            itenContagemColeter, item.getIdProduto(), item.getTipoKit());
                                }
                            }


                            Iterator<AjusteEstoqueItem> iterator = itensAjusteEstoque.iterator();

                            while (iterator.hasNext()) {
                                AjusteEstoqueItem item = iterator.next();

                                // Kit components are left out because including a kit parent runs
                                // adicionaKit, which appends that parent's components itself;
                                // importing them as well would add them twice.
                                if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
                                    incluirNovoItem(item, OrigemAjusteEstoqueContagemRealizada.COLETOR, false);
                                }
                            }

                            // Single refresh after the whole batch. It also locks the header
                            // fields through atualizaComponentes and clears the entry row, because
                            // incluirNovoItem neither refreshes nor clears.
                            getTableItens().fireTableDataChanged();
                            atualizaComponentes();
                            limpaCampos();

                            return null;
                        }, XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""), false).iniciar();
                    }
                }
            };
        }

        return listenerImportacaoColetor;
    }

    /**
     * Date field defaulting to today. The validator rejects any date after today; a null date
     * passes here and is left to the field's own checks.
     */
    private UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField(XorStringDecoderA.decode(""));
            txtData.setValorDefault(DataHoraFactory.getData());
            txtData.addValidador((component, value) -> {
                final LocalDate data = DataHoraFactory.getData();
                if (((UnicoDateField) component).getLocalDate() != null
                        && ((UnicoDateField) component).getLocalDate().isAfter(data)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            });
            // The motive validator depends on the date (validarMotivoEstoque receives it), so
            // leaving the date field revalidates an already chosen motive against the new date.
            txtData.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(final FocusEvent focusEvent) {
                    if (getComboMotivo().getValorLong() != null) {
                        getComboMotivo().validar();
                    }
                }
            });
        }
        return txtData;
    }

    /**
     * Read-only completion time shown only in the counting header; populaView fills it from the
     * document.
     */
    private UnicoDateTimeField getTxtDataFinalizacao() {
        if (txtDataFinalizacao == null) {
            txtDataFinalizacao = new UnicoDateTimeField("");
            txtDataFinalizacao.setEnabled(false);
        }
        return txtDataFinalizacao;
    }

    /**
     * SPED period field, disabled until configuraTelaPorMotivo finds a motive with isGerarK280 in
     * an editable transaction. It is skipped by save-time validation; addInventarioEstoqueItem
     * checks it instead when the motive needs it.
     */
    private UnicoDateField getTxtPeriodoSped() {
        if (txtPeriodoSped == null) {
            txtPeriodoSped = new UnicoDateField(XorStringDecoderA.decode(""));
            txtPeriodoSped.setMascara(XorStringDecoderA.decode(""));
            txtPeriodoSped.setValidaComponenteAoGravar(false);
            txtPeriodoSped.setEnabled(false);
        }
        return txtPeriodoSped;
    }

	/**
	 * True while the current product is lot-controlled, as set by chamaJanelaLote. The quantity
	 * then comes from the lot dialog, and the deferred part of limpaCampos disables the quantity
	 * field and clears this flag.
	 */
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

	/**
	 * Lets the items tab refresh stock balances only once, on its first selection when `transacao`
	 * is 1.
	 */
	private boolean atualizouEstoqueAba = false;

	/**
	 * Fixed at construction. It selects the counting layout, forces grouping of repeated products
	 * and makes saves use the CONTAGEM type with no motive.
	 */
	private final boolean contagem;

	/**
	 * Counts the digits after the decimal point in a rendered cell text, so the printout keeps the
	 * precision shown on screen. The first step normalises the text with two replacements when its
	 * marker is present. When the second check holds, the result is the number of characters after
	 * the first '.': for "12.345", 6 - (2 + 1) = 3. Text that fails the second check gives 0.
	 */
	private int contarCasasDecimais(String stringDecimal) {
		int quantidade = 0;
		
		if (stringDecimal.contains(XorStringDecoderA.decode(""))) {
			stringDecimal = stringDecimal.replace(XorStringDecoderA.decode(""), "").replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if (stringDecimal.contains(XorStringDecoderA.decode(""))) {
			quantidade = (stringDecimal.length()) - (stringDecimal.indexOf('.') + 1);
		}
		return quantidade;
	}

	/**
	 * Reader mode. The initial state comes from a branch property. While it is selected the
	 * quantity field is disabled and unfocusable, and the product listener sets the quantity to 1
	 * and adds the item at once. This lets each scan become one row or, when grouped, one more
	 * unit.
	 */
	private UnicoCheckBox getCheckBoxLeitorAtivado() {
		if (checkBoxLeitorAtivado == null) {
			checkBoxLeitorAtivado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkBoxLeitorAtivado.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 113));
			checkBoxLeitorAtivado.addItemListener(evento -> {
				getTxtQtde().setEnabled(!checkBoxLeitorAtivado.isSelected());
				getTxtQtde().setFocusable(!checkBoxLeitorAtivado.isSelected());
			});
		}
		return checkBoxLeitorAtivado;
	}

	/**
	 * Header option, shown only outside counting. Together with counting mode it feeds
	 * isAgruparProduto, which decides whether a repeated product is merged into its existing row.
	 */
	private UnicoCheckBox getChkAgruparProduto() {
		if (chkAgruparProduto == null) {
			chkAgruparProduto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkAgruparProduto;
	}

	/**
	 * True when a row other than the one being edited has the same product. A row is skipped only
	 * when its id equals idAtual; with a null idAtual every row counts. Example: editing the item
	 * with id 7 for product 3, that row is ignored, and a second row for product 3 makes this
	 * true.
	 */
	private boolean isProdutoExiste(Long idAtual, Long idProduto) {
		return getTableItens().getFonteDados().stream().anyMatch(ajusteEstoqueItem -> {
			if ((ajusteEstoqueItem.getIdProduto().equals(idProduto)) && ((idAtual == null) || (!idAtual.equals(ajusteEstoqueItem.getId())))) {
				return true;
			} else {
				return false;
			}
		});
	}

	/**
	 * Unit price with six decimals. It starts disabled and is enabled by configuraPanel or
	 * carregaItem according to the motive. It is required but skipped by save-time validation;
	 * addInventarioEstoqueItem checks it. Key releases recompute the total through
	 * getKeyCalculaPreco.
	 */
	private UnicoNumberField getTxtPrecoUnitario() {
		if (txtPrecoUnitario == null) {
			txtPrecoUnitario = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPrecoUnitario.setCasasDecimais(6 );
			txtPrecoUnitario.setEnabled(false);
			txtPrecoUnitario.setObrigatorio(true);
			txtPrecoUnitario.setValidaComponenteAoGravar(false);
			txtPrecoUnitario.setComportamentoAtual(1);
			txtPrecoUnitario.addKeyListener(getKeyCalculaPreco());
		}
		return txtPrecoUnitario;
	}

	/**
	 * Total with two decimals. calculaTotal writes it from quantity times price; it is also
	 * entered directly when the motive moves only value.
	 */
	private UnicoNumberField getTxtValorTotal() {
		if (txtValorTotal == null) {
			txtValorTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorTotal.setCasasDecimais(2);
			txtValorTotal.setEnabled(false);
			txtValorTotal.setValidaComponenteAoGravar(false);
			txtValorTotal.addKeyListener(getKeyCalculaPreco());
		}
		return txtValorTotal;
	}

	/**
	 * Header cost centre, required and restricted by validaCentroCusto. When focus leaves it, its
	 * value is copied to the item combo, and limpaCampos repeats the copy, so each new item starts
	 * with the header's cost centre.
	 */
	protected UnicoTreeCombobox getComboCentroCusto() {
		if (comboCentroCusto == null) {
			comboCentroCusto = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1339, CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCusto.setObrigatorio(true);
			comboCentroCusto.addValidador((componente, object) -> validaCentroCusto(comboCentroCusto.getValorLong()));
			comboCentroCusto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					getComboCentroCustoItem().setValor(comboCentroCusto.getValor());
				}
			});
		}
		return comboCentroCusto;
	}

	/**
	 * Per-item cost centre with the same restriction as the header. It is not marked required;
	 * addInventarioEstoqueItem demands a value only while it is visible and enabled outside
	 * counting.
	 */
	protected UnicoTreeCombobox getComboCentroCustoItem() {
		if (comboCentroCustoItem == null) {
			comboCentroCustoItem = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1339, CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCustoItem.addValidador((componente, object) -> validaCentroCusto(comboCentroCustoItem.getValorLong()));
		}
		return comboCentroCustoItem;
	}

	/**
	 * Rejects only a cost centre that is found and is SINTETICO. A null id, or an id for which
	 * buscarPorId returns null, passes without error.
	 */
	private void validaCentroCusto(Long idCentroCusto) throws UnicoMensagemUsuarioException {
		CentroCusto centroCusto;
		if (idCentroCusto != null && (centroCusto = CentroCustoRN.getInstance().buscarPorId(idCentroCusto)) != null && centroCusto.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Reacts to a motive change. A null or zero id only rebuilds the columns and keeps the
	 * previous `motivo`. A motive that is found replaces `motivo`, rebuilds the columns, clears
	 * the entry row, enables and focuses the cost centres when the motive requires them, and
	 * enables the SPED period. An id that finds nothing changes only what configuraPanel sets.
	 */
	final void configuraTelaPorMotivo(Long idMotivo) {
		if (!Util.longNullOuZero(idMotivo)) {
			MotivoAjusteEstoque motivoAjusteEstoque = MotivoAjusteEstoqueRN.getInstance().buscarPorId(idMotivo);
			if (motivoAjusteEstoque != null) {
				motivo = motivoAjusteEstoque;
				// Columns are rebuilt before anything else because getColunas reads `motivo`; the
				// price and total columns exist only for value-moving motives.
				getTableItens().reconfigurarTable(getColunas());
				// The in-progress item was prepared under the previous motive, whose price and
				// quantity rules may differ, so it is discarded.
				limpaCampos();
				if (motivoAjusteEstoque.isCentroCustoObrigatorio()) {
					getComboCentroCusto().setEnabled(true);
					getComboCentroCustoItem().setEnabled(true);
					UtilDesktop.setFocoNoComponente(getComboCentroCusto());
				} else {
					getComboCentroCusto().setEnabled(false);
					getComboCentroCustoItem().setEnabled(false);
					// Disabled combos are marked valid so an earlier error mark does not remain on
					// a field the user can no longer change.
					getComboCentroCusto().marcarValido();
					getComboCentroCustoItem().marcarValido();
					UtilDesktop.setFocoNoComponente(getTxtObs());
				}
				getTxtPeriodoSped().setEnabled(motivoAjusteEstoque.isGerarK280() && getTransacao().isTranscaoEditavel());
			}
		} else {
			getTableItens().reconfigurarTable(getColunas());
		}
		configuraPanel();
	}

	/**
	 * Runs only while the transaction is editable and a motive with a movement type is loaded. The
	 * price field follows isValor and the quantity field follows isQuantidade; otherwise both keep
	 * their current state.
	 */
	private void configuraPanel() {
		if (motivo != null && motivo.getMovimentacao() != null) {
			if (getTransacao().isTranscaoEditavel()) {
				getTxtPrecoUnitario().setEnabled(motivo.getMovimentacao().isValor());
				getTxtQtde().setEnabled(motivo.getMovimentacao().isQuantidade());
			}
		}
	}

	/**
	 * One listener shared by the quantity, price and total fields. It recomputes the total only
	 * for QUANTIDADE_E_VALOR motives and only while cost/price management is off, which is also
	 * when the price and total fields are on the form.
	 */
	private KeyListener getKeyCalculaPreco() {
		if (keyAdapter == null) {
			keyAdapter = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					if (!isGestaoCustoPreco()) {
						if (motivo != null && motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR) {
							calculaTotal();
						}
					}
				}
			};
		}
		return keyAdapter;
	}

	/**
	 * Quantity times unit price, rounded to three places with HALF_EVEN. Example: 2.5 × 1.234567 =
	 * 3.0864175, which becomes 3.086. The total field then shows it with its own two decimals.
	 */
	private void calculaTotal() {
		BigDecimal total = (getTxtQtde().getValor().multiply(getTxtPrecoUnitario().getValor())).setScale(3, RoundingMode.HALF_EVEN);
		getTxtValorTotal().setValor(total);
	}

	protected AjusteEstoque getAjusteEstoque() {
		return ajusteEstoque;
	}

	/**
	 * Header completeness check used before collector import. It checks, in this order, the type,
	 * the motive (outside counting and only while the combo is visible), and, with the stock
	 * location feature, the origin location and, for transfers, the destination. The first missing
	 * field gets focus and the method returns false.
	 */
	private boolean validaCabecalho() {

		if (getComboTipo().getSelectedItem() == null) {
			UtilDesktop.setFocoNoComponente(getComboTipo());
			return false;
		}

		if (!contagem && getComboMotivo().isVisible() && getComboMotivo().getSelectedItem() == null) {
			UtilDesktop.setFocoNoComponente(getComboMotivo());
			return false;
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {

			if (getComboLocalEstoqueOrigem().getValor() == null) {
				UtilDesktop.setFocoNoComponente(getComboLocalEstoqueOrigem());
				return false;
			}

			if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE && getComboLocalEstoqueDestino().getValor() == null) {
				UtilDesktop.setFocoNoComponente(getComboLocalEstoqueDestino());
				return false;
			}
		}

		return true;
	}

	/**
	 * Counting always groups repeated products; otherwise the header checkbox decides. Used when
	 * including, merging kits and printing the header.
	 */
	private boolean isAgruparProduto() {
		return contagem || getChkAgruparProduto().isSelected();
	}

	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	/**
	 * Read-only balance of the current product. carregaItem sets its decimals from the product's
	 * unit, and its value comes from atualizarSaldoAtualEstoque for the chosen branch and origin
	 * location.
	 */
	private UnicoNumberField getTxtSaldoEstoque() {
		if (txtSaldoEstoque == null) {
			txtSaldoEstoque = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoEstoque.setEnabled(false);
			txtSaldoEstoque.setValidaComponenteAoGravar(false);
		}
		return txtSaldoEstoque;
	}

	/**
	 * Opens the per-branch balance window only when a product is selected. The button is not
	 * focusable, so keyboard entry moves from the balance to the quantity without stopping on it.
	 */
	private UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
		if (botaoVisualizarSaldoEstoquePorLoja == null) {
			botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
			botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
			botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
			botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
				Long idProduto = (txtProduto.getValor() != null) ? txtProduto.getValor().getId() : null;
				if (idProduto != null) {
					new ConsultaSaldoProdutoPorFilial(idProduto, false).setVisible(true);
				}
			});
		}
		return botaoVisualizarSaldoEstoquePorLoja;
	}

	/**
	 * Builds the additional-information tab once. The number of extra fields depends on the mode,
	 * and each field is placed in the sub-form keyed by `de`, which is created the first time that
	 * key appears. LinkedHashMap keeps the sub-forms in creation order for the layout. The
	 * observation area comes first. salvarInventarioEstoque later reads these fields back by their
	 * item names.
	 */
	private UnicoForm getFormInformacoesAdicionais() {
		if (formExtras == null) {
			
			int QUANTIDADE_EXTRAS = contagem ? QuantidadeCampoExtra.CONTAGEM_ESTOQUE.getQuantidade() : QuantidadeCampoExtra.AJUSTE_ESTOQUE.getQuantidade();
			String label1 = contagem ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
			
			final int DIVISAO_PAINEL_EXTRAS = 6;
			Map<String, UnicoForm> divisao = new LinkedHashMap<>(2);
			for (int i = 1; i<= QUANTIDADE_EXTRAS; i++) {
				String de = XorStringDecoderA.decode("") + (i <= DIVISAO_PAINEL_EXTRAS ? "" : "");
				UnicoForm panel = divisao.get(de);
				if (panel == null) {
					panel = new UnicoForm();
					panel.setMargem(0, 0, 0, 0);
					divisao.put(de, panel);
				}
				UnicoExtraComponente comp1;
				panel.addFormComponente(XorStringDecoderA.decode("") + i, comp1 = new UnicoExtraComponente(XorStringDecoderA.decode("") + i, label1, XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel()), true);
			}
			
			UnicoForm formExtrasGrid = new UnicoForm("");
			formExtrasGrid.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 70, 4, false, true);
			for (Map.Entry<String, UnicoForm> form : divisao.entrySet()) {
				formExtrasGrid.addFormComponente(form.getKey(), form.getValue(), false);
			}
			formExtras = formExtrasGrid;
		}
		return formExtras;
	}

	/**
	 * The current user's preference decides whether the extra fields' labels can be edited.
	 */
	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}

	/**
	 * True in counting mode or when the type is LEVANTAMENTO. This branch allows zero quantities,
	 * switches to the lot distribution dialog, makes serial numbers optional and filters motives
	 * by no operation.
	 */
	final boolean isLevantamentoOuContagem() {
		return contagem || getComboTipo().getSelectedItem() == TipoAjusteEstoque.LEVANTAMENTO;
	}

	/**
	 * False for a null or zero list id or an empty criteria table. Otherwise it is true when a
	 * criteria row with a list id equals it; rows without a list id are filtered out first so the
	 * equals call never runs on a null id.
	 */
	private boolean isListaProdutoExisteContagem(Long idListaProduto) {
		boolean listaProdutoExiste = false;
		List<AjusteEstoqueContagem> dados = getTableContagem().getFonteDados();
		if (!Util.longNullOuZero(idListaProduto) && !Util.listNullOrEmpty(dados)) {
			listaProdutoExiste = dados.stream().filter(ajuste ->  {
				if (!Util.longNullOuZero(ajuste.getIdListaProdutos())) return true;
				return false;
			}).anyMatch(ajuste ->  ajuste.getIdListaProdutos().equals(idListaProduto));
		}
		return listaProdutoExiste;
	}

    /**
     * Returns false only when the user cancels a lot dialog. A product without lots, or a system
     * without lot control, returns true and changes nothing. In both dialogs the confirmed lots
     * replace the item's lots, and their total becomes the quantity.
     */
    private boolean chamaJanelaLote(Produto produto, AjusteEstoqueItem item) throws UnicoMensagemUsuarioException {
        boolean retorno = true;
        // Chama a janela de lote
        utilizaLote = LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();
        if (utilizaLote) {
            this.getTxtQtde().setEnabled(false);
            // LEVANTAMENTO and counting distribute the product's balance among lots, starting from
            // the lots already on the item; the quantity stays locked and focus moves to the save
            // button.
            if (this.isLevantamentoOuContagem()) {
                JanelaDistribuirSaldoLote distribuir = new JanelaDistribuirSaldoLote(produto.getId());
                distribuir.setDistribuicaoLote(item.getLotes());
                distribuir.setVisible(true);
                if (distribuir.isOk()) {
                    item.setLotes(distribuir.getDistribuicaoLote());
                    getTxtQtde().setValor(distribuir.getQuantidadeTotal());
                    getTxtQtde().setEnabled(false);
                    UtilDesktop.setFocoNoComponente(getBtnGravaProduto());
                } else {
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    retorno = false;
                }
            } else {
                // The other types choose lots for an entry or an exit from the origin location.
                // The list passed as the last list argument holds the lot codes already used by
                // rows of the same product, including the row being edited.
                JanelaLote janela;
                if (TipoAjusteEstoque.ENTRADA.equals(getComboTipo().getValor())) {
                    janela = new JanelaLote<>(AjusteEstoqueItemLote.class, produto, getComboLocalEstoqueOrigem().getValorLong(), TipoMovimento.ENTRADA, true, item.getLotes(), true, getTableItens().getFonteDados().stream().filter(i -> i.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(AbstractItemLote::getCodigoLote)).collect(Collectors.toList()), null);
                } else {
                    janela = new JanelaLote<>(AjusteEstoqueItemLote.class, produto, getComboLocalEstoqueOrigem().getValorLong(), TipoMovimento.SAIDA, true, item.getLotes(), true, getTableItens().getFonteDados().stream().filter(i -> i.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(AbstractItemLote::getCodigoLote)).collect(Collectors.toList()), null);
                }
                janela.setVisible(true);
                if (janela.isOk()) {
                    item.setLotes(janela.getLotes());
                    getTxtQtde().setValor(janela.getQuantidadeTotal());
                    // After the lot choice the item is saved at once, so a lot-controlled product
                    // is added from inside carregaItem without pressing save.
                    addInventarioEstoqueItem();
                } else {
                    retorno = false;
                }
            }
        }
        return retorno;
    }

    /**
     * Case-insensitive search for the serial number among rows of the same product, skipping the
     * row at indiceAtual; passing -1 checks every row. Example: row 2 holds "ab1"; checking "AB1"
     * with index 2 gives false, with index 0 or -1 gives true. A null or empty serial always gives
     * false.
     */
    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indiceAtual) {
        boolean bRet = false;
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            for (int i = 0; i < getTableItens().getFonteDados().size(); i++) {
                AjusteEstoqueItem item = getTableItens().getFonteDados().get(i);
                if (item.getIdProduto().equals(idProduto) && item.getListaNumeroSeries() != null) {
                    for (String numeroSerieItem : item.getListaNumeroSeries()) {
                        if (numeroSerie.equalsIgnoreCase(numeroSerieItem) && indiceAtual != i) {
                            bRet = true;
                            break;
                        }
                    }
                }
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Items currently held by the item table, in row order.
     */
    public List<AjusteEstoqueItem> getItens() {
        return this.getTableItens().getFonteDados();
    }

    /**
     * Resets the entry row to start a new item. The quantity goes back to its default and is
     * enabled, and the item cost centre is copied from the header. ajusteEstoqueItem and idItem
     * are reset, so the next save inserts a new row.
     */
    private void limpaCampos() {
        getTxtProduto().setValor((Long) null);
        getTxtProduto().getTextDisplay().setText("");
        getTxtProduto().marcarValido();
        getComboUnidadeMedida().setValor(null);
        getTxtQtde().aplicaValorDefault();
        getTxtQtde().setEnabled(true);
        getTxtPrecoUnitario().aplicaValorDefault();
        getTxtValorTotal().aplicaValorDefault();
        getComboCentroCustoItem().setValor(getComboCentroCusto().getValor());

        getTxtSaldoEstoque().setValor(null);
        this.getTxtListaProdutos().setValor((Long) null);

        this.ajusteEstoqueItem = null;
        idItem = -1;
        // Deferred to the event queue so it runs after the current event handling has finished.
        // The lot flag is cleared there and the quantity stays disabled for lot products; focus
        // returns to the product field for the next entry.
        SwingUtilities.invokeLater(() -> {
            if (utilizaLote) {
                getTxtQtde().setEnabled(false);
                getTxtQtde().setObrigatorio(false);
                utilizaLote = false;
            }
            getTxtProduto().grabFocus();
        });
    }

    /**
     * Validates the entry row and saves it. Most failed checks only move focus and return, some
     * show a message, and location errors throw. Once the checks pass, it fills the unit,
     * packaging and variations, confirms the balance for transfers, and then inserts or replaces
     * the row before refreshing the table and clearing the entry fields.
     */
    private void addInventarioEstoqueItem() throws UnicoMensagemUsuarioException {
        // With no item prepared, a pending product error is raised as a user message; otherwise
        // focus returns to the product so the user can pick one.
        if (ajusteEstoqueItem == null) {
            if (!Util.stringNullOrEmpty(getTxtProduto().getErro())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto().getErro());
            } else {
                getTxtProduto().requestFocus();
                return;
            }
        }
        if (!this.getTxtData().isValido()) {
            this.getTxtData().requestFocus();
            return;
        }
        if (getTxtProduto().getValor() == null) {
            this.getTxtProduto().requestFocus();
            return;
        }

        // Se for numero de serie
        if (this.getTxtProduto().getValor().isNumeroSerie() && Util.listNullOrEmpty(ajusteEstoqueItem.getListaNumeroSeries()) && (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) && (!isLevantamentoOuContagem() && this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 || this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) > 0)) {
            // Stops when a serial-numbered product has no serials yet and the motive moves
            // quantity. Outside LEVANTAMENTO or counting this applies to zero and positive
            // quantities; inside it only to positive ones, so a zero line without serials is
            // allowed there.
            this.getTxtProduto().requestFocus();
            return;
        }

        if (!this.getTxtPrecoUnitario().isValido()) {
            this.getTxtPrecoUnitario().requestFocus();
            return;
        }
        if (!this.getTxtQtde().isValido() && this.getTxtQtde().isEnabled()) {
            this.getTxtQtde().requestFocus();
            return;
        }
        if (!this.getTxtValorTotal().isValido()) {
            this.getTxtValorTotal().requestFocus();
            return;
        }
        if (!this.getComboTipo().isValido()) {
            this.getComboTipo().requestFocus();
            return;
        }

        if (!this.getComboMotivo().isValido()) {
            this.getComboMotivo().requestFocus();
            return;
        }

        //Centro de custo do item obrigatorio quando visivel e habilitado, fora da contagem
        if ((!contagem && this.getComboCentroCustoItem().isVisible()) && (Util.longNullOuZero(this.getComboCentroCustoItem().getValorLong())) && this.getComboCentroCustoItem().isEnabled()) {
            this.getComboCentroCustoItem().requestFocus();
            return;
        }

        // Outside LEVANTAMENTO and counting, a zero quantity is refused unless the motive moves
        // only value. With no motive loaded the check does not fire.
        if (!this.isLevantamentoOuContagem()) {
            if (this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 && motivo != null && motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }

        // With a K280 motive the SPED period is required, and its month must be strictly later
        // than the adjustment date's month; both are compared as the first day of their month. A
        // date and a period in the same month fail, and a period in the next month passes.
        if (motivo != null && motivo.isGerarK280()) {
            if (this.getTxtPeriodoSped().getLocalDate() == null) {
                this.getTxtPeriodoSped().requestFocus();
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
            if (!DataHoraFactory.of(this.getTxtPeriodoSped().getLocalDate().getYear(), this.getTxtPeriodoSped().getLocalDate().getMonthValue(), 1).isAfter(DataHoraFactory.of(this.getTxtData().getLocalDate().getYear(), this.getTxtData().getLocalDate().getMonthValue(), 1))) {
                this.getTxtData().requestFocus();
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }
        // Unlike the checks above, missing locations throw, so the caller's handler shows the
        // message after focus has moved to the field.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            if (this.getComboLocalEstoqueOrigem().getValor() == null) {
                UtilDesktop.setFocoNoComponente(this.getComboLocalEstoqueOrigem());
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            if (this.getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
                if (this.getComboLocalEstoqueDestino().getValor() == null) {
                    UtilDesktop.setFocoNoComponente(this.getComboLocalEstoqueDestino());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }
        // isAgruparProduto is always true in counting mode, so this duplicate check applies only
        // to LEVANTAMENTO with grouping unchecked; a repeated product is refused there instead of
        // merged.
        if (this.isLevantamentoOuContagem() && !this.isAgruparProduto() && this.isProdutoExiste(ajusteEstoqueItem.getId(), ajusteEstoqueItem.getIdProduto())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }
        // The conversion factor defaults to 1. When the selected value is a packaging, the
        // packaging's own unit and factor replace the item's unit, so quantities can be converted
        // to the base unit.
        ajusteEstoqueItem.setQuantidade(getTxtQtde().getValor());
        ajusteEstoqueItem.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
        ajusteEstoqueItem.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());
        ajusteEstoqueItem.setFatorConversao(BigDecimal.ONE);
        Embalagem embalagem;
        Unidademedida unidadeMedida;
        if ((embalagem = CacheSistema.getInstance().getEmbalagem(ajusteEstoqueItem.getIdEmbalagem())) != null) {
            unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedida());
            ajusteEstoqueItem.setFatorConversao(embalagem.getFatorConversao());
        } else {
            unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(ajusteEstoqueItem.getIdUnidadeMedida());
        }
        if (unidadeMedida != null) {
            ajusteEstoqueItem.setUnidadeMedida(unidadeMedida.getCodigo());
            ajusteEstoqueItem.setCasasDecimaisUN(unidadeMedida.getCasasdecimais());
        }
        // In counting mode the balance shown when the item was loaded is stored with it, next to
        // the counted quantity.
        if (this.contagem) {
            ajusteEstoqueItem.setSaldoEstoque(getTxtSaldoEstoque().getValor());
        }

        boolean variacao = VariacaoRN.getInstance().isVariacao(ajusteEstoqueItem.getIdProduto());
        boolean variacaoAtiva = VariacaoRN.getInstance().isVariacaoAtiva(ajusteEstoqueItem.getIdProduto());
        // Applies only to products with active variations. When the variations came from the
        // product prompt, each one gets the typed quantity truncated to an integer (3.7 becomes
        // 3). Otherwise, unless the motive moves only value, a zero LEVANTAMENTO or count line
        // sets every existing variation to 0, and any other line opens the grid dialog.
        if (variacao && variacaoAtiva) {
            if (ajusteEstoqueItem.isVariacaoJaConfigurada()) {
                for (Iterator<Integer> itVar = ajusteEstoqueItem.getListaVariacoes().keySet().iterator(); itVar.hasNext();) {
                    Integer idFilha = itVar.next();
                    ajusteEstoqueItem.getListaVariacoes().put(idFilha, txtQtde.getValor().intValue());
                }
            } else if (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
                if (getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 && isLevantamentoOuContagem()) {
                    Map<Integer, ?> estoqueVariacao;
                    // The variation balance for a past date is looked up at that date; for today
                    // the session's lookup is used.
                    if (!getTxtData().getLocalDate().isEqual(DataHoraFactory.getData())) {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getFilial().getId(), ajusteEstoqueItem.getIdProduto(), getTxtData().getLocalDate(), null);
                    } else {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), ajusteEstoqueItem.getIdProduto());
                    }
                    Map<Integer, Integer> estoqueVariacaoFinal = new HashMap<>();
                    estoqueVariacao.keySet().forEach(v -> {
                        estoqueVariacaoFinal.put(v, 0);
                    });
                    ajusteEstoqueItem.setListaVariacoes(estoqueVariacaoFinal);

                } else {
                    //gerencia a view de atributo dinamicos do produto
                    GradeManager gm = new GradeManager(ajusteEstoqueItem.getIdProduto(), txtQtde.getValor().intValue(), false);
                    if (ajusteEstoqueItem.getVariacoes() != null) {
                        gm.setVariacoes(ajusteEstoqueItem.getVariacoes());
                    }
                    gm.setOrigem(50);
                    gm.setVerificarEstoque(false, 75);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        gm.setIdLocalEstoque(getComboLocalEstoqueOrigem().getValorLong());
                    }
                    gm.setVisible(true);

                    // Cancelling the grid leaves the item unsaved and returns focus to the
                    // quantity.
                    if (gm.isOk()) {
                        ajusteEstoqueItem.setListaVariacoes(gm.getMapVariacoes());
                    } else {
                        UtilDesktop.setFocoNoComponente(getTxtQtde());
                        return;
                    }
                }
            }
        }

        // Transfers check the origin balance before saving. An information exception is only shown
        // and the save continues; a question exception continues only when the user answers yes.
        if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
            ValidacaoSaldoEstoque validacaoSaldoEstoque = new ValidacaoSaldoEstoque(1007, this.getTableItens().getFonteDados());
            validacaoSaldoEstoque.setDadosAjusteEstoque(ajusteEstoque, Contexto.getInstance().getFilial().getId(), this.getIdLocalEstoqueOrigem(), idItem, ajusteEstoqueItem.getIdProduto(), ajusteEstoqueItem.getIdUnidadeMedida(), ajusteEstoqueItem.getIdEmbalagem(), ajusteEstoqueItem.getTipoKit(), ajusteEstoqueItem.getQuantidade(), ajusteEstoqueItem.getLotes(), VariacaoCommonRN.getInstance().mapToString(ajusteEstoqueItem.getListaVariacoes()));
            try {
                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacaoSaldoEstoque, new HashMap<>(), new HashMap<>());
            } catch (UnicoInformacaoUsuarioException ex) {
                JanelaMensagemComDetalhe.showMensagemInformacao(ex.getMessage(), ex.getDetalhe(), ex.getCodigoErro(), ex.getIdentificadorMensagem());
            } catch (UnicoPerguntaUsuarioException ex) {
                int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(ex.getMessage(), ex.getDetalhe());
                if (resposta != JOptionPane.YES_OPTION) {
                    return;
                }
            }

        }

        // The quantity is stored rounded HALF_DOWN to the unit's decimals. With two decimals,
        // 1.005 becomes 1.00 and 1.006 becomes 1.01.
        ajusteEstoqueItem.setPreco(getTxtPrecoUnitario().getValor());
        ajusteEstoqueItem.setTotal(getTxtValorTotal().getValor());
        ajusteEstoqueItem.setQuantidade(getTxtQtde().getValor().setScale(UnidademedidaRN.getInstance().getCasasDecimais(ajusteEstoqueItem.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));
        ajusteEstoqueItem.setIdCentroCusto(getComboCentroCustoItem().getValorLong());
        ajusteEstoqueItem.setCentroCusto(getComboCentroCustoItem().getTextoSelecionado());
        // New entries and edits that changed the product go through incluirNovoItem, which can
        // merge or expand kits and removes the old row on a product change. A plain edit updates
        // the kit's components, saves the item and replaces the row at idItem.
        boolean trocouProduto = trocouProduto(ajusteEstoqueItem);
        if ((idItem == -1 || trocouProduto)) {
            incluirNovoItem(ajusteEstoqueItem, OrigemAjusteEstoqueContagemRealizada.MANUAL, trocouProduto);
        } else {
            atualizarQuantidadeKitsFilhos(ajusteEstoqueItem, idItem, OrigemAjusteEstoqueContagemRealizada.MANUAL);
            salvarItemInventarioEstoque(ajusteEstoqueItem, OrigemAjusteEstoqueContagemRealizada.MANUAL);
            getTableItens().getFonteDados().set(idItem, ajusteEstoqueItem);
        }
        // The overridden fireTableDataChanged also selects the last row and updates the count type
        // group.
        this.getTableItens().fireTableDataChanged();
        atualizaComponentes();
        limpaCampos();
    }

	/**
	 * Read-only code; salvarInventarioEstoque fills it after the header's first insert.
	 */
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(20, "");
			txtCodigo.setEnabled(false);
		}
		return txtCodigo;
	}

	/**
	 * Observation text limited to 500 characters, placed on the additional-information tab and
	 * printed in the report header.
	 */
	private UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtObs.setTamanhoMaximo(500);
		}
		return txtObs;
	}

	/**
	 * Product entry field. It is required, but save-time validation skips it, and leaving it while
	 * invalid is allowed. The prompt listener is where a new item starts.
	 */
	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false);
			txtProduto.setValidaComponenteAoGravar(false);
			txtProduto.setPermiteSairCampoQuandoInvalido(true);

			txtProduto.setObrigatorio(true);
			txtProduto.addPromptListener(produto -> {

				// A product is accepted only after the date is valid, since motive checks and
				// variation balances use it.
				if(!getTxtData().isValido()) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					UtilDesktop.setFocoNoComponente(getTxtData());
					return;
				}
				if (produto != null) {
					txtProduto.marcarValido();
					// An inactive product is refused unless a branch property allows it.
					if (produto.isInativo()
							&& !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
									91)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}

					if (getComboTipo().getSelectedItem() == null) {
						UtilDesktop.setFocoNoComponente(getComboTipo());
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						return;
					}
					
					// Outside LEVANTAMENTO and counting a motive must exist, because it decides
					// quantity, value and serial rules in carregaItem.
					if (motivo == null && !isLevantamentoOuContagem()) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						UtilDesktop.setFocoNoComponente(getComboMotivo());
						return;
					}
					
					// When the motive requires a cost centre, the header's cost centre must be
					// chosen first; focus moves there without a message.
					if (!this.contagem && motivo != null && motivo.isCentroCustoObrigatorio()) {
						if (getComboCentroCusto().getValor() == null) {
							getComboCentroCusto().requestFocus();
							return;
						}
					}
					
					// In counting mode the product must fit the count criteria already recorded;
					// validarContagem is given SEM_KIT because the prompt supplies a product, not
					// a kit row.
					if (contagem) {
						AjusteEstoqueContagemRN.getInstance().validarContagem((TipoContagemEstoque) getButtonGroupTipoContagem().getValor(),
								getTableContagem().getFonteDados(), produto.getId(), TipoKit.SEM_KIT.getId());
					}
					
					// False means the user cancelled a lot dialog; the entry then stays as it is.
					if (!carregaItem(produto)) {
						return;
					}
					
				    // Se o produto tem peso, usa-o como quantidade
					if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
						// A positive weight from the prompt, for example from a weighed barcode,
						// replaces the quantity.
						getTxtQtde().setValor(txtProduto.getPeso());
					}
					
					// Reader mode saves one unit at once; the total is recomputed first only when
					// the price and total fields are on the form.
					if (getCheckBoxLeitorAtivado().isSelected()) {
						getTxtQtde().setValor(BigDecimal.ONE);
						if (!isGestaoCustoPreco()) {
							calculaTotal();
						}
						addInventarioEstoqueItem();
					}
					else {
						
						// Without reader mode, focus moves to the unit combo only when it is
						// enabled; carregaItem has already focused price or quantity.
						if (getComboUnidadeMedida().isEnabled()) {
							UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
						}
					}
				}
			});
		}
		return txtProduto;
	}

	/**
	 * Product list prompt used as a count criterion. It stays hidden until the count type group
	 * selects LISTA_PRODUTOS, and limpaCampos and limparCamposContagem both clear it.
	 */
	private UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
		if (txtListaProdutos == null) {
			txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
			txtListaProdutos.setVisible(false);
			txtListaProdutos.getTextDisplay().setVisible(false);
		}
		return txtListaProdutos;
	}

	/**
	 * Quantity with an upper limit. Save-time validation skips it; addInventarioEstoqueItem checks
	 * it only while it is enabled, because lot, serial and value-only cases fill or disable it.
	 */
	private UnicoQuantidadeField getTxtQtde() {
		if (txtQtde == null) {
			txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
			txtQtde.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decode("")));
			txtQtde.setValidaComponenteAoGravar(false);
			txtQtde.setPermiteSairCampoQuandoInvalido(true);
			txtQtde.addKeyListener(getKeyCalculaPreco());
		}
		return txtQtde;
	}

	private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
		if (comboUnidadeMedida == null) {
			// setEnabled also sets focusability, so a disabled unit combo is skipped by keyboard
			// navigation.
			comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {

				@Override
				public void setEnabled(boolean enabled) {
					super.setEnabled(enabled);
					setFocusable(enabled);
				}
			};
			comboUnidadeMedida.setEnabled(false);
			comboUnidadeMedida.setTiposEmbalagem(TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA);
			// Remembers the selected index on focus gain. If another unit or packaging was chosen
			// by the time focus leaves, the quantity field takes that unit's decimals.
			comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				int valor = 0;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = comboUnidadeMedida.getSelectedIndex();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (valor != comboUnidadeMedida.getSelectedIndex()) {
						getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance()
								.getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida()));
					}
				}
			});
		}
		return comboUnidadeMedida;
	}

	/**
	 * Motive combo, loaded for the current `operacao`. Both the prompt selection and focus loss
	 * call configuraTelaPorMotivo only when the value really changed, because that call clears the
	 * entry row. The validator checks the motive for the branch and the current date.
	 */
	protected UnicoAutoCompletionComboBox getComboMotivo() {
		if (comboMotivo == null) {
			comboMotivo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 23);
			comboMotivo.setObrigatorio(XorStringDecoderA.decode(""));
			comboMotivo.setCarregarComboboxListener(
					() -> MotivoAjusteEstoqueRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), operacao));
			comboMotivo.setAcaoSelecaoPromptListener((valorAnterior, novoValor) -> {
				if (novoValor != null && !novoValor.equals(valorAnterior)) {
					configuraTelaPorMotivo((Long) novoValor);
				}
			});
			comboMotivo.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				private Long idMotivoAnterior = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					idMotivoAnterior = comboMotivo.getValorLong();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (comboMotivo.getValorLong() != null
							&& (idMotivoAnterior == null || !idMotivoAnterior.equals(comboMotivo.getValorLong()))) {
						configuraTelaPorMotivo(comboMotivo.getValorLong());
					}
				}
			});
			comboMotivo.addValidador((componente, valor) -> AjusteEstoqueRN.getInstance()
					.validarMotivoEstoque(Contexto.getInstance().getFilial(), getComboMotivo().getValorLong(), getTxtData().getLocalDate()));

		}
		return comboMotivo;
	}

	/**
	 * Origin location. Its validator clears any in-progress item, whose balance and lots were read
	 * for the previous location. Leaving the field with a different value refreshes the balances
	 * of all rows, which does anything only in counting mode.
	 */
	private UnicoLocalEstoqueComboBox getComboLocalEstoqueOrigem() {
		if (comboLocalEstoqueOrigem == null) {
			comboLocalEstoqueOrigem = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoqueOrigem.setObrigatorio(true);
			comboLocalEstoqueOrigem.addValidador((componente, valor) -> {
				if (this.ajusteEstoqueItem != null) {
					limpaCampos();
				}
			});
			comboLocalEstoqueOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valorAntigo = comboLocalEstoqueOrigem.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (!Objects.equals(comboLocalEstoqueOrigem.getValor(), valorAntigo)) {
						atualizarSaldoEstoqueItens();
					}
				}
			});
		}
		return comboLocalEstoqueOrigem;
	}

	/**
	 * Destination location. It is rejected when both ids are non-zero and equal to the origin; an
	 * empty side is not checked here.
	 */
	private UnicoLocalEstoqueComboBox getComboLocalEstoqueDestino() {
		if (comboLocalEstoqueDestino == null) {
			comboLocalEstoqueDestino = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoqueDestino.addValidador((componente, valor) -> {
				Long valorLong;
				Long valorLong1;
				if (!Util.longNullOuZero((valorLong = getComboLocalEstoqueOrigem().getValorLong())) && !Util.longNullOuZero((valorLong1 = comboLocalEstoqueDestino.getValorLong())) && valorLong1.equals(valorLong)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			});
		}
		return comboLocalEstoqueDestino;
	}

	/**
	 * Adjustment types. Transfer exists only with the stock location feature, and CONTAGEM only in
	 * counting mode.
	 */
	protected UnicoEnumComboBox<TipoAjusteEstoque> getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoEnumComboBox<>(TipoAjusteEstoque.class, XorStringDecoderA.decode(""));
			comboTipo.setObrigatorio(true);

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				comboTipo.removeItem(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE);
			}

			if (!contagem)	{
				comboTipo.removeItem(TipoAjusteEstoque.CONTAGEM);
			}
			
			comboTipo.addFocusListener(new AjusteEstoqueViewAlteracaoTipoListener(this));
		}
		return comboTipo;
	}

	/**
	 * Re-derives the screen from the selected type. The quantity behaviour is reset and then
	 * switched for LEVANTAMENTO or counting. ENTRADA and SAIDA map to their operations, and any
	 * other selection, including none, maps to TRANSFERENCIA. The motive list is then reloaded for
	 * that operation and its error mark cleared. The destination is enabled only for transfers.
	 */
	final void atualizaTelaPorTipoMovimento() {
		getTxtQtde().setComportamentoAtual(1);
		if (isLevantamentoOuContagem()) {
			getTxtQtde().setComportamentoAtual(2);
			operacao = null;
		} else if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.ENTRADA) {
			operacao = OperacaoMotivoAjusteEstoque.ENTRADA;
		} else if ((getComboTipo().getSelectedItem() == TipoAjusteEstoque.SAIDA)) {
			operacao = OperacaoMotivoAjusteEstoque.SAIDA;
		} else {
			operacao = OperacaoMotivoAjusteEstoque.TRANSFERENCIA;
		}
		getComboMotivo().atualizaDados();
		getComboMotivo().marcarValido();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			getComboLocalEstoqueDestino().setEnabled(getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE);
		}
	}

	protected UnicoTable<AjusteEstoqueItem> getTableItens() {
		if (tableItens == null) {
			// Item table. Unselected rows are coloured by role: balance columns use the item's
			// count colour, kit parents are gray and bold, components light gray, and other rows
			// white. Selected rows keep the table's selection colours.
			tableItens = new UnicoTable<AjusteEstoqueItem>(getColunas()) {

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					Component component = super.prepareRenderer(renderer, linha, coluna);
					final AjusteEstoqueItem item = (AjusteEstoqueItem) getTableItens().getFonteDados().get(linha);

					if (!isRowSelected(linha)) {
						if (isColunaSaldoEstoque(coluna)) {
							component.setForeground(Color.BLACK);
							component.setBackground(item.getCorQuantidadeContagem().getCor());
							return component;
						} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
							component.setBackground(Color.GRAY);
							component.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
							component.setForeground(Color.BLACK);
							return component;
						} else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
							component.setBackground(Color.LIGHT_GRAY);
							component.setForeground(Color.BLACK);
							return component;
						} else {
							component.setForeground(Color.BLACK);
							component.setBackground(Color.WHITE);
						}
					}
					return component;
				}

				// Every refresh selects the last row, where new items are appended, and updates
				// the count type group, which locks once there are rows.
				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					if (tableItens.getRowCount() > 0) {
						tableItens.posicionaSelecaoNaLinha(tableItens.getRowCount() - 1);
					}
					atualizarButtonGroupTipoContagem();
				}
			};

			tableItens.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					// A double click loads the selected row into the entry fields, like the change
					// button.
					if (evento.getClickCount() == 2) {
						updateInventarioEstoqueItem();
					}
				}
			});

			tableItens.getTableHeader().setReorderingAllowed(false);
			tableItens.setPreferredScrollableViewportSize(new Dimension(200, 20));
		}
		return tableItens;
	}

	/**
	 * True when the column matches any of five named columns; those cells take the item's count
	 * colour in prepareRenderer.
	 */
	private boolean isColunaSaldoEstoque(int coluna) {
		if (tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the criteria fields and enables the count type group only while both the item table
	 * and the criteria table are empty, so the type cannot change after counts or items exist.
	 */
	private void atualizarButtonGroupTipoContagem() {
		limparCamposContagem();
		getButtonGroupTipoContagem().setEnabled(getTableItens().getRowCount() == 0 && getTableContagem().getRowCount() == 0);
	}

    /**
     * Criteria entry form above the criteria table with its buttons; built once.
     */
    private JPanel getPanelTableContagem() {

        if (panelTableContagem == null) {
            panelTableContagem = new JPanel(new BorderLayout());
            panelTableContagem.add(getFormContagem(), XorStringDecoderA.decode(""));
            panelTableContagem.add(getTableBotoesPanelContagem(), XorStringDecoderA.decode(""));
        }

        return panelTableContagem;
    }

    /**
     * One input per criterion type, added all at once; the count type group's listener shows only
     * the one for the selected type. The list fields are added only with the product family
     * feature, which is also when the group offers LISTA_PRODUTOS.
     */
    private UnicoForm getFormContagem() {

        if (formContagem == null) {
            formContagem = new UnicoForm();
            formContagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoContagem(), 20, false, false);
            formContagem.addFormComponente(XorStringDecoderA.decode(""), null, getEditProdutoContagem().getTextDisplay(), 49, false, false);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                formContagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtListaProdutos(), 20, false, false);
                formContagem.addFormComponente(XorStringDecoderA.decode(""), null, getTxtListaProdutos().getTextDisplay(), 49, false, false);
            }
            formContagem.addFormComponente(XorStringDecoderA.decode(""), "", getEditFornecedorContagem(), 20, false, false);
            formContagem.addFormComponente(XorStringDecoderA.decode(""), null, getEditFornecedorContagem().getTextDisplay(), 49, false, false);
            formContagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoProdutoContagem(), 60, false, false);
            formContagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamiliaContagem(), 60, false, false);

            formContagem.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarContagem(), 10, false, false, true);
        }

        return formContagem;
    }

    private UnicoPromptTextFieldProduto getEditProdutoContagem() {
        if (editProdutoContagem == null) {
            editProdutoContagem = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, false, TipoEmbalagem.COMPRA);
        }
        return editProdutoContagem;
    }

    /**
     * Supplier criterion, hidden until FORNECEDOR is selected.
     */
    private UnicoPromptTextFieldEntidade getEditFornecedorContagem() {
        if (editFornecedorContagem == null) {
            editFornecedorContagem = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            editFornecedorContagem.setVisible(false);
            editFornecedorContagem.getTextDisplay().setVisible(false);
        }

        return editFornecedorContagem;
    }

    /**
     * Family criterion, hidden until FAMILIA is selected.
     */
    private UnicoHierarquiaComponente getComboFamiliaContagem() {
        if (comboFamiliaContagem == null) {
            comboFamiliaContagem = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
            comboFamiliaContagem.setVisible(false);
        }
        return comboFamiliaContagem;
    }

    /**
     * Group criterion, hidden until GRUPO is selected; any level of the hierarchy may be chosen,
     * not only the last.
     */
    private UnicoHierarquiaComponente getComboGrupoProdutoContagem() {
        if (comboGrupoProdutoContagem == null) {
            comboGrupoProdutoContagem = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
            comboGrupoProdutoContagem.setSelecionaApenasUltimoNivel(false);
            comboGrupoProdutoContagem.setVisible(false);
        }
        return comboGrupoProdutoContagem;
    }

    private UnicoButton getBotaoGravarContagem() {
        if (botaoGravarContagem == null) {
            botaoGravarContagem = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarContagem.setText(XorStringDecoderA.decode(""));
            // Handles the user message from salvarContagem here, since an action listener cannot
            // pass it on.
            botaoGravarContagem.addActionListener(evento -> {
                try {
                    salvarContagem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoGravarContagem;
    }

    /**
     * Adds one count criterion for the selected type. A missing value only moves focus and returns
     * without saving. TOTAL has no case, so it reaches the header save with an empty record. A
     * product list already in the table is refused after the fields are cleared.
     */
    private void salvarContagem() throws UnicoMensagemUsuarioException {
        AjusteEstoqueContagem dados = new AjusteEstoqueContagem();

        switch (getButtonGroupTipoContagem().getValor()) {
            case PRODUTO:
                if (getEditProdutoContagem().getValor() == null) {
                    UtilDesktop.setFocoNoComponente(getEditProdutoContagem());
                    return;
                }
                dados.setIdProduto(getEditProdutoContagem().getValor().getId());
                dados.setCodigoProduto(getEditProdutoContagem().getValor().getCodigo());
                dados.setDescricaoProduto(getEditProdutoContagem().getValor().getDescricao());
                break;

            case FAMILIA:
                if (Util.longNullOuZero(getComboFamiliaContagem().getValor())) {
                    UtilDesktop.setFocoNoComponente(getComboFamiliaContagem());
                    return;
                }
                FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(getComboFamiliaContagem().getValor());
                dados.setIdFamilia(familiaProduto.getId());
                dados.setDescricaoFamilia(familiaProduto.getNome());
                break;

            case GRUPO:
                if (Util.longNullOuZero(getComboGrupoProdutoContagem().getValor())) {
                    UtilDesktop.setFocoNoComponente(getComboGrupoProdutoContagem());
                    return;
                }
                HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(getComboGrupoProdutoContagem().getValor());
                dados.setIdGrupoProduto(grupoProduto.getId());
                dados.setDescricaoGrupoProduto(grupoProduto.getNome());
                break;

            case FORNECEDOR:
                if (getEditFornecedorContagem().getValor() == null) {
                    UtilDesktop.setFocoNoComponente(getEditFornecedorContagem());
                    return;
                }

                dados.setIdFornecedor(getEditFornecedorContagem().getValor().getId());
                dados.setCodigoFornecedor(getEditFornecedorContagem().getValor().getCodigo());
                dados.setDescricaoFornecedor(getEditFornecedorContagem().getValor().getNome());
                break;

            case LISTA_PRODUTOS:
                if (getTxtListaProdutos().getValor() == null) {
                    UtilDesktop.setFocoNoComponente(getTxtListaProdutos());
                    return;
                }

                ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(getTxtListaProdutos().getValor().getId());

                if (isListaProdutoExisteContagem(lista.getId())) {
                    limparCamposContagem();
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                dados.setIdListaProdutos(lista.getId());
                dados.setCodigoListaProdutos(lista.getCodigo());
                dados.setDescricaoListaProdutos(lista.getDescricao());
                break;

            default:
        }

        // The header is saved first so that it has an id for the criterion record.
        salvarInventarioEstoque();

        dados.setIdAjusteEstoque(this.ajusteEstoque.getId());
        // The record is inserted with operation 0 and the returned id is set on it before it is
        // appended, so it can later be removed with excluir.
        Long id = AjusteEstoqueContagemRN.getInstance().gravar(0, dados, Contexto.getInstance().getSessao());

        dados.setId(id);
        getTableContagem().getFonteDados().add(dados);
        getTableContagem().fireTableDataChanged();
    }

    protected UnicoTable<AjusteEstoqueContagem> getTableContagem() {
        if (tableContagem == null) {
            // Each refresh re-evaluates the count type group lock, as the item table does.
            tableContagem = new UnicoTable<AjusteEstoqueContagem>(getColunasContagem()) {
                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    atualizarButtonGroupTipoContagem();
                }
            };
            tableContagem.getTableHeader().setReorderingAllowed(false);
            tableContagem.setPreferredScrollableViewportSize(new Dimension(200, 20));
        }
        return tableContagem;
    }

    /**
     * Columns for the selected count type; TOTAL reuses the product columns. The group field is
     * read directly, so it must already exist: getPanelContagem adds the group before the criteria
     * table is built, and the group's listener calls this after each change.
     */
    public List<UnicoTableModelTwoColuna> getColunasContagem() {
        List<UnicoTableModelTwoColuna> retorno = new ArrayList<>();
        TipoContagemEstoque valor = buttonGroupTipoContagem.getValor();

        switch (valor) {
            case FORNECEDOR:
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 85));
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 400));
                break;

            case FAMILIA:
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
                break;

            case GRUPO:
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
                break;

            case PRODUTO:
            case TOTAL:
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 85));
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
                break;

            case LISTA_PRODUTOS:
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
                retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
                break;
            default:
                break;
        }

        return retorno;
    }

    private UnicoTableBotoesPanel getTableBotoesPanelContagem() {
        if (tableBotoesPanelContagem == null) {
            tableBotoesPanelContagem = new UnicoTableBotoesPanel();
            tableBotoesPanelContagem.setTable(getTableContagem(), 20, 30);
            tableBotoesPanelContagem.setLarguraPadraoBotao(100);
            tableBotoesPanelContagem.addBotao(getBotaoIncluirContagem());
            tableBotoesPanelContagem.addBotao(getBotaoExcluirContagem());
        }
        return tableBotoesPanelContagem;
    }

    private UnicoButton getBotaoIncluirContagem() {
        if (botaoIncluirContagem == null) {
            botaoIncluirContagem = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            botaoIncluirContagem.setNomeAcao(XorStringDecoderA.decode(""));
            // Including a criterion only clears the fields for a new entry; the record is written
            // by the save button.
            botaoIncluirContagem.addActionListener(evento -> limparCamposContagem());
        }
        return botaoIncluirContagem;
    }

    /**
     * Clears every criterion field. Focus goes to the field of the selected type only in counting
     * mode, the only case in which the group is read here.
     */
    private void limparCamposContagem() {
        getEditProdutoContagem().setValor((Produto) null);
        getComboFamiliaContagem().setValor(null);
        getComboGrupoProdutoContagem().setValor(null);
        getEditFornecedorContagem().setValor((Entidade) null);
        getTxtListaProdutos().setValor((ListaProduto) null);

        if (contagem) {
            switch (buttonGroupTipoContagem.getValor()) {
                case PRODUTO:
                    UtilDesktop.setFocoNoComponente(getEditProdutoContagem());
                    break;

                case FAMILIA:
                    UtilDesktop.setFocoNoComponente(getComboFamiliaContagem());
                    break;

                case GRUPO:
                    UtilDesktop.setFocoNoComponente(getComboGrupoProdutoContagem());
                    break;

                case FORNECEDOR:
                    UtilDesktop.setFocoNoComponente(getEditFornecedorContagem());
                    break;

                case LISTA_PRODUTOS:
                    UtilDesktop.setFocoNoComponente(getTxtListaProdutos());
                    break;

                default:
            }
        }
    }

    private UnicoButton getBotaoExcluirContagem() {
        if (botaoExcluirContagem == null) {
            botaoExcluirContagem = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            botaoExcluirContagem.setNomeAcao(XorStringDecoderA.decode(""));
            // Removes the selected criterion from storage and from the table. This is refused
            // while any item exists, since items were loaded under that criterion. With no row
            // selected nothing happens.
            botaoExcluirContagem.addActionListener(evento -> {
                if (getTableContagem().getSelectedRow() > -1) {
                    try {
                        if (!getTableItens().getFonteDados().isEmpty()) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                        AjusteEstoqueContagemRN.getInstance().excluir((AjusteEstoqueContagem) getTableContagem().getObjeto(getTableContagem().getSelectedRow()), Contexto.getInstance().getSessao());
                        getTableContagem().remover(getTableContagem().getSelectedRow());
                        getTableContagem().fireTableDataChanged();
                        limpaCampos();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoExcluirContagem;
    }

	/**
	 * Transaction value fixed at construction; getColunas, the tab listener and the count type
	 * group compare it with fixed values.
	 */
	private final int transacao;

	/**
	 * Columns of the item table. All modes start with the same four, and the quantity uses the
	 * unit's decimals. Counting adds two fixed columns and two more that depend on the transaction
	 * and the document status. Other modes add price, quantity and total for motives that move
	 * value, or two quantity columns plus an optional cost centre column. configuraTelaPorMotivo
	 * rebuilds them when the motive changes.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 85));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 400));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 5));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 3,
				new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO)));

		if (contagem) {
			lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
					new BigDecimalColunaDecimalCellRenderer(
							XorStringDecoderA.decryptWithFixedKey(""))));
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 30,
					new BigDecimalColunaDecimalCellRenderer(
							XorStringDecoderA.decryptWithFixedKey(""))));
			// The last two columns depend on the transaction and on whether the adjustment is still pending
			if (0 != transacao && 1 != transacao && (getObjetoOriginal() == null
					|| !getObjetoOriginal().getStatus().equals(StatusAjusteEstoque.PENDENTE))) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
			} else {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
			}
		} else {
			// Price and total columns are shown only for motives that move value, with or without
			// quantity.
			boolean exibirColunas = motivo != null
					&& (motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR
							|| motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR);
			if (exibirColunas) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30, new BigDecimalCellRenderer(2)));
			} else {
				lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				if (motivo != null && motivo.isCentroCustoObrigatorio()) {
					lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), 120));
				}
			}
		}
		return lista;
	}

	/**
	 * Prepares ajusteEstoqueItem for the product and configures the entry fields. It returns false
	 * only when a lot dialog is cancelled, and a null product returns true at once. Lot and serial
	 * dialogs can save the item from inside this method through addInventarioEstoqueItem.
	 */
	private boolean carregaItem(Produto produto) throws UnicoMensagemUsuarioException {
		if (produto == null) {
			return true;
		}
		getTxtSaldoEstoque().setCasasDecimais(
				UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
		boolean ehNovoItem = true;

		// Picking the product of the row being edited keeps that row's item and packaging; any
		// other product starts a new item.
		if (idItem > -1 && produto.getId().equals(ajusteEstoqueItem.getIdProduto())) {
			ehNovoItem = false;
		}

		getTxtQtde().setPesavel(produto.isPesavel());
		if (ehNovoItem) {
			getComboUnidadeMedida().setIdProduto(produto.getId(),
					(getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : null);
		} else {
			getComboUnidadeMedida().setIdProduto(produto.getId(), ajusteEstoqueItem.getIdEmbalagem());
		}

		getTxtQtde().setCasasDecimais(
				CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida()));

		// A value-only motive sends entry to the total and disables the quantity. Otherwise a
		// product without lots gets a required, enabled quantity, and lot products leave the
		// quantity to chamaJanelaLote.
		if (!isGestaoCustoPreco() && motivo != null
				&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
			UtilDesktop.setFocoNoComponente(getTxtValorTotal());
			getTxtValorTotal().setComportamentoAtual(1);
			getTxtQtde().setObrigatorio(false);
			getTxtQtde().setEnabled(false);
		} else if (!produto.isPossuiLote()) {
			getTxtQtde().setObrigatorio(true);
			getTxtQtde().setEnabled(true);
		}

		// The motive's valuation sets the price and disables manual entry. Initial average cost
		// comes from the cost service under cost/price management, or from the product otherwise.
		// Typed cost enables the price and turns reader mode off, since each item then needs a
		// price. Any other valuation reads the matching value from CustoFactory. With no valuation
		// the price is left untouched.
		if (motivo != null && motivo.getValorizacao() != null) {
			getCheckBoxLeitorAtivado().setEnabled(true);
			getTxtPrecoUnitario().marcarValido();
			getTxtPrecoUnitario().setEnabled(false);
			if (motivo.getValorizacao() == ValorizacaoMotivoAjusteEstoque.CUSTO_MEDIO_INICIAL) {
				if (isGestaoCustoPreco()) {
					getTxtPrecoUnitario()
							.setValor(CustoProdutoRN.getInstance().buscarValorCustoMedioInicialProduto(produto.getId(),
									Contexto.getInstance().getSessao().getIdFilial()));
				} else {
					getTxtPrecoUnitario().setValor(produto.getCustoMedioInicial());
				}
			} else if (motivo.getValorizacao() == ValorizacaoMotivoAjusteEstoque.CUSTO_DIGITADO) {
				getTxtPrecoUnitario().setEnabled(true);
				getCheckBoxLeitorAtivado().setSelected(false);
				getCheckBoxLeitorAtivado().setEnabled(false);
			} else {
				CustoInterface custo = CustoFactory.getCusto(produto.getId(),
						Contexto.getInstance().getSessao().getFilial());
				BigDecimal valor = BigDecimal.ZERO;
				if (motivo.getValorizacao() != null) {
					valor = custo.getValorPorTipo(motivo.getValorizacao().getTipoValorPreco());
				}
				getTxtPrecoUnitario().setValor(valor);
			}
		}

		if (getTxtPrecoUnitario().isEnabled()) {
			UtilDesktop.setFocoNoComponente(getTxtPrecoUnitario());
		} else {
			UtilDesktop.setFocoNoComponente(getTxtQtde());
		}
		// A new item starts with quantity zero; an edit keeps its cloned lots, serials and
		// quantity.
		if (idItem == -1 || ehNovoItem) {
			ajusteEstoqueItem = new AjusteEstoqueItem();
			getTxtQtde().setValor(BigDecimal.ZERO);
		}

		ajusteEstoqueItem.setPossuiLote(produto.isPossuiLote());
		ajusteEstoqueItem.setIdProduto(produto.getId());
		ajusteEstoqueItem.setCodigoProduto(produto.getCodigo());
		ajusteEstoqueItem.setDescricaoProduto(produto.getNome());
		ajusteEstoqueItem.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		ajusteEstoqueItem.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		ajusteEstoqueItem.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
		ajusteEstoqueItem.setFatorConversao(BigDecimal.ONE);

		Embalagem embalagem;
		Unidademedida unidademedida;
		if ((embalagem = CacheSistema.getInstance().getEmbalagem(ajusteEstoqueItem.getIdEmbalagem())) != null) {
			unidademedida = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedida());
			ajusteEstoqueItem.setFatorConversao(embalagem.getFatorConversao());
		} else {
			unidademedida = CacheSistema.getInstance().getUnidadeMedida(ajusteEstoqueItem.getIdUnidadeMedida());
		}

		if (unidademedida != null) {
			ajusteEstoqueItem.setUnidadeMedida(unidademedida.getCodigo());
			ajusteEstoqueItem.setCasasDecimaisUN(unidademedida.getCasasdecimais());
		}

		// The balance service fills the saldo on this one-item list for the branch and the origin
		// location; the read-only field then shows it.
		List<AjusteEstoqueItem> listaProduto = Collections.singletonList(ajusteEstoqueItem);
		AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(),
				getIdLocalEstoqueOrigem(), listaProduto);
		getTxtSaldoEstoque().setValor(ajusteEstoqueItem.getSaldoEstoque());

		// Variations already chosen in the product prompt mark the item as configured, so
		// addInventarioEstoqueItem spreads the quantity over them instead of opening the grid.
		if (!txtProduto.getVariacoes().isEmpty()) {
			ajusteEstoqueItem.setListaVariacoes(txtProduto.getVariacoes());
			ajusteEstoqueItem.setVariacaoJaConfigurada(true);
		} else {
			ajusteEstoqueItem.setVariacaoJaConfigurada(false);
		}

		if (!chamaJanelaLote(produto, ajusteEstoqueItem)) {
			return false;
		}

		// Serial entry unless the motive moves only value. Combo index 1 opens the dialog as an
		// entry and any other index as an exit, and index 0 also hides the dialog's search button.
		if (produto.isNumeroSerie()
				&& (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR)) {
			Long idLocalEstoqueOrigem = getIdLocalEstoqueOrigem();
			JanelaNumeroSerie dlgNumeroSerie;
			if (getComboTipo().getSelectedIndex() == 1) {
				dlgNumeroSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, produto.getId(),
						ajusteEstoqueItem.getDescricaoProduto(), idLocalEstoqueOrigem);
			} else {
				dlgNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, produto.getId(),
						ajusteEstoqueItem.getDescricaoProduto(), idLocalEstoqueOrigem);
			}
			if (getComboTipo().getSelectedIndex() == 0) {
				dlgNumeroSerie.getBtnPesquisar().setVisible(false);
			}
			dlgNumeroSerie.setListaNumeroSeries(ajusteEstoqueItem.getListaNumeroSeries());
			// Rejects serial numbers already in the adjustment and, on output, those in open sales
			dlgNumeroSerie.addValidadorNumeroSerie((numeroSerie, idProduto) -> {
				// Passing idItem lets an edited row keep its own serials; a duplicate in any other
				// row is refused.
				if (existeNumeroSerie(idProduto, numeroSerie, idItem)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				} else if (TipoAjusteEstoque.SAIDA.equals(getComboTipo().getSelectedItem())) {
					try {
						ProdutoNumeroSerieCommonRN.getInstance()
								.verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idProduto, numeroSerie);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
						return false;
					}
				} else {
					return true;
				}
				return true;
			});

			// LEVANTAMENTO and counting skip the dialog's serial validation, and serials are
			// mandatory only outside them.
			if (isLevantamentoOuContagem()) {
				dlgNumeroSerie.setValidarNumeroSerie(false);
			}

			dlgNumeroSerie.setObrigatorio(
					!getComboTipo().getValor().equals(TipoAjusteEstoque.LEVANTAMENTO) && !contagem);
			dlgNumeroSerie.setVisible(true);

			// The quantity becomes the number of serials, for example three serials give quantity
			// 3.
			if (dlgNumeroSerie.getListaNumeroSeries() != null) {
				ajusteEstoqueItem.setListaNumeroSeries(dlgNumeroSerie.getListaNumeroSeries());
				getTxtQtde().setValor(new BigDecimal(ajusteEstoqueItem.getListaNumeroSeries().size()));
			}
			// With serials entered, the quantity is locked. A quantity-only motive saves at once;
			// a value-only motive goes to the total; otherwise focus goes to an enabled price, or
			// the item is saved at once when the price is disabled.
			if (getTxtQtde().getValor().compareTo(BigDecimal.ZERO) > 0) {
				getTxtQtde().setEnabled(false);
				if (!isGestaoCustoPreco() && motivo != null
						&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_QUANTIDADE) {
					addInventarioEstoqueItem();
				} else if (!isGestaoCustoPreco() && motivo != null
						&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
					UtilDesktop.setFocoNoComponente(getTxtValorTotal());
				} else if (getTxtPrecoUnitario().isEnabled()) {
					UtilDesktop.setFocoNoComponente(getTxtPrecoUnitario());
				} else {
					addInventarioEstoqueItem();
				}
			}
		}
		return true;
	}

	/**
	 * True only while editing a row whose product differs from the item's; then incluirNovoItem
	 * adds the item and removes the old row.
	 */
	private boolean trocouProduto(AjusteEstoqueItem item) {
		return idItem > -1 && item != null
				&& !getTableItens().getFonteDados().get(idItem).getIdProduto().equals(item.getIdProduto());
	}

	/**
	 * Set from the expedition module at construction; when true the printout adds a
	 * pending-withdrawal column after the matching table column.
	 */
	private final boolean isExpedicaoAtiva;

    /**
     * Adds or merges an item. When agruparAjusteEstoqueItem returns an item, that item is saved
     * and its kit components updated, and no row is appended. Otherwise a kit parent expands into
     * its components, and any other item is saved and appended at the end.
     */
    private void incluirNovoItem(AjusteEstoqueItem ajusteItem, OrigemAjusteEstoqueContagemRealizada origem, boolean removerOriginal) throws UnicoMensagemUsuarioException {

        AjusteEstoqueItem itemAgrupado = AjusteEstoqueItemRN.getInstance().agruparAjusteEstoqueItem(Contexto.getInstance().getSessao(), ajusteItem, isAgruparProduto(), getTableItens().getFonteDados());
        if (itemAgrupado != null) {
            salvarItemInventarioEstoque(itemAgrupado, origem);
            atualizarQuantidadeKitsFilhos(itemAgrupado, this.idItem, origem);
        } else {
            // Collector items in counting mode skip carregaItem, so their balance is filled here
            // before saving.
            if (contagem && OrigemAjusteEstoqueContagemRealizada.COLETOR.equals(origem)) {
                AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(), getIdLocalEstoqueOrigem(), Collections.singletonList(ajusteItem));
            }
            if (TipoKit.KIT_PAI.getId() == ajusteItem.getTipoKit()) {
                adicionaKit(ajusteItem, origem);
            } else {
                salvarItemInventarioEstoque(ajusteItem, origem);
                this.getTableItens().getFonteDados().add(ajusteItem);
            }
        }

        // On a product change the old row is removed after the new item was appended at the end,
        // so the index idItem still points at the old row.
        if (removerOriginal) {
            AjusteEstoqueItem itemExcluir = this.getTableItens().getObjeto(this.idItem);
            removeInventarioEstoqueItem(itemExcluir, this.idItem);
        }
    }

    /**
     * Origin location id, or null when the stock location feature is off, so balance lookups then
     * ignore locations.
     */
    private Long getIdLocalEstoqueOrigem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? this.getComboLocalEstoqueOrigem().getValorLong() : null;
    }

    /**
     * Only kit parents. The component quantities are recomputed from the parent within the table
     * rows, and each component is saved again.
     */
    private void atualizarQuantidadeKitsFilhos(AjusteEstoqueItem kitPai, int indice, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        if (kitPai.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            AjusteEstoqueItemRN.getInstance().atualizarQuantidadeKitsFilhos(Contexto.getInstance().getSessao(), kitPai, indice, this.getTableItens().getFonteDados());
            for (AjusteEstoqueItem item : kitPai.getFilhosKit()) {
                salvarItemInventarioEstoque(item, origem);
            }
        }
    }

    /**
     * Saves one item. The header is written first so it has an id; an item without an id is
     * inserted with operation 0 and receives the new id, otherwise it is updated with operation 1.
     * The audit record compares the previous snapshot with the current header, and a fresh clone
     * then becomes the snapshot for the next audit.
     */
    private void salvarItemInventarioEstoque(AjusteEstoqueItem ajusteItem, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        // Operação gravada na auditoria: 0 quando o ajuste ainda não existe, 1 quando já existe
        int operacao = 1;
        if (ajusteEstoque == null) {
            operacao = 0;
        }

        Sessao sessao = Contexto.getInstance().getSessao();
        this.salvarInventarioEstoque();
        ajusteItem.setIdInventarioEstoque(this.ajusteEstoque.getId());

        if (Util.longNullOuZero(ajusteItem.getId())) {
            Long novoId = AjusteEstoqueItemRN.getInstance().gravar(0, this.ajusteEstoque, ajusteItem, sessao, origem);
            ajusteItem.setId(novoId);
        } else {
            AjusteEstoqueItemRN.getInstance().gravar(1, this.ajusteEstoque, ajusteItem, sessao, origem);
        }

        this.ajusteEstoque.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());

        GravarAuditoriaUsuario.getInstance().gravar(sessao, AjusteEstoqueRN.getInstance().getTabela(), operacao, this.objetoPojoOriginal, this.ajusteEstoque);
        this.objetoPojoOriginal = (AjusteEstoque) this.ajusteEstoque.clonar();
        this.objetoPojoOriginal.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());
    }

    /**
     * Loads the selected row into the entry fields as a clone, so the row itself changes only when
     * the item is saved. Kit components cannot be edited alone and leave the edit state cleared.
     */
    private void updateInventarioEstoqueItem() {
        if (getTableItens().getSelectedRow() > -1) {
            this.idItem = getTableItens().getSelectedRow();
            ajusteEstoqueItem = (AjusteEstoqueItem) getTableItens().getFonteDados().get(this.idItem).clonar();

            if (ajusteEstoqueItem.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                this.idItem = -1;
                ajusteEstoqueItem = null;
                return;
            }

            getTxtProduto().setValor(ajusteEstoqueItem.getIdProduto());
            getComboUnidadeMedida().setIdProduto(ajusteEstoqueItem.getIdProduto(), ajusteEstoqueItem.getIdEmbalagem());
            getTxtQtde().setValor(ajusteEstoqueItem.getQuantidade());
            getTxtPrecoUnitario().setValor(ajusteEstoqueItem.getPreco());
            getTxtValorTotal().setValor(ajusteEstoqueItem.getTotal());
            getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(ajusteEstoqueItem.getIdUnidadeMedida()));
            // The balance is reread for the current location because it may have changed since the
            // row was added.
            AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(), getIdLocalEstoqueOrigem(), Collections.singletonList(ajusteEstoqueItem));
            getTxtSaldoEstoque().setValor(ajusteEstoqueItem.getSaldoEstoque());
            getTxtProduto().requestFocus();
        }
    }

    private void removeInventarioEstoqueItem(AjusteEstoqueItem ajusteItem, int indice) throws UnicoMensagemUsuarioException {
        // Componentes de kit não são removidos sozinhos, apenas junto com o kit pai.
        if (ajusteItem.getTipoKit() != TipoKit.KIT_COMPONENTE.getId()) {
            // Rows are collected first and removed afterwards, so removal does not shift the
            // indexes still being scanned.
            final List<AjusteEstoqueItem> itensRemover = new ArrayList<>();
            itensRemover.add(ajusteItem);
            // Os componentes do kit vêm logo após o kit pai na tabela
            if (ajusteItem.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                List fonteDados = getTableItens().getFonteDados();
                for (int i = indice + 1; i < fonteDados.size(); i++) {
                    AjusteEstoqueItem itemKit = (AjusteEstoqueItem) fonteDados.get(i);
                    if (itemKit.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        itensRemover.add(itemKit);
                        continue;
                    }
                    break;
                }
            }
            // Each removal also deletes the stored item through removeItemTable.
            for (AjusteEstoqueItem item : itensRemover) {
                removeItemTable(item);
            }

            getTableItens().fireTableDataChanged();
            limpaCampos();
            atualizaComponentes();
        }
    }

    /**
     * Removes the row from the table and deletes the stored item, in that order.
     */
    private void removeItemTable(AjusteEstoqueItem ajusteItem) throws UnicoMensagemUsuarioException {
        getTableItens().getFonteDados().remove(ajusteItem);
        excluirItemInventarioEstoque(ajusteItem);
    }

    /**
     * The kit service fills the parent's components. The parent is then saved and appended,
     * followed by each component, so the components sit directly after their parent as
     * removeInventarioEstoqueItem expects.
     */
    private void adicionaKit(AjusteEstoqueItem kitPai, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        AjusteEstoqueItemRN.getInstance().adicionaKitsFilhos(Contexto.getInstance().getSessao(), kitPai, isAgruparProduto(), getTableItens().getFonteDados(), this.getComboLocalEstoqueOrigem().getValorLong());
        salvarItemInventarioEstoque(ajusteEstoqueItem, origem);
        this.getTableItens().getFonteDados().add(ajusteEstoqueItem);
        for (AjusteEstoqueItem item : kitPai.getFilhosKit()) {
            item.setIdInventarioEstoque(this.ajusteEstoque.getId());
            this.getTableItens().getFonteDados().add(item);
            salvarItemInventarioEstoque(item, OrigemAjusteEstoqueContagemRealizada.MANUAL);
        }
    }

    /**
     * Deletes the stored item with operation 2, audits the change against the previous snapshot
     * and takes a new snapshot.
     */
    private void excluirItemInventarioEstoque(AjusteEstoqueItem ajusteItem) throws UnicoMensagemUsuarioException {
        AjusteEstoqueItemRN.getInstance().gravar(2, this.ajusteEstoque, ajusteItem, Contexto.getInstance().getSessao(), OrigemAjusteEstoqueContagemRealizada.MANUAL);
        this.ajusteEstoque.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());
        GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN.getInstance().getTabela(), 2, this.objetoPojoOriginal, this.ajusteEstoque);
        this.objetoPojoOriginal = (AjusteEstoque) this.ajusteEstoque.clonar();
    }

    /**
     * The header fields stay editable only while the item table is empty, so stored items never
     * disagree with the header's type, motive, date, cost centre or locations.
     */
    private void atualizaComponentes() {
        List fonteDados = getTableItens().getFonteDados();
        getComboTipo().setEnabled(fonteDados.isEmpty());
        getComboMotivo().setEnabled(fonteDados.isEmpty());
        getTxtData().setEnabled(fonteDados.isEmpty());
        getComboCentroCusto().setEnabled(fonteDados.isEmpty());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            getComboLocalEstoqueOrigem().setEnabled(fonteDados.isEmpty());
            if (getComboTipo().getValor() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
                getComboLocalEstoqueDestino().setEnabled(fonteDados.isEmpty());
            }
        }
    }

    /**
     * Asks for the output options; on OK it builds the report with the chosen output, delimiter,
     * orientation, extension and column widths, shows it and stores the choices as preferences.
     */
    public void imprime(String fileName) throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel saidaImpressaoPanel = new SaidaImpressaoPanel(1);
        final int confirma = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), saidaImpressaoPanel, XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, -1);
        if (confirma == JOptionPane.OK_OPTION) {
            final UViewer relatorio = new UViewer(true, fileName, saidaImpressaoPanel.getSaida(), saidaImpressaoPanel.getDelimitador(), saidaImpressaoPanel.getRadPaisagem().isSelected(), saidaImpressaoPanel.getExtensao(), getColunasImpressao());
            gerarRelatorio(relatorio);
            JanelaRelatorio2.visualizar(relatorio.getRemessa());
            saidaImpressaoPanel.gravarPreferencias();
        }
    }

    /**
     * Método responsável por calcular o tamanho de cada coluna para impressão
     *
     * @return Array de inteiros, onde cada posição é relacionada a uma coluna. Cada posição está em porcentagem.
     */
    private int[] getColunasImpressao() {
        final UnicoTable table = getTableItens();
        // With the expedition module one extra slot is reserved for the pending column.
        int tamanho[] = new int[table.getColumnCount() + (isExpedicaoAtiva ? 1 : 0)];
        int tamanhoTotal = IntStream.range(0, table.getColumnCount()).map(i -> table.getColumnModel().getColumn(i).getWidth()).sum();
        int index = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Each column's share of the total width, as a percentage truncated to an int. Widths
            // 100 and 300 give 400 in total, so 0.2500 × 100 = 25 and 0.7500 × 100 = 75.
            tamanho[i + index] = BigDecimal.valueOf(table.getColumnModel().getColumn(i).getWidth()).divide(BigDecimal.valueOf(tamanhoTotal), 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100L)).intValue();
            // After the matching column the pending column gets a fixed 10, and `index` shifts
            // every later column one slot to the right.
            if (isExpedicaoAtiva && getTableItens().getColumnName(i).equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                tamanho[i + 1] = 10;
                index = 1;
            }
        }
        return tamanho;
    }

    /**
     * Writes the header parameters, then one title per table column, inserting the pending column
     * after the matching one. A column counts as numeric when its first row holds a BigDecimal,
     * and an empty table marks every column as text.
     */
    private void gerarRelatorio(final UViewer relatorio) throws UnicoMensagemUsuarioException {
        relatorio.setFonte(new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 6, com.lowagie.text.Font.NORMAL));
        relatorio.inicioRelatorio();
        escreveCabecalho(relatorio);

        final List<ColunaImpressaoCotacao> colunas = new ArrayList<>();

        for (int i = 0; i < getTableItens().getColumnCount(); i++) {
            final ColunaImpressaoCotacao coluna = new ColunaImpressaoCotacao();
            coluna.titulo = getTableItens().getColumnName(i);
            coluna.numero = (getTableItens().getRowCount() > 0) && (getTableItens().getValueAt(0, i) instanceof BigDecimal);
            coluna.posicao = i;
            colunas.add(coluna);

            if (isExpedicaoAtiva && coluna.titulo.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                final ColunaImpressaoCotacao colunaPendente = new ColunaImpressaoCotacao();
                colunaPendente.titulo = "";
                colunaPendente.numero = true;
                colunaPendente.retirada = true;
                colunas.add(colunaPendente);
            }

        }

        relatorio.inicioTitulo();
        for (final ColunaImpressaoCotacao coluna : colunas) {
            relatorio.escreveTitulo(coluna.titulo, coluna.numero);
        }
        relatorio.fimTitulo();

        escreveConteudoTabela(relatorio, colunas);

        relatorio.fimRelatorio();
    }

    /**
     * Header parameters of the report. An empty motive, cost centre, observation or SPED period
     * prints as an empty string.
     */
    private void escreveCabecalho(final UViewer relatorio) {
        final String motivo;
        final String centroCusto;
        final String observacao;
        final String dtInicioSped;
        final String agrupamento = isAgruparProduto() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
        motivo = (getComboMotivo().getValor() == null) ? "" : getComboMotivo().getTextoSelecionado();
        centroCusto = (getComboCentroCusto().getValor() == null) ? "" : getComboCentroCusto().getTextoSelecionado();
        observacao = (getTxtObs().getValor() == null) ? "" : getTxtObs().getValorSring();
        dtInicioSped = (getTxtPeriodoSped().getValor() == null) ? "" : Util.formataDataHora(DataHoraFactory.date2LocalDate(getTxtPeriodoSped().getValor()), XorStringDecoderA.decryptWithFixedKey(""));

        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigo().getValorString());
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), Util.formataDataHora(DataHoraFactory.date2LocalDate(getTxtData().getValor()), ""));
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), ((TipoAjusteEstoque) getComboTipo().getValor()).getDescricao());
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), motivo);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), centroCusto);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), observacao);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), dtInicioSped);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), agrupamento);
        relatorio.saltaLinha();
    }

    /**
     * Writes one line per table row in the column order built by gerarRelatorio. Pending
     * quantities are read in one call for all products when the expedition module is active, and a
     * product without a withdrawal prints zero with no decimals.
     */
    private void escreveConteudoTabela(final UViewer relatorio, final List<ColunaImpressaoCotacao> colunas) {

        List<Retirada> retiradas = new ArrayList<>();

        if (isExpedicaoAtiva) {
            List<Long> idsProdutos = this.getTableItens().getFonteDados().stream().map(AjusteEstoqueItem::getIdProduto).collect(Collectors.toList());
            retiradas = RetiradaRN.getInstance().buscarListaQuantidadePendenteRetiradaPorFilial(idsProdutos);
        }

        for (int linha = 0; linha < getTableItens().getRowCount(); linha++) {
            relatorio.inicioLinha();
            for (final ColunaImpressaoCotacao coluna : colunas) {
                if (coluna.retirada) {
                    AjusteEstoqueItem dados = (AjusteEstoqueItem) this.getTableItens().getFonteDados().get(linha);
                    BigDecimal qtdPendente = BigDecimal.ZERO;
                    int decimaisQtdPendente = 0;
                    Retirada retirada = getRetiradaProduto(retiradas, dados.getIdProduto());
                    if (retirada != null) {
                        qtdPendente = retirada.getQuantidade();
                        decimaisQtdPendente = retirada.getDecimaisQuantidade();
                    }

                    relatorio.escreveColuna(qtdPendente, decimaisQtdPendente, true);
                } else {
                    final Object valor = getTableItens().getValueAt(linha, coluna.posicao);
                    if (valor != null) {
                        if (valor instanceof BigDecimal) {
                            BigDecimal valorBigDecimal = (BigDecimal) valor;
                            // Decimal numbers are printed with the precision the cell renderer
                            // shows: a JLabel renderer's text is counted by contarCasasDecimais,
                            // and otherwise the value's own scale is used.
                            Component renderer = getTableItens().getCellRenderer(linha, coluna.posicao).getTableCellRendererComponent(getTableItens(), valor, false, false, linha, coluna.posicao);

                            int decimais = Util.getCasasDecimais(valorBigDecimal);
                            if (renderer instanceof JLabel) {
                                decimais = contarCasasDecimais(((JLabel) renderer).getText());
                            }
                            relatorio.escreveColuna(valorBigDecimal, decimais, true);

                        } else {
                            relatorio.escreveColuna(valor.toString(), false);
                        }
                    } else {
                        relatorio.escreveColuna("");
                    }
                }
            }
            relatorio.fimLinha();
        }
    }

    /**
     * One report column: its title, table position, whether it is numeric, and whether it is the
     * pending column, which is read from the withdrawals instead of the table.
     */
    static class ColunaImpressaoCotacao {

        public String titulo;
        public int posicao;
        public boolean numero;
        public boolean retirada;

    }

    /**
     * First withdrawal for the product in the current branch, or null when there is none or the
     * list is empty.
     */
    private Retirada getRetiradaProduto(List<Retirada> listaRetirada, Long idProduto) {
    	Retirada retirada = null;
    	if (!Util.listNullOrEmpty(listaRetirada)) {
    		retirada = listaRetirada.stream().filter(retiradaProduto -> {
	    		if (retiradaProduto.getIdProduto().equals(idProduto) && retiradaProduto.getIdFilial().equals(Contexto.getInstance().getFilial().getId())) {
	    			return true;
	    		}
	    		return false;
    		}).findFirst().orElse(null);
    	}
    	return retirada;
    }

	/**
	 * Both final flags are assigned before any getter runs, because the builders read them. The
	 * shortcuts are F2 insert, F3 change and F4 delete, F5 collector import when that feature is
	 * active, and F6 counts in counting mode. initComponents comes last.
	 */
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

	/**
	 * The general tab holds the header form and either the items panel or, in counting mode, a
	 * nested tab pair of criteria and items. The second outer tab holds the extra fields.
	 * configurarTable runs after the tables have been placed, because it needs their parent
	 * components.
	 */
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

			// Index 1 is the items tab. When `transacao` is 1 the first visit refreshes the
			// balances, and the flag stops later visits from repeating it.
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

	/**
	 * Switches to stretching the columns while the table is narrower than its parent and to
	 * horizontal scrolling otherwise. Requires the table to have a parent already.
	 */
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
		// The inactive-location behaviour depends on the transaction mode and is set before
		// super.populaView fills the fields.
		getComboLocalEstoqueOrigem().configurarComportamentoInativo(getTransacao().getModo());
		getComboLocalEstoqueDestino().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(doc);

		if (doc != null) {
			ajusteEstoque = doc;

			// Types without a motive reset the columns for no motive, and the motive combo is then
			// hidden.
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
			// The type is applied before the motive, so the motive list is reloaded for the right
			// operation before doc.getIdMotivo is selected in it.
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
			// Loads the document's motive so the columns and enabled fields match it.
			configuraTelaPorMotivo(getComboMotivo().getValorLong());

			// modo 4: somente visualização
			if (modo == 4) {
				getComboLocalEstoqueDestino().setEnabled(false);
				getTxtQtde().setEnabled(false);
				getTxtPrecoUnitario().setEnabled(false);
				getTxtValorTotal().setEnabled(false);
			} else {
				// Any other mode locks the header when the document already has items.
				atualizaComponentes();
			}

			if (contagem) {
				getButtonGroupTipoContagem().setValor(doc.getTipoContagem());
			}
		}
	}

	/**
	 * Rereads the saldo of every row for the current origin location in a progress window. It does
	 * nothing outside counting or with no rows.
	 */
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

	/**
	 * Writes the header from the form and must run before any item or count is written against it.
	 * It creates the header on first use, forces CONTAGEM with no motive in counting mode, sets
	 * PENDENTE on each save and copies the extra fields by property name. It inserts with
	 * operation 0 when there is no id, updating the code field, and updates with operation 1
	 * otherwise.
	 */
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
				// Only the first counting insert is audited here; item saves write their own audit
				// records.
				GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN.getInstance().getTabela(), 0, null, ajusteEstoque);
			}
		} else {
			AjusteEstoqueRN.getInstance().gravar(1, this.ajusteEstoque, Contexto.getInstance().getSessao());
		}

		// The header's timestamp is stored in the transaction after each save.
		getTransacao().setMillisOriginal(ajusteEstoque.getCurrentTimeMillis());
	}

	private UnicoForm formGeral;
	private UnicoCheckBox chkAgruparProduto;

	/**
	 * Header layout. Outside counting it shows date, type, motive, optional cost centre and
	 * locations, SPED period and the grouping option. Counting shows date, completion time and an
	 * origin location only.
	 */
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

	/**
	 * Counting tab: the count type group above the criteria form and table.
	 */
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

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            // Loads the selected row for editing, as a double click does.
            btnAlterar.addActionListener((e) -> updateInventarioEstoqueItem());
        }

        return btnAlterar;
    }

	private UnicoButton btnExcluir;

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener((e) -> {
                AjusteEstoqueItem item;
                // Deletes the selected row with its kit components. A kit component row or an
                // empty selection does nothing.
                if ((getTableItens().getSelectedRow() > -1 && (item = getTableItens().getFonteDados().get(
                        getTableItens().getSelectedRow())).getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue())) {
                    try {
                        removeInventarioEstoqueItem(item, getTableItens().getSelectedRow());
                    } catch (UnicoMensagemUsuarioException exception) {
                        UnicoTratamentoExcecao.tratarErro(exception);
                    }
                }
            });
        }

        return btnExcluir;
    }

    private UnicoButton getBtnContagens() {
        if (btnContagens == null) {
            btnContagens = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.DETALHAR);
            btnContagens.setNomeAcao(XorStringDecoderA.decode(""));
            // Opens the counts of the selected item using its id and its unit's decimals.
            btnContagens.addActionListener((e) -> {
                if (getTableItens().getSelectedRow() > -1) {
                    AjusteEstoqueItem item = getTableItens().getFonteDados().get(getTableItens().getSelectedRow());
                    new JanelaContagens(item.getId(), item.getCasasDecimaisUN()).setVisible(true);
                }
            });
        }
        return btnContagens;
    }

	private UnicoButton btnContagens;

    private UnicoButton getBtnGravaProduto() {
        if (btnGravaProduto == null) {
            btnGravaProduto = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnGravaProduto.setText(XorStringDecoderA.decode(""));
            // Saves the entry row; user messages from validation are shown by the handler.
            btnGravaProduto.addActionListener((e) -> {
                try {
                    addInventarioEstoqueItem();
                } catch (UnicoMensagemUsuarioException exception) {
                    UnicoTratamentoExcecao.tratarErro(exception);
                }
            });
        }

        return btnGravaProduto;
    }

	private UnicoButton btnGravaProduto;

    private UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            // Insert only clears the entry row; the item is written by the save button.
            btnInserir.addActionListener((e) -> limpaCampos());
        }

        return btnInserir;
    }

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

    /**
     * Count type options, without FAMILIA and LISTA_PRODUTOS when the product family feature is
     * off, and PRODUTO selected first. Each selection shows only its criterion field, enabled
     * unless `transacao` is 4, and focuses it. TOTAL shows the product field disabled and disables
     * the form and buttons. The criteria columns are then rebuilt for the new type.
     */
    private UnicoEnumButtonGroup<TipoContagemEstoque> getButtonGroupTipoContagem() {
        if (buttonGroupTipoContagem == null) {
            List<TipoContagemEstoque> listTipoContagemEstoque = new ArrayList<>(Arrays.asList(TipoContagemEstoque.values()));
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                listTipoContagemEstoque.remove(TipoContagemEstoque.FAMILIA);
                listTipoContagemEstoque.remove(TipoContagemEstoque.LISTA_PRODUTOS);
            }
            buttonGroupTipoContagem = new UnicoEnumButtonGroup(XorStringDecoderA.decode(""), TipoContagemEstoque.class, listTipoContagemEstoque);
            buttonGroupTipoContagem.setValorSelecionado(TipoContagemEstoque.PRODUTO);
            buttonGroupTipoContagem.addItemListener(evento -> {

                if (buttonGroupTipoContagem.getValor() != null) {
                    switch (buttonGroupTipoContagem.getValor()) {
                        case PRODUTO:
                            getEditProdutoContagem().setVisible(true);
                            getEditProdutoContagem().getTextDisplay().setVisible(true);
                            getEditFornecedorContagem().setVisible(false);
                            getEditFornecedorContagem().getTextDisplay().setVisible(false);
                            getComboGrupoProdutoContagem().setVisible(false);
                            getComboFamiliaContagem().setVisible(false);
                            getTxtListaProdutos().setVisible(false);
                            getTxtListaProdutos().getTextDisplay().setVisible(false);
                            getFormContagem().setEnabled(true);
                            getTableBotoesPanelContagem().setEnabled(true);
                            UtilDesktop.setFocoNoComponente(getEditProdutoContagem());
                            break;
                        case GRUPO:
                            getEditProdutoContagem().setVisible(false);
                            getEditProdutoContagem().getTextDisplay().setVisible(false);
                            getEditFornecedorContagem().setVisible(false);
                            getEditFornecedorContagem().getTextDisplay().setVisible(false);
                            getComboGrupoProdutoContagem().setEnabled(transacao != 4);
                            getComboGrupoProdutoContagem().setVisible(true);
                            getComboFamiliaContagem().setVisible(false);
                            getTxtListaProdutos().setVisible(false);
                            getTxtListaProdutos().getTextDisplay().setVisible(false);
                            getFormContagem().setEnabled(true);
                            getTableBotoesPanelContagem().setEnabled(true);
                            UtilDesktop.setFocoNoComponente(getComboGrupoProdutoContagem());
                            break;
                        case TOTAL:
                            getEditProdutoContagem().setVisible(true);
                            getEditProdutoContagem().getTextDisplay().setVisible(true);
                            getEditProdutoContagem().setEnabled(false);
                            getEditFornecedorContagem().setVisible(false);
                            getEditFornecedorContagem().getTextDisplay().setVisible(false);
                            getComboGrupoProdutoContagem().setVisible(false);
                            getComboFamiliaContagem().setVisible(false);
                            getTxtListaProdutos().setVisible(false);
                            getTxtListaProdutos().getTextDisplay().setVisible(false);
                            getFormContagem().setEnabled(false);
                            getTableBotoesPanelContagem().setEnabled(false);
                            break;
                        case FORNECEDOR:
                            getEditProdutoContagem().setVisible(false);
                            getEditProdutoContagem().getTextDisplay().setVisible(false);
                            getEditFornecedorContagem().setEnabled(transacao != 4);
                            getEditFornecedorContagem().setVisible(true);
                            getEditFornecedorContagem().getTextDisplay().setVisible(true);
                            getComboGrupoProdutoContagem().setVisible(false);
                            getComboFamiliaContagem().setVisible(false);
                            getTxtListaProdutos().setVisible(false);
                            getTxtListaProdutos().getTextDisplay().setVisible(false);
                            getFormContagem().setEnabled(true);
                            getTableBotoesPanelContagem().setEnabled(true);
                            UtilDesktop.setFocoNoComponente(getEditFornecedorContagem());
                            break;
                        case FAMILIA:
                            getEditProdutoContagem().setVisible(false);
                            getEditProdutoContagem().getTextDisplay().setVisible(false);
                            getEditFornecedorContagem().setVisible(false);
                            getEditFornecedorContagem().getTextDisplay().setVisible(false);
                            getComboGrupoProdutoContagem().setVisible(false);
                            getComboFamiliaContagem().setEnabled(transacao != 4);
                            getComboFamiliaContagem().setVisible(true);
                            getTxtListaProdutos().setVisible(false);
                            getTxtListaProdutos().getTextDisplay().setVisible(false);
                            getFormContagem().setEnabled(true);
                            getTableBotoesPanelContagem().setEnabled(true);
                            UtilDesktop.setFocoNoComponente(getComboFamiliaContagem());
                            break;
                        case LISTA_PRODUTOS:
                            getEditProdutoContagem().setVisible(false);
                            getEditProdutoContagem().getTextDisplay().setVisible(false);
                            getEditFornecedorContagem().setVisible(false);
                            getEditFornecedorContagem().getTextDisplay().setVisible(false);
                            getComboGrupoProdutoContagem().setVisible(false);
                            getComboFamiliaContagem().setVisible(false);
                            getTxtListaProdutos().setEnabled(transacao != 4);
                            getTxtListaProdutos().setVisible(true);
                            getTxtListaProdutos().getTextDisplay().setVisible(true);
                            getFormContagem().setEnabled(true);
                            getTableBotoesPanelContagem().setEnabled(true);
                            UtilDesktop.setFocoNoComponente(getTxtListaProdutos());
                            break;
                        default:
                            break;
                    }

                    getTableContagem().reconfigurarTable(getColunasContagem());
                    getFormContagem().repack();
                }
            });
        }
        return buttonGroupTipoContagem;
    }
	/**
	 * Reader mode checkbox; getCheckBoxLeitorAtivado creates it on first use from a branch
	 * property.
	 */
	private UnicoCheckBox checkBoxLeitorAtivado;

}
