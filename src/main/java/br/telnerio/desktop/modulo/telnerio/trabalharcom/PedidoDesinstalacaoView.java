/*
 * Form panel for an uninstall request that shows its date-time, its key and a checkbox, all placed
 * in one UnicoForm added to the panel. The date-time and key fields are created disabled, so of
 * the three only the checkbox can be edited. The getters are public and lazy, so any caller
 * reaches the same components that the form holds.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.PedidoDesinstalacao;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class PedidoDesinstalacaoView
    extends UnicoFormPanel<PedidoDesinstalacao>
{

    public PedidoDesinstalacaoView()
    {
        initComponents();
    }
    /**
     * These fields have no initializer, so each starts null until its getter first runs from
     * initComponents.
     */
    private UnicoDateTimeField txtDataHora;
    private UnicoTextField txtChave;
    private UnicoCheckBox chkEstornaSaldoLicencaAposPrazo;

    private void initComponents()
    {
        UnicoForm form = new UnicoForm("");
        // The date-time row is the narrowest at 20; the key and checkbox rows both pass 50.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataHora(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChave(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkEstornaSaldoLicencaAposPrazo(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoDateTimeField getTxtDataHora()
    {
        if(txtDataHora == null)
        {
            txtDataHora = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            // Disabling happens only at creation, inside the null check, so a later setEnabled
            // elsewhere is not undone by calling this getter again.
            txtDataHora.setEnabled(false);
        }
        return txtDataHora;
    }

    public UnicoCheckBox getChkEstornaSaldoLicencaAposPrazo()
    {
        if(chkEstornaSaldoLicencaAposPrazo == null)
            chkEstornaSaldoLicencaAposPrazo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        return chkEstornaSaldoLicencaAposPrazo;
    }

    public UnicoTextField getTxtChave()
    {
        if(txtChave == null)
        {
            txtChave = new UnicoTextField(XorStringDecoderA.decode(""));
            // Read-only like the date-time field. The key is the value that the list window shows
            // in its messages after generating a request or before deleting one.
            txtChave.setEnabled(false);
        }
        return txtChave;
    }
}
