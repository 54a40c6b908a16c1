/*
 * Sets up a Dotz opt-in dialog by overriding hooks of DotzOptinDialog: a form with the CPF/CNPJ
 * and phone fields, the action button label, and the remote client call. That call checks the
 * email, sends the opt-in through ClientDotz, shows a confirmation and closes the dialog.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.ClientDotz;
import br.telnerio.commons.core.util.Util;

public class EnviaOptinDialog extends DotzOptinDialog {

    public EnviaOptinDialog() {
        super(BuscaFechamento.decodeText(""));
    }

    @Override
    protected FormPanel getFormPanel() {
        FormPanel form = new FormPanel("", Densidade.BAIXA);
        form.addComponent(getTextCpfCnpj(), ClientPafFactory.decodeString(""));
        form.addComponent(getTextTelefone(), BuscaFechamento.decodeText(""));
        return form;
    }

    @Override
    protected String getDescricaoBotaoAcao() {
        return ClientPafFactory.decodeString("");
    }

    @Override
    protected void invocarMetodoClient(ClientDotz remoto, String cpfCnpj, String telefone, String email) throws UnicoMensagemUsuarioException {
        // A null or empty email stops here with a user-message exception, before anything is sent.
        if (Util.stringNullOrEmpty(email)) {
            throw new UnicoMensagemUsuarioException(BuscaFechamento.decodeText(""), ClientPafFactory.decodeString(""));
        }
        // The first character of the email is replaced by a fixed prefix before sending.
        email = BuscaFechamento.decodeText("") + email.substring(1);
        remoto.putOptin(cpfCnpj, telefone, email);
        // The confirmation and dispose run only when putOptin returns normally.
        getPC().exibeMensagem(ClientPafFactory.decodeString(""), BuscaFechamento.decodeText(""));
        dispose();
    }

    /**
     * Shows the given document formatted, locks that field, and moves focus to the phone field.
     */
    public void setCpfCnpj(String cpfCnpj) {
        getTextCpfCnpj().setText(Util.formataCpfCnpj(cpfCnpj));
        getTextCpfCnpj().setEnabled(false);
        getTextTelefone().grabFocus();
    }
}
