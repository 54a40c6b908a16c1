/*
 * Currency quote lookups on top of CotacaoMoedaCommonRN: the latest quote of every currency, and
 * the latest quote for an int currency code through the inherited Long overload.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.CotacaoMoedaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import unnamed.XorStringDecoderB;

public class CotacaoMoedaRN extends CotacaoMoedaCommonRN {

    public static CotacaoMoedaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoMoedaRN.class);
    }


    /** A cotacao mais recente de cada moeda (para o PDV converter o valor recebido). */
    public List<CotacaoMoeda> getUltimasCotacoes(Sessao sessao) {
        Map<Object, CotacaoMoeda> ultimas = new LinkedHashMap<>();
        // The quotes come sorted by one column with the flag set to true. The first row seen per
        // currency is the one kept.
        for (CotacaoMoeda cotacao : getDao().buscarLista(new Ordem(XorStringDecoderB.decode(""), true))) {
            // putIfAbsent ignores later rows of the same currency, and LinkedHashMap keeps
            // currencies in first-seen order.
            ultimas.putIfAbsent(cotacao.getMoeda(), cotacao);
        }
        return new ArrayList<>(ultimas.values());
    }

    /** Ultima cotacao da moeda pelo codigo numerico que o PDV usa. */
    public CotacaoMoeda getUltimaCotacao(int moeda) {
        // Widens the int code to Long and delegates to the inherited lookup.
        return getUltimaCotacao(Long.valueOf(moeda));
    }
}
