/*
 * Dialog that asks for a new code for an entity of a given type and rejects any code the business
 * rules report as already in use. The constructor builds the title from a decoded text plus the
 * lower-cased type description, stores that description for the field label, then shows the
 * dialog. criarContentPanel takes the text field from its lazy getter, and that getter attaches
 * the uniqueness validator.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AlteraCodigoEntidadeDialog extends UnicoDialog {

    /**
     * Lower-cased description of the entity type, appended to the field's label. It must be set
     * before the first call to getTxtCodigoNovo if the label is to include it.
     */
    private String tipo;

    private UnicoTextField txtCodigoNovo;

    public AlteraCodigoEntidadeDialog(TipoEntidade tipoEntidade) {
        super(XorStringDecoderA.decode("") + tipoEntidade.getDescricao().toLowerCase());

        tipo = tipoEntidade.getDescricao().toLowerCase();

        setVisible(true);
    }

    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel<>();

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoNovo(), 30, false, false);

        panel.add(XorStringDecoderA.decode(""), form, true);

        return panel;
    }

    /**
     * This method initializes txtCodigoNovo
     *
     * @return br.telnerio.desktop.UnicoTextField
     */
    public UnicoTextField getTxtCodigoNovo() {
        // The field is built once and the same instance is returned on later calls, so only one
        // validator is ever attached.
        if (txtCodigoNovo == null) {
            txtCodigoNovo = new UnicoTextField(14, XorStringDecoderA.decode("") + tipo);
            txtCodigoNovo.addValidador(new UnicoValidadorListener() {
                public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
                    // Each validation passes the current session from Contexto and the typed value
                    // to EntidadeRN. If the value is already in use, the user-facing exception
                    // rejects it.
                    if (EntidadeRN.getInstance().existeCodigoUnico(Contexto.getInstance().getSessao(), valor)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return txtCodigoNovo;
    }
}
