/*
 * Lays out every state field in a single form. The code field is built with size 2 and the name
 * field is required. The IBGE code is a whole number, and there are two check boxes and a free
 * text field. Each field is built lazily by its public getter, so the form and callers that read
 * values through those getters share the same instances.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Cadastro do estado: sigla, nome, código do IBGE e os dados usados na GNRE
 * (exigência de receita e de UF favorecida, convênio).
 */
public class EstadoView extends UnicoFormPanel<Estado> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;
    private UnicoNumberField txtCodigoIbge;
    private UnicoCheckBox chkExigeReceita;
    private UnicoCheckBox chkExigeUfFavorecida;
    private UnicoTextField txtConvenio;

    public EstadoView() {
        initComponents();
    }

    private void initComponents() {
        // The code field is set as the panel's default component.
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 5, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 40, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoIbge(), 8, true);
        // Unlike the text fields, both check boxes pass an empty second argument to
        // addFormComponente.
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExigeReceita(), 25, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExigeUfFavorecida(), 25, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtConvenio(), 30, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(2, XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    public UnicoNumberField getTxtCodigoIbge() {
        if (txtCodigoIbge == null) {
            txtCodigoIbge = new UnicoNumberField(XorStringDecoderA.decode(""));
            // Zero decimal places keep the IBGE code a whole number.
            txtCodigoIbge.setCasasDecimais(0);
        }
        return txtCodigoIbge;
    }

    public UnicoCheckBox getChkExigeReceita() {
        if (chkExigeReceita == null) {
            chkExigeReceita = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkExigeReceita;
    }

    public UnicoCheckBox getChkExigeUfFavorecida() {
        if (chkExigeUfFavorecida == null) {
            chkExigeUfFavorecida = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkExigeUfFavorecida;
    }

    /**
     * Neither check box nor this field is marked required, so all three may be left blank.
     */
    public UnicoTextField getTxtConvenio() {
        if (txtConvenio == null) {
            txtConvenio = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtConvenio;
    }
}
