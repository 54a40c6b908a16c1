package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.Set;

import unnamed.XorStringDecoderA;

public class PromocaoView extends UnicoFormPanel<Promocao> {

    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;

    private UnicoCadastroLista<PromocaoHierarquia> cadastroPromocaoHierarquia;

    private UnicoCadastroLista<PromocaoFornecedor> cadastroFornecedoresPromocao;

    private UnicoCadastroLista<PromocaoFamilia> cadastroPromocaoFamilias;

    private ModoCalculoPreco modoCalculoPreco;

    private int colunaPercentual = -1;

    private Set<Integer> colunasCusto;

    private Set<Integer> colunasPreco;

    private int getColunaPercentual() {
        if (isGestaoCustoPreco() && colunaPercentual == -1) {
            ModoCalculoPreco modoCalculoPreco = getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
                colunaPercentual = this.cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex();
            }
        }
        return colunaPercentual;
    }

    public Set<Integer> getColunasPreco() {
            if (colunasPreco == null) {
                    colunasPreco = new HashSet<Integer>();

                    colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                        .getModelIndex());

                    if (isGestaoCustoPreco()) {
                            colunasPreco.add(cadastroPromocaoProduto.getTable()
                                .getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());
                            colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())
                                    && isVisualizarCustoAquisicao()) {
                                    colunasPreco.add(cadastroPromocaoProduto.getTable()
                                        .getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
                                    colunasPreco.add(cadastroPromocaoProduto.getTable()
                                        .getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                                    colunasPreco.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }
                    }
            }

            return colunasPreco;
    }

    public Set<Integer> getColunasCusto() {
            if (colunasCusto == null) {
                    colunasCusto = new HashSet<Integer>();

                    if (isGestaoCustoPreco()) {
                            colunasCusto.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                .getModelIndex());

                            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())
                                    && isVisualizarCustoAquisicao()) {
                                    colunasCusto.add(cadastroPromocaoProduto.getTable().getColumn(XorStringDecoderA.decode(""))
                                        .getModelIndex());
                            }
                    }
            }
            return colunasCusto;
    }

    /**
     * Verifica se a funcionalidade de gestao de custo e preco esta ativa e
     * se ha licenca para ela.
     */
    private boolean isGestaoCustoPreco() {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
                    return true;
            }
            return false;
    }

    private UnicoFormPanel<?> getPanelFiliais() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getcomboFilial(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), null, getcomboFilial().getTextDisplay(), 30, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxTabelaFinanciamento(), 40, true);
            }

            UnicoCadastroLista<PromocaoFilial> cadastroPromocaoFilial = new UnicoCadastroListaPromocao(
                    PromocaoFilial.class, getColunasPromocaoFilial());

            cadastroPromocaoFilial.setFormCampos(form);

            cadastroPromocaoFilial.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFilial.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFilial.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroPromocaoFilial.getTable().getWidth(), 180));

            cadastroPromocaoFilial.setIncluirObjetoListener((IncluirObjetoListener<PromocaoFilial>) (obj, arg1) -> {
                    if (obj != null) {
                            Filial filial = FilialRN.getInstance().buscarPorId(obj.getIdFilial());
                            if (filial != null) {
                                    obj.setCodigoFilial(filial.getCodigo());
                                    obj.setDescricaoFilial(filial.getNome());
                                    obj.setCnpjFilial(filial.getCnpj());
                                    obj.setFilial(filial.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }

                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoFilial.getTable());

            UnicoFormPanel<PromocaoFilial> panel = new UnicoFormPanel<PromocaoFilial>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoFilial, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoGrupos() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposValor(), 20, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposPercentual(), 20, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGruposQuota(), 20, false, false);
            }

            cadastroPromocaoHierarquia = new UnicoCadastroListaPromocao(PromocaoHierarquia.class,
                    getColunasPromocaoHierarquia());

            cadastroPromocaoHierarquia.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroPromocaoHierarquia.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoHierarquia.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoHierarquia.getTable().setPreferredScrollableViewportSize(
                    new Dimension(cadastroPromocaoHierarquia.getTable().getWidth(), 180));

            // Adiciona botão para vincular produtos ao grupo selecionado.
            cadastroPromocaoHierarquia.getTableBotoesPanel().addBotao(getBtnProdutosGrupo());

            cadastroPromocaoHierarquia.getTableBotoesPanel().addBotao(
                    getBotaoPesquisa(cadastroPromocaoHierarquia, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            cadastroPromocaoHierarquia.setIncluirObjetoListener((obj, arg1) -> {
                    if (obj != null) {
                            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance()
                                .buscarPorId(obj.getIdHierarquia());
                            if (hierarquia == null) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }

                            obj.setNomeHierarquia(hierarquia.getNome());
                            obj.setHierarquia(hierarquia.getCodigo());

                            cadastroPromocaoHierarquia.setEnabled(true);
                    }

                    return obj;

            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoHierarquia.getTable());

            UnicoFormPanel<PromocaoHierarquia> panel = new UnicoFormPanel<PromocaoHierarquia>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoHierarquia, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoFornecedores() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFornecedorValor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFornecedorPercentual(), 15, false, false);

            cadastroFornecedoresPromocao = new UnicoCadastroLista<PromocaoFornecedor>(PromocaoFornecedor.class,
                    getColunasPromocaoFornecedor()) {

                    private PromocaoFornecedor objetoBase;

                    @Override
                    protected PromocaoFornecedor getObjetoBase() {
                            return objetoBase;
                    }

                    @Override
                    public void limparCampos() {
                            super.limparCampos();
                            setEnabled(true);
                    }

                    @Override
                    public void incluir() throws UnicoMensagemUsuarioException {
                            objetoBase = null;
                            super.incluir();
                    }

                    @Override
                    public void alterar() throws UnicoMensagemUsuarioException {
                            objetoBase = (PromocaoFornecedor) getTable().getObjetoSelecionado();
                            super.alterar();

                            PromocaoView.this.verificaHabilitaCamposValorPercentual(PromocaoView.this.getTxtFornecedorPercentual(),
                                    PromocaoView.this.getTxtFornecedorValor());
                    }

                    @Override
                    public void excluir() throws UnicoMensagemUsuarioException {
                            super.excluir();
                    }

                    @Override
                    public void adicionar() throws UnicoMensagemUsuarioException {

                            super.adicionar();

                            objetoBase = null;
                    }

            };

            cadastroFornecedoresPromocao.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroFornecedoresPromocao.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroFornecedoresPromocao.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroFornecedoresPromocao.getTableBotoesPanel().addBotao(getBtnFornecedorHierarquia());

            cadastroFornecedoresPromocao.getTableBotoesPanel()
                .addBotao(getBotaoPesquisa(cadastroFornecedoresPromocao, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            cadastroFornecedoresPromocao.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroFornecedoresPromocao.getTable().getWidth(), 180));

            cadastroFornecedoresPromocao.setIncluirObjetoListener((obj, arg1) -> {
                    if (obj != null && !arg1) {
                            Entidade entidade = EntidadeRN.getInstance().buscarPorId(obj.getIdFornecedor());
                            if (entidade != null) {
                                    obj.setNomeFornecedor(entidade.getNome());
                                    obj.setFornecedor(entidade.getCodigo());
                                    obj.setCodigoFornecedor(entidade.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }
                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroFornecedoresPromocao.getTable());

            UnicoFormPanel<PromocaoFornecedor> panel = new UnicoFormPanel<PromocaoFornecedor>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroFornecedoresPromocao, XorStringDecoderA.decode(""));

            return panel;
    }

    private UnicoFormPanel<?> getPanelPromocaoFamilia() {
            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 50, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFamiliaValor(), 15, false, false);

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtFamiliaPercentual(), 15, false, false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
                    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            getTxtQuotaFamilia(), 15, false, false);
            }

            cadastroPromocaoFamilias = new UnicoCadastroListaPromocao(PromocaoFamilia.class,
                    getColunasPromocaoFamilia());

            cadastroPromocaoFamilias.setFormCampos(form);

            // campo de validação de duplicidade
            cadastroPromocaoFamilias.setCampoValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFamilias.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decode(""));

            cadastroPromocaoFamilias.getTable()
                .setPreferredScrollableViewportSize(new Dimension(cadastroPromocaoFamilias.getTable().getWidth(), 180));

            // Adiciona botão para vincular produtos à família
            // selecionada.
            cadastroPromocaoFamilias.getTableBotoesPanel().addBotao(getBtnProdutosFamilia());

            cadastroPromocaoFamilias.getTableBotoesPanel()
                .addBotao(getBotaoPesquisa(cadastroPromocaoFamilias, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

            cadastroPromocaoFamilias.setIncluirObjetoListener((obj, arg1) -> {
                    if (obj != null) {
                            FamiliaProduto familia = FamiliaProdutoRN.getInstance()
                                .buscarPorId(obj.getIdFamilia());

                            if (familia != null) {
                                    obj.setNomeFamilia(familia.getNome());
                                    obj.setFamilia(familia.getCodigo());
                            } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                            }
                    }

                    return obj;
            });

            addTableBinding(XorStringDecoderA.decode(""), cadastroPromocaoFamilias.getTable());

            UnicoFormPanel<PromocaoFamilia> panel = new UnicoFormPanel<PromocaoFamilia>();
            panel.setLayout(new BorderLayout());
            panel.add(cadastroPromocaoFamilias, XorStringDecoderA.decode(""));

            return panel;
    }
}
