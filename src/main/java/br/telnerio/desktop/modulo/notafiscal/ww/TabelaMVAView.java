/*
 * Builds an editing panel for a TabelaMVA record: a required description field, then for each of
 * 28 two-letter suffixes a percentage field and a reduction-percentage field, plus a modality
 * combo when the TABELA_MVA_COM_PAUTA feature is active. The constructor stores that feature flag
 * in utilizarPauta and then initComponentes lays everything out in a master form holding three
 * sub-forms. Every widget comes from a lazy getter, so the layout, the listeners and outside
 * callers all share the same instances. In pauta mode, each combo's item listener passes the
 * combo's current value to atualizarComponentes, which enables, disables and zeroes the two number
 * fields of the same suffix. The flag must be set before layout starts, because the grid shape and
 * the field labels both branch on it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.TabelaMVA;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * The generic parameter ties the panel to TabelaMVA through UnicoFormPanel. This class declares no
 * field for the record itself; it only builds, places and wires the widgets that edit it.
 */
public class TabelaMVAView extends UnicoFormPanel<TabelaMVA> {

    public static final long serialVersionUID = -3263314306672243517L;
    /**
     * Free-text description. It stays null until getTxtDescricao first runs, which initComponentes
     * does before any other widget is placed.
     */
    private UnicoTextField txtDescricao;
    /**
     * Each declaration line pairs the percentage field and the reduction field of one suffix.
     * initComponentes calls all 56 getters unconditionally, so after construction none of these
     * fields is null in either mode.
     */
    private UnicoNumberField txtPercentualMVAAC, txtPercentualReducaoMVAAC;
    private UnicoNumberField txtPercentualMVAAL, txtPercentualReducaoMVAAL;
    private UnicoNumberField txtPercentualMVAAM, txtPercentualReducaoMVAAM;
    private UnicoNumberField txtPercentualMVAAP, txtPercentualReducaoMVAAP;
    private UnicoNumberField txtPercentualMVABA, txtPercentualReducaoMVABA;
    private UnicoNumberField txtPercentualMVACE, txtPercentualReducaoMVACE;
    private UnicoNumberField txtPercentualMVADF, txtPercentualReducaoMVADF;
    private UnicoNumberField txtPercentualMVAES, txtPercentualReducaoMVAES;
    private UnicoNumberField txtPercentualMVAEX, txtPercentualReducaoMVAEX;
    private UnicoNumberField txtPercentualMVAGO, txtPercentualReducaoMVAGO;
    private UnicoNumberField txtPercentualMVAMA, txtPercentualReducaoMVAMA;
    private UnicoNumberField txtPercentualMVAMG, txtPercentualReducaoMVAMG;
    private UnicoNumberField txtPercentualMVAMS, txtPercentualReducaoMVAMS;
    private UnicoNumberField txtPercentualMVAMT, txtPercentualReducaoMVAMT;
    private UnicoNumberField txtPercentualMVAPA, txtPercentualReducaoMVAPA;
    private UnicoNumberField txtPercentualMVAPB, txtPercentualReducaoMVAPB;
    private UnicoNumberField txtPercentualMVAPE, txtPercentualReducaoMVAPE;
    private UnicoNumberField txtPercentualMVAPI, txtPercentualReducaoMVAPI;
    private UnicoNumberField txtPercentualMVAPR, txtPercentualReducaoMVAPR;
    private UnicoNumberField txtPercentualMVARJ, txtPercentualReducaoMVARJ;
    private UnicoNumberField txtPercentualMVARN, txtPercentualReducaoMVARN;
    private UnicoNumberField txtPercentualMVARO, txtPercentualReducaoMVARO;
    private UnicoNumberField txtPercentualMVARR, txtPercentualReducaoMVARR;
    private UnicoNumberField txtPercentualMVARS, txtPercentualReducaoMVARS;
    private UnicoNumberField txtPercentualMVASC, txtPercentualReducaoMVASC;
    private UnicoNumberField txtPercentualMVASE, txtPercentualReducaoMVASE;
    private UnicoNumberField txtPercentualMVASP, txtPercentualReducaoMVASP;
    private UnicoNumberField txtPercentualMVATO, txtPercentualReducaoMVATO;
    /**
     * Feature flag, assigned only in the constructor. It decides how many header cells there are,
     * the first header width, which component of each group gets the true trailing flag, the
     * labels of all number fields, and whether any combo is created. Turning the feature on or off
     * later does not rebuild a view that already exists.
     */
    private boolean utilizarPauta;

    //Combos para selecionar a Modalidade de determinação da BC ICMS-ST de cada estado 
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStAC;
    /**
     * Like every combo below, this one stays null unless utilizarPauta is true, because only the
     * pauta branches of initComponentes call the combo getters.
     */
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStAL;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStAM;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStAP;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStBA;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStCE;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStDF;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStES;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStEX;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStGO;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStMA;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStMG;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStMS;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStMT;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStPA;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStPB;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStPE;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStPI;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStPR;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStRJ;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStRN;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStRO;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStRR;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStRS;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStSC;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStSE;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStSP;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsStTO;

