package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.util.UtilJanelaProgresso;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

    private final boolean contagem;
    private final int transacao;

    private UnicoForm formDadosItem;
    private transient ActionListener listenerImportacaoColetor;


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

    private UnicoButton btnAlterar;

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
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
            btnInserir.addActionListener((e) -> limpaCampos());
        }

        return btnInserir;
    }



    private UnicoButton btnInserir;
    private UnicoDateField txtData;
    private UnicoDateTimeField txtDataFinalizacao;
    private UnicoDateField txtPeriodoSped;
    private UnicoTableBotoesPanel tableBotoesPanel;
    MotivoAjusteEstoque motivo;

    public ActionListener getListenerImportacaoColetor() {
        if (listenerImportacaoColetor == null) {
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

                                if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
                                    incluirNovoItem(item, OrigemAjusteEstoqueContagemRealizada.COLETOR, false);
                                }
                            }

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

    private UnicoDateTimeField getTxtDataFinalizacao() {
        if (txtDataFinalizacao == null) {
            txtDataFinalizacao = new UnicoDateTimeField("");
            txtDataFinalizacao.setEnabled(false);
        }
        return txtDataFinalizacao;
    }

    private UnicoDateField getTxtPeriodoSped() {
        if (txtPeriodoSped == null) {
            txtPeriodoSped = new UnicoDateField(XorStringDecoderA.decode(""));
            txtPeriodoSped.setMascara(XorStringDecoderA.decode(""));
            txtPeriodoSped.setValidaComponenteAoGravar(false);
            txtPeriodoSped.setEnabled(false);
        }
        return txtPeriodoSped;
    }

    private UnicoEnumButtonGroup<TipoContagemEstoque> buttonGroupTipoContagem;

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


}
