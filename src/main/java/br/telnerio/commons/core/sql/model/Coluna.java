/*
 * Column definition for the data dictionary. The static factories fix the type, plus size or
 * decimals where the type needs them, and wrap the new Coluna in a Builder; the Builder's chained
 * calls set optional attributes on that same instance, and get() returns it. Table name and
 * listener are set later through setters, while the full constructor serves code that already has
 * every attribute at hand. Defaults: notNull, virtual, size and decimals start false or 0, while
 * grid display and configurability start true.
 */
package br.telnerio.commons.core.sql.model;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.Modulo;

/**
 * Coluna do dicionário de dados: nome, tipo, tamanho, decimais, obrigatoriedade, valor padrão e o que a grade usa
 * (descrição, enum dos valores, visibilidade). As tabelas do dicionário criam as colunas pelos métodos estáticos,
 * que devolvem um {@link Builder} para completar a definição.
 */
public class Coluna {

    private final String nome;
    /**
     * Not final: setTipoDado can change the type after construction.
     */
    private TipoDadoBase tipoDado;
    /**
     * Stays 0 for columns created without a size, such as integer or date.
     */
    private int tamanho;
    private int decimal;
    private boolean notNull;
    private String comentario;
    private boolean virtual;
    private String valorDefault;
    /**
     * Raw Class holding the enum of allowed values; null when the column has no fixed value list.
     */
    private Class classeEnum;
    /**
     * When null, getDescricaoGrid falls back to the comment.
     */
    private String descricaoGrid;
    /**
     * Shown in the grid by default; only notMostrarGrid or the full constructor can turn it off.
     */
    private boolean mostrarGrid = true;
    private boolean configuravel = true;
    private Funcionalidade funcionalidade;
    private Modulo modulo;
    private String nomeTabela;
    private ColunaListener listener;

    /** Para as colunas de select ({@code ColunaSQL}), que guardam nome e tamanho por conta própria. */
    protected Coluna() {
        // The final nome must be assigned, so it is set to null here, and getNome returns null
        // unless a subclass overrides it.
        this.nome = null;
    }

    public Coluna(String nome, TipoDadoBase tipoDado, String comentario) {
        this.nome = nome;
        this.tipoDado = tipoDado;
        this.comentario = comentario;
    }

    public Coluna(String nome, TipoDadoBase tipoDado, int tamanho, String comentario) {
        this(nome, tipoDado, comentario);
        this.tamanho = tamanho;
    }

    /** Coluna do tipo e das casas decimais do domínio, com o tamanho informado. */
    public Coluna(String nome, Dominio dominio, int tamanho, String comentario) {
        // The domain's type and decimals are used, but its size is ignored in favour of the
        // argument; the dominio factory takes the size from the domain instead.
        this(nome, dominio.getTipoDado(), tamanho, comentario);
        this.decimal = dominio.getDecimal();
    }

    /**
     * Sets every attribute in one call; configurability, module, functionality, table name and
     * listener keep their defaults.
     */
    public Coluna(String nome, TipoDadoBase tipoDado, int tamanho, int decimal, boolean notNull, String comentario,
        boolean virtual, String valorDefault, Class classeEnum, String descricaoGrid, boolean mostrarGrid) {
        this(nome, tipoDado, tamanho, comentario);
        this.decimal = decimal;
        this.notNull = notNull;
        this.virtual = virtual;
        this.valorDefault = valorDefault;
        this.classeEnum = classeEnum;
        this.descricaoGrid = descricaoGrid;
        this.mostrarGrid = mostrarGrid;
    }

