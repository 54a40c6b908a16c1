/*
 * Holds one variation of a product grid: its description, type, grid value, order and position,
 * product link, code, price, active and sellable flags, and the row and column grid values. Plain
 * accessors carry the data. equals decides identity by id when both sides have one, and by type,
 * grid value, order and description otherwise. toString shows only the description.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.pafecf.Preco;
import java.math.BigDecimal;
import java.util.Objects;

public class Variacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private TipoVariacao tipo;
    /**
     * Filled through setIdGradeValor, which stores 0 instead of null, so only an instance whose
     * setter was never called still holds null here.
     */
    private Long idGradeValor;
    private Integer ordem;
    private Long idProduto;
    private String codigoProduto;
    private boolean inativo;
    private String codigo;
    private BigDecimal preco;
    private Integer posicao;
    private boolean permiteVender;
    /**
     * The row and column grid values are primitive longs, so an unset value reads as 0, not null.
     */
    private long idGradeValorLinha;
    private long idGradeValorColuna;

    public Variacao() {
    }

    /**
     * Boxes the int ordem. The other fields stay at their defaults, including a null idGradeValor,
     * until they are set.
     */
    public Variacao(Long id, String descricao, int ordem) {
        this.id = id;
        this.descricao = descricao;
        this.ordem = ordem;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public TipoVariacao getTipo() {
        return tipo;
    }

    public void setTipo(TipoVariacao valor) {
        tipo = valor;
    }

    public Long getIdGradeValor() {
        return idGradeValor;
    }

    public void setIdGradeValor(Long valor) {
        // A null argument becomes 0L. After setIdGradeValor(null), getIdGradeValor() returns 0,
        // and equals then compares 0 against the other side's value.
        idGradeValor = valor == null ? 0L : valor;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    /**
     * The int and Integer overloads both assign ordem, but only this one can store null.
     */
    public void setOrdem(Integer valor) {
        ordem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPosicao(Integer valor) {
        posicao = valor;
    }

    public void setPermiteVender(boolean valor) {
        permiteVender = valor;
    }


    public boolean isPermiteVender() {
        return permiteVender;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setIdGradeValorLinha(long valor) {
        idGradeValorLinha = valor;
    }

    public void setIdGradeValorColuna(long valor) {
        idGradeValorColuna = valor;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public long getIdGradeValorLinha() {
        return idGradeValorLinha;
    }

    public long getIdGradeValorColuna() {
        return idGradeValorColuna;
    }

    /**
     * A mesma variação: gravadas, pelo id (a gravação da grade, VariacaoRN, tira da lista das gravadas a de apoio
     * excluída); montadas na tela, ainda sem id, pelo tipo, valor da grade, ordem e descrição (a grade padrão compara
     * assim a grade distribuída com a escolhida).
     */
    @Override
    public boolean equals(Object outro) {
        if (this == outro) {
            return true;
        }
        if (!(outro instanceof Variacao)) {
            return false;
        }
        Variacao variacao = (Variacao) outro;
        // Id decides only when both sides have one. A saved variation with id 5 compared to an
        // unsaved one with a null id falls through to the field comparison below.
        if (id != null && variacao.id != null) {
            return id.equals(variacao.id);
        }
        // Objects.equals treats two nulls as equal, so two fresh instances with tipo,
        // idGradeValor, ordem and descricao all null compare equal.
        return Objects.equals(tipo, variacao.tipo) && Objects.equals(idGradeValor, variacao.idGradeValor)
                && Objects.equals(ordem, variacao.ordem) && Objects.equals(descricao, variacao.descricao);
    }

    @Override
    public int hashCode() {
        // Only tipo feeds the hash, so all variations of one type share a hash value whatever
        // their id or description.
        return Objects.hash(tipo);
    }

    @Override
    public String toString() {
        // Returns null when no description has been set.
        return descricao;
    }
}
