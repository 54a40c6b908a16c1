/*
 * Edit dialog for a service group whose only field is the name. setObjeto loads the name into the
 * text field and shows the dialog, and gravar writes the field back into the object before the
 * base class saves it.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class HierarquiaGrupoServicoView extends HierarquiaView<HierarquiaGrupoServico> {

    public HierarquiaGrupoServicoView(HierarquiaRN hierarquiaRN) {
        super(XorStringDecoderA.decryptWithFixedKey(""), hierarquiaRN);
    }

    @Override
    public HierarquiaGrupoServico getDummy() {
        // Returns a fresh, empty service group each time.
        return new HierarquiaGrupoServico();
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm();
        // The name field is the only input; 50 and true go straight to UnicoForm.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }

    @Override
    public void setObjeto(HierarquiaGrupoServico objeto, HierarquiaGrupoServico dummy) throws UnicoMensagemUsuarioException {
        super.setObjeto(objeto, dummy);
        getTxtNome().setValor(getObjeto().getNome());
        // The dialog becomes visible only after the base setup and the name copy are done, so it
        // opens already filled.
        setVisible(true);
    }

    @Override
    protected void gravar() throws UnicoMensagemUsuarioException {
        // Copies the edited name into the object before super.gravar, otherwise the base save
        // would store the old name.
        getObjeto().setNome(getTxtNome().getValorString());
        super.gravar();
    }
}
