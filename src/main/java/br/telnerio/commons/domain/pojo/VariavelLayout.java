/*
 * Describes one variable of a print layout. It records the variable's kind, name, alias, command,
 * code, mask, SQL column and treatment, its x and y placement, and flags for visible, virtual,
 * totalizer, page and two PAF-ECF requirements. The full constructor fixes most of these. Only the
 * mask, command, x, y, id and the two PAF-ECF flags have setters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.Tratamento;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.impressao.TipoVariavel;

public class VariavelLayout extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Tratamento tratamento;
    private String mascara;
    private String codigo;
    /**
     * x and y start at 0 rather than null, so a variable built by either constructor sits at 0,0
     * until moved.
     */
    private Integer x = 0;
    private boolean visivel;
    private Integer y = 0;
    private boolean virtual;
    private String nome;
    private String alias;
    private TipoVariavel tipoVariavel;
    private String prefixo;
    private String comando;
    private boolean pagina;
    private boolean obrigatorioPafEcf;
    private boolean totalizador;
    private ColunaSQL colunaSQL;
    private boolean obrigatorioPafEcfImpressoraNaoFiscal;


    public VariavelLayout() {
    }

    /**
     * Stores its arguments as given. It leaves x and y at 0 and both PAF-ECF flags false, and
     * those are changed afterwards through their setters.
     */
    public VariavelLayout(TipoVariavel tipoVariavel, String nome, String comando, String codigo, String mascara, String alias,
            ColunaSQL colunaSQL, Tratamento tratamento, boolean virtual, boolean totalizador, boolean visivel, boolean pagina) {
        this.tipoVariavel = tipoVariavel;
        this.nome = nome;
        this.comando = comando;
        this.codigo = codigo;
        this.mascara = mascara;
        this.alias = alias;
        this.colunaSQL = colunaSQL;
        this.tratamento = tratamento;
        this.virtual = virtual;
        this.totalizador = totalizador;
        this.visivel = visivel;
        this.pagina = pagina;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Tratamento getTratamento() {
        return tratamento;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public Integer getX() {
        return x;
    }

    /**
     * Accepts null, which replaces the 0 default, and getX then returns null.
     */
    public void setX(Integer valor) {
        x = valor;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public Integer getY() {
        return y;
    }

    /**
     * Both setY overloads assign y, but only the Integer one can store null in place of the 0
     * default.
     */
    public void setY(int valor) {
        y = valor;
    }

    public void setY(Integer valor) {
        y = valor;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public String getNome() {
        return nome;
    }

    public String getAlias() {
        return alias;
    }

    public TipoVariavel getTipoVariavel() {
        return tipoVariavel;
    }

    public String getPrefixo() {
        return prefixo;
    }

    public String getComando() {
        return comando;
    }

    public void setComando(String valor) {
        comando = valor;
    }

    public boolean isPagina() {
        return pagina;
    }

    public boolean isObrigatorioPafEcf() {
        return obrigatorioPafEcf;
    }

    public boolean isTotalizador() {
        return totalizador;
    }

    public ColunaSQL getColunaSQL() {
        return colunaSQL;
    }

    public boolean isObrigatorioPafEcfImpressoraNaoFiscal() {
        return obrigatorioPafEcfImpressoraNaoFiscal;
    }

    public void setObrigatorioPafEcf(boolean valor) {
        obrigatorioPafEcf = valor;
    }

    public void setObrigatorioPafEcfImpressoraNaoFiscal(boolean valor) {
        obrigatorioPafEcfImpressoraNaoFiscal = valor;
    }
}
