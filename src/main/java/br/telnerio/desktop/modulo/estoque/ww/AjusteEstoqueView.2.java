package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {
    private AjusteEstoque ajusteEstoque;
    private UnicoEnumButtonGroup<TipoContagemEstoque> buttonGroupTipoContagem;
    private UnicoPromptTextFieldEntidade editFornecedorContagem;
    private UnicoPromptTextFieldProduto editProdutoContagem;
    private UnicoHierarquiaComponente comboFamiliaContagem;
    private UnicoHierarquiaComponente comboGrupoProdutoContagem;
    private UnicoButton botaoGravarContagem;
    private UnicoTable<AjusteEstoqueContagem> tableContagem;
    private UnicoTableBotoesPanel tableBotoesPanelContagem;
    private UnicoButton botaoIncluirContagem;
    private UnicoButton botaoExcluirContagem;
    private UnicoForm formContagem;
    private JPanel panelTableContagem;

    private final boolean contagem;

    private JPanel getPanelTableContagem() {

        if (panelTableContagem == null) {
            panelTableContagem = new JPanel(new BorderLayout());
            panelTableContagem.add(getFormContagem(), XorStringDecoderA.decode(""));
            panelTableContagem.add(getTableBotoesPanelContagem(), XorStringDecoderA.decode(""));
        }

        return panelTableContagem;
    }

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

    private UnicoPromptTextFieldEntidade getEditFornecedorContagem() {
        if (editFornecedorContagem == null) {
            editFornecedorContagem = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            editFornecedorContagem.setVisible(false);
            editFornecedorContagem.getTextDisplay().setVisible(false);
        }

        return editFornecedorContagem;
    }

    private UnicoHierarquiaComponente getComboFamiliaContagem() {
        if (comboFamiliaContagem == null) {
            comboFamiliaContagem = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
            comboFamiliaContagem.setVisible(false);
        }
        return comboFamiliaContagem;
    }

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

        salvarInventarioEstoque();

        dados.setIdAjusteEstoque(this.ajusteEstoque.getId());
        Long id = AjusteEstoqueContagemRN.getInstance().gravar(0, dados, Contexto.getInstance().getSessao());

        dados.setId(id);
        getTableContagem().getFonteDados().add(dados);
        getTableContagem().fireTableDataChanged();
    }

    protected UnicoTable<AjusteEstoqueContagem> getTableContagem() {
        if (tableContagem == null) {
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
            botaoIncluirContagem.addActionListener(evento -> limparCamposContagem());
        }
        return botaoIncluirContagem;
    }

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
            botaoExcluirContagem.addActionListener(evento -> {
                if (getTableContagem().getSelectedRow() > -1) {
                    try {
                        if (!getTableItens().getFonteDados().isEmpty()) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                        AjusteEstoqueContagemRN.getInstance().excluir((AbstractPojo) getTableContagem().getObjeto(getTableContagem().getSelectedRow()), Contexto.getInstance().getSessao());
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

    private JPanel panelItens;

    private JPanel getPanelItens() {
        if (panelItens == null) {
            panelItens = new JPanel(new BorderLayout());

            panelItens.add(getFormDadosItem(), XorStringDecoderA.decode(""));
            panelItens.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));
        }

        return panelItens;
    }

}
