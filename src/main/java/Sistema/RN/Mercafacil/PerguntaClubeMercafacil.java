/*
 * Asks the operator once per operation context whether the customer belongs to the Mercafacil
 * club, and stores the answer there for ConsultaClubeMercafacil to read.
 */
package Sistema.RN.Mercafacil;

import Sistema.Control.PdvControl;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.VendeItem;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

/**
 * Responsavel por perguntar se o documento faz parte do clube Mercafacil.
 * <p>
 * Evita a pergunta duplicada.
 */

public class PerguntaClubeMercafacil {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto oc = pc.getOperacaoContexto();

    public boolean fazParteDoClube() {
        // Returns false without asking when the feature is off or the question was already asked,
        // even if the earlier answer was yes; that answer stays in isFazParteClube.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL) || oc.isPerguntouMercafacil()) {
            return false;
        }

        final boolean confirma = pc.confirma(OperacaoParaRecuperar.xorDecode(""), VendeItem.unscrambleText(""), OperacaoParaRecuperar.xorDecode(""));
        oc.setPerguntouMercafacil(true);
        oc.setFazParteClube(confirma);
        return confirma;
    }

}
