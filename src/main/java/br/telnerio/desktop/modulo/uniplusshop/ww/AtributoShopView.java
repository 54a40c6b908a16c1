/*
 * Form for an AtributoShop with a single required text field.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.pojo.b2c.AtributoShop;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class AtributoShopView extends UnicoFormPanel<AtributoShop> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtAtributo;

    public AtributoShopView() {
        initComponents();
    }

    private void initComponents() {
        // The same field is set as the sequenciador component and as the default component.
        setComponenteSequenciador(getTxtAtributo());
        setComponentDefault(getTxtAtributo());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAtributo(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * Public and lazily created, so the constructor and any caller reach the same instance.
     */
    public UnicoTextField getTxtAtributo() {
        if (txtAtributo == null) {
            txtAtributo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtAtributo.setObrigatorio(true);
        }
        return txtAtributo;
    }
}
