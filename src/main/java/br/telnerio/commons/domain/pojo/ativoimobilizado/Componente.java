package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Componente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusComponente statusComponente;
    private TipoAtivoImobilizado tipoAtivo;
    private boolean modoImplantacao;
    private BigDecimal valorICMSOperacaoPropria;
    private BigDecimal valorICMSDiferencialAliquota;
    private BigDecimal valorICMSST;
    private BigDecimal valorICMSFrete;
    private String codigo;
    private LocalDate dataEntrada;
    private boolean statusCiap;
    private LocalDate dataConstrucao;
    private Long idBemPrincipal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusComponente getStatusComponente() {
        return statusComponente;
    }

    public void setStatusComponente(StatusComponente valor) {
        statusComponente = valor;
    }

    public void setTipoAtivo(TipoAtivoImobilizado valor) {
        tipoAtivo = valor;
    }

    public boolean isModoImplantacao() {
        return modoImplantacao;
    }

    public BigDecimal getValorICMSOperacaoPropria() {
        return valorICMSOperacaoPropria;
    }

    public BigDecimal getValorICMSDiferencialAliquota() {
        return valorICMSDiferencialAliquota;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public BigDecimal getValorICMSFrete() {
        return valorICMSFrete;
    }

    public String getCodigo() {
        return codigo;
    }

    public LocalDate getDataEntrada() {
        return dataEntrada;
    }

    public boolean getStatusCiap() {
        return statusCiap;
    }

    public void setDataConstrucao(LocalDate valor) {
        dataConstrucao = valor;
    }

    public void setIdBemPrincipal(Long valor) {
        idBemPrincipal = valor;
    }
}
