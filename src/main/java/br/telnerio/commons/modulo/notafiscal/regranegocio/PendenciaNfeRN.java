/*
 * Keeps per-document retry and rejection counters in PendenciaNfe records and uses them to stop
 * repeated transmissions, queries and events for NFC-e, NF-e, MDF-e and CT-e documents once fixed
 * limits are reached. The validar* methods and validarLista read the stored records and throw
 * UnicoMensagemUsuarioException when a counter is at its threshold. The gravar* and
 * registrarTransmissao methods find or create the matching record, bump its counters and
 * timestamp, and insert or update it through the inherited persistence calls. Callers are expected
 * to validate before sending and record after the response. The getGrid* methods build filtered
 * listings of pending NFC-e, inutilization and cancellation rows for the current branch.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.IUnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.CodigoRejeicaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoCTe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoMDFE;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.PendenciaNfeDAO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import evdemex.servidor.nfce.AutorizacaoPendenciaNfce;

import unnamed.XorStringDecoderB;

/**
 * Business rules over PendenciaNfe backed by PendenciaNfeDAO; incluir, alterar, excluir, gravar
 * and getDao come from AbstractRegraNegocio, and every counter lives in the stored records rather
 * than in this object.
 */
public class PendenciaNfeRN extends AbstractRegraNegocio<PendenciaNfe, PendenciaNfeDAO> {

    /**
     * Shared instance returned by getInstance; the constructor is public too, and the synchronized
     * validarLista only serializes callers that use the same instance.
     */
    private static final PendenciaNfeRN instance = new PendenciaNfeRN();
    /**
     * Implementation version read from the manifest of the package holding
     * AutorizacaoPendenciaNfce, copied into a record whenever an exception is stored so the stored
     * stack trace can be matched to the build that produced it; Package.getImplementationVersion
     * returns null when the manifest does not declare it.
     */
    private static final String geracao = AutorizacaoPendenciaNfce.class.getPackage().getImplementationVersion();

    public static PendenciaNfeRN getInstance() {
        return instance;
    }

    public static final String msgNTConsumoIndevidoManifestacao = "";

    public PendenciaNfeRN() {
        super(new PendenciaNfeDAO());
    }

    /**
     * Listing of NFC-e issued in contingency or whose contingency was rejected; only the status
     * filter differs from getGridProblemaAutorizacao, both built by getGridNfce.
     */
    public GridControler<PendenciaNfeRN> getGridContigenciaNfce(Sessao sessao) {
        return getGridNfce(sessao, StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId());
    }

    /**
     * Listing of NFC-e with authorization or query problems, sharing every column, join and
     * ordering with the contingency grid.
     */
    public GridControler<PendenciaNfeRN> getGridProblemaAutorizacao(Sessao sessao) {
        return getGridNfce(sessao, StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.PROBLEMAS_NA_CONSULTA.getId());
    }

