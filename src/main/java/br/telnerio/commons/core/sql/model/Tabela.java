/*
 * Models a database table that is defined in code. A subclass constructor call runs a fixed series
 * of protected hooks that register columns, listeners, keys, indices and API settings through the
 * add and type helper methods, and then the primary key, if set, is validated. Each registration
 * stamps the table name onto the element, runs the name and size checks in checkOut, and confirms
 * that every column it names is already registered, throwing UnicoException if not. Columns, keys
 * and indices live in name-keyed maps that the getters create lazily, while the is...Nula methods
 * report whether a map was never created.
 */
package br.telnerio.commons.core.sql.model;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Abstração de uma Tabela de um banco de dados. Possui atributos que representam
 * características de uma tabela e mantém o estado de uma implementação de
 * modelo de dados dinamicamente.
 * 
 */
public class Tabela {
    /**
     * Table name. equals, hashCode and toString all rest on it, and it is stamped onto every
     * column, key and index added to this table.
     */
    private String nome;
    private String comentario;
    private boolean pafEcf = false;
    private String arquivo;
    private boolean temporaria = false;
    /**
     * Neither constructor sets it, so it keeps the Java default of false until setPodeResetar is
     * called.
     */
    private boolean podeResetar;
    private boolean visao = false;
    private boolean funcaoObjeto = false;
    private ChavePrimaria chavePrimaria;
    private TipoTabela tipoTabela;

    /**
     * Keyed by column name. The key, index and listener checks look columns up here, so columns
     * must be registered before anything that names them.
     */
    private Map<String, Coluna> colunas;
    private Map<String, ChaveUnica> chavesUnica;
    private Map<String, ChaveCandidata> chavesCandidata;
    private Map<String, ChaveEstrangeira> chavesEstrangeira;
    /**
     * Holds the same ChaveEstrangeira objects as chavesEstrangeira, but keyed by their old name,
     * so a lookup by a former key name still resolves.
     */
    private Map<String, ChaveEstrangeira> chavesEstrangeirasAntigas;
    private Map<String, ChaveEstrangeiraNaoMapeada> chavesEstrangeiraNaoMapeada;
    private Map<String, Indice> indices;

    /**
     * Excluded from Jackson serialization, so a serialized table carries no table listener.
     */
    @JsonIgnore
    private TabelaListener tabelaListener;
    /**
     * Null means the table name is used; getEndpointApi fills it in on first read.
     */
    private String endpointApi;
    private boolean publicaApi;
    private String descricaoTabelaApi;
    /**
     * Created lazily; setListaCamposApi appends to it rather than replacing it.
     */
    private List<String> listaCamposApi;

    /**
     * Runs none of the definition hooks and leaves every map null until a getter creates it or a
     * setter supplies one.
     */
    public Tabela() {

    }

    /**
     * @param nome
     * @param comentario
     * @param tipoTabela
     */
    public Tabela(String nome, String comentario, TipoTabela tipoTabela) {
        // Delegates with pafEcf false and an empty arquivo.
        this(nome, comentario, false, "", tipoTabela);
    }

    public Tabela(String nome, String comentario, boolean pafEcf, String arquivo, TipoTabela tipoTabela) {
        this.nome = nome;
        this.comentario = comentario;
        this.pafEcf = pafEcf;
        this.temporaria = false;
        this.visao = false;
        this.funcaoObjeto = false;
        this.tipoTabela = tipoTabela;
        this.arquivo = arquivo;

        // The hooks run inside the base constructor, so a subclass override executes before the
        // subclass's own constructor body and field initializers.
        adicionaElementosTabela();
        // Runs after the hooks because a hook may set the primary key, and the check needs the
        // key's columns to be registered already. This is the only call site, so a key set through
        // setChavePrimaria after construction is stored without these checks.
        validaChavePrimaria();
    }

    /**
     * Fixed order. Columns come first because addColunaListener and every key and index check look
     * up columns that must already exist. Keys and indices follow, and API settings come last.
     */
    private void adicionaElementosTabela() {
        adicionaColunas();
        adicionaColunaListener();
        adicionaTabelaListener();

        adicionaChavesUnicas();
        adicionaChaveCandidata();
        adicionaChavesEstrangeiras();
        adicionaChavesEstrangeirasNaoMapeadas();

        adicionaIndices();

        adicionaPublicaApi();
    }

