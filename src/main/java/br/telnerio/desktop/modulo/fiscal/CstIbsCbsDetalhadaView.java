/*
 * Edit form for a CSTIbsCbsDetalhada record, made of one enum combo for the CST value and seven
 * flag checkboxes. The constructor runs initComponents, which takes each component from its getter
 * into a single UnicoForm and then adds that form to the panel. Each getter builds its component
 * once and keeps it in its field, so repeated calls return the same instance.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Classe que representra a View do POJO CstIbsCbsDetalhada com combobox e
 * checkbox
 *
 */
public class CstIbsCbsDetalhadaView extends UnicoFormPanel<CSTIbsCbsDetalhada> {

    private UnicoEnumComboBox<CSTIbsCbs> comboCst;
    private UnicoCheckBox checkGrupoIbsCbs;
    private UnicoCheckBox checkGrupoIbsMonofasico;
    private UnicoCheckBox checkGrupoReducaoAliquota;
    private UnicoCheckBox checkGrupoInformacoesDiferimento;
    private UnicoCheckBox checkGrupoTransferenciaCredito;
    private UnicoCheckBox checkGrupoCredPresIBSZFM;
    private UnicoCheckBox checkGrupoAjusteCompetencia;

    public CstIbsCbsDetalhadaView() {
        initComponents();
    }

    /**
     * The combo is added first, with 70, and then the checkboxes in a fixed sequence. The ZFM
     * presumed-credit checkbox is the only one given 100 rather than 50.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getComboCst(),70, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoIbsCbs(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoIbsMonofasico(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoReducaoAliquota(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoInformacoesDiferimento(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoTransferenciaCredito(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoCredPresIBSZFM(),100, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckGrupoAjusteCompetencia(),50, true);

        // The form is added to the panel only after all eight components are in it.
        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * Lists the CSTIbsCbs values and is the only component in this form given
     * setObrigatorio(true).
     */
    public UnicoEnumComboBox<CSTIbsCbs> getComboCst() {
        if (comboCst == null) {
            comboCst = new UnicoEnumComboBox<>(CSTIbsCbs.class, XorStringDecoderA.decode(""));
            comboCst.setObrigatorio(true);
        }
        return comboCst;
    }

    /**
     * All seven checkboxes follow this pattern: they are created with two arguments on first call
     * and get no validator or required flag.
     */
    public UnicoCheckBox getCheckGrupoIbsCbs() {
        if (checkGrupoIbsCbs == null) {
            checkGrupoIbsCbs = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoIbsCbs;
    }

    public UnicoCheckBox getCheckGrupoIbsMonofasico() {
        if (checkGrupoIbsMonofasico == null) {
            checkGrupoIbsMonofasico = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoIbsMonofasico;
    }

    public UnicoCheckBox getCheckGrupoReducaoAliquota() {
        if (checkGrupoReducaoAliquota == null) {
            checkGrupoReducaoAliquota = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoReducaoAliquota;
    }

    public UnicoCheckBox getCheckGrupoInformacoesDiferimento() {
        if (checkGrupoInformacoesDiferimento == null) {
            checkGrupoInformacoesDiferimento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoInformacoesDiferimento;
    }

    public UnicoCheckBox getCheckGrupoTransferenciaCredito() {
        if (checkGrupoTransferenciaCredito == null) {
            checkGrupoTransferenciaCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoTransferenciaCredito;
    }

    public UnicoCheckBox getCheckGrupoAjusteCompetencia() {
        if (checkGrupoAjusteCompetencia == null) {
            checkGrupoAjusteCompetencia = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoAjusteCompetencia;
    }

    /**
     * This getter is declared after getCheckGrupoAjusteCompetencia, but initComponents adds it
     * before that one. The order of the calls there, not the order of these methods, decides the
     * sequence the form receives them in.
     */
    public UnicoCheckBox getCheckGrupoCredPresIBSZFM() {
        if (checkGrupoCredPresIBSZFM == null) {
            checkGrupoCredPresIBSZFM = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkGrupoCredPresIBSZFM;
    }
}
