/*
 * Dialog that asks for a numeric password twice and checks that the two entries match. Callers
 * read the result through isExcluirSenha, which tells whether deletion was confirmed, and
 * validaSenha, which returns a BCrypt hash of the first field. The getters create the fields and
 * the delete button lazily, so the form built in criarContentPanel and the button row share the
 * same instances.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class SenhaCartaoFidelidade extends UnicoDialog {

    private UnicoPasswordField txtSenha;
    private UnicoPasswordField txtConfirmaSenha;
    private UnicoButton botaoExcluirSenha;
    /**
     * Starts false and is set only by the delete button's confirmation, so OK or cancel leaves it
     * false.
     */
    private boolean excluirSenha;

    public SenhaCartaoFidelidade(boolean botaoExcluir) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // inserir botao de excluir
        if (botaoExcluir) {
            getPanelBotoes().removeAll();
            getPanelBotoes().add(getBotaoOk());
            getPanelBotoes().add(getBotaoExcluirSenha());
            getPanelBotoes().add(getBotaoCancelar());
        }


    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm unicoForm = new UnicoForm();
        unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSenha(), 30, false, true);
        unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConfirmaSenha(), 30, false, true);

        UnicoFormPanel senha = new UnicoFormPanel<>();
        senha.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        return senha;
    }

    /**
     * @return the txtSenha
     */
    public UnicoPasswordField getTxtSenha() {

        if (txtSenha == null) {
            txtSenha = new UnicoPasswordField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtSenha;

    }

    /**
     * @return the txtConfirmaSenha
     */
    public UnicoPasswordField getTxtConfirmaSenha() {

        if (txtConfirmaSenha == null) {
            txtConfirmaSenha = new UnicoPasswordField(50, XorStringDecoderA.decryptWithFixedKey(""));
            txtConfirmaSenha.setObrigatorio(true);

            txtConfirmaSenha.addValidador((campo, valor) -> {
                // The mismatch check runs first, so a differing pair is reported before any length
                // or digit rule.
                if (!valor.equalsIgnoreCase(getTxtSenha().getValorString())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
                // Accepts 4 to 8 characters, all digits: "1234" passes, "123" fails on length and
                // "12a4" fails on the letter. The password field must equal this one, so the rule
                // limits it too.
                if (valor.length() >= 4 && valor.length() <= 8) {
                    for (int i = 0; i < valor.length(); i++) {
                        if (!Character.isDigit(valor.charAt(i))) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });

        }
        return txtConfirmaSenha;

    }

    public UnicoButton getBotaoExcluirSenha() {
        if (botaoExcluirSenha == null) {
            botaoExcluirSenha = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirSenha.addActionListener((ActionEvent evt) -> {

                final int botaoSelecionado = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), 1);

                // Only a return of 0 from the question marks the password for deletion and
                // disposes the dialog. Any other answer leaves the dialog open.
                if (botaoSelecionado == 0) {
                    excluirSenha = true;
                    dispose();
                }

            });
        }
        return botaoExcluirSenha;
    }

    public boolean isExcluirSenha() {
        return excluirSenha;
    }

    public String validaSenha() {
        // Uses a new salt on each call, so two calls on the same input give different hashes. No
        // validator runs here.
        return BCrypt.hashpw(getTxtSenha().getValorString(), BCrypt.gensalt());

    }

}
