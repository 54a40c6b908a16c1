/*
 * Holds one fiscal closing record as a mutable bean: identification of the store, terminal and
 * device, counters, grand totals, gross sales and per-rate tax amounts for the ICMS and ISS
 * groups, in nine numbered slots each. Data arrives only through setters and leaves through
 * getters, so nothing in the class checks ranges or consistency between fields. Most monetary
 * fields start at BigDecimal.ZERO, but every setter accepts null, and only four getters turn a
 * stored null back into zero. getVendaLiquido is the one derived value: it reads gross sales and
 * subtracts cancellations and discounts of both groups through those four guarded getters. A list
 * of TotalizadorReducaoZ children travels with the record and is filled through addTotalizador.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Inherits identity handling from AbstractPojo and overrides getId, setId and getCodigo; every
 * other member is a plain field with its accessor pair, plus the list helper and the derived net
 * sales value.
 */
public class ReducaoZ extends AbstractPojo {

    /**
     * Boxed so an unsaved record can carry null here; getId and setId override the AbstractPojo
     * contract, so code written against the base type reaches this field.
     */
    private Long      id;

    /**
     * Kept as plain strings with no format check; whatever the caller stores is returned unchanged
     * by the getters.
     */
    private String    empresa;
    private String    filial;
    /**
     * Primitive int, so an instance that was never given a value reports 0 rather than null; a
     * reader cannot tell "not set" from a real 0.
     */
    private int       pdv;
    /**
     * Holds only the calendar day, while dataHora below holds a full timestamp; the class never
     * derives one from the other, so both must be set separately.
     */
    private LocalDate data;

    private String     numeroSerie;

    /**
     * Boxed Integer, unlike crz and cro, so these two can be null; unboxing either into an int
     * with a null value throws NullPointerException.
     */
    private Integer    cooInicial;
    private Integer    cooFinal;
    /**
     * No default value, so these start as null, unlike the tax totals further down; arithmetic on
     * them must check for null first.
     */
    private BigDecimal gtInicial;
    private BigDecimal gtFinal;

    /**
     * Starting value of getVendaLiquido; while it is null, that method returns zero instead of
     * doing any subtraction.
     */
    private BigDecimal   vendaBruta;

    private LocalDateTime dataHora;
    /**
     * Primitive, so it defaults to 0 when no setter call is made.
     */
    private int proprietario;
    /**
     * Starts as null, unlike the ICMS and ISS amounts below; nothing in the class adds it into any
     * total.
     */
    private BigDecimal totalNaoFiscal;

    /**
     * Both counters are primitive ints with a default of 0, and the setters store any value,
     * negative included.
     */
    private int crz;
    private int cro;

    /**
     * The whole ICMS block starts at BigDecimal.ZERO so a freshly built record can be summed
     * without null checks; a setter called with null removes that default for the field, and only
     * the cancelado and descontos getters put zero back.
     */
    private BigDecimal icmsCancelado   = BigDecimal.ZERO;
    private BigDecimal icmsAcrescimos  = BigDecimal.ZERO;
    private BigDecimal icmsDescontos   = BigDecimal.ZERO;
    private BigDecimal icmsSubstituicaoTributaria = BigDecimal.ZERO;
    private BigDecimal icmsIsento      = BigDecimal.ZERO;
    private BigDecimal icmsNaoTributado = BigDecimal.ZERO;
    private BigDecimal icmsImpostoDebitado = BigDecimal.ZERO;
    /**
     * Nine numbered slots; digit n here, in icmsImpostoDebitadoN, icmsAlqN and icmsAlqNEcfIndex
     * lines up only by name, since the class holds no link between them and a caller filling one
     * slot must set each of its fields.
     */
    private BigDecimal icmsBaseCalculo1 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo2 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo3 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo4 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo5 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo6 = BigDecimal.ZERO;

    private BigDecimal icmsBaseCalculo7 = BigDecimal.ZERO;

    private BigDecimal icmsBaseCalculo8 = BigDecimal.ZERO;
    private BigDecimal icmsBaseCalculo9 = BigDecimal.ZERO;
    /**
     * Per-slot debited amounts, in parallel with the nine base fields above; icmsImpostoDebitado
     * without a digit is a separate field that the class does not compute from these nine.
     */
    private BigDecimal icmsImpostoDebitado1= BigDecimal.ZERO;
    private BigDecimal icmsImpostoDebitado2= BigDecimal.ZERO;
    private BigDecimal icmsImpostoDebitado3= BigDecimal.ZERO;
    private BigDecimal icmsImpostoDebitado4= BigDecimal.ZERO;

    private BigDecimal icmsImpostoDebitado5= BigDecimal.ZERO;

    private BigDecimal icmsImpostoDebitado6= BigDecimal.ZERO;

    private BigDecimal icmsImpostoDebitado7= BigDecimal.ZERO;

    private BigDecimal icmsImpostoDebitado8= BigDecimal.ZERO;

    private BigDecimal icmsImpostoDebitado9= BigDecimal.ZERO;

    /**
     * Same nine-slot layout as the ICMS group, again starting at zero and linked to the matching
     * base, rate and index fields only by the shared digit.
     */
    private BigDecimal issImpostoDebitado1= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado2= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado3= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado4= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado5= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado6= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado7= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado8= BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado9= BigDecimal.ZERO;

    /**
     * ISS base values per slot; like their ICMS counterparts, none of them takes part in
     * getVendaLiquido.
     */
    private BigDecimal issBaseCalculo1 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo2 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo3 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo4 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo5 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo6 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo7 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo8 = BigDecimal.ZERO;
    private BigDecimal issBaseCalculo9 = BigDecimal.ZERO;