    /**
     * Método implementado pelas classes de tabela. <br>
     * Estrutura presente no modelo das tabelas, para possibilitar a adição de colunas.
     */
    protected void adicionaColunas() {
    }

    /**
     * Método que vincula a classe Listener a desejada coluna da tabela <br>
     * Vincular veja <br>
     * em {@link Tabela#addColunaListener(String, ColunaListener)}
     */
    protected void adicionaColunaListener() {
    }

    /**
     * Método implementado pelas classes de tabela. <br>
     * Estrutura presente no modelo das tabelas, para possibilitar a definição do listener da tabela.
     */
    protected void adicionaTabelaListener() {
    }

    /**
     * Hook for subclasses to register unique keys with addChaveUnica; the base version adds
     * nothing.
     */
    protected void adicionaChavesUnicas() {
    }

    /**
     * Hook for candidate keys, registered with addChaveCandidata; empty in the base class.
     */
    protected void adicionaChaveCandidata() {
    }

    /**
     * Hook for foreign keys, registered with the addChaveEstrangeira overloads; empty in the base
     * class.
     */
    protected void adicionaChavesEstrangeiras() {
    }

    /**
     * Hook for non-mapped foreign keys, registered with addChaveEstrangeiraNaoMapeada; empty in
     * the base class.
     */
    protected void adicionaChavesEstrangeirasNaoMapeadas() {
    }

    /**
     * Hook for indices, registered with either addIndice overload; runs after all key hooks.
     */
    protected void adicionaIndices() {
    }

    /**
     * Hook for API publishing settings such as setPublicaApi; runs last, after all structure is
     * registered.
     */
    protected void adicionaPublicaApi(){
    }

