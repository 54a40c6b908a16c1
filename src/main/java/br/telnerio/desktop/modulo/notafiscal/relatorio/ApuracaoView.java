/*
 * Collects the filters for a tax assessment report in a report window and hands them to
 * ApuracaoRelatorio, which produces the Remessa returned by executar. Each control is created
 * lazily by its getter, so getFormPanelParametros and executar share the same instances as long as
 * both go through the getters. The change listeners on the entry and exit invoice checkboxes keep
 * the CFOP purchase/sale checkbox enabled only while at least one of those sources is selected.
 * The CFOP text area is loaded from the user profile's saved screen view when the window opens and
 * written back when it closes.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Report window whose parameter panel is built by getFormPanelParametros and whose report is run
 * by executar, with the window open and close hooks storing the CFOP text per profile.
 */
@SuppressWarnings("serial")
public class ApuracaoView extends JanelaRelatorio2 {

    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoCheckBox checkCupomFiscal;
    private UnicoCheckBox checkNotaFiscalEntrada;
    private UnicoCheckBox checkNotaFiscalSaida;
    private UnicoCheckBox checkCfopConsideraCompraVenda;
    private UnicoCheckBox checkCfopConsideraPisCofins;
    private UnicoCheckBox checkCte;
    private UnicoCheckBox checkLancamentosSped;
    private UnicoCheckBox checkSempreImprimirIcmsST;
    private UnicoEnumComboBox<ModeloRelatorioApuracaoImpostos> comboTipoRelatorio;
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoEnumCheckBoxListComboBox<CstPisCofins> comboCstPisCofins;
    private UnicoEnumCheckBoxListComboBox<CstICMS> comboCstIcms;
    private UnicoEnumCheckBoxListComboBox<CstSNICMS> comboCsoSn;
    private UnicoEnumCheckBoxListComboBox<TributacaoProduto> comboTributacaoPaf;
    private UnicoTextField editNumeroNota;
    private UnicoTextField editSerieNota;
    private UnicoTextField editModeloNota;
    /**
     * Starts with a null entry at index 0, so the person type filter is optional.
     */
    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
    private UnicoTextArea editAreaCfop;
    private UnicoLabel lbCfop;

    /**
     * Running count of checkboxes added to the data form, used by adicionarCheckBoxPanelDados to
     * alternate the final layout flag.
     */
    private int contadorCheck;

    private UnicoPromptTextFieldProduto editProduto;

    /**
     * Read-only prompt whose selected id, if any, becomes the last argument of the report call.
     */
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;

