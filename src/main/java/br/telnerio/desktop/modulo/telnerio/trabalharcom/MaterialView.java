/*
 * Form panel for a material record with a one-line description field and a text area, both placed
 * in one UnicoForm that is then added to the panel. initComponents runs from the constructor, and
 * that is where the lazy getters first create each component.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.Material;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

class MaterialView
    extends UnicoFormPanel<Material>
{

    MaterialView()
    {
        initComponents();
    }
    /**
     * These fields have no initializer, so they start null and the getters below build them on
     * first use.
     */
    private UnicoTextField txtDescricao;
    private UnicoTextArea txtLink;

    private void initComponents()
    {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 70, true);
        // This call uses the overload with the extra argument 3, which the description field's
        // call does not pass.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLink(), 100, 3, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    private UnicoTextField getTxtDescricao()
    {
        // The first call creates the field and later calls return the same instance, so the form
        // and any other caller share one component.
        if(txtDescricao == null)
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
        return txtDescricao;
    }

    private UnicoTextArea getTxtLink()
    {
        if(txtLink == null)
            txtLink = new UnicoTextArea(XorStringDecoderA.decode(""));
        return txtLink;
    }
}
