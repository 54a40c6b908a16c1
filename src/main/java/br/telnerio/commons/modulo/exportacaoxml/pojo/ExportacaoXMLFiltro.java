package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class ExportacaoXMLFiltro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    private List<Long> idFiliais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private String email;
    private String diretorio;
    private LocalDateTime dataHoraFinal;
    private Long idEntidade;
    private TipoImpressaoExportacaoXML comboTipoImpressaoExportacaoXML;
    private boolean relatorioApuracaoPisCofins;
    private TipoImpressaoExportacaoXML comboTipoImpressaoRelatorio;
    private boolean validarSaltoNumeracao;
    private boolean nfeTerceiros;
    private boolean nfseImpressaoPadrao;
    private boolean nfeEmissaoPropriaInutilizado;
    private LocalDateTime dataHoraInicial;
    private boolean nfeEmissaoPropriaCartaCorrecao;
    private List<String> codigoFiliais;
    private String codigoEntidade;
    private boolean nfceInutilizado;
    private boolean cteEmissaoPropriaInutilizado;
    private boolean cteEmissaoPropriaCartaCorrecao;
    private boolean cteTerceiros;
    private List<StatusDocumentoFiscalExportacaoXML> statusCTesEmissaoPropria;
    private List<StatusDocumentoFiscalExportacaoXML> statusNFCe;
    private List<StatusDocumentoFiscalExportacaoXML> statusNfeEmissaoPropria;
    private List<StatusDocumentoFiscalExportacaoXML> statusNfseSaida;
    private boolean nfeDanfe;
    private boolean separarPorDia;
    private int diaAgendamento;
    private String horaAgendamento;
    private boolean enviarEmailContador;
    private boolean enviarEmailInformado;
    private boolean gravarEmDiretorio;

    public List<Long> getIdFiliais() {
        return idFiliais;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public String getEmail() {
        return email;
    }

    public String getDiretorio() {
        return diretorio;
    }

    public LocalDateTime getDataHoraFinal() {
        return dataHoraFinal;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public TipoImpressaoExportacaoXML getComboTipoImpressaoExportacaoXML() {
        return comboTipoImpressaoExportacaoXML;
    }

    public void setComboTipoImpressaoExportacaoXML(TipoImpressaoExportacaoXML comboTipoImpressaoExportacaoXML) {
        this.comboTipoImpressaoExportacaoXML = comboTipoImpressaoExportacaoXML;
    }

    public boolean isRelatorioApuracaoPisCofins() {
        return relatorioApuracaoPisCofins;
    }

    public TipoImpressaoExportacaoXML getComboTipoImpressaoRelatorio() {
        return comboTipoImpressaoRelatorio;
    }

    public boolean isValidarSaltoNumeracao() {
        return validarSaltoNumeracao;
    }

    public boolean isNfeTerceiros() {
        return nfeTerceiros;
    }

    public boolean isNfseImpressaoPadrao() {
        return nfseImpressaoPadrao;
    }

    public boolean isNfeEmissaoPropriaInutilizado() {
        return nfeEmissaoPropriaInutilizado;
    }

    public LocalDateTime getDataHoraInicial() {
        return dataHoraInicial;
    }

    public boolean isNfeEmissaoPropriaCartaCorrecao() {
        return nfeEmissaoPropriaCartaCorrecao;
    }

    public List<String> getCodigoFiliais() {
        return codigoFiliais;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String codigoEntidade) {
        this.codigoEntidade = codigoEntidade;
    }

    public boolean isNfceInutilizado() {
        return nfceInutilizado;
    }

    public boolean isCteEmissaoPropriaInutilizado() {
        return cteEmissaoPropriaInutilizado;
    }

    public boolean isCteEmissaoPropriaCartaCorrecao() {
        return cteEmissaoPropriaCartaCorrecao;
    }

    public boolean isCteTerceiros() {
        return cteTerceiros;
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusCTesEmissaoPropria() {
        return statusCTesEmissaoPropria;
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusNFCe() {
        return statusNFCe;
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusNfeEmissaoPropria() {
        return statusNfeEmissaoPropria;
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusNfseSaida() {
        return statusNfseSaida;
    }

    public boolean isNfeDanfe() {
        return nfeDanfe;
    }

    public boolean isSepararPorDia() {
        return separarPorDia;
    }

    public int getDiaAgendamento() {
        return diaAgendamento;
    }

    public void setDiaAgendamento(int diaAgendamento) {
        this.diaAgendamento = diaAgendamento;
    }

    public String getHoraAgendamento() {
        return horaAgendamento;
    }

    public void setHoraAgendamento(String horaAgendamento) {
        this.horaAgendamento = horaAgendamento;
    }

    public boolean isEnviarEmailContador() {
        return enviarEmailContador;
    }

    public boolean isEnviarEmailInformado() {
        return enviarEmailInformado;
    }

    public void setEnviarEmailInformado(boolean enviarEmailInformado) {
        this.enviarEmailInformado = enviarEmailInformado;
    }

    public boolean isGravarEmDiretorio() {
        return gravarEmDiretorio;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFiliais(List<Long> idFiliais) {
        this.idFiliais = idFiliais;
    }

    public void setIdEntidade(Long idEntidade) {
        this.idEntidade = idEntidade;
    }

    public void setCodigoFiliais(List<String> codigoFiliais) {
        this.codigoFiliais = codigoFiliais;
    }

    public void setCodigoFiliais(String[] codigoFiliais) {
        this.codigoFiliais = codigoFiliais == null ? null : new java.util.ArrayList<>(java.util.Arrays.asList(codigoFiliais));
    }
}
