/*
 * Form panel for a ProducaoLinha with a mandatory code, an inactive check box and a mandatory
 * description, all in one UnicoForm section. Each field is created lazily by its getter, so
 * initComponents and any outside caller share the same instance.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoLinha;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ProducaoLinhaView extends UnicoFormPanel<ProducaoLinha> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoCheckBox chkInativo;
    private UnicoTextField txtDescricao;

    public ProducaoLinhaView() {
        initComponents();
    }

    private void initComponents() {
        // The code field serves as both the sequencer and the default component. Its getter
        // creates it on this first call, and the form below reuses that same instance.
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        // Only the code entry passes false as the last argument; the check box and description
        // pass true.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        // Created once and flagged mandatory; later calls return the same field.
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    public UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkInativo;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }
}
