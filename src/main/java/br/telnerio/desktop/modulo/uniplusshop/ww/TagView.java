/*
 * Form for a Tag with two required fields, a code and a name, each created lazily by its public
 * getter.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TagView extends UnicoFormPanel<Tag> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtName;

    public TagView() {
        initComponents();
    }

    private void initComponents() {
        // The code field is both the sequenciador and the default component, so getTxtCodigo must
        // keep returning one instance.
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        // The code field is 12 wide and the name field is 50 wide.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtName(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtName() {
        if (txtName == null) {
            txtName = new UnicoTextField(XorStringDecoderA.decode(""));
            txtName.setObrigatorio(true);
        }
        return txtName;
    }
}
