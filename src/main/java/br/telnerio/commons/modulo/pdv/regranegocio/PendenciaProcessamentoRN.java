/*
 * Records a processing failure against an operation and answers queries about stored processing
 * pendencies. incluirPendencia loads the operation and picks an error status from the pendency
 * type. It stamps that status and OPERACAO_REPLICADA on the operation, builds a
 * PendenciaProcessamento from the throwable, and saves the pendency and then the operation under
 * one session derived from the operation. If a linked RPS operation exists, it gets the same
 * status and is saved too. The other public methods pass straight through to the DAO, and getGrid
 * builds the list grid.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.IUnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PendenciaProcessamentoDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evdemex.CriarSessao;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class PendenciaProcessamentoRN extends AbstractRegraNegocio<PendenciaProcessamento, PendenciaProcessamentoDAO> {

    /**
     * Read from the jar manifest's Implementation-Version of this class's package, so it is null
     * when the manifest does not set that attribute; every pendency saved by incluirPendencia
     * carries this value.
     */
    private static final String geracao = PendenciaProcessamentoRN.class.getPackage().getImplementationVersion();

    /**
     * Created eagerly at class initialization; the constructor is public, so other instances can
     * still exist.
     */
    private static final PendenciaProcessamentoRN instance = new PendenciaProcessamentoRN();

    public static PendenciaProcessamentoRN getInstance() {
        return instance;
    }


    /**
     * Builds eleven columns with row checkboxes and four sort orders, added in the order shown.
     */
    @Override
    @SuppressWarnings("unchecked")
    public GridControler<PendenciaProcessamentoRN> getGrid(Sessao sessao) {
        List colunas = new ArrayList();

        colunas.add(new ColunaSQL(""));//1
        colunas.add(new ColunaSQL(decryptWithFixedKey("")));//2
        colunas.add(new ColunaSQL("", decryptWithFixedKey(""), "", 50, true, new String[]{decryptWithFixedKey("")}));//3
        colunas.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true, new String[]{decryptWithFixedKey("")}));//4
        colunas.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey(""), 40, true, new String[]{decryptWithFixedKey("")}));//5
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 40, true, new String[]{decryptWithFixedKey("")}));//6
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 70, true, new String[]{decryptWithFixedKey("")}));//7
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true, new String[]{decryptWithFixedKey("")}));//8
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true, new String[]{decryptWithFixedKey("")}));//9
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true));//10
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 200, true));//11

        GridControler controler = new GridControler(sessao, this, colunas);
        controler.setUsarCheckbox(true);
        controler.addOrdem(new Ordem(decryptWithFixedKey(""), true));
        controler.addOrdem(new Ordem(decryptWithFixedKey(""), true));
        controler.addOrdem(new Ordem(decryptWithFixedKey(""), true));
        controler.addOrdem(new Ordem(decryptWithFixedKey(""), true));
        return controler;
    }

    public PendenciaProcessamentoRN() {
        super(new PendenciaProcessamentoDAO());
    }


    /**
     * Requires a non-null excecao, because getMessage is called on it unconditionally, and an
     * idOperacao that resolves to an operation, because the result is used without a null check.
     */
    public void incluirPendencia(Long idOperacao, TipoPendencia tipo, Throwable excecao) throws UnicoMensagemUsuarioException {
        // Only PROCESSAMENTO maps to ERRO_PROCESSAMENTO; any other type, null included, yields
        // ERRO_PROCESSAMENTO_CANCELAMENTO.
        StatusProcessamento statusPendencia = (tipo == TipoPendencia.PROCESSAMENTO ?
                StatusProcessamento.ERRO_PROCESSAMENTO : StatusProcessamento.ERRO_PROCESSAMENTO_CANCELAMENTO);

        Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
        operacao.setStatusProcessamento(statusPendencia);
        operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        // For a plain exception the code stays null and the full message is kept; for an
        // IUnicoException the code is split out and the message is taken without it.
        String mensagem = excecao.getMessage();
        String codigoErro = null;
        if (excecao instanceof IUnicoException) {
            IUnicoException excecaoUnico = (IUnicoException) excecao;
            codigoErro = excecaoUnico.getCodigoErro();
            mensagem = excecaoUnico.getMensagemSemCodigoDeErro();
        }
        PendenciaProcessamento pendencia = new PendenciaProcessamento();
        pendencia.setIdOperacao(operacao.getId());
        pendencia.setExcecao(Util.getStackTrace(excecao));
        pendencia.setMensagemExcecao(mensagem);
        pendencia.setGeracao(geracao);
        pendencia.setCodigoErro(codigoErro);
        pendencia.setTipo(tipo);
        // This one session is reused for the insert and both updates below.
        Sessao sessao = CriarSessao.get(operacao);
        // The pendency is inserted before the operation is altered; if incluir throws, the status
        // changes made above are not saved by this method.
        this.incluir(pendencia, sessao);
        OperacaoRN.getInstance().alterar(operacao, sessao);
        // The RPS operation gets the same status and replication flag, so both records show the
        // failure together.
        Operacao operacaoRps = OperacaoRN.getInstance().buscarRps(operacao);
        if(operacaoRps != null) {
            operacaoRps.setStatusProcessamento(statusPendencia);
            operacaoRps.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
            OperacaoRN.getInstance().alterar(operacaoRps, sessao);
        }
    }

    public boolean isContaClientePendenteDeProcessamento(UUID idContaCliente) {
        return getDao().isContaClientePendenteDeProcessamento(idContaCliente);
    }

    public boolean existePendenciaProcessamento() {
        return getDao().existePendenciaProcessamento();
    }

    /**
     * Same question as the no-argument overload, narrowed to a single operation id.
     */
    public boolean existePendenciaProcessamento(Long idOperacao) {
        return getDao().existePendenciaProcessamento(idOperacao);
    }

    public List<PendenciaProcessamento> buscarFilialCodigoErro(String filial, String codigoErro) {
        return getDao().buscarFilialCodigoErro(filial, codigoErro);
    }

    @Override
    public List<PendenciaProcessamento> buscarListaPorIds(List<Long> list) {
        return getDao().buscarListaPorIds(list);
    }

    public PendenciaProcessamento buscarPorIdOperacao(Long idOperacao) {
        return getDao().buscarPorIdOperacao(idOperacao);
    }
}
