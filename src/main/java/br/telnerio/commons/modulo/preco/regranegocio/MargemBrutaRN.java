package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.MargemBrutaDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MargemBrutaRN extends AbstractRegraNegocio<MargemBruta, MargemBrutaDAO> {

    public MargemBrutaRN() {
        super(new MargemBrutaDAO());
    }

    public MargemBrutaRN(MargemBrutaDAO dao) {
        super(dao);
    }

    public static MargemBrutaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MargemBrutaRN.class);
    }

    @Override
    public MargemBrutaDAO getDao() {
        return (MargemBrutaDAO) super.getDao();
    }


    /**
     * Margem bruta (%) dos itens: o total vendido menos o custo dos produtos (custo da filial na quantidade vendida, na
     * unidade do produto), sobre o total vendido.
     */
    public BigDecimal calcular(Sessao sessao, List<? extends AbstractFaturamentoItem> itens, TipoDataCustoMargemBruta tipoData) {
        BigDecimal totalVenda = BigDecimal.ZERO;
        BigDecimal totalCusto = BigDecimal.ZERO;
        for (AbstractFaturamentoItem item : itens) {
            if (item.getTotal() == null || item.getQuantidade() == null) {
                continue;
            }
            BigDecimal fator = Util.bigDecimalNullOrZero(item.getFatorConversao()) ? BigDecimal.ONE : item.getFatorConversao();
            BigDecimal custo = CustoFactory.getValorCusto(item.getIdproduto(), sessao.getFilial());
            totalVenda = totalVenda.add(item.getTotal());
            totalCusto = totalCusto.add(custo.multiply(item.getQuantidade()).multiply(fator));
        }
        if (totalVenda.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return totalVenda.subtract(totalCusto).multiply(new BigDecimal(100)).divide(totalVenda, 2, RoundingMode.HALF_EVEN);
    }
}
