/*
 * Business rules for PDV closing records (FechamentoPdv), reached through the shared instance and
 * backed by FechamentoPdvCommonDAO for lookups. It builds the grid and prompt that list closings,
 * and it opens or reuses a closing for a user. It also reopens a closing by deleting its financial
 * events, moves operations between closings while writing audit entries, and gathers the financial
 * event ids tied to a closing. Balances, operations and events come from other singleton rule
 * classes (OperacaoRN, EventoFinanceiroRN, EventoFinanceiroCommonRN and the audit rule classes),
 * so these methods mostly coordinate calls to them and save the results.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FechamentoPdvCommonDAO;
import br.telnerio.commons.domain.pojo.AuditoriaCampo;
import br.telnerio.commons.domain.pojo.AuditoriaRegistro;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.ModoFechamentoPdvOffLine;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoPdvCommonRN extends AbstractRegraNegocio<FechamentoPdv, FechamentoPdvCommonDAO> {


    /**
     * Created eagerly when the class loads; the constructor is public too, so each extra instance
     * gets its own DAO.
     */
    private static final FechamentoPdvCommonRN instance = new FechamentoPdvCommonRN();

    public static FechamentoPdvCommonRN getInstance() {
        return instance;
    }

    public FechamentoPdvCommonRN() {
        super(new FechamentoPdvCommonDAO());
    }

    /**
     * The order of columns in this list is the order handed to GridControler. One column is bound
     * to the StatusFechamentoPdv enum class. The second and fourth sort orders pass true as their
     * extra flag, and the others use the default.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", ""));
        colunas.add(new ColunaSQL("", ""));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 50, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 0, true));
        colunas.add(new ColunaSQL("", "", 10, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, false, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, StatusFechamentoPdv.class));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

        GridControler grid = new GridControler(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));

        return grid;
    }

    /**
     * Only the column whose name matches (ignoring case) is changed: it is wrapped in TO_NUMBER
     * with one parameter and typed as Long, so its values come back as numbers. Every other column
     * is returned unchanged.
     */
    @Override
    public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL coluna) {
        if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            coluna.setFuncao(Funcao.TO_NUMBER);
            coluna.setParametrosFuncao(new Object[] { XorStringDecoderB.decode("") });
            coluna.setClasseValor(Long.class);
        }
        return coluna;
    }

    /**
     * Reuses the full grid and then limits it to four statuses: ABERTO, PENDENTE_FECHAMENTO,
     * PENDENTE_SUPRIMENTO and PDV_OFFLINE. Closings in any other status never appear in the
     * prompt.
     */
    public PromptControler<FechamentoPdv, FechamentoPdvCommonRN> getPrompt(Sessao sessao) {
        GridControler grid = getGrid(sessao);
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusFechamentoPdv.ABERTO.getId(), StatusFechamentoPdv.PENDENTE_FECHAMENTO.getId(), StatusFechamentoPdv.PENDENTE_SUPRIMENTO.getId(), StatusFechamentoPdv.PDV_OFFLINE.getId()));
        return new PromptControler<>(grid, new ColunaSQL(""));
    }

    @Override
    public Long gravar(int operacao, FechamentoPdv obj, boolean ret, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Operation code 5 skips super.gravar entirely. It saves through alterar, returns the
        // existing id and ignores the ret flag.
        if (operacao == 5) {
            alterar(obj, sessao);
            return obj.getId();
        } else return super.gravar(operacao, obj, ret, sessao);
    }

    /**
     * Matches only ABERTO and PENDENTE_SUPRIMENTO, so a closing in PENDENTE_FECHAMENTO is not
     * treated as open for the user.
     */
    public FechamentoPdv buscarFechamentoAbertoUsuario(Sessao sessao, Long idUsuario) {
        return getDao().buscarFechamentoPorIdUsuarioStatus(sessao, idUsuario, StatusFechamentoPdv.ABERTO, StatusFechamentoPdv.PENDENTE_SUPRIMENTO);
    }

    /**
     * Returns an existing closing for the user when the configured mode allows it; otherwise it
     * inserts a new ABERTO closing and returns it reloaded. The table lock from SemaforoRN is
     * requested before any lookup, so the search and the insert both happen after that call.
     */
    public FechamentoPdv criarMovimento(Sessao sessao, Long idUsuario, int idPdv, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {

        SemaforoRN.getInstance().travarTabela(sessao, getTabela());

        // Property 1065 of the session's filial picks the reuse mode. When it is unset,
        // DATA_OPERACAO applies.
        ModoFechamentoPdvOffLine modoFechamentoPdvOffLine = (ModoFechamentoPdvOffLine) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1065);

        if (modoFechamentoPdvOffLine == null) {
            modoFechamentoPdvOffLine = ModoFechamentoPdvOffLine.DATA_OPERACAO;
        }

        // A null timestamp falls back to the current time from DataHoraFactory; the date used for
        // matching and for the new record comes from it.
        if (dataHora == null) {
            dataHora = DataHoraFactory.getDataHora();
        }

        LocalDate data = dataHora.toLocalDate();

        // In FECHAMENTO_EM_ABERTO mode, any open or pending-supply closing of the user is reused,
        // whatever its date.
        if (modoFechamentoPdvOffLine == ModoFechamentoPdvOffLine.FECHAMENTO_EM_ABERTO) {

            FechamentoPdv fechamentoPdv = buscarFechamentoAbertoUsuario(sessao, idUsuario);

            if (fechamentoPdv != null) {
                return fechamentoPdv;
            }

        } else {

            // In any other mode the DAO result is reused only when its date equals the operation's
            // date. For example, if the DAO returns a closing from an earlier day for an operation
            // today, compareTo is nonzero, so a new closing is created.
            FechamentoPdv fechamentoPdv = getDao().buscarFechamentoAbertoPorData(sessao, idUsuario, data);

            if (fechamentoPdv != null && fechamentoPdv.getData().compareTo(data) == 0) {
                return fechamentoPdv;
            }
        }

        FechamentoPdv fechamentoPdv = new FechamentoPdv();
        fechamentoPdv.setCodigo(getCodigoUnico(sessao));
        fechamentoPdv.setData(dataHora.toLocalDate());
        fechamentoPdv.setDataHora(dataHora);
        fechamentoPdv.setIdUsuario(idUsuario);
        fechamentoPdv.setPdv(idPdv);
        fechamentoPdv.setStatus(StatusFechamentoPdv.ABERTO);
        fechamentoPdv.setIdFilial(sessao.getIdFilial());
        // The closing is marked local exactly when the FECHAMETNO_PDV functionality is inactive.
        // getSaldo later passes this flag on to the balance query.
        fechamentoPdv.setLocal(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV));

        incluir(fechamentoPdv, sessao);

        // Reloads by id after incluir, which relies on incluir having filled in the generated id,
        // so the caller receives the persisted record.
        return buscarPorId(fechamentoPdv.getId());
    }

    /**
     * Uses the closing's own local flag, while the overload taking only an id always queries with
     * local false. All three overloads end in OperacaoRN.getSaldoFechamento.
     */
    public BigDecimal getSaldo(FechamentoPdv fechamentoPdv) {
        return getSaldo(fechamentoPdv.getId(), fechamentoPdv.isLocal());
    }

    public BigDecimal getSaldo(Long idFechamentoPdv) {
        return getSaldo(idFechamentoPdv, false);
    }

    public BigDecimal getSaldo(Long idFechamentoPdv, boolean local) {
        return OperacaoRN.getInstance().getSaldoFechamento(idFechamentoPdv, local);
    }

    public FechamentoPdv buscarFechamentoRetroativoAbertoPorUsuario(Long idUsuario, LocalDate data, Long idFilial) {
        return getDao().buscarFechamentoAbertoRetroativoPorUsuario(idUsuario, data, idFilial);
    }

    public FechamentoPdv buscarFechamentoAbertoOuPendente(Long idFilial, Long idUsuario, LocalDate data) {
        return getDao().buscarFechamentoAbertoOuPendente(idFilial, idUsuario, data);
    }

    /**
     * The nested ifs act as an AND: property 643 must be true and the FECHAMETNO_PDV functionality
     * must be active; either check failing gives false.
     */
    public boolean isPermiteSuprimentoManual(Sessao sessao) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 643))
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV))
                return true;

        return false;
    }

    /**
     * Event type 49 is looked up for this closing. The first pass only validates and the second
     * pass deletes, so one blocked document anywhere stops the reopen before any event is removed.
     */
    public void reabrirFechamento(FechamentoPdv fechamentoPdv, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<EventoFinanceiro> eventosFechamento = EventoFinanceiroCommonRN.getInstance()
                .buscarListaEventos(fechamentoPdv.getId(), 49);

        for (EventoFinanceiro eventoFinanceiro : eventosFechamento) {
            for (FinanceiroDado fd : eventoFinanceiro.getListaDestinos()) {
                FinanceiroDado documento = fd;

                // A destination record blocks the reopen when it has a document and at least one
                // financial entry is found for its id; the message includes that document.
                if (documento.getDocumento() != null &&
                        !Util.collectionNullOrEmpty(FinanceiroLancamentoCommonRN
                                .getInstance().buscarPorIdFinanceiro(documento.getId(), true))) {

                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + documento.getDocumento() + XorStringDecoderB.decode(""));
                }
            }
        }
        // Deletion happens only after every destination passed the check above; null entries in
        // the list are skipped.
        for (EventoFinanceiro eventoFinanceiro : eventosFechamento) {
            EventoFinanceiro eventoFinanceiroObj = eventoFinanceiro;

            if (eventoFinanceiroObj != null) {
                EventoFinanceiroCommonRN.getInstance().excluir(eventoFinanceiroObj, sessao);
            }
        }

        // The reopened closing returns to PENDENTE_FECHAMENTO rather than ABERTO before it is
        // saved.
        fechamentoPdv.setStatus(StatusFechamentoPdv.PENDENTE_FECHAMENTO);
        alterar(fechamentoPdv, sessao);
    }

    /**
     * Returns a user message when property 637 is null or zero, and null when the configuration is
     * acceptable, so callers test the result for null.
     */
    public String validarConfiguracaoBasicaFechamento(Filial filial) {
        Long idTabelaNaoInformado = PropriedadeRN.getInstance().getPropriedadeLong(filial, 637);

        if (Util.longNullOuZero(idTabelaNaoInformado)) {
            return XorStringDecoderB.decode("");
        }

        return null;
    }

    /**
     * Moves each listed operation to the destination closing and records the change in the audit
     * tables, then recomputes informed balances on both closings.
     */
    public void transferirOperacoes(Sessao sessao, FechamentoPdv fechamentoOrigem, FechamentoPdv fechamentoDestino, List<Long> idsOperacoes) throws UnicoMensagemUsuarioException {
        // A destination without an id is inserted first with a new unique code, so its id exists
        // before operations point to it.
        if (fechamentoDestino.getId() == null) {
            fechamentoDestino.setCodigo(getCodigoUnico(sessao));
            incluir(fechamentoDestino, sessao);
        }

        for (Long idOperacao : idsOperacoes) {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);

            operacao.setIdFechamento(fechamentoDestino.getId());
            OperacaoRN.getInstance().alterar(operacao, sessao);


            // One audit record per operation with transaction 1; its id, filled in by incluir, is
            // required by the audit field created next.
            AuditoriaRegistro registro = new AuditoriaRegistro();
            registro.setDataHora(DataHoraFactory.getDataHora());
            registro.setIdUsuario(sessao.getIdUsuario());
            registro.setTabela(XorStringDecoderB.decode(""));
            registro.setTransacao(1);
            registro.setIdRegistro(operacao.getId());
            AuditoriaRegistroCommonRN.getInstance().incluir(registro, sessao);

            AuditoriaCampo campo = new AuditoriaCampo();
            campo.setIdAuditoriaRegistro(registro.getId());
            campo.setNomeCampo(XorStringDecoderB.decode(""));
            campo.setTabela(XorStringDecoderB.decode(""));
            // The field audit stores the origin and destination closing ids as the original and
            // new values, for example 10 to 25 when an operation moves from closing 10 to closing
            // 25.
            campo.setValorOriginal(Long.toString(fechamentoOrigem.getId()));
            campo.setValorNovo(Long.toString(fechamentoDestino.getId()));
            campo.setTransacao(1);
            campo.setIdOriginal(operacao.getId());
            AuditoriaCampoCommonRN.getInstance().incluir(campo, sessao);

        }

        // The origin's informed balance is recalculated after all moves. If no operations remain
        // on it, the origin is deleted instead of updated.
        fechamentoOrigem.setSaldoInformado(OperacaoRN.getInstance().getSaldoInformadoFechamento(fechamentoOrigem.getId()));

        if (OperacaoRN.getInstance().getQtdOperacoesPorIdFechamento(fechamentoOrigem.getId()) > 0) {
            alterar(fechamentoOrigem, sessao);
        } else {
            excluir(fechamentoOrigem, sessao);
        }

        // The destination is always updated with its recalculated informed balance, including when
        // it was inserted earlier in this call.
        fechamentoDestino.setSaldoInformado(OperacaoRN.getInstance().getSaldoInformadoFechamento(fechamentoDestino.getId()));
        alterar(fechamentoDestino, sessao);
    }

    /**
     * Builds a traceability entry from the closing's code and date, keeping the closing as its
     * pojo. The entity name is set only when the closing's user is found.
     */
    public RastreabilidadeDocumento toRastreabilidade(Long id) {
        FechamentoPdv fechamento = buscarPorId(id);
        Usuario usuario = UsuarioRN.getInstance().buscarPorId(fechamento.getIdUsuario());
        RastreabilidadeDocumento doc = new RastreabilidadeDocumento(null, TipoRastreabilidadeDocumento.FECHAMENTO_PDV);

        doc.setCodigoDocumento(fechamento.getCodigo());
        doc.setDataDocumento(fechamento.getData());
        doc.setPojo(fechamento);

        if (usuario != null) {
            doc.setNomeEntidade(usuario.getNome());
        }

        return doc;
    }

    /**
     * Collects type 49 events of the closing plus, for each supply operation of the closing, the
     * event whose origin is that operation with origin kind 1. These are added to the list
     * returned by buscarListaEventos.
     */
    public Long[] getIdEventos(FechamentoPdv fechamentoPdv) throws UnicoMensagemUsuarioException {
        List<EventoFinanceiro> eventos = EventoFinanceiroRN.getInstance()
                .buscarListaEventos(fechamentoPdv.getId(), 49);

        List<Operacao> suprimentos = OperacaoRN.getInstance().buscarListaSuprimentosPorFechamento(fechamentoPdv.getId());

        for (Operacao suprimento : suprimentos) {
            EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(suprimento.getId(), 1);
            if (eventoFinanceiro != null)
                eventos.add(eventoFinanceiro);
        }

        // Throws when neither source produced an event, so callers never receive an empty array.
        if (eventos.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Ids are sorted ascending; for example, events 42, 7 and 19 yield [7, 19, 42].
        Long[] result = eventos.stream()
                .map(EventoFinanceiro::getId)
                .sorted()
                .toArray(Long[]::new);
        return result;
    }

}
