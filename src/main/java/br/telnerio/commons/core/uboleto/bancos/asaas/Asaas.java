package br.telnerio.commons.core.uboleto.bancos.asaas;

import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCarteiraCommonRN;
import br.telnerio.commons.core.util.Util;

import java.util.List;

/**
 * Banco Asaas: a cobrança é registrada pela API (não há carteira nem remessa em arquivo); a conta usa a sua
 * primeira carteira cadastrada.
 */
public class Asaas {

    public static ContaCorrenteCarteira getContaCarteira(Long idContaCorrente) {
        final List<ContaCorrenteCarteira> carteiras = ContaCorrenteCarteiraCommonRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, false);
        return Util.listNullOrEmpty(carteiras) ? null : carteiras.get(0);
    }
}
