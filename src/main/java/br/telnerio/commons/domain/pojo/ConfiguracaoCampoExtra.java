/*
 * Describes one extra field: its description, mask, TipoCampoExtra and TipoCampo, whether it is
 * required, its line, size and order, a program number, a panel id and a list of child
 * configurations. Because each child is itself a ConfiguracaoCampoExtra, configurations can nest
 * into a tree.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCampo;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;
import java.util.List;

public class ConfiguracaoCampoExtra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String mascara;
    private TipoCampoExtra tipo;
    private boolean obrigatorio;
    /**
     * linha and tamanho are Integer and may be null. ordem and programa are int and read 0 when
     * unset, so a missing order cannot be told apart from an explicit 0.
     */
    private Integer linha;
    private Integer tamanho;
    private int ordem;
    private int programa;
    /**
     * filhos starts null and getFilhos returns the live list. Code that walks the tree must handle
     * a null list at every level, not only an empty one.
     */
    private List<ConfiguracaoCampoExtra> filhos;
    private TipoCampo tipoCampo;
    private Long idPainel;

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

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public TipoCampoExtra getTipo() {
        return tipo;
    }

    public void setTipo(TipoCampoExtra valor) {
        tipo = valor;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(boolean valor) {
        obrigatorio = valor;
    }

    public Integer getLinha() {
        return linha;
    }

    public void setLinha(Integer valor) {
        linha = valor;
    }

    public Integer getTamanho() {
        return tamanho;
    }

    public void setTamanho(Integer valor) {
        tamanho = valor;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public void setPrograma(int valor) {
        programa = valor;
    }

    public List<ConfiguracaoCampoExtra> getFilhos() {
        return filhos;
    }

    public TipoCampo getTipoCampo() {
        return tipoCampo;
    }

    public void setIdPainel(Long valor) {
        idPainel = valor;
    }
}
