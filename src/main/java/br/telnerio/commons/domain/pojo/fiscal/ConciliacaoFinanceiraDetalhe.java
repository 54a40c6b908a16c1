/*
 * Holds one payment line of a financial reconciliation: the payment description and form, amount,
 * payment date, card brand, authorization code, payment indicator, and the tax ids and state of
 * the institution and establishment. idConciliacaoFinanceira ties the line to its
 * ConciliacaoFinanceira, whose detalhes list holds these objects. Identity is by id: equals and
 * hashCode are overridden so that instances with the same id compare equal. Unsaved lines, which
 * have a null id, are equal only to themselves.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;

public class ConciliacaoFinanceiraDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricaoMeioPagamento;
    private BigDecimal valor;
    private LocalDate dataPagamento;
    private String cnpjInstituicaoFinanceira;
    private String codigoAutorizacao;
    private IndicadorPagamentoNFE indicadorPagamento;
    private TipoBandeiraNFE bandeira;
    private FormaPagamentoNFE meioPagamento;
    private Long idConciliacaoFinanceira;
    private String cnpjEstabelecimento;
    private String ufEstabelecimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String valor) {
        descricaoMeioPagamento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate valor) {
        dataPagamento = valor;
    }

    public String getCnpjInstituicaoFinanceira() {
        return cnpjInstituicaoFinanceira;
    }

    public void setCnpjInstituicaoFinanceira(String valor) {
        cnpjInstituicaoFinanceira = valor;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String valor) {
        codigoAutorizacao = valor;
    }

    public IndicadorPagamentoNFE getIndicadorPagamento() {
        return indicadorPagamento;
    }

    public TipoBandeiraNFE getBandeira() {
        return bandeira;
    }

    public FormaPagamentoNFE getMeioPagamento() {
        return meioPagamento;
    }

    public void setIdConciliacaoFinanceira(Long valor) {
        idConciliacaoFinanceira = valor;
    }

    public String getCnpjEstabelecimento() {
        return cnpjEstabelecimento;
    }

    public void setCnpjEstabelecimento(String valor) {
        cnpjEstabelecimento = valor;
    }

    public String getUfEstabelecimento() {
        return ufEstabelecimento;
    }

    public void setUfEstabelecimento(String valor) {
        ufEstabelecimento = valor;
    }

    public void setIndicadorPagamento(IndicadorPagamentoNFE valor) {
        indicadorPagamento = valor;
    }

    public void setMeioPagamento(FormaPagamentoNFE valor) {
        meioPagamento = valor;
    }

    public void setBandeira(TipoBandeiraNFE valor) {
        bandeira = valor;
    }

    /** O mesmo registro (mesmo id): a gravação dos detalhes (ConciliacaoFinanceiraDetalheRN) tira por ele dos gravados os que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // Returns true for the same instance. Otherwise it returns true only when the other object
        // is a ConciliacaoFinanceiraDetalhe or a subclass, this id is non-null, and the two ids
        // are equal. For example, two lines that both have id 7 are equal, while two distinct
        // lines with null id never are.
        return this == outro || (outro instanceof ConciliacaoFinanceiraDetalhe && id != null && id.equals(((ConciliacaoFinanceiraDetalhe) outro).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: lines with equal ids share id.hashCode() (id 7 gives 7), and a line
        // with a null id falls back to its identity hash. Assigning an id changes the hash, so
        // don't set it while the line is held in a HashSet or used as a HashMap key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
