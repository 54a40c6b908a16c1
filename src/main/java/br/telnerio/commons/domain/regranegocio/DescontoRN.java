/*
 * Decides whether a discount may be applied to an item or to a payment condition. The decision
 * uses branch boolean properties 398 and 194, the item's promotion, and the condition's type and
 * factor. getInstance creates one instance on first use and returns it afterwards.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.DescontoInterface;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

/**
 * Classe que possui todas as regras referente Descontos da entidade.
 */
public class DescontoRN extends AbstractRegraNegocioSimplificada {

    private static DescontoRN instance;

    /**
     * Retorna a instancia da regra.
     *
     * @return a instancia da regra de negcio.
     */
    public static DescontoRN getInstance() {
        if (instance == null) {
            instance = new DescontoRN();
        }
        return instance;
    }

    /**
     * With property 398 on, only a promotion flagged isNaoPermitirDesconto blocks the discount;
     * with it off, any promotion does. A promotion that is not passed in is loaded from the item's
     * idPromocao. With property 194 off, an item already carrying a promotional discount or a
     * discount entity is refused. Example: 398 off, promotion null, idPromocao 0, 194 off,
     * descontoPromocao 5 gives false.
     */
    public boolean isItemPermiteDesconto(final Filial filial, DescontoInterface item, Promocao promocao) {
        if (promocao == null && !Util.longNullOuZero(item.getIdPromocao())) {
            promocao = PromocaoRN.getInstance().buscarPorId(item.getIdPromocao(),false);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 398)) {
            if (promocao != null && promocao.isNaoPermitirDesconto()) {
                return false;
            }
        } else {
            if (promocao != null) {
                return false;
            }
        }
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 194)
                && (!Util.bigDecimalNullOrZero(item.getDescontoPromocao()) || !Util.longNullOuZero(item.getIdEntidadeDesconto()))) {
            return false;
        }
        return true;
    }

    public boolean isPermiteDescontoCondicaoPagamento(final Filial filial, final Long idCondicaoPagamento) {
        return isPermiteDescontoCondicaoPagamento(filial, CacheSistema.getInstance().getCondicaoPagamento(idCondicaoPagamento));
    }

    /**
     * A discount is blocked only when property 398 is off and the condition has tipo 1 and a
     * nonzero factor. A null condition permits the discount.
     */
    public boolean isPermiteDescontoCondicaoPagamento(final Filial filial, final CondicaoPagamento condicaoPagamento) {
        boolean isRetorno = true;
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 398)) {
            if (condicaoPagamento != null && condicaoPagamento.getTipo() == 1) {
                if (!Util.bigDecimalNullOrZero(condicaoPagamento.getFator())) {
                    isRetorno = false;
                }
            }
        }
        return isRetorno;
    }
}
