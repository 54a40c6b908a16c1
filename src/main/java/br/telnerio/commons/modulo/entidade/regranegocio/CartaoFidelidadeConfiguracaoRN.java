/*
 * Issues loyalty card numbers from the stored configuration and advances its counter in the same
 * call. Each number is the prefix, then the counter left-padded to the space remaining, then check
 * digits when configured. The new counter is saved only after every number has been built.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaoFidelidadeConfiguracaoRN extends CartaoFidelidadeConfiguracaoCommonRN {

    public static CartaoFidelidadeConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaoFidelidadeConfiguracaoRN.class);
    }

    /**
     * Gera os proximos numeros de cartao fidelidade pela configuracao: prefixo, sequencia com zeros a esquerda ate o tamanho
     * do numero e os digitos verificadores; a proxima sequencia fica gravada na configuracao.
     */
    public synchronized List<String> geraCodigoCartaoFidelidade(Sessao sessao, int quantidade) throws UnicoMensagemUsuarioException {
        // The method is synchronized on this pooled instance, so two calls through it cannot read
        // the same next number and issue duplicates.
        CartaoFidelidadeConfiguracao configuracao = buscar();
        if (configuracao == null || !configuracao.isGeraNumeracaoCartao()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The prefix is used as text. A missing prefix adds nothing, and a missing check digit
        // size means no check digits.
        String prefixo = configuracao.getPrefixoNumeroCartao() == null ? "" : configuracao.getPrefixoNumeroCartao().toString();
        int digitos = configuracao.getTamanhoDigitoVerificador() == null ? 0 : configuracao.getTamanhoDigitoVerificador();
        // The counter width is whatever the total length leaves. For example, length 13, prefix
        // "99" and 1 check digit leave 10 digits.
        int tamanhoSequencia = configuracao.getTamanhoNumeroCartao() - prefixo.length() - digitos;
        if (tamanhoSequencia <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A missing counter, or one below 1, starts at 1.
        int proximo = configuracao.getProximoNumeroCartao() == null || configuracao.getProximoNumeroCartao() < 1
                ? 1 : configuracao.getProximoNumeroCartao();
        List<String> codigos = new ArrayList<>();
        // With quantity 0 or less, no number is built, but the configuration is still saved with
        // the same counter.
        for (int i = 0; i < quantidade; i++, proximo++) {
            String sequencia = Util.zeroEsquerda(String.valueOf(proximo), tamanhoSequencia);
            // A padded value longer than the width means the counter has outgrown it. For example,
            // width 3 with next number 1000 stops with a user message, and nothing is saved.
            if (sequencia.length() > tamanhoSequencia) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            String numero = prefixo + sequencia;
            // Check digits are computed over prefix plus sequence. For example, prefix "99", width
            // 10 and counter 41 give "990000000041" followed by its digit.
            codigos.add(digitos > 0 ? numero + Util.digitoVerificador(numero, digitos) : numero);
        }
        // The counter ends one past the last number issued. Issuing 41 and 42 stores 43.
        configuracao.setProximoNumeroCartao(proximo);
        alterar(configuracao, sessao);
        return codigos;
    }
}
