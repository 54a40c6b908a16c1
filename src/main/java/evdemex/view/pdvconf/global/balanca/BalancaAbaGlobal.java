/*
 * Sets up a configuration tab holding a form with one checkbox and two sub-tabs: the label panel
 * and a weight-check panel. The label panel is kept in a field and exposed by getPanelEtiqueta.
 * The weight-check panel is built inline and not stored, so callers cannot reach its fields
 * through this class.
 */
package evdemex.view.pdvconf.global.balanca;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class BalancaAbaGlobal extends PdvConfAba {
    /**
     * Created with the instance, so getPanelEtiqueta never returns null, and the same object is
     * the one shown in the sub-tab.
     */
    private final BalancaEtiquetaPanelGlobal panelEtiqueta = new BalancaEtiquetaPanelGlobal();
    private UnicoCheckBox chkTodoProdutoBalancaPesavel;


    public BalancaAbaGlobal() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), panelEtiqueta);
        novaAba(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BalancaConferenciaPesoPanelGlobal());
    }

    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkTodoProdutoBalancaPesavel(), 60, true);
        return form;
    }

    public UnicoCheckBox getChkTodoProdutoBalancaPesavel() {
        if (chkTodoProdutoBalancaPesavel == null) {
            // The text is set separately after construction, not through the constructor argument.
            chkTodoProdutoBalancaPesavel = new UnicoCheckBox("");
            chkTodoProdutoBalancaPesavel.setText(XorStringDecoderA.decode(""));
        }
        return chkTodoProdutoBalancaPesavel;
    }

    public BalancaEtiquetaPanelGlobal getPanelEtiqueta() {
        return panelEtiqueta;
    }
}
