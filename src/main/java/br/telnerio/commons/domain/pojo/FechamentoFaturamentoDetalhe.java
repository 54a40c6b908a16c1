/*
 * A billing-close line built through one of two constructors, one for a sale and one for a
 * receipt. The receipt constructor first runs the sale one and then fills the financial-document
 * fields, interest and fine. Apart from documento, the values have only getters, so they are fixed
 * after construction. meioPagamento grows through addMeioPagamento and survives cloning as an
 * independent list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.modulo.financeiro.enums.FechamentoFaturamentoFormaPagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Linha do fechamento de faturamento: uma venda ou um recebimento (documento, cliente, data e valores) com os meios
 * de pagamento em que se dividiu.
 */
public class FechamentoFaturamentoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEvento;
    private String documento;
    private String codEntidade;
    private String nomeEntidade;
    private LocalDate data;
    /**
     * Primitive int, so a line built with the sale constructor or the no-argument one reads 0
     * here. Such a line also reads null for idDocumentoFinanceiro, idOrigem,
     * descricaoTipoPagamento, valorJuros and valorMulta.
     */
    private int tipoDocumentoFinanceiro;
    private Long idDocumentoFinanceiro;
    private Long idNotaFiscal;
    private Long idOrigem;
    private String descricaoTipoPagamento;
    private BigDecimal valorDocumento;
    private BigDecimal valorJuros;
    private BigDecimal valorMulta;
    /**
     * The field initializer runs before any constructor body, so every instance, whichever
     * constructor built it, starts with an empty payment-means list.
     */
    @BDTransient
    private List<FechamentoFaturamentoFormaPagamento> meioPagamento = new ArrayList<>();

    /**
     * Leaves every field null or 0 except the empty meioPagamento list; afterwards only setId and
     * setDocumento can fill values in.
     */
    public FechamentoFaturamentoDetalhe() {
    }

    /**
     * Venda: evento, documento, codigo e nome do cliente, data, nota fiscal e valor do documento.
     */
    public FechamentoFaturamentoDetalhe(Long idEvento, String documento, String codEntidade, String nomeEntidade, LocalDate data,
            Long idNotaFiscal, BigDecimal valorDocumento) {
        this.idEvento = idEvento;
        this.documento = documento;
        this.codEntidade = codEntidade;
        this.nomeEntidade = nomeEntidade;
        this.data = data;
        this.idNotaFiscal = idNotaFiscal;
        this.valorDocumento = valorDocumento;
    }

    /**
     * Recebimento: evento, documento, codigo e nome do cliente, data, tipo e id do documento financeiro, nota fiscal,
     * origem, descricao do tipo de pagamento, valor original do documento, juros e multa.
     */
    public FechamentoFaturamentoDetalhe(Long idEvento, String documento, String codEntidade, String nomeEntidade, LocalDate data,
            int tipoDocumentoFinanceiro, Long idDocumentoFinanceiro, Long idNotaFiscal, Long idOrigem, String descricaoTipoPagamento,
            BigDecimal valorDocumento, BigDecimal valorJuros, BigDecimal valorMulta) {
        // Delegating first keeps the shared fields, including idNotaFiscal and valorDocumento,
        // assigned in one place; the remaining lines add only the receipt-specific values.
        this(idEvento, documento, codEntidade, nomeEntidade, data, idNotaFiscal, valorDocumento);
        this.tipoDocumentoFinanceiro = tipoDocumentoFinanceiro;
        this.idDocumentoFinanceiro = idDocumentoFinanceiro;
        this.idOrigem = idOrigem;
        this.descricaoTipoPagamento = descricaoTipoPagamento;
        this.valorJuros = valorJuros;
        this.valorMulta = valorMulta;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEvento() {
        return idEvento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public String getCodEntidade() {
        return codEntidade;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public LocalDate getData() {
        return data;
    }

    public int getTipoDocumentoFinanceiro() {
        return tipoDocumentoFinanceiro;
    }

    public Long getIdDocumentoFinanceiro() {
        return idDocumentoFinanceiro;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public String getDescricaoTipoPagamento() {
        return descricaoTipoPagamento;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public BigDecimal getValorJuros() {
        return valorJuros;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    @Override
    public Object clonar() {
        // Whatever super.clonar copies, the list is then replaced by a new ArrayList with the same
        // elements. Adding to the clone's meioPagamento therefore leaves this one unchanged, while
        // the FechamentoFaturamentoFormaPagamento objects themselves are shared.
        FechamentoFaturamentoDetalhe result = (FechamentoFaturamentoDetalhe) super.clonar();
        result.meioPagamento = new ArrayList<>(meioPagamento);
        return result;
    }

    public List<FechamentoFaturamentoFormaPagamento> getMeioPagamento() {
        return meioPagamento;
    }

    public void addMeioPagamento(FechamentoFaturamentoFormaPagamento valor) {
        // Null is silently dropped, so this method never puts null into the list; duplicates are
        // kept.
        if (valor != null) {
            meioPagamento.add(valor);
        }
    }
}
