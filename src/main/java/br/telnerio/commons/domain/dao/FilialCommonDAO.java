/*
 * Loads, creates and queries branch records (Filial) for the table returned by getTabela(), mostly
 * by building USelect condition lists and running them through Sql or the inherited
 * buscarPor/buscarLista helpers. Every entity load passes through the getObjeto override, which
 * fills in the state code, checks the stored hash, hides branches inactive by licence and adjusts
 * fiscal parameters. The buscarQualquerFilial flag is shared instance state that the
 * buscarQualquerFilialPor* methods turn on only for the length of one lookup, so getObjeto also
 * returns licence-inactive rows. Many other methods only build a USelect and hand it back, leaving
 * execution to the caller.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProvedorUnicoNfseParametroCommonRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

/**
 * Overrides only the single-row mapping (getObjeto) and the no-argument buscarLista. Lookups that
 * go through the other inherited helpers still pass through getObjeto, but they get no extra
 * filter unless the method adds one itself.
 */
public class FilialCommonDAO extends AbstractDAO<Filial> {

    /**
     * Cached result of getCondicaoInativo, built lazily on first use. Because it is volatile, a
     * thread that finds it non-null sees a fully built list. Two threads racing on the first call
     * may each build one, but both lists hold the same conditions.
     */
    private volatile List<Condicao> condicoesInativo;

    /**
     * Utilizado no método getObjeto para não adicionar a verificação de filial inativa por licenca.
     */
    private boolean buscarQualquerFilial;

