/*
 * Describes the bank with compensation code 461 to the shared Banco contract: its code, display
 * name and three-digit code. It also offers a lookup that picks the first collection wallet
 * registered for a checking account.
 */
package br.telnerio.commons.core.uboleto.bancos.asaas;

import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCarteiraCommonRN;
import br.telnerio.commons.core.util.Util;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Banco Asaas: a cobrança é registrada pela API (não há carteira nem remessa em arquivo); a conta usa a sua
 * primeira carteira cadastrada. No boleto, é o banco de código de compensação 461.
 */
public class Asaas extends Banco {

    private static final long serialVersionUID = 1L;

    /** Código de compensação da instituição. */
    private static final int CODIGO_COMPENSACAO = 461;

    @Override
    public String getCodigo() {
        return String.valueOf(CODIGO_COMPENSACAO);
    }

    @Override
    public String getNome() {
        return XorStringDecoderA.decode("");
    }

    @Override
    public String getNumeroBancoFormatado() {
        // Util.zeroEsquerda pads to three characters, and 461 already has three digits.
        return Util.zeroEsquerda(getCodigo(), 3);
    }

    public static ContaCorrenteCarteira getContaCarteira(Long idContaCorrente) {
        final List<ContaCorrenteCarteira> carteiras = ContaCorrenteCarteiraCommonRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, false);
        // Returns the first element, or null when Util.listNullOrEmpty reports no wallets; which
        // wallet is picked depends on the order buscarListaPorContaCorrente returns.
        return Util.listNullOrEmpty(carteiras) ? null : carteiras.get(0);
    }
}
