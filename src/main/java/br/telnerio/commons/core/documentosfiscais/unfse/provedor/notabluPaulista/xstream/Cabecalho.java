/*
 * One header type serves both the requests built by callers and the returns XStream reads. xmlns
 * and Versao are written as attributes. The other fields become child elements, some renamed to
 * lowercase aliases. Dates go through XStreamLocalDateConverter and totals through
 * XStreamBigDecimalComPontoConverter. Setters cover what requests send, and the two readers cover
 * what returns bring back.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class Cabecalho {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    @XStreamAsAttribute
    private String Versao;
    // wrappers: a request's header carries only what the caller set (Sucesso belongs to the returns, and the
    // query request has neither transacao nor QtdRPS)
    private Boolean Sucesso;
    /**
     * Read only from returns; null when a return has no InformacoesLote element.
     */
    private InformacoesLote InformacoesLote;
    private TpCPFCNPJ CPFCNPJRemetente;
    @XStreamAlias("transacao")
    private Boolean Transacao;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dtInicio")
    private LocalDate DtInicio;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dtFim")
    private LocalDate DtFim;
    private Integer QtdRPS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalServicos;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalDeducoes;

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setCPFCNPJRemetente(TpCPFCNPJ value) {
        this.CPFCNPJRemetente = value;
    }

    /**
     * Autoboxed into the Boolean field, so once it is called the element is always written, even
     * for false.
     */
    public void setTransacao(boolean value) {
        this.Transacao = value;
    }

    public void setDtInicio(LocalDate value) {
        this.DtInicio = value;
    }

    public void setDtFim(LocalDate value) {
        this.DtFim = value;
    }

    /**
     * Boxed into Integer; a query request that never calls this writes no QtdRPS.
     */
    public void setQtdRPS(int value) {
        this.QtdRPS = value;
    }

    public void setValorTotalServicos(BigDecimal value) {
        this.ValorTotalServicos = value;
    }

    public void setValorTotalDeducoes(BigDecimal value) {
        this.ValorTotalDeducoes = value;
    }

    /**
     * Boolean.TRUE.equals maps both a missing Sucesso and an explicit false to false, so only
     * Sucesso=true counts as success.
     */
    public boolean isSucesso() {
        return Boolean.TRUE.equals(Sucesso);
    }

    public InformacoesLote getInformacoesLote() {
        return InformacoesLote;
    }
}