    /**
     * Adiciona uma classe Listener para a coluna desejada. O Listener podera
     * ser utilizado posteriormente na aplicacao para direcionar a acoes
     * especificas de altercao de dados da coluna.<br>
     * Para estudar mais sobre o processo veja em <br>
     * {@link Coluna#setListener(ColunaListener)} <br>
     * 
     * @param nomeColuna
     * @param colunaListener
     */
    public void addColunaListener(String nomeColuna, ColunaListener colunaListener) {
        // The column must already exist, which is why adicionaColunaListener runs after
        // adicionaColunas. An unknown name throws UnicoException carrying the column and this
        // table's name instead of returning silently.
        Coluna coluna = getColuna(nomeColuna);
        if (coluna == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                    XorStringDecoderB.decryptWithFixedKey("") + nomeColuna + 
                    XorStringDecoderB.decryptWithFixedKey("") + nome);
        }
        coluna.setListener(colunaListener);
    }

    /**
     * @param chave
     *            chave estrangeira da tabela.
     * @return chave estrangeira referente ao atributo passado ou null caso não encontre a chave.
     */
    public ChaveEstrangeira getChaveEstrangeira(String chave) {
        // Searches current foreign-key names first and falls back to old names, so a key
        // registered with a nomeAntigo is found under either name. Both getters create their maps
        // when absent, so a null result only means no match.
        ChaveEstrangeira chaveEstrangeira = getChavesEstrangeira().get(chave);
        if (chaveEstrangeira == null) {
            chaveEstrangeira = getChavesEstrangeirasAntigas().get(chave);
        }
        return chaveEstrangeira;
    }

    public ChaveEstrangeira getChaveEstrangeiraPorCampoTabela(String campoTabela) {
        for (Map.Entry<String, ChaveEstrangeira> entry : getChavesEstrangeira().entrySet()) {
            // Compares only the first column of each key, ignoring case, and returns the first
            // match in map iteration order. For a key on {"id_cliente","id_loja"}, "ID_CLIENTE"
            // matches but "id_loja" does not.
            if(entry.getValue().getColunas()[0].equalsIgnoreCase(campoTabela)) return entry.getValue();
        }
        return null;
    }

    public List<ChaveEstrangeira> getChaveEstrangeiraPorTabelaReferenciada(String tabelaReferenciada) {
        // Returns an empty list, not null, when no key references the table. The comparison
        // ignores case, and only the current-name map is scanned.
        List<ChaveEstrangeira> chaveEstrangeiras = new ArrayList<>();
        for (String chavePK : getChavesEstrangeira().keySet()) {
            ChaveEstrangeira chaveEstrangeira = getChavesEstrangeira().get(chavePK);
            if(chaveEstrangeira.getTabelaReferencia().equalsIgnoreCase(tabelaReferenciada))
                chaveEstrangeiras.add(chaveEstrangeira);
        }
        return chaveEstrangeiras;
    }

    @JsonIgnore
    public boolean isChavesEstrangeiraNula() {
        // Reports whether the map was never created, which getChavesEstrangeira cannot show
        // because it creates the map on demand. @JsonIgnore keeps it out of Jackson output.
        if (chavesEstrangeira == null) {
            return true;
        }
        return false;
    }

    public Map<String, ChaveEstrangeira> getChavesEstrangeira() {
        // Creates an insertion-ordered map on first access, so callers never see null and keys
        // iterate in the order they were added.
        if (chavesEstrangeira == null) {
            chavesEstrangeira = new LinkedHashMap<>();
        }
        return chavesEstrangeira;
    }

    public Map<String, ChaveEstrangeira> getChavesEstrangeirasAntigas() {
        // Same lazy creation for the old-name map, which addChaveEstrangeira fills only for keys
        // with a non-blank old name.
        if (chavesEstrangeirasAntigas == null) {
            chavesEstrangeirasAntigas = new LinkedHashMap<>();
        }
        return chavesEstrangeirasAntigas;
    }

    @JsonIgnore
    public boolean isChavesEstrangeirasAntigasNula() {
        if (chavesEstrangeirasAntigas == null) {
            return true;
        }
        return false;
    }

    public Map<String, ChaveEstrangeiraNaoMapeada> getChavesEstrangeiraNaoMapeada() {
        if (chavesEstrangeiraNaoMapeada == null) {
            chavesEstrangeiraNaoMapeada = new LinkedHashMap<>();
        }
        return chavesEstrangeiraNaoMapeada;
    }

    @JsonIgnore
    public boolean isChaveEstrangeiraNaoMapeada() {
        // Returns true only when the non-mapped foreign-key map has never been created.
        if (chavesEstrangeiraNaoMapeada == null) {
            return true;
        }
        return false;
    }

    /**
     * @param chavesEstrangeira
     *            the chavesEstrangeira to set
     */
    public void setChavesEstrangeira(Map<String, ChaveEstrangeira> chavesEstrangeira) {
        // Stores the map as given. Passing null makes isChavesEstrangeiraNula true again, and the
        // getter then builds a new empty map.
        this.chavesEstrangeira = chavesEstrangeira;
    }

    @JsonIgnore
    public boolean isChavesUnicaNula() {
        if (chavesUnica == null) {
            return true;
        }
        return false;
    }

    /**
     * @param chave
     *            chave única da tabela.
     * @return chave única referente ao atributo passado ou null caso não encontre a chave.
     */
    public ChaveUnica getChaveUnica(String chave) {
        // Exact lookup by key name. It returns null for an unknown name, and the call creates an
        // empty map if none existed.
        return getChavesUnica().get(chave);
    }

    /**
     * @return the chavesUnica
     */
    public Map<String, ChaveUnica> getChavesUnica() {
        if (chavesUnica == null) {
            chavesUnica = new LinkedHashMap<>();
        }
        return chavesUnica;
    }

    /**
     * @param chavesUnica
     *            the chavesUnica to set
     */
    public void setChavesUnica(Map<String, ChaveUnica> chavesUnica) {
        this.chavesUnica = chavesUnica;
    }

    /**
     * @return the chavesCandidata
     */
    public Map<String, ChaveCandidata> getChavesCandidata() {
        if (chavesCandidata == null) {
            chavesCandidata = new LinkedHashMap<>();
        }
        return chavesCandidata;
    }

    /**
     * @param chavesCandidata
     *            the chavesCandidata to set
     */
    public void setChavesCandidata(Map<String, ChaveCandidata> chavesCandidata) {
        this.chavesCandidata = chavesCandidata;
    }

    @JsonIgnore
    public boolean isChavesCandidataNula() {
        if (chavesCandidata == null) {
            return true;
        }
        return false;
    }

    /**
     * @return colunas da tabela.
     */
    public Map<String, Coluna> getColunas() {
        // Same lazy, insertion-ordered creation, so columns iterate in registration order.
        if (colunas == null) {
            colunas = new LinkedHashMap<>();
        }
        return colunas;
    }

    @JsonIgnore
    public boolean isColunasNull() {
        if (colunas == null) {
            return true;
        }
        return false;
    }

    /**
     * @return the indices
     */
    public Map<String, Indice> getIndices() {
        if (indices == null) {
            // Unlike the other maps, this is a HashMap, so indices iterate in no defined order.
            indices = new HashMap<String, Indice>();
        }
        return indices;
    }

    public Indice getIndice(String atributo) {
        return getIndices().get(atributo);
    }

    private void addIndice(Indice indice) {
        // Order matters. checkOut tests the index name first. The table name is then stamped so
        // existeColunasIndice can report it in its error, and only then is the index stored. A
        // second index with the same name replaces the first without error.
        checkOut(indice);
        indice.setNomeTabela(getNome());
        existeColunasIndice(indice);
        getIndices().put(indice.getNome(), indice);
    }

    public void addIndice(String nomeIndice, ColunaIndice... coluna) {
        // Both public overloads build the index, from ColunaIndice objects or from plain column
        // names, and pass it through the private addIndice and its checks.
        addIndice(new Indice(nomeIndice, coluna));
    }

    public void addIndice(String nomeIndice, String... coluna) {
        addIndice(new Indice(nomeIndice, coluna));
    }

    /**
     * @param indices
     *            the indices to set
     */
    public void setIndices(Map<String, Indice> indices) {
        this.indices = indices;
    }

    @JsonIgnore
    public boolean isIndicesNull() {
        if (indices == null) {
            return true;
        }
        return false;
    }

    public boolean contemColuna(String key) {
        // Goes through getColunas and so creates the column map if it is absent. The other contem
        // methods test for null first and leave an absent map uncreated.
        return getColunas().containsKey(key);
    }

    public boolean contemChaveUnica(String key) {
        if (isChavesUnicaNula()) {
            return false;
        }
        return getChavesUnica().containsKey(key);
    }

    public boolean contemChaveEstrangeira(String key) {
        if (isChavesEstrangeiraNula()) {
            return false;
        }
        return getChavesEstrangeira().containsKey(key);
    }

    public boolean contemIndice(String key) {
        if (isIndicesNull()) {
            return false;
        }
        return getIndices().containsKey(key);
    }

    /**
     * @param chave
     *            nome de uma coluna da tabela.
     * @return coluna da tabela referente ao atributo passado.
     */
    public Coluna getColuna(String chave) {
        // Case-sensitive lookup by name; null when the column is not registered.
        return getColunas().get(chave);
    }

    /**
     * @param colunas a lista de colunas da tabela.
     */
    public void setColunas(Map<String, Coluna> colunas) {
        // Replaces the map as given, without running checkOut or stamping the table name onto its
        // columns.
        this.colunas = colunas;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * @return o nome da tabela.
     */
    public String getNome() {
        return nome;
    }

    public ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    public TipoTabela getTipoTabela() {
        return tipoTabela;
    }

    /**
     * @param chavePrimaria
     *            a chave primária da tabela.
     */
    public void setChavePrimaria(ChavePrimaria chavePrimaria) {
        // Stamps this table's name on the key before storing it; passing null clears the primary
        // key.
        if (chavePrimaria != null) chavePrimaria.setNomeTabela(getNome());
        this.chavePrimaria = chavePrimaria;
    }

    public void setChavePrimaria(String nomeChavePrimaria, String... chaves) {
        // Builds a ChavePrimaria from a name and column names and stores it through the setter
        // above.
        setChavePrimaria(new ChavePrimaria(nomeChavePrimaria, chaves));
    }

    private void validaChavePrimaria() {
        // Skipped when no primary key was set. Otherwise checkOut tests the key's name and every
        // key column must be registered, or UnicoException is thrown.
        if (chavePrimaria != null) {
            checkOut(chavePrimaria);
            existeColunasChave(chavePrimaria);
        }
    }

    private Coluna.Builder addColuna(Coluna.Builder builder) {
        // Registers the builder's column right away and hands the same builder back to the type
        // helpers below.
        addColuna(builder.get());
        return builder;
    }

    public Coluna addColuna(Coluna coluna) {
        // The duplicate-name test comes before any other check, so a repeated column fails even if
        // its definition is otherwise valid.
        if (contemColuna(coluna.getNome())) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                    XorStringDecoderB.decryptWithFixedKey("")+ getNome()+ 
                    XorStringDecoderB.decryptWithFixedKey("")+ coluna);
        }

        // Runs the name-length, lowercase and NUMERIC size checks before the column is stamped and
        // stored, so a failing column leaves the map unchanged.
        checkOut(coluna);

        coluna.setNomeTabela(getNome());
        getColunas().put(coluna.getNome(), coluna);

        return coluna;
    }

    private void addChaveUnica(ChaveUnica chaveUnica) {
        // Same steps as the private addIndice. A unique key whose name is already used replaces
        // the earlier one.
        checkOut(chaveUnica);
        chaveUnica.setNomeTabela(getNome());
        existeColunasChave(chaveUnica);
        getChavesUnica().put(chaveUnica.getNome(), chaveUnica);
    }

    public void addChaveUnica(String nomeChaveUnica, String... colunas) {
        addChaveUnica(new ChaveUnica(nomeChaveUnica, colunas));
    }

    private void addChaveCandidata(ChaveCandidata chaveCandidata) {
        // Unlike unique and foreign keys, the key name does not go through checkOut here. Only the
        // table-name stamp and the column existence check apply.
        chaveCandidata.setNomeTabela(getNome());
        existeColunasChave(chaveCandidata);
        getChavesCandidata().put(chaveCandidata.getNome(), chaveCandidata);
    }

    public void addChaveCandidata(String nomeChaveCandidata, String... colunas) {
        addChaveCandidata(new ChaveCandidata(nomeChaveCandidata, colunas));
    }

    public ChaveEstrangeira addChaveEstrangeira(String nomeChaveEstrangeira, String[] colunas,
            String tabelaReferencia, String[] colunasReferencias) {
        return addChaveEstrangeira(new ChaveEstrangeira(nomeChaveEstrangeira, colunas, tabelaReferencia,
                colunasReferencias));
    }

    public ChaveEstrangeira addChaveEstrangeira(String nomeChaveEstrangeira, String colunas, String tabelaReferencia,
            String colunasReferencias) {
        return addChaveEstrangeira(new ChaveEstrangeira(nomeChaveEstrangeira, colunas, tabelaReferencia,
            colunasReferencias));
    }

    public ChaveEstrangeira addChaveEstrangeira(String nomeChaveEstrangeira, String colunas, String tabelaReferencia,
            String colunasReferencias, String nomeAntigo, String colunaAntiga) {
        return addChaveEstrangeira(new ChaveEstrangeira(nomeChaveEstrangeira, colunas, tabelaReferencia,
            colunasReferencias, nomeAntigo, colunaAntiga));
    }

    private ChaveEstrangeira addChaveEstrangeira(ChaveEstrangeira chaveEstrangeira) {
        checkOut(chaveEstrangeira);
        chaveEstrangeira.setNomeTabela(getNome());
        existeColunasChave(chaveEstrangeira);
        getChavesEstrangeira().put(chaveEstrangeira.getNome(), chaveEstrangeira);
        
        // Only a non-blank old name is registered, so null, "" or an all-space value adds nothing.
        // The same object then sits in both maps, so later changes to it show through either
        // lookup.
        if (chaveEstrangeira.getNomeAntigo() != null && !chaveEstrangeira.getNomeAntigo().trim().equals("")) {
            getChavesEstrangeirasAntigas().put(chaveEstrangeira.getNomeAntigo(), chaveEstrangeira);
        }

        return chaveEstrangeira;
    }

    public void addChaveEstrangeiraNaoMapeada(String nomeChave, String... colunasChave) {
        addChaveEstrangeiraNaoMapeada(new ChaveEstrangeiraNaoMapeada(nomeChave, colunasChave));
    }

    private void addChaveEstrangeiraNaoMapeada(ChaveEstrangeiraNaoMapeada chaveEstrangeiraNaoMapeada) {
        // Like addChaveCandidata, this stamps the table name and checks columns without running
        // checkOut on the key name.
        chaveEstrangeiraNaoMapeada.setNomeTabela(getNome());
        existeColunasChave(chaveEstrangeiraNaoMapeada);
        getChavesEstrangeiraNaoMapeada().put(chaveEstrangeiraNaoMapeada.getNome(), chaveEstrangeiraNaoMapeada);
    }

    /**
     * @return informa se a tabela é PAF-ECF
     */
    public boolean isPafEcf() {
        return pafEcf;
    }

    /**
     * @param pafEcf
     *            informa se a tabela é PAF-ECF
     */
    public void setPafEcf(boolean pafEcf) {
        this.pafEcf = pafEcf;
    }

    /**
     * @return informa se a tabela é temporária
     */
    public boolean isTemporaria() {
        return temporaria;
    }

    /**
     * @param temporaria
     *            informa se a tabela é temporária
     */
    public void setTemporaria(boolean temporaria) {
        this.temporaria = temporaria;
    }

    /**
     * Valida se as colunas dependentes de uma chave estão na tabela.
     * 
     * @param chave chaves da tabela.
     */
    private void existeColunasChave(Chave chave) {
        // Stops at the first column not in the column map and throws UnicoException with that
        // column, the key's table name and the key. Keys must therefore be registered after their
        // columns.
        for (String coluna : chave.getColunas()) {
            if (!contemColuna(coluna)) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                        XorStringDecoderB.decryptWithFixedKey("") + coluna
                        + XorStringDecoderB.decryptWithFixedKey("")+ chave.getNomeTabela()+ 
                        XorStringDecoderB.decryptWithFixedKey("") + chave);
            }
        }
    }

    private void existeColunasIndice(Indice indice) {
        // Same check for an index, matching each ColunaIndice against the column map by its name.
        for (ColunaIndice coluna : indice.getColunas()) {
            if (!contemColuna(coluna.getNome())) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                        XorStringDecoderB.decryptWithFixedKey("") + coluna
                        + XorStringDecoderB.decryptWithFixedKey("")+ indice.getNomeTabela()+ 
                        XorStringDecoderB.decryptWithFixedKey("") + indice);
            }
        }
    }

    @JsonIgnore
    public TabelaListener getTabelaListener() {
        return tabelaListener;
    }

    public void setTabelaListener(TabelaListener tabelaListener) {
        this.tabelaListener = tabelaListener;
    }

    /**
     * Verifica se existem problemas com o nome, tipo ou tamanho de atributos ou
     * mesmo da tabela.
     * 
     * @param objeto Objeto que ira verificar o nome, tipo ou tamanho.
     */
    public void checkOut(Object objeto) {
        // Checks the toString text. For a Tabela that is the table name; other kinds are checked
        // on whatever their toString returns.
        String objetoVerificado = objeto.toString();
        String tipoVerificado = objeto.getClass().getSimpleName();
       
        if (objeto instanceof Coluna) {
            Coluna coluna = (Coluna) objeto;
            // Only NUMERIC columns get size checks; other types go straight to the name checks.
            if (coluna.getTipoDado() == TipoDadoBase.NUMERIC) {
                // With zero decimals, sizes 20, 19, 10 and 5 are rejected. A size-10 column with 0
                // decimals fails, while size 12 with 0 decimals or size 10 with 2 decimals passes.
                if (coluna.getDecimal() == 0 && (coluna.getTamanho() == 20
                        || coluna.getTamanho() == 19
                        || coluna.getTamanho() == 10
                        || coluna.getTamanho() == 5)) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                    XorStringDecoderB.decryptWithFixedKey("") + objetoVerificado);
                }

                // Any NUMERIC size above 1000 fails whatever the decimals: 1000 passes and 1001
                // throws.
                if (coluna.getTamanho() > 1000) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), 
                    XorStringDecoderB.decryptWithFixedKey("") + objetoVerificado);
                }
            }
        }

        // Text longer than 30 characters is rejected, so a 31-character name throws and a
        // 30-character one passes. For anything other than a Tabela, the message also carries this
        // table's name.
        if (objetoVerificado.length() > 30) {
            String tabela = "";
            if (!(objeto instanceof Tabela)) {
                tabela = XorStringDecoderB.decryptWithFixedKey("") + getNome();
            }
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + objetoVerificado
                    + XorStringDecoderB.decryptWithFixedKey("")+ tipoVerificado + tabela);
        }
        // Any uppercase character anywhere fails, so "cliente" passes but "Cliente" or
        // "cliente_ID" throws. The scan stops at the first uppercase letter, and
        // Character.isUpperCase also counts accented capitals.
        boolean conteinsUpperCase = false;
        for (int i = 0; i < objetoVerificado.length(); i++) {
            if (Character.isUpperCase(objetoVerificado.charAt(i))) {
                conteinsUpperCase = true;
                break;
            }
        }
        if (conteinsUpperCase) {
            String tabela = "";
            if (!(objeto instanceof Tabela)) {
                tabela = XorStringDecoderB.decryptWithFixedKey("") + getNome();
            }
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + objetoVerificado
                    + XorStringDecoderB.decryptWithFixedKey("")+ tipoVerificado + tabela);
        }
    }

    /**
     * Verifica se existe PROBLEMAS SOMENTE ENTRE TABELA
     * <ul>
     * <li>Tamanho dos Atributos
     * <li>Caracterie maisculo no nome do atributo
     * </ul> 
     * 
     */
    public void checkOut() {
        // Runs the same name checks on the table itself. The NUMERIC branch never applies, and
        // this table's name is not appended to the message a second time.
        checkOut(this);
    }

    /**
     * Pode resetar e uma propriedade que diz
     * se pode ou nao resetat a tabela.
     *
     * @return se pode zerar a tabela
     */
    public boolean isPodeResetar() {
        return podeResetar;
    }

    public void setPodeResetar(boolean podeResetar) {
        this.podeResetar = podeResetar;
    }

    public boolean isVisao() {
        return visao;
    }

    public void setVisao(boolean visao) {
        this.visao = visao;
    }

    public boolean isFuncaoObjeto() {
        return funcaoObjeto;
    }

    public void setFuncaoObjeto(boolean funcaoObjeto) {
        this.funcaoObjeto = funcaoObjeto;
    }

    public void setPublicaApi(boolean publicaApi, String endpointApi) {
        // Sets both the publish flag and the endpoint in one call. A null endpoint defers to the
        // table name through getEndpointApi.
        this.publicaApi = publicaApi;
        this.endpointApi = endpointApi;
    }

    public String getEndpointApi() {
        // When unset, stores and returns the table name, so after the first read the field stays
        // non-null unless it is set back to null.
        if (endpointApi == null) {
            this.endpointApi = nome;
        }
        return endpointApi;
    }

    public void setEndpointApi(String endpointApi) {
        this.endpointApi = endpointApi;
    }

    public boolean isPublicaApi() {
        return publicaApi;
    }

    public void setPublicaApi(boolean publicaApi) {
        this.publicaApi = publicaApi;
    }

    public String getDescricaoTabelaApi() {
        return descricaoTabelaApi;
    }

    public void setDescricaoTabelaApi(String descricaoTabelaApi) {
        this.descricaoTabelaApi = descricaoTabelaApi;
    }

    public List<String> getListaCamposApi() {
        // Created on first access, so callers and setListaCamposApi never see null.
        if(listaCamposApi == null){
            listaCamposApi = new ArrayList<>();
        }
        return listaCamposApi;
    }
    
    public void setListaCamposApi(String listaCamposApi) {
        // Splits the text on the separator returned by XorStringDecoderB and appends every piece,
        // so a second call keeps the fields from the first. String.split drops trailing empty
        // pieces, and a null argument throws NullPointerException.
        getListaCamposApi().addAll(Arrays.asList(listaCamposApi.split(XorStringDecoderB.decryptWithFixedKey(""))));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                            TIPOS DE DADOS                             //
    ///////////////////////////////////////////////////////////////////////////

    public Coluna.Builder serial(String nome, String comentario) {
        // Each type helper creates a column through the matching Coluna factory, registers it at
        // once with all the addColuna checks, and returns its builder. A duplicate or invalid name
        // therefore throws at this call.
        return addColuna(Coluna.serial(nome, comentario));
    }

    public Coluna.Builder integer(String nome, String comentario) {
        return addColuna(Coluna.integer(nome, comentario));
    }

    public Coluna.Builder smallInt(String nome, String comentario) {
        return addColuna(Coluna.smallInt(nome, comentario));
    }

    public Coluna.Builder bigInt(String nome, String comentario) {
        return addColuna(Coluna.bigInt(nome, comentario));
    }

    public Coluna.Builder varChar(String nome, String comentario, int tamanho) {
        return addColuna(Coluna.varChar(nome, comentario, tamanho));
    }

    public Coluna.Builder arrayText(String nome, String comentario) {
        return addColuna(Coluna.arrayText(nome, comentario));
    }

    public Coluna.Builder character(String nome, String comentario, int tamanho) {
        return addColuna(Coluna.character(nome, comentario, tamanho));
    }

    public Coluna.Builder numeric(String nome, String comentario, int tamanho, int decimais) {
        // Both NUMERIC helpers are subject to the size rules in checkOut, applied when the column
        // is registered.
        return addColuna(Coluna.numeric(nome, comentario, tamanho, decimais));
    }

    public Coluna.Builder numeric(String nome, String comentario, int tamanho) {
        return addColuna(Coluna.numeric(nome, comentario, tamanho));
    }

    public Coluna.Builder date(String nome, String comentario) {
        return addColuna(Coluna.date(nome, comentario));
    }

    public Coluna.Builder dateTime(String nome, String comentario) {
        return addColuna(Coluna.dateTime(nome, comentario));
    }

    public Coluna.Builder time(String nome, String comentario) {
        return addColuna(Coluna.time(nome, comentario));
    }

    public Coluna.Builder text(String nome, String comentario) {
        return addColuna(Coluna.text(nome, comentario));
    }

    public Coluna.Builder bytea(String nome, String comentario) {
        return addColuna(Coluna.bytea(nome, comentario));
    }

    public Coluna.Builder json(String nome, String comentario) {
        return addColuna(Coluna.json(nome, comentario));
    }

    public Coluna.Builder dominio(String nome, Dominio dominio, String comentario) {
        // The Dominio is passed to Coluna.dominio as given; registration runs the same addColuna
        // checks as the other helpers.
        return addColuna(Coluna.dominio(nome, dominio, comentario));
    }

    public void resetar() {
        // Runs the statement from getComandoReset through SqlNativo immediately.
        SqlNativo.executaComandoSql(getComandoReset());
    }

    public String getComandoReset() {
        // The command is the text returned by XorStringDecoderB followed directly by the table
        // name, with nothing between them.
        return XorStringDecoderB.decryptWithFixedKey("") + this.getNome();
    }

    @Override
    public boolean equals(Object obj) {
        // Two tables are equal when their names are equal, compared case-sensitively, whatever
        // their columns or keys. hashCode uses the same name, so the pair stays consistent in
        // hash-based collections.
        if (this == obj)
            return true;
        if (obj instanceof Tabela) {
            Tabela tabela = (Tabela) obj;
            return this.getNome()
                    .equals(((Tabela) obj).getNome());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getNome().hashCode();
    }

    @Override
    public String toString() {
        // Returns the bare name, which checkOut() relies on to validate the table name.
        return getNome();
    }
}
