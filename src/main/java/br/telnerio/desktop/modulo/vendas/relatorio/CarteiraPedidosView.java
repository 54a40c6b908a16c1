/*
 * Builds the parameter form for a sales order portfolio report and turns the chosen values into
 * one report request. Each input widget is created lazily by its getter on first call and cached
 * in a field, so the form builder, the listeners and executar all work on the same instances.
 * getFormPanelParametros lays the widgets out, adding some only when a module, a feature, a
 * permission or a filial property allows it. executar reads every widget, shown or not, and passes
 * the values in a fixed order to CarteiraPedidosRelatorio.getRelatorio. Listeners on the grouping
 * choice and on several checkboxes keep the dependent checkboxes and the page orientation in step,
 * mostly through desabilitaHabilitaPorAgrupamentoChebox.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.relatorio.CarteiraPedidosRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * getSaidaRelatorio and getSaidaImpressaoPanel are not declared here and come from
 * JanelaRelatorio2; the orientation radios of getSaidaImpressaoPanel are the shared state that
 * several listeners below overwrite.
 */
public class CarteiraPedidosView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 9158888542609379506L;
    /**
     * Every widget field starts null and is filled only by its getter, so code in this class
     * always goes through the getter, never the field, to avoid seeing null.
     */
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPeriodoComponente editPeriodoEntrega;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoEnumButtonGroup<FiltroStatusCarteiraPedidos> statusEnumGroup;
    private UnicoEnumButtonGroup<AgrupamentoCarteiraPedidos> agrupamentoEnumGroup;
    private UnicoEnumButtonGroup<OrdenacaoCarteiraPedidos> ordenacaoEnumGroup;
    private UnicoEnumButtonGroup<TipoRelatorio> comboTipoRelatorio;
    private UnicoEnumButtonGroup<TipoImpressaoCarteiraPedidos> comboTipoImpressao;
    private UnicoEnumButtonGroup<TipoEstoqueCarteiraPedidos> radioTipoEstoque;
    private UnicoCheckBox checkItens;
    private UnicoCheckBox checkVariacoes;
    private UnicoCheckBox checkInfoAdicionalItens;
    private UnicoCheckBox checkPesoPedido;
    private UnicoCheckBox checkLucroBruto;
    private UnicoCheckBox checkEpacamentoAnotacao;
    private UnicoHierarquiaComponente cbxHierarquia;
    private UnicoPromptTextFieldEntidade txtCliente;
    private UnicoPromptTextFieldEntidade txtVendedor;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboTipoPedido;
    private UnicoTableComboBox comboPedido;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;

    public CarteiraPedidosView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (this.cbxHierarquia == null) {
            this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            // Set once at creation; executar later passes whatever getValor returns under this
            // restriction.
            this.cbxHierarquia.setSelecionaApenasUltimoNivel(true);
        }
        return this.cbxHierarquia;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            // The default range is the current month, taken when the getter first runs: a window
            // first opened on a mid-month day shows the first through the last day of that month.
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

    public UnicoPeriodoComponente getEditPeriodoEntrega() {
        // Unlike the order period, no default dates are set, so executar passes whatever this
        // component holds until the user fills it in.
        if (this.editPeriodoEntrega == null) {
            this.editPeriodoEntrega = new UnicoPeriodoComponente();
        }
        return this.editPeriodoEntrega;
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (this.cbxFilial == null) {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return this.cbxFilial;
    }

    private UnicoPromptTextFieldEntidade getTxtVendedor() {
        if (this.txtVendedor == null) {
            this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return this.txtVendedor;
    }

    public UnicoPromptTextFieldEntidade getTxtFornecedor() {
        if (this.txtFornecedor == null) {
            this.txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return this.txtFornecedor;
    }

    public UnicoPromptTextFieldEntidade getTxtCliente() {
        if (this.txtCliente == null) {
            this.txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return this.txtCliente;
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (this.txtProduto == null) {
            this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return this.txtProduto;
    }

    private UnicoAutoCompletionComboBox getComboRota() {
        if (this.comboRota == null) {
            this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            // The rule object supplies the entries. The combo is laid out only when EXPEDICAO is
            // active, but executar still calls this getter and reads getValorLong, so the widget
            // exists either way.
            this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return this.comboRota;
    }

    private UnicoAutoCompletionComboBox getComboTipoPedido() {
        if (this.comboTipoPedido == null) {
            this.comboTipoPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1427);
            this.comboTipoPedido.setRegraNegocio(TipoPedidoRN.getInstance());
        }
        return this.comboTipoPedido;
    }

    private UnicoTableComboBox getComboPedido() {
        if (this.comboPedido == null) {
            this.comboPedido = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            // The grid is built once, on the first call, from the current session and lists open
            // DAVs of the two order document types PEDIDO and PEDIDO_FATURAMENTO.
            this.comboPedido.setGridControler(
                    DavRN.getInstance().getGridDavAbertas(Contexto.getInstance().getSessao(), TipoDocumentoDAV.PEDIDO,
                            TipoDocumentoDAV.PEDIDO_FATURAMENTO));
            this.comboPedido.setColunaPesquisa(1);
        }
        return this.comboPedido;
    }

    public UnicoCheckBox getCheckPesoPedido() {
        if (this.checkPesoPedido == null) {
            this.checkPesoPedido = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Enabled at creation; from then on desabilitaHabilitaPorAgrupamentoChebox turns it
            // off and clears it for product-like groupings and turns it back on for the rest.
            this.checkPesoPedido.setEnabled(true);
        }
        return this.checkPesoPedido;
    }

    private UnicoEnumButtonGroup<AgrupamentoCarteiraPedidos> getAgrupamentoEnumGroup() {
        if (this.agrupamentoEnumGroup == null) {
            // The anonymous subclass narrows the options. It starts from the list the base class
            // returns and removes entries in place: ROTA without the EXPEDICAO module, FAMILIA
            // without the FAMILIA_PRODUTO feature, and MARCA when isMostrarMarca is false.
            this.agrupamentoEnumGroup = new UnicoEnumButtonGroup<AgrupamentoCarteiraPedidos>(XorStringDecoderA.decode(""), AgrupamentoCarteiraPedidos.class) {
                @Override
                protected List<AgrupamentoCarteiraPedidos> getListaValoresEnum() {
                    List<AgrupamentoCarteiraPedidos> listaValoresEnum = super.getListaValoresEnum();
                    if (!ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                        listaValoresEnum.remove(AgrupamentoCarteiraPedidos.ROTA);
                    }
                    if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                        listaValoresEnum.remove(AgrupamentoCarteiraPedidos.FAMILIA);
                    }
                    if (!isMostrarMarca()) {
                        listaValoresEnum.remove(AgrupamentoCarteiraPedidos.MARCA);
                    }
                    return listaValoresEnum;
                }
            };
            // The default is set before the listener is attached, so this initial value does not
            // run the listener. The checkboxes therefore keep the enabled states from their own
            // getters until the user first changes a grouping or ticks itens.
            this.agrupamentoEnumGroup.setValor(AgrupamentoCarteiraPedidos.CLIENTE);
            // On each grouping change, CONDICAO_PAGAMENTO switches the output to landscape; the
            // enable and clear rules are then applied again for the new value.
            this.agrupamentoEnumGroup.addItemListener((evento) -> {
                if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(this.agrupamentoEnumGroup.getValor())) {
                    getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
                }
                desabilitaHabilitaPorAgrupamentoChebox();
            });
        }
        return this.agrupamentoEnumGroup;
    }

    private UnicoEnumButtonGroup<FiltroStatusCarteiraPedidos> getStatusEnumGroup() {
        if (this.statusEnumGroup == null) {
            this.statusEnumGroup = new UnicoEnumButtonGroup<FiltroStatusCarteiraPedidos>(XorStringDecoderA.decode(""), FiltroStatusCarteiraPedidos.class);
            this.statusEnumGroup.setValor(FiltroStatusCarteiraPedidos.TODOS);
        }
        return this.statusEnumGroup;
    }

    public UnicoEnumButtonGroup<OrdenacaoCarteiraPedidos> getOrdenacaoEnumGroup() {
        if (this.ordenacaoEnumGroup == null) {
            this.ordenacaoEnumGroup = new UnicoEnumButtonGroup<OrdenacaoCarteiraPedidos>(XorStringDecoderA.decode(""), OrdenacaoCarteiraPedidos.class);
            this.ordenacaoEnumGroup.setValor(OrdenacaoCarteiraPedidos.NOME);
        }
        return this.ordenacaoEnumGroup;
    }

    private UnicoCheckBox getCheckItens() {
        if (this.checkItens == null) {
            this.checkItens = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Runs when the items box changes. For groupings other than PRODUTO and PRODUTOPRECO,
            // info adicional follows the items box, and unticking clears it. For those two it is
            // forced off and cleared. Variations are enabled only while items is ticked; unticking
            // clears them first. The final call to desabilitaHabilitaPorAgrupamentoChebox runs
            // last and can override the first step, for example for MARCA or FAMILIA. Example with
            // grouping CLIENTE: ticking items enables info adicional, variations and the packaging
            // box; unticking disables info adicional and variations and disables and clears the
            // packaging box.
            this.checkItens.addChangeListener((evento) -> {
                if (!AgrupamentoCarteiraPedidos.PRODUTO.equals(getAgrupamentoEnumGroup().getValor())
                        && !AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(getAgrupamentoEnumGroup().getValor())) {
                    getCheckInfoAdicionalItens().setEnabled(this.checkItens.isSelected());
                    if (!this.checkItens.isSelected()) {
                        getCheckInfoAdicionalItens().setSelected(false);
                    }
                } else {
                    getCheckInfoAdicionalItens().setEnabled(false);
                    getCheckInfoAdicionalItens().setSelected(false);
                }
                if (this.checkItens.isSelected()) {
                    getCheckVariacoes().setEnabled(true);
                } else {
                    getCheckVariacoes().setSelected(false);
                    getCheckVariacoes().setEnabled(false);
                }
                desabilitaHabilitaPorAgrupamentoChebox();
            });
        }
        return this.checkItens;
    }

    public UnicoCheckBox getCheckVariacoes() {
        if (this.checkVariacoes == null) {
            this.checkVariacoes = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Starts disabled and is enabled only by the items listener when items is ticked.
            this.checkVariacoes.setEnabled(false);
        }
        return this.checkVariacoes;
    }

    private UnicoCheckBox getCheckInfoAdicionalItens() {
        if (this.checkInfoAdicionalItens == null) {
            this.checkInfoAdicionalItens = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            this.checkInfoAdicionalItens.setEnabled(false);
            // Ties the page orientation to this box: ticked gives landscape, unticked gives
            // portrait. A clear coming from the items listener or from
            // desabilitaHabilitaPorAgrupamentoChebox also lands here and switches back to
            // portrait, even when another option had chosen landscape.
            this.checkInfoAdicionalItens.addItemListener((evento) -> {
                if (this.checkInfoAdicionalItens.isSelected()) {
                    getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
                } else {
                    getSaidaImpressaoPanel().getRadRetrato().setSelected(true);
                }
            });
        }
        return this.checkInfoAdicionalItens;
    }

    public UnicoCheckBox getCheckLucroBruto() {
        if (this.checkLucroBruto == null) {
            this.checkLucroBruto = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Ticking forces landscape, but unticking leaves the orientation as it is, unlike the
            // info adicional box.
            this.checkLucroBruto.addItemListener((evento) -> {
                if (this.checkLucroBruto.isSelected()) {
                    getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
                }
            });
        }
        return this.checkLucroBruto;
    }

    private UnicoCheckBox getCheckEpacamentoAnotacao() {
        if (this.checkEpacamentoAnotacao == null) {
            this.checkEpacamentoAnotacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Starts disabled. desabilitaHabilitaPorAgrupamentoChebox enables it for product-like
            // groupings, or for other groupings only while the items box is ticked.
            this.checkEpacamentoAnotacao.setEnabled(false);
        }
        return this.checkEpacamentoAnotacao;
    }

    public UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
        if (this.comboCondicaoPagamento == null) {

            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondicaoPagamento.setRegraNegocio(CondicaoPagamentoCommonRN.getInstance());
        }
        return this.comboCondicaoPagamento;
    }

    public UnicoEnumButtonGroup<TipoRelatorio> getComboTipoRelatorio() {
        if (this.comboTipoRelatorio == null) {
            this.comboTipoRelatorio = new UnicoEnumButtonGroup<TipoRelatorio>(XorStringDecoderA.decode(""), TipoRelatorio.class);
            // Default ANALITICO. The group is disabled for product-like groupings, but its value
            // is still read and sent by executar.
            this.comboTipoRelatorio.setValor(TipoRelatorio.ANALITICO);
        }
        return this.comboTipoRelatorio;
    }

    public UnicoEnumButtonGroup<TipoImpressaoCarteiraPedidos> getComboTipoImpressao() {
        if (this.comboTipoImpressao == null) {
            this.comboTipoImpressao = new UnicoEnumButtonGroup<TipoImpressaoCarteiraPedidos>(XorStringDecoderA.decode(""), TipoImpressaoCarteiraPedidos.class);
            this.comboTipoImpressao.setValor(TipoImpressaoCarteiraPedidos.TODOS);
        }
        return this.comboTipoImpressao;
    }

    public UnicoEnumButtonGroup<TipoEstoqueCarteiraPedidos> getRadioTipoEstoque() {
        if (this.radioTipoEstoque == null) {
            this.radioTipoEstoque = new UnicoEnumButtonGroup<TipoEstoqueCarteiraPedidos>(XorStringDecoderA.decode(""), TipoEstoqueCarteiraPedidos.class);
            // Default NENHUM, and no listener; executar passes the value unchanged.
            this.radioTipoEstoque.setValor(TipoEstoqueCarteiraPedidos.NENHUM);
        }
        return this.radioTipoEstoque;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        CarteiraPedidosRelatorio relatorio = new CarteiraPedidosRelatorio();
        return relatorio.getRelatorio(
                Contexto.getInstance().getSessao(),
                getSaidaRelatorio(),
                getCbxFilial().getFiliais(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(),
                getEditPeriodoEntrega().getDataInicial(),
                getEditPeriodoEntrega().getDataFinal(),
                getTxtCliente().getValor(),
                getTxtVendedor().getValor(),
                getTxtFornecedor().getValor(),
                getTxtProduto().getValor(),
                getComboTipoPedido().getValorLong(),
                getComboRota().getValorLong(),
                getComboPedido().getValorLong(),
                getStatusEnumGroup().getValor(),
                getAgrupamentoEnumGroup().getValor(),
                getCheckItens().isSelected(),
                getCbxHierarquia().getValor(),
                getOrdenacaoEnumGroup().getValor(),
                getComboCondicaoPagamento().getValorLong(),
                getComboTipoRelatorio().getValor(),
                getCheckInfoAdicionalItens().isSelected(),
                getCheckPesoPedido().isSelected(),
                getCheckVariacoes().isSelected(),
                getCheckLucroBruto().isSelected(),
                null,
                null,
                getComboTipoImpressao().getValor(),
                getCheckEpacamentoAnotacao().isSelected(),
                getRadioTipoEstoque().getValor()
        );

    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // The filial property read here decides whether the info adicional box is placed on the
        // form, and it also supplies one layout flag, inverted, for the items box.
        boolean propriedadeBooleanMostrarVariacoes = 
                PropriedadeRN.getInstance().getPropriedadeBoolean(
                        Contexto.getInstance().getFilial(), 
                        37);
        // Both conditions must hold: the LUCRO_BRUTO_PEDIDOS feature and the user's permission.
        // Because of the short-circuit, the permission lookup is skipped when the feature is off.
        boolean mostrarLucroBruto = 
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS)
                && PermissaoAcaoRN.getInstance().possuiPermissao(
                        Contexto.getInstance().getUsuario(), 
                        126, 
                        XorStringDecoderA.decode(""));
        
        // Only the initial focus depends on the licence; the filial chooser below is added in both
        // cases.
        if (LicencaManager.getInstance().isEnterprise()) {
            UtilDesktop.setFocoNoComponente(getCbxFilial());
        } else {
            UtilDesktop.setFocoNoComponente(getEditPeriodo());
        }
        // The order of the addFormComponente calls sets the order of the fields on the form.
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoEntrega(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtVendedor(), 20, false, false);
        // Each entity prompt is added as two consecutive entries, the code field and then its
        // getTextDisplay companion, so the two stay side by side. The first entry ends with false
        // and the companion with true.
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtVendedor().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtCliente(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtCliente().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtFornecedor(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtFornecedor().getTextDisplay(), 50, false, true);

        // Uses the same module check that removes the ROTA grouping, so the route filter and the
        // route grouping appear or vanish together.
        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboRota(), 71, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboPedido(), 71, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquia(), 71, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtProduto(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtProduto().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoPedido(), 71, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCondicaoPagamento(), 71, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getComboTipoRelatorio(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getComboTipoImpressao(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getStatusEnumGroup(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getAgrupamentoEnumGroup(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getOrdenacaoEnumGroup(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getRadioTipoEstoque(), 80, true);

        // Uses the seven-argument overload, which takes the inverted variations property as an
        // extra layout flag.
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckItens(), 30, false, !propriedadeBooleanMostrarVariacoes, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckPesoPedido(), 30, true, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckVariacoes(), 30, false, false);
        // When the property is off, this box is never shown. The shown code only ever clears it,
        // so executar then sends whatever state the box started with.
        if (propriedadeBooleanMostrarVariacoes) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckInfoAdicionalItens(), 50, false, true);
        }
        // The same applies here: when hidden, nothing in the shown code ticks this box, so
        // executar sends its initial state.
        if (mostrarLucroBruto) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckLucroBruto(), 30, false, false);
        }
        // Always added, but whether it can be ticked is decided by
        // desabilitaHabilitaPorAgrupamentoChebox.
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckEpacamentoAnotacao(), 50, false, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }

    private boolean isMostrarMarca() {
        // Checked each time the grouping list is built. The MARCA grouping is offered only when
        // liberarMenu accepts this fixed list of five licence products.
        return LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER,
                ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO, ProdutoLicenca.ECOMMERCE,
                ProdutoLicenca.INTEGRACAO_ECOMMERCE));
    }

    /**
     * Shared enable rule run by the grouping listener and by the items listener. It returns at
     * once while no grouping is selected.
     */
    private void desabilitaHabilitaPorAgrupamentoChebox() {
        if (this.getAgrupamentoEnumGroup().getValor() == null) {
            return;
        }
        // Product-like groupings are the four constants passed to in. For these, the report type,
        // info adicional, weight and items are disabled, and all but the report type are cleared,
        // while the packaging box is enabled. Example: switching to MARCA with items ticked clears
        // items, info adicional and weight.
        if (this.getAgrupamentoEnumGroup().getValor().in(AgrupamentoCarteiraPedidos.PRODUTO, AgrupamentoCarteiraPedidos.PRODUTOPRECO,
                AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA)) {
            this.getComboTipoRelatorio().setEnabled(false);
            this.getCheckInfoAdicionalItens().setEnabled(false);
            this.getCheckInfoAdicionalItens().setSelected(false);
            this.getCheckPesoPedido().setEnabled(false);
            this.getCheckPesoPedido().setSelected(false);
            this.getCheckEpacamentoAnotacao().setEnabled(true);
            // Clearing items here may also trigger the items listener, which clears the variations
            // for this case.
            this.getCheckItens().setSelected(false);
            this.getCheckItens().setEnabled(false);
        } else {
            // For the other groupings, items, weight and report type are enabled again. The
            // packaging and info adicional boxes follow the items box. Example: going back from
            // MARCA to CLIENTE finds items already cleared, so the packaging box is disabled and
            // cleared until the user ticks items again.
            this.getCheckItens().setEnabled(true);
            this.getCheckPesoPedido().setEnabled(true);
            this.getComboTipoRelatorio().setEnabled(true);
            if (this.getCheckItens().isSelected()) {
                this.getCheckInfoAdicionalItens().setEnabled(true);
                this.getCheckEpacamentoAnotacao().setEnabled(true);
            } else {
                // When items is unticked, info adicional is not touched here; the items listener
                // has already disabled and cleared it.
                this.getCheckEpacamentoAnotacao().setEnabled(false);
                this.getCheckEpacamentoAnotacao().setSelected(false);
            }
        }
    }
}
