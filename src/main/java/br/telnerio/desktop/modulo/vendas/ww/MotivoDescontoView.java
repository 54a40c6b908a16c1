/*
 * Builds the form for a MotivoDesconto record with two required inputs, a numeric code and a text
 * description, laid out in one UnicoForm that is added to the panel. The constructor calls
 * initComponents once; the code field is also registered as the panel's sequencer and default
 * component, so the panel is driven by that same field instance.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class MotivoDescontoView extends UnicoFormPanel<MotivoDesconto> {

    public static final long serialVersionUID = -2854970688307398415L;

    private UnicoNumberField txtCodigo;
    private UnicoTextField txtDescricao;

    public MotivoDescontoView() {
        initComponents();
    }

    public void initComponents() {
        UnicoForm forM = new UnicoForm("");

        // Código
        txtCodigo = new UnicoNumberField("");
        txtCodigo.setObrigatorio(true);
        // The cast to BigDecimal picks the BigDecimal overload of setValorDefault, since a bare
        // null would not tell the compiler which overload to use.
        txtCodigo.setValorDefault((BigDecimal) null);

        // Both registrations must point at txtCodigo after it has been created; calling them
        // earlier would hand the panel a null component.
        setComponenteSequenciador(txtCodigo);
        setComponentDefault(txtCodigo);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", txtCodigo, 10, true);

        // Descrição
        txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        txtDescricao.setObrigatorio(true);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), txtDescricao, 50, false);

        // The form is added to the panel only after both fields have been registered on it.
        add(XorStringDecoderA.decryptWithFixedKey(""), forM, true);
    }
}
