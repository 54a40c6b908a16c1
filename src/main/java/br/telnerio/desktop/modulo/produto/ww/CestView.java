/*
 * Form panel for a Cest record with a mandatory code, an inactive check box, a mandatory
 * description and an optional txtDescricaoNcm field, all in one UnicoForm section. Fields are
 * created lazily, so the layout code and outside callers share one instance of each.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class CestView extends UnicoFormPanel<Cest> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoCheckBox chkInativo;
    private UnicoTextField txtDescricao;
    private UnicoTextField txtDescricaoNcm;

    public CestView() {
        initComponents();
    }

    private void initComponents() {
        // The code field is both the sequencer and the default component. Its getter builds it on
        // this first call.
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoNcm(), 50, true);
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

    public UnicoTextField getTxtDescricaoNcm() {
        // Unlike txtDescricao, this field is never marked mandatory.
        if (txtDescricaoNcm == null) {
            txtDescricaoNcm = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtDescricaoNcm;
    }
}
