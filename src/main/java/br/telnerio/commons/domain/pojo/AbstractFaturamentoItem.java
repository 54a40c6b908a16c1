package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public abstract class AbstractFaturamentoItem extends AbstractDavItem<AbstractFaturamentoItem> {

    private static final long serialVersionUID = 1L;
    private Long idCfop;
    private BigDecimal descontoSubtotal;
    private String tipo;
    private boolean podeAlterarExcluir;
    private boolean naoConsiderarValorTotalNota;
    private BigDecimal totalTributavelRateio;
    private boolean impostosCalculados;
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal ipi;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal pis;
    private BigDecimal cofins;
    private String codigoCfop;
    private boolean possuiNumeroSerie;
    private String cfop;

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(Integer valor) {
        tipo = valor == null ? null : String.valueOf(valor);
    }

    public boolean isPodeAlterarExcluir() {
        return podeAlterarExcluir;
    }

    public void setPodeAlterarExcluir(boolean valor) {
        podeAlterarExcluir = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public BigDecimal getTotalTributavelRateio() {
        return totalTributavelRateio;
    }

    public boolean isImpostosCalculados() {
        return impostosCalculados;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }
}
