/*
 * Checks whether a financial document appears in an item of some other discount whose situation is
 * ABERTO. It loads each candidate discount through DescontoDocumentoFinanceiroDAO and stops at the
 * first open one.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.DescontoDocumentoFinanceiroItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;

import unnamed.XorStringDecoderB;

public class DescontoDocumentoFinanceiroItemDAO extends DescontoDocumentoFinanceiroItemCommonDAO {

    /**
     * O documento esta em outro desconto (bordero) ainda em aberto: fora o desconto informado (o que esta sendo alterado, ou
     * nenhum) e, sem considerarRejeitado, fora os itens rejeitados.
     */
    public boolean isDocumentoExisteEmDescontoNaoEfetivado(Long idDesconto, Long idDocumentoFinanceiro, boolean considerarRejeitado) {
        for (DescontoDocumentoFinanceiroItem item : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumentoFinanceiro))) {
            // An item counts only if it is not rejected (unless considerarRejeitado is set), has a
            // discount id, and that id differs from idDesconto. A null idDesconto excludes no
            // discount, because equals(null) is false.
            if ((considerarRejeitado || !item.isRejeitado()) && item.getIdDescontoFinanceiro() != null && !item.getIdDescontoFinanceiro().equals(idDesconto)) {
                // Each qualifying item costs one extra lookup. For example, items in discount 5
                // (closed) and discount 7 (ABERTO), with idDesconto 7, give false: 5 is not open,
                // and 7 is skipped.
                DescontoDocumentoFinanceiro desconto = new DescontoDocumentoFinanceiroDAO().buscarPorId(item.getIdDescontoFinanceiro());
                if (desconto != null && SituacaoDescontoFinanceiro.ABERTO.equals(desconto.getSituacao())) {
                    return true;
                }
            }
        }
        return false;
    }
}
