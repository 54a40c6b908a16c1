/*
 * Shows the items exchanged in a trade response in a form view built once in the constructor.
 * executa only sets the message line and a menu offering Escape, and Escape returns to the
 * TrocaInfoAcao passed in.
 */
package Sistema.Control;

import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.View.ConsultaTrocaView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyEvent;

import evdemex.dto.pdv.OperacaoTrocaResponse;

public class ConsultaTrocaAcao extends AbstractAcaoFormPanel<ConsultaTrocaView>{

    private TrocaInfoAcao acao;

    public ConsultaTrocaAcao(OperacaoTrocaResponse trocaResponse, TrocaInfoAcao acao) {
        this.acao = acao;
        // Only the exchanged items are taken from the response; the rest of it is not kept.
        setFormPanel(new ConsultaTrocaView(trocaResponse.getItensTrocados()));
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LeitorSenhaFactory.decodeString(""));
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if(tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(acao);
        }
    }
}
