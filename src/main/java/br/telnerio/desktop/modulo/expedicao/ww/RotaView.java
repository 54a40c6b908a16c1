/*
 * Form for editing a route, holding a code field and a description field, both required, laid out
 * in one UnicoForm that is added to the panel.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class RotaView extends UnicoFormPanel<Rota> {

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;

    public RotaView() {
        this.initComponents();
    }

    private void initComponents() {
        UnicoForm panel = new UnicoForm("");

        // The code entry is given width 10 and the description entry width 50.
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", this.getTxtCodigo(), 10, true);
        panel.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricao(), 50, true);

        add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Created once; registering the field as the sequencer and as the default component happens
     * only on the first call, so later calls return the same configured field.
     */
    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("Código");
            txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(txtCodigo);
            setComponentDefault(txtCodigo);
        }
        return txtCodigo;
    }
}
