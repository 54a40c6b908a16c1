/*
 * Report parameter screen that gathers branches, a period, a totalling level, a product hierarchy
 * node, product types, two product filters, invoice models and a cost type. It passes them with
 * the current session to VendaCompraPorGrupoRelatorio. Each component is created lazily by its
 * getter, and three callers share those instances: getFormPanelParametros places them,
 * eventoDepoisDeAbrirJanela presets the product types, and executar reads their values. The
 * argument order in executar must match the report's getRelatorio signature.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendaCompraPorGrupoRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public class VendaCompraPorGrupoView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;
    
    private UnicoEscolhaEmpresaFilial comboFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoComboBox comboNivelTotalizador;
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
    private UnicoCheckBox checkProdutosComSaldoPositivo;
    private UnicoCheckBox checkProdutosInativos;
    private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;
    private UnicoEnumComboBox<TipoCusto> comboCustoCompra;

    public VendaCompraPorGrupoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    /**
     * Builds a general form that holds the branch, models, period, hierarchy and level fields. A
     * second classification form, holding the cost type, product types and the two checkboxes, is
     * nested inside the general form as one component, and the general form is then wrapped in the
     * returned panel.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
        UnicoFormPanel panelGeral = new UnicoFormPanel();
        UnicoForm formGeral = new UnicoForm("");
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxModelosNotaFiscalFiscal(), 50, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 50, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNivelTotalizador(), 10, false, true);

        UnicoForm formClassificacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formClassificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCustoCompra(), 20, false, true);
        formClassificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckListTipoProduto(), 50, false, true);
        formClassificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckProdutosComSaldoPositivo(), 50, false, true);
        formClassificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckProdutosInativos(), 50, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formClassificacao, true);

        panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral, true);

        return panelGeral;
    }

    /**
     * Creates the branch chooser on first use. It is adjusted only when companies are enabled in
     * the system; otherwise it is returned exactly as constructed.
     */
    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoEscolhaEmpresaFilial();
            if(EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
                // Pins the company to the current branch's company and disables the selector, so
                // the user cannot pick another company.
                comboFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
                comboFilial.getComboEmpresa().setEnabled(false);
                // Refreshes the multi-branch list after the company value is set, so the list
                // reflects the pinned company. executar later reads getFiliais from this chooser.
                comboFilial.getComboMultiFilial().atualizaDados();
            }
        }
        return comboFilial;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    /**
     * executar sends getSelectedIndex rather than the item text, so the position of each of the
     * six entries is what the report receives. For example, choosing the fourth entry sends 3, and
     * reordering or inserting entries changes the meaning of every index after it.
     */
    public UnicoComboBox getComboNivelTotalizador() {
        if (comboNivelTotalizador == null) {
            comboNivelTotalizador = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboNivelTotalizador.add(Arrays.asList("", "", "", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        }
        return comboNivelTotalizador;
    }

    /**
     * Hierarchy picker backed by HierarquiaGrupoProdutoRN, with setSelecionaApenasUltimoNivel
     * switched off.
     */
    public UnicoHierarquiaComponente getComboHierarquia() {
        if (comboHierarquia == null) {
            comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
            comboHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return comboHierarquia;
    }

    /**
     * No initial selection is made here; the preset comes from eventoDepoisDeAbrirJanela once the
     * window opens.
     */
    public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
        if (checkListTipoProduto == null) {
            checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkListTipoProduto;
    }

    /**
     * Starts selected, unlike the inactive-products checkbox, which starts cleared. executar sends
     * both as isSelected booleans.
     */
    public UnicoCheckBox getCheckProdutosComSaldoPositivo() {
        if (checkProdutosComSaldoPositivo == null) {
            checkProdutosComSaldoPositivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            checkProdutosComSaldoPositivo.setSelected(true);
        }
        return checkProdutosComSaldoPositivo;
    }

    public UnicoCheckBox getCheckProdutosInativos() {
        if (checkProdutosInativos == null) {
            checkProdutosInativos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkProdutosInativos;
    }
    
    /**
     * Invoice model multi-select; executar passes its getValor result unchanged.
     */
    public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
        if (cbxModelosNotaFiscal == null) {
            cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
        }
        return cbxModelosNotaFiscal;
    }

   /**
    * executar reads this combo through getSelectedItem with a cast to TipoCusto, not through
    * getValor as it does for the other combos.
    */
   public UnicoEnumComboBox<TipoCusto> getComboCustoCompra() {
        if (comboCustoCompra == null) {
            comboCustoCompra = new UnicoEnumComboBox<TipoCusto>(TipoCusto.class, "");
        }
        return comboCustoCompra;
    }

    /**
     * Runs the parent's open handling first, then selects the inventory product types that
     * ProdutoCommonRN returns for the current branch. Because this happens after opening, it
     * replaces whatever selection the list had when built.
     */
    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela();
        getCheckListTipoProduto().setValor(ProdutoCommonRN.getInstance().buscarListaTipoProdutoInventario(Contexto.getInstance().getFilial()));
    }

    /**
     * Uses the session from Contexto together with the branch list from the chooser, so it is not
     * limited to the current branch. The level is sent as a zero-based index, and the remaining
     * values go in the exact positional order getRelatorio expects.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new VendaCompraPorGrupoRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
          getEditPeriodo().getDataInicial(),
          getEditPeriodo().getDataFinal(),
          getComboFilial().getFiliais(),
          getComboNivelTotalizador().getSelectedIndex(),
          getSaidaRelatorio(),
          getComboHierarquia().getValor(),
          getCheckListTipoProduto().getValor(),
          getCheckProdutosComSaldoPositivo().isSelected(),
          getCheckProdutosInativos().isSelected(),
          getCbxModelosNotaFiscalFiscal().getValor(),
          (TipoCusto) getComboCustoCompra().getSelectedItem());
    }
}
