/*
 * Builds a report parameter window of filters (branches, inactivity days, representative, client,
 * product, state, city, neighbourhood, route, overdue days, ordering, person type, several flags)
 * and runs one of two client reports with them. Every control lives in a field created on first
 * use by its getter, so the form layout, the listeners and executar all share the same instances
 * whatever order they call them in. Listeners tie controls together: the report type switches the
 * client field, two checkboxes and the DATA ordering option; the state combo refreshes the city
 * combo; the SPC checkbox enables the overdue-days field. executar reads every control and calls
 * ClientesSemVendaRelatorio for NENHUM_PRODUTO or ClientesSemVendaProdutosEspecificosRelatorio for
 * any other type.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoClienteSemVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioClienteSemVenda;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.vendas.relatorio.ClientesSemVendaProdutosEspecificosRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.ClientesSemVendaRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.StringDecoder;

/**
 * Fields stay null until their getter runs, so other code reads controls through the getters. The
 * listeners for the SPC checkbox and the report type read their own field directly, which works
 * only because each listener is attached after that field is assigned.
 */
public class ClientesSemVendaView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -1L;
    
    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoNumberField editDiasInatividade;
    private UnicoNumberField editDiasEmAtraso;

    private UnicoPromptTextFieldEntidade editVendedor;
    private UnicoPromptTextFieldEntidade editCliente;
    private UnicoTextField txtBairro;

    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoCheckBox chkClienteInativo;
    private UnicoCheckBox chkAgruparBairroCidade;
    private UnicoCheckBox chkConsideraApenasClientesComVendas;
    private UnicoCheckBox chkNaoConsiderarClientesSPCComAtraso;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoEnumComboBox cbxOrdenacao;
    private UnicoEnumComboBox cbxTipoRelatorio;
    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
    private UnicoAutoCompletionComboBox comboRota;

    public ClientesSemVendaView() {
        super(null, StringDecoder.decode(""), true);
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * Starts at 60 and has no listener. executar passes its intValue as the inactivity days to
     * both report types.
     */
    private UnicoNumberField getEditDiasInatividade() {
        if (editDiasInatividade == null) {
            editDiasInatividade = new UnicoNumberField(4, 0, StringDecoder.decode(""));
            editDiasInatividade.setValor(60);
        }
        return editDiasInatividade;
    }

    /**
     * Created disabled, with its value read once at creation from the current filial's decimal
     * property 880. Later changes to that property are not seen by an existing window. The value
     * is passed to both reports even while the field is disabled, next to the SPC checkbox flag.
     */
    private UnicoNumberField getEditDiasEmAtraso() {
        if (editDiasEmAtraso == null) {
            editDiasEmAtraso = new UnicoNumberField(4, 0, StringDecoder.decode(""));
            editDiasEmAtraso.setEnabled(false);
            BigDecimal diasEmAtraso = PropriedadeRN.getInstance().getPropriedadeBigDecimal(Contexto.getInstance().getFilial(), 880);
            editDiasEmAtraso.setValor(diasEmAtraso);
        }
        return editDiasEmAtraso;
    }

    /**
     * Its listener copies the tick state onto the enabled state of the overdue-days field. Because
     * that field is created disabled, the two agree as long as the box starts unticked.
     */
    private UnicoCheckBox getChkNaoConsiderarClientesSPCComAtraso() {
        if (chkNaoConsiderarClientesSPCComAtraso == null) {
            chkNaoConsiderarClientesSPCComAtraso = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
            // getEditDiasEmAtraso is called here rather than the field, so the days field is built
            // on demand if the checkbox is clicked first.
            chkNaoConsiderarClientesSPCComAtraso.addActionListener(e -> {
                boolean checked = chkNaoConsiderarClientesSPCComAtraso.isSelected();
                getEditDiasEmAtraso().setEnabled(checked);
            });
        }
        return chkNaoConsiderarClientesSPCComAtraso;
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (editVendedor == null) {
            editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }

        return editVendedor;
    }

    public UnicoPromptTextFieldEntidade getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return editCliente;
    }

    private UnicoCheckBox getChkClienteInativo() {
        if (chkClienteInativo == null) {
            chkClienteInativo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkClienteInativo;
    }

    private UnicoCheckBox getChkAgruparBairroCidade() {
        if (chkAgruparBairroCidade == null) {
            chkAgruparBairroCidade = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkAgruparBairroCidade;
    }

    /**
     * Index -1 leaves no state selected, so the city loader below returns null until the user
     * picks a state.
     */
    private UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setSelectedIndex(-1);

            // The listener is added on the editor component, not on the combo, because typing
            // happens in the editor. Leaving it reloads the city list so that it matches the newly
            // chosen state.
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    getComboCidade().atualizaDados();
                }
            });
        }
        return comboEstado;
    }

    /**
     * With load-on-focus set, the loader runs when the city combo gains focus as well as on the
     * explicit atualizaDados call from the state combo.
     */
    private UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 15);
            comboCidade.setLoadDataOnFocus(true);
            // The city list depends only on the current state value. When Util.longNullOuZero
            // rejects that id, the loader returns null instead of querying CidadeRN.
            comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado;
                if (!Util.longNullOuZero(idEstado = getComboEstado().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidade;
    }

    private UnicoTextField getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new UnicoTextField(100, StringDecoder.decode(""));
        }
        return txtBairro;
    }

    /**
     * Ticked by default. Choosing any report type other than NENHUM_PRODUTO unticks and disables
     * it; its value is passed only to the NENHUM_PRODUTO report.
     */
    public UnicoCheckBox getChkConsideraApenasClientesComVendas() {
        if (chkConsideraApenasClientesComVendas == null) {
            chkConsideraApenasClientesComVendas = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
            chkConsideraApenasClientesComVendas.setSelected(true);
        }
        return chkConsideraApenasClientesComVendas;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    private UnicoEnumComboBox<OrdenacaoClienteSemVenda> getCbxOrdenacao() {
        if (cbxOrdenacao == null) {
            cbxOrdenacao = new UnicoEnumComboBox<>(OrdenacaoClienteSemVenda.class, StringDecoder.decode(""));
        }
        return cbxOrdenacao;
    }

    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
        if (comboTipoPessoa == null) {
            comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, true, StringDecoder.decode(""));
            comboTipoPessoa.setValorDefault(0);
        }
        return comboTipoPessoa;
    }

    /**
     * The action listener keeps the form consistent with the report type, and it fires on every
     * selection, including re-selecting the same type.
     */
    private UnicoEnumComboBox<TipoRelatorioClienteSemVenda> getCbxTipoRelatorio() {
        if (cbxTipoRelatorio == null) {
            cbxTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorioClienteSemVenda.class, StringDecoder.decode(""));
            cbxTipoRelatorio.addActionListener(e -> {
                // For NENHUM_PRODUTO, DATA is appended only when the combo holds exactly two
                // items. This keeps repeated switches from adding it again while it is present.
                // Re-added, it goes at the end of the list.
                if (TipoRelatorioClienteSemVenda.NENHUM_PRODUTO.equals(cbxTipoRelatorio.getValor())) {
                    if (getCbxOrdenacao().getItemCount() == 2) {
                        getCbxOrdenacao().addItem(OrdenacaoClienteSemVenda.DATA);
                    }
                    // Clearing the client as well as disabling it matters even though this report
                    // does not receive the client code. Otherwise a stale client would reappear if
                    // the user switches back to the specific-products type.
                    getEditCliente().setEnabled(false);
                    getEditCliente().setValor((Long)null);
                    getChkAgruparBairroCidade().setEnabled(true);
                    getChkConsideraApenasClientesComVendas().setEnabled(true);
                } else {
                    // For any other type, DATA is removed from the ordering options. The grouping
                    // and only-clients-with-sales boxes are unticked as well as disabled, so their
                    // values read false even though this branch of executar does not pass them.
                    getCbxOrdenacao().removeItem(OrdenacaoClienteSemVenda.DATA);
                    getEditCliente().setEnabled(true);
                    getChkAgruparBairroCidade().setEnabled(false);
                    getChkAgruparBairroCidade().setSelected(false);
                    getChkConsideraApenasClientesComVendas().setEnabled(false);
                    getChkConsideraApenasClientesComVendas().setSelected(false);
                }
            });
        }

        return cbxTipoRelatorio;
    }

    /**
     * The route combo is placed on the form only when the EXPEDICAO module is active, but executar
     * reads its value in both branches either way.
     */
    public UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 1341);
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return comboRota;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Both lookups yield null when no entity is chosen: the representative as its id, the
        // client as its code. The client code is used only by the specific-products report.
        Long representante = getEditVendedor().getValor() != null ? getEditVendedor().getValor().getId() : null;
        String codCliente = getEditCliente().getValor() != null ? getEditCliente().getValor().getCodigo() : null;
        // The report type alone picks the report class. The branches differ in which extra
        // arguments they send.
        if (TipoRelatorioClienteSemVenda.NENHUM_PRODUTO.equals(getCbxTipoRelatorio().getValor())) {
            // The NENHUM_PRODUTO report receives the product object itself, along with the
            // grouping and only-clients-with-sales flags, and no client code.
            return new ClientesSemVendaRelatorio().getRelatorio(getSaidaRelatorio(),
                    getCbxFilial().getFiliais(),
                    getEditDiasInatividade().getValor().intValue(),
                    representante,
                    getComboEstado().getValorLong(),
                    getComboCidade().getValorLong(),
                    getTxtBairro().getValorString(),
                    getChkClienteInativo().isSelected(),
                    getChkAgruparBairroCidade().isSelected(),
                    getChkConsideraApenasClientesComVendas().isSelected(),
                    getEditProduto().getValor(),
                    getChkNaoConsiderarClientesSPCComAtraso().isSelected(),
                    getEditDiasEmAtraso().getValor().intValue(),
                    (OrdenacaoClienteSemVenda) getCbxOrdenacao().getValor(),
                    getComboTipoPessoa().getValor(),
                    getComboRota().getValorLong()
            );
        } else {
            //  relatório de produtos específicos
            String codigoProduto = getEditProduto().getValor() != null ? getEditProduto().getValor().getCodigo() : "";
            return new ClientesSemVendaProdutosEspecificosRelatorio().getRelatorio(getSaidaRelatorio(),
                    getCbxFilial().getFiliais(),
                    getEditDiasInatividade().getValor().intValue(),
                    representante,
                    getComboEstado().getValorLong(),
                    getComboCidade().getValorLong(),
                    getTxtBairro().getValorString(),
                    getChkClienteInativo().isSelected(),
                    codigoProduto,
                    getChkNaoConsiderarClientesSPCComAtraso().isSelected(),
                    getEditDiasEmAtraso().getValor().intValue(),
                    (OrdenacaoClienteSemVenda) getCbxOrdenacao().getValor(),
                    getComboTipoPessoa().getValor(),
                    codCliente,
                    getComboRota().getValorLong()
            );
        }
    }

    /**
     * A new panel and form are built on each call, but the controls come from the lazy getters, so
     * any values and listener state they already hold are kept.
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(StringDecoder.decode(""));

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxTipoRelatorio(), 50, false, true);
        form.addFormComponente(StringDecoder.decode(""), null, getCbxFilial(), 0, false, true);

        // The client, representative and product pickers each take two cells: the code field at
        // width 20, then its display text at width 50 on the same row.
        form.addFormComponente(StringDecoder.decode(""), "", getEditCliente(), 20, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getEditCliente().getTextDisplay(), 50, false, true);

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditVendedor(), 20, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getEditVendedor().getTextDisplay(), 50, false, true);

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 20, false, false);
        form.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 50, false, true);

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstado(), 12, false, false);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCidade(), 52, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtBairro(), 71, false, true);
        // The route row exists only with the EXPEDICAO module active. This call uses the shorter
        // addFormComponente overload, unlike the other rows.
        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboRota(), 50, true);
        }

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDiasInatividade(), 10, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDiasEmAtraso(), 10, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxOrdenacao(), 25, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoPessoa(), 25, false, true);
        form.addFormComponente(StringDecoder.decode(""), "", getChkNaoConsiderarClientesSPCComAtraso(), 40, false, true);
        form.addFormComponente(StringDecoder.decode(""), "", getChkConsideraApenasClientesComVendas(), 50, false, true);
        form.addFormComponente(StringDecoder.decode(""), "", getChkAgruparBairroCidade(), 40, false, true);
        form.addFormComponente(StringDecoder.decode(""), "", getChkClienteInativo(), 30, false, true);

        // The client field is disabled here whatever the initial report type is. Only the
        // report-type listener enables it again, when a type other than NENHUM_PRODUTO is
        // selected.
        getEditCliente().setEnabled(false);

        panel.add(StringDecoder.decode(""), form, true);

        return panel;
    }
}
