package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipoDigitacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFData;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFFamilia;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFFornecedor;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.UFHierarquia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Strings;

public class InventarioMovimentacaoView extends UnicoFormPanel<InventarioMovimentacao> {

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;
    private UFFornecedor ufFornecedor;
    private UFHierarquia ufHierarquia;
    private UFData ufData;
    private UFFamilia ufFamilia;
    private UnicoEnumComboBox<EInventarioTipo> comboTipoInventario;
    private UnicoEnumComboBox<EInventarioTipoDigitacao> comboTipoDigitacao;
    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoPanel panelTabProduto;
    private UnicoTable<HashMap<String, Object>> tableItens;
    private UnicoDateField editData;
    private UnicoForm formInventario;
    private UnicoCheckBox chkZeraEstoqueInventariado;

    /**
     * Construtor da classe.
     */
    public InventarioMovimentacaoView() {
        super();

        setLayout(new BorderLayout());

        setTabela(InventarioMovimentacaoRN.getInstance().getTabela());

        initComponents();
    }

    /**
     * Cria e dispões os itens visuais dentro do container.
     */
    private void initComponents() {
        add(getFormInventario(), Strings.decode(""));
        add(getTabItens(), Strings.decode(""));
    }

    /**
     * Obtém o formulário de criação de inventário.
     *
     * @return UnicoForm, formulário.
     */
    public UnicoForm getFormInventario() {
        if (formInventario == null) {
            formInventario = new UnicoForm("");
            formInventario.addFormComponente(Strings.decode(""), "", getTxtCodigo(), 15, true);
            setComponenteSequenciador(getTxtCodigo());
            formInventario.addFormComponente("", Strings.decode(""), getTxtDescricao(), 50, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getComboFilial(), 50, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getComboLocalEstoque(), 50, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getEditData(), 15, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getComboTipoInventario(), 50, true);
            formInventario.addFormComponente(Strings.decode(""), null, getUfHierarquia(), 70, true);
            formInventario.addFormComponente(Strings.decode(""), null, getUfFornecedor(), 70, true);
            formInventario.addFormComponente(Strings.decode(""), null, getUfComboFamilia(), 70, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getComboTipoProduto(), 35, true);
            formInventario.addFormComponente(Strings.decode(""), Strings.decode(""), getComboTipoDigitacao(), 20, true);
            formInventario.addFormComponente(Strings.decode(""), "", getChkZeraEstoqueInventariado(), 50, true); 
            formInventario.addFormComponente(Strings.decode(""), null, getUfData(), 70, true);

            setComponentDefault(getTxtCodigo());
        }
        return formInventario;
    }

    /**
     * Constrói o painel com os produtos inventariados.
     *
     * @return UnicoPanel, o painel dos produtos.
     */
    private UnicoPanel getTabItens() {
        if (panelTabProduto == null) {
            panelTabProduto = new UnicoPanel(new BorderLayout());
            panelTabProduto.setTitulo(Strings.decode(""));

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setTable(getTableItens());

            panelTabProduto.add(panel, Strings.decode(""));
        }
        return panelTabProduto;
    }

