/*
 * Form panel for a TipoEntidadeOperacaoFiscal record with one required description text field,
 * placed in a single UnicoForm that is added to this panel under a title.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.TipoEntidadeOperacaoFiscal;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoEntidadeOperacaoFiscalView extends UnicoFormPanel<TipoEntidadeOperacaoFiscal> {

    private UnicoTextField txtDescricao;

    public TipoEntidadeOperacaoFiscalView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    }

    public UnicoTextField getTxtDescricao() {
        // Created on the first call and reused afterwards, so initComponents and any later caller
        // share one field, which is marked required.
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }
}
