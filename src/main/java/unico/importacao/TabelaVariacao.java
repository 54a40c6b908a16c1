/*
 * Holds one product variation (grade) record of the import layout as five text fields, each with a
 * plain getter and setter. All fields start null. The constructor passes three strings to
 * LayoutTabela, and TabelasImportacao keys the class by the identification they set up.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import unnamed.XorStringDecoderB;

// Registro de variação (grade) de produto do layout de importação
public class TabelaVariacao extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private String produto;

    @AnotacaoImportacaoCampo(descricao = "")
    private String descricao;

    @AnotacaoImportacaoCampo(descricao = "")
    private String tipoRegistro;

    /**
     * Kept as text, so any ordering by this value is by string comparison, where "10" sorts before
     * "9".
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String ordem;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoGrade;

    public TabelaVariacao() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Ignores campo and returns the same empty text for every field name.
     */
    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(String tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public String getOrdem() {
        return ordem;
    }

    public void setOrdem(String ordem) {
        this.ordem = ordem;
    }

    public String getCodigoGrade() {
        return codigoGrade;
    }

    public void setCodigoGrade(String codigoGrade) {
        this.codigoGrade = codigoGrade;
    }
}
