/*
 * Builds a form for scale-label settings: two radio buttons placed together in one
 * UnicoButtonGroup, three combo boxes with fixed lists of choices and a checkbox. Every component
 * is created lazily by its public getter and cached, and getFormGeral and getGroup assemble them.
 * The constructor calls getFormGeral once, so both assembly methods run a single time. Each
 * combo's list is set once at creation and never changed afterwards.
 */
package evdemex.view.pdvconf.global.balanca;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoRadioButton;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class BalancaEtiquetaPanelGlobal extends UnicoFormPanel {
    private UnicoRadioButton rdBalancaEtiquetaQuantidade;
    private UnicoRadioButton rdBalancaEtiquetaPrecoTotal;
    private UnicoComboBox cmbEtiquetaBalancaDV;
    private UnicoComboBox cmbEtiquetaBalancaDigPro;
    private UnicoComboBox cmbEtiquetaBalancaDigValor;
    private UnicoCheckBox chkEtiquetaBalancaZeroEsquerda;

    public BalancaEtiquetaPanelGlobal() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    public UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();

        // The radio-button group goes in as a single form entry rather than as two separate
        // components.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getGroup(), 20, true);
        // The only entry that passes a second boolean, false then true, where the others pass one.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbEtiquetaBalancaDV(), 8, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbEtiquetaBalancaDigPro(), 8, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbEtiquetaBalancaDigValor(), 8, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkEtiquetaBalancaZeroEsquerda(), 60, true);
        return form;
    }

    /**
     * Makes a new group on each call around the cached radio buttons, so it is meant to run only
     * once, from getFormGeral; a second group would take the same buttons again.
     */
    private UnicoButtonGroup getGroup() {
        UnicoButtonGroup group = new UnicoButtonGroup();
        group.addRadioButton(XorStringDecoderA.decode(""), getRdBalancaEtiquetaQuantidade(), 20, false);
        group.addRadioButton(XorStringDecoderA.decode(""), getRdBalancaEtiquetaPrecoTotal(), 20, false);
        return group;
    }

    public UnicoRadioButton getRdBalancaEtiquetaQuantidade() {
        if (rdBalancaEtiquetaQuantidade == null) {
            rdBalancaEtiquetaQuantidade = new UnicoRadioButton("", XorStringDecoderA.decode(""));
        }
        return rdBalancaEtiquetaQuantidade;
    }

    public UnicoRadioButton getRdBalancaEtiquetaPrecoTotal() {
        if (rdBalancaEtiquetaPrecoTotal == null) {
            rdBalancaEtiquetaPrecoTotal = new UnicoRadioButton("", XorStringDecoderA.decode(""));
        }
        return rdBalancaEtiquetaPrecoTotal;
    }

    public UnicoComboBox getCmbEtiquetaBalancaDV() {
        if (cmbEtiquetaBalancaDV == null) {
            cmbEtiquetaBalancaDV = new UnicoComboBox("");
            // The model holds 11 entries in array order, so a selected index maps straight to a
            // position in this array. DefaultComboBoxModel selects the first entry when built from
            // a non-empty array.
            cmbEtiquetaBalancaDV.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), "", "", XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return cmbEtiquetaBalancaDV;
    }

    public UnicoComboBox getCmbEtiquetaBalancaDigPro() {
        if (cmbEtiquetaBalancaDigPro == null) {
            cmbEtiquetaBalancaDigPro = new UnicoComboBox("");
            // Ten entries, listed in display order; the first one starts selected, as in the other
            // combos.
            cmbEtiquetaBalancaDigPro.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""),
                    "", "", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")}));
        }
        return cmbEtiquetaBalancaDigPro;
    }

    public UnicoComboBox getCmbEtiquetaBalancaDigValor() {
        if (cmbEtiquetaBalancaDigValor == null) {
            cmbEtiquetaBalancaDigValor = new UnicoComboBox("");
            // Built with the same layout of ten entries as the DigPro combo, with its own set of
            // strings.
            cmbEtiquetaBalancaDigValor.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""),
                    "", "", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")}));
        }
        return cmbEtiquetaBalancaDigValor;
    }

    public UnicoCheckBox getChkEtiquetaBalancaZeroEsquerda() {
        if (chkEtiquetaBalancaZeroEsquerda == null) {
            chkEtiquetaBalancaZeroEsquerda = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkEtiquetaBalancaZeroEsquerda;
    }
}
