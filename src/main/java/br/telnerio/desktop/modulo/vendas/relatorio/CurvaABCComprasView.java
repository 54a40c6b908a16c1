/*
 * Gathers the parameters of a purchases ABC curve report and passes them to
 * CurvaABCComprasRelatorio. Components are created lazily and cached in fields, so
 * getFormPanelParametros and executar share the same instances. Which rows the form shows depends
 * on two runtime checks: the FAMILIA_PRODUTO feature and UnicoSistema.isGnioOrPlus(). executar
 * still reads every component, so hidden ones contribute their initial state. A listener on the
 * model combo keeps the print-products checkbox in step with the chosen model.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoModeloCurvaABCCompras;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCCompras;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.CurvaABCComprasRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class CurvaABCComprasView extends JanelaRelatorio2 {
    
    public static final long serialVersionUID = 2618150319735272656L;
    
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoHierarquiaComponente cbxHierarquia;
    private UnicoPromptTextFieldEntidade editFornecedor;
    private UnicoEnumComboBox<TipoModeloCurvaABCCompras> comboModelo;
    private UnicoCheckBox checkImprimirProdutos;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEnumComboBox<TipoOrdenacaoCurvaABCCompras> comboOrdenacaoRelatorio;
    private UnicoHierarquiaComponente cbxFamilia;
    
    public CurvaABCComprasView() {
        super(null, XorStringDecoderA.decode(""), true);
    }
    
    public UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return editFornecedor;
    }
    
    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (cbxHierarquia == null) {
            // Built over HierarquiaGrupoProdutoRN with setSelecionaApenasUltimoNivel turned off.
            // The family component below leaves that setting at the component's default.
            cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxHierarquia;
    }
    
    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }
    
    /**
     * Defaults to the current month, but only when first created, so later user edits survive
     * repeated calls.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }
    
    public UnicoEnumComboBox<TipoModeloCurvaABCCompras> getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoEnumComboBox<TipoModeloCurvaABCCompras>(TipoModeloCurvaABCCompras.class, XorStringDecoderA.decode(""));
            // Product printing only applies to models other than the first one
            comboModelo.addActionListener(e -> {
                // Example: choosing index 0 disables the checkbox and clears it. Choosing index 1
                // enables it but leaves its tick as the user last set it.
                getCheckImprimirProdutos().setEnabled(getComboModelo().getSelectedIndex() != 0);
                if (getComboModelo().getSelectedIndex() == 0) {
                    getCheckImprimirProdutos().setSelected(false);
                }
            });
        }
        return comboModelo;
    }
    
    public UnicoCheckBox getCheckImprimirProdutos() {
        if (checkImprimirProdutos == null) {
            // Starts disabled, and nothing in this class ticks it. Only the model combo's listener
            // can enable it, which happens once a model other than index 0 is chosen.
            checkImprimirProdutos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            checkImprimirProdutos.setEnabled(false);
        }
        return checkImprimirProdutos;
    }
    
    public UnicoEnumComboBox<TipoOrdenacaoCurvaABCCompras> getComboOrdenacao() {
        if (comboOrdenacaoRelatorio == null) {
            comboOrdenacaoRelatorio = new UnicoEnumComboBox<TipoOrdenacaoCurvaABCCompras>(TipoOrdenacaoCurvaABCCompras.class,
                    XorStringDecoderA.decode(""));
        }
        return comboOrdenacaoRelatorio;
    }
    
    /**
     * Private, unlike the other getters. The component is created even when the family row is
     * hidden, because executar always calls this getter.
     */
    private UnicoHierarquiaComponente getCbxFamilia() {
        if (cbxFamilia == null) {
            cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
        }
        return cbxFamilia;
    }
    
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new CurvaABCComprasRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo()
                .getDataFinal(),        getCbxHierarquia().getValor(),
                getEditFornecedor().getValor(), getCbxFilial().getFiliais(), getCbxFamilia().getValor(),
                (TipoModeloCurvaABCCompras) getComboModelo().getSelectedItem(), getCheckImprimirProdutos().isSelected(),
                 UnicoSistema.isGnioOrPlus() ? (TipoOrdenacaoCurvaABCCompras) getComboOrdenacao().getValor()
                        : TipoOrdenacaoCurvaABCCompras.VALOR_COMPRA);
    }
    
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Row order here fixes the on-screen layout: branch, period, supplier field and its
        // display text, product group, then the optional rows.
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getEditFornecedor(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditFornecedor().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(), 50, false, true);
        // The family row is added only when the FAMILIA_PRODUTO feature is active. Without it,
        // executar still creates the component and sends its value.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFamilia(), 50, false, true);
        }
        // Uses the same check as executar, so the ordering shown to the user and the ordering
        // actually sent agree.
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrdenacao(), 35, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 35, true);
            form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirProdutos(), 40, false, true);
        }
        // Unlike ConsigncaoView, the form is added with the single-argument add, passing no extra
        // text or flag.
        panel.add(form);
        return panel;
    }
}