    /**
     * Obtém o campo de texto para o código do inventário.
     *
     * @return UnicoTextField, o campo de texto.
     */
    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(Strings.decode(""));
            txtCodigo.setObrigatorio(Strings.decode(""));
        }
        return txtCodigo;
    }

    /**
     * Obtém o campo para descrição do inventário.
     *
     * @return UnicoTextField, o campo de texto.
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(Strings.decode(""));
            txtDescricao.setObrigatorio(Strings.decode(""));
        }
        return txtDescricao;
    }

    /**
     * Obtém o campo para seleção de filiais.
     *
     * @return UnicoAutoCompletionComboBox, com a lista de filiais.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(Strings.decode(""), null);
            comboFilial.setObrigatorio(true);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
        }
        return comboFilial;
    }

    /**
     * Obtém o campo para seleção de locais de estoque.
     *
     * @return UnicoLocalEstoqueComboBox, com a lista de locais de estoque.
     */
    public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(Strings.decode(""));
            boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
            comboLocalEstoque.setVisible(ativa);
            comboLocalEstoque.setObrigatorio(ativa);
        }
        return comboLocalEstoque;
    }

    /**
     * Obtém o campo para a data de abertura do inventário.
     *
     * @return UnicoDateField, o campo com o calendário.
     */
    public UnicoDateField getEditData() {
        if (editData == null) {
            editData = new UnicoDateField(Strings.decode(""));
            editData.setObrigatorio(true);
            editData.setValor(DataHoraFactory.getData());
        }
        return editData;
    }

    /**
     * Obtém a caixa de combinação para selecionar o tipo de inventário.
     *
     * @return UnicoEnumComboBox&lt;EInventarioTipo&gt;, a caixa de combinação
     * para tipo de inventário.
     */
    public UnicoEnumComboBox<EInventarioTipo> getComboTipoInventario() {
        if (comboTipoInventario == null) {
            comboTipoInventario = new UnicoEnumComboBox<>(EInventarioTipo.class, Strings.decode(""));
            comboTipoInventario.setSelectedIndex(-1);
            comboTipoInventario.setObrigatorio(Strings.decode(""));
            comboTipoInventario.addFocusListener(focusTipoInventario);
        }
        return comboTipoInventario;
    }

    /**
     * Obtém a caixa de combinação para tipo de digitação.
     *
     * @return UnicoEnumComboBox&lt;EInventarioTipoDigitacao&gt;, a caixa de
     * combinação.
     */
    public UnicoEnumComboBox<EInventarioTipoDigitacao> getComboTipoDigitacao() {
        if (comboTipoDigitacao == null) {
            comboTipoDigitacao = new UnicoEnumComboBox<>(EInventarioTipoDigitacao.class, Strings.decode(""));
            comboTipoDigitacao.setSelectedIndex(-1);
            comboTipoDigitacao.setObrigatorio(Strings.decode(""));
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
                comboTipoDigitacao.removeItem(EInventarioTipoDigitacao.COLETOR);
            }
        }
        return comboTipoDigitacao;
    }

    /**
     * Obtém a caixa para selecionar o tipo de produto para inventário.
     *
     * @return UnicoEnumComboBox&lt;TipoProduto&gt;.
     */
    private UnicoEnumComboBox<TipoProduto> getComboTipoProduto() {
        if (comboTipoProduto == null) {
            comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, Strings.decode(""));
            comboTipoProduto.setValorDefault(TipoProduto.MERCADORIA_PARA_REVENDA);
            comboTipoProduto.removeItem(TipoProduto.SERVICOS);
        }
        return comboTipoProduto;
    }

    /**
     * Obtém o formulário para selecionar o fornecedor a ser inventariado.
     *
     * @return UFFornecedor.
     */
    public UFFornecedor getUfFornecedor() {
        if (ufFornecedor == null) {
            ufFornecedor = new UFFornecedor();
        }
        return ufFornecedor;
    }

    /**
     * Obtém o formulário para selecionar a hierarquia de produtos.
     *
     * @return UFHierarquia.
     */
    public UFHierarquia getUfHierarquia() {
        if (ufHierarquia == null) {
            ufHierarquia = new UFHierarquia();
        }
        return ufHierarquia;
    }

    /**
     * Obtém o formulário de seleção de intervalo de datas.
     *
     * @return UFData.
     */
    public UFData getUfData() {
        if (ufData == null) {
            ufData = new UFData();
        }
        return ufData;
    }

    /**
     * Obtém a caixa de combinação para seleção de família de produtos.
     *
     * @return UFFamilia.
     */
    public UFFamilia getUfComboFamilia() {
        if (ufFamilia == null) {
            ufFamilia = new UFFamilia();
        }
        return ufFamilia;
    }

    /**
     * Popula a tabela com os itens de acordo com o período e processo
     * selecionado.
     *
     */
    public void showItens() {
        LocalDate dataInicio = getUfData().getTxtDataInicio().getLocalDate();
        LocalDate dataFinal = getUfData().getTxtDataFinal().getLocalDate();
        Long valorLong = getComboFilial().getValorLong();

        if (dataInicio == null || dataFinal == null) {
            MensagemSistema.showMensagemAtencao(Strings.decode(""), Strings.decode(""));
        } else {

            if (dataInicio.compareTo(dataFinal) > 0) {
                MensagemSistema.showMensagemAtencao(Strings.decode(""), Strings.decode(""));
            } else if (valorLong == null) {
                MensagemSistema.showMensagemAtencao(Strings.decode(""),
                        Strings.decode(""));
            } else {
                List produtosNaoInventariados = InventarioMovimentacaoRN.getInstance()
                        .getProdutosNaoInventariados(
                                dataInicio, dataFinal, valorLong, getComboLocalEstoque().getValorLong(), (TipoProduto) getComboTipoProduto().getSelectedItem());

                getTableItens().setFonteDados(produtosNaoInventariados);
                getTableItens().fireTableDataChanged();

                getTabItens().setVisivel(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     * Realiza a análise de tipos de inventário habilitando formulários
     * adequados.
     *
     * @param inventario a ser exibido.
     * @throws UnicoMensagemUsuarioException, em caso de falha.
     */
    @Override
    public void populaView(InventarioMovimentacao inventario) throws UnicoMensagemUsuarioException {
        super.populaView(inventario);

        analisaTipoInventario(EInventarioTipo.TODOS);

        if (getTransacao().getModo() == 1 || getTransacao().getModo() == 4) {

            getComboFilial().setEnabled(false);
            getComboLocalEstoque().setEnabled(false);
            getUfFornecedor().getComboFornecedor().setEnabled(false);
            getUfHierarquia().getComboHierarquia().setEnabled(false);
            getUfComboFamilia().getComboFamilia().setEnabled(false);
            getUfData().getTxtDataFinal().setEnabled(false);
            getUfData().getTxtDataInicio().setEnabled(false);
            getUfData().getBtnCarregar().setEnabled(false);
            getComboTipoInventario().setEnabled(false);
            getComboTipoDigitacao().setEnabled(false);
            getEditData().setEnabled(false);
            getComboTipoProduto().setEnabled(false);
            getChkZeraEstoqueInventariado().setEnabled(false);

            analisaTipoInventario(inventario.getTipo());
        }

        if (UniSyncData.ativo()) {
            getComboFilial().setEnabled(false);
            getComboFilial().setValor(Contexto.getInstance().getFilial().getId());
        }
    }

    /**
     * Exibe ou não os campos relativos a grupo de produtos.
     *
     * @param habilitar true para para exibir campos e false para não exibir.
     */
    private void habilitarGrupoProduto(boolean habilitar) {
        getUfHierarquia().getComboHierarquia().setObrigatorio(habilitar);
        getUfHierarquia().setVisivel(habilitar);
        getChkZeraEstoqueInventariado().setVisible(true);
        if (habilitar) {
            getFormInventario().repack();
            UtilDesktop.setFocoNoComponente(getUfHierarquia());
        }
    }

    /**
     * Exibe ou não os campos relativos ao fornecedor.
     *
     * @param habilitar true para exibir e false para não exibir.
     */
    private void habilitarFornecedor(boolean habilitar) {
        getUfFornecedor().setVisivel(habilitar);
        getUfFornecedor().getComboFornecedor().setObrigatorio(habilitar);
        getChkZeraEstoqueInventariado().setVisible(true);
        if (habilitar) {
            getFormInventario().repack();
            UtilDesktop.setFocoNoComponente(getUfFornecedor());
        }
    }

    /**
     * Exibe ou não os componentes relativos a intervalo de datas.
     *
     * @param habilitar true para exibir e false para não exibir.
     */
    private void habilitarDatas(boolean habilitar) {
        getTabItens().setVisivel(false);
        getComboTipoDigitacao().setVisible(!habilitar);
        getUfData().setVisivel(habilitar);
        getUfData().getTxtDataFinal().setObrigatorio(habilitar);
        getUfData().getTxtDataInicio().setObrigatorio(habilitar);
        if (habilitar) {
            getFormInventario().repack();
            UtilDesktop.setFocoNoComponente(getComboTipoProduto());
        }
    }

    /**
     * Exibe ou não a caixa de combinação para família de produtos.
     *
     * @param habilitar true para exibir e false para não exibir.
     */
    private void habilitarFamilia(boolean habilitar) {
        getUfComboFamilia().getComboFamilia().setVisible(habilitar);
        getUfComboFamilia().getComboFamilia().setObrigatorio(habilitar);
        getChkZeraEstoqueInventariado().setVisible(true);
        if (habilitar) {
            getFormInventario().repack();
            UtilDesktop.setFocoNoComponente(getUfComboFamilia());
        }
    }

    /**
     * Analisa o tipo de inventário e chama métodos para habilitar ou não
     * componentes relacionados.
     *
     * @param tipo de inventário selecionado.
     */
    private void analisaTipoInventario(EInventarioTipo tipo) {
        habilitarFornecedor(false);
        habilitarGrupoProduto(false);
        habilitarDatas(false);
        habilitarFamilia(false);
        getChkZeraEstoqueInventariado().setVisible(false);
        switch (tipo) {
            case GRUPO:
                habilitarGrupoProduto(true);
                break;
            case FORNECEDOR:
                habilitarFornecedor(true);
                break;
            case NAO_INVENTARIADOS:
                habilitarDatas(true);
                break;
            case FAMILIA:
                habilitarFamilia(true);
                break;
            default:
                getFormInventario().repack();
                UtilDesktop.setFocoNoComponente(getComboTipoProduto());
        }
    }

    /**
     * Listener focusLost.
     */
    private final transient FocusListener focusTipoInventario = new FocusListener() {
        @Override
        public void focusLost(FocusEvent evento) {
            if (getComboTipoInventario().getValor() != null) {
                analisaTipoInventario((EInventarioTipo) getComboTipoInventario().getValor());
            } else {
                analisaTipoInventario(EInventarioTipo.TODOS);
            }

        }

        @Override
        public void focusGained(FocusEvent evento) {
            //nao usar.
        }
    };

    /**
     * Obtém a lista de campos com informações dos produtos do inventário.
     *
     * @return List&lt;UnicoTableModelTwoColuna&gt;.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableItens() {
        List list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(Strings.decode(""),
                Strings.decode(""), 150));
        list.add(new UnicoTableModelTwoColuna(
                Strings.decode(""), Strings.decode(""), 450));
        list.add(new UnicoTableModelTwoColuna(Strings.decode(""), Strings.decode(""), 50));
        list.add(new UnicoTableModelTwoColuna("", Strings.decode(""), 150, new BigDecimalCellRenderer()));
        return list;
    }

    /**
     * Obtém a tabela para exibir os produtos do inventário.
     *
     * @return UnicoTable&lt;HashMap&lt;String, Object&gt;&gt;.
     */
    public UnicoTable<HashMap<String, Object>> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>(getColunasTableItens());
            tableItens.setPreferredScrollableViewportSize(new Dimension(800, 125));
            tableItens.getTableHeader().setReorderingAllowed(false);
        }
        return tableItens;
    }

    private UnicoCheckBox getChkZeraEstoqueInventariado() {

        if (chkZeraEstoqueInventariado == null) {
            chkZeraEstoqueInventariado = new UnicoCheckBox(Strings.decode(""), Strings.decode(""));

        }
        return chkZeraEstoqueInventariado;

    }
}
