/*
 * Persists ContaCorrente records along with three child lists: billing parameters, carteiras and
 * collection actions. It also hands out the next "nosso número" in sequence, validates the
 * integration account and the default-cash flag, and builds the grid filters that decide which
 * accounts a session may list. incluir saves the account first so the id it returns can be stamped
 * on every child. alterar replaces the parameters and applies inactivations and deletions before
 * the parent update, then inserts new children. excluir removes children before the parent, and
 * every helper that writes children calls verificaInicioTransacao before writing.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ContaCorrenteCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteUsuarioRN;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaCorrenteCommonRN extends
        AbstractRegraNegocio<ContaCorrente, ContaCorrenteCommonDAO> {

    /**
     * Builds its own DAO; the other constructor lets a caller supply one, and getInstance returns
     * the pooled instance instead of either.
     */
    public ContaCorrenteCommonRN() {
        super(new ContaCorrenteCommonDAO());
    }

    public ContaCorrenteCommonRN(ContaCorrenteCommonDAO dao) {
        super(dao);
    }

    /**
     * Increments the account's stored sequence under a table lock, persists it and returns it. If
     * the account id is not found, nothing is locked-in or saved and 0 is returned. Example: a
     * stored value of 41 yields and stores 42, unless the bank-code test below rewrites it first.
     */
    public long getProximoNossoNumeroSeq(Sessao sessao, Long idContaCorrente) throws UnicoMensagemUsuarioException {
        long nossonumero = 0L;
        // The lock is taken before the read so that read, increment and write all happen while it
        // is held.
        SemaforoCommonRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));

        ContaCorrente contaCorrente = buscarPorId(idContaCorrente);

        if (contaCorrente != null) {
            nossonumero = contaCorrente.getNossonumeroseq();
            nossonumero += 1;
            // For one specific bank code the incremented value goes through UtilBoleto's Sicredi
            // treatment. Because the treated value is what gets stored, the next call increments
            // from the treated value, not from the raw counter.
            if (BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco()).getCodigo()
                    .equals(XorStringDecoderB.decode(""))) {
                nossonumero = UtilBoleto.getTratamentoNossoNumeroSicredi(nossonumero);
            }
            contaCorrente.setNossonumeroseq(nossonumero);
            // This goes through this class's alterar override, so the child-list handling there
            // also runs for the freshly loaded account.
            alterar(contaCorrente, sessao);
        }

        return nossonumero;
    }

    /**
     * Replaces all of the account's billing parameters. A null list leaves the stored parameters
     * untouched. An empty list deletes them all and inserts nothing. Otherwise every entry is
     * re-inserted with its name trimmed and its account id overwritten.
     */
    private void gravarParametrosCobranca(Sessao sessao, Long idContaCorrente, List<ParametroCobranca> listaParametrosCobranca) throws UnicoMensagemUsuarioException {
        if (listaParametrosCobranca != null) {
            verificaInicioTransacao();

            ParametroCobrancaCommonRN.getInstance().excluirPorContaCorrente(sessao, idContaCorrente);

            Iterator<ParametroCobranca> iter = listaParametrosCobranca.iterator();
            while (iter.hasNext()) {
                ParametroCobranca parametroCobranca = iter.next();
                String nome = parametroCobranca.getNome();
                if (nome != null) {
                    parametroCobranca.setNome(nome.trim());
                }
                parametroCobranca.setIdContaCorrente(idContaCorrente);
                ParametroCobrancaCommonRN.getInstance().incluir(parametroCobranca, sessao);
            }
        }
    }


    /**
     * Inserts every carteira in the list for the account; it never deletes. A null or empty list
     * does nothing. That is why alterar passes only the newly included carteiras here.
     */
    private void gravarContaCorrenteCarteira(Sessao sessao, Long idContaCorrente, List<ContaCorrenteCarteira> listaContaContaCorrenteCarteira) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(listaContaContaCorrenteCarteira)) {
            verificaInicioTransacao();

            for (ContaCorrenteCarteira contaCorrenteCarteira : listaContaContaCorrenteCarteira) {
                contaCorrenteCarteira.setIdContaCorrente(idContaCorrente);
                ContaCorrenteCarteiraCommonRN.getInstance().incluir(contaCorrenteCarteira, sessao);
            }
        }
    }

    /**
     * Same insert-only pattern as for carteiras, applied to collection actions.
     */
    private void gravarContaCorrenteAcaoCobranca(Sessao sessaoIdSistema, Long idContaCorrente, List<ContaCorrenteAcaoCobranca> listaAcoesIncluidas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(listaAcoesIncluidas)) {
            verificaInicioTransacao();

            for (ContaCorrenteAcaoCobranca acao : listaAcoesIncluidas) {

                acao.setIdContaCorrente(idContaCorrente);
                ContaCorrenteAcaoCobrancaCommonRN.getInstance().incluir(acao, sessaoIdSistema);
            }
        }
    }

    /**
     * Carteiras are never deleted. Each one is marked inactive and updated, and only entries with
     * a non-null, non-zero id are handled, since unsaved ones have no row.
     */
    private void inativarContaCorrenteCarteira(Sessao sessao, List<ContaCorrenteCarteira> carteirasInativadas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(carteirasInativadas)) {
            verificaInicioTransacao();

            for (ContaCorrenteCarteira carteiraInativar : carteirasInativadas) {
                if (!Util.longNullOuZero(carteiraInativar.getId())) {
                    carteiraInativar.setInativo(true);
                    ContaCorrenteCarteiraCommonRN.getInstance().alterar(carteiraInativar, sessao);
                }
            }

        }
    }

    /**
     * Deletes only collection actions that already have a persisted id. Entries that were added
     * and removed before saving are skipped.
     */
    private void excluirContaCorrenteAcaoCobranca(Sessao sessao, List<ContaCorrenteAcaoCobranca> listaAcoesExcluidas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(listaAcoesExcluidas)) {
            verificaInicioTransacao();

            for (ContaCorrenteAcaoCobranca acao : listaAcoesExcluidas) {
                if (!Util.longNullOuZero(acao.getId())) {
                    ContaCorrenteAcaoCobrancaCommonRN.getInstance().excluir(acao, sessao);
                }
            }

        }
    }

    @Override
    public Long incluir(ContaCorrente objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The id returned by the parent insert becomes the foreign key for all three child lists,
        // so the children can only be written after this call.
        Long result = super.incluir(objeto, sessao);

        gravarParametrosCobranca(sessao, result, objeto.getParametrosCobranca());
        gravarContaCorrenteCarteira(sessao, result, objeto.getContaCorrenteCarteira());
        gravarContaCorrenteAcaoCobranca(sessao, result, objeto.getContaCorrenteAcaoCobranca());

        return result;
    }

    @Override
    public void alterar(ContaCorrente objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Parameters are replaced, carteiras inactivated and actions deleted before the account
        // row is updated. New carteiras and actions are inserted after it, using the account's
        // existing id.
        gravarParametrosCobranca(sessao, objeto.getId(), objeto.getParametrosCobranca());
        inativarContaCorrenteCarteira(sessao, objeto.getListaCarteirasInativadas());
        excluirContaCorrenteAcaoCobranca(sessao, objeto.getListaAcoesExcluidas());

        super.alterar(objeto, sessao);
        gravarContaCorrenteCarteira(sessao, objeto.getId(), objeto.getListaCarteirasIncluidas());
        gravarContaCorrenteAcaoCobranca(sessao, objeto.getId(), objeto.getListaAcoesIncluidas());
    }

    @Override
    public void excluir(ContaCorrente objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Every child row of the account is removed before the account itself.
        ParametroCobrancaCommonRN.getInstance().excluirPorContaCorrente(sessao, objeto.getId());
        ContaCorrenteCarteiraCommonRN.getInstance().excluirPorContaCorrente(sessao, objeto.getId());
        ContaCorrenteAcaoCobrancaCommonRN.getInstance().excluirPorContaCorrente(sessao, objeto.getId());
        super.excluir(objeto, sessao);
    }

    @Override
    public void validarObjeto(int operacao, ContaCorrente objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // When operacao is 0, the opening date is overwritten with the current date, whatever the
        // caller set.
        if (operacao == 0) {
            objeto.setAbertura(DataHoraFactory.getData());
        }

        // A conta contábil de integração deve pertencer à mesma empresa da filial
        if ((operacao == 0 || operacao == 1)
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)
                && LicencaManager.getInstance().isEnterprise() && !Util.longNullOuZero(objeto.getIdFilial())
                && !Util.longNullOuZero(objeto.getIdContaContabilIntegracao())) {

            // This check needs the integration feature to be active, an enterprise license, and
            // both ids to be set for operacao 0 or 1. If either the filial or the conta contábil
            // is not found, the check passes silently.
            Filial filial = FilialCommonRN.getInstance().buscarPorId(objeto.getIdFilial());

            if (filial != null) {
                ContaContabil contaIntegracao = ContaContabilCommonRN.getInstance().buscarPorId(objeto.getIdContaContabilIntegracao());

                if (contaIntegracao != null
                        && !contaIntegracao.getIdEmpresa().equals(filial.getIdEmpresa())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }

        // getIDCaixaPadraoFilial falls back to the general default when the filial has none, so a
        // general default can also block this account. Example: account 7 flagged as default while
        // filial 3 already has default 5 throws. A lookup that returns 7 itself, or null, passes,
        // so re-saving the current default is allowed.
        if (objeto.isCaixaPadrao()) {
            Long idContaCorrente = getIDCaixaPadraoFilial(objeto.getIdFilial());

            if (idContaCorrente != null && !idContaCorrente.equals(objeto.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

        }

    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo is filled straight from the DAO's select for the session.
        UnicoComboboxControler combo = new UnicoComboboxControler(getDao().getSelectCombo(sessao), false);
        return combo;
    }

    @Override
    public GridControler getGrid(Sessao sessao) {

        // With mostrarSistema null the whole visibility block in the overload is skipped. Only the
        // trailing condition group is then applied.
        return getGrid(sessao, null);
    }

    /**
     * Builds the account grid: fixed columns, paging taken from filial property 184, and default
     * references. When mostrarSistema is non-null, default conditions are also added. These depend
     * on the accounts linked to the user, filial property 472 (read into restringir), the
     * enterprise license and whether the session filial is the matriz.
     */
    public GridControler getGrid(Sessao sessao, Boolean mostrarSistema) {
        List<ColunaSQL> listaCampos = new ArrayList<ColunaSQL>();
        listaCampos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 20, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 5, true,
                new String[]{XorStringDecoderB.decode("")}));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 60, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 20, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 10, true));
        listaCampos.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), 10, true));

        GridControler grid = new GridControler<ContaCorrente>(sessao, this, listaCampos);
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 184));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        if (mostrarSistema != null) {
            // When the user has linked accounts, neither filial branch applies and the last branch
            // limits the grid to those ids.
            List<Long> listaContas = ContaCorrenteUsuarioRN.getInstance().buscarIdsContasPorUsuario(sessao.getIdUsuario());
            int restringir = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 472);
            // This branch needs no linked accounts, an enterprise license and restringir below 2.
            // With restringir 2, or without enterprise, control falls to the last branch, which
            // filters only on the system flag.
            if (Util.listNullOrEmpty(listaContas)
                    && LicencaManager.getInstance().isEnterprise()
                    && (restringir < 2)) {
                Long idFilial = sessao.getFilial().getId();
                IndicadorFilial indicadorFilialSessao = sessao.getFilial().getIndicadorFilial();
                // With restringir 0 at the matriz, no filial filter is added and only the system
                // flag restricts rows. Every other case in this branch limits rows to the session
                // filial or to a null filial.
                if (restringir == 0 && IndicadorFilial.MATRIZ.equals(indicadorFilialSessao)) {
                    if (!mostrarSistema) {
                        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                    } else {
                        grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
                        grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
                        grid.addCodicaoDefault(new Condicao("", Operador.IGUAL, -1));
                        grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
                    }
                } else {
                    grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                    // The system flag is compared with 1 when mostrarSistema is true and with 0
                    // otherwise, ANDed with the filial group that follows.
                    grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mostrarSistema ? 1 : 0));
                    grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
                    grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                    grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
                    grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
                    grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                    grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
                    grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
                }
            } else if (Util.listNullOrEmpty(listaContas)
                    && (restringir == 3)) {
                grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mostrarSistema ? 1 : 0));
                grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
                grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, FilialRN.getInstance().getIdsFiliaisUsuario(sessao)));
                grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
                grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
                grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
            } else {
                if (mostrarSistema) {
                    grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
                    grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
                    grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
                    grid.addCodicaoDefault(new Condicao("", Operador.IGUAL, -1));
                    grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
                } else {
                    grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                }
                // Appended after the system-flag condition, so rows must also be among the user's
                // linked account ids.
                if (!Util.listNullOrEmpty(listaContas)) {
                    grid.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, listaContas.toArray(new Long[0])));
                }
            }

        }
        grid.addReferencia(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        // The connector is added only when default conditions exist, which joins the following
        // group to them with AND. When none exist, the group stands alone.
        if (grid.getCondicoesDefault().size() > 0) {
            grid.addCondicao(new Condicao(OperadorLogico.E));
        }
        // This null-or-zero group is added on every call, whatever mostrarSistema is.
        grid.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        grid.addCondicao(new Condicao(OperadorLogico.OU));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, 0));
        grid.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        return grid;
    }

    // Sem caixa padrão definido, usa o caixa da filial
    public Long getIDCaixaPadraoLancamentoFilial(Long idFilial) {
        // Resolution order: the filial's default cash, then the general default, then the DAO's
        // plain cash for the filial. Each later lookup runs only while the id so far is null or
        // zero.
        Long id = getIDCaixaPadraoFilial(idFilial);
		if (Util.longNullOuZero(id)) {
			id = getDao().getIDCaixa(idFilial);
		}
		return id;
    }

    // Sem caixa padrão na filial, usa o caixa padrão geral
    public Long getIDCaixaPadraoFilial(Long idFilial) {
    	// Passing null to the DAO asks for the default that is not tied to any filial.
    	Long id = getDao().getIDCaixaPadraoFilial(idFilial);
		if (Util.longNullOuZero(id)) {
			id = getDao().getIDCaixaPadraoFilial(null);
		}
		return id;
    }

    /**
     * Resolves the id with the same filial-then-general fallback and loads the full record.
     */
    public ContaCorrente getCaixaPadraoFilial(Long idFilial) {
        Long idContaCorrente = getIDCaixaPadraoFilial(idFilial);
        return buscarPorId(idContaCorrente);
    }

    public List<ContaCorrente> getListComboBox(Sessao sessao) {
        return getDao().getListComboBox(sessao);
    }

    /**
     * The partial text and the result limit are passed unchanged to the DAO.
     */
    public List<ContaCorrente> getSelectAutocompleteWeb(Sessao sessao, String partName, int limite) {
        return getDao().getSelectAutocompleteWeb(sessao, partName, limite);

    }

    /**
     * Instances come from PoolRegraNegocio, not from the constructors, which is how the child rule
     * classes above are also reached.
     */
    public static ContaCorrenteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteCommonRN.class);
    }

    /**
     * Delegates entirely to the DAO; no validation or transaction check runs here.
     */
    public void incluirCaixaTransacaoPDV() throws UnicoMensagemUsuarioException {
        getDao().incluirCaixaTransacaoPDV();
    }

    /**
     * Plain DAO lookup by filial id with no session-based filtering, unlike getGrid.
     */
    public List<ContaCorrente> getContaCorrentePorIdFilial(Long idFilial) {
        return getDao().getContaCorrentePorIdFilial(idFilial);
    }
}
