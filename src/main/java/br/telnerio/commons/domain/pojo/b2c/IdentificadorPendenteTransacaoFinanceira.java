/*
 * Adds to AbstractIdentificadorPendente the id of the e-commerce configuration the pending payment
 * belongs to.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.ecommerce.AbstractIdentificadorPendente;

/**
 * Meio de pagamento recebido do e-commerce sem roteador de transacao financeira configurado, pendente de identificacao.
 */
public class IdentificadorPendenteTransacaoFinanceira extends AbstractIdentificadorPendente {

    private static final long serialVersionUID = 1L;

    /**
     * This nullable Long is stored and returned without any lookup.
     */
    private Long idConfiguracaoEcommerce;

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }
}
