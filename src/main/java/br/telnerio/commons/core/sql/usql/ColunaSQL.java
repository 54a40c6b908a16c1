/*
 * Holds every option a select column can have, in mutable fields filled by the constructor
 * overloads and setters. The code that builds the SQL and the grid reads them. The column's kind
 * depends on which of funcao, funcaoUnico, formula, escolha, coalesce and subquery is non-null, as
 * reported by the is... methods. When none is set, it is a plain column named by nome.
 * Constructors chain through this(...), so each one adds its fields on top of a simpler one, and
 * clonar gives a copy that can be changed for one use.
 */
package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.core.sql.ColunaSQLBuscarValorListener;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;

/**
 * Coluna de um select: o nome na tabela (alcançada pelas chaves estrangeiras, quando há), o alias, e o que a grade
 * precisa para mostrá-la (descrição, tamanho, visibilidade, totalização). Pode ser também uma função, uma fórmula,
 * uma escolha (case), um coalesce ou um subselect.
 */
public class ColunaSQL extends Coluna implements Cloneable {

    private String nome;
    private String alias;
    private String descricao;
    private String tabela;
    private String aliasTabela;
    private String nomeTabela;
    private int tamanho;
    private int decimais;
    private int ordem;
    /**
     * Columns start visible. Only the constructors that take visivel, or setVisivel, turn this
     * off.
     */
    private boolean visivel = true;
    private boolean totalizar;
    private boolean virtual;
    private boolean selecao;
    private boolean estatico;
    private boolean naoAlterarValorEnum;
    private boolean naoUtilizarPesquisaRapida;
    private boolean naoCarregaModeloImpressao;
    /**
     * Null for a column with no join chain. The varargs constructors store the caller's array
     * itself.
     */
    private String[] chavesEstrangeiras;
    private EnumJoin tipoJoin;
    private Class<? extends AbstractEnum> classeEnum;
    /**
     * Raw Class with no bound, unlike classeEnum.
     */
    private Class classeValor;
    /**
     * No constructor sets this, so it stays null until setTipoDadoBase is called.
     */
    private TipoDadoBase tipoDadoBase;
    private Funcao funcao;
    private FuncaoUnico funcaoUnico;
    private Object[] parametrosFuncao;
    private Formula formula;
    private Escolha escolha;
    private Coalesce coalesce;
    private USelect subquery;
    private Object valor;
    private boolean referencia;
    private ColunaSQLBuscarValorListener colunaSQLBuscarValorListener;

    public ColunaSQL(String nome) {
        this.nome = nome;
    }

    public ColunaSQL(String nome, String alias) {
        this(nome);
        this.alias = alias;
    }

    /**
     * The varargs array is stored as passed, not copied. If the caller passes an array and later
     * writes to it, the change shows up here.
     */
    public ColunaSQL(String nome, String alias, String... chavesEstrangeiras) {
        this(nome, alias);
        this.chavesEstrangeiras = chavesEstrangeiras;
    }

    public ColunaSQL(String nome, String alias, EnumJoin tipoJoin, String... chavesEstrangeiras) {
        this(nome, alias, chavesEstrangeiras);
        this.tipoJoin = tipoJoin;
    }

    /**
     * Sets no alias, so getAlias falls back to nome.
     */
    public ColunaSQL(String nome, String descricao, int tamanho, boolean visivel) {
        this(nome);
        this.descricao = descricao;
        this.tamanho = tamanho;
        this.visivel = visivel;
    }

    /**
     * Takes a raw Class and stores it in the field bounded by AbstractEnum; the only check is the
     * unchecked assignment, so any class is accepted.
     */
    public ColunaSQL(String nome, String descricao, int tamanho, boolean visivel, Class classeEnum) {
        this(nome, descricao, tamanho, visivel);
        this.classeEnum = classeEnum;
    }

    public ColunaSQL(String nome, String alias, String descricao, int tamanho, boolean visivel,
        String... chavesEstrangeiras) {
        this(nome, descricao, tamanho, visivel);
        this.alias = alias;
        this.chavesEstrangeiras = chavesEstrangeiras;
    }

    public ColunaSQL(String nome, String alias, String descricao, int tamanho, boolean visivel, EnumJoin tipoJoin,
        String... chavesEstrangeiras) {
        this(nome, alias, descricao, tamanho, visivel, chavesEstrangeiras);
        this.tipoJoin = tipoJoin;
    }

    /**
     * A function over a named column. Every argument after the alias goes to parametrosFuncao, and
     * no join chain is set.
     */
    public ColunaSQL(Funcao funcao, String nome, String alias, Object... parametrosFuncao) {
        this(nome, alias);
        this.funcao = funcao;
        this.parametrosFuncao = parametrosFuncao;
    }