    /**
     * Lists rejection rows for one parent document: the caller picks the parent id column, which
     * is both the first displayed column and the equality filter against id, and a second
     * condition keeps only rows whose other column is greater than zero.
     */
    public GridControler<PendenciaNfeRN> getGridRejeicoes(Sessao sessao, Long id, String coluna) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(coluna, coluna));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler<PendenciaNfeRN> grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addCondicao(new Condicao(coluna, Operador.IGUAL, id));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        return grid;
    }

    /**
     * Shared builder for the two NFC-e grids; status holds the status ids the rows must be
     * contained in, so getGridContigenciaNfce passes two ids and getGridProblemaAutorizacao
     * another two.
     */
    private GridControler<PendenciaNfeRN> getGridNfce(Sessao sessao, Integer... status) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 96, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        GridControler<PendenciaNfeRN> grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        // Checkbox selection is turned on so the listing supports selecting several rows at once.
        grid.setUsarCheckbox(true);
        // The cast hands the Integer array to the Condicao varargs as its element list instead of
        // as one nested array value.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) status));
        // Restricts rows to the branch of the logged-in session, so each branch only sees its own
        // pending documents.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
        // The explicit E joins the parenthesized group below, which accepts a row when its column
        // is 0 or NULL; without the parentheses the OU would apply to the whole condition list.
        grid.addCondicao(new Condicao(OperadorLogico.E));
        grid.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        grid.addCondicao(new Condicao(OperadorLogico.OU));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        grid.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Listing of NFC-e number inutilizations still authorizing or that failed, with the same
     * branch filter and zero-or-NULL group as getGridNfce but its own column set.
     */
    public GridControler<PendenciaNfeRN> getGridInutilizacaoNfce(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 96, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        GridControler<PendenciaNfeRN> grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.setUsarCheckbox(true);
        // Only the AUTORIZANDO and ERRO_NA_INUTILIZACAO situations are listed; rows in any other
        // situation drop out of this grid.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, SituacaoInutilizacaoNfce.AUTORIZANDO.getId(), SituacaoInutilizacaoNfce.ERRO_NA_INUTILIZACAO.getId()));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
        grid.addCondicao(new Condicao(OperadorLogico.E));
        grid.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        grid.addCondicao(new Condicao(OperadorLogico.OU));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        grid.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Listing of cancellations still pending, in error or rejected, for the session branch, built
     * the same way as the other pending grids.
     */
    public GridControler<PendenciaNfeRN> getGridCancelamento(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        // Unlike the NFC-e grids, some joins here take two join expressions instead of a
        // one-element array.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 96, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 96, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 96, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true, EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
        GridControler<PendenciaNfeRN> grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.setUsarCheckbox(true);
        // Three cancellation statuses are accepted here: ERRO, PENDENTE and REJEITADO.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, CancelamentoOperacaoStatus.ERRO.getId(), CancelamentoOperacaoStatus.PENDENTE.getId(), CancelamentoOperacaoStatus.REJEITADO.getId()));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
        grid.addCondicao(new Condicao(OperadorLogico.E));
        grid.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        grid.addCondicao(new Condicao(OperadorLogico.OU));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        grid.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Thin lookups that return whatever the DAO finds for the given id.
     */
    public PendenciaNfe getPendenciaNfce(Long id) {
        return getDao().getPendenciaNfce(id);
    }

    public PendenciaNfe getPendenciaInutilizacaoNfce(Long id) {
        return getDao().getPendenciaInutilizacaoNfce(id);
    }

    public PendenciaNfe getPendenciaCancelamentoNfce(Long id) {
        return getDao().getPendenciaCancelamentoNfce(id);
    }

    /**
     * Counts one authorization send for an NFC-e: loads every record linked to it, blocks if
     * limits are hit, then bumps the general record. The rejection threshold is 30 - 10 = 20, so a
     * rejection row already at 20 repeats stops the send.
     */
    public void registrarTransmissao(Sessao sessao, Operacao pNfce) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorNfce(pNfce.getId());
        validarLista(sessao, lista, getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao) - 10);
        // Picks the record without a rejection code, or a fresh one, which carries the
        // transmission counter; rejection records are tracked separately by getPendenciaRejeicao.
        PendenciaNfe pendencia = getPendencia(lista);
        pendencia.setIdNfce(pNfce.getId());
        registrarTransmissao(sessao, pendencia);
    }

    /**
     * Same flow for an NFC-e inutilization; the rejection threshold is 20 - 5 = 15.
     */
    public void registrarTransmissao(Sessao sessao, InutilizacaoNfce pNfce) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorInutilizacao(pNfce.getId());
        validarLista(sessao, lista, getQuantidadeMaximaMesmaRejeicaoOutrosEventos(sessao) - 5);
        PendenciaNfe pendencia = getPendencia(lista);
        pendencia.setIdInutilizacaoNfce(pNfce.getId());
        registrarTransmissao(sessao, pendencia);
    }

    /**
     * Same flow for a cancellation, also with a rejection threshold of 20 - 5 = 15.
     */
    public void registrarTransmissao(Sessao sessao, CancelamentoOperacao pcanc) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorCancelamento(pcanc.getId());
        validarLista(sessao, lista, getQuantidadeMaximaMesmaRejeicaoOutrosEventos(sessao) - 5);
        PendenciaNfe pendencia = getPendencia(lista);
        pendencia.setIdCancelamentoNfce(pcanc.getId());
        registrarTransmissao(sessao, pendencia);
    }

    /**
     * Counts transmissions inside a 65-minute window measured from the previous send. Example:
     * last send at 10:00 and now 11:05 gives 65, so the count drops to 0 and becomes 1; at 10:30
     * it would just go up by one. A record with no last send is only incremented.
     */
    private void registrarTransmissao(Sessao sessao, PendenciaNfe pendencia) throws UnicoMensagemUsuarioException {
        if ((pendencia.getUltimaTransmissao()) != null && Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), DataHoraFactory.getDataHora())) >= 65) {
            pendencia.setQtdTransmissao(0);
        }
        pendencia.incQtdTransmissao();
        // The timestamp moves on every send, so the window slides with each transmission instead
        // of starting at the first one.
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());
        persistir(pendencia, sessao);
    }

    /**
     * Throws on the first record that breaks a limit. Records without a rejection code are limited
     * by transmissions; records with a code are limited by how often that same rejection came
     * back.
     */
    private synchronized void validarLista(Sessao sessao, List<PendenciaNfe> pLista, int pQtdMaximaRejeicao) throws UnicoMensagemUsuarioException {
        for (PendenciaNfe pendencia : pLista) {
            // A zero rejection code marks the general transmission record.
            if (pendencia.getCodigoRejeicao() == 0) {
                if (pendencia.getQtdTransmissao() >= getQuantidadeMaximaTransmissao(sessao)) {
                    // Example: 10 sends with the last one 20 minutes ago gives diferenca 20, so
                    // the message asks for 65 - 20 = 45 more minutes; from 65 minutes on the
                    // record no longer blocks.
                    int diferenca = Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), DataHoraFactory.getDataHora()));
                    if (diferenca < 65) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (65 - diferenca) + XorStringDecoderB.decode(""));
                    }
                }
            } else {
                // Repeated rejections block with no time check, so the block holds until the
                // record is deleted or replaced.
                if (pendencia.getQtdMesmaRejeicao() >= (pQtdMaximaRejeicao)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao());
                }
            }
        }
    }

    /**
     * Throttles status queries by access key or receipt. ultimaTransmissao here marks the start of
     * a 65-minute window and stays fixed inside it, unlike registrarTransmissao. Within the window
     * the count is checked against a limit chosen by identifier; after the window the count and
     * start are reset.
     */
    private void gravarPendenciaNfe(PendenciaNfe pendencia, Sessao sessao) throws UnicoMensagemUsuarioException {
        LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
        int diferenca = 0;
        // A new record has no window yet, so the window starts now and diferenca stays 0.
        if (pendencia.getUltimaTransmissao() != null) {
            diferenca = Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), dataHoraAtual));
        } else {
            pendencia.setUltimaTransmissao(dataHoraAtual);
        }
        if (diferenca < 65) {
            // Default limit when none of the identifiers below is set.
            Integer qtdQuery = getQuantidadeMaximaTransmissao(sessao);
            String mensagem = XorStringDecoderB.decode("");

            // Only the first identifier found in this order picks the limit and message: NF-e key
            // (10), NF-e receipt (40), MDF-e receipt (40), MDF-e key (10), CT-e receipt (40), CT-e
            // key (10).
            if (!Util.stringNullOrEmpty(pendencia.getChaveConsultaNfe())) {
                qtdQuery = getQuantidadeMaximaConsultaChaveNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getChaveConsultaNfe() + XorStringDecoderB.decode("");

            } else if (!Util.stringNullOrEmpty(pendencia.getReciboNfe())) {
                qtdQuery = getQuantidadeMaximaConsultaReciboNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getReciboNfe() + XorStringDecoderB.decode("");

            } else if (!Util.stringNullOrEmpty(pendencia.getReciboMdfe())) {
                qtdQuery = getQuantidadeMaximaConsultaReciboNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getReciboMdfe() + XorStringDecoderB.decode("");

            } else if (!Util.stringNullOrEmpty(pendencia.getChaveMdfe())) {
                qtdQuery = getQuantidadeMaximaConsultaChaveNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getChaveMdfe() + XorStringDecoderB.decode("");

            } else if (!Util.stringNullOrEmpty(pendencia.getReciboCte())) {
                qtdQuery = getQuantidadeMaximaConsultaReciboNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getReciboCte() + XorStringDecoderB.decode("");

            } else if (!Util.stringNullOrEmpty(pendencia.getChaveCte())) {
                qtdQuery = getQuantidadeMaximaConsultaChaveNfe(sessao);
                mensagem = XorStringDecoderB.decode("") + pendencia.getChaveCte() + XorStringDecoderB.decode("");
            }

            // Example: a receipt window opened at 10:00 has 40 queries counted; the 41st at 10:30
            // throws and reports 65 - 30 = 35 minutes.
            if ((pendencia.getQtdTransmissao()) >= qtdQuery) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem + XorStringDecoderB.decode("") + (65 - diferenca) + XorStringDecoderB.decode(""));
            }
        } else {
            // Window expired: restart the count from zero, with the new window starting now.
            pendencia.setQtdTransmissao(0);
            pendencia.setUltimaTransmissao(dataHoraAtual);
        }
        // The increment happens only after the checks pass, so a blocked query is not counted.
        pendencia.incQtdTransmissao();
        if (pendencia.getId() == null) {
            incluir(pendencia, sessao);
        } else {
            alterar(pendencia, sessao);
        }
    }

    /**
     * Deletes every record linked to the NFC-e, the transmission record and all rejection records
     * alike, which clears any block on it.
     */
    public void excluirPendencias(Operacao pNfce, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorNfce(pNfce.getId());
        excluirLista(lista, sessao);
    }

    /**
     * Same deletion for the records of an inutilization.
     */
    public void excluirPendencias(InutilizacaoNfce pNfce, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorInutilizacao(pNfce.getId());
        excluirLista(lista, sessao);
    }

    /**
     * Same deletion for the records of a cancellation.
     */
    public void excluirPendencias(CancelamentoOperacao pcancelamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorCancelamento(pcancelamento.getId());
        excluirLista(lista, sessao);
    }

    /**
     * Deletes one record at a time; if one deletion throws, the rest of the list is left
     * untouched.
     */
    private void excluirLista(List<PendenciaNfe> pLista, Sessao sessao) throws UnicoMensagemUsuarioException {
        for (PendenciaNfe pendencia : pLista) {
            excluir(pendencia, sessao);
        }
    }

    /**
     * Inserts records that have no id yet and updates those that already have one.
     */
    private void persistir(PendenciaNfe pendencia, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (pendencia.getId() == null) {
            incluir(pendencia, sessao);
        } else {
            alterar(pendencia, sessao);
        }
    }

    /**
     * Stores the outcome of an NFC-e send: the general record gets the error details, and a
     * rejection record is created or bumped when the return or protocol status carries a code.
     */
    public void gravarPendencia(Operacao pNfce, Sessao sessao, Throwable exception) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = buscarListaPorNfce(pNfce.getId());
        PendenciaNfe pendencia = getPendencia(lista);
        // Both the batch return status and the protocol status are passed; getPendenciaRejeicao
        // decides which of the two is the rejection.
        PendenciaNfe pendenciaRejeicao = getPendenciaRejeicao(lista, pNfce.getStatusRetornoNfce(), pNfce.getMensagemRetornoNfce(), pNfce.getStatusProtocoloNfce(), pNfce.getMensagemProtocoloNfce());
        if (pendenciaRejeicao != null) {
            pendenciaRejeicao.setIdNfce(pNfce.getId());
        }

        gravarPendencia(pendencia, pendenciaRejeicao, sessao, exception);
    }

    /**
     * Inutilization has no protocol status, so 0 and "" are passed; only a return status of 200 or
     * more can then yield a rejection record.
     */
    public void gravarPendencia(InutilizacaoNfce pNfce, Sessao sessao, Throwable exception) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorInutilizacao(pNfce.getId());
        PendenciaNfe pendencia = getPendencia(lista);
        PendenciaNfe pendenciaRejeicao = getPendenciaRejeicao(lista, pNfce.getStatusRetorno(), pNfce.getMensagemRetorno(), 0, "");
        if (pendenciaRejeicao != null) {
            pendenciaRejeicao.setIdInutilizacaoNfce(pNfce.getId());
        }

        gravarPendencia(pendencia, pendenciaRejeicao, sessao, exception);
    }

    /**
     * Same as the inutilization overload but linked to the cancellation id.
     */
    public void gravarPendencia(CancelamentoOperacao pcanc, Sessao sessao, Throwable exception) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().buscarListaPorCancelamento(pcanc.getId());
        PendenciaNfe pendencia = getPendencia(lista);
        PendenciaNfe pendenciaRejeicao = getPendenciaRejeicao(lista, pcanc.getStatusRetorno(), pcanc.getMensagemRetorno(), 0, "");
        if (pendenciaRejeicao != null) {
            pendenciaRejeicao.setIdCancelamentoNfce(pcanc.getId());
        }

        gravarPendencia(pendencia, pendenciaRejeicao, sessao, exception);
    }

    /**
     * Writes exception details onto the general record and persists it, then the rejection record
     * if there is one. The transmission counter is not touched here; registrarTransmissao counts
     * the send.
     */
    private void gravarPendencia(PendenciaNfe pendencia, PendenciaNfe pendenciaRejeicao, Sessao sessao, Throwable exception) throws UnicoMensagemUsuarioException {
        // The send time is refreshed here too, which moves the 65-minute window used by
        // registrarTransmissao.
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());
        if (exception != null) {
            String codigoErro = null;
            String mensagem = exception.getMessage();

            // Exceptions of this framework carry their own error code and a message without it;
            // any other exception keeps a null code and its plain message.
            if (exception instanceof IUnicoException) {
                codigoErro = ((IUnicoException) exception).getCodigoErro();
                mensagem = ((IUnicoException) exception).getMensagemSemCodigoDeErro();
            }
            pendencia.setCodigoErro(codigoErro);
            pendencia.setMensagemExcecao(mensagem);
            pendencia.setExcecao(Util.getStackTrace(exception));
            pendencia.setGeracao(geracao);
        } else {
            // A call with no exception wipes the fields of a previous failure, so the record only
            // shows the latest attempt.
            pendencia.setCodigoErro("");
            pendencia.setCodigoErro("");
            pendencia.setMensagemExcecao("");
            pendencia.setExcecao("");
            pendencia.setGeracao("");
        }
        // The general record is saved before the rejection record; a failure while saving the
        // first one leaves the rejection count unsaved.
        persistir(pendencia, sessao);
        if (pendenciaRejeicao != null) {
            persistir(pendenciaRejeicao, sessao);
        }
    }

    /**
     * Returns the first record without a rejection code, or a new unsaved one when the list has
     * none; the caller sets the parent id before saving.
     */
    private PendenciaNfe getPendencia(List<PendenciaNfe> pLista) {
        PendenciaNfe pendencia = pLista
                .stream()
                .filter(p -> p.getCodigoRejeicao() == 0)
                .findFirst()
                .orElseGet(PendenciaNfe::new);
        return pendencia;
    }

    /**
     * Turns response statuses into a counted rejection record, or null when there is no rejection
     * to record.
     */
    private PendenciaNfe getPendenciaRejeicao(List<PendenciaNfe> pLista, int statusRetorno, String mensagemRetorno, int statusProtocolo, String mensagemProtocolo) {
        int codigoRejeicao;
        String mensagemRejeicao;
        // A return status of 200 or more is taken as the rejection; below that the protocol status
        // is used. Example: return 104 with protocol 539 gives 539; return 225 gives 225 whatever
        // the protocol says.
        if (statusRetorno >= 200) {
            codigoRejeicao = statusRetorno;
            mensagemRejeicao = mensagemRetorno;
        } else {
            codigoRejeicao = statusProtocolo;
            mensagemRejeicao = mensagemProtocolo;
        }
        // A zero code means neither status held a rejection, so nothing is counted.
        if (codigoRejeicao == 0) {
            return null;
        }

        PendenciaNfe pendencia;
        Optional<PendenciaNfe> optional = pLista
                .stream()
                .filter(p -> p.getCodigoRejeicao() == codigoRejeicao)
                .findFirst();
        // An existing record keeps its first stored message; only a new record takes the message
        // of this response.
        if (!optional.isPresent()) {
            pendencia = new PendenciaNfe();
            pendencia.setCodigoRejeicao(codigoRejeicao);
            pendencia.setMensagemRejeicao(mensagemRejeicao);
        } else {
            pendencia = optional.get();
        }
        // Each call counts one more occurrence of this code, which validarLista compares against
        // its threshold.
        pendencia.incQtdMesmaRejeicao();

        return pendencia;
    }

    /**
     * Records one query by NF-e access key, reusing the stored record for that key so
     * gravarPendenciaNfe can apply the limit of 10 per window.
     */
    public void gravarPorChaveConsultaNfe(Sessao sessao, String pChaveConsultaNfe) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorChaveConsultaNfe(pChaveConsultaNfe);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveConsultaNfe(pChaveConsultaNfe);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * Records one query by NF-e receipt; receipt queries are allowed 40 per window.
     */
    public void gravarPorReciboNfe(Sessao sessao, String pRecibo) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorReciboNfe(pRecibo);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setReciboNfe(pRecibo);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * Records one query by MDF-e receipt, using the receipt limit of 40.
     */
    public void gravarPorReciboMdfe(Sessao sessao, String pRecibo) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorReciboMdfe(pRecibo);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setReciboMdfe(pRecibo);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * Records one query by MDF-e key, using the key limit of 10.
     */
    public void gravarPorChaveConsultaMdfe(Sessao sessao, String pChaveMdfe) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorChaveMdfe(pChaveMdfe);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveMdfe(pChaveMdfe);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * Blocks an NF-e inutilization request when any stored rejection for the same range has
     * repeated 15 or more times (limit 20 minus 5).
     */
    public void validarPorChaveInutilizacaoNfe(Sessao sessao, String pCnpjEmitente, String pSerie, Integer pNumeroInicial, Integer pNumeroFinal) throws UnicoMensagemUsuarioException {
        // Range key: CNPJ, series, then the first and last numbers zero-padded to 8 digits.
        // Example: series "1" with numbers 10 and 20 ends in "1" + "00000010" + "00000020", so the
        // same range always gives the same key.
        String chaveInutilizacaoNfe = pCnpjEmitente + pSerie + Util.zeroEsquerda(pNumeroInicial, 8)
                + Util.zeroEsquerda(pNumeroFinal, 8);
        List<PendenciaNfe> listaPendencias = getDao().buscarPorChaveInutilizacaoNfe(chaveInutilizacaoNfe);
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaRejeicaoInutilizacaoNfe(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + getQuantidadeMaximaRejeicaoInutilizacaoNfe(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected inutilization for a range and rejection code, using the key built
     * exactly as in validarPorChaveInutilizacaoNfe so the two methods find the same records.
     */
    public void gravarInutilizacaoNfe(Sessao sessao, String pCnpjEmitente, String pSerie, Integer pNumeroInicial, Integer pNumeroFinal, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        String chaveInutilizacaoNfe = pCnpjEmitente + pSerie + Util.zeroEsquerda(pNumeroInicial, 8)
                + Util.zeroEsquerda(pNumeroFinal, 8);
        PendenciaNfe pendencia = getDao().buscarPorChaveInutilizacaoRejeicaoNfe(chaveInutilizacaoNfe, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveInutilizacaoNfe(chaveInutilizacaoNfe);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        // Both counters only ever go up here; nothing in this class resets them, so the block
        // applies until the record is deleted, for example by apagarRegistrosAntigos.
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        // Passes 0 to gravar when the record has no id yet and 1 when it already exists.
        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Blocks an NF-e event when a stored rejection for that event type and key has reached its
     * limit minus 5: 20 for DOWNLOAD (limit 25), 15 for the other types (limit 20).
     */
    public void validarPorEventoChaveNfe(Sessao sessao, String pChaveNfe, TipoEventoNFE pTipoEventoNFE) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorTipoEventoChaveNfe(pTipoEventoNFE, pChaveNfe);
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                // For DOWNLOAD the message leaves out the rejection code and text; other event
                // types show both.
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaRejeicaoEventoNfe(sessao, pTipoEventoNFE) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pTipoEventoNFE.getDescricao()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaRejeicaoEventoNfe(sessao, pTipoEventoNFE)
                            + XorStringDecoderB.decode("")
                            + (TipoEventoNFE.DOWNLOAD.equals(pTipoEventoNFE) ? "" : (pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()))
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected NF-e event per event type, key and rejection code, creating the record
     * the first time that combination shows up.
     */
    public void gravarEventoNfe(Sessao sessao, String pChaveNfe, TipoEventoNFE pTipoEventoNFE, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorTipoEventoChaveNfeRejeicao(pTipoEventoNFE, pChaveNfe, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveNfeEvento(pChaveNfe);
            pendencia.setTipoEventoNFE(pTipoEventoNFE);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Refuses another NSU query for a branch when the DAO reports 5 or more stored queries of that
     * NSU, so at most 5 recorded queries go through.
     */
    public void validarPorNsuNfe(Sessao sessao, Filial pFilial, Long pNsuNfe) throws UnicoMensagemUsuarioException {
        // The count comes from records stored by gravarPorPorNsuNfe.
        int count = getDao().buscarConsultasNsuNfeUltimaHora(pFilial.getId(), pNsuNfe);
        if (count >= getQuantidadeMaximaNSUPorHora(sessao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pNsuNfe
                    + XorStringDecoderB.decode("")
            );
        }
    }

    /**
     * Limits the destined-documents query per branch in two ways: a count cap of 18, then a
     * one-hour pause after the last R_137 or R_656 response.
     */
    public void validarConsultaDocumentosDestinados(Sessao sessao, Filial pFilial) throws UnicoMensagemUsuarioException {
        int count = getDao().buscarConsultasDocumentosDestinadosUltimaHora(pFilial.getId());
        if (count >= getQuantidadeMaximaDocumentosDestinadosPorHora(sessao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // Cutoff one hour before now; a stored time strictly after it still blocks.
        LocalDateTime ultimaHora = DataHoraFactory.getDataHora().minusHours(1l);
        PendenciaNfe pendencia = getDao().buscarUltimaConsultaDocumentoDestinado(pFilial.getId(), CodigoRejeicaoNfe.R_137.getId());
        // Example: at 14:00 a stored R_137 at 13:10 blocks and reports 13:10; one at 12:59 lets
        // the query through to the R_656 check.
        if (pendencia != null && pendencia.getDataHoraConsultaNsuNfe().compareTo(ultimaHora) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    gerarMsgConsumoIndevidoManifestacao(pendencia, XorStringDecoderB.decode(""))
            );
        }
        // The same one-hour rule is applied to the last R_656 record, read from the row kept by
        // the code-specific gravarConsultaDocumentosDestinados.
        pendencia = getDao().buscarUltimaConsultaDocumentoDestinado(pFilial.getId(), CodigoRejeicaoNfe.R_656.getId());
        if (pendencia != null && pendencia.getDataHoraConsultaNsuNfe().compareTo(ultimaHora) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    gerarMsgConsumoIndevidoManifestacao(pendencia, XorStringDecoderB.decode(""))
            );
        }
    }

    /**
     * Builds the blocking message around the given text and the formatted time of the stored
     * query, so the user sees when the pause started.
     */
    private String gerarMsgConsumoIndevidoManifestacao(PendenciaNfe pendencia, String pMsg) {
        return new StringBuilder()
                .append(XorStringDecoderB.decode(""))
                .append(pMsg)
                .append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(pendencia.getDataHoraConsultaNsuNfe(), XorStringDecoderB.decode("")))
                .append(XorStringDecoderB.decode(""))
                .toString();
    }

    /**
     * Inserts a new row for every NSU query, with no lookup, so each query adds one to the count
     * read by validarPorNsuNfe.
     */
    public void gravarPorPorNsuNfe(Sessao sessao, Filial pFilial, Long pNsuNfe) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = new PendenciaNfe();
        pendencia.setIdFilial(pFilial.getId());
        pendencia.setNsuNfe(pNsuNfe);
        pendencia.setDataHoraConsultaNsuNfe(DataHoraFactory.getDataHora());

        incluir(pendencia, sessao);
    }

    public void gravarConsultaDocumentosDestinados(Sessao sessao, Filial pFilial, int codigorejeicao) throws UnicoMensagemUsuarioException {
        // Keeps one row per branch and rejection code and moves its time forward, giving
        // validarConsultaDocumentosDestinados the latest occurrence of each code.
        PendenciaNfe pendencia = getDao().buscarUltimaConsultaDocumentoDestinado(pFilial.getId(), codigorejeicao);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setIdFilial(pFilial.getId());
            pendencia.setTipoEventoNFE(TipoEventoNFE.CONSULTA_DOCUMENTOS_DESTINADOS);
            pendencia.setCodigoRejeicao(codigorejeicao);
        }
        // The time is set for new and existing rows alike, so the one-hour pause restarts on each
        // new R_137 or R_656 response.
        pendencia.setDataHoraConsultaNsuNfe(DataHoraFactory.getDataHora());

        if (pendencia.getId() == null) {
            incluir(pendencia, sessao);
        } else {
            alterar(pendencia, sessao);
        }
    }

    /**
     * Unlike the overload above, each call adds a new row with no rejection code set.
     */
    public void gravarConsultaDocumentosDestinados(Sessao sessao, Filial pFilial) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = new PendenciaNfe();
        pendencia.setIdFilial(pFilial.getId());
        pendencia.setTipoEventoNFE(TipoEventoNFE.CONSULTA_DOCUMENTOS_DESTINADOS);
        pendencia.setDataHoraConsultaNsuNfe(DataHoraFactory.getDataHora());

        incluir(pendencia, sessao);
    }

    /**
     * Blocks NF-e authorization when any stored rejection for this NF-e id has repeated 25 or more
     * times (limit 30 minus 5); the message includes the invoice number.
     */
    public void validarPorIdNfe(Sessao sessao, NotaFiscal pnf) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorIdNfe(pnf.getId());
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pnf.getNumeroNotaFiscal()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                            + XorStringDecoderB.decode("")
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected NF-e transmission per NF-e id and rejection code, creating the record
     * the first time that code shows up.
     */
    public void gravarTransmissaoNfe(Sessao sessao, Long pIdNfe, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorIdNfeRejeicao(pIdNfe, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setIdNfe(pIdNfe);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Same rule as validarPorIdNfe for an MDF-e: 25 repeats of one rejection block it.
     */
    public void validarPorIdMdfe(Sessao sessao, ManifestoDocumento pmdfe) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorIdMdfe(pmdfe.getId());
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pmdfe.getNumeroManifesto()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                            + XorStringDecoderB.decode("")
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected MDF-e transmission per id and rejection code.
     */
    public void gravarTransmissaoMdfe(Sessao sessao, Long pIdMdfe, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorIdMdfeRejeicao(pIdMdfe, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setIdMdfe(pIdMdfe);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Blocks an MDF-e event when a stored rejection for that event type and key has repeated 15 or
     * more times (limit 20 minus 5).
     */
    public void validarPorEventoChaveMdfe(Sessao sessao, String pChaveMdfe, TipoEventoMDFE pTipoEventoMDFE) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorTipoEventoChaveMdfe(pTipoEventoMDFE, pChaveMdfe);
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaRejeicaoEventoMdfe(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pTipoEventoMDFE.getDescricao()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaRejeicaoEventoMdfe(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected MDF-e event per event type, key and rejection code.
     */
    public void gravarEventoMdfe(Sessao sessao, String pChaveMdfe, TipoEventoMDFE pTipoEventoMDFE, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorTipoEventoChaveMdfeRejeicao(pTipoEventoMDFE, pChaveMdfe, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveMdfeEvento(pChaveMdfe);
            pendencia.setTipoEventoMDFE(pTipoEventoMDFE);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Same rule as validarPorIdNfe for a CT-e: 25 repeats of one rejection block it; the message
     * includes the CT-e number.
     */
    public void validarPorIdCte(Sessao sessao, ConhecimentoTransporte pcte) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorIdCte(pcte.getId());
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pcte.getNumeroConhecimento()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaMesmaRejeicaoAutorizacao(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                            + XorStringDecoderB.decode("")
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected CT-e transmission per id and rejection code.
     */
    public void gravarTransmissaoCte(Sessao sessao, Long pIdCte, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorIdCteRejeicao(pIdCte, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setIdCte(pIdCte);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Records one query by CT-e receipt, using the receipt limit of 40 per window in
     * gravarPendenciaNfe.
     */
    public void gravarPorReciboCte(Sessao sessao, String pRecibo) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorReciboCte(pRecibo);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setReciboCte(pRecibo);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * CT-e counterpart of the NF-e range check, with Long numbers padded to 8 digits and the same
     * limit of 20, so 15 repeats block.
     */
    public void validarPorChaveInutilizacaoCte(Sessao sessao, String pCnpjEmitente, String pSerie, Long pNumeroInicial, Long pNumeroFinal) throws UnicoMensagemUsuarioException {
        String chaveInutilizacaoCte = pCnpjEmitente + pSerie + Util.zeroEsquerda(pNumeroInicial, 8)
                + Util.zeroEsquerda(pNumeroFinal, 8);
        List<PendenciaNfe> listaPendencias = getDao().buscarPorChaveInutilizacaoCte(chaveInutilizacaoCte);
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaRejeicaoInutilizacaoNfe(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + getQuantidadeMaximaRejeicaoInutilizacaoNfe(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected CT-e inutilization for a range and code, with the key built exactly as
     * in validarPorChaveInutilizacaoCte.
     */
    public void gravarInutilizacaoCte(Sessao sessao, String pCnpjEmitente, String pSerie, Long pNumeroInicial, Long pNumeroFinal, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        String chaveInutilizacaoCte = pCnpjEmitente + pSerie + Util.zeroEsquerda(pNumeroInicial, 8)
                + Util.zeroEsquerda(pNumeroFinal, 8);
        PendenciaNfe pendencia = getDao().buscarPorChaveInutilizacaoRejeicaoCte(chaveInutilizacaoCte, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveInutilizacaoCte(chaveInutilizacaoCte);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Blocks a CT-e event when a stored rejection for that event type and key has repeated 15 or
     * more times (limit 20 minus 5).
     */
    public void validarPorEventoChaveCte(Sessao sessao, String pChaveCte, TipoEventoCTe pTipoEventoCTe) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> listaPendencias = getDao().buscarPorTipoEventoChaveCte(pTipoEventoCTe, pChaveCte);
        if (!Util.listNullOrEmpty(listaPendencias)) {
            for (PendenciaNfe pendencia : listaPendencias) {
                if (pendencia.getQtdMesmaRejeicao() >= getQuantidadeMaximaRejeicaoEventoCte(sessao) - 5) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + pTipoEventoCTe.getDescricao()
                            + XorStringDecoderB.decode("") + getQuantidadeMaximaRejeicaoEventoCte(sessao)
                            + XorStringDecoderB.decode("")
                            + pendencia.getCodigoRejeicao() + XorStringDecoderB.decode("") + pendencia.getMensagemRejeicao()
                    );
                }
            }
        }
    }

    /**
     * Counts one rejected CT-e event per event type, key and rejection code.
     */
    public void gravarEventoCte(Sessao sessao, String pChaveCte, TipoEventoCTe pTipoEventoCTe, Integer pCodigoRejeicao, String pMensagemRejeicao) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorTipoEventoChaveCteRejeicao(pTipoEventoCTe, pChaveCte, pCodigoRejeicao);
        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveCteEvento(pChaveCte);
            pendencia.setTipoEventoCTe(pTipoEventoCTe);
            pendencia.setCodigoRejeicao(pCodigoRejeicao);
            pendencia.setMensagemRejeicao(pMensagemRejeicao);
        }
        pendencia.incQtdMesmaRejeicao();
        pendencia.incQtdTransmissao();
        pendencia.setUltimaTransmissao(DataHoraFactory.getDataHora());

        gravar(pendencia.getId() == null ? 0 : 1, pendencia, sessao);
    }

    /**
     * Stores the key in the CT-e key field, which gravarPendenciaNfe checks last and limits to 10
     * queries per window.
     */
    public void gravarPorChaveConsultaCte(Sessao sessao, String pChaveConsultaCte) throws UnicoMensagemUsuarioException {
        PendenciaNfe pendencia = getDao().buscarPorChaveConsultaCte(pChaveConsultaCte);

        if (pendencia == null) {
            pendencia = new PendenciaNfe();
            pendencia.setChaveCte(pChaveConsultaCte);
        }

        gravarPendenciaNfe(pendencia, sessao);
    }

    /**
     * Key-based query limit (10) used by gravarPendenciaNfe for NF-e, MDF-e and CT-e keys.
     */
    private Integer getQuantidadeMaximaConsultaChaveNfe(Sessao sessao) {
        return 10;
    }

    /**
     * Receipt-based query limit (40) used by gravarPendenciaNfe for NF-e, MDF-e and CT-e receipts.
     */
    public Integer getQuantidadeMaximaConsultaReciboNfe(Sessao sessao) {
        return 40;
    }

    /**
     * Inutilization rejection limit (20) shared by the NF-e and CT-e range checks, which block at
     * 15.
     */
    private Integer getQuantidadeMaximaRejeicaoInutilizacaoNfe(Sessao sessao) {
        return 20;
    }

    /**
     * MDF-e event rejection limit (20); validarPorEventoChaveMdfe blocks at 15.
     */
    private Integer getQuantidadeMaximaRejeicaoEventoMdfe(Sessao sessao) {
        return 20;
    }

    /**
     * CT-e event rejection limit (20); validarPorEventoChaveCte blocks at 15.
     */
    private Integer getQuantidadeMaximaRejeicaoEventoCte(Sessao sessao) {
        return 20;
    }

    /**
     * NF-e event rejection limit: 25 for DOWNLOAD and 20 for every other type, blocking at 20 and
     * 15.
     */
    private Integer getQuantidadeMaximaRejeicaoEventoNfe(Sessao sessao, TipoEventoNFE pTipoEventoNFE) {
        return TipoEventoNFE.DOWNLOAD.equals(pTipoEventoNFE) ? 25 : 20;
    }

    /**
     * Transmissions allowed per 65-minute window for NFC-e sends, and the fallback query limit in
     * gravarPendenciaNfe.
     */
    public Integer getQuantidadeMaximaTransmissao(Sessao sessao) {
        return 10;
    }

    /**
     * Same-rejection limit (30): NFC-e sends block at 20, and NF-e, MDF-e and CT-e authorizations
     * block at 25.
     */
    public Integer getQuantidadeMaximaMesmaRejeicaoAutorizacao(Sessao sessao) {
        return 30;
    }

    /**
     * Same-rejection limit (20) for NFC-e inutilizations and cancellations, which block at 15.
     */
    public Integer getQuantidadeMaximaMesmaRejeicaoOutrosEventos(Sessao sessao) {
        return 20;
    }

    /**
     * NSU queries allowed per branch and NSU before validarPorNsuNfe refuses.
     */
    public Integer getQuantidadeMaximaNSUPorHora(Sessao sessao) {
        return 5;
    }

    /**
     * Destined-documents queries allowed per branch before the count check in
     * validarConsultaDocumentosDestinados refuses.
     */
    public Integer getQuantidadeMaximaDocumentosDestinadosPorHora(Sessao sessao) {
        return 18;
    }

    /**
     * Public access to the NFC-e record list; gravarPendencia(Operacao) reads its list through
     * this method.
     */
    public List<PendenciaNfe> buscarListaPorNfce(Long idPNfce) {
        return getDao().buscarListaPorNfce(idPNfce);
    }

    public List<PendenciaNfe> buscarListaPorInutilizacao(Long idInutilizacao) {
        return getDao().buscarListaPorInutilizacao(idInutilizacao);
    }

    /**
     * Deletes, one at a time, the records the DAO reports as old; deleting them also lifts any
     * blocks they held.
     */
    public void apagarRegistrosAntigos(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<PendenciaNfe> lista = getDao().getListaRegistrosAntigos();
        for (PendenciaNfe pendencia : lista) {
            excluir(pendencia, sessao);
        }
    }

    /**
     * Counts for the web listing, using the same two status pairs as the contingency and problem
     * grids.
     */
    public int buscarQtdContigenciaWeb(final String filtro) {
        return getDao().buscarQuantidade(filtro, StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId());
    }

    public int buscarQtdProblemasWeb(final String filtro) {
        return getDao().buscarQuantidade(filtro, StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.PROBLEMAS_NA_CONSULTA.getId());
    }

    public int buscarQtdInutilizacaoWeb(final String filtro) {
        return getDao().buscarQuantidadeInutilizacao(filtro);
    }

    public int buscarQtdCancelamentoWeb(final String filtro) {
        return getDao().buscarQuantidadeCancelamento(filtro);
    }

    public List<PendenciaNfe> buscarListaRejeicoes(Long idPNfce) {
        return getDao().buscarListaRejeicoes(idPNfce);
    }

    /**
     * Any number of rejection codes can be passed and are forwarded as they are to the DAO lookup.
     */
    public PendenciaNfe buscarPorTipoEventoChaveNfeRejeicao(TipoEventoNFE pTipoEvento, String chaveNfe, Integer... codigos) {
        return getDao().buscarPorTipoEventoChaveNfeRejeicao(pTipoEvento, chaveNfe, codigos);
    }

    public PendenciaNfe buscarUltimoEventoNfe(String pChaveNfe, List<TipoEventoNFE> pTiposEventoNFE, Integer... pCodigoRejeicao) {
        return getDao().buscarUltimoEventoNfe(pChaveNfe, pTiposEventoNFE, pCodigoRejeicao);
    }

    public int buscarQuantidadeTentativaDownload(String pChaveNFe) {
        return getDao().buscarQuantidadeTentativaDownload(pChaveNFe);
    }

    public Long buscarUltimoMillisTentativaDownload(String pChaveNFe) {
        return getDao().buscarUltimoMillisTentativaDownload(pChaveNFe);
    }

    public PendenciaNfe buscarUltimaCienciaNfe(String pChaveNFe) {
        return getDao().buscarUltimaCienciaNfe(pChaveNFe);
    }
}
