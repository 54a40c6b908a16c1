/*
 * Runs an administrative Destaxa transaction. There is no earlier transaction to confirm, and an
 * abort shows the error text. A finish closes the client transaction, then prints the selected
 * receipt copy or shows a message when there is none. Both outcomes return to
 * TefAdministrativaAcao.
 */
package Sistema.Control;

import Sistema.RN.Promocoes.BuscaPromocaoParam;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.Destaxa.DestaxaResult;
import Sistema.Tef.Destaxa.DestaxaTransacao;

import bemajava.BemaString;

import br.telnerio.commons.core.util.Util;

import java.util.Arrays;
import java.util.List;

public class DestaxaAdmAcao
        extends DestaxaAcao {

    protected DestaxaAdmAcao(DestaxaClient client, DestaxaTransacao transacao) {

        super(client, transacao);
    }

    @Override
    protected void confirmaTransacaoAnterior() {

    }

    @Override
    protected void abortarTransacao(DestaxaResult result) {

        getPC().exibeMensagem(BemaString.IIiIiiiIIIII(""), getMensagemErro(result));
        getPC().executaAcao(new TefAdministrativaAcao());
    }

    @Override
    protected void finalizarTransacao(DestaxaResult result) {

        client.finishTransaction(0);

        String comprovante;

        // viaEstabelecimento picks the copy, and the receipt string is split into the list of
        // lines the printer call receives.
        if (!Util.stringNullOrEmpty((comprovante = result.getViaComprovante(viaEstabelecimento)))) {

            List<String> ls = Arrays.asList(comprovante.split(BuscaPromocaoParam.IIiIiiiIIIII("")));
            getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, ls, null);

        }
        else {

            getPC().exibeMensagem(BemaString.IIiIiiiIIIII(""),
                                  BuscaPromocaoParam.IIiIiiiIIIII(""));
        }

        getPC().executaAcao(new TefAdministrativaAcao());
    }

}
