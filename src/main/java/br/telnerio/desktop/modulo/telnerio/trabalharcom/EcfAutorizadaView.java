/*
 * Lays out the edit form for an authorized ECF record. It holds a client picker with its display
 * text, a required serial number, a CNPJ mask field, a required state combo fed by EstadoRN, and
 * read-only company name, brand and model fields. Every widget is created lazily by its getter, so
 * initComponents and any outside caller share one instance per field. Before the inherited
 * populaView fills the fields, the picker is configured with the owning transaction's mode, and
 * leaving the CNPJ field sends focus to that transaction's save button.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.EcfAutorizada;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoder;

public class EcfAutorizadaView extends UnicoFormPanel<EcfAutorizada> {

    private UnicoPromptTextFieldEntidade editEntidade;
    private UnicoTextField editNumeroSerie;
    private UnicoMaskField editCnpj;
    private UnicoTextField editRazaoSocial;
    private UnicoTextField editMarca;
    private UnicoTextField editModelo;
    private UnicoAutoCompletionComboBox comboEstado;

    public EcfAutorizadaView() {
        super();
        initComponents();
    }

    private void initComponents() {
        UnicoForm form;

        form = new UnicoForm("");
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),"",getEditEntidade(), 15, false);

        // getEditEntidade returns the same lazily created picker as in the previous call, so the
        // display text added here belongs to that picker.
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),null,getEditEntidade().getTextDisplay(), 50, false,true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getEditNumeroSerie(), 24, true);
        
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getEditCnpj(), 20, false);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getComboEstado(), 10, true);

        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getEditRazaoSocial(), 75, true);

        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getEditMarca(), 30, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),getEditModelo(), 30, true);
        
        add(XorStringDecoder.decryptWithFixedKey(""), form,true);
    }

    public UnicoTextField getEditMarca() {
        if (editMarca == null) {
            editMarca = new UnicoTextField("");
            // Read-only, so the user can see the value here but cannot type over it.
            editMarca.setEditable(false);
        }
        return editMarca;
    }

    public UnicoTextField getEditModelo() {
        if (editModelo == null) {
            editModelo = new UnicoTextField("");
            editModelo.setEditable(false);
        }
        return editModelo;
    }

    public UnicoTextField getEditRazaoSocial() {
        if (editRazaoSocial == null) {
            editRazaoSocial = new UnicoTextField("");
            editRazaoSocial.setEditable(false);
        }
        return editRazaoSocial;
    }

    private UnicoPromptTextFieldEntidade getEditEntidade() {
        if (editEntidade == null) {
            // Restricted to CLIENTE entities, so only clients can be picked for the record.
            editEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return editEntidade;
    }

    private UnicoMaskField getEditCnpj() {
        if (editCnpj == null) {
            // The mask id comes from TipoMascara.CNPJ, so typed input follows the CNPJ mask.
            editCnpj = new UnicoMaskField(TipoMascara.CNPJ.getId(),"");
            // Ao sair do CNPJ, o foco vai para o botão de gravar
            editCnpj.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                    // getTransacao is looked up when the event fires, so the panel must already
                    // belong to a transaction; focus lands on the save button instead of moving to
                    // the next component.
                    getTransacao().getBtnGravar().grabFocus();
                }
            });
        }
        return editCnpj;
    }

    private UnicoTextField getEditNumeroSerie() {
        if (editNumeroSerie == null) {
            editNumeroSerie = new UnicoTextField("");
            // Marked as obligatory, so the form's validation requires a serial number.
            editNumeroSerie.setObrigatorio(true);
        }
        return editNumeroSerie;
    }

    private UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoder.decryptWithFixedKey(""),16);
            // The options come from EstadoRN, and the combo is also obligatory.
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setObrigatorio(true);
        }
        return comboEstado;
    }

    @Override
    public void populaView(EcfAutorizada ecfAutorizada) throws UnicoMensagemUsuarioException {
        // The picker is configured before super.populaView fills the fields, using the current
        // mode of the owning transaction, which therefore must exist when populaView is called.
        getEditEntidade().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(ecfAutorizada);
    }

}
