/*
 * Represents one row of the taxpayer's Redução Z pendencies for one ECF serial number. Extending
 * BlocoX lets BlocoXPendenciaRelatorio print it, with one column per annotated field and each
 * largura used as that column's width.
 */
package evdemex.geracaoarquivo.blocox;

import java.time.LocalDate;

/** Pendência de Redução Z de um ECF informada pela SEFAZ na consulta de pendências do contribuinte. */
public class BlocoXPendenciaReducaoZ extends BlocoX {

    /**
     * Text column, written by the report through toString, or as an empty cell when null.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 150)
    private String numeroSerie;
    @ColunaPendenciaBlocoX(nome = "", largura = 60)
    private int codigo;
    @ColunaPendenciaBlocoX(nome = "", largura = 400)
    private String descricao;
    /**
     * The int fields codigo, quantidade and crz reach the report as numbers and use the UViewer
     * Integer overload.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 80)
    private int quantidade;
    @ColunaPendenciaBlocoX(nome = "", largura = 60)
    private int crz;
    /**
     * A LocalDate, so the report uses the date overload of escreveColuna.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 100)
    private LocalDate dataInicioObrigacao;
    /**
     * Null prints as an empty cell.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 300)
    private String recibo;

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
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

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public int getCrz() {
        return crz;
    }

    public void setCrz(int crz) {
        this.crz = crz;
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
