/*
 * Defines the entry form for a Classificacaofiscal record. It places a code field and a name
 * field, both marked required, in one UnicoForm that is added to the panel.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.Classificacaofiscal;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringDecoder;

public class ClassificacaoFiscalView extends UnicoFormPanel<Classificacaofiscal> {

    public static final long serialVersionUID = 7306557904661871350L;

    public ClassificacaoFiscalView() {
        initComponents();
    }

    /**
     * Both fields are assigned only inside initComponents, which the constructor calls.
     */
    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;

    private void initComponents() {
        UnicoForm formPanel = new UnicoForm("");

        txtCodigo = new UnicoTextField("");
        txtCodigo.setObrigatorio(true);
        // The code field is registered as both the sequencer component and the default component
        // of the panel.
        setComponenteSequenciador(txtCodigo);
        setComponentDefault(txtCodigo);
        formPanel.addFormComponente(StringDecoder.decode(""), "", txtCodigo, 10, true);

        txtNome = new UnicoTextField(StringDecoder.decode(""));
        txtNome.setObrigatorio(true);
        formPanel.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), txtNome, 50, false);
        add(StringDecoder.decode(""), formPanel, true);
    }

}
