/*
 * Resends the gift voucher email for the given operation. With no address stored, the operator
 * types one. With one stored, the operator is asked whether to type a new one, and declining sends
 * to the stored address. Typed text must pass email validation, then becomes the operation's
 * address and triggers the send. Sending starts EnviaValePresenteEmail through DoInBackGround,
 * shows a message ending with the address and moves to OutrasFuncoesAcao, which is also where ESC
 * leads.
 */
package Sistema.Control;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.EnviaValePresenteEmail;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

public class ReenviaValePresenteAcao extends AbstractAcao {

    private Operacao operacao;

    public ReenviaValePresenteAcao(Operacao operacao) {
        this.operacao = operacao;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("",
                getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        
        getPC().getPainelMenu().habilitaESC(PromocaoCondicional.xorDecodeString(""));

        if (Util.stringNullOrEmpty(operacao.getEmail())) {
            lerEmail();
        } else {
            // A yes opens entry of a new address, and a no sends straight to the stored one.
            if (getPC().confirma(MonitorArquivosPaf.decodeText(""),
                    PromocaoCondicional.xorDecodeString(""),
                    MonitorArquivosPaf.decodeText(""))) {
                lerEmail();
            } else {
                enviar();
            }
        }
    }

    private void lerEmail() {
        getPC().getPainelEntradaSaida().leituraAlfanumerica(
                PromocaoCondicional.xorDecodeString(""), 256);
        // Lower-casing is turned on for the input reading started just above.
        getPC().getPainelEntradaSaida().setToLowerCase(true);
    }

    @Override
    public void trataEntradaDados(String dados) {
        if (Util.isEmailValido(dados)) {
            // Only a valid address replaces the operation's email, so a rejected entry leaves the
            // previous one in place.
            operacao.setEmail(dados);
            enviar();
        } else {
            // An invalid entry keeps the operator in the input with an error message instead of
            // leaving the action.
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    MonitorArquivosPaf.decodeText(""), true);
        }
    }

    private void enviar() {
        new DoInBackGround(
                PromocaoCondicional.xorDecodeString("")).executar(()
                -> new EnviaValePresenteEmail(operacao).enviar());
        // The confirmation shows the operation's address as it stands after any new entry.
        getPC().exibeMensagem(MonitorArquivosPaf.decodeText(""),
                PromocaoCondicional.xorDecodeString("") + operacao.getEmail());
        getPC().executaAcao(new OutrasFuncoesAcao());
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == 27) { // ESC
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }
}
