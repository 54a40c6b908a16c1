/*
 * Represents one row of the taxpayer's stock-file pendencies, keyed by reference date. Extending
 * BlocoX lets BlocoXPendenciaRelatorio print it, with one column per annotated field and that
 * field's largura as the width.
 */
package evdemex.geracaoarquivo.blocox;

import java.time.LocalDate;

/** Pendência de arquivo de estoque (por data de referência) informada pela SEFAZ na consulta de pendências do contribuinte. */
public class BlocoXPendenciaEstoque extends BlocoX {

    /**
     * A LocalDate, so the report writes it through the UViewer date overload rather than as text.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 100)
    private LocalDate dataReferencia;
    /**
     * An int, so the report writes it through the Integer overload.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 60)
    private int codigo;
    @ColunaPendenciaBlocoX(nome = "", largura = 400)
    private String descricao;
    @ColunaPendenciaBlocoX(nome = "", largura = 100)
    private LocalDate dataInicioObrigacao;
    /**
     * Plain text; a null value is printed as an empty cell.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 300)
    private String recibo;

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public void setDataReferencia(LocalDate dataReferencia) {
        this.dataReferencia = dataReferencia;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public LocalDate getDataInicioObrigacao() {
        return dataInicioObrigacao;
    }

    public void setDataInicioObrigacao(LocalDate dataInicioObrigacao) {
        this.dataInicioObrigacao = dataInicioObrigacao;
    }

    public String getRecibo() {
        return recibo;
    }

    public void setRecibo(String recibo) {
        this.recibo = recibo;
    }
}
