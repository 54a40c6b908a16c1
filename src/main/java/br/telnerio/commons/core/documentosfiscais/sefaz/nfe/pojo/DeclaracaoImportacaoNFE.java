package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DeclaracaoImportacaoNFE {

    private String estadoDesembaraco;
    private String estadoAdquirenteEncomendante;
    private String numeroDI;
    private LocalDate dataRegistroDI;
    private String localDesembaraco;
    private LocalDate dataDesembaraco;
    private String codigoExportador;
    private String viaTransporteInternacional;
    private BigDecimal valorAFRMM;
    private String formaIntermedioImportacao;
    private String cpfAdquirenteEncomendante;
    private String cnpjAdquirenteEncomendante;
    private List<AdicaoDeclaracaoImportacaoNFE> adicoes;
    private List<AdicaoDeclaracaoImportacaoNFE> listaAdicao = new ArrayList<>();

    public String getEstadoDesembaraco() {
        return estadoDesembaraco;
    }

    public void setEstadoDesembaraco(String value) {
        this.estadoDesembaraco = value;
    }

    public void setEstadoAdquirenteEncomendante(String value) {
        this.estadoAdquirenteEncomendante = value;
    }

    public String getNumeroDI() {
        return numeroDI;
    }

    public void setNumeroDI(String value) {
        this.numeroDI = value;
    }

    public LocalDate getDataRegistroDI() {
        return dataRegistroDI;
    }

    public void setDataRegistroDI(LocalDate value) {
        this.dataRegistroDI = value;
    }

    public String getLocalDesembaraco() {
        return localDesembaraco;
    }

    public void setLocalDesembaraco(String value) {
        this.localDesembaraco = value;
    }

    public LocalDate getDataDesembaraco() {
        return dataDesembaraco;
    }

    public void setDataDesembaraco(LocalDate value) {
        this.dataDesembaraco = value;
    }

    public String getCodigoExportador() {
        return codigoExportador;
    }

    public void setCodigoExportador(String value) {
        this.codigoExportador = value;
    }

    public String getViaTransporteInternacional() {
        return viaTransporteInternacional;
    }

    public void setViaTransporteInternacional(String value) {
        this.viaTransporteInternacional = value;
    }

    public BigDecimal getValorAFRMM() {
        return valorAFRMM;
    }

    public void setValorAFRMM(BigDecimal value) {
        this.valorAFRMM = value;
    }

    public String getFormaIntermedioImportacao() {
        return formaIntermedioImportacao;
    }

    public void setFormaIntermedioImportacao(String value) {
        this.formaIntermedioImportacao = value;
    }

    public void setCpfAdquirenteEncomendante(String value) {
        this.cpfAdquirenteEncomendante = value;
    }

    public void setCnpjAdquirenteEncomendante(String value) {
        this.cnpjAdquirenteEncomendante = value;
    }

    public List<AdicaoDeclaracaoImportacaoNFE> getAdicoes() {
        return adicoes;
    }

    public void addAdicao(AdicaoDeclaracaoImportacaoNFE value) {
        this.listaAdicao.add(value);
    }
}