    /**
     * Construction does all the work. Once it returns, every number field exists and, in pauta
     * mode, every combo exists with its listener attached.
     */
    public TabelaMVAView() {
    	// The feature manager singleton is queried once here, and no other place in this class
    	// reads the feature again.
    	this.utilizarPauta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_MVA_COM_PAUTA);
        // Must come after the assignment above. The boolean field defaults to false, and the
        // layout and the getters' label choice both read it, so swapping these two lines would
        // always build the non-pauta layout with non-pauta labels.
        initComponentes();
    }

    /**
     * Builds the master form: the description first, then three sub-forms holding the suffix
     * groups split 10, 9 and 9, and finally adds the master to this panel. Each group is a
     * percentage field of width 7 and a reduction field of width 10, followed in pauta mode by a
     * combo of width 20. The order of the calls below is the only thing that sets the on-screen
     * order.
     */
    private void initComponentes() {

        // The master is created first but added to this panel only at the end, after all three
        // sub-forms have been attached to it.
        UnicoForm master = new UnicoForm("");
        // The description goes in through its getter, so this is the same required instance that
        // getTxtDescricao hands to any later caller. It is placed at width 70, well wider than any
        // other widget in the view.
        master.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 70, true);

        // First sub-form, holding AC through GO. The two later sub-forms are built the same way,
        // from the margin call onward.
        UnicoForm footerForm = new UnicoForm();
        // The same margin values are repeated on footerForm2 and footerForm3, so the three blocks
        // line up. Changing one without the others would offset that block.
        footerForm.setMargem(5, 0, 0, 5);
        
        // Width of the first header cell: 78 without pauta and 120 with it. For example, a view
        // built with the feature active passes 120 on all three header rows, since this one local
        // value is reused by every sub-form.
        int wPercentual = !this.utilizarPauta ? 78 : 120;
        
        // First header cell. Its text is chosen on utilizarPauta, in the same way each percentage
        // getter picks its label, so header and fields switch wording together.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")), wPercentual, false, false);
        // Second header cell, with width 0. Its trailing argument is !utilizarPauta, the same
        // value every reduction field receives, so this cell behaves like the reduction column in
        // both modes.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, !this.utilizarPauta);
        // In pauta mode only, a third header cell sits above the combo column. It takes the true
        // trailing flag that every combo cell also gets.
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
        }

        // AC group. The percentage field gets a caption and width 7. Its trailing flag is always
        // false, because in both modes a reduction field follows it in the group.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAAC(), 7, false);
        // The reduction field gets width 10 and the trailing flag !utilizarPauta: true without
        // pauta, where it closes the group, and false with pauta, where the combo follows and
        // takes the true flag instead.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAAC(), 10, !this.utilizarPauta);
        // Calling the combo getter here is the only thing that creates the combo and attaches its
        // listener. Without pauta the block is skipped, and nothing in this class ever enables,
        // disables or zeroes the AC number fields.
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStAC(), 20, true);
        }

        // The AL group repeats the AC pattern. Each block must use the getters of its own suffix,
        // because a combo's listener is bound by suffix inside its getter, not by its position in
        // the grid.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAAL(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAAL(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStAL(), 20, true);
        }

        // AP is placed before AM here, although the field declarations list AM first. Only the
        // order of these calls matters to the layout, so moving a block moves that group within
        // the sub-form.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAAP(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAAP(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStAP(), 20, true);
        }

        // The AM group follows AP. Its combo drives only the AM pair, whatever position the block
        // takes.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAAM(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAAM(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStAM(), 20, true);
        }

        // BA, CE, DF, ES, EX and GO follow the same three-step pattern. If the pauta block were
        // dropped from one group, that group would show no combo in pauta mode, and its fields
        // would keep their default enabled state.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVABA(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVABA(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStBA(), 20, true);
        }

        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVACE(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVACE(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStCE(), 20, true);
        }

        // The DF group, again with its combo created only in pauta mode.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVADF(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVADF(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStDF(), 20, true);
        }

        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAES(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAES(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStES(), 20, true);
        }

        // The EX group is laid out like the others and uses the same modality list in its combo.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAEX(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAEX(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStEX(), 20, true);
        }

        // GO is the tenth and last group of the first sub-form.
        footerForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAGO(), 7, false);
        footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAGO(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStGO(), 20, true);
        }

        // The finished first sub-form is attached to the master with a false flag. The other two
        // are attached the same way, so all three are treated alike by the master.
        master.addFormComponente(XorStringDecoderA.decode(""), footerForm, false);

        // Second sub-form, holding the nine groups MA through PR, below an identical header row.
        UnicoForm footerForm2 = new UnicoForm();
        footerForm2.setMargem(5, 0, 0, 5);
        // This header row is built exactly like the first sub-form's and reuses wPercentual, so
        // the columns match across blocks.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")), wPercentual, false, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
        }

        // MA group, first of the second sub-form, with the same widths and trailing flags as every
        // other group.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAMA(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAMA(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStMA(), 20, true);
        }

        // The MG group follows the usual pattern, with percentage, reduction and, in pauta mode, a
        // combo.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAMG(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAMG(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStMG(), 20, true);
        }

        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAMS(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAMS(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStMS(), 20, true);
        }

        // The MT group. Its combo listener updates only the MT pair.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAMT(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAMT(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStMT(), 20, true);
        }

        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAPA(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAPA(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStPA(), 20, true);
        }

        // The PB group, with the same trailing-flag rule: the reduction field closes the group
        // unless a combo follows.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAPB(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAPB(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStPB(), 20, true);
        }

        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAPE(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAPE(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStPE(), 20, true);
        }

        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAPI(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAPI(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStPI(), 20, true);
        }

        // PR is the last group of the second sub-form.
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVAPR(), 7, false);
        footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVAPR(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm2.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStPR(), 20, true);
        }

        // The second sub-form is attached right after the first, so it appears below it in the
        // master.
        master.addFormComponente(XorStringDecoderA.decode(""), footerForm2, false);

        // Third sub-form, holding the nine groups RJ through TO. Together with the first two, this
        // places every one of the 28 suffix pairs exactly once.
        UnicoForm footerForm3 = new UnicoForm();
        footerForm3.setMargem(5, 0, 0, 5);
        // Third copy of the header row, built from the same width and the same mode test as the
        // other two.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")), wPercentual, false, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
        }

        // RJ group, first of the third sub-form.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVARJ(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVARJ(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStRJ(), 20, true);
        }

        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVARN(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVARN(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStRN(), 20, true);
        }

        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVARO(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVARO(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStRO(), 20, true);
        }

        // The RR group is built like the others, with its own pair passed to its combo.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVARR(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVARR(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStRR(), 20, true);
        }

        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVARS(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVARS(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStRS(), 20, true);
        }

        // The SC group. In pauta mode its combo, like every combo, starts out listing the values
        // from getListaNfe.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVASC(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVASC(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStSC(), 20, true);
        }

        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVASE(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVASE(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStSE(), 20, true);
        }

        // The SP group follows the same pattern as every other group.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVASP(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVASP(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStSP(), 20, true);
        }

        // TO closes the third sub-form and the full set of 28 groups.
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVATO(), 7, false);
        footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoMVATO(), 10, !this.utilizarPauta);
        if (this.utilizarPauta) {
            footerForm3.addFormComponente(XorStringDecoderA.decode(""), null, getComboModalidadeBcIcmsStTO(), 20, true);
        }

        // The last sub-form is attached, so the master now holds the description and all three
        // blocks.
        master.addFormComponente(XorStringDecoderA.decode(""), footerForm3, false);
        // Only now is the master added to this panel, so the form is fully built before it becomes
        // part of the component tree.
        add(XorStringDecoderA.decode(""), master, false);
    }

    /**
     * Lazy getter. It creates the field on the first call and returns the same instance
     * afterwards. This is the only setObrigatorio call in the view, so no number field or combo is
     * marked required here.
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Lazy getter. It creates the field once, with a label picked by utilizarPauta, and returns
     * that same instance afterwards. Because the label is fixed at creation, the flag must already
     * be set, which the constructor ensures by assigning it before initComponentes runs.
     */
    public UnicoNumberField getTxtPercentualMVAAC() {
        if (txtPercentualMVAAC == null) {
            txtPercentualMVAAC = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAAC;
    }

    /**
     * Same lazy pattern for AL. The AL combo's listener calls this getter on every modality change
     * and always gets back the instance that is already in the form.
     */
    public UnicoNumberField getTxtPercentualMVAAL() {
        if (txtPercentualMVAAL == null) {
            txtPercentualMVAAL = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAAL;
    }

    /**
     * AM percentage field. It is public, so outside code can read or fill it. In pauta mode it is
     * still enabled under PAUTA_VALOR, unlike its reduction field.
     */
    public UnicoNumberField getTxtPercentualMVAAM() {
        if (txtPercentualMVAAM == null) {
            txtPercentualMVAAM = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAAM;
    }

    /**
     * AP percentage field. Its first call comes from initComponentes, where the AP block sits
     * before AM.
     */
    public UnicoNumberField getTxtPercentualMVAAP() {
        if (txtPercentualMVAAP == null) {
            txtPercentualMVAAP = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAAP;
    }

    /**
     * BA percentage field. It is zeroed and disabled only when the BA combo holds a modality other
     * than MARGEM_VALOR_AGREGADO, NENHUMA, PAUTA_VALOR or null.
     */
    public UnicoNumberField getTxtPercentualMVABA() {
        if (txtPercentualMVABA == null) {
            txtPercentualMVABA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVABA;
    }

    /**
     * CE percentage field. The null check makes repeated calls cheap and keeps one widget per
     * suffix, which the listener relies on to reach the placed field.
     */
    public UnicoNumberField getTxtPercentualMVACE() {
        if (txtPercentualMVACE == null) {
            txtPercentualMVACE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVACE;
    }

    /**
     * DF percentage field. It is created with the same mode-dependent label as every percentage
     * field.
     */
    public UnicoNumberField getTxtPercentualMVADF() {
        if (txtPercentualMVADF == null) {
            txtPercentualMVADF = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVADF;
    }

    /**
     * ES percentage field. Created during layout, it is never rebuilt afterwards, even if the
     * feature state changes.
     */
    public UnicoNumberField getTxtPercentualMVAES() {
        if (txtPercentualMVAES == null) {
            txtPercentualMVAES = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAES;
    }

    /**
     * EX percentage field. It is placed with width 7 in the first sub-form.
     */
    public UnicoNumberField getTxtPercentualMVAEX() {
        if (txtPercentualMVAEX == null) {
            txtPercentualMVAEX = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAEX;
    }

    /**
     * GO percentage field, the last one created for the first sub-form.
     */
    public UnicoNumberField getTxtPercentualMVAGO() {
        if (txtPercentualMVAGO == null) {
            txtPercentualMVAGO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAGO;
    }

    /**
     * MA percentage field. It is first created when the second sub-form is built.
     */
    public UnicoNumberField getTxtPercentualMVAMA() {
        if (txtPercentualMVAMA == null) {
            txtPercentualMVAMA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAMA;
    }

    /**
     * MG percentage field. Its enabled state is changed only by the MG combo's listener, and only
     * in pauta mode.
     */
    public UnicoNumberField getTxtPercentualMVAMG() {
        if (txtPercentualMVAMG == null) {
            txtPercentualMVAMG = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAMG;
    }

    /**
     * MS percentage field. It keeps whatever value was typed when the modality changes to
     * PAUTA_VALOR.
     */
    public UnicoNumberField getTxtPercentualMVAMS() {
        if (txtPercentualMVAMS == null) {
            txtPercentualMVAMS = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAMS;
    }

    /**
     * MT percentage field. Like its siblings, it is public and never null once construction ends.
     */
    public UnicoNumberField getTxtPercentualMVAMT() {
        if (txtPercentualMVAMT == null) {
            txtPercentualMVAMT = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAMT;
    }

    /**
     * PA percentage field. It is zeroed along with its reduction field when the modality leaves
     * both percentual and pauta modes.
     */
    public UnicoNumberField getTxtPercentualMVAPA() {
        if (txtPercentualMVAPA == null) {
            txtPercentualMVAPA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAPA;
    }

    /**
     * PB percentage field, following the same label rule.
     */
    public UnicoNumberField getTxtPercentualMVAPB() {
        if (txtPercentualMVAPB == null) {
            txtPercentualMVAPB = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAPB;
    }

    /**
     * PE percentage field, created once and shared by the layout and the PE combo listener.
     */
    public UnicoNumberField getTxtPercentualMVAPE() {
        if (txtPercentualMVAPE == null) {
            txtPercentualMVAPE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAPE;
    }

    /**
     * PI percentage field. It is placed in the second sub-form at width 7.
     */
    public UnicoNumberField getTxtPercentualMVAPI() {
        if (txtPercentualMVAPI == null) {
            txtPercentualMVAPI = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAPI;
    }

    /**
     * PR percentage field, the last one in the second sub-form.
     */
    public UnicoNumberField getTxtPercentualMVAPR() {
        if (txtPercentualMVAPR == null) {
            txtPercentualMVAPR = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVAPR;
    }

    /**
     * RJ percentage field. It is first created when the third sub-form is built.
     */
    public UnicoNumberField getTxtPercentualMVARJ() {
        if (txtPercentualMVARJ == null) {
            txtPercentualMVARJ = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVARJ;
    }

    /**
     * RN percentage field, following the same lazy pattern.
     */
    public UnicoNumberField getTxtPercentualMVARN() {
        if (txtPercentualMVARN == null) {
            txtPercentualMVARN = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVARN;
    }

    /**
     * RO percentage field. It is controlled by the RO combo in pauta mode.
     */
    public UnicoNumberField getTxtPercentualMVARO() {
        if (txtPercentualMVARO == null) {
            txtPercentualMVARO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVARO;
    }

    /**
     * RR percentage field, which keeps its value under PAUTA_VALOR.
     */
    public UnicoNumberField getTxtPercentualMVARR() {
        if (txtPercentualMVARR == null) {
            txtPercentualMVARR = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVARR;
    }

    /**
     * RS percentage field, public and created during layout.
     */
    public UnicoNumberField getTxtPercentualMVARS() {
        if (txtPercentualMVARS == null) {
            txtPercentualMVARS = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVARS;
    }

    /**
     * SC percentage field. It is disabled and zeroed only under a modality outside the four that
     * keep it enabled.
     */
    public UnicoNumberField getTxtPercentualMVASC() {
        if (txtPercentualMVASC == null) {
            txtPercentualMVASC = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVASC;
    }

    /**
     * SE percentage field, following the same label rule.
     */
    public UnicoNumberField getTxtPercentualMVASE() {
        if (txtPercentualMVASE == null) {
            txtPercentualMVASE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVASE;
    }

    /**
     * SP percentage field, shared by the layout and the SP combo listener.
     */
    public UnicoNumberField getTxtPercentualMVASP() {
        if (txtPercentualMVASP == null) {
            txtPercentualMVASP = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVASP;
    }

    /**
     * TO percentage field, the last percentage field the layout creates.
     */
    public UnicoNumberField getTxtPercentualMVATO() {
        if (txtPercentualMVATO == null) {
            txtPercentualMVATO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualMVATO;
    }

    /**
     * Reduction field for AC. Its label also follows utilizarPauta. In pauta mode it is enabled
     * only while the AC combo holds MARGEM_VALOR_AGREGADO, NENHUMA or nothing; any other choice
     * disables it and sets it to zero.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAAC() {
        if (txtPercentualReducaoMVAAC == null) {
            txtPercentualReducaoMVAAC = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAAC;
    }

    /**
     * AL reduction field. Whenever the AL modality is PAUTA_VALOR, this value is overwritten with
     * zero, so a value typed earlier is lost even if the modality is switched back.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAAL() {
        if (txtPercentualReducaoMVAAL == null) {
            txtPercentualReducaoMVAAL = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAAL;
    }

    /**
     * AM reduction field. It is created once and shared by the layout and the AM listener.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAAM() {
        if (txtPercentualReducaoMVAAM == null) {
            txtPercentualReducaoMVAAM = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAAM;
    }

    /**
     * AP reduction field. It is placed with width 10 and, without pauta, closes its group.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAAP() {
        if (txtPercentualReducaoMVAAP == null) {
            txtPercentualReducaoMVAAP = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAAP;
    }

    /**
     * BA reduction field. It gets the true trailing flag only in non-pauta mode.
     */
    public UnicoNumberField getTxtPercentualReducaoMVABA() {
        if (txtPercentualReducaoMVABA == null) {
            txtPercentualReducaoMVABA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVABA;
    }

    /**
     * CE reduction field. Under PAUTA_VALOR it is disabled while its percentage field stays
     * enabled.
     */
    public UnicoNumberField getTxtPercentualReducaoMVACE() {
        if (txtPercentualReducaoMVACE == null) {
            txtPercentualReducaoMVACE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVACE;
    }

    /**
     * DF reduction field, following the same lazy pattern and label rule.
     */
    public UnicoNumberField getTxtPercentualReducaoMVADF() {
        if (txtPercentualReducaoMVADF == null) {
            txtPercentualReducaoMVADF = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVADF;
    }

    /**
     * ES reduction field. It is zeroed whenever the ES modality is not percentual.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAES() {
        if (txtPercentualReducaoMVAES == null) {
            txtPercentualReducaoMVAES = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAES;
    }

    /**
     * EX reduction field, public and never null after construction.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAEX() {
        if (txtPercentualReducaoMVAEX == null) {
            txtPercentualReducaoMVAEX = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAEX;
    }

    /**
     * GO reduction field, the last one in the first sub-form.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAGO() {
        if (txtPercentualReducaoMVAGO == null) {
            txtPercentualReducaoMVAGO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAGO;
    }

    /**
     * MA reduction field. It is first created when the second sub-form is built.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAMA() {
        if (txtPercentualReducaoMVAMA == null) {
            txtPercentualReducaoMVAMA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAMA;
    }

    /**
     * MG reduction field. It is re-enabled when the MG modality returns to a percentual value, but
     * it keeps the zero written earlier.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAMG() {
        if (txtPercentualReducaoMVAMG == null) {
            txtPercentualReducaoMVAMG = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAMG;
    }

    /**
     * MS reduction field, following the same lazy creation.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAMS() {
        if (txtPercentualReducaoMVAMS == null) {
            txtPercentualReducaoMVAMS = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAMS;
    }

    /**
     * MT reduction field. It is disabled by both PAUTA_VALOR and any other non-percentual
     * modality.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAMT() {
        if (txtPercentualReducaoMVAMT == null) {
            txtPercentualReducaoMVAMT = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAMT;
    }

    /**
     * PA reduction field. It is shared with the PA combo listener.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAPA() {
        if (txtPercentualReducaoMVAPA == null) {
            txtPercentualReducaoMVAPA = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAPA;
    }

    /**
     * PB reduction field, following the same label rule.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAPB() {
        if (txtPercentualReducaoMVAPB == null) {
            txtPercentualReducaoMVAPB = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAPB;
    }

    /**
     * PE reduction field. It is placed at width 10.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAPE() {
        if (txtPercentualReducaoMVAPE == null) {
            txtPercentualReducaoMVAPE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAPE;
    }

    /**
     * PI reduction field, created once during layout.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAPI() {
        if (txtPercentualReducaoMVAPI == null) {
            txtPercentualReducaoMVAPI = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAPI;
    }

    /**
     * PR reduction field, the last one in the second sub-form.
     */
    public UnicoNumberField getTxtPercentualReducaoMVAPR() {
        if (txtPercentualReducaoMVAPR == null) {
            txtPercentualReducaoMVAPR = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVAPR;
    }

    /**
     * RJ reduction field. It is first created when the third sub-form is built.
     */
    public UnicoNumberField getTxtPercentualReducaoMVARJ() {
        if (txtPercentualReducaoMVARJ == null) {
            txtPercentualReducaoMVARJ = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVARJ;
    }

    /**
     * RN reduction field. It is zeroed under any non-percentual modality.
     */
    public UnicoNumberField getTxtPercentualReducaoMVARN() {
        if (txtPercentualReducaoMVARN == null) {
            txtPercentualReducaoMVARN = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVARN;
    }

    /**
     * RO reduction field, following the same lazy pattern.
     */
    public UnicoNumberField getTxtPercentualReducaoMVARO() {
        if (txtPercentualReducaoMVARO == null) {
            txtPercentualReducaoMVARO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVARO;
    }

    /**
     * RR reduction field. It is disabled under PAUTA_VALOR.
     */
    public UnicoNumberField getTxtPercentualReducaoMVARR() {
        if (txtPercentualReducaoMVARR == null) {
            txtPercentualReducaoMVARR = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVARR;
    }

    /**
     * RS reduction field, public and never null after construction.
     */
    public UnicoNumberField getTxtPercentualReducaoMVARS() {
        if (txtPercentualReducaoMVARS == null) {
            txtPercentualReducaoMVARS = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVARS;
    }

    /**
     * SC reduction field. It is controlled by the SC combo in pauta mode.
     */
    public UnicoNumberField getTxtPercentualReducaoMVASC() {
        if (txtPercentualReducaoMVASC == null) {
            txtPercentualReducaoMVASC = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVASC;
    }

    /**
     * SE reduction field, following the same label rule.
     */
    public UnicoNumberField getTxtPercentualReducaoMVASE() {
        if (txtPercentualReducaoMVASE == null) {
            txtPercentualReducaoMVASE = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVASE;
    }

    /**
     * SP reduction field, shared with the SP combo listener.
     */
    public UnicoNumberField getTxtPercentualReducaoMVASP() {
        if (txtPercentualReducaoMVASP == null) {
            txtPercentualReducaoMVASP = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVASP;
    }

    /**
     * TO reduction field, the last widget the layout creates before the final combo.
     */
    public UnicoNumberField getTxtPercentualReducaoMVATO() {
        if (txtPercentualReducaoMVATO == null) {
            txtPercentualReducaoMVATO = new UnicoNumberField(!this.utilizarPauta ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        }
        return txtPercentualReducaoMVATO;
    }
    
    /**
     * Applies one suffix's modality to its pair of number fields, using two flags. statePercentual
     * covers MARGEM_VALOR_AGREGADO, NENHUMA and null; statePauta covers PAUTA_VALOR. Tracing the
     * cases: PAUTA_VALOR gives false and true, so the percentage field stays enabled with its
     * value while the reduction field is disabled and set to zero. Any other value gives false and
     * false, so both fields are disabled and both set to zero. Only the combo listeners call this
     * method, so the fields are not adjusted at construction.
     */
    private void atualizarComponentes(ModalidadeDeterminacaoBcIcmsSt m, UnicoNumberField uNumberMVA, UnicoNumberField uNumberPReducao) {
        //Se a modalidade for MVA, Nenhuma ou vazia, o percentual MVA e a redução ficam habilitados. Se a modalidade for Pauta, apenas o MVA fica habilitado
    	boolean statePercentual = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(m) || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(m) || m == null;
    	// The constants call equals, so a null m yields false here instead of throwing. That is
    	// why null needs its own test in the line above to count as percentual mode.
    	boolean statePauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(m);
        // Enabling runs before zeroing. A field that is disabled ends at zero whatever was typed,
        // and switching back to a percentual modality re-enables it without restoring the old
        // number.
        uNumberMVA.setEnabled((statePercentual || statePauta));
        // The reduction field is enabled in percentual mode only, never under PAUTA_VALOR.
        uNumberPReducao.setEnabled(statePercentual);
        
        //Se não estiver no modo de percentual, a redução deve ser zerada
        if(!statePercentual) uNumberPReducao.setValor(BigDecimal.ZERO);
        
        //Se não estiver no modo de percentual e nem de Pauta, o MVA deverá ser zerado
        if(!statePercentual && !statePauta) uNumberMVA.setValor(BigDecimal.ZERO);
    }

    /**
     * Lazily builds the AC combo from the enum class and the list returned by getListaNfe. Its
     * listener is registered inside the null check, so repeated calls never stack extra listeners.
     * It is called only from the pauta branch of initComponentes.
     */
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStAC() {
    	if(comboModalidadeBcIcmsStAC == null) {
    		comboModalidadeBcIcmsStAC = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		// The field is assigned before the listener is added, so by the time any event
    		// arrives, the listener's reference to comboModalidadeBcIcmsStAC is never null.
    		comboModalidadeBcIcmsStAC.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					// The listener ignores the event and reads the combo's current value. Events
					// that report a selection or a deselection both leave the fields matching what
					// the combo shows, and a repeated event just repeats the same result. A null
					// value passes the cast and is treated as percentual mode.
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStAC.getValor();
			        // The AC pair is reached through its getters, which return the instances
			        // already placed in the form.
			        atualizarComponentes(m, getTxtPercentualMVAAC(), getTxtPercentualReducaoMVAAC());
				}
			});
    	}
    	return comboModalidadeBcIcmsStAC;
    }

	/**
	 * AL combo, built and wired like the AC one. Its listener is bound to the AL pair only, so
	 * changing it never touches another suffix.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStAL() {
    	if(comboModalidadeBcIcmsStAL == null) {
    		comboModalidadeBcIcmsStAL = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStAL.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					// It reads the AL combo's own current value, not the event item, so the
					// outcome depends only on what is selected.
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStAL.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAAL(), getTxtPercentualReducaoMVAAL());
				}
			});
    	}
    	return comboModalidadeBcIcmsStAL;
    }

	/**
	 * AM combo. It is created only in pauta mode, where it is placed after the AM reduction field
	 * at width 20.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStAM() {
    	if(comboModalidadeBcIcmsStAM == null) {
    		comboModalidadeBcIcmsStAM = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStAM.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStAM.getValor();
			        // It updates the AM pair through atualizarComponentes, for example zeroing the
			        // AM reduction field when PAUTA_VALOR is picked.
			        atualizarComponentes(m, getTxtPercentualMVAAM(), getTxtPercentualReducaoMVAAM());
				}
			});
    	}
    	return comboModalidadeBcIcmsStAM;
    }

	/**
	 * AP combo. The listener is attached once, on the first call, which initComponentes makes.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStAP() {
    	if(comboModalidadeBcIcmsStAP == null) {
    		comboModalidadeBcIcmsStAP = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStAP.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStAP.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAAP(), getTxtPercentualReducaoMVAAP());
				}
			});
    	}
    	return comboModalidadeBcIcmsStAP;
    }

	/**
	 * BA combo. It offers the same getListaNfe values as every other combo, each combo holding its
	 * own selection.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStBA() {
    	if(comboModalidadeBcIcmsStBA == null) {
    		comboModalidadeBcIcmsStBA = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStBA.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStBA.getValor();
			        // The BA pair is passed in the same order as atualizarComponentes expects,
			        // percentage field first, then reduction field; swapping them would apply the
			        // pauta rule to the wrong field.
			        atualizarComponentes(m, getTxtPercentualMVABA(), getTxtPercentualReducaoMVABA());
				}
			});
    	}
    	return comboModalidadeBcIcmsStBA;
    }

	/**
	 * CE combo. It is private, so only this class wires or reads it.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStCE() {
    	if(comboModalidadeBcIcmsStCE == null) {
    		comboModalidadeBcIcmsStCE = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStCE.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStCE.getValor();
			        atualizarComponentes(m, getTxtPercentualMVACE(), getTxtPercentualReducaoMVACE());
				}
			});
    	}
    	return comboModalidadeBcIcmsStCE;
    }

	/**
	 * DF combo. It is created lazily, with its listener bound to the DF pair.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStDF() {
    	if(comboModalidadeBcIcmsStDF == null) {
    		comboModalidadeBcIcmsStDF = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStDF.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStDF.getValor();
			        atualizarComponentes(m, getTxtPercentualMVADF(), getTxtPercentualReducaoMVADF());
				}
			});
    	}
    	return comboModalidadeBcIcmsStDF;
    }

	/**
	 * ES combo. A value outside the four handled ones disables and zeroes both ES fields.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStES() {
    	if(comboModalidadeBcIcmsStES == null) {
    		comboModalidadeBcIcmsStES = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStES.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStES.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAES(), getTxtPercentualReducaoMVAES());
				}
			});
    	}
    	return comboModalidadeBcIcmsStES;
    }

	/**
	 * EX combo, built like every other combo, with the listener inside the null check.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStEX() {
    	if(comboModalidadeBcIcmsStEX == null) {
    		comboModalidadeBcIcmsStEX = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStEX.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStEX.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAEX(), getTxtPercentualReducaoMVAEX());
				}
			});
    	}
    	return comboModalidadeBcIcmsStEX;
    }

	/**
	 * GO combo, the last one in the first sub-form.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStGO() {
    	if(comboModalidadeBcIcmsStGO == null) {
    		comboModalidadeBcIcmsStGO = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStGO.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStGO.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAGO(), getTxtPercentualReducaoMVAGO());
				}
			});
    	}
    	return comboModalidadeBcIcmsStGO;
    }

	/**
	 * MA combo. It is first created while the second sub-form is built.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStMA() {
    	if(comboModalidadeBcIcmsStMA == null) {
    		comboModalidadeBcIcmsStMA = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStMA.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStMA.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAMA(), getTxtPercentualReducaoMVAMA());
				}
			});
    	}
    	return comboModalidadeBcIcmsStMA;
    }

	/**
	 * MG combo. Choosing MARGEM_VALOR_AGREGADO here re-enables both MG fields without changing
	 * their values.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStMG() {
    	if(comboModalidadeBcIcmsStMG == null) {
    		comboModalidadeBcIcmsStMG = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStMG.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStMG.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAMG(), getTxtPercentualReducaoMVAMG());
				}
			});
    	}
    	return comboModalidadeBcIcmsStMG;
    }

	/**
	 * MS combo. It is wired to the MS pair only.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStMS() {
    	if(comboModalidadeBcIcmsStMS == null) {
    		comboModalidadeBcIcmsStMS = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStMS.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStMS.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAMS(), getTxtPercentualReducaoMVAMS());
				}
			});
    	}
    	return comboModalidadeBcIcmsStMS;
    }

	/**
	 * MT combo, following the same lazy creation and single listener.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStMT() {
    	if(comboModalidadeBcIcmsStMT == null) {
    		comboModalidadeBcIcmsStMT = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStMT.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStMT.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAMT(), getTxtPercentualReducaoMVAMT());
				}
			});
    	}
    	return comboModalidadeBcIcmsStMT;
    }

	/**
	 * PA combo. Its listener routes through the PA getters.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStPA() {
    	if(comboModalidadeBcIcmsStPA == null) {
    		comboModalidadeBcIcmsStPA = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStPA.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStPA.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAPA(), getTxtPercentualReducaoMVAPA());
				}
			});
    	}
    	return comboModalidadeBcIcmsStPA;
    }

	/**
	 * PB combo. PAUTA_VALOR keeps the PB percentage field enabled and zeroes the PB reduction
	 * field.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStPB() {
    	if(comboModalidadeBcIcmsStPB == null) {
    		comboModalidadeBcIcmsStPB = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStPB.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStPB.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAPB(), getTxtPercentualReducaoMVAPB());
				}
			});
    	}
    	return comboModalidadeBcIcmsStPB;
    }

	/**
	 * PE combo, built from the same enum list.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStPE() {
    	if(comboModalidadeBcIcmsStPE == null) {
    		comboModalidadeBcIcmsStPE = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStPE.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStPE.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAPE(), getTxtPercentualReducaoMVAPE());
				}
			});
    	}
    	return comboModalidadeBcIcmsStPE;
    }

	/**
	 * PI combo, private and created only in pauta mode.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStPI() {
    	if(comboModalidadeBcIcmsStPI == null) {
    		comboModalidadeBcIcmsStPI = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStPI.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStPI.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAPI(), getTxtPercentualReducaoMVAPI());
				}
			});
    	}
    	return comboModalidadeBcIcmsStPI;
    }

	/**
	 * PR combo, the last one in the second sub-form.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStPR() {
    	if(comboModalidadeBcIcmsStPR == null) {
    		comboModalidadeBcIcmsStPR = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStPR.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStPR.getValor();
			        atualizarComponentes(m, getTxtPercentualMVAPR(), getTxtPercentualReducaoMVAPR());
				}
			});
    	}
    	return comboModalidadeBcIcmsStPR;
    }

	/**
	 * RJ combo. It is first created while the third sub-form is built.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStRJ() {
    	if(comboModalidadeBcIcmsStRJ == null) {
    		comboModalidadeBcIcmsStRJ = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStRJ.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStRJ.getValor();
			        atualizarComponentes(m, getTxtPercentualMVARJ(), getTxtPercentualReducaoMVARJ());
				}
			});
    	}
    	return comboModalidadeBcIcmsStRJ;
    }

	/**
	 * RN combo, wired to the RN pair.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStRN() {
    	if(comboModalidadeBcIcmsStRN == null) {
    		comboModalidadeBcIcmsStRN = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStRN.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStRN.getValor();
			        atualizarComponentes(m, getTxtPercentualMVARN(), getTxtPercentualReducaoMVARN());
				}
			});
    	}
    	return comboModalidadeBcIcmsStRN;
    }

	/**
	 * RO combo. Its listener reads the combo's current value on each event.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStRO() {
    	if(comboModalidadeBcIcmsStRO == null) {
    		comboModalidadeBcIcmsStRO = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStRO.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStRO.getValor();
			        atualizarComponentes(m, getTxtPercentualMVARO(), getTxtPercentualReducaoMVARO());
				}
			});
    	}
    	return comboModalidadeBcIcmsStRO;
    }

	/**
	 * RR combo, following the same lazy pattern.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStRR() {
    	if(comboModalidadeBcIcmsStRR == null) {
    		comboModalidadeBcIcmsStRR = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStRR.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStRR.getValor();
			        atualizarComponentes(m, getTxtPercentualMVARR(), getTxtPercentualReducaoMVARR());
				}
			});
    	}
    	return comboModalidadeBcIcmsStRR;
    }

	/**
	 * RS combo. An empty selection leaves both RS fields enabled.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStRS() {
    	if(comboModalidadeBcIcmsStRS == null) {
    		comboModalidadeBcIcmsStRS = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStRS.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStRS.getValor();
			        atualizarComponentes(m, getTxtPercentualMVARS(), getTxtPercentualReducaoMVARS());
				}
			});
    	}
    	return comboModalidadeBcIcmsStRS;
    }

	/**
	 * SC combo, bound to the SC fields only.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStSC() {
    	if(comboModalidadeBcIcmsStSC == null) {
    		comboModalidadeBcIcmsStSC = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStSC.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStSC.getValor();
			        atualizarComponentes(m, getTxtPercentualMVASC(), getTxtPercentualReducaoMVASC());
				}
			});
    	}
    	return comboModalidadeBcIcmsStSC;
    }

	/**
	 * SE combo, built with the same list and listener shape.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStSE() {
    	if(comboModalidadeBcIcmsStSE == null) {
    		comboModalidadeBcIcmsStSE = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStSE.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStSE.getValor();
			        atualizarComponentes(m, getTxtPercentualMVASE(), getTxtPercentualReducaoMVASE());
				}
			});
    	}
    	return comboModalidadeBcIcmsStSE;
    }

	/**
	 * SP combo. Its listener calls the SP getters, which already hold the placed fields.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStSP() {
    	if(comboModalidadeBcIcmsStSP == null) {
    		comboModalidadeBcIcmsStSP = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStSP.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStSP.getValor();
			        atualizarComponentes(m, getTxtPercentualMVASP(), getTxtPercentualReducaoMVASP());
				}
			});
    	}
    	return comboModalidadeBcIcmsStSP;
    }

	/**
	 * TO combo, the last combo created. Like every combo, it exists only when utilizarPauta was
	 * true at construction.
	 */
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsStTO() {
    	if(comboModalidadeBcIcmsStTO == null) {
    		comboModalidadeBcIcmsStTO = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
    		comboModalidadeBcIcmsStTO.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					ModalidadeDeterminacaoBcIcmsSt m = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsStTO.getValor();
			        // It updates the TO pair, which is the last group in the third sub-form.
			        atualizarComponentes(m, getTxtPercentualMVATO(), getTxtPercentualReducaoMVATO());
				}
			});
    	}
    	return comboModalidadeBcIcmsStTO;
    }
}
