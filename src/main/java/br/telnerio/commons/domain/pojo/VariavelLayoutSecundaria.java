/*
 * Holds a variable of a layout subdivision, with the same kinds of data as VariavelLayout: type,
 * names, mask, command, prefix, code, SQL column, treatment, totalizer, page and PAF-ECF flags,
 * and an x,y position. Unlike VariavelLayout, x and y have neither a 0 default nor setters. They
 * come only from the full constructor and are null after the no-argument one. The type, mask,
 * command, prefix and code are also fixed by that constructor.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

public class VariavelLayoutSecundaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String comando;
    private String mascara;
    private Integer x;
    private Integer y;
    private TipoVariavel tipoVariavel;
    private String prefixo;
    private String codigo;
    private String nome;
    private String alias;
    private ColunaSQL colunaSQL;
    private Tratamento tratamento;
    private boolean totalizador;
    private boolean obrigatorioPafEcf;
    private boolean pagina;


    /**
     * Leaves every reference field null and every flag false. Only nome, alias, colunaSQL,
     * tratamento and the three flags can be filled in afterwards.
     */
    public VariavelLayoutSecundaria() {
    }

    /** Variavel de uma subdivisao do layout: alias e o nome qualificado pela subdivisao. */
    public VariavelLayoutSecundaria(TipoVariavel tipoVariavel, String alias, String nome, String mascara, String comando, String prefixo,
            String codigo, ColunaSQL colunaSQL, Tratamento tratamento, boolean totalizador, boolean obrigatorioPafEcf, boolean pagina,
            Integer x, Integer y) {
        // Arguments are stored without checks, so a null x, y or colunaSQL passed here stays null.
        this.tipoVariavel = tipoVariavel;
        this.alias = alias;
        this.nome = nome;
        this.mascara = mascara;
        this.comando = comando;
        this.prefixo = prefixo;
        this.codigo = codigo;
        this.colunaSQL = colunaSQL;
        this.tratamento = tratamento;
        this.totalizador = totalizador;
        this.obrigatorioPafEcf = obrigatorioPafEcf;
        this.pagina = pagina;
        this.x = x;
        this.y = y;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getComando() {
        return comando;
    }

    public String getMascara() {
        return mascara;
    }

    /**
     * Returns null for an instance made by the no-argument constructor, since nothing else assigns
     * x or y.
     */
    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public TipoVariavel getTipoVariavel() {
        return tipoVariavel;
    }

    public String getPrefixo() {
        return prefixo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String valor) {
        alias = valor;
    }

    public ColunaSQL getColunaSQL() {
        return colunaSQL;
    }

    public void setColunaSQL(ColunaSQL valor) {
        colunaSQL = valor;
    }

    public Tratamento getTratamento() {
        return tratamento;
    }

    public void setTratamento(Tratamento valor) {
        tratamento = valor;
    }

    public boolean isTotalizador() {
        return totalizador;
    }

    public void setTotalizador(boolean valor) {
        totalizador = valor;
    }

    public boolean isObrigatorioPafEcf() {
        return obrigatorioPafEcf;
    }

    public void setObrigatorioPafEcf(boolean valor) {
        obrigatorioPafEcf = valor;
    }

    public boolean isPagina() {
        return pagina;
    }

    public void setPagina(boolean valor) {
        pagina = valor;
    }
}
