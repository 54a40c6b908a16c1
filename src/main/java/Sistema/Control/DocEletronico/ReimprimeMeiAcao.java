/*
 * Only passes the return action to ReimprimeComprovanteMeiAcao; all search and printing behaviour
 * is inherited unchanged.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.Acao;

/**
 * Reimpressão do documento da venda no modo MEI: busca a operação e imprime de novo o comprovante MEI,
 * voltando depois à ação de retorno.
 */
public class ReimprimeMeiAcao extends ReimprimeComprovanteMeiAcao {
    public ReimprimeMeiAcao(Acao acaoRetorno) {
        super(acaoRetorno);
    }
}
