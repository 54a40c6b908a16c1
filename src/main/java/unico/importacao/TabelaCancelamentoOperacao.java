/*
 * Holds one cancellation record as seven annotated fields, which LayoutTabela numbers 1 to 7 when
 * the constructor runs. The constructor passes decoded identification, description and table name
 * upward. Text fields start as empty text, while ids, numbers and the timestamp start null.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de cancelamento de operação do PDV da exportação r2d2: a operação, quando, por quem e o motivo
public class TabelaCancelamentoOperacao extends LayoutTabela {

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idOperacao;

    /**
     * Starting as empty text means preencherTextosNaoInformados changes it only if it is later set
     * to null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String filial = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer pdv;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer coo;

    /**
     * A LocalDateTime, so the layout field's type carries both date and time; not being a decimal,
     * it gets size 0.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime dataHora;

    @AnotacaoImportacaoCampo(descricao = "")
    private String usuario = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String motivo = "";

    public TabelaCancelamentoOperacao() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer coo) {
        this.coo = coo;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }
}
