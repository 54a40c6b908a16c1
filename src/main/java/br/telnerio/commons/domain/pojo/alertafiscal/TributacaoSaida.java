package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;

public class TributacaoSaida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal icmsSaidaConsFinalSemFecp;
    private String fecpConsumidorFinal;
    private BigDecimal reducaoBaseRevenda;
    private BigDecimal fecpRevenda;
    private BigDecimal reducaoBaseConsumidorFinal;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsRevenda;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsConsu;
    private String cstIpi;
    private BigDecimal ipi;
    private BigDecimal icmsSaidaLinkLei;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getIcmsSaidaConsFinalSemFecp() {
        return icmsSaidaConsFinalSemFecp;
    }

    public String getFecpConsumidorFinal() {
        return fecpConsumidorFinal;
    }

    public BigDecimal getReducaoBaseRevenda() {
        return reducaoBaseRevenda;
    }

    public BigDecimal getFecpRevenda() {
        return fecpRevenda;
    }

    public BigDecimal getReducaoBaseConsumidorFinal() {
        return reducaoBaseConsumidorFinal;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsRevenda() {
        return motivoDesoneracaoIcmsRevenda;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsConsu() {
        return motivoDesoneracaoIcmsConsu;
    }

    public String getCstIpi() {
        return cstIpi;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIcmsSaidaLinkLei(BigDecimal valor) {
        icmsSaidaLinkLei = valor;
    }
}
