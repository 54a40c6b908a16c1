/*
 * Payment-condition record with four annotated fields, which LayoutTabela numbers 1 to 4; three
 * are text starting as empty text, and one is a decimal.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de condição de pagamento do layout de importação: código, descrição, prazos (dias separados) e o multiplicador do preço
public class TabelaCondicaoPagamento extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigo = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String descricao = "";

    /**
     * Kept as one text value; the layout has no separate field per day.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String prazos = "";

    /**
     * As a BigDecimal it is the only field here with size 18 and 6 decimals, leaving 12 digits
     * before the separator; it starts null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal multiplicadoPor;

    public TabelaCondicaoPagamento() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getPrazos() {
        return prazos;
    }

    public void setPrazos(String prazos) {
        this.prazos = prazos;
    }

    public BigDecimal getMultiplicadoPor() {
        return multiplicadoPor;
    }

    public void setMultiplicadoPor(BigDecimal multiplicadoPor) {
        this.multiplicadoPor = multiplicadoPor;
    }
}
