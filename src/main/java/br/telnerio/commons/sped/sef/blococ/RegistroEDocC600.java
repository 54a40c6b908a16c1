/*
 * Holds one fiscal coupon document and turns it into a single record line. The fields are the
 * buyer's CPF or CNPJ, model, situation, ECF counters, document number and date, COP code, and
 * ICMS totals. Callers fill the fields through the setters and then call getLayout. getLayout
 * appends each value to the buffer from getSb in a fixed order, using the helpers inherited from
 * RegistroSef. The item records (RegistroEDocC610) are kept in itens and the ISS complement
 * (RegistroEDocC605) in iss. getLayout does not write either of them, so their lines come from
 * their own getLayout methods. validarRegistro adds no checks.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.SituacaoDocumento;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Each instance stands for one document; child records are held by reference, and this class's
 * getLayout emits only the C600 line itself.
 */
@RegistroSefAnotacao(registro = "C600", descricao = "DOCUMENTO - CUPOM FISCAL/ICMS(CÓDIGO 2D E CÓDIGO 02)")
public class RegistroEDocC600 extends RegistroSef implements RegistroSefBlocoC
{

    public static final long serialVersionUID = 8349956331795471467L;

    /**
     * cpf and cnpj are both written, one after the other, and nothing here requires that only one
     * is set; a null value is passed to appendString as it is.
     */
    private String            cpf;
    private String            cnpj;
    private String            modelo;
    private SituacaoDocumento situacao;
    /**
     * These int counters default to 0, so a counter that was never set is passed to appendString
     * as 0 rather than left out.
     */
    private int               numeroECF;
    private String            numeroSerie;
    private int               cro;
    private int               crz;
    private int               numero;
    private LocalDate         dataDocumento;
    private String            codigoCop;

    /**
     * Every amount starts at BigDecimal.ZERO, so getLayout never passes null to appendNumero
     * unless a setter stored one; the setters accept null without any check.
     */
    private BigDecimal        valorDocumento         = BigDecimal.ZERO;
    /**
     * Of the cancelled, discount and surcharge totals, getLayout writes only the Icms variants;
     * the plain and Iss variants, along with their getters and setters, are held for callers and
     * never reach the output line.
     */
    private BigDecimal        valorCancelado         = BigDecimal.ZERO;
    private BigDecimal        valorCanceladoIcms     = BigDecimal.ZERO;
    private BigDecimal        valorCanceladoIss      = BigDecimal.ZERO;
    private BigDecimal        valorDesconto          = BigDecimal.ZERO;
    private BigDecimal        valorDescontoIcms      = BigDecimal.ZERO;
    private BigDecimal        valorDescontoIss       = BigDecimal.ZERO;
    private BigDecimal        valorAcrescimoIss      = BigDecimal.ZERO;
    private BigDecimal        valorAcrescimo         = BigDecimal.ZERO;
    private BigDecimal        valorAcrescimoIcms     = BigDecimal.ZERO;
    private BigDecimal        valorOperacaoIss       = BigDecimal.ZERO;
    private BigDecimal        valorBaseIcms          = BigDecimal.ZERO;
    private BigDecimal        valorIcms              = BigDecimal.ZERO;
    private BigDecimal        valorIcmsIsento        = BigDecimal.ZERO;
    private BigDecimal        valorIcmsNaoTributado  = BigDecimal.ZERO;
    private BigDecimal        valorIcmsSubstituicao  = BigDecimal.ZERO;
    /**
     * Stays null until setIss is called; nothing in this class reads it.
     */
    private RegistroEDocC605  iss;

    /**
     * Created empty with the record, and nothing in this class replaces it, so items are added
     * through the list that getItens returns.
     */
    private List<RegistroEDocC610> itens             = new ArrayList<>();


    /**
     * Returns the live list rather than a copy, so items a caller adds or removes change this
     * document's item set directly.
     */
    public List<RegistroEDocC610> getItens()
    {
        return itens;
    }

