/*
 * One item line of the sale receipt. Every value is a String already formatted for printing, so
 * nothing here parses or computes. ExtratoCfe holds these in its detalhes list, in the order
 * added.
 */
package evdemex.pojo.sat;

// Item do extrato do CF-e SAT, com os valores já formatados para a impressão
public class ExtratoCfeDetalhe {

    /**
     * A String, so any sort on it is lexical: "10" comes before "2".
     */
    private String numeroItem;
    private String codigo;
    private String descricao;
    private String unidadeMedida;
    /**
     * Quantity arrives already formatted; its decimal places are whatever the filler chose.
     */
    private String quantidade;
    private String precoUnitario;
    private String valorTotal;
    private String valorAproximadoImpostos;
    /**
     * Discount and surcharge are separate strings; this class does not apply them to valorTotal.
     */
    private String desconto;
    private String acrescimo;

    public String getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(String numeroItem) {
        this.numeroItem = numeroItem;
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

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(String precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorAproximadoImpostos() {
        return valorAproximadoImpostos;
    }

    public void setValorAproximadoImpostos(String valorAproximadoImpostos) {
        this.valorAproximadoImpostos = valorAproximadoImpostos;
    }

    public String getDesconto() {
        return desconto;
    }

    public void setDesconto(String desconto) {
        this.desconto = desconto;
    }

    public String getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(String acrescimo) {
        this.acrescimo = acrescimo;
    }
}
