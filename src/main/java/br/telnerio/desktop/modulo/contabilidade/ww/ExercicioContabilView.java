/*
 * Form panel that edits an ExercicioContabil through one form group holding a year text field, a
 * closing-date field and a closed checkbox. The constructor calls initComponents, and that calls
 * each getter, so the getters build the components there; every later call returns the same
 * instance. The year is mandatory and, when filled, is validated to have exactly four characters,
 * each found in getCamposValidos. The closing date and checkbox are created disabled.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class ExercicioContabilView extends UnicoFormPanel<ExercicioContabil> {

    // VERSION
    public static final long serialVersionUID = -5364568354691290314L;

    // COMPONENTES
    private UnicoTextField editAno;
    
    /** Componente checkEncerrado */
    private UnicoCheckBox checkEncerrado;

    /** Componente editDataEncerramento */
    private UnicoDateField editDataEncerramento;

    public ExercicioContabilView() {
        initComponents();
    }

    public void initComponents() {

        UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decrypt(""));
        // The year field goes first and is also the sequencing component set in getEditAno; the
        // numeric and boolean arguments are passed through to UnicoForm unchanged.
        formGeral.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditAno(), 8, true);
        formGeral.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditDataEncerramento(), 15, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decrypt(""), "", getCheckEncerrado(), 20, false);

        add(XorStringDecoderA.decrypt(""), formGeral, true);
    }

    /**
     * Lazily creates the field on first call and attaches the validator only then, so repeated
     * calls never stack duplicate validators.
     */
    public UnicoTextField getEditAno() {
        if (editAno == null) {
            editAno = new UnicoTextField(XorStringDecoderA.decrypt(""));
            editAno.setObrigatorio(XorStringDecoderA.decrypt(""));
            setComponenteSequenciador(editAno);
            editAno.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valorPesquisa) throws UnicoMensagemUsuarioException {
                    // Null or empty input passes this validator, which leaves a missing year to
                    // the mandatory check set above.
                    if (valorPesquisa != null && !valorPesquisa.isEmpty()) { 
                        // Length is checked before content, so "12345" fails here without reaching
                        // the character loop.
                        if (valorPesquisa.length() != 4) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                        }
                        // Each character is taken as a one-character substring and looked up with
                        // contains, so the first character not found throws and stops validation.
                        for (int i = 0; i < valorPesquisa.length(); i++) {
                            String valor = valorPesquisa.substring(i, i + 1);
                            if (!getCamposValidos().contains(valor)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                            }
                        }
                    }
                }
            });
        }
        return editAno;
    }
    
    /**
     * Public, so a subclass can override it to change which characters the year accepts.
     */
    public String getCamposValidos() {
        return XorStringDecoderA.decrypt("");
    }

    public UnicoCheckBox getCheckEncerrado() {
        if (checkEncerrado == null) {
            checkEncerrado = new UnicoCheckBox(XorStringDecoderA.decrypt(""));
            checkEncerrado.setText(XorStringDecoderA.decrypt(""));
            // Disabled at creation; nothing in this panel enables it again.
            checkEncerrado.setEnabled(false);
        }
        return checkEncerrado;
    }

    public UnicoDateField getEditDataEncerramento() {
        if (editDataEncerramento == null) {
            editDataEncerramento = new UnicoDateField("");
            editDataEncerramento.setEnabled(false);
        }
        return editDataEncerramento;
    }

}