    /**
     * ISS totals that mirror the ICMS block; issCancelado and issDescontos are the two ISS fields
     * that getVendaLiquido subtracts.
     */
    private BigDecimal issCancelado   = BigDecimal.ZERO;
    private BigDecimal issAcrescimos  = BigDecimal.ZERO;
    private BigDecimal issDescontos   = BigDecimal.ZERO;
    private BigDecimal issSubstituicaoTributaria = BigDecimal.ZERO;
    private BigDecimal issIsento      = BigDecimal.ZERO;
    private BigDecimal issNaoTributado = BigDecimal.ZERO;
    private BigDecimal issImpostoDebitado = BigDecimal.ZERO;
    /**
     * Primitive int defaulting to 0; the class only stores and returns it.
     */
    private int replicacao;

    /**
     * Rate values for the nine ICMS slots, starting at zero so an unused slot reads 0 rather than
     * null.
     */
    private BigDecimal icmsAlq1 = BigDecimal.ZERO;
    private BigDecimal icmsAlq2 = BigDecimal.ZERO;
    private BigDecimal icmsAlq3 = BigDecimal.ZERO;
    private BigDecimal icmsAlq4 = BigDecimal.ZERO;
    private BigDecimal icmsAlq5 = BigDecimal.ZERO;
    private BigDecimal icmsAlq6 = BigDecimal.ZERO;
    private BigDecimal icmsAlq7 = BigDecimal.ZERO;
    private BigDecimal icmsAlq8 = BigDecimal.ZERO;
    private BigDecimal icmsAlq9 = BigDecimal.ZERO;

    /**
     * Rate values for the nine ISS slots, with the same zero default as the ICMS rates.
     */
    private BigDecimal issAlq1 = BigDecimal.ZERO;
    private BigDecimal issAlq2 = BigDecimal.ZERO;
    private BigDecimal issAlq3 = BigDecimal.ZERO;
    private BigDecimal issAlq4 = BigDecimal.ZERO;
    private BigDecimal issAlq5 = BigDecimal.ZERO;
    private BigDecimal issAlq6 = BigDecimal.ZERO;
    private BigDecimal issAlq7 = BigDecimal.ZERO;
    private BigDecimal issAlq8 = BigDecimal.ZERO;
    private BigDecimal issAlq9 = BigDecimal.ZERO;

    /**
     * String labels per ICMS slot with no default, so they stay null until set, unlike the numeric
     * slot fields beside them.
     */
    private String icmsAlq1EcfIndex;
    private String icmsAlq2EcfIndex;
    private String icmsAlq3EcfIndex;
    private String icmsAlq4EcfIndex;
    private String icmsAlq5EcfIndex;
    private String icmsAlq6EcfIndex;
    private String icmsAlq7EcfIndex;
    private String icmsAlq8EcfIndex;
    private String icmsAlq9EcfIndex;

    /**
     * The ISS counterpart of the ICMS index labels, also null until set.
     */
    private String issAlq1EcfIndex;
    private String issAlq2EcfIndex;
    private String issAlq3EcfIndex;
    private String issAlq4EcfIndex;
    private String issAlq5EcfIndex;
    private String issAlq6EcfIndex;
    private String issAlq7EcfIndex;
    private String issAlq8EcfIndex;
    private String issAlq9EcfIndex;

    /**
     * Index labels for the substitution, exempt and non-taxed ICMS totals; like the slot labels,
     * they start as null.
     */
    private String icmsSubstEcfIndex;
    private String icmsIsentoEcfIndex;
    private String icmsNaoTributadoEcfIndex;

    /**
     * The ISS counterparts of the three labels above, with the same null start.
     */
    private String issSubstEcfIndex;
    private String issIsentoEcfIndex;
    private String issNaoTributadoEcfIndex;

    /**
     * Device description fields stored as plain strings; the date and time of installation are
     * strings too, so no parsing or validation happens here.
     */
    private String ecfModelo;
    private String ecfMarca;
    private String letraIndicativaMF;
    private String versaoAtualSistemaEcf;
    private String dataInstalacaoSistemaEcf;
    private String horaInstalacaoSistemaEcf;

    /**
     * Boxed Long, so it may be null; hash2 below is a String and is a separate, independent field.
     */
    private Long hash;
    /**
     * Both identifiers are stored as given, with no formatting or checksum check.
     */
    private String cnpjUsuario;
    private String cnpjDesenvolvedor;
    /**
     * Kept as text; the class never computes it, it only stores what the caller supplies.
     */
    private String md5;
    private String aplicacao;
    private String hash2;
    /**
     * Primitive flag, false unless a setter changes it.
     */
    private boolean registroImportado;

    /**
     * Primitive flag defaulting to false; getVendaLiquido always subtracts issDescontos whatever
     * this flag holds, since it never reads the flag.
     */
    private boolean descontoIssHabilitado;

    /**
     * Boxed with no default, so it reads null until set.
     */
    private BigDecimal percentualMemoriaLivre;

    /**
     * Primitive int defaulting to 0.
     */
    private int reducoesRestantes;

    /**
     * Enum value with no default; it stays null until setConvenioIcmsEcf is called.
     */
    private ConvenioIcmsEcf convenioIcmsEcf;
    /**
     * Not generated here: it stays null until setUuid is called.
     */
    private UUID uuid;

    /**
     * Built as an empty ArrayList when the object is created, so addTotalizador works on a new
     * record without a setter call first; the field carries the BDTransient annotation.
     */
    @BDTransient
    private List<TotalizadorReducaoZ> totalizadores = new ArrayList<>();

