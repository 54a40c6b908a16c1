/*
 * Dialog that lets the user pick one of the printers returned by
 * ImpressoraNaoFiscal.getImpressoras. The combo is built on the first call to getCmbImpressora and
 * reused afterwards, so the content panel and getImpressoraSelecionada work on the same list. The
 * caller shows the dialog, checks isOk and then reads the chosen printer's text.
 */
package evdemex.view.pdvconf.local.controle;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

class SelecionaImpressoraView extends UnicoDialog {

    private UnicoComboBox cmbImpressora;

    public SelecionaImpressoraView() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbImpressora(), 50, true);

        UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);
        return unicoFormPanel;
    }

    public UnicoComboBox getCmbImpressora() {
        // Created and filled once per dialog, so the printer list is read a single time and items
        // are never added twice.
        if(cmbImpressora == null){
            cmbImpressora = new UnicoComboBox("");
            ImpressoraNaoFiscal.getImpressoras().forEach(prop-> cmbImpressora.addItem(prop));
        }
        return cmbImpressora;
    }

    public String getImpressoraSelecionada() {
        // Returns the combo's selected text, not the item object added from the printer list.
        return getCmbImpressora().getTextoSelecionado();
    }

}
