/*
 * Business rules for the variations a promotion applies to a product, built on PromocaoVariacaoDAO
 * and the shared variation rules. Both methods load the stored variations through
 * buscarListPorPromocaoProduto. One tests a set of variation keys against them, and the other
 * renders them together with a value as text.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoVariacaoCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoVariacaoDAO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PromocaoVariacaoRN extends PromocaoVariacaoCommonRN {

    public PromocaoVariacaoRN() {
        super(new PromocaoVariacaoDAO());
    }

    public static PromocaoVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoVariacaoRN.class);
    }

    @Override
    public PromocaoVariacaoDAO getDao() {
        return (PromocaoVariacaoDAO) super.getDao();
    }

    /**
     * Returns true when any key of variacoesPromocao equals a stored entry's variation; the map's
     * values are never read. Returns false when nothing is stored or no key matches. The break
     * only ends the inner loop, but achou is never reset, so once true the result stays true.
     */
    public boolean verificaPromocaoVariacao(Long idPromocao, Long idProduto, Map<Integer, Integer>  variacoesPromocao) {
        boolean achou = false;
        List<PromocaoVariacao> listVariacao;
        if (!Util.listNullOrEmpty(listVariacao = buscarListPorPromocaoProduto(idProduto, idPromocao))) {
            for (Integer variacaoP : variacoesPromocao.keySet()) {
                for (PromocaoVariacao promocaoVariacao : listVariacao) {
                    if (promocaoVariacao.getVariacao().equals(variacaoP)) {
                        achou = true;
                        break;
                    }
                }
            }
        }
        return achou;
    }

    /**
     * Produces one segment per stored variation: the variation, a separator, valor, then ';'. For
     * example, two stored variations give two ';'-terminated segments carrying the same valor.
     * Returns null when nothing is stored.
     */
    public String getVariacoesString(Long idPromocao, Long idProduto, BigDecimal valor) {
        List<PromocaoVariacao> listVariacoes;
        if (!Util.listNullOrEmpty(listVariacoes = buscarListPorPromocaoProduto(idPromocao, idProduto))) {
            StringBuilder variacoesPreenchidas = new StringBuilder();
            for(PromocaoVariacao promocaoVariacao: listVariacoes){
                variacoesPreenchidas.append(promocaoVariacao.getVariacao()).append(XorStringDecoderB.decode("")).append(valor).append(";");
            }
            return variacoesPreenchidas.toString();
        }
        return null;
    }
}