    /**
     * Returns the local id field, overriding the AbstractPojo accessor.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Writes the local id field; a null argument is stored as is.
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Overrides only to add JsonIgnore, so Jackson leaves this property out when it serializes the
     * record and skips it on reading; the value itself comes from AbstractPojo.
     */
    @Override
    @JsonIgnore
    public Object getCodigo() {
        // Delegates without change, so any computation of the value stays in AbstractPojo.
        return super.getCodigo();
    }

    /**
     * Stores the reference as given; null and empty strings are kept.
     */
    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getEmpresa() {
        return empresa;
    }
    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    /**
     * Returns the boxed value, possibly null.
     */
    public Integer getCooInicial() {
        return cooInicial;
    }

    public void setCooInicial(Integer cooInicial) {
        this.cooInicial = cooInicial;
    }

    public Integer getCooFinal() {
        return cooFinal;
    }

    public void setCooFinal(Integer cooFinal) {
        this.cooFinal = cooFinal;
    }

    /**
     * Returns null on a new instance, since this field has no zero default.
     */
    public BigDecimal getGtInicial() {
        return gtInicial;
    }

    public void setGtInicial(BigDecimal gtInicial) {
        this.gtInicial = gtInicial;
    }

    public BigDecimal getGtFinal() {
        return gtFinal;
    }

    public void setGtFinal(BigDecimal gtFinal) {
        this.gtFinal = gtFinal;
    }

    /**
     * Returns the stored value, which may be null; getVendaLiquido tests this case before
     * subtracting.
     */
    public BigDecimal getVendaBruta() {
        return vendaBruta;
    }

