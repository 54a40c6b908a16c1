/*
 * Form panel for a bank record with two required text fields, a code and a name. The constructor
 * builds the layout once, and the code field is registered both as the sequencer component and as
 * the default component.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class BancoView extends UnicoFormPanel<Banco> {

    public static final long serialVersionUID = -2830100582491650200L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;

    public BancoView() {
        initComponents();
    }

    /**
     * Widths 10 and 75 are passed with the required flag set; because the code field is created
     * lazily, every getTxtCodigo call here returns the same instance for the form, the sequencer
     * and the default component.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
        this.setComponenteSequenciador(this.getTxtCodigo());

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 75, true);
        this.setComponentDefault(this.getTxtCodigo());

        this.add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (this.txtCodigo == null) {
            this.txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            this.txtCodigo.setObrigatorio(XorStringDecoderA.decode(""));
        }
        return this.txtCodigo;
    }

    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
            this.txtNome.setObrigatorio(XorStringDecoderA.decode(""));
        }
        return this.txtNome;
    }
}
