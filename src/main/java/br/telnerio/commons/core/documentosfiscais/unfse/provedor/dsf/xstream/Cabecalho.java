/*
 * Header of a DSF batch: city code, sender, transaction, period, RPS count, totals, sending method
 * and lot number. It is built through setters when sending. The same class also reads the header
 * of a response, where NumeroLote and the header errors are taken back through getters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Cabecalho {

    private String CodCidade;
    private String CPFCNPJRemetente;
    private String RazaoSocialRemetente;
    /**
     * Transacao, DtInicio and DtFim are aliased to lowercase element names, while the other
     * elements keep the field names as written; the aliases must stay if a field is renamed.
     */
    @XStreamAlias("transacao")
    private String Transacao;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dtInicio")
    private LocalDate DtInicio;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dtFim")
    private LocalDate DtFim;
    /**
     * Primitive int, always written, and 0 until setQtdRPS is called; it is not computed from any
     * list here.
     */
    private int QtdRPS;
    /**
     * The totals are given by the caller, not summed from the items, and use the same amount
     * converter as TcValoresDeclaracaoServico2.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalServicos;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalDeducoes;
    private String MetodoEnvio;
    private String NumeroLote;
    /**
     * Filled only when reading a response. There is no setter, so a header built for sending
     * leaves it null and it is not written.
     */
    private ErrosCabecalho Erros;

    /**
     * These Object setters store the text from TextoXml.texto, while Transacao and NumeroLote take
     * Strings as given.
     */
    public void setCodCidade(Object value) {
        this.CodCidade = TextoXml.texto(value);
    }

    public void setCPFCNPJRemetente(Object value) {
        this.CPFCNPJRemetente = TextoXml.texto(value);
    }

    public void setRazaoSocialRemetente(Object value) {
        this.RazaoSocialRemetente = TextoXml.texto(value);
    }

    public void setDtInicio(LocalDate value) {
        this.DtInicio = value;
    }

    public void setDtFim(LocalDate value) {
        this.DtFim = value;
    }

    public void setQtdRPS(int value) {
        this.QtdRPS = value;
    }

    public void setValorTotalDeducoes(BigDecimal value) {
        this.ValorTotalDeducoes = value;
    }

    public void setValorTotalServicos(BigDecimal value) {
        this.ValorTotalServicos = value;
    }

    public void setTransacao(String value) {
        this.Transacao = value;
    }

    public void setMetodoEnvio(Object value) {
        this.MetodoEnvio = TextoXml.texto(value);
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public ErrosCabecalho getErros() {
        return Erros;
    }
}
