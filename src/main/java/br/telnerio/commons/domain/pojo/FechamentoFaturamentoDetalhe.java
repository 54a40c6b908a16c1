package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class FechamentoFaturamentoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String meioPagamento;
    private boolean idEvento;
    private LocalDate data;
    private String documento;
    private String codEntidade;
    private String nomeEntidade;
    private BigDecimal valorDocumento;
    private BigDecimal valorJuros;
    private BigDecimal valorMulta;

    public FechamentoFaturamentoDetalhe() {
    }

    public FechamentoFaturamentoDetalhe(Long valor1, String valor2, String valor3, String valor4, LocalDate valor5, Long valor6, BigDecimal valor7) {
        // TODO p10 ctor valor1
        this.meioPagamento = valor2;
        this.documento = valor3;
        this.codEntidade = valor4;
        this.data = valor5;
        // TODO p10 ctor valor6
        this.valorDocumento = valor7;
    }

    public FechamentoFaturamentoDetalhe(Long valor1, String valor2, String valor3, String valor4, LocalDate valor5, int valor6, Long valor7, Long valor8, Long valor9, String valor10, BigDecimal valor11, BigDecimal valor12, BigDecimal valor13) {
        // TODO p10 ctor valor1
        this.meioPagamento = valor2;
        this.documento = valor3;
        this.codEntidade = valor4;
        this.data = valor5;
        // TODO p10 ctor valor6
        // TODO p10 ctor valor7
        // TODO p10 ctor valor8
        // TODO p10 ctor valor9
        this.nomeEntidade = valor10;
        this.valorDocumento = valor11;
        this.valorJuros = valor12;
        this.valorMulta = valor13;
    }

    public FechamentoFaturamentoDetalhe(Long valor1, String valor2, String valor3, String valor4, LocalDate valor5, int valor6, long valor7, Long valor8, long valor9, String valor10, BigDecimal valor11, BigDecimal valor12, BigDecimal valor13) {
        // TODO p10 ctor valor1
        this.meioPagamento = valor2;
        this.documento = valor3;
        this.codEntidade = valor4;
        this.data = valor5;
        // TODO p10 ctor valor6
        // TODO p10 ctor valor7
        // TODO p10 ctor valor8
        // TODO p10 ctor valor9
        this.nomeEntidade = valor10;
        this.valorDocumento = valor11;
        this.valorJuros = valor12;
        this.valorMulta = valor13;
    }

    public FechamentoFaturamentoDetalhe(Long valor1, String valor2, String valor3, String valor4, LocalDate valor5, int valor6, long valor7, Long valor8, Long valor9, String valor10, BigDecimal valor11, BigDecimal valor12, BigDecimal valor13) {
        // TODO p10 ctor valor1
        this.meioPagamento = valor2;
        this.documento = valor3;
        this.codEntidade = valor4;
        this.data = valor5;
        // TODO p10 ctor valor6
        // TODO p10 ctor valor7
        // TODO p10 ctor valor8
        // TODO p10 ctor valor9
        this.nomeEntidade = valor10;
        this.valorDocumento = valor11;
        this.valorJuros = valor12;
        this.valorMulta = valor13;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMeioPagamento() {
        return meioPagamento;
    }

    public boolean getIdEvento() {
        return idEvento;
    }

    public LocalDate getData() {
        return data;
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

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public BigDecimal getValorJuros() {
        return valorJuros;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }
}