    public String getCpf()
    {
        return cpf;
    }

    public void setCpf(String cpf)
    {
        this.cpf = cpf;
    }

    public String getCnpj()
    {
        return cnpj;
    }

    public void setCnpj(String cnpj)
    {
        this.cnpj = cnpj;
    }

    public String getModelo()
    {
        return modelo;
    }

    public void setModelo(String modelo)
    {
        this.modelo = modelo;
    }

    public SituacaoDocumento getSituacao()
    {
        return situacao;
    }

    public void setSituacao(SituacaoDocumento situacao)
    {
        this.situacao = situacao;
    }

    public int getNumeroECF()
    {
        return numeroECF;
    }

    public void setNumeroECF(int numeroECF)
    {
        this.numeroECF = numeroECF;
    }

    public String getNumeroSerie()
    {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie)
    {
        this.numeroSerie = numeroSerie;
    }

    public int getCro()
    {
        return cro;
    }

    public void setCro(int cro)
    {
        this.cro = cro;
    }

    public int getCrz()
    {
        return crz;
    }

    public void setCrz(int crz)
    {
        this.crz = crz;
    }

    public int getNumero()
    {
        return numero;
    }

    public void setNumero(int numero)
    {
        this.numero = numero;
    }

    public LocalDate getDataDocumento()
    {
        return dataDocumento;
    }

    public void setDataDocumento(LocalDate dataDocumento)
    {
        this.dataDocumento = dataDocumento;
    }

    public String getCodigoCop()
    {
        return codigoCop;
    }

    public void setCodigoCop(String codigoCop)
    {
        this.codigoCop = codigoCop;
    }