    public void setVendaBruta(BigDecimal vendaBruta) {
        this.vendaBruta = vendaBruta;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public int getProprietario() {
        return proprietario;
    }

    public void setProprietario(int proprietario) {
        this.proprietario = proprietario;
    }

    public BigDecimal getTotalNaoFiscal() {
        return totalNaoFiscal;
    }

    public void setTotalNaoFiscal(BigDecimal totalNaoFiscal) {
        this.totalNaoFiscal = totalNaoFiscal;
    }

    public int getCrz() {
        return crz;
    }

    public void setCrz(int crz) {
        this.crz = crz;
    }

    public int getCro() {
        return cro;
    }

    public void setCro(int cro) {
        this.cro = cro;
    }

    /**
     * One of four getters with a null guard; getVendaLiquido relies on it so that a null set
     * through setIcmsCancelado leads to subtracting zero instead of throwing.
     */
    public BigDecimal getIcmsCancelado() {
        // A stored null yields BigDecimal.ZERO; the field itself keeps null, so a later read of
        // the field through reflection or the setter's caller still sees null.
        if (icmsCancelado != null)
            return icmsCancelado;
        else
            return BigDecimal.ZERO;
    }

    /**
     * Accepts null without complaint, leaving the getter to supply zero.
     */
    public void setIcmsCancelado(BigDecimal icmsCancelado) {
        this.icmsCancelado = icmsCancelado;
    }

    /**
     * No null guard here, unlike getIcmsDescontos, so after setIcmsAcrescimos(null) this returns
     * null.
     */
    public BigDecimal getIcmsAcrescimos() {
        return icmsAcrescimos;
    }

    public void setIcmsAcrescimos(BigDecimal icmsAcrescimos) {
        this.icmsAcrescimos = icmsAcrescimos;
    }

    /**
     * Guarded like getIcmsCancelado and also used by getVendaLiquido; a null field reads as zero.
     */
    public BigDecimal getIcmsDescontos() {
        if (icmsDescontos != null)
            return icmsDescontos;
        else
            return BigDecimal.ZERO;
    }

    /**
     * Accepts null; the guarded getter above absorbs it.
     */
    public void setIcmsDescontos(BigDecimal icmsDescontos) {
        this.icmsDescontos = icmsDescontos;
    }

    /**
     * Returns the field directly, so a stored null comes back as null.
     */
    public BigDecimal getIcmsSubstituicaoTributaria() {
        return icmsSubstituicaoTributaria;
    }

    public void setIcmsSubstituicaoTributaria(BigDecimal icmsSubstituicaoTributaria) {
        this.icmsSubstituicaoTributaria = icmsSubstituicaoTributaria;
    }

    public BigDecimal getIcmsIsento() {
        return icmsIsento;
    }

    public void setIcmsIsento(BigDecimal icmsIsento) {
        this.icmsIsento = icmsIsento;
    }

    public BigDecimal getIcmsNaoTributado() {
        return icmsNaoTributado;
    }

    public void setIcmsNaoTributado(BigDecimal icmsNaoTributado) {
        this.icmsNaoTributado = icmsNaoTributado;
    }

    /**
     * Returns the total field, which the class keeps apart from the nine numbered debited amounts;
     * it is not their sum unless the caller stored it that way.
     */
    public BigDecimal getIcmsImpostoDebitado() {
        return icmsImpostoDebitado;
    }

    public void setIcmsImpostoDebitado(BigDecimal icmsImpostoDebitado) {
        this.icmsImpostoDebitado = icmsImpostoDebitado;
    }

    /**
     * Each numbered base getter returns its own field directly; none guards against null, so only
     * the zero default protects a record whose setter was never called.
     */
    public BigDecimal getIcmsBaseCalculo1() {
        return icmsBaseCalculo1;
    }

    public void setIcmsBaseCalculo1(BigDecimal icmsBaseCalculo1) {
        this.icmsBaseCalculo1 = icmsBaseCalculo1;
    }

    public BigDecimal getIcmsBaseCalculo2() {
        return icmsBaseCalculo2;
    }

    public void setIcmsBaseCalculo2(BigDecimal icmsBaseCalculo2) {
        this.icmsBaseCalculo2 = icmsBaseCalculo2;
    }

    public BigDecimal getIcmsBaseCalculo3() {
        return icmsBaseCalculo3;
    }

    public void setIcmsBaseCalculo3(BigDecimal icmsBaseCalculo3) {
        this.icmsBaseCalculo3 = icmsBaseCalculo3;
    }

    public BigDecimal getIcmsBaseCalculo4() {
        return icmsBaseCalculo4;
    }

    public void setIcmsBaseCalculo4(BigDecimal icmsBaseCalculo4) {
        this.icmsBaseCalculo4 = icmsBaseCalculo4;
    }

    public BigDecimal getIcmsBaseCalculo5() {
        return icmsBaseCalculo5;
    }

    public void setIcmsBaseCalculo5(BigDecimal icmsBaseCalculo5) {
        this.icmsBaseCalculo5 = icmsBaseCalculo5;
    }

    public BigDecimal getIcmsBaseCalculo6() {
        return icmsBaseCalculo6;
    }

    public void setIcmsBaseCalculo6(BigDecimal icmsBaseCalculo6) {
        this.icmsBaseCalculo6 = icmsBaseCalculo6;
    }

    public BigDecimal getIcmsBaseCalculo7() {
        return icmsBaseCalculo7;
    }

    public void setIcmsBaseCalculo7(BigDecimal icmsBaseCalculo7) {
        this.icmsBaseCalculo7 = icmsBaseCalculo7;
    }

    public BigDecimal getIcmsBaseCalculo8() {
        return icmsBaseCalculo8;
    }

    public void setIcmsBaseCalculo8(BigDecimal icmsBaseCalculo8) {
        this.icmsBaseCalculo8 = icmsBaseCalculo8;
    }

    public BigDecimal getIcmsBaseCalculo9() {
        return icmsBaseCalculo9;
    }

    public void setIcmsBaseCalculo9(BigDecimal icmsBaseCalculo9) {
        this.icmsBaseCalculo9 = icmsBaseCalculo9;
    }

    /**
     * Debited amount for slot 1; like all nine, it returns null if the caller stored null.
     */
    public BigDecimal getIcmsImpostoDebitado1() {
        return icmsImpostoDebitado1;
    }

    public void setIcmsImpostoDebitado1(BigDecimal icmsImpostoDebitado1) {
        this.icmsImpostoDebitado1 = icmsImpostoDebitado1;
    }

    public BigDecimal getIcmsImpostoDebitado2() {
        return icmsImpostoDebitado2;
    }

    public void setIcmsImpostoDebitado2(BigDecimal icmsImpostoDebitado2) {
        this.icmsImpostoDebitado2 = icmsImpostoDebitado2;
    }

    public BigDecimal getIcmsImpostoDebitado3() {
        return icmsImpostoDebitado3;
    }

    public void setIcmsImpostoDebitado3(BigDecimal icmsImpostoDebitado3) {
        this.icmsImpostoDebitado3 = icmsImpostoDebitado3;
    }

    public BigDecimal getIcmsImpostoDebitado4() {
        return icmsImpostoDebitado4;
    }

    public void setIcmsImpostoDebitado4(BigDecimal icmsImpostoDebitado4) {
        this.icmsImpostoDebitado4 = icmsImpostoDebitado4;
    }

    public BigDecimal getIcmsImpostoDebitado5() {
        return icmsImpostoDebitado5;
    }

    public void setIcmsImpostoDebitado5(BigDecimal icmsImpostoDebitado5) {
        this.icmsImpostoDebitado5 = icmsImpostoDebitado5;
    }

    public BigDecimal getIcmsImpostoDebitado6() {
        return icmsImpostoDebitado6;
    }

    public void setIcmsImpostoDebitado6(BigDecimal icmsImpostoDebitado6) {
        this.icmsImpostoDebitado6 = icmsImpostoDebitado6;
    }

    public BigDecimal getIcmsImpostoDebitado7() {
        return icmsImpostoDebitado7;
    }

    public void setIcmsImpostoDebitado7(BigDecimal icmsImpostoDebitado7) {
        this.icmsImpostoDebitado7 = icmsImpostoDebitado7;
    }

    public BigDecimal getIcmsImpostoDebitado8() {
        return icmsImpostoDebitado8;
    }

    public void setIcmsImpostoDebitado8(BigDecimal icmsImpostoDebitado8) {
        this.icmsImpostoDebitado8 = icmsImpostoDebitado8;
    }

    public BigDecimal getIcmsImpostoDebitado9() {
        return icmsImpostoDebitado9;
    }

    public void setIcmsImpostoDebitado9(BigDecimal icmsImpostoDebitado9) {
        this.icmsImpostoDebitado9 = icmsImpostoDebitado9;
    }

    /**
     * The ISS slot getters follow the same pattern as the ICMS ones: direct return, no null guard.
     */
    public BigDecimal getIssImpostoDebitado1() {
        return issImpostoDebitado1;
    }

    public void setIssImpostoDebitado1(BigDecimal issImpostoDebitado1) {
        this.issImpostoDebitado1 = issImpostoDebitado1;
    }

    public BigDecimal getIssImpostoDebitado2() {
        return issImpostoDebitado2;
    }

    public void setIssImpostoDebitado2(BigDecimal issImpostoDebitado2) {
        this.issImpostoDebitado2 = issImpostoDebitado2;
    }

    public BigDecimal getIssImpostoDebitado3() {
        return issImpostoDebitado3;
    }

    public void setIssImpostoDebitado3(BigDecimal issImpostoDebitado3) {
        this.issImpostoDebitado3 = issImpostoDebitado3;
    }

    public BigDecimal getIssImpostoDebitado4() {
        return issImpostoDebitado4;
    }

    public void setIssImpostoDebitado4(BigDecimal issImpostoDebitado4) {
        this.issImpostoDebitado4 = issImpostoDebitado4;
    }

    public BigDecimal getIssImpostoDebitado5() {
        return issImpostoDebitado5;
    }

    public void setIssImpostoDebitado5(BigDecimal issImpostoDebitado5) {
        this.issImpostoDebitado5 = issImpostoDebitado5;
    }

    public BigDecimal getIssImpostoDebitado6() {
        return issImpostoDebitado6;
    }

    public void setIssImpostoDebitado6(BigDecimal issImpostoDebitado6) {
        this.issImpostoDebitado6 = issImpostoDebitado6;
    }

    public BigDecimal getIssImpostoDebitado7() {
        return issImpostoDebitado7;
    }

    public void setIssImpostoDebitado7(BigDecimal issImpostoDebitado7) {
        this.issImpostoDebitado7 = issImpostoDebitado7;
    }

    public BigDecimal getIssImpostoDebitado8() {
        return issImpostoDebitado8;
    }

    public void setIssImpostoDebitado8(BigDecimal issImpostoDebitado8) {
        this.issImpostoDebitado8 = issImpostoDebitado8;
    }

    public BigDecimal getIssImpostoDebitado9() {
        return issImpostoDebitado9;
    }

    public void setIssImpostoDebitado9(BigDecimal issImpostoDebitado9) {
        this.issImpostoDebitado9 = issImpostoDebitado9;
    }

    /**
     * ISS base for slot 1; unguarded, it returns null after setIssBaseCalculo1(null).
     */
    public BigDecimal getIssBaseCalculo1() {
        return issBaseCalculo1;
    }

    public void setIssBaseCalculo1(BigDecimal issBaseCalculo1) {
        this.issBaseCalculo1 = issBaseCalculo1;
    }

    public BigDecimal getIssBaseCalculo2() {
        return issBaseCalculo2;
    }

    public void setIssBaseCalculo2(BigDecimal issBaseCalculo2) {
        this.issBaseCalculo2 = issBaseCalculo2;
    }

    public BigDecimal getIssBaseCalculo3() {
        return issBaseCalculo3;
    }

    public void setIssBaseCalculo3(BigDecimal issBaseCalculo3) {
        this.issBaseCalculo3 = issBaseCalculo3;
    }

    public BigDecimal getIssBaseCalculo4() {
        return issBaseCalculo4;
    }

    public void setIssBaseCalculo4(BigDecimal issBaseCalculo4) {
        this.issBaseCalculo4 = issBaseCalculo4;
    }

    public BigDecimal getIssBaseCalculo5() {
        return issBaseCalculo5;
    }

    public void setIssBaseCalculo5(BigDecimal issBaseCalculo5) {
        this.issBaseCalculo5 = issBaseCalculo5;
    }

    public BigDecimal getIssBaseCalculo6() {
        return issBaseCalculo6;
    }

    public void setIssBaseCalculo6(BigDecimal issBaseCalculo6) {
        this.issBaseCalculo6 = issBaseCalculo6;
    }

    public BigDecimal getIssBaseCalculo7() {
        return issBaseCalculo7;
    }

    public void setIssBaseCalculo7(BigDecimal issBaseCalculo7) {
        this.issBaseCalculo7 = issBaseCalculo7;
    }

    public BigDecimal getIssBaseCalculo8() {
        return issBaseCalculo8;
    }

    public void setIssBaseCalculo8(BigDecimal issBaseCalculo8) {
        this.issBaseCalculo8 = issBaseCalculo8;
    }

    public BigDecimal getIssBaseCalculo9() {
        return issBaseCalculo9;
    }

    public void setIssBaseCalculo9(BigDecimal issBaseCalculo9) {
        this.issBaseCalculo9 = issBaseCalculo9;
    }

    /**
     * Guarded like the ICMS cancelado getter; getVendaLiquido subtracts this value, so the guard
     * keeps that method from throwing on a null field.
     */
    public BigDecimal getIssCancelado() {
        if (issCancelado != null)
            return issCancelado;
        else
            return BigDecimal.ZERO;
    }

    /**
     * Accepts null; the getter above turns it into zero.
     */
    public void setIssCancelado(BigDecimal issCancelado) {
        this.issCancelado = issCancelado;
    }

    /**
     * Unguarded and not used by getVendaLiquido, so acrescimos of either group never change net
     * sales here.
     */
    public BigDecimal getIssAcrescimos() {
        return issAcrescimos;
    }

    public void setIssAcrescimos(BigDecimal issAcrescimos) {
        this.issAcrescimos = issAcrescimos;
    }

    /**
     * Last of the four guarded getters, and the final term getVendaLiquido subtracts.
     */
    public BigDecimal getIssDescontos() {
        if (issDescontos != null)
            return issDescontos;
        else
            return BigDecimal.ZERO;
    }

    /**
     * Accepts null; the guarded getter reads it as zero.
     */
    public void setIssDescontos(BigDecimal issDescontos) {
        this.issDescontos = issDescontos;
    }

    public BigDecimal getIssSubstituicaoTributaria() {
        return issSubstituicaoTributaria;
    }

    public void setIssSubstituicaoTributaria(BigDecimal issSubstituicaoTributaria) {
        this.issSubstituicaoTributaria = issSubstituicaoTributaria;
    }

    public BigDecimal getIssIsento() {
        return issIsento;
    }

    public void setIssIsento(BigDecimal issIsento) {
        this.issIsento = issIsento;
    }

    public BigDecimal getIssNaoTributado() {
        return issNaoTributado;
    }

    public void setIssNaoTributado(BigDecimal issNaoTributado) {
        this.issNaoTributado = issNaoTributado;
    }

    /**
     * Returns the ISS total directly, without summing the nine numbered ISS debited amounts.
     */
    public BigDecimal getIssImpostoDebitado() {
        return issImpostoDebitado;
    }

    public void setIssImpostoDebitado(BigDecimal issImpostoDebitado) {
        this.issImpostoDebitado = issImpostoDebitado;
    }

    /**
     * Returns the primitive value, 0 if never set.
     */
    public int getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(int replicacao) {
        this.replicacao = replicacao;
    }

    /**
     * Rate getters return the field directly; a stored null is returned as null.
     */
    public BigDecimal getIcmsAlq1() {
        return icmsAlq1;
    }

    public void setIcmsAlq1(BigDecimal icmsAlq1) {
        this.icmsAlq1 = icmsAlq1;
    }

    public BigDecimal getIcmsAlq2() {
        return icmsAlq2;
    }

    public void setIcmsAlq2(BigDecimal icmsAlq2) {
        this.icmsAlq2 = icmsAlq2;
    }

    public BigDecimal getIcmsAlq3() {
        return icmsAlq3;
    }

    public void setIcmsAlq3(BigDecimal icmsAlq3) {
        this.icmsAlq3 = icmsAlq3;
    }

    public BigDecimal getIcmsAlq4() {
        return icmsAlq4;
    }

    public void setIcmsAlq4(BigDecimal icmsAlq4) {
        this.icmsAlq4 = icmsAlq4;
    }

    public BigDecimal getIcmsAlq5() {
        return icmsAlq5;
    }

    public void setIcmsAlq5(BigDecimal icmsAlq5) {
        this.icmsAlq5 = icmsAlq5;
    }

    public BigDecimal getIcmsAlq6() {
        return icmsAlq6;
    }

    public void setIcmsAlq6(BigDecimal icmsAlq6) {
        this.icmsAlq6 = icmsAlq6;
    }

    public BigDecimal getIcmsAlq7() {
        return icmsAlq7;
    }

    public void setIcmsAlq7(BigDecimal icmsAlq7) {
        this.icmsAlq7 = icmsAlq7;
    }

    public BigDecimal getIcmsAlq8() {
        return icmsAlq8;
    }

    public void setIcmsAlq8(BigDecimal icmsAlq8) {
        this.icmsAlq8 = icmsAlq8;
    }

    public BigDecimal getIcmsAlq9() {
        return icmsAlq9;
    }

    public void setIcmsAlq9(BigDecimal icmsAlq9) {
        this.icmsAlq9 = icmsAlq9;
    }

    /**
     * ISS rates follow the same unguarded pattern as the ICMS rates.
     */
    public BigDecimal getIssAlq1() {
        return issAlq1;
    }

    public void setIssAlq1(BigDecimal issAlq1) {
        this.issAlq1 = issAlq1;
    }

    public BigDecimal getIssAlq2() {
        return issAlq2;
    }

    public void setIssAlq2(BigDecimal issAlq2) {
        this.issAlq2 = issAlq2;
    }

    public BigDecimal getIssAlq3() {
        return issAlq3;
    }

    public void setIssAlq3(BigDecimal issAlq3) {
        this.issAlq3 = issAlq3;
    }

    public BigDecimal getIssAlq4() {
        return issAlq4;
    }

    public void setIssAlq4(BigDecimal issAlq4) {
        this.issAlq4 = issAlq4;
    }

    public BigDecimal getIssAlq5() {
        return issAlq5;
    }

    public void setIssAlq5(BigDecimal issAlq5) {
        this.issAlq5 = issAlq5;
    }

    public BigDecimal getIssAlq6() {
        return issAlq6;
    }

    public void setIssAlq6(BigDecimal issAlq6) {
        this.issAlq6 = issAlq6;
    }

    public BigDecimal getIssAlq7() {
        return issAlq7;
    }

    public void setIssAlq7(BigDecimal issAlq7) {
        this.issAlq7 = issAlq7;
    }

    public BigDecimal getIssAlq8() {
        return issAlq8;
    }

    public void setIssAlq8(BigDecimal issAlq8) {
        this.issAlq8 = issAlq8;
    }

    public BigDecimal getIssAlq9() {
        return issAlq9;
    }

    public void setIssAlq9(BigDecimal issAlq9) {
        this.issAlq9 = issAlq9;
    }

    /**
     * Index label getters return null until their setter is called, since these fields have no
     * default.
     */
    public String getIcmsAlq1EcfIndex() {
        return icmsAlq1EcfIndex;
    }

    public void setIcmsAlq1EcfIndex(String icmsAlq1EcfIndex) {
        this.icmsAlq1EcfIndex = icmsAlq1EcfIndex;
    }

    public String getIcmsAlq2EcfIndex() {
        return icmsAlq2EcfIndex;
    }

    public void setIcmsAlq2EcfIndex(String icmsAlq2EcfIndex) {
        this.icmsAlq2EcfIndex = icmsAlq2EcfIndex;
    }

    public String getIcmsAlq3EcfIndex() {
        return icmsAlq3EcfIndex;
    }

    public void setIcmsAlq3EcfIndex(String icmsAlq3EcfIndex) {
        this.icmsAlq3EcfIndex = icmsAlq3EcfIndex;
    }

    public String getIcmsAlq4EcfIndex() {
        return icmsAlq4EcfIndex;
    }

    public void setIcmsAlq4EcfIndex(String icmsAlq4EcfIndex) {
        this.icmsAlq4EcfIndex = icmsAlq4EcfIndex;
    }

    public String getIcmsAlq5EcfIndex() {
        return icmsAlq5EcfIndex;
    }

    public void setIcmsAlq5EcfIndex(String icmsAlq5EcfIndex) {
        this.icmsAlq5EcfIndex = icmsAlq5EcfIndex;
    }

    public String getIcmsAlq6EcfIndex() {
        return icmsAlq6EcfIndex;
    }

    public void setIcmsAlq6EcfIndex(String icmsAlq6EcfIndex) {
        this.icmsAlq6EcfIndex = icmsAlq6EcfIndex;
    }

    public String getIcmsAlq7EcfIndex() {
        return icmsAlq7EcfIndex;
    }

    public void setIcmsAlq7EcfIndex(String icmsAlq7EcfIndex) {
        this.icmsAlq7EcfIndex = icmsAlq7EcfIndex;
    }

    public String getIcmsAlq8EcfIndex() {
        return icmsAlq8EcfIndex;
    }

    public void setIcmsAlq8EcfIndex(String icmsAlq8EcfIndex) {
        this.icmsAlq8EcfIndex = icmsAlq8EcfIndex;
    }

    public String getIcmsAlq9EcfIndex() {
        return icmsAlq9EcfIndex;
    }

    public void setIcmsAlq9EcfIndex(String icmsAlq9EcfIndex) {
        this.icmsAlq9EcfIndex = icmsAlq9EcfIndex;
    }

    /**
     * Same as the ICMS labels: the value is returned exactly as stored.
     */
    public String getIssAlq1EcfIndex() {
        return issAlq1EcfIndex;
    }

    public void setIssAlq1EcfIndex(String issAlq1EcfIndex) {
        this.issAlq1EcfIndex = issAlq1EcfIndex;
    }

    public String getIssAlq2EcfIndex() {
        return issAlq2EcfIndex;
    }

    public void setIssAlq2EcfIndex(String issAlq2EcfIndex) {
        this.issAlq2EcfIndex = issAlq2EcfIndex;
    }

    public String getIssAlq3EcfIndex() {
        return issAlq3EcfIndex;
    }

    public void setIssAlq3EcfIndex(String issAlq3EcfIndex) {
        this.issAlq3EcfIndex = issAlq3EcfIndex;
    }

    public String getIssAlq4EcfIndex() {
        return issAlq4EcfIndex;
    }

    public void setIssAlq4EcfIndex(String issAlq4EcfIndex) {
        this.issAlq4EcfIndex = issAlq4EcfIndex;
    }

    public String getIssAlq5EcfIndex() {
        return issAlq5EcfIndex;
    }

    public void setIssAlq5EcfIndex(String issAlq5EcfIndex) {
        this.issAlq5EcfIndex = issAlq5EcfIndex;
    }

    public String getIssAlq6EcfIndex() {
        return issAlq6EcfIndex;
    }

    public void setIssAlq6EcfIndex(String issAlq6EcfIndex) {
        this.issAlq6EcfIndex = issAlq6EcfIndex;
    }

    public String getIssAlq7EcfIndex() {
        return issAlq7EcfIndex;
    }

    public void setIssAlq7EcfIndex(String issAlq7EcfIndex) {
        this.issAlq7EcfIndex = issAlq7EcfIndex;
    }

    public String getIssAlq8EcfIndex() {
        return issAlq8EcfIndex;
    }

    public void setIssAlq8EcfIndex(String issAlq8EcfIndex) {
        this.issAlq8EcfIndex = issAlq8EcfIndex;
    }

    public String getIssAlq9EcfIndex() {
        return issAlq9EcfIndex;
    }

    public void setIssAlq9EcfIndex(String issAlq9EcfIndex) {
        this.issAlq9EcfIndex = issAlq9EcfIndex;
    }

    /**
     * Exempt and non-taxed labels for both groups are stored and returned unchanged, null
     * included.
     */
    public String getIcmsIsentoEcfIndex() {
        return icmsIsentoEcfIndex;
    }

    public void setIcmsIsentoEcfIndex(String icmsIsentoEcfIndex) {
        this.icmsIsentoEcfIndex = icmsIsentoEcfIndex;
    }

    public String getIcmsNaoTributadoEcfIndex() {
        return icmsNaoTributadoEcfIndex;
    }

    public void setIcmsNaoTributadoEcfIndex(String icmsNaoTributadoEcfIndex) {
        this.icmsNaoTributadoEcfIndex = icmsNaoTributadoEcfIndex;
    }

    public String getIssIsentoEcfIndex() {
        return issIsentoEcfIndex;
    }

    public void setIssIsentoEcfIndex(String issIsentoEcfIndex) {
        this.issIsentoEcfIndex = issIsentoEcfIndex;
    }

    public String getIssNaoTributadoEcfIndex() {
        return issNaoTributadoEcfIndex;
    }

    public void setIssNaoTributadoEcfIndex(String issNaoTributadoEcfIndex) {
        this.issNaoTributadoEcfIndex = issNaoTributadoEcfIndex;
    }

    /**
     * Device description accessors copy references only; no trimming or case change happens.
     */
    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(String ecfModelo) {
        this.ecfModelo = ecfModelo;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public void setEcfMarca(String ecfMarca) {
        this.ecfMarca = ecfMarca;
    }

    public String getLetraIndicativaMF() {
        return letraIndicativaMF;
    }

    public void setLetraIndicativaMF(String letraIndicativaMF) {
        this.letraIndicativaMF = letraIndicativaMF;
    }

    public String getVersaoAtualSistemaEcf() {
        return versaoAtualSistemaEcf;
    }

    public void setVersaoAtualSistemaEcf(String versaoAtualSistemaEcf) {
        this.versaoAtualSistemaEcf = versaoAtualSistemaEcf;
    }

    /**
     * Returns the raw text that was stored; callers that need a date must parse it themselves.
     */
    public String getDataInstalacaoSistemaEcf() {
        return dataInstalacaoSistemaEcf;
    }

    public void setDataInstalacaoSistemaEcf(String dataInstalacaoSistemaEcf) {
        this.dataInstalacaoSistemaEcf = dataInstalacaoSistemaEcf;
    }

    public String getHoraInstalacaoSistemaEcf() {
        return horaInstalacaoSistemaEcf;
    }

    public void setHoraInstalacaoSistemaEcf(String horaInstalacaoSistemaEcf) {
        this.horaInstalacaoSistemaEcf = horaInstalacaoSistemaEcf;
    }

    /**
     * Returns the boxed Long, so callers must handle null before unboxing.
     */
    public Long getHash() {
        return hash;
    }

    public void setHash(Long hash) {
        this.hash = hash;
    }

    public String getCnpjUsuario() {
        return cnpjUsuario;
    }

    public void setCnpjUsuario(String cnpjUsuario) {
        this.cnpjUsuario = cnpjUsuario;
    }

    public String getCnpjDesenvolvedor() {
        return cnpjDesenvolvedor;
    }

    public void setCnpjDesenvolvedor(String cnpjDesenvolvedor) {
        this.cnpjDesenvolvedor = cnpjDesenvolvedor;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAplicacao() {
        return aplicacao;
    }

    public void setAplicacao(String aplicacao) {
        this.aplicacao = aplicacao;
    }

    /**
     * A String field separate from the Long hash above; the class never derives one from the
     * other.
     */
    public String getHash2() {
        return hash2;
    }

    public void setHash2(String hash2) {
        this.hash2 = hash2;
    }

    /**
     * Getter and setter for the ICMS substitution label sit here rather than beside the other
     * labels, but work the same way.
     */
    public String getIcmsSubstEcfIndex() {
        return icmsSubstEcfIndex;
    }

    public void setIcmsSubstEcfIndex(String icmsSubstEcfIndex) {
        this.icmsSubstEcfIndex = icmsSubstEcfIndex;
    }

    public String getIssSubstEcfIndex() {
        return issSubstEcfIndex;
    }

    public void setIssSubstEcfIndex(String issSubstEcfIndex) {
        this.issSubstEcfIndex = issSubstEcfIndex;
    }

    /**
     * Returns the flag, false on a new record.
     */
    public boolean isRegistroImportado() {
        return registroImportado;
    }

    public void setRegistroImportado(boolean registroImportado) {
        this.registroImportado = registroImportado;
    }

    /**
     * Only reports the flag; no method in the class changes behavior based on it.
     */
    public boolean isDescontoIssHabilitado() {
        return descontoIssHabilitado;
    }

    public void setDescontoIssHabilitado(boolean descontoIssHabilitado) {
        this.descontoIssHabilitado = descontoIssHabilitado;
    }

    /**
     * Returns the live list, not a copy, so additions or removals by the caller change this
     * record's children directly.
     */
    public List<TotalizadorReducaoZ> getTotalizadores() {
        return totalizadores;
    }

    /**
     * Stores the reference given, so the caller and this record share one list afterwards; passing
     * null makes addTotalizador throw NullPointerException, and passing an unmodifiable list makes
     * it throw UnsupportedOperationException.
     */
    public void setTotalizadores(List<TotalizadorReducaoZ> totalizadores) {
        this.totalizadores = totalizadores;
    }

    /**
     * Appends through the getter to the current list, keeping insertion order; duplicates and null
     * entries are accepted by an ArrayList.
     */
    public void addTotalizador(TotalizadorReducaoZ totalizador) {
        this.getTotalizadores().add(totalizador);
    }

    /**
     * Boxed, so null is returned until a value is stored.
     */
    public BigDecimal getPercentualMemoriaLivre() {
        return percentualMemoriaLivre;
    }

    public void setPercentualMemoriaLivre(BigDecimal percentualMemoriaLivre) {
        this.percentualMemoriaLivre = percentualMemoriaLivre;
    }

    /**
     * Primitive, so a never-set record returns 0.
     */
    public int getReducoesRestantes() {
        return reducoesRestantes;
    }

    public void setReducoesRestantes(int reducoesRestantes) {
        this.reducoesRestantes = reducoesRestantes;
    }

    /**
     * Returns null until an enum value has been set.
     */
    public ConvenioIcmsEcf getConvenioIcmsEcf() {
        return convenioIcmsEcf;
    }

    public void setConvenioIcmsEcf(ConvenioIcmsEcf convenioIcmsEcf) {
        this.convenioIcmsEcf = convenioIcmsEcf;
    }

    /**
     * Returns null until setUuid is called, since the class never creates one.
     */
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Net sales as gross sales minus cancellations and discounts of both groups; acrescimos and
     * the tax totals do not take part.
     */
    public BigDecimal getVendaLiquido(){
        // Only gross sales needs a check here, because the four deductions come from the
        // null-guarded getters and are never null.
        if (this.getVendaBruta() != null){
            // Subtracts in fixed order; the result scale follows BigDecimal rules as the larger
            // scale of the operands, and nothing clamps it at zero. Example: gross 1000.00, ICMS
            // cancelado 50.00, ICMS descontos 20.00, ISS cancelado null read as 0, ISS descontos
            // 5.00 gives 1000.00 - 50.00 - 20.00 - 0 - 5.00 = 925.00; deductions larger than gross
            // give a negative result.
            return this.getVendaBruta()
                       .subtract(this.getIcmsCancelado())
                       .subtract(this.getIcmsDescontos())
                       .subtract(this.getIssCancelado())
                       .subtract(this.getIssDescontos());
        } else {
            // With no gross sales stored, the method returns zero instead of subtracting the
            // deductions from nothing, so a record whose deductions are set but gross is null
            // reports 0, not a negative value.
            return BigDecimal.ZERO;
        }
    }
}
