package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;
import java.util.List;

public class PedidoItem extends AbstractFaturamentoItem {

    private static final long serialVersionUID = 1L;
    @BDTransient
    private List<PedidoItemSerie> itensNumeroSerie;
    private Long idItemTemporario;
    private TipoProdutoEspecifico tipoProdutoEspecifico;
    private String chaveNfeRecebidaExportacao;
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    private BigDecimal quantidadeTributavel;

    public List<PedidoItemSerie> getItensNumeroSerie() {
        return itensNumeroSerie;
    }

    public void setItensNumeroSerie(List<PedidoItemSerie> valor) {
        itensNumeroSerie = valor;
    }

    public Long getIdItemTemporario() {
        return idItemTemporario;
    }

    public TipoProdutoEspecifico getTipoProdutoEspecifico() {
        return tipoProdutoEspecifico;
    }

    public String getChaveNfeRecebidaExportacao() {
        return chaveNfeRecebidaExportacao;
    }

    public Long getIdUnidadeMedidaTributavel() {
        return idUnidadeMedidaTributavel;
    }

    public Long getIdEmbalagemTributavel() {
        return idEmbalagemTributavel;
    }

    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    public void setChaveNfeRecebidaExportacao(String valor) {
        chaveNfeRecebidaExportacao = valor;
    }
}