    public BigDecimal getValorDocumento()
    {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valorDocumento)
    {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorCanceladoIcms()
    {
        return valorCanceladoIcms;
    }

    public void setValorCanceladoIcms(BigDecimal valorCanceladoIcms)
    {
        this.valorCanceladoIcms = valorCanceladoIcms;
    }

    public BigDecimal getValorDescontoIcms()
    {
        return valorDescontoIcms;
    }

    public void setValorDescontoIcms(BigDecimal valorDescontoIcms)
    {
        this.valorDescontoIcms = valorDescontoIcms;
    }

    public BigDecimal getValorAcrescimoIcms()
    {
        return valorAcrescimoIcms;
    }

    public void setValorAcrescimoIcms(BigDecimal valorAcrescimoIcms)
    {
        this.valorAcrescimoIcms = valorAcrescimoIcms;
    }

    public BigDecimal getValorOperacaoIss()
    {
        return valorOperacaoIss;
    }

    public void setValorOperacaoIss(BigDecimal valorOperacaoIss)
    {
        this.valorOperacaoIss = valorOperacaoIss;
    }

    public BigDecimal getValorBaseIcms()
    {
        return valorBaseIcms;
    }

    public void setValorBaseIcms(BigDecimal valorBaseIcms)
    {
        this.valorBaseIcms = valorBaseIcms;
    }

    public BigDecimal getValorIcms()
    {
        return valorIcms;
    }

    public void setValorIcms(BigDecimal valorIcms)
    {
        this.valorIcms = valorIcms;
    }

    public BigDecimal getValorIcmsIsento()
    {
        return valorIcmsIsento;
    }

    public void setValorIcmsIsento(BigDecimal valorIcmsIsento)
    {
        this.valorIcmsIsento = valorIcmsIsento;
    }

    public BigDecimal getValorIcmsNaoTributado()
    {
        return valorIcmsNaoTributado;
    }

    public void setValorIcmsNaoTributado(BigDecimal valorIcmsNaoTributado)
    {
        this.valorIcmsNaoTributado = valorIcmsNaoTributado;
    }

    public BigDecimal getValorIcmsSubstituicao()
    {
        return valorIcmsSubstituicao;
    }

    public void setValorIcmsSubstituicao(BigDecimal valorIcmsSubstituicao)
    {
        this.valorIcmsSubstituicao = valorIcmsSubstituicao;
    }

    public RegistroEDocC605 getIss()
    {
        return iss;
    }

    public void setIss(RegistroEDocC605 iss)
    {
        this.iss = iss;
    }

    public BigDecimal getValorCancelado()
    {
        return valorCancelado;
    }

    public void setValorCancelado(BigDecimal valorCancelado)
    {
        this.valorCancelado = valorCancelado;
    }

    public BigDecimal getValorCanceladoIss()
    {
        return valorCanceladoIss;
    }

    public void setValorCanceladoIss(BigDecimal valorCanceladoIss)
    {
        this.valorCanceladoIss = valorCanceladoIss;
    }

    public BigDecimal getValorDesconto()
    {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto)
    {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorDescontoIss()
    {
        return valorDescontoIss;
    }

    public void setValorDescontoIss(BigDecimal valorDescontoIss)
    {
        this.valorDescontoIss = valorDescontoIss;
    }

    public BigDecimal getValorAcrescimoIss()
    {
        return valorAcrescimoIss;
    }

    public void setValorAcrescimoIss(BigDecimal valorAcrescimoIss)
    {
        this.valorAcrescimoIss = valorAcrescimoIss;
    }

    public BigDecimal getValorAcrescimo()
    {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valorAcrescimo)
    {
        this.valorAcrescimo = valorAcrescimo;
    }

    /**
     * The statement order is the column order of the output line: register code, then 21 fields.
     * Moving, adding or dropping an append shifts every later column.
     */
    @Override
    public String getLayout()
    {
        appendString(getSb(), getRegistro());
        appendString(getSb(), getCpf());
        appendString(getSb(), getCnpj());
        appendString(getSb(), getModelo());
        // situacao goes through appendEnum, so the enum value, not a string, decides what is
        // written.
        appendEnum(getSb(), getSituacao());
        appendString(getSb(), getNumeroECF());
        appendString(getSb(), getNumeroSerie());
        appendString(getSb(), getCro());
        appendString(getSb(), getCrz());
        appendString(getSb(), getNumero());
        // The date is written through appendData; a null date is passed through as it is.
        appendData(getSb(), getDataDocumento());
        appendString(getSb(), getCodigoCop());
        // Every amount is passed with the same last argument, 2.
        appendNumero(getSb(), getValorDocumento(), 2);
        appendNumero(getSb(), getValorCanceladoIcms(), 2);
        appendNumero(getSb(), getValorDescontoIcms(), 2);
        appendNumero(getSb(), getValorAcrescimoIcms(), 2);
        // ISS operation value is only written when present; otherwise the field stays empty
        if(!Util.bigDecimalNullOrZero(getValorOperacaoIss()))
            appendNumero(getSb(), getValorOperacaoIss(), 2);
        else
            appendString(getSb(), "");
        // Unlike the ISS operation value above, these ICMS totals are appended whatever their
        // value, zero included.
        appendNumero(getSb(), getValorBaseIcms(), 2);
        appendNumero(getSb(), getValorIcms(), 2);
        appendNumero(getSb(), getValorIcmsIsento(), 2);
        appendNumero(getSb(), getValorIcmsNaoTributado(), 2);
        appendNumero(getSb(), getValorIcmsSubstituicao(), 2);
        // appendFim closes the record before the buffer is turned into the returned string.
        appendFim(getSb());
        return getSb().toString();
    }

    /**
     * Adds no checks of its own and throws nothing here; it returns the inherited excecoes list
     * unchanged.
     */
    @Override
    public List<SefException> validarRegistro() throws SefException
    {
        return excecoes;
    }

    /**
     * Compares codigoCop with the string returned by XorStringDecoderB.decryptWithFixedKey.
     * Because equals is called on getCodigoCop(), a null codigoCop throws NullPointerException, so
     * the COP code must be set before this is called.
     */
    public boolean isCancelado(){
        return getCodigoCop().equals(XorStringDecoderB.decryptWithFixedKey(""));
    }
}
