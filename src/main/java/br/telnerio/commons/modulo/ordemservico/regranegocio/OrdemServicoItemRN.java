package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;

public class OrdemServicoItemRN extends OrdemServicoItemCommonRN {

    public static OrdemServicoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemRN.class);
    }


    /**
     * Se o preco do item acompanha a troca da condicao de pagamento no faturamento: brindes mantem o preco, e itens com preco
     * digitado diferente do original tambem.
     */
    public boolean isRecalcarPrecoItemFaturamento(Sessao sessao, OrdemServicoItem item, OrdemServico ordemServico, ConfiguracaoOrdemServico configuracao) {
        if (item == null || item.getBrinde() == 1) {
            return false;
        }
        return item.getPrecoInformado() == null || item.getPrecoOriginal() == null || item.getPrecoInformado().compareTo(item.getPrecoOriginal()) == 0;
    }
}
