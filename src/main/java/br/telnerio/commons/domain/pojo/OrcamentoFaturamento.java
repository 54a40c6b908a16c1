package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class OrcamentoFaturamento extends AbstractFaturamento<OrcamentoFaturamentoItem> {

    private static final long serialVersionUID = 1L;
    private String tituloDav;
    private BigDecimal valor;
    private Long idOperacaoFiscal;
    private BigDecimal valorBruto;
    private Long idDavOriginal;
    private StatusConferencia statusConferencia;
    private boolean aprovado;
    private LocalDateTime validade;
    private Long idCfop;
    private String cnpjCpfTransportadora;
    private Long idEstadoTransportadora;
    private Long idCidadeTransportadora;
    private String enderecoTransportadora;
    private String ieTransportadora;
    private String numeroEnderecoTransportadora;
    private String placaVeiculoTransportadora;
    private Long idEstadoVeiculoTransportadora;
    private String especieTransportadora;
    private String marcaTransportadora;
    private String numeroTransportadora;
    private Long idLocalRetiradaNf;
    private LocalDateTime dataHoraFaturamento;
    private LocalDate dataImportacao;
    private String celularEntrega;

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
    }

    public boolean isAprovado() {
        return aprovado;
    }

    public LocalDateTime getValidade() {
        return validade;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public String getCnpjCpfTransportadora() {
        return cnpjCpfTransportadora;
    }

    public Long getIdEstadoTransportadora() {
        return idEstadoTransportadora;
    }

    public Long getIdCidadeTransportadora() {
        return idCidadeTransportadora;
    }

    public String getEnderecoTransportadora() {
        return enderecoTransportadora;
    }

    public String getIeTransportadora() {
        return ieTransportadora;
    }

    public String getNumeroEnderecoTransportadora() {
        return numeroEnderecoTransportadora;
    }

    public String getPlacaVeiculoTransportadora() {
        return placaVeiculoTransportadora;
    }

    public Long getIdEstadoVeiculoTransportadora() {
        return idEstadoVeiculoTransportadora;
    }

    public String getEspecieTransportadora() {
        return especieTransportadora;
    }

    public String getMarcaTransportadora() {
        return marcaTransportadora;
    }

    public String getNumeroTransportadora() {
        return numeroTransportadora;
    }

    public Long getIdLocalRetiradaNf() {
        return idLocalRetiradaNf;
    }

    public void setDataHoraFaturamento(LocalDateTime valor) {
        dataHoraFaturamento = valor;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public void setCelularEntrega(String valor) {
        celularEntrega = valor;
    }
}
