/*
 * Holds the options of an XML export request as an AbstractPojo. These cover branches by id and by
 * code, a date range, an entity, e-mail and directory destinations, print choices, scheduling, and
 * one flag per document family and situation. Setting either date also fills a matching
 * LocalDateTime, so the time bounds stay in step with the dates as long as the date setters are
 * used. The getStatus methods read the situation flags in groups and turn each set of autorizado,
 * cancelado and denegado flags into a list of StatusDocumentoFiscalExportacaoXML values. Nothing
 * here validates combinations or ranges.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class ExportacaoXMLFiltro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Storage behind the getId and setId overrides; null until assigned.
     */
    private Long id;

    /**
     * Branches are kept twice, as ids here and as codes in codigoFiliais. The two lists are set
     * independently, and nothing keeps them in step.
     */
    private List<Long> idFiliais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private String email;
    private String diretorio;
    /**
     * Has no setter of its own; only setDataFinal assigns it, so it is null whenever dataFinal is
     * null.
     */
    private LocalDateTime dataHoraFinal;
    /**
     * idEntidade and codigoEntidade are separate fields with separate setters; setting one leaves
     * the other unchanged.
     */
    private Long idEntidade;
    /**
     * The export and the report each have their own print choice of the same enum type, and each
     * is null until set.
     */
    private TipoImpressaoExportacaoXML comboTipoImpressaoExportacaoXML;
    private boolean relatorioApuracaoPisCofins;
    private TipoImpressaoExportacaoXML comboTipoImpressaoRelatorio;
    /**
     * A plain flag; no numbering check runs in this class.
     */
    private boolean validarSaltoNumeracao;
    private boolean nfeTerceiros;
    private boolean nfseImpressaoPadrao;
    private boolean nfeEmissaoPropriaInutilizado;
    /**
     * Likewise written only by setDataInicial, so it is null whenever dataInicial is null.
     */
    private LocalDateTime dataHoraInicial;
    private boolean nfeEmissaoPropriaCartaCorrecao;
    private List<String> codigoFiliais;
    private String codigoEntidade;
    private boolean nfceInutilizado;
    private boolean cteEmissaoPropriaInutilizado;
    private boolean cteEmissaoPropriaCartaCorrecao;
    private boolean cteTerceiros;
    // situações marcadas na tela (autorizado, cancelado, denegado) de cada documento; inutilizados têm os seus campos
    private boolean cteEmissaoPropriaAutorizado;
    private boolean cteEmissaoPropriaCancelado;
    private boolean cteEmissaoPropriaDenegado;
    private boolean nfceAutorizado;
    private boolean nfceCancelado;
    private boolean nfceDenegado;
    private boolean nfeEmissaoPropriaAutorizado;
    private boolean nfeEmissaoPropriaCancelado;
    private boolean nfeEmissaoPropriaDenegado;
    private boolean nfseSaidaAutorizado;
    private boolean nfseSaidaCancelado;
    private boolean nfeDanfe;
    private boolean separarPorDia;
    /**
     * A primitive int that defaults to 0. horaAgendamento is free text, and its format is not
     * checked here.
     */
    private int diaAgendamento;
    private String horaAgendamento;
    /**
     * The three delivery flags are independent, so any combination, including none, can be stored.
     * email and diretorio keep their values even when the matching flag is false.
     */
    private boolean enviarEmailContador;
    private boolean enviarEmailInformado;
    private boolean gravarEmDiretorio;

    public List<Long> getIdFiliais() {
        return idFiliais;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    /** Também dá a data e hora inicial: o início do primeiro dia. */
    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
        // atStartOfDay gives midnight at the start of the date, so a lower bound at that instant
        // includes every moment of the first day. A null date clears the bound.
        this.dataHoraInicial = dataInicial == null ? null : dataInicial.atStartOfDay();
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    /** Também dá a data e hora final: o fim do último dia. */
    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
        // LocalTime.MAX is 23:59:59.999999999, so a final date D gives D at 23:59:59.999999999,
        // and an inclusive upper bound still covers the whole last day. A null date clears the
        // bound.
        this.dataHoraFinal = dataFinal == null ? null : dataFinal.atTime(LocalTime.MAX);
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

    /**
     * Lists only the situations whose flags are set, in the fixed order used by getStatus; an
     * empty list means none were chosen.
     */
    public List<StatusDocumentoFiscalExportacaoXML> getStatusCTesEmissaoPropria() {
        return getStatus(cteEmissaoPropriaAutorizado, cteEmissaoPropriaCancelado, cteEmissaoPropriaDenegado);
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusNFCe() {
        return getStatus(nfceAutorizado, nfceCancelado, nfceDenegado);
    }

    public List<StatusDocumentoFiscalExportacaoXML> getStatusNfeEmissaoPropria() {
        return getStatus(nfeEmissaoPropriaAutorizado, nfeEmissaoPropriaCancelado, nfeEmissaoPropriaDenegado);
    }

    /**
     * Passes false for denegado, so the NFS-e list never contains DENEGADO, whatever else is set.
     */
    public List<StatusDocumentoFiscalExportacaoXML> getStatusNfseSaida() {
        return getStatus(nfseSaidaAutorizado, nfseSaidaCancelado, false);
    }

    /**
     * Builds a fresh list on every call, adding AUTORIZADO, CANCELADO and DENEGADO in that order
     * for each true flag, and never returns null. Example: autorizado true, cancelado false and
     * denegado true give [AUTORIZADO, DENEGADO]; all false give an empty list.
     */
    private static List<StatusDocumentoFiscalExportacaoXML> getStatus(boolean autorizado, boolean cancelado, boolean denegado) {
        // A new ArrayList per call, so a caller may change the returned list without affecting the
        // flags or later calls.
        List<StatusDocumentoFiscalExportacaoXML> status = new ArrayList<>();
        if (autorizado) {
            status.add(StatusDocumentoFiscalExportacaoXML.AUTORIZADO);
        }
        if (cancelado) {
            status.add(StatusDocumentoFiscalExportacaoXML.CANCELADO);
        }
        if (denegado) {
            status.add(StatusDocumentoFiscalExportacaoXML.DENEGADO);
        }
        return status;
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

    /**
     * Stores the given list reference without copying, unlike setCodigoFiliais, so changes to the
     * caller's list show through getIdFiliais.
     */
    public void setIdFiliais(List<Long> idFiliais) {
        this.idFiliais = idFiliais;
    }

    public void setIdEntidade(Long idEntidade) {
        this.idEntidade = idEntidade;
    }

    /**
     * Takes an array while the getter returns a List. The elements are copied into a new
     * ArrayList, so later changes to the array do not reach the filter, and the list can grow or
     * shrink. A null argument stays null. Example: {"A", "B"} becomes a two-element list in the
     * same order.
     */
    public void setCodigoFiliais(String[] codigoFiliais) {
        this.codigoFiliais = codigoFiliais == null ? null : new java.util.ArrayList<>(java.util.Arrays.asList(codigoFiliais));
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDiretorio(String diretorio) {
        this.diretorio = diretorio;
    }

    /**
     * Set separately from comboTipoImpressaoRelatorio; this class does not require a report type
     * when the flag is true.
     */
    public void setRelatorioApuracaoPisCofins(boolean relatorioApuracaoPisCofins) {
        this.relatorioApuracaoPisCofins = relatorioApuracaoPisCofins;
    }

    public void setComboTipoImpressaoRelatorio(TipoImpressaoExportacaoXML comboTipoImpressaoRelatorio) {
        this.comboTipoImpressaoRelatorio = comboTipoImpressaoRelatorio;
    }

    public void setValidarSaltoNumeracao(boolean validarSaltoNumeracao) {
        this.validarSaltoNumeracao = validarSaltoNumeracao;
    }

    public void setNfeTerceiros(boolean nfeTerceiros) {
        this.nfeTerceiros = nfeTerceiros;
    }

    public void setNfseImpressaoPadrao(boolean nfseImpressaoPadrao) {
        this.nfseImpressaoPadrao = nfseImpressaoPadrao;
    }

    public void setNfeEmissaoPropriaInutilizado(boolean nfeEmissaoPropriaInutilizado) {
        this.nfeEmissaoPropriaInutilizado = nfeEmissaoPropriaInutilizado;
    }

    public void setNfeEmissaoPropriaCartaCorrecao(boolean nfeEmissaoPropriaCartaCorrecao) {
        this.nfeEmissaoPropriaCartaCorrecao = nfeEmissaoPropriaCartaCorrecao;
    }

    public void setNfceInutilizado(boolean nfceInutilizado) {
        this.nfceInutilizado = nfceInutilizado;
    }

    public void setCteEmissaoPropriaInutilizado(boolean cteEmissaoPropriaInutilizado) {
        this.cteEmissaoPropriaInutilizado = cteEmissaoPropriaInutilizado;
    }

    public void setCteEmissaoPropriaCartaCorrecao(boolean cteEmissaoPropriaCartaCorrecao) {
        this.cteEmissaoPropriaCartaCorrecao = cteEmissaoPropriaCartaCorrecao;
    }

    public void setCteTerceiros(boolean cteTerceiros) {
        this.cteTerceiros = cteTerceiros;
    }

    /**
     * Independent of the NF-e situation flags; nothing here ties it to
     * nfeEmissaoPropriaAutorizado.
     */
    public void setNfeDanfe(boolean nfeDanfe) {
        this.nfeDanfe = nfeDanfe;
    }

    /**
     * A plain flag; this class does no splitting by day itself.
     */
    public void setSepararPorDia(boolean separarPorDia) {
        this.separarPorDia = separarPorDia;
    }

    public void setEnviarEmailContador(boolean enviarEmailContador) {
        this.enviarEmailContador = enviarEmailContador;
    }

    public void setGravarEmDiretorio(boolean gravarEmDiretorio) {
        this.gravarEmDiretorio = gravarEmDiretorio;
    }

    public boolean isCteEmissaoPropriaAutorizado() {
        return cteEmissaoPropriaAutorizado;
    }

    /**
     * Each situation setter from here on feeds one getStatus method. The CT-e set feeds
     * getStatusCTesEmissaoPropria, the NFC-e set getStatusNFCe, the NF-e set
     * getStatusNfeEmissaoPropria and the NFS-e pair getStatusNfseSaida. A changed flag affects the
     * next list those methods build, not lists already returned.
     */
    public void setCteEmissaoPropriaAutorizado(boolean cteEmissaoPropriaAutorizado) {
        this.cteEmissaoPropriaAutorizado = cteEmissaoPropriaAutorizado;
    }

    public boolean isCteEmissaoPropriaCancelado() {
        return cteEmissaoPropriaCancelado;
    }

    public void setCteEmissaoPropriaCancelado(boolean cteEmissaoPropriaCancelado) {
        this.cteEmissaoPropriaCancelado = cteEmissaoPropriaCancelado;
    }

    public boolean isCteEmissaoPropriaDenegado() {
        return cteEmissaoPropriaDenegado;
    }

    public void setCteEmissaoPropriaDenegado(boolean cteEmissaoPropriaDenegado) {
        this.cteEmissaoPropriaDenegado = cteEmissaoPropriaDenegado;
    }

    public boolean isNfceAutorizado() {
        return nfceAutorizado;
    }

    public void setNfceAutorizado(boolean nfceAutorizado) {
        this.nfceAutorizado = nfceAutorizado;
    }

    public boolean isNfceCancelado() {
        return nfceCancelado;
    }

    public void setNfceCancelado(boolean nfceCancelado) {
        this.nfceCancelado = nfceCancelado;
    }

    public boolean isNfceDenegado() {
        return nfceDenegado;
    }

    /**
     * Setting this adds DENEGADO to getStatusNFCe. The NFC-e inutilizado flag is separate and
     * never appears in that list.
     */
    public void setNfceDenegado(boolean nfceDenegado) {
        this.nfceDenegado = nfceDenegado;
    }

    public boolean isNfeEmissaoPropriaAutorizado() {
        return nfeEmissaoPropriaAutorizado;
    }

    public void setNfeEmissaoPropriaAutorizado(boolean nfeEmissaoPropriaAutorizado) {
        this.nfeEmissaoPropriaAutorizado = nfeEmissaoPropriaAutorizado;
    }

    public boolean isNfeEmissaoPropriaCancelado() {
        return nfeEmissaoPropriaCancelado;
    }

    public void setNfeEmissaoPropriaCancelado(boolean nfeEmissaoPropriaCancelado) {
        this.nfeEmissaoPropriaCancelado = nfeEmissaoPropriaCancelado;
    }

    public boolean isNfeEmissaoPropriaDenegado() {
        return nfeEmissaoPropriaDenegado;
    }

    public void setNfeEmissaoPropriaDenegado(boolean nfeEmissaoPropriaDenegado) {
        this.nfeEmissaoPropriaDenegado = nfeEmissaoPropriaDenegado;
    }

    public boolean isNfseSaidaAutorizado() {
        return nfseSaidaAutorizado;
    }

    public void setNfseSaidaAutorizado(boolean nfseSaidaAutorizado) {
        this.nfseSaidaAutorizado = nfseSaidaAutorizado;
    }

    public boolean isNfseSaidaCancelado() {
        return nfseSaidaCancelado;
    }

    /**
     * The NFS-e pair has no denegado counterpart, which matches the false passed in
     * getStatusNfseSaida.
     */
    public void setNfseSaidaCancelado(boolean nfseSaidaCancelado) {
        this.nfseSaidaCancelado = nfseSaidaCancelado;
    }
}
