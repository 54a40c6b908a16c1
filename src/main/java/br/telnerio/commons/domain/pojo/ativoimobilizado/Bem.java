package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class Bem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusCIAP statusCiap;
    private String descricao;
    private StatusDepreciacao statusDepreciacao;
    private StatusAtivoPisCofins statusPisCofins;
    private boolean modoImplantacao;
    private TipoAtivoImobilizado tipoAtivo;
    @BDTransient
    private List<Componente> componentes;
    private BigDecimal valorICMSOperacaoPropria;
    private BigDecimal valorICMSST;
    private BigDecimal valorICMSFrete;
    private BigDecimal valorICMSDiferencialAliquota;
    private BigDecimal valorBem;
    @BDTransient
    private List<?> ativoNotaFiscalItens;
    private BigDecimal percentualDepreciacao;
    private BigDecimal indicadorParcelasPisCofins;
    private BigDecimal metodoApropriacaoPisCofins;
    private IdentificacaoBemPisCofins identificacaoBemPisCofins;
    private LocalDate dataConstrucao;
    private LocalDate dataEntrada;
    private LocalDate dataEfetivacao;
    private LocalDate dataSaida;
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaPis;
    private CstPisCofins cstPisCofins;
    private int numeroParcelasPisCofins;
    private LocalDate dataBaixaPisCofins;
    private BigDecimal saldoDepreciacao;
    private int parcelasRestantesDepreciacao;
    private LocalDate dataBaixaDepreciacao;
    private LocalDate dataInicioDepreciacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusCIAP getStatusCiap() {
        return statusCiap;
    }

    public void setStatusCiap(StatusCIAP valor) {
        statusCiap = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public StatusDepreciacao getStatusDepreciacao() {
        return statusDepreciacao;
    }

    public void setStatusDepreciacao(StatusDepreciacao valor) {
        statusDepreciacao = valor;
    }

    public StatusAtivoPisCofins getStatusPisCofins() {
        return statusPisCofins;
    }

    public void setStatusPisCofins(StatusAtivoPisCofins valor) {
        statusPisCofins = valor;
    }

    public boolean isModoImplantacao() {
        return modoImplantacao;
    }

    public void setTipoAtivo(TipoAtivoImobilizado valor) {
        tipoAtivo = valor;
    }

    public List<Componente> getComponentes() {
        return componentes;
    }

    public void setComponentes(List<Componente> valor) {
        componentes = valor;
    }

    public BigDecimal getValorICMSOperacaoPropria() {
        return valorICMSOperacaoPropria;
    }

    public void setValorICMSOperacaoPropria(BigDecimal valor) {
        valorICMSOperacaoPropria = valor;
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

    public BigDecimal getValorICMSDiferencialAliquota() {
        return valorICMSDiferencialAliquota;
    }

    public void setValorICMSDiferencialAliquota(BigDecimal valor) {
        valorICMSDiferencialAliquota = valor;
    }

    public BigDecimal getValorBem() {
        return valorBem;
    }

    public List<?> getAtivoNotaFiscalItens() {
        return ativoNotaFiscalItens;
    }

    public BigDecimal getPercentualDepreciacao() {
        return percentualDepreciacao;
    }

    public BigDecimal getIndicadorParcelasPisCofins() {
        return indicadorParcelasPisCofins;
    }

    public BigDecimal getMetodoApropriacaoPisCofins() {
        return metodoApropriacaoPisCofins;
    }

    public IdentificacaoBemPisCofins getIdentificacaoBemPisCofins() {
        return identificacaoBemPisCofins;
    }

    public void setDataConstrucao(LocalDate valor) {
        dataConstrucao = valor;
    }

    public LocalDate getDataEntrada() {
        return dataEntrada;
    }

    public void setDataEntrada(LocalDate valor) {
        dataEntrada = valor;
    }

    public void setDataEfetivacao(LocalDate valor) {
        dataEfetivacao = valor;
    }

    public LocalDate getDataSaida() {
        return dataSaida;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public int getNumeroParcelasPisCofins() {
        return numeroParcelasPisCofins;
    }

    public void setDataBaixaPisCofins(LocalDate valor) {
        dataBaixaPisCofins = valor;
    }

    public BigDecimal getSaldoDepreciacao() {
        return saldoDepreciacao;
    }

    public void setSaldoDepreciacao(BigDecimal valor) {
        saldoDepreciacao = valor;
    }

    public int getParcelasRestantesDepreciacao() {
        return parcelasRestantesDepreciacao;
    }

    public void setDataBaixaDepreciacao(LocalDate valor) {
        dataBaixaDepreciacao = valor;
    }

    public void setDataInicioDepreciacao(LocalDate valor) {
        dataInicioDepreciacao = valor;
    }
}