    /**
     * Each factory creates a fresh Coluna, so no two builders share state.
     */
    public static Builder serial(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.SERIAL, comentario));
    }

    public static Builder integer(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.INT, comentario));
    }

    public static Builder smallInt(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.SMALLINT, comentario));
    }

    public static Builder bigInt(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.BIGINT, comentario));
    }

    /**
     * For example, varChar("nome", "Nome", 60) yields CHARACTER_VARYING with tamanho 60 and
     * decimal 0.
     */
    public static Builder varChar(String nome, String comentario, int tamanho) {
        return new Builder(new Coluna(nome, TipoDadoBase.CHARACTER_VARYING, tamanho, comentario));
    }

    public static Builder arrayText(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.ARRAY_TEXT, comentario));
    }

    public static Builder character(String nome, String comentario, int tamanho) {
        return new Builder(new Coluna(nome, TipoDadoBase.CHARACTER, tamanho, comentario));
    }

    /**
     * Decimals are written straight to the field after construction; for example, numeric("preco",
     * "Preço", 15, 2) gives tamanho 15 and decimal 2.
     */
    public static Builder numeric(String nome, String comentario, int tamanho, int decimais) {
        Coluna coluna = new Coluna(nome, TipoDadoBase.NUMERIC, tamanho, comentario);
        coluna.decimal = decimais;
        return new Builder(coluna);
    }

    public static Builder numeric(String nome, String comentario, int tamanho) {
        // Whole numbers only: the decimals are passed as 0.
        return numeric(nome, comentario, tamanho, 0);
    }

    public static Builder date(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.DATE, comentario));
    }

    public static Builder dateTime(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.DATETIME, comentario));
    }

    public static Builder time(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.TIME, comentario));
    }

    public static Builder text(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.TEXT, comentario));
    }

    public static Builder bytea(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.BYTE, comentario));
    }

    public static Builder json(String nome, String comentario) {
        return new Builder(new Coluna(nome, TipoDadoBase.JSON, comentario));
    }

    public static Builder dominio(String nome, Dominio dominio, String comentario) {
        // Unlike the Dominio constructor, the type, size and decimals all come from the domain.
        Coluna coluna = new Coluna(nome, dominio.getTipoDado(), dominio.getTamanho(), comentario);
        coluna.decimal = dominio.getDecimal();
        return new Builder(coluna);
    }

    public String getNome() {
        return nome;
    }

    public TipoDadoBase getTipoDado() {
        return tipoDado;
    }

    /**
     * Replacing the type also changes getClasseDado, which reads the type on every call.
     */
    public void setTipoDado(TipoDadoBase tipoDado) {
        this.tipoDado = tipoDado;
    }

    public int getTamanho() {
        return tamanho;
    }

    public int getDecimal() {
        return decimal;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public String getComentario() {
        return comentario;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getValorDefault() {
        return valorDefault;
    }

    public Class getClasseEnum() {
        return classeEnum;
    }

    /** Classe java dos valores da coluna. */
    public Class<?> getClasseDado() {
        // Null only when no type is set, as for columns built with the protected constructor.
        return getTipoDado() != null ? getTipoDado().getClasseJava() : null;
    }

    public String getDescricaoGrid() {
        // Falls back to the comment, so a column with comment 'Código' and no grid text shows
        // 'Código'.
        return descricaoGrid != null ? descricaoGrid : comentario;
    }

    public boolean isMostrarGrid() {
        return mostrarGrid;
    }

    public boolean isConfiguravel() {
        return configuravel;
    }

    public void setConfiguravel(boolean configuravel) {
        this.configuravel = configuravel;
    }

    public Funcionalidade getFuncionalidade() {
        return funcionalidade;
    }

    /** Módulo da licença de que a coluna depende (null quando vale para todos). */
    public Modulo getModulo() {
        return modulo;
    }

    public String getNomeTabela() {
        return nomeTabela;
    }

    public void setNomeTabela(String nomeTabela) {
        this.nomeTabela = nomeTabela;
    }

    public ColunaListener getListener() {
        return listener;
    }

    public void setListener(ColunaListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        // Prints table, name, type and then '(size,decimal)', for example '(15,2)'; the table part
        // reads 'null' until setNomeTabela is called.
        return getNomeTabela() + '.' + getNome() + ' ' + getTipoDado() + '(' + getTamanho() + ',' + getDecimal() + ')';
    }

    /**
     * Completa a definição de uma coluna criada pelos métodos estáticos.
     */
    public static class Builder {

        /**
         * The column being configured. Every builder call changes it in place, so the instance
         * returned by get() also reflects calls made after get().
         */
        private final Coluna coluna;

        /**
         * Package-private, so outside the package builders come only from Coluna's static
         * factories.
         */
        Builder(Coluna coluna) {
            this.coluna = coluna;
        }

        /**
         * Returns the same instance each time, not a copy.
         */
        public Coluna get() {
            return coluna;
        }

        public Builder notNull() {
            coluna.notNull = true;
            return this;
        }

        /**
         * Stored as given; passing null clears the value list.
         */
        public Builder classeEnum(Class classeEnum) {
            coluna.classeEnum = classeEnum;
            return this;
        }

        public Builder notMostrarGrid() {
            coluna.mostrarGrid = false;
            return this;
        }

        /**
         * Replaces the comment as the grid label.
         */
        public Builder grid(String descricaoGrid) {
            coluna.descricaoGrid = descricaoGrid;
            return this;
        }

        /** A coluna só existe com o módulo ativo na licença. */
        public Builder modulo(Modulo modulo) {
            coluna.modulo = modulo;
            return this;
        }

        /** A coluna não é oferecida na configuração das visões/grades do usuário. */
        public Builder notConfiguravel() {
            coluna.configuravel = false;
            return this;
        }

        public Builder funcionalidade(Funcionalidade funcionalidade) {
            coluna.funcionalidade = funcionalidade;
            return this;
        }

        public Builder valorDefault(String valorDefault) {
            coluna.valorDefault = valorDefault;
            return this;
        }

        /**
         * One-way: the Builder can only turn this on, while setVirtual on the Coluna can also
         * clear it.
         */
        public Builder virtual() {
            coluna.virtual = true;
            return this;
        }
    }
}