    /**
     * Looks up a branch by CNPJ even when it is inactive by licence, by raising
     * buscarQualquerFilial around buscarPor. Returns whatever buscarPor returns for the combined
     * conditions.
     */
    public Filial buscarQualquerFilialPorCnpj( String cnpj, String variacaoCPF ) {
        List< Condicao > condicoes = new ArrayList<>();
        condicoes.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cnpj ) );

        // The variation filter is added only when the table actually has that column, so the same
        // query also runs against schemas without it. In that case the CNPJ condition alone
        // decides the match.
        if (SGBDManager.getInstance().existeColuna(getTabela(), XorStringDecoderB.decryptWithFixedKey(""))) {
            if ( Util.stringNullOrEmpty(variacaoCPF)) {
                // With no variation given, only rows with no variation should match. The E joins
                // the group to the CNPJ test, and the parentheses keep the OU of the equality test
                // and the IS_NULL test bound together, so the OU cannot widen the CNPJ match.
                condicoes.add(new Condicao(OperadorLogico.E));
                condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
                condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
                condicoes.add(new Condicao(OperadorLogico.OU));
                condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
                condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                condicoes.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.trim(variacaoCPF) ) );
            }
        }
        // getObjeto reads this flag while buscarPor maps the row. It must therefore be set before
        // the call and cleared afterwards, so later ordinary lookups on this DAO instance hide
        // licence-inactive branches again.
        buscarQualquerFilial = true;
        Filial filial = buscarPor( condicoes.toArray( new Condicao[ condicoes.size() ] ) );
        buscarQualquerFilial = false;

        return filial;
    }

    /**
     * Same flag bracketing as the CNPJ variant, around the inherited id lookup.
     */
    public Filial buscarQualquerFilialPorId( Long id ) {
        buscarQualquerFilial = true;
        Filial filial = buscarPorId( id );
        buscarQualquerFilial = false;
        return filial;
    }

    /**
     * Same flag bracketing, around the inherited code lookup.
     */
    public Filial buscarQualquerFilialPorCodigo( String codigo ) {
        buscarQualquerFilial = true;
        Filial filial = buscarPorCodigo( codigo );
        buscarQualquerFilial = false;
        return filial;
    }

    public boolean isBuscarQualquerFilial() {
        return buscarQualquerFilial;
    }

    /**
     * Creates a branch from a few fields, fills in the defaults the rest of the code expects
     * (active, price update on, computed hash) and returns what incluir returns for the new
     * record.
     */
    public Long incluirResumido( Sessao sessao, String codigo, String razaoSocial,
                                 String nome, String cnpj, IndicadorFilial indicadorFilial, String variacaoCpf) {
        Filial filial = new Filial();
        filial.setCodigo( codigo );
        filial.setNome( nome );
        filial.setRazaoSocial( razaoSocial );
        // Only the digit count matters, so formatting is ignored. For example,
        // "11.111.111/1111-11" leaves 14 digits and gives JURIDICA, while "111.111.111-11" leaves
        // 11 digits and gives FISICA; so does any other count.
        filial.setTipoPessoa( Util.apenasNumeros(cnpj).length() == 14 ? TipoPessoa.JURIDICA : TipoPessoa.FISICA );
        filial.setCnpj( cnpj );
        filial.setVariacaoCPF(Util.trim(variacaoCpf));
        filial.setIndicadorFilial( indicadorFilial );
        // The stored hash is built from the razão social, the CNPJ and 0. getObjeto later compares
        // the entity's hashCode with this stored value and throws when they differ.
        filial.setHash( Filial.gerarHash( razaoSocial, cnpj, 0 ) );
        filial.setInativo( InativoFilial.NAO );
        filial.setAtualizarPreco( true );
        return incluir( sessao, filial );
    }

    /**
     * Same conditions as buscarQualquerFilialPorCnpj, but the flag stays off. A branch inactive by
     * licence is therefore turned into null by getObjeto.
     */
    public Filial buscarFilialPorCnpj(String cnpj, String variacaoCPF) {
        List< Condicao > condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cnpj));

        if (SGBDManager.getInstance().existeColuna(getTabela(), XorStringDecoderB.decryptWithFixedKey(""))) {
            if ( Util.stringNullOrEmpty(variacaoCPF)) {
                condicoes.add(new Condicao(OperadorLogico.E));
                condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
                condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
                condicoes.add(new Condicao(OperadorLogico.OU));
                condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
                condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                condicoes.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.trim( variacaoCPF ) ) );
            }
        }
        return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Tells whether another branch already uses this CNPJ/CPF and variation, for duplicate checks.
     * Only branches accepted by getCondicaoInativo are counted. When id is given, that record
     * itself is excluded so an edit does not collide with its own row.
     */
    public boolean isCnpjCpfCadastrado(String cnpjCpf, String variacaoCpf, String id) {
        List<Condicao> condicoes = new ArrayList<>();
        // addAll copies the cached conditions into this local list, so appending to it below
        // leaves the shared cache unchanged.
        condicoes.addAll( getCondicaoInativo() );

        // A null or empty id means a new record, so no row is excluded.
        if (!Util.stringNullOrEmpty(id)) {
            condicoes.add(new Condicao("", Operador.DIFERENTE, id));
        }

        condicoes.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cnpjCpf ) );

        // Unlike the CNPJ lookups, this variation filter is added without checking that the column
        // exists.
        if (Util.stringNullOrEmpty( variacaoCpf)) {
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.trim(variacaoCpf)));
        }

        USelect uSelect = new USelect(getTabela(), condicoes.toArray(new Condicao[ condicoes.size() ] ));
        // The conditions are rendered by SGBDManager.geraSql and appended after a fixed prefix and
        // the table name, then run as native SQL. Only the presence of a first row is used.
        SqlNativo sql = new SqlNativo(new StringBuilder().insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(getTabela()).append(SGBDManager.getInstance().geraSql(uSelect)).toString());
        sql.executaQuery();
        boolean achou = sql.next();
        // The cursor is closed before returning; the boolean already holds the answer.
        sql.close();
        return achou;
    }

    /**
     * Post-processes every entity loaded through the parent. The steps run in a fixed order: fill
     * the state code, check the hash, drop licence-inactive rows, then adjust fiscal parameters. A
     * row that fails the hash check therefore throws even when it would have been hidden.
     */
    @Override
    protected Filial getObjeto(Sql sql) {
        Filial filial = super.getObjeto(sql);

        if (filial != null) {
            // When the state code is empty, it is taken from the Estado record found by idEstado.
            // If that lookup returns null, the code stays empty.
            if (Util.stringNullOrEmpty(filial.getEstado())) {
                Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
                if (estado != null) {
                    filial.setEstado(estado.getCodigo());
                }
            }
            // The stored hash must equal the entity's hashCode. Otherwise loading stops with a
            // UnicoException whose user-facing message includes the full razão social.
            if (filial.hashCode() != filial.getHash()) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey("") + filial.getRazaoSocialCompleta()
                                        + XorStringDecoderB.decryptWithFixedKey("")));
            }
            // Licence-inactive branches come back as null unless a buscarQualquerFilialPor* call
            // has raised the flag.
            if (!isBuscarQualquerFilial() && InativoFilial.INATIVO_POR_LICENCA.equals(filial.getInativo())) {
                return null;
            }

            // The fiscal adjustments below only apply when UnicoSistema reports neither web nor
            // Yoda mode.
            if (!UnicoSistema.isWebOrYoda()) {
                // Under a demonstration licence, the NF-e environment is forced to HOMOLOGACAO on
                // the loaded object. Only the in-memory entity is changed here.
                if (LicencaManager.getInstance().isDemonstracao()) {
                    filial.getParametroNFE().setTipoAmbienteNfe(TipoAmbienteNfe.HOMOLOGACAO);
                }

                // For the UNICO NFS-e model, the provider parameters for this branch and its
                // provider are loaded and attached to the NFS-e parameters.
                if (ModeloNfse.UNICO.equals(filial.getParametroNFSE().getModeloNfse())) {
                    filial.getParametroNFSE().setParametrosProvedorNfse(ProvedorUnicoNfseParametroCommonRN.getInstance().buscarParametrosPorProvedor(filial.getId(), filial.getParametroNFSE().getProvedorUnicoNfse()));
                }
            }
        }

        return filial;
    }

    /**
     * Returns a parenthesised OU group that accepts a row when a column equals InativoFilial.NAO's
     * id or InativoFilial.SIM's id, or is null. Rows holding any other value are left out.
     */
    protected List<Condicao> getCondicaoInativo() {
        // Lazy initialisation with no lock; see the note on the field for what happens when two
        // threads race.
        if (condicoesInativo == null) {
            List<Condicao> condicoes = Arrays.asList(new Condicao(Separador.ABRE_PARENTESIS),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue()),
                    new Condicao(OperadorLogico.OU),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.SIM.getId().intValue()),
                    new Condicao(OperadorLogico.OU),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL),
                    new Condicao(Separador.FECHA_PARENTESIS));
            // Arrays.asList is fixed-size, so it is wrapped in an ArrayList before being cached.
            condicoesInativo = new ArrayList<>(condicoes);
        }
        return condicoesInativo;
    }

    /**
     * Lists all branches, applying the getCondicaoInativo filter through the parent's
     * condition-taking buscarLista.
     */
    @Override
    public List< Filial > buscarLista() {
        // The array is only used to give toArray the right element type and size;
        // getCondicaoInativo returns the same cached list both times.
        Condicao[] condicoes = new Condicao[ getCondicaoInativo().size() ];

        return super.buscarLista(getCondicaoInativo().toArray(condicoes));
    }

    public List<Filial> getListaFiliais() {
       return buscarLista();
    }

    /**
     * Finds a branch whose indicator is MATRIZ and that also matches EnumSimNao.NAO on another
     * column. buscarPor yields a single entity.
     */
    public Filial buscaMatriz() {
        Condicao[] condicoes = {
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IndicadorFilial.MATRIZ.getId().intValue())};

        return buscarPor(condicoes);
    }

    /**
     * Finds the branch linked to the given entity id through a single equality condition.
     */
    public Filial buscarFilialPorEntidade(Long idEntidade) {
        Condicao[] condicoes = {
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade)};

        return buscarPor(condicoes);
    }

    /**
     * Este método serve busca uma lista de IdsEmpresas a partir de uma lista de idsFilial.
     *
     * - Se o array do ids de entrada for nulo ou vazio, usa a filial da sessão.
     *
     * @return Lista de IdsEmpresas
     */
    public Long[] buscaIdsEmpresasPorFilial(Sessao sessao, Long... idsFiliais) {
        // Collects the company ids of the given branches. When no branch ids are passed, the
        // session's branch is used instead. The result can be an empty array.
        List<Long> lista = new ArrayList<>();

        USelect USelect = new USelect(this.getTabela());
        USelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelect.add(new Referencia(""));

        // A non-empty array becomes an IN list (CONTIDO_EM). For example, ids 3 and 7 match both
        // rows.
        if (!Util.arrayNullOrEmpty(idsFiliais)) {
            USelect.add(new Condicao("", Operador.CONTIDO_EM, idsFiliais));
        } else {
            USelect.add(new Condicao("", Operador.IGUAL, sessao.getIdFilial()));
        }
        // DISTINCT makes branches of the same company yield that company id once.
        USelect.setDistinct(true);

        Sql sql = new Sql(USelect);
        sql.executaQuery();
        while (sql.next()) {
            Long idEmpresa = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            lista.add(idEmpresa);
        }
        sql.close();

        return lista.toArray(new Long[lista.size()]);
    }

    /**
     * Retorna a sql para buscar o código scantech apartir do codigo filial
     * @return USelect
     */
    public USelect getCodigoScanntech(String codigoFilial){
        // Only builds the query that reads a column for the branch with the given code; the caller
        // runs it.
        USelect USelect = new USelect(this.getTabela());
        USelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelect.add(new Referencia(""));
        USelect.add(new Condicao("", Operador.IGUAL, codigoFilial));
        return USelect;
    }

    /**
     * Runs the licence-filtered combo query and maps each row with the Filial constructor
     * reference handed to executaQueryToObject.
     */
    public List< Filial > getComboPorLicencaWeb( ProdutoLicenca produtoLicenca ) {
        return new Sql( getUSelectComboPorLicenca( produtoLicenca ) ).executaQueryToObject( Filial::new );
    }
    /**
     * Combo data for the web: the base query from getUSelectCombo, one extra column, and an
     * optional text filter.
     */
    public List<Filial> getFiliaisComboWeb(Long idEmpresaLogada, Long idFilialLogada, boolean apenasHabilitadaFilial, String filtro){
        List<Filial> filiais = new ArrayList<>();

        // The empty company and branch checks, the licence-mode check and the code-ordering check
        // all happen inside getUSelectCombo.
        USelect USelectCombo = getUSelectCombo(idEmpresaLogada, idFilialLogada, apenasHabilitadaFilial);
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // A non-empty filtro keeps rows where any of three columns CONTEM the text. The
        // parentheses keep the two OU links from escaping the E that joins them to the base
        // conditions.
        if (!Util.stringNullOrEmpty(filtro)) {
            USelectCombo.add(new Condicao(OperadorLogico.E));
            USelectCombo.add(new Condicao(Separador.ABRE_PARENTESIS));
            USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, filtro));
            USelectCombo.add(new Condicao(OperadorLogico.OU));
            USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, filtro));
            USelectCombo.add(new Condicao(OperadorLogico.OU));
            USelectCombo.add(new Condicao("", Operador.CONTEM, filtro));
            USelectCombo.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        Sql sql = new Sql(USelectCombo);
        sql.executaQuery();
        while (sql.next()) {
            // Each row becomes a Filial from id, code and two text columns, plus the tipo de
            // enquadramento resolved by id through EnumUtils.
            Filial filial = new Filial(sql.getLong(""), sql.getString(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            filial.setTipoEnquadramento(EnumUtils.getPorId(TipoEnquadramentoFilial.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            filiais.add(filial);
        }
        sql.close();
        return filiais;
    }

    /**
     * A null or empty list returns a new empty list without touching the database. Otherwise the
     * ids become a CONTIDO_EM condition for the parent's buscarLista.
     */
    public List<Filial> getFiliais( List< Long > idsFiliais ) {
        return Util.listNullOrEmpty( idsFiliais ) ? new ArrayList<>()
                : buscarLista( new Condicao( "", Operador.CONTIDO_EM, idsFiliais.toArray( new Long[ idsFiliais.size() ] ) ) );
    }

    /**
     * Builds the base combo query: four columns, a join, company scoping, the active filter,
     * optional company and enabled-branch filters, and an ordering.
     */
    public USelect getUSelectCombo( Long idEmpresa, Long idFilial, boolean apenasHabilitadaFilial ) {
        USelect USelectCombo = new USelect( getTabela() );
        USelectCombo.add( new ColunaSQL( "" ) );
        USelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        USelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        USelectCombo.add( new ColunaSQL( "" ) );
        USelectCombo.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );

        // The subquery restriction applies only when companies are enabled in the system or the
        // licence is enterprise or demonstration, and the logged branch id is neither null nor
        // zero.
        if( ( EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() || LicencaManager.getInstance().isEnterprise()
                || LicencaManager.getInstance().isDemonstracao() ) &&
                !Util.longNullOuZero( idFilial ) ) {
            // The subquery selects one column from another table for the given branch. The main
            // query then keeps only rows whose column value is CONTIDO_EM that result. The E that
            // follows links this to the active-status group below.
            USelect USelectEmpresas = new USelect( XorStringDecoderB.decryptWithFixedKey("") );
            USelectEmpresas.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
            USelectEmpresas.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );
            USelectEmpresas.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial ) );
            USelectCombo.add( new Condicao( "", Operador.CONTIDO_EM, USelectEmpresas ) );
            USelectCombo.add( new Condicao( OperadorLogico.E ) );
        }

        // Active filter: a column equals InativoFilial.NAO's id or is null. Both SIM and
        // licence-inactive branches are therefore left out of combos.
        USelectCombo.add( new Condicao( Separador.ABRE_PARENTESIS ) );
        USelectCombo.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue() ) );
        USelectCombo.add( new Condicao( OperadorLogico.OU ) );
        USelectCombo.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL ) );
        USelectCombo.add( new Condicao( Separador.FECHA_PARENTESIS ) );

        // Null or zero means no company filter. Otherwise a reference is added and rows are
        // restricted to that company.
        if( !Util.longNullOuZero( idEmpresa ) ) {
            USelectCombo.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );
            USelectCombo.add( new Condicao( OperadorLogico.E ) );
            USelectCombo.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa ) );
        }

        // When only enabled branches are wanted, rows must match EnumSimNao.SIM on a referenced
        // column.
        if ( apenasHabilitadaFilial ) {
            USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        }

        // Ordenação pelo código caso não contenha caracteres alfanuméricos
        if ( !isCodigoFilialContemAlfanumerico() ) {
            // When every code is numeric, ordering uses TO_NUMBER. For example, codes 2 and 10
            // then sort as 2, 10 instead of the text order 10, 2. isCodigoFilialContemAlfanumerico
            // runs a query each time this method is called.
            USelectCombo.add( new Referencia( Funcao.TO_NUMBER, "", XorStringDecoderB.decryptWithFixedKey("") ) );
        } else {
            USelectCombo.add( new Referencia( "", XorStringDecoderB.decryptWithFixedKey("") ) );
        }
        // Adds the ordering on the sort column set up by the reference above.
        USelectCombo.add( new Ordem( XorStringDecoderB.decryptWithFixedKey("") ) );
        return USelectCombo;
    }

    /**
     * Builds a combo query of active branches, limited to the given ids when the list is
     * non-empty.
     */
    public USelect getComboPorIdFilial(List<Long> idsFiliais) {
        USelect USelectCombo = new USelect(getTabela());
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new Condicao(Separador.ABRE_PARENTESIS));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue()));
        USelectCombo.add(new Condicao(OperadorLogico.OU));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        USelectCombo.add(new Condicao(Separador.FECHA_PARENTESIS));
        // A null or empty list adds no id restriction, so every active branch is returned.
        if (!Util.listNullOrEmpty(idsFiliais)) {
            USelectCombo.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) idsFiliais.toArray(new Long[0])));
        }

        USelectCombo.add(new Ordem(""));
        return USelectCombo;
    }

    /**
     * Builds a combo query of active branches, optionally limited to one company, ordered by one
     * column.
     */
    public USelect getUSelectComboEmpresaFilial( Long idEmpresa, Long idFilialLogada ) {
        USelect USelectCombo = new USelect(getTabela());
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // Adds a second reference before the active-status group.
        USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new Condicao(Separador.ABRE_PARENTESIS));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue()));
        USelectCombo.add(new Condicao(OperadorLogico.OU));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        USelectCombo.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Null or zero idEmpresa leaves the company unrestricted.
        if (!Util.longNullOuZero(idEmpresa)) {
            USelectCombo.add(new Condicao(OperadorLogico.E));
            USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
        }

        USelectCombo.add(new Ordem(""));
        return USelectCombo;
    }

    /**
     * Builds a combo query of active branches whose CNPJ is among those the licence lists for the
     * given product.
     */
    public USelect getUSelectComboPorLicenca(ProdutoLicenca produtoLicenca) {
        USelect USelectCombo = new USelect(getTabela());
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new ColunaSQL(""));
        USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new Condicao(Separador.ABRE_PARENTESIS));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue()));
        USelectCombo.add(new Condicao(OperadorLogico.OU));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        USelectCombo.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The licence map's keys are the allowed CNPJs. A null map is treated like an empty one.
        Map<String, ?> cnpjs = LicencaManager.getInstance().getMapCnpjPorProdutoLicenca(produtoLicenca);
        Set<String> setCnpj = cnpjs != null ? new HashSet<>(cnpjs.keySet()) : new HashSet<>();
        // When the set is empty, one element is added so the CONTIDO_EM list always has an entry
        // and the condition still renders.
        if (setCnpj.isEmpty()) {
            setCnpj.add("");
        }
        USelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        USelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, setCnpj.toArray(new String[0])));
        USelectCombo.add(new Ordem(""));
        return USelectCombo;
    }

    /**
     * Returns the id of the branch with the given code. When no row matches, it returns 0L rather
     * than null, so callers should test for zero.
     */
    public Long buscarIdFilialPorCodigo(String codigo){
        Long id = 0L;

        USelect USelect = new USelect(getTabela());
        USelect.add(new ColunaSQL(""));
        USelect.add(new Referencia(""));
        USelect.add(new Condicao("", Operador.IGUAL, codigo));

        Sql sql = new Sql(USelect);
        sql.executaQuery();
        if(sql.next()){
            id = sql.getLong("");
        }
        sql.close();

        // When several rows share the code, only the first one read is used.
        return id;
    }

    /**
     * Returns lightweight Filial objects carrying only id, code, name, razão social and CNPJ,
     * mapped straight from each row. getObjeto is skipped, so no hash check or state fill happens.
     */
    public List<Filial> getTodasFiliaisApenasCodigoNome() {
        USelect uSelect = new USelect("");
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // executaQuery with a row mapper returns the list of mapped objects.
        return new Sql(uSelect).executaQuery(rs -> {
            Filial filial = new Filial();
            filial.setId(rs.getLong(""));
            filial.setCodigo(rs.getString(""));
            filial.setNome(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            filial.setRazaoSocial(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            filial.setCnpj(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            return filial;
        });
    }

    /**
     * Lists active branches with a value in the column compared by MAIOR_QUE, returning id, code,
     * two text columns and the Scanntech code read as an int.
     */
    public List<Filial> getFiliaisScanntechComboWeb(){
        List<Filial> filiais = new ArrayList<>();

        USelect uSelect = new USelect(getTabela());
        uSelect.add( new ColunaSQL( "" ) );
        uSelect.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new ColunaSQL( "" ) );
        uSelect.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );

        // The MAIOR_QUE test is joined by E to the parenthesised active-status group, so both must
        // hold.
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, "" ) );
        uSelect.add( new Condicao( OperadorLogico.E ) );
        uSelect.add( new Condicao( Separador.ABRE_PARENTESIS ) );
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue() ) );
        uSelect.add( new Condicao( OperadorLogico.OU ) );
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL ) );
        uSelect.add( new Condicao( Separador.FECHA_PARENTESIS ) );

        uSelect.add( new Ordem( "" ) );

        Sql sql = new Sql( uSelect );
        sql.executaQuery();
        while (sql.next()) {
            // The same four-argument constructor as the web combo, with codigoScanntech set from
            // an int column.
            Filial filial = new Filial(sql.getLong(""), sql.getString(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            filial.setCodigoScanntech(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            filiais.add(filial);
        }

        sql.close();

        return filiais;
    }

    /**
     * Gera e grava o hash das filiais que ainda não possuem hash.
     */
    public void setaHashParaFiliais() {
        // Reads id, four data columns and an ordering for every branch, then writes a hash only
        // where one is still missing.
        USelect USelect = new USelect(this.getTabela());
        USelect.add(new ColunaSQL(""));
        USelect.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ));
        USelect.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ));
        USelect.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ));
        USelect.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ));
        USelect.add( new Ordem( "" ) );

        Sql sql = new Sql( USelect );
        sql.executaQuery();

        while (sql.next()) {

            // Only rows whose tested int column reads 0 are processed; any non-zero value is taken
            // as already having a hash and skipped.
            if (!(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 0)) {
                continue;
            }

            // The hash comes from Filial.gerarHash over two text columns and one int column of the
            // same row, matching the three-argument form used in incluirResumido.
            int codigoHash = Filial.gerarHash( sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt( XorStringDecoderB.decryptWithFixedKey("") ) ) ;

            // Each branch is updated by its own id in a separate statement. That statement is
            // closed right away while the outer cursor stays open until the loop ends.
            UUpdate update = new UUpdate( "", this.getClazz(), sql.getLong(""), new ColunaUPD( XorStringDecoderB.decryptWithFixedKey(""), codigoHash ) );
            Sql sqlUpdate = new Sql( update );
            sqlUpdate.executaUpdate();
            sqlUpdate.close();
        }

        sql.close();
    }

    /**
     * Finds the MATRIZ branch of one company. buscarPor returns a single entity even if several
     * rows match.
     */
    public Filial buscaFilialMatrizPorEmpresa( Long idEmpresa ){
        final Condicao cond = new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa );
        final Condicao cond2 = new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IndicadorFilial.MATRIZ.getId().intValue() );
        return buscarPor(cond, cond2);
    }

    /**
     * This is the parent's condition-taking buscarLista, not the no-argument override, so the
     * getCondicaoInativo filter is not added here. getObjeto still drops licence-inactive rows.
     */
    public List< Filial > getFiliaisPorEmpresa( Long idEmpresa ) {
        final Condicao conds = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa);
        return buscarLista(conds);
    }

    /**
     * Returns one column from every branch, with no status filter; null values are added as read.
     */
    public List<String> getInscricoesEstaduaisFiliais(){
        List<String> inscricoesEstaduais = new ArrayList<>();

        USelect uSelect = new USelect(getTabela());
        uSelect.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );

        Sql sql = new Sql( uSelect );
        sql.executaQuery();
        while (sql.next()) {
            inscricoesEstaduais.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

        return inscricoesEstaduais;
    }

    /**
     * Counts branches whose tested column differs from 1. When the query returns no row, 0 is
     * returned.
     */
    public int getQuantidadesFiliais() {
    	final USelect uSelect = new USelect( getTabela() )
    			.add( new ColunaSQL( Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new Referencia( XorStringDecoderB.decryptWithFixedKey("") ) );
        // A row whose tested column is null does not satisfy DIFERENTE in SQL, so it is not
        // counted.
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 1 ) );

    	final Sql sql = new Sql(uSelect);
    	sql.executaQuery();

    	// The count is read from the alias given to the COUNT column.
    	int quantidade = 0;
    	if( sql.next() ) {
    		quantidade = sql.getInt( XorStringDecoderB.decryptWithFixedKey("") );
    	}

    	sql.close();

    	return quantidade;
    }

    /**
     * Returns the distinct state codes of the branches of one company. DISTINCT in SQL and the
     * HashSet both remove duplicates.
     */
    public HashSet< String > buscaEstadosFiliais( Long idEmpresa ){
        HashSet<String> ufsFiliais = new HashSet<>();

        USelect uSelect = new USelect( getTabela() );
        uSelect.add( new Referencia( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new ColunaSQL( "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa ) );
        // DISTINCT applies to the aliased state column selected through the reference above.
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {
            ufsFiliais.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

        return ufsFiliais;
    }

    /**
     * Returns a column from the joined data for every branch except those inactive by licence.
     * Rows with a null status are also dropped by DIFERENTE.
     */
    public List<String> buscarCNPJFiliais(){

        USelect USelect = new USelect(this.getTabela());
        USelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        USelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // A CNPJ of a licence-inactive branch is left out of the returned list.
        USelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, InativoFilial.INATIVO_POR_LICENCA.getId().intValue() ) );

        return new Sql( USelect ).executaQuery( rs -> rs.getString( XorStringDecoderB.decryptWithFixedKey("") ) );
    }
    
    /**
     * True when any branch matches EnumSimNao.SIM on the tested column. LIMIT 1 stops the scan at
     * the first match.
     */
    public boolean possuiFilialComRegistro0205SpedHabilitado(){
		USelect select = new USelect( getTabela() );
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
		select.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );
		select.setLimit( 1 );

		Sql sql = new Sql( select );
		sql.executaQuery();

		boolean possuiFilialComRegistro0205Habilitado = sql.next();
		sql.close();

		return possuiFilialComRegistro0205Habilitado;
	}

    /**
     * Same existence pattern as the 0205 check, applied to a different column.
     */
    public boolean possuiFilialComRegistro0175SpedHabilitado() {
        USelect uSelect = new USelect( getTabela() );
        uSelect.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );
        uSelect.setLimit( 1 );

        Sql sql = new Sql( uSelect );
        sql.executaQuery();

        boolean possuiFilialComRegistro0175SpedHabilitado = sql.next();
        sql.close();

        return possuiFilialComRegistro0175SpedHabilitado;
    }

	/**
	 * Loads full Filial entities whose three Scanntech-related columns meet SIM, not null and
	 * greater than 0. The USelect overload of buscarLista is used, so no status filter is added;
	 * getObjeto still hides licence-inactive rows.
	 */
	public List<Filial> getFiliaisAtivaScantech() {
		USelect uSelect = new USelect(getTabela(),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		return buscarLista(uSelect);
	}

    /**
     * True when at least one branch has tipo de enquadramento SIMPLESNACIONAL.
     */
    public boolean isPossuiFilialSimplesNacional(){
        boolean existeFilialSimplesNacional = false;

        USelect uSelect = new USelect(getTabela());
        uSelect.add( new ColunaSQL("") );
        uSelect.add( new Referencia( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEnquadramentoFilial.SIMPLESNACIONAL.getId().intValue() ) );

        Sql sql = new Sql( uSelect );
        sql.executaQuery();

        // No LIMIT is set; only the first row is needed to answer.
        if( sql.next() ) {
            existeFilialSimplesNacional = true;
        }

        sql.close();

        return existeFilialSimplesNacional;
    }

    /**
     * Returns summary data for branches whose status column equals InativoFilial.NAO's id,
     * converted from a list of maps into Filial objects.
     */
    public List<Filial > getDadosResumidosFiliaisWeb(){

        USelect uSelectCombo = new USelect(getTabela());

        uSelectCombo.add( new ColunaSQL( "" ) );
        uSelectCombo.add( new ColunaSQL( "" ) );
        uSelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );
        uSelectCombo.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ) );

        // This query has no IS_NULL branch, so rows with a null status are not returned, unlike
        // the combo queries.
        uSelectCombo.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue() ) );

        // The query is first turned into one map per row, then those maps are converted into
        // objects by the parent helpers.
        List<? extends Map<String, Object>> lista = transformarSqlParaListaMap(uSelectCombo);
        return transformarListaMapResultParaListObjeto( lista );
    }
    
    /**
     * Finds the MATRIZ branch of the company the given branch belongs to. filial must not be null,
     * because getIdEmpresa is called on it.
     */
    public Filial buscaMatriz( Filial filial ) {
        Condicao[] condicoes = {
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getIdEmpresa()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IndicadorFilial.MATRIZ.getId().intValue())};
        
        return buscarPor(condicoes);
    }
    
    /**
     * Lists the non-matrix (FILIAL indicator) branches of the given branch's company, through the
     * parent's condition-taking buscarLista.
     */
    public List< Filial > getFiliaisPorMatriz( Filial filial ) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getIdEmpresa()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IndicadorFilial.FILIAL.getId().intValue()));
    }
    
    /**
     * True when any branch has a variation that differs from the compared value and is not null.
     */
    public boolean isExisteFilialComVariacaoCPF() {

        USelect USelect = new USelect( getTabela() );
        USelect.add( new ColunaSQL( "" ) );
        USelect.add( new Referencia( XorStringDecoderB.decryptWithFixedKey("") ) );
        USelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, "" ) );
        USelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL ) );

        final Sql sql = new Sql( USelect );
        sql.executaQuery();
        boolean isExiste = sql.next();
        sql.close();

        return isExiste;
    }

    /**
     * Writes the Bloco X start date, the active flag and the end date to one branch by id, in a
     * single update.
     */
    public void atualizarInformacoesBlocoX(Long idFilial, LocalDate dataInicio, boolean ativo, LocalDate dataFim) {
        // ativo is stored as 1 or 0. The dates are passed as given, nulls included.
        UUpdate uUpdate = new UUpdate(getTabela(), getClazz(), idFilial, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dataInicio),
                new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), ativo ? 1 : 0), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), dataFim));

        final Sql sql = new Sql(uUpdate);
        sql.executaUpdate();
        sql.close();
    }

    /**
     * Returns the time-zone id of the branch linked to the given entity, or null when no row
     * matches.
     */
    public String getTimeZoneId(Long idEntidade) {
        String timeZoneId = null;
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(""));
        uSelect.add(new Condicao("", Operador.IGUAL, idEntidade));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        if (sql.next()) {
            timeZoneId = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();
        return timeZoneId;
    }

    /**
     * Returns the code of the branch linked to the given entity, or null when none matches.
     */
    public String getCodigoFilial (Long idEntidade) {
        String filialCodigo = null;
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(""));
        uSelect.add(new Condicao("", Operador.IGUAL, idEntidade));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        if (sql.next()) {
            filialCodigo = sql.getString("");
        }
        sql.close();
        return filialCodigo;
    }

    /**
     * True when at least one branch code is not numeric, by selecting IS_NUMBER over the code with
     * an alias and keeping rows where it matches EnumSimNao.NAO. LIMIT 1 keeps this to at most one
     * row.
     */
    private boolean isCodigoFilialContemAlfanumerico() {

        USelect USelect = new USelect( getTabela() );
        USelect.add( new ColunaSQL( Funcao.IS_NUMBER,
                "",
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
                ) );
        // The condition tests the alias of the IS_NUMBER column, so only rows whose code failed
        // the numeric test are kept.
        USelect.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        USelect.setLimit( 1 );
        Sql sql = new Sql( USelect );
        sql.executaQuery();

        boolean exists = sql.next();

        sql.close();

        return exists;
    }

    @SneakyThrows
    public List<Long> buscarListaIdFiliais(boolean apenasFiliaisAtivas, Long idEmpresa) {
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(""));
        if (apenasFiliaisAtivas) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, InativoFilial.NAO.getId().intValue()));
            uSelect.add(new Condicao(OperadorLogico.OU));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // A null idEmpresa means no company filter. Unlike the combo builders, 0 is treated as a
        // real id here.
        if (idEmpresa != null) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
        }
        // try-with-resources closes the Sql even when mapping fails. Each id is read from the
        // first column.
        try (Sql sql = new Sql(uSelect)) {
            return sql.executaQuery(rs -> rs.getLong(1));
        }
    }

    /**
     * Busca no banco a lista de código das filiais.
     * 
     * @return lista com os códigos das filiais
     */
    public List<String> buscarListaCodigoFiliais() {

        // Selects a single column from every branch with no status filter and reads it by position
        // 1.
        USelect uSelect = new USelect(this.getTabela());
        uSelect.add(new ColunaSQL(""));
        return new Sql(uSelect).executaQuery(rs -> rs.getString(1));
    }

    /**
     * Returns the ids of the branches in one pricing group. Since getObjeto is not used, no entity
     * mapping or licence check applies.
     */
    public List< Long > buscarFiliaisPorGrupoPrecificacao( Long idGrupo ) {
        USelect uSelectCombo = new USelect(getTabela());
        uSelectCombo.add(new ColunaSQL(""));
        uSelectCombo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelectCombo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
        final List<Long> filiais = new ArrayList<>();

        final Sql sql = new Sql(uSelectCombo);
        sql.executaQuery();
        while(sql.next()){
            filiais.add(sql.getLong(""));
        }
        sql.close();

        return filiais;
    }

}