    /**
     * A function over a column reached through the given join chain. parametrosFuncao stays null.
     */
    public ColunaSQL(Funcao funcao, String nome, String alias, EnumJoin tipoJoin, String[] chavesEstrangeiras) {
        this(nome, alias, tipoJoin, chavesEstrangeiras);
        this.funcao = funcao;
    }

    /**
     * A function applied to a formula. isFormula returns false here because funcao is set, so this
     * column is seen only as a function.
     */
    public ColunaSQL(Funcao funcao, Formula formula, String alias) {
        // The cast picks the String overloads; a bare null would also match the Formula, Escolha
        // and USelect constructors and would not compile.
        this((String) null, alias);
        this.funcao = funcao;
        this.formula = formula;
    }

    /**
     * Same shape as the Funcao form, but with funcaoUnico, so isFuncao stays false.
     */
    public ColunaSQL(FuncaoUnico funcaoUnico, String nome, String alias, Object... parametrosFuncao) {
        this(nome, alias);
        this.funcaoUnico = funcaoUnico;
        this.parametrosFuncao = parametrosFuncao;
    }

    /**
     * nome is null, so getAlias returns only the given alias.
     */
    public ColunaSQL(Formula formula, String alias) {
        this((String) null, alias);
        this.formula = formula;
    }

    public ColunaSQL(Escolha escolha, String alias) {
        this((String) null, alias);
        this.escolha = escolha;
    }

    /**
     * The only Escolha form that also sets the grid fields and totalizar.
     */
    public ColunaSQL(Escolha escolha, String alias, String descricao, int tamanho, boolean visivel,
        boolean totalizar) {
        this(escolha, alias);
        this.descricao = descricao;
        this.tamanho = tamanho;
        this.visivel = visivel;
        this.totalizar = totalizar;
    }

    /**
     * A coalesce over a column reached through the given join chain. nome is null, and the column
     * is named by alias.
     */
    public ColunaSQL(Coalesce coalesce, String alias, String... chavesEstrangeiras) {
        this((String) null, alias, chavesEstrangeiras);
        this.coalesce = coalesce;
    }

    /**
     * Goes through setSubquery so the USelect is also flagged as a subquery. With no alias,
     * getAlias returns null.
     */
    public ColunaSQL(USelect subquery) {
        this((String) null);
        setSubquery(subquery);
    }

    public ColunaSQL(USelect subquery, String alias) {
        this(subquery);
        this.alias = alias;
    }

    /**
     * Sets no alias, so getAlias returns null unless setAlias is called.
     */
    public ColunaSQL(USelect subquery, String descricao, int tamanho, boolean visivel) {
        this(subquery);
        this.descricao = descricao;
        this.tamanho = tamanho;
        this.visivel = visivel;
    }

