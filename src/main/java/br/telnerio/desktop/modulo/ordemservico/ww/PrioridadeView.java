/*
 * Form for a priority record with a code, an inactive checkbox, a description and an integer
 * weight. Unlike the lazily built views, all components are created eagerly in initComponents and
 * then laid out in a single form. The code, description and weight are required.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.domain.pojo.Prioridade;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class PrioridadeView extends UnicoFormPanel<Prioridade> {

    public static final long serialVersionUID = -9144544563659121172L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoNumberField txtPeso;
    private UnicoCheckBox chkInativo;

    public PrioridadeView() {
        initComponents();
    }

    private void initComponents() {
        txtCodigo = new UnicoTextField("C\u00f3digo");
        // The code field is registered both as the panel's sequencer component and as its default
        // component.
        setComponenteSequenciador(txtCodigo);
        setComponentDefault(txtCodigo);
        txtCodigo.setObrigatorio(true);

        chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
        txtDescricao.setObrigatorio(true);

        // "INTEIRO" makes this an integer-only number field.
        txtPeso = new UnicoNumberField("INTEIRO", XorStringDecoderA.decode(""));
        txtPeso.setObrigatorio(true);

        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), "C\u00f3digo", txtCodigo, 12, false);
        // The checkbox row passes an empty second argument, while the code row passes "Código".
        form.addFormComponente(XorStringDecoderA.decode(""), "", chkInativo, 12, true);
        // This is the only row whose first argument is a plain literal ("descricao").
        form.addFormComponente("descricao", XorStringDecoderA.decode(""), txtDescricao, 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtPeso, 12, true);

        this.add(XorStringDecoderA.decode(""), form, true);
    }

}
