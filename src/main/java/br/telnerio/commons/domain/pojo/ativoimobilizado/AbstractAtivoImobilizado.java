/*
 * Shared base state for fixed-asset records: CIAP status, asset type, several dates, four ICMS
 * amounts, branch id, description and two flags. It also holds the list of AtivoNotaFiscalItem
 * rows, marked BDTransient. Subclasses inherit the id and its accessors from here. Every setter
 * stores its argument as is, without checking date order or amounts.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

public abstract class AbstractAtivoImobilizado extends AbstractPojo {

    /**
     * Fixed at 1, so subclasses' serialized forms stay readable as long as this class's fields
     * keep a compatible shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The list reference is stored as given and starts null, not empty, so check it before
     * iterating.
     */
    @BDTransient
    private List<AtivoNotaFiscalItem> ativoNotaFiscalItens;
    private StatusCIAP statusCiap;
    /**
     * The dates are independent LocalDate values; nothing here requires dataEntrada to precede
     * dataSaida or imposes any other order.
     */
    private LocalDate dataEfetivacao;
    private LocalDate dataEntrada;
    private LocalDate dataSaida;
    private LocalDate dataConstrucao;
    private TipoAtivoImobilizado tipoAtivo;
    /**
     * Primitive booleans start false and can never be null, unlike the object fields around them.
     */
    private boolean ativoCirculante;
    /**
     * These four amounts have no default and stay null until set, while the matching fields of
     * AtivoNotaFiscalItem start at zero. Any code that adds to them must set a starting value
     * first.
     */
    private BigDecimal valorICMSOperacaoPropria;
    private BigDecimal valorICMSDiferencialAliquota;
    private BigDecimal valorICMSST;
    private BigDecimal valorICMSFrete;
    private LocalDate dataBaixaCiap;
    /**
     * Primitive, so it is false unless setModoImplantacao(true) is called.
     */
    private boolean modoImplantacao;
    /**
     * Boxed Long that stays null until setIdFilial is called.
     */
    private Long idFilial;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setAtivoNotaFiscalItens(List<AtivoNotaFiscalItem> valor) {
        ativoNotaFiscalItens = valor;
    }

    public StatusCIAP getStatusCiap() {
        return statusCiap;
    }

    public void setStatusCiap(StatusCIAP valor) {
        statusCiap = valor;
    }

    public LocalDate getDataEfetivacao() {
        return dataEfetivacao;
    }

    public LocalDate getDataEntrada() {
        return dataEntrada;
    }

    public LocalDate getDataSaida() {
        return dataSaida;
    }

    public LocalDate getDataConstrucao() {
        return dataConstrucao;
    }

    public TipoAtivoImobilizado getTipoAtivo() {
        return tipoAtivo;
    }

    public boolean isAtivoCirculante() {
        return ativoCirculante;
    }

    public BigDecimal getValorICMSOperacaoPropria() {
        return valorICMSOperacaoPropria;
    }

    public void setValorICMSOperacaoPropria(BigDecimal valor) {
        valorICMSOperacaoPropria = valor;
    }

    public BigDecimal getValorICMSDiferencialAliquota() {
        return valorICMSDiferencialAliquota;
    }

    public void setValorICMSDiferencialAliquota(BigDecimal valor) {
        valorICMSDiferencialAliquota = valor;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public BigDecimal getValorICMSFrete() {
        return valorICMSFrete;
    }

    public void setValorICMSFrete(BigDecimal valor) {
        valorICMSFrete = valor;
    }

    public void setDataBaixaCiap(LocalDate valor) {
        dataBaixaCiap = valor;
    }

    public boolean isModoImplantacao() {
        return modoImplantacao;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }


    public void setTipoAtivo(TipoAtivoImobilizado valor) {
        tipoAtivo = valor;
    }

    public List<AtivoNotaFiscalItem> getAtivoNotaFiscalItens() {
        return ativoNotaFiscalItens;
    }

    public void setDataConstrucao(LocalDate valor) {
        dataConstrucao = valor;
    }

    public void setDataEntrada(LocalDate valor) {
        dataEntrada = valor;
    }

    public void setDataEfetivacao(LocalDate valor) {
        dataEfetivacao = valor;
    }

    public void setModoImplantacao(boolean valor) {
        modoImplantacao = valor;
    }

    public void setDataSaida(LocalDate valor) {
        dataSaida = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setAtivoCirculante(boolean valor) {
        ativoCirculante = valor;
    }
}
