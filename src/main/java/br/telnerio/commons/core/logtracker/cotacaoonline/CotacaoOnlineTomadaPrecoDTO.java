package br.telnerio.commons.core.logtracker.cotacaoonline;

import br.telnerio.commons.domain.pojo.Filial;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class CotacaoOnlineTomadaPrecoDTO {

    private Object parametro3;
    private Object parametro2;
    private Filial parametro1;
    private boolean preencherIcms;
    private boolean preencherIcmsSt;
    private boolean preencherIPI;
    private BigDecimal uuidTomadaPreco;
    private LocalDateTime dataHoraPreenchimento;
    private List<Object> itens;
    private Long idCotacao;
    private String prazoEntrega;
    private BigDecimal tipoFrete;
    private String nomeCotador;
    private String observacaoCotador;

    public CotacaoOnlineTomadaPrecoDTO() {
    }

    public CotacaoOnlineTomadaPrecoDTO(Filial valor1, Object valor2, Object valor3) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
        this.parametro3 = valor3;
    }

    public boolean isPreencherIcms() {
        return preencherIcms;
    }

    public void setPreencherIcms(boolean preencherIcms) {
        this.preencherIcms = preencherIcms;
    }

    public boolean isPreencherIcmsSt() {
        return preencherIcmsSt;
    }

    public void setPreencherIcmsSt(boolean preencherIcmsSt) {
        this.preencherIcmsSt = preencherIcmsSt;
    }

    public boolean isPreencherIPI() {
        return preencherIPI;
    }

    public void setPreencherIPI(boolean preencherIPI) {
        this.preencherIPI = preencherIPI;
    }

    public BigDecimal getUuidTomadaPreco() {
        return uuidTomadaPreco;
    }

    public void setUuidTomadaPreco(BigDecimal uuidTomadaPreco) {
        this.uuidTomadaPreco = uuidTomadaPreco;
    }

    public LocalDateTime getDataHoraPreenchimento() {
        return dataHoraPreenchimento;
    }

    public void setDataHoraPreenchimento(LocalDateTime dataHoraPreenchimento) {
        this.dataHoraPreenchimento = dataHoraPreenchimento;
    }

    public List<Object> getItens() {
        return itens;
    }

    public void setItens(List<Object> itens) {
        this.itens = itens;
    }

    public Long getIdCotacao() {
        return idCotacao;
    }

    public void setIdCotacao(Long idCotacao) {
        this.idCotacao = idCotacao;
    }

    public String getPrazoEntrega() {
        return prazoEntrega;
    }

    public void setPrazoEntrega(String prazoEntrega) {
        this.prazoEntrega = prazoEntrega;
    }

    public BigDecimal getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(BigDecimal tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public String getNomeCotador() {
        return nomeCotador;
    }

    public void setNomeCotador(String nomeCotador) {
        this.nomeCotador = nomeCotador;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String observacaoCotador) {
        this.observacaoCotador = observacaoCotador;
    }

    public Filial getParametro1() {
        return parametro1;
    }

    public Object getParametro2() {
        return parametro2;
    }

    public Object getParametro3() {
        return parametro3;
    }
}
