/*
 * Holds one inutilização record as plain mutable state: seven annotated fields, each read and
 * written only through its own getter and setter, with no validation or cross-field logic. The
 * no-argument constructor hands three values from XorStringDecoderB to LayoutTabela, after which
 * the String fields take their empty defaults and the Integer and LocalDateTime fields stay null.
 * Setters may be called in any order.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de inutilização de numeração de NFC-e da exportação r2d2: série, faixa de números, justificativa e protocolo
public class TabelaInutilizacao extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private String filial = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String serie = "";

    /**
     * numeroInicial and numeroFinal both start null and are never compared here. A range with
     * numeroInicial above numeroFinal, or with only one end set, is stored exactly as given.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer numeroInicial;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer numeroFinal;

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime dataHora;

    @AnotacaoImportacaoCampo(descricao = "")
    private String justificativa = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String protocolo = "";

    public TabelaInutilizacao() {
        // The call to super comes first, so the three XorStringDecoderB calls run before the field
        // initializers assign the empty-string defaults.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Integer getNumeroInicial() {
        return numeroInicial;
    }

    public void setNumeroInicial(Integer numeroInicial) {
        this.numeroInicial = numeroInicial;
    }

    public Integer getNumeroFinal() {
        return numeroFinal;
    }

    public void setNumeroFinal(Integer numeroFinal) {
        this.numeroFinal = numeroFinal;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }
}
