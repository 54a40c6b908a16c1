/*
 * Form panel for a TipoHistoricoContato record with a required code and a required description.
 * Both fields are created lazily and laid out in one UnicoForm added to this panel, and the code
 * field is also registered with the panel as its default component and its sequencer component.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.TipoHistoricoContato;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * View para Tabela TIPO HISTORICO CONTATO
 */
public class TipoHistoricoContatoView extends UnicoFormPanel<TipoHistoricoContato> {

    public static final long serialVersionUID = 4114950022106177369L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;

    public TipoHistoricoContatoView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm formulario = new UnicoForm("");

        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getTxtCodigo(), 10, true);
        formulario.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), formulario, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("Código");
            // Both registrations sit inside the null check, so they run once, on the first access
            // from initComponents, and later calls return the same field.
            setComponentDefault(txtCodigo);
            txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(txtCodigo);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

}
