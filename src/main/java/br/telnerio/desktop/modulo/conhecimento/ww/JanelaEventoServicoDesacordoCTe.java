/*
 * Dialog for a service-disagreement event that collects an access key and a justification, both
 * required and each checked by its own validator. When the content panel is built, the OK button
 * is restyled and the lazily created panel is returned. That panel holds a single form with both
 * fields and is packed once.
 */
package br.telnerio.desktop.modulo.conhecimento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.ww.ValidadorChaveDocumentoEletronico;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEventoServicoDesacordoCTe extends UnicoDialog {
    private UnicoFormPanel<?> panelInformacoes;
    private UnicoTextField editChave;
    private UnicoTextField editJustificativa;

    public JanelaEventoServicoDesacordoCTe() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        // Runs each time the content panel is requested, while the panel itself is built only
        // once.
        getBotaoOk().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INUTILIZACAO));
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        return getPanelInformacoes();
    }

    public UnicoFormPanel<?> getPanelInformacoes() {
        if (panelInformacoes == null) {
            panelInformacoes = new UnicoFormPanel<>();
            final UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChave(), 48, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditJustificativa(), 70, true);
            panelInformacoes.add(XorStringDecoderA.decode(""), form, true);
            panelInformacoes.packAllForms();
        }
        return this.panelInformacoes;
    }

    public UnicoTextField getEditChave() {
        if (editChave == null) {
            // The 44 given here matches the digit count of an electronic fiscal document access
            // key. ValidadorChaveDocumentoEletronico runs on top of the required and numbers-only
            // rules.
            editChave = new UnicoTextField(44, XorStringDecoderA.decode(""));
            editChave.setApenasNumeros(true);
            editChave.setObrigatorio(true);
            editChave.addValidador(new ValidadorChaveDocumentoEletronico());
        }

        return editChave;
    }

    public UnicoTextField getEditJustificativa() {
        if (editJustificativa == null) {
            editJustificativa = new UnicoTextField(255, XorStringDecoderA.decode(""));
            editJustificativa.setObrigatorio(true);
            // Throws a user-message exception for text shorter than 15 characters, so 14
            // characters fail and 15 pass. The field is constructed with 255.
            editJustificativa.addValidador((t, v) -> {
                if (v.length() < 15) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) ;
                }
            });
        }

        return editJustificativa;
    }
}
