/*
 * Credit limits per payment form for a client. buscaLimitesFormaPgmtoDisponivel fills each stored
 * row with the limit and available credit worked out by EntidadeRN, and getLimiteCredito turns
 * such a filled list into text. Call the first before the second, since the text reads the values
 * it sets.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.regranegocio.LimiteCreditoFormaPgmtoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;

public class LimiteCreditoFormaPgmtoRN extends LimiteCreditoFormaPgmtoCommonRN {

    public static LimiteCreditoFormaPgmtoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoFormaPgmtoRN.class);
    }

    /**
     * id is the client id, used both for the stored rows and, together with each row's payment
     * form and the given configuration, for EntidadeRN.buscaLimiteCredito.
     */
    public List<LimiteCreditoFormaPgmto> buscaLimitesFormaPgmtoDisponivel(Long id, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        List<LimiteCreditoFormaPgmto> limites = buscaPorCliente(id);
        for (LimiteCreditoFormaPgmto limite : limites) {
            // One lookup per payment form, so a client with three forms costs three calls; the
            // rows returned are the same objects buscaPorCliente gave back, changed in place.
            LimiteCreditoEntidade limiteCredito = EntidadeRN.getInstance().buscaLimiteCredito(id, limite.getIdFormaPgmto(), configuracaoLimiteCredito);
            limite.setValorLimiteCredito(limiteCredito.getLimiteCredito());
            limite.setCreditoDisponivel(limiteCredito.getLimiteCreditoDisponivel());
        }
        return limites;
    }


    /**
     * Detalhe do credito disponivel por forma de pagamento, para o rotulo do limite (resumido: uma linha so) ou para a dica
     * (completo: forma, limite e disponivel de cada uma, em HTML). Vazio sem limites por forma.
     */
    public String getLimiteCredito(List<LimiteCreditoFormaPgmto> limites, boolean resumido) {
        if (Util.listNullOrEmpty(limites)) {
            return "";
        }
        // In short mode the builder starts with a fixed prefix, and each row then adds only its
        // form and its available credit.
        StringBuilder texto = new StringBuilder(resumido ? XorStringDecoderB.decode("") : "");
        for (LimiteCreditoFormaPgmto limite : limites) {
            if (resumido) {
                texto.append(XorStringDecoderB.decode("")).append(limite.getFormaPgmto()).append(XorStringDecoderB.decode(""))
                        .append(Util.bigDecimal2String(limite.getCreditoDisponivel(), XorStringDecoderB.decode("")));
            } else {
                // Full mode writes the form, the limit and the available credit for each row, each
                // amount formatted by Util.bigDecimal2String with its own pattern string.
                texto.append(limite.getFormaPgmto()).append(XorStringDecoderB.decode(""))
                        .append(Util.bigDecimal2String(limite.getValorLimiteCredito(), XorStringDecoderB.decode("")))
                        .append(XorStringDecoderB.decode(""))
                        .append(Util.bigDecimal2String(limite.getCreditoDisponivel(), XorStringDecoderB.decode("")))
                        .append(XorStringDecoderB.decode(""));
            }
        }
        return texto.toString();
    }
}
