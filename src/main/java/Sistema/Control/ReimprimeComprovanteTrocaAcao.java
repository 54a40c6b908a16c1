/*
 * Reprints the receipt of a merchandise exchange. After the panels are prepared, the operation
 * lookup inherited from BuscaOperacaoAcao runs; once it yields a request, executaProximaAcao loads
 * that operation, prints its receipt through TrocaMercadoria and moves to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Componentes.WrapLayout;
import Sistema.RN.TrocaMercadoria;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class ReimprimeComprovanteTrocaAcao extends BuscaOperacaoAcao {

    public ReimprimeComprovanteTrocaAcao(Acao acao) {
        super(acao);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(WrapLayout.decodeString(""));
        getPC().setaAreaDisplay(new PainelStandBy(ContaStruct.decryptString("")));

        super.executa();
    }

    @Override
    public void executaProximaAcao(BuscaOperacaoRequest req) throws UnicoMensagemUsuarioException {
        TrocaMercadoria eventoTroca = new TrocaMercadoria(getOperacao(req));
        eventoTroca.imprimirComprovante();
        // Navigation happens only after printing returns; an exception thrown while printing
        // propagates and skips it.
        getPC().executaAcao(new OutrasFuncoesAcao());
    }
}
