/*
 * Maps one note in both directions. Setters fill what is written out, and the getters for
 * CANCELADA, COD, LINK and RPS read values back from a parsed reply. Amounts use
 * XStreamBigDecimalComPontoConverter2, the emission date uses XStreamLocalDateConverter, and the
 * time uses XStreamDataHoraFormatoConverter with HH:mm:ss. Many text setters accept any object and
 * store TextoXml.texto of it, so callers can pass numbers directly. Each tax amount has a matching
 * RET flag beside it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;

public class NotaIssOnline {

    /**
     * LOTE and SEQUENCIA are primitives, so they hold 0 until set.
     */
    private int LOTE;
    private int SEQUENCIA;
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate DATAEMISSAO;
    /**
     * Only the time of day is written; a value at 14:05:09 on any date comes out as 14:05:09, and
     * its date part is lost.
     */
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"HH:mm:ss"})
    private LocalDateTime HORAEMISSAO;
    private String NFECODIGO;
    private String LOCAL;
    private String UFFORA;
    private String MUNICIPIOFORA;
    private String SITUACAO;
    /**
     * Boolean fields have no null state, so every flag that is never set holds false.
     */
    private boolean RETIDO;
    private String ATIVIDADE;
    /**
     * The rate is kept as text, not BigDecimal, so it skips the amount converter and keeps
     * whatever TextoXml.texto produced.
     */
    private String ALIQUOTAAPLICADA;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal DEDUCAO;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal IMPOSTO;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal RETENCAO;
    private String OBSERVACAO;
    private String CPFCNPJ;
    private String RGIE;
    private String NOMERAZAO;
    private String NOMEFANTASIA;
    private String MUNICIPIO;
    private String BAIRRO;
    private String CEP;
    private String PREFIXO;
    private String LOGRADOURO;
    private String COMPLEMENTO;
    private String NUMERO;
    private String EMAIL;
    private boolean DENTROPAIS;
    private boolean DEDMATERIAIS;
    private boolean CONTRAAPRESENTACAO;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PIS;
    private boolean RETPIS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal COFINS;
    private boolean RETCOFINS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal INSS;
    private boolean RETINSS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal IR;
    private boolean RETIR;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal CSLL;
    private boolean RETCSLL;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ICMS;
    private boolean RETICMS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal IPI;
    private boolean RETIPI;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal IOF;
    private boolean RETIOF;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal CIDE;
    private boolean RETCIDE;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal OUTROSTRIBUTOS;
    private boolean RETOUTROSTRIBUTOS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal OUTRASRETENCOES;
    private boolean RETOUTRASRETENCOES;
    private String OBRA;
    /**
     * The nested services block is written as whatever ServicosIssOnline contains.
     */
    private ServicosIssOnline SERVICOS;
    /**
     * This field and the three after it have no setters and are filled only when a reply is parsed
     * into this class.
     */
    private boolean CANCELADA;
    private String COD;
    private String LINK;
    private String RPS;

    public void setLOTE(int value) {
        this.LOTE = value;
    }

    public void setSEQUENCIA(int value) {
        this.SEQUENCIA = value;
    }

    public void setDATAEMISSAO(LocalDate value) {
        this.DATAEMISSAO = value;
    }

    public void setHORAEMISSAO(LocalDateTime value) {
        this.HORAEMISSAO = value;
    }

    public void setNFECODIGO(String value) {
        this.NFECODIGO = value;
    }

    /**
     * Takes any object and stores its text through TextoXml.texto, like the other setters with an
     * Object parameter.
     */
    public void setLOCAL(Object value) {
        this.LOCAL = TextoXml.texto(value);
    }

    public void setUFFORA(Object value) {
        this.UFFORA = TextoXml.texto(value);
    }

    public void setMUNICIPIOFORA(Object value) {
        this.MUNICIPIOFORA = TextoXml.texto(value);
    }

    public void setSITUACAO(String value) {
        this.SITUACAO = value;
    }

    public void setRETIDO(boolean value) {
        this.RETIDO = value;
    }

    public void setATIVIDADE(String value) {
        this.ATIVIDADE = value;
    }

    /**
     * The rate arrives as any object, for example a number, and is stored as text.
     */
    public void setALIQUOTAAPLICADA(Object value) {
        this.ALIQUOTAAPLICADA = TextoXml.texto(value);
    }

    public void setDEDUCAO(BigDecimal value) {
        this.DEDUCAO = value;
    }

    public void setIMPOSTO(BigDecimal value) {
        this.IMPOSTO = value;
    }

    public void setRETENCAO(BigDecimal value) {
        this.RETENCAO = value;
    }

    public void setOBSERVACAO(String value) {
        this.OBSERVACAO = value;
    }

    /**
     * Taking Object lets a numeric CPF or CNPJ be passed straight in and stored as text.
     */
    public void setCPFCNPJ(Object value) {
        this.CPFCNPJ = TextoXml.texto(value);
    }

    public void setRGIE(Object value) {
        this.RGIE = TextoXml.texto(value);
    }

    public void setNOMERAZAO(Object value) {
        this.NOMERAZAO = TextoXml.texto(value);
    }

    public void setNOMEFANTASIA(Object value) {
        this.NOMEFANTASIA = TextoXml.texto(value);
    }

    public void setMUNICIPIO(Object value) {
        this.MUNICIPIO = TextoXml.texto(value);
    }

    public void setBAIRRO(Object value) {
        this.BAIRRO = TextoXml.texto(value);
    }

    public void setCEP(Object value) {
        this.CEP = TextoXml.texto(value);
    }

    public void setPREFIXO(Object value) {
        this.PREFIXO = TextoXml.texto(value);
    }

    public void setLOGRADOURO(Object value) {
        this.LOGRADOURO = TextoXml.texto(value);
    }

    public void setCOMPLEMENTO(Object value) {
        this.COMPLEMENTO = TextoXml.texto(value);
    }

    public void setNUMERO(Object value) {
        this.NUMERO = TextoXml.texto(value);
    }

    public void setEMAIL(Object value) {
        this.EMAIL = TextoXml.texto(value);
    }

    public void setDENTROPAIS(boolean value) {
        this.DENTROPAIS = value;
    }

    public void setDEDMATERIAIS(boolean value) {
        this.DEDMATERIAIS = value;
    }

    public void setCONTRAAPRESENTACAO(boolean value) {
        this.CONTRAAPRESENTACAO = value;
    }

    public void setPIS(BigDecimal value) {
        this.PIS = value;
    }

    public void setRETPIS(boolean value) {
        this.RETPIS = value;
    }

    public void setCOFINS(BigDecimal value) {
        this.COFINS = value;
    }

    public void setRETCOFINS(boolean value) {
        this.RETCOFINS = value;
    }

    public void setINSS(BigDecimal value) {
        this.INSS = value;
    }

    public void setRETINSS(boolean value) {
        this.RETINSS = value;
    }

    public void setIR(BigDecimal value) {
        this.IR = value;
    }

    public void setRETIR(boolean value) {
        this.RETIR = value;
    }

    public void setCSLL(BigDecimal value) {
        this.CSLL = value;
    }

    public void setRETCSLL(boolean value) {
        this.RETCSLL = value;
    }

    public void setICMS(BigDecimal value) {
        this.ICMS = value;
    }

    public void setRETICMS(boolean value) {
        this.RETICMS = value;
    }

    public void setIPI(BigDecimal value) {
        this.IPI = value;
    }

    public void setRETIPI(boolean value) {
        this.RETIPI = value;
    }

    public void setIOF(BigDecimal value) {
        this.IOF = value;
    }

    public void setRETIOF(boolean value) {
        this.RETIOF = value;
    }

    public void setCIDE(BigDecimal value) {
        this.CIDE = value;
    }

    public void setRETCIDE(boolean value) {
        this.RETCIDE = value;
    }

    public void setOUTROSTRIBUTOS(BigDecimal value) {
        this.OUTROSTRIBUTOS = value;
    }

    public void setRETOUTROSTRIBUTOS(boolean value) {
        this.RETOUTROSTRIBUTOS = value;
    }

    public void setOUTRASRETENCOES(BigDecimal value) {
        this.OUTRASRETENCOES = value;
    }

    public void setRETOUTRASRETENCOES(boolean value) {
        this.RETOUTRASRETENCOES = value;
    }

    public void setOBRA(String value) {
        this.OBRA = value;
    }

    public void setSERVICOS(ServicosIssOnline value) {
        this.SERVICOS = value;
    }

    /**
     * Returns false when the parsed reply carried no CANCELADA value.
     */
    public boolean isCANCELADA() {
        return CANCELADA;
    }

    /**
     * Returns null when the parsed reply carried no COD element.
     */
    public String getCOD() {
        return COD;
    }

    /**
     * Returns null when the parsed reply carried no LINK element.
     */
    public String getLINK() {
        return LINK;
    }

    /**
     * Returns null when the parsed reply carried no RPS element.
     */
    public String getRPS() {
        return RPS;
    }
}