    /**
     * Builds the window with a null owner, then styles the CFOP label bold and left aligned.
     */
    public ApuracaoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);

        // Reading lbCfop directly is only valid because the receiver getLbCfop() is evaluated
        // before the Font arguments, so the label already exists when lbCfop.getFont() runs.
        getLbCfop().setFont(new java.awt.Font(lbCfop.getFont().getFontName(), java.awt.Font.BOLD, lbCfop.getFont().getSize()));
        getLbCfop().setHorizontalAlignment(SwingConstants.LEFT);
    }

    /**
     * The period defaults to the first through last day of the current month and is marked
     * mandatory, so executar receives both dates filled unless the user clears them.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }

        return editPeriodo;
    }

    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * Cupom fiscal documents are included by default because the checkbox starts selected.
     */
    private UnicoCheckBox getCheckCupomFiscal() {
        if (checkCupomFiscal == null) {
            checkCupomFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            checkCupomFiscal.setSelected(true);
        }
        return checkCupomFiscal;
    }

    /**
     * Selected by default; any change re-runs verificaSeHabilitaCheckCfopConsideraCompraVenda so
     * the purchase/sale CFOP option follows the entry and exit choices.
     */
    private UnicoCheckBox getCheckNotaFiscalEntrada() {
        if (checkNotaFiscalEntrada == null) {
            checkNotaFiscalEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            checkNotaFiscalEntrada.setSelected(true);
            checkNotaFiscalEntrada.addChangeListener(evento -> verificaSeHabilitaCheckCfopConsideraCompraVenda());
        }
        return checkNotaFiscalEntrada;
    }

    /**
     * Mirrors the entry checkbox: starts selected and triggers the same enable check on every
     * change.
     */
    private UnicoCheckBox getCheckNotaFiscalSaida() {
        if (checkNotaFiscalSaida == null) {
            checkNotaFiscalSaida = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            checkNotaFiscalSaida.setSelected(true);
            checkNotaFiscalSaida.addChangeListener(evento -> verificaSeHabilitaCheckCfopConsideraCompraVenda());
        }
        return checkNotaFiscalSaida;
    }

    /**
     * Its enabled state is not set here but by verificaSeHabilitaCheckCfopConsideraCompraVenda,
     * which also clears it when disabled.
     */
    public UnicoCheckBox getCheckCfopConsideraCompraVenda() {
        if (checkCfopConsideraCompraVenda == null) {
            checkCfopConsideraCompraVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCfopConsideraCompraVenda;
    }

    /**
     * Only added to the data form when branch property 166 is true, but executar always reads it,
     * so when hidden it reports its unselected initial state.
     */
    public UnicoCheckBox getCheckCfopConsideraPisCofins() {
        if (checkCfopConsideraPisCofins == null) {
            checkCfopConsideraPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkCfopConsideraPisCofins;
    }

    /**
     * The label text depends on whether the CTE module is active, while the initial selection is
     * true in both cases.
     */
    private UnicoCheckBox getCheckCte() {
        if (checkCte == null) {
            checkCte = new UnicoCheckBox(
                    ModuloManager.getInstance().isAtivo(Modulo.CTE) ? XorStringDecoderA.decryptWithFixedKey("")
                            : XorStringDecoderA.decryptWithFixedKey(""), "");
            checkCte.setSelected(true);
        }
        return checkCte;
    }

    /**
     * executar casts getSelectedItem to the enum, so a null selection reaches the report as a null
     * model.
     */
    public UnicoEnumComboBox<ModeloRelatorioApuracaoImpostos> getComboTipoRelatorio() {
        if (comboTipoRelatorio == null) {
            comboTipoRelatorio = new UnicoEnumComboBox<>(ModeloRelatorioApuracaoImpostos.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoRelatorio;
    }

    public UnicoEnumCheckBoxListComboBox<CstSNICMS> getComboCsoSn() {
        if (comboCsoSn == null) {
            comboCsoSn = new UnicoEnumCheckBoxListComboBox<>(CstSNICMS.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCsoSn;
    }

    public UnicoEnumCheckBoxListComboBox<CstICMS> getComboCstIcms() {
        if (comboCstIcms == null) {
            comboCstIcms = new UnicoEnumCheckBoxListComboBox<>(CstICMS.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstIcms;
    }

    public UnicoEnumCheckBoxListComboBox<CstPisCofins> getComboCstPisCofins() {
        if (comboCstPisCofins == null) {
            comboCstPisCofins = new UnicoEnumCheckBoxListComboBox<>(CstPisCofins.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstPisCofins;
    }

    /**
     * Built with the product group hierarchy rules, and executar takes its getValor as the product
     * group id.
     */
    public UnicoHierarquiaComponente getComboHierarquia() {
        if (comboHierarquia == null) {
            comboHierarquia = new UnicoHierarquiaComponente("", 9,
                    HierarquiaGrupoProdutoRN.getInstance());
        }
        return comboHierarquia;
    }

    public UnicoEnumCheckBoxListComboBox<TributacaoProduto> getComboTributacaoPaf() {
        if (comboTributacaoPaf == null) {
            comboTributacaoPaf = new UnicoEnumCheckBoxListComboBox<>(TributacaoProduto.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTributacaoPaf;
    }

    /**
     * Public so the constructor and the form share the same label instance.
     */
    public UnicoLabel getLbCfop() {
        if (lbCfop == null) {
            lbCfop = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return lbCfop;
    }

    public UnicoTextArea getEditAreaCfop() {
        if (editAreaCfop == null)
            editAreaCfop = new UnicoTextArea("");
        return editAreaCfop;
    }

    public UnicoTextField getEditNumeroNota() {
        if (editNumeroNota == null)
            editNumeroNota = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
        return editNumeroNota;
    }

    public UnicoTextField getEditSerieNota() {
        if (editSerieNota == null)
            editSerieNota = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
        return editSerieNota;
    }

    public UnicoTextField getEditModeloNota() {
        if (editModeloNota == null)
            editModeloNota = new UnicoTextField(2, XorStringDecoderA.decryptWithFixedKey(""));
        return editModeloNota;
    }

    public UnicoCheckBox getCheckLancamentosSped() {
        if (checkLancamentosSped == null) {
            checkLancamentosSped = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            checkLancamentosSped.setSelected(true);
        }
        return checkLancamentosSped;
    }

    public UnicoCheckBox getCheckSempreImprimirIcmsST() {
        if (checkSempreImprimirIcmsST == null) {
            checkSempreImprimirIcmsST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkSempreImprimirIcmsST;
    }

    /**
     * Inserting null at position 0 and then selecting it means executar passes a null TipoPessoa
     * until the user chooses a type.
     */
    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
        if (comboTipoPessoa == null) {
            comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoPessoa.insertItemAt(null, 0);
            comboTipoPessoa.setValor(null);
        }
        return comboTipoPessoa;
    }
    /**
     * Limited to PRODUTO registrations, and executar only uses the id of its value when one is
     * set.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }

        return editProduto;
    }

    /**
     * Set not editable right after creation, before it is placed on the form.
     */
    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if (editReceitaSemContribuicao == null) {
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
            editReceitaSemContribuicao.setEditavel(false);
        }
        return editReceitaSemContribuicao;
    }

    /**
     * Gathers every filter from the lazily created controls and forwards them to
     * ApuracaoRelatorio.getRelatorio, returning its Remessa unchanged.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        ApuracaoRelatorio relatorio = new ApuracaoRelatorio();
        SaidaRelatorio saidaRelatorio = this.getSaidaRelatorio();
        // The branch list comes straight from the company/branch selector and is passed on as a
        // raw List.
        List filiais = this.getCbxFilial().getFiliais();
        LocalDate dataInicial = this.getEditPeriodo().getDataInicial();
        LocalDate dataFinal = this.getEditPeriodo().getDataFinal();
        boolean isNotaFiscalEntrada = this.getCheckNotaFiscalEntrada().isSelected();
        boolean isNotaFiscalSaida = this.getCheckNotaFiscalSaida().isSelected();
        boolean isCupomFiscal = this.getCheckCupomFiscal().isSelected();
        boolean isCte = this.getCheckCte().isSelected();
        boolean isCfopConsideraCompraVenda = this.getCheckCfopConsideraCompraVenda().isSelected();
        ModeloRelatorioApuracaoImpostos tipoRelatorio = (ModeloRelatorioApuracaoImpostos) this.getComboTipoRelatorio().getSelectedItem();
        Long idGrupoProduto = this.getComboHierarquia().getValor();
        List<CstPisCofins> tipoCstPisCofins = this.getComboCstPisCofins().getValor();
        // Both CST ICMS and CSOSN lists are always read, even though the form shows only one of
        // them depending on whether the branch is Simples Nacional.
        List<CstICMS> tipoCstIcms = this.getComboCstIcms().getValor();
        List<CstSNICMS> tipoCsoSn = this.getComboCsoSn().getValor();
        List<TributacaoProduto> tipoTributacaoPaf = this.getComboTributacaoPaf().getValor();
        String cfop = this.getEditAreaCfop().getValorSring();
        String numeroNota = this.getEditNumeroNota().getValorString();
        String serie = this.getEditSerieNota().getValorString();
        String modelo = this.getEditModeloNota().getValorString();
        boolean considerarLancamentoSped = this.getCheckLancamentosSped().isSelected();
        TipoPessoa tipoPessoa = (TipoPessoa) this.getComboTipoPessoa().getValor();
        boolean sempreImprimirIcmsST = this.getCheckSempreImprimirIcmsST().isSelected();

        boolean isCfopConsideraPisCofins = this.getCheckCfopConsideraPisCofins().isSelected();

        // Stays null when no product is chosen, so the report gets no product filter.
        Long idProduto = null;
        if (this.getEditProduto().getValor() != null) {
            idProduto = this.getEditProduto().getValor().getId();
        }
        // Arguments are positional and several neighbouring ones are booleans or Strings, so a
        // swapped pair still compiles; the order must match getRelatorio's parameter list exactly,
        // with the receita id computed inline as null when nothing is selected.
        return relatorio.getRelatorio(saidaRelatorio, filiais, dataInicial, dataFinal, isNotaFiscalEntrada,
                isNotaFiscalSaida, isCupomFiscal, isCte, isCfopConsideraCompraVenda, tipoRelatorio, idGrupoProduto,
                tipoCstPisCofins, tipoCstIcms, tipoCsoSn, tipoTributacaoPaf, cfop, numeroNota, serie, modelo,
                considerarLancamentoSped, tipoPessoa, sempreImprimirIcmsST, isCfopConsideraPisCofins,
                idProduto, this.getEditReceitaSemContribuicao().getValor() != null ? getEditReceitaSemContribuicao().getValor().getId() : null);
    }

    /**
     * Builds two forms on one panel, report parameters first and then the data source checkboxes,
     * showing some fields only depending on branch settings.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {

        UnicoFormPanel<?> panel = new UnicoFormPanel<>();

        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The branch selector goes first, followed by the period and product group at width 50.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(),
                50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getComboHierarquia(), 50, true);

        // The product prompt and its description display are added as a pair, 15 and 34 wide, with
        // only the second passing true as its last flag.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getEditProduto(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditProduto().getTextDisplay(), 34,
                false, true);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getEditNumeroNota(), 12, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getEditSerieNota(), 6, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getEditModeloNota(), 6, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoPessoa(), 15, true);
        // A blank label is added before the CFOP label and text area.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(""), 0, 0, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLbCfop(), 300, 0, true);
        // The CFOP text area is two rows high and is the field saved and restored through the
        // screen view hooks.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getEditAreaCfop(), 50, 2, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getComboCstPisCofins(), 50, true);
        // Branch property 166 decides whether the receita without contribution prompt and its
        // display are shown; the same check later gates the PIS/COFINS CFOP checkbox.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), this.getEditReceitaSemContribuicao(), 15, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditReceitaSemContribuicao().getTextDisplay(), 34,
                    false, true);
        }

        // Simples Nacional branches get the CSOSN selector and all others the CST ICMS selector,
        // never both.
        if (Contexto.getInstance().getFilial().isSimplesNacional()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), this.getComboCsoSn(), 50, true);
        } else {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), this.getComboCstIcms(), 50, true);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getComboTributacaoPaf(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoRelatorio(), 30, false, true);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        // Second form holding the data source checkboxes, laid out through
        // adicionarCheckBoxPanelDados so their final flag alternates.
        UnicoForm formDados = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckNotaFiscalEntrada());
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckNotaFiscalSaida());
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckCupomFiscal());
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckCte());
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckLancamentosSped());
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckCfopConsideraCompraVenda());
        // Uses the same property 166 check as the receita field, which changes how many checkboxes
        // are counted and so the alternation of the one added after it.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
            adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckCfopConsideraPisCofins());
        }
        adicionarCheckBoxPanelDados(formDados, XorStringDecoderA.decryptWithFixedKey(""), this.getCheckSempreImprimirIcmsST());
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);

        return panel;
    }

    /**
     * Increments contadorCheck before using it, so the first checkbox sees 1 and passes false (1 %
     * 2 is 1), the second sees 2 and passes true, the third false again, and so on.
     */
    private void adicionarCheckBoxPanelDados(UnicoForm form, String textoLabel, UnicoCheckBox checkBox) {
        this.contadorCheck++;
        form.addFormComponente(textoLabel, null, checkBox, 60, false, ((contadorCheck % 2) == 0) ? true : false);
    }

    /**
     * Enables the purchase/sale CFOP checkbox when entry or exit invoices are selected; for
     * example, unticking both disables it and also clears it, so executar then sends false for
     * isCfopConsideraCompraVenda.
     */
    private void verificaSeHabilitaCheckCfopConsideraCompraVenda() {
        this.getCheckCfopConsideraCompraVenda().setEnabled(this.getCheckNotaFiscalEntrada().isSelected() || this.getCheckNotaFiscalSaida().isSelected());
        if (!this.getCheckCfopConsideraCompraVenda().isEnabled()) {
            this.getCheckCfopConsideraCompraVenda().setSelected(false);
        }
    }

    /**
     * After the base open handling, looks up the saved screen view for the current user's profile
     * and this program and, only when one exists, puts its value into the CFOP text area.
     */
    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela();
        VisaoTela vt;
        vt = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(Contexto.getInstance().getUsuario().getIdPerfil(),
                this.getIdPrograma(), XorStringDecoderA.decryptWithFixedKey(""));
        if (vt != null) {
            this.getEditAreaCfop().setText(vt.getValor());
        }
    }

    /**
     * After the base close handling, stores the current CFOP text as a screen view for the user's
     * profile and this program.
     */
    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        super.eventoDepoisDeFecharJanela();
        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
        List<VisaoTela> visoes = new ArrayList<>();
        // The five-argument lookup is given the window title and the current CFOP text, and its
        // result is the only view in the list passed to gravarVisaoTela.
        visoes.add(VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, this.getIdPrograma(), XorStringDecoderA.decryptWithFixedKey(""),
                        this.getTitulo(), this.getEditAreaCfop().getValorSring()));

        VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), this.getIdPrograma(),
                idPerfil, visoes);
    }
}