    /**
     * Uses super.clone; unless Coluna overrides clone, this is a shallow copy. Arrays such as
     * chavesEstrangeiras and parametrosFuncao, and objects such as subquery, escolha and formula,
     * are then shared with the original, so a change should replace the reference rather than
     * modify the shared object.
     */
    public ColunaSQL clonar() {
        try {
            return (ColunaSQL) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isReferencia() {
        return referencia;
    }

    public void setReferencia(boolean referencia) {
        this.referencia = referencia;
    }

    /**
     * These checks are independent, except isFormula. Setters can make more than one of them true,
     * so the order in which callers test them decides the kind.
     */
    public boolean isFuncao() {
        return funcao != null;
    }

    public boolean isFuncaoUnico() {
        return funcaoUnico != null;
    }

    /**
     * False when funcao is also set, as with the Funcao-plus-Formula constructor.
     */
    public boolean isFormula() {
        return formula != null && funcao == null;
    }

    public boolean isEscolha() {
        return escolha != null;
    }

    public boolean isCoalesce() {
        return coalesce != null;
    }

    public boolean isSubquery() {
        return subquery != null;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Falls back to nome when no alias was set. A formula, escolha or subquery column built
     * without an alias has both fields null, so this returns null.
     */
    public String getAlias() {
        return alias != null ? alias : nome;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getAliasTabela() {
        return aliasTabela;
    }

    public void setAliasTabela(String aliasTabela) {
        this.aliasTabela = aliasTabela;
    }

    public String getNomeTabela() {
        return nomeTabela;
    }

    public void setNomeTabela(String nomeTabela) {
        this.nomeTabela = nomeTabela;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public int getDecimais() {
        return decimais;
    }

    public void setDecimais(int decimais) {
        this.decimais = decimais;
    }

    /**
     * Reads the same field as getDecimais, so the Coluna view and the ColunaSQL view always agree.
     */
    @Override
    public int getDecimal() {
        return decimais;
    }

    /**
     * Returns tipoDadoBase, the same value as getTipoDadoBase, and is null until it is set.
     */
    @Override
    public TipoDadoBase getTipoDado() {
        return tipoDadoBase;
    }

    /**
     * The grid description is descricao itself. It is null for constructors that do not take one.
     */
    @Override
    public String getDescricaoGrid() {
        return descricao;
    }

    /**
     * Stays 0 until setOrdem is called.
     */
    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public void setVisivel(boolean visivel) {
        this.visivel = visivel;
    }

    public boolean isTotalizar() {
        return totalizar;
    }

    public void setTotalizar(boolean totalizar) {
        this.totalizar = totalizar;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isSelecao() {
        return selecao;
    }

    public void setSelecao(boolean selecao) {
        this.selecao = selecao;
    }

    public boolean isEstatico() {
        return estatico;
    }

    public void setEstatico(boolean estatico) {
        this.estatico = estatico;
    }

    public boolean isNaoAlterarValorEnum() {
        return naoAlterarValorEnum;
    }

    public void setNaoAlterarValorEnum(boolean naoAlterarValorEnum) {
        this.naoAlterarValorEnum = naoAlterarValorEnum;
    }

    public boolean isNaoUtilizarPesquisaRapida() {
        return naoUtilizarPesquisaRapida;
    }

    public void setNaoUtilizarPesquisaRapida(boolean naoUtilizarPesquisaRapida) {
        this.naoUtilizarPesquisaRapida = naoUtilizarPesquisaRapida;
    }

    public String[] getChavesEstrangeiras() {
        return chavesEstrangeiras;
    }

    public void setChavesEstrangeiras(String[] chavesEstrangeiras) {
        this.chavesEstrangeiras = chavesEstrangeiras;
    }

    public EnumJoin getTipoJoin() {
        return tipoJoin;
    }

    public void setTipoJoin(EnumJoin tipoJoin) {
        this.tipoJoin = tipoJoin;
    }

    /** Coluna variável que o carregamento do modelo de impressão ignora. */
    public boolean isNaoCarregaModeloImpressao() {
        return naoCarregaModeloImpressao;
    }

    public void setNaoCarregaModeloImpressao(boolean naoCarregaModeloImpressao) {
        this.naoCarregaModeloImpressao = naoCarregaModeloImpressao;
    }

    public Class<? extends AbstractEnum> getClasseEnum() {
        return classeEnum;
    }

    @SuppressWarnings("unchecked")
    public void setClasseEnum(Class classeEnum) {
        this.classeEnum = classeEnum;
    }

    public Class getClasseValor() {
        return classeValor;
    }

    public void setClasseValor(Class classeValor) {
        this.classeValor = classeValor;
    }

    public TipoDadoBase getTipoDadoBase() {
        return tipoDadoBase;
    }

    public void setTipoDadoBase(TipoDadoBase tipoDadoBase) {
        this.tipoDadoBase = tipoDadoBase;
    }

    public Funcao getFuncao() {
        return funcao;
    }

    public void setFuncao(Funcao funcao) {
        this.funcao = funcao;
    }

    public FuncaoUnico getFuncaoUnico() {
        return funcaoUnico;
    }

    public Object[] getParametrosFuncao() {
        return parametrosFuncao;
    }

    public void setParametrosFuncao(Object[] parametrosFuncao) {
        this.parametrosFuncao = parametrosFuncao;
    }

    public Formula getFormula() {
        return formula;
    }

    public void setFormula(Formula formula) {
        this.formula = formula;
    }

    public Escolha getEscolha() {
        return escolha;
    }

    public void setEscolha(Escolha escolha) {
        this.escolha = escolha;
    }

    public Coalesce getCoalesce() {
        return coalesce;
    }

    public void setCoalesce(Coalesce coalesce) {
        this.coalesce = coalesce;
    }

    public USelect getSubquery() {
        return subquery;
    }

    /**
     * A non-null subquery is also marked as a subquery on the USelect. Passing null clears the
     * field but leaves any earlier USelect still marked.
     */
    public void setSubquery(USelect subquery) {
        this.subquery = subquery;
        if (subquery != null) {
            subquery.setSubquery(true);
        }
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public ColunaSQLBuscarValorListener getColunaSQLBuscarValorListener() {
        return colunaSQLBuscarValorListener;
    }

    public void setColunaSQLBuscarValorListener(ColunaSQLBuscarValorListener colunaSQLBuscarValorListener) {
        this.colunaSQLBuscarValorListener = colunaSQLBuscarValorListener;
    }
}
