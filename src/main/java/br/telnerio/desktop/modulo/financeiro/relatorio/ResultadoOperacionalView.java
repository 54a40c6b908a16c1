/*
 * Builds the operating-result report window: lazily created filter components collect a branch
 * selection, product types, a mandatory period, an optional due-date period, a cost calculation
 * type and three flags. Because each getter creates its component once and keeps it in a field,
 * the components laid out by getFormPanelParametros are the same instances that executar later
 * reads. executar checks the period and, only while the cost/price management feature is off,
 * checks month by month that no average cost is still waiting to be calculated. It then hands
 * every value to ResultadoOperacionalRelatorio and returns the Remessa it produces.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.financeiro.relatorio.ResultadoOperacionalRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ResultadoOperacionalView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 3065102395777354824L;

    public ResultadoOperacionalView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    /**
     * Componentes
     */
    private UnicoPeriodoComponente editPeriodo;
    /**
     * Second period with no default dates and not marked mandatory, so its start and end may reach
     * the report as null.
     */
    private UnicoPeriodoComponente editPeriodoVencimentoFinanceiro;
    private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
    private UnicoEscolhaEmpresaFilial comboFilial;

    /**
     * Checks
     */
    private UnicoCheckBox chkConsideraVendasSemFinanceiro;
    private UnicoCheckBox chkConsideraComprasSemFinanceiro;
    private UnicoCheckBox chkConsideraProdutosInativos;
    /**
     * Product types to include; its first selection comes from the branch properties read in
     * getListaTiposProduto.
     */
    private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;

    /**
     * Created on first call and cached, so the panel and executar share one checkbox; it starts
     * selected.
     */
    public UnicoCheckBox getChkConsideraVendasSemFinanceiro() {
        if (chkConsideraVendasSemFinanceiro == null) {
            chkConsideraVendasSemFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkConsideraVendasSemFinanceiro.setSelected(true);
        }
        return chkConsideraVendasSemFinanceiro;
    }

    public UnicoCheckBox getChkConsideraComprasSemFinanceiro() {
        if (chkConsideraComprasSemFinanceiro == null) {
            chkConsideraComprasSemFinanceiro = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            // Starts unselected, unlike the sales and inactive-product flags, which start
            // selected.
            chkConsideraComprasSemFinanceiro.setSelected(false);
        }
        return chkConsideraComprasSemFinanceiro;
    }

    public UnicoCheckBox getChkConsideraProdutosInativos() {
        if (chkConsideraProdutosInativos == null) {
            chkConsideraProdutosInativos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkConsideraProdutosInativos.setSelected(true);
        }
        return chkConsideraProdutosInativos;
    }

    private UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
        if (comboCalculoCusto == null) {
            comboCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, "");
        }
        return comboCalculoCusto;
    }

    private UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoEscolhaEmpresaFilial();
        }
        return comboFilial;
    }

    /**
     * @return O componente referencia os filtros de período.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        // Defaults to the start and end of the current month and is flagged mandatory; executar
        // still rejects null dates on its own.
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    /**
     * Left without initial dates, unlike the main period.
     */
    public UnicoPeriodoComponente getEditPeriodoVencimentoFinanceiro() {
        if (editPeriodoVencimentoFinanceiro == null) {
            editPeriodoVencimentoFinanceiro = new UnicoPeriodoComponente();
        }
        return editPeriodoVencimentoFinanceiro;
    }

    /**
     * Inicia a lista com os tipos de produto marcados nas propriedades da filial.
     *
     * @return CheckBox de tipo_produto
     */
    public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
        // The initial selection is computed only when the component is first created, so later
        // changes to the branch properties are not reflected while this window instance lives.
        if (checkListTipoProduto == null) {
            checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
            checkListTipoProduto.setValor(getListaTiposProduto());
        }
        return checkListTipoProduto;
    }

    /**
     * Reads twelve boolean properties of the context branch and adds one product type per true
     * property, in a fixed order; the result is empty when none is true.
     */
    private List<TipoProduto> getListaTiposProduto() {
        List<TipoProduto> listaTipoProduto = new ArrayList<>();

        // Uses the context branch, not the branches chosen in comboFilial, so the default
        // selection never depends on the user's branch choice.
        Filial filial = Contexto.getInstance().getFilial();

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
            listaTipoProduto.add(TipoProduto.MERCADORIA_PARA_REVENDA);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
            listaTipoProduto.add(TipoProduto.MATERIA_PRIMA);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
            listaTipoProduto.add(TipoProduto.EMBALAGEM);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
            listaTipoProduto.add(TipoProduto.PRODUTO_EM_PROCESSO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
            listaTipoProduto.add(TipoProduto.PRODUTO_ACABADO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
            listaTipoProduto.add(TipoProduto.SUBPRODUTOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
            listaTipoProduto.add(TipoProduto.PRODUTO_INTERMEDIARIO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
            listaTipoProduto.add(TipoProduto.MATERIAL_USO_CONSUMO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
            listaTipoProduto.add(TipoProduto.ATIVO_IMOBILIZADO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
            listaTipoProduto.add(TipoProduto.SERVICOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
            listaTipoProduto.add(TipoProduto.OUTROS_INSUMOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
            listaTipoProduto.add(TipoProduto.OUTROS);
        }
        return listaTipoProduto;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // These two checks run before any cost validation, because the month loop below calls
        // withDayOfMonth on both dates.
        if (getEditPeriodo().getDataInicial() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (getEditPeriodo().getDataFinal() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        // When GESTAO_CUSTO_PRECO is active, all pending-cost validation is skipped and the report
        // is generated directly.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            // validarCustoMedio receives only the session's branch, while the month loop below
            // checks every branch selected in comboFilial.
            List<Filial> filiais = new ArrayList<>(Arrays.asList(Contexto.getInstance().getSessao().getFilial()));
            CustoMedioDiarioRN.getInstance().validarCustoMedio(getComboCalculoCusto().getValor(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), filiais);

            // The month-by-month pending check runs only for the two average-cost calculation
            // types; any other type skips it after validarCustoMedio.
            if (getComboCalculoCusto().getSelectedItem().equals(TipoCalculoCusto.CUSTO_MEDIO_DATA) ||
                    getComboCalculoCusto().getSelectedItem().equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) {
                // Both ends are moved to day 1 so the loop advances in whole months. For example,
                // a period from the 15th of one month to the 10th of the month two later becomes
                // three month starts, and the body runs three times.
                LocalDate dataInicial = getEditPeriodo().getDataInicial().withDayOfMonth(1);
                LocalDate dataFinal = getEditPeriodo().getDataFinal() == null ? DataHoraFactory.getData().withDayOfMonth(1)
                        : getEditPeriodo().getDataFinal().withDayOfMonth(1);
                // Verifica mês a mês do período se há custo médio pendente de cálculo
                for (LocalDate periodo = dataInicial; periodo.compareTo(dataFinal) < 1; periodo = dataInicial = dataInicial.plusMonths(1)) {
                    String ano = String.valueOf(dataInicial.getYear());
                    // The month number 1 to 12 is looked up as a MesFiscal id; together with the
                    // year as text, it forms the key for the pending check.
                    MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, dataInicial.getMonthValue());

                    // Every branch chosen in the selector is checked for the current month before
                    // moving on to the next month.
                    for (Filial filial : getComboFilial().getFiliais()) {
                        // With monthly average cost active, the check is made per company id, so
                        // branches of the same company repeat the same query; otherwise it is made
                        // per branch id with the daily rule.
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
                            if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getIdEmpresa(), ano, mesFiscal)) {
                                // The first pending month found aborts generation with a user
                                // message; no report is produced.
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        } else {
                            if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(), ano, mesFiscal)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        }
                    }
                }
            }
        }

        // The due-date period is passed as entered, possibly null, and the product types are the
        // user's current selection, not the defaults computed at creation.
        return new ResultadoOperacionalRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), getComboFilial().getFiliais(),
                getComboCalculoCusto().getValor(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getEditPeriodoVencimentoFinanceiro().getDataInicial(),
                getEditPeriodoVencimentoFinanceiro().getDataFinal(), getChkConsideraVendasSemFinanceiro().isSelected(),
                getChkConsideraComprasSemFinanceiro().isSelected(), getChkConsideraProdutosInativos().isSelected(), getCheckListTipoProduto().getValor());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel formPanel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckListTipoProduto(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoVencimentoFinanceiro(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCalculoCusto(), 30, false, true);
        // Each checkbox is added with an empty second text, whereas the period and combo entries
        // each pass a value there.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkConsideraProdutosInativos(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkConsideraVendasSemFinanceiro(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkConsideraComprasSemFinanceiro(), 50, false, true);
        // The single form built above is the panel's only content and is returned as the parameter
        // area.
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return formPanel;
    }
}
