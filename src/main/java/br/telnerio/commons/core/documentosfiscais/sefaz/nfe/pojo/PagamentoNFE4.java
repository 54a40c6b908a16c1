package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import java.math.BigDecimal;
import java.util.List;

public class PagamentoNFE4 {

    private List<DetalheFormaPagamentoNFE> detalhes;
    private BigDecimal valorTroco;

    public List<DetalheFormaPagamentoNFE> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<DetalheFormaPagamentoNFE> value) {
        this.detalhes = value;
    }

    public BigDecimal getValorTroco() {
        return valorTroco;
    }

    public void setValorTroco(BigDecimal value) {
        this.valorTroco = value;
    }

    // TODO-GEN DetalheFormaPagamentoNFE getDetalhe(FormaPagamentoNFE arg0)

    // TODO-GEN DetalheFormaPagamentoNFE getDetalheCartaoCredito(Filial arg0, FormaPagamentoNFE arg1, String arg2, TipoBandeiraNFE arg3, String arg4, TipoIntegracaoNFE arg5)

    // TODO-GEN DetalheFormaPagamentoNFE getDetalhe(FormaPagamentoNFE arg0, IndicadorPagamentoNFE arg1)
}
