/*
 * Builds the parameter window for a report of products with no sales and runs that report from the
 * values the user picks. Each input component is created lazily by its getter and kept in a field,
 * so the form built by getFormPanelParametros and the later call to executar read the same
 * instances. Which branch and which components are placed on the form depends on the
 * GESTAO_CUSTO_PRECO and FAMILIA_PRODUTO features, the enterprise license,
 * MarcaRN.isExibirMarcaFabricante and UnicoSistema.isGnioOrPlus. executar first checks, for one
 * cost choice, that no month in the period still has average cost pending calculation, then passes
 * every parameter to ProdutosSemVendaRelatorio. The manufacturer combo drives the brand combo: the
 * brand list is loaded using the manufacturer id read at load time.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.ProdutosSemVendaRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class ProdutosSemVendaView
extends JanelaRelatorio2 {
    private UnicoPeriodoComponente editPeriodo;
    /**
     * Second date range, passed to the report as the bounds of the last purchase date; like
     * editPeriodo it starts as the current month.
     */
    private UnicoPeriodoComponente dataUltimaCompra;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoFilialComboBox cbxFilialGestao;
    private UnicoHierarquiaComponente cbxHierarquia;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoPromptTextFieldListaProdutos txtListaProdutos;
    private UnicoEntidadeComponente comboVendedor;
    private UnicoCheckBox checkProdutosEmEstoque;
    /**
     * Plain two-entry cost choice used outside cost-and-price management; its selected index, not
     * its text, is what executar tests and passes on.
     */
    private UnicoComboBox comboCalculoCusto;
    /**
     * Cost type choice used instead of comboCalculoCusto when the cost-and-price management
     * feature is active.
     */
    private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCustoGestao;
    private UnicoHierarquiaComponente cbxFamilia;
    private UnicoAutoCompletionComboBox comboFabricante;
    private UnicoAutoCompletionComboBox comboMarca;

    public ProdutosSemVendaView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (this.cbxFilial == null) {
            // Used when cost-and-price management is off; getFiliais reads its selection and
            // executar takes its first branch id for the daily cost check.
            this.cbxFilial = new UnicoEscolhaEmpresaFilial(true, true, false);
        }
        return this.cbxFilial;
    }

    public UnicoFilialComboBox getCbxFilialGestao() {
        if (this.cbxFilialGestao == null) {
            this.cbxFilialGestao = new UnicoFilialComboBox(null, "", null, false);
            // Marked required and checked on save; it is only placed on the form for enterprise
            // licenses under cost-and-price management.
            this.cbxFilialGestao.setObrigatorio(true);
            this.cbxFilialGestao.setValidaComponenteAoGravar(true);
        }
        return this.cbxFilialGestao;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            // Both bounds default to the first and last day of the current month, so executar
            // always has a start date unless the user clears it.
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

    public UnicoPeriodoComponente getDataUltimaCompra() {
        if (this.dataUltimaCompra == null) {
            this.dataUltimaCompra = new UnicoPeriodoComponente();
            this.dataUltimaCompra.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.dataUltimaCompra.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.dataUltimaCompra;
    }

    public UnicoPromptTextFieldEntidade getTxtFornecedor() {
        if (this.txtFornecedor == null) {
            this.txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return this.txtFornecedor;
    }

    public UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
        if (this.txtListaProdutos == null) {
            this.txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
        }
        return this.txtListaProdutos;
    }

    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (this.cbxHierarquia == null) {
            this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return this.cbxHierarquia;
    }

    public UnicoCheckBox getCheckProdutosEmEstoque() {
        if (this.checkProdutosEmEstoque == null) {
            this.checkProdutosEmEstoque = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.checkProdutosEmEstoque;
    }

    public UnicoComboBox getComboCalculoCusto() {
        if (this.comboCalculoCusto == null) {
            this.comboCalculoCusto = new UnicoComboBox("");
            // Exactly two entries, so the index is 0 or 1; with a standard DefaultComboBoxModel
            // the first entry starts selected, which keeps executar out of the pending-cost check
            // unless the user picks the second.
            this.comboCalculoCusto.setModel(new DefaultComboBoxModel<String>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return this.comboCalculoCusto;
    }

    public UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCustoGestao() {
        if (this.comboCalculoCustoGestao == null) {
            // Only the values from TipoCalculoCusto.getCustosAtuais are offered; executar casts
            // the selected item back to TipoCalculoCusto.
            this.comboCalculoCustoGestao = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, TipoCalculoCusto.getCustosAtuais(), "");
        }
        return this.comboCalculoCustoGestao;
    }

    public UnicoEntidadeComponente getComboVendedor() {
        if (this.comboVendedor == null) {
            this.comboVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        }
        return this.comboVendedor;
    }

    private UnicoHierarquiaComponente getCbxFamilia() {
        if (this.cbxFamilia == null) {
            this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
            this.cbxFamilia.setSelecionaApenasUltimoNivel(false);
        }
        return this.cbxFamilia;
    }

    public UnicoAutoCompletionComboBox getComboFabricante() {
        if (this.comboFabricante == null) {
            this.comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null){

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    ProdutosSemVendaView.this.carregaComboMarca();
                }
            };
            // Options are loaded on demand from the registered entities of type FABRICANTE.
            this.comboFabricante.setCarregarComboboxListener(() -> EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE));
            this.comboFabricante.addFocusListener(new FocusAdapter(){
                // Holds the manufacturer value captured when the combo gains focus, for comparison
                // when focus is lost.
                private Object valorAntigo;
                {
                    this.valorAntigo = null;
                }

                @Override
                public void focusGained(FocusEvent evento) {
                    this.valorAntigo = ProdutosSemVendaView.this.comboFabricante.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valor;
                    // The brand list is reloaded when the value is now null or differs from the
                    // one seen on focus gain, so clearing the manufacturer also reloads brands; an
                    // unchanged non-null value skips the reload.
                    if ((valor = ProdutosSemVendaView.this.getComboFabricante().getValor()) == null || !valor.equals(this.valorAntigo)) {
                        ProdutosSemVendaView.this.getComboMarca().atualizaDados();
                    }
                }
            });
        }
        return this.comboFabricante;
    }

    public UnicoAutoCompletionComboBox getComboMarca() {
        if (this.comboMarca == null) {
            this.comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The loader reads the manufacturer id each time it runs, so a refresh after a
            // manufacturer change lists only the brands for that id.
            this.comboMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo(this.getComboFabricante().getValorLong()));
        }
        return this.comboMarca;
    }

    private void carregaComboMarca() {
        // Unlike the focus listener, this path reloads brands only when a manufacturer is set.
        if (this.getComboFabricante().getValor() != null) {
            this.getComboMarca().atualizaDados();
        }
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Index 1 is the second cost entry; only that choice triggers the check that monthly or
        // daily average cost has already been calculated for the whole period.
        if (this.getComboCalculoCusto().getSelectedIndex() == 1) {
            if (this.getEditPeriodo().getDataInicial() == null) {
                // A missing start date stops the report here because the month loop below needs a
                // starting month.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            // Under cost-and-price management the pending-cost check is skipped and the report
            // relies on comboCalculoCustoGestao instead.
            if (!this.isGestaoCustoPreco()) {
                LocalDate data = this.getEditPeriodo().getDataInicial().withDayOfMonth(1);
                // Both bounds are moved to the first day of their month so the loop counts whole
                // months; an empty end date falls back to the current month. For example, a period
                // from the 15th of January to the 10th of March of the same year becomes January 1
                // and March 1, so the loop checks January, February and March.
                LocalDate dataFinal = this.getEditPeriodo().getDataFinal() == null ? DataHoraFactory.getData().withDayOfMonth(1) : this.getEditPeriodo().getDataFinal().withDayOfMonth(1);
                // Percorre mês a mês o período, recusando meses com custo ainda pendente de cálculo
                while (data.compareTo(dataFinal) <= 0) {
                    // The year is passed as text and the month as the MesFiscal whose id equals
                    // the month number, 1 through 12.
                    String rotulo = String.valueOf(data.getYear());
                    MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, data.getMonthValue());
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
                        // Monthly average cost is checked per company, taken from the branch in
                        // the current context rather than from the selected branches.
                        if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(Contexto.getInstance().getFilial().getIdEmpresa(), rotulo, mesFiscal)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    } else if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(this.getCbxFilial().getFiliais().get(0).getId(), rotulo, mesFiscal)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    data = data.plusMonths(1);
                }
            }
        }
        Long idProduto = null;
        // idProduto stays null when no product is chosen in the list field, leaving the report
        // unfiltered by product.
        if (this.getTxtListaProdutos().getValor() != null) {
            idProduto = this.getTxtListaProdutos().getValor().getId();
        }
        ProdutosSemVendaRelatorio relatorio = new ProdutosSemVendaRelatorio();
        // Every getter is called here even for components never placed on the form, so such
        // components are created now and supply their initial values. The raw index of
        // comboCalculoCusto and the selected TipoCalculoCusto are both passed, whichever of the
        // two combos was shown.
        return relatorio.getRelatorio(this.getFiliais(), this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), this.getCbxHierarquia().getValor(), this.getTxtFornecedor().getValor(), this.getComboVendedor().getValor(), this.getCbxFamilia().getValor(), this.getCbxFamilia().getTextoSelecionado(), this.getComboCalculoCusto().getSelectedIndex(), this.getCheckProdutosEmEstoque().isSelected(), this.getSaidaRelatorio(), (TipoCalculoCusto)this.getComboCalculoCustoGestao().getSelectedItem(), this.getComboFabricante().getValorLong(), this.getComboMarca().getValorLong(), this.getDataUltimaCompra().getDataInicial(), this.getDataUltimaCompra().getDataFinal(), idProduto);
    }

    private List<Filial> getFiliais() {
        // Under cost-and-price management an enterprise license uses the management branch combo,
        // and any other license uses only the branch in the current context, which matches the
        // form showing no branch field in that case.
        if (this.isGestaoCustoPreco()) {
            if (LicencaManager.getInstance().isEnterprise()) {
                return this.getCbxFilialGestao().getFiliais();
            }
            return Collections.singletonList(Contexto.getInstance().getFilial());
        }
        return this.getCbxFilial().getFiliais();
    }

    private boolean isGestaoCustoPreco() {
        // Read from FuncionalidadeManager on each call rather than stored, so it reflects the
        // feature state at the time of the call.
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // Captured once so the whole layout is built from a single reading of the feature.
        boolean isGestaoCustoPreco = this.isGestaoCustoPreco();
        UnicoFormPanel unicoPainelParametros = new UnicoFormPanel();
        UnicoForm painelPadrao = new UnicoForm(XorStringDecoderA.decode(""));
        // With management active but no enterprise license, no branch component is added at all.
        if (isGestaoCustoPreco) {
            if (LicencaManager.getInstance().isEnterprise()) {
                painelPadrao.addFormComponente(XorStringDecoderA.decode(""), "", this.getCbxFilialGestao(), 71, false, true);
            }
        } else {
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, false, true);
        }
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false, true);
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getDataUltimaCompra(), 50, false, true);
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquia(), 50, false, true);
        // The supplier prompt field and its text display are added as consecutive entries; the
        // same pairing is used for the product list below.
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtFornecedor(), 20, false, false);
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtFornecedor().getTextDisplay(), 50, false, true);
        // The product list and the family tree are each shown only when the FAMILIA_PRODUTO
        // feature is active; executar reads them either way.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtListaProdutos(), 20, false, false);
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtListaProdutos().getTextDisplay(), 50, false, true);
        }
        painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboVendedor(), 50, false, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxFamilia(), 50, false, true);
        }
        // Manufacturer and brand are added together because the brand list depends on the
        // manufacturer value.
        if (MarcaRN.getInstance().isExibirMarcaFabricante()) {
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFabricante(), 50, false, true);
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboMarca(), 50, false, true);
        }
        if (UnicoSistema.isGnioOrPlus()) {
            // Exactly one of the two cost combos is shown, following the same management test used
            // in executar and getFiliais.
            if (isGestaoCustoPreco) {
                painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCalculoCustoGestao(), 30, false, true);
            } else {
                painelPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCalculoCusto(), 30, false, true);
            }
            painelPadrao.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckProdutosEmEstoque(), 50, false, true);
        }
        unicoPainelParametros.add(XorStringDecoderA.decode(""), painelPadrao, true);
        return unicoPainelParametros;
    }
}
