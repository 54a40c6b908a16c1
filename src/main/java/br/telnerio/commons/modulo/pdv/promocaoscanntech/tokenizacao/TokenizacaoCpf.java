/*
 * Sends CPFs that are not yet tokenized to the remote tokenization service in pages, and records
 * each page as a LoteTokenizacaoCpf together with a ProcessamentoScanntech entry. Later it queries
 * pending lots and applies the returned tokens and rejections to CpfToken rows and to the entities
 * holding each CPF. enviarLoteCpfTokenizacao and consultarLote both call methods inherited from
 * ConexaoTokenizacaoCpf to talk to the service. The query step relies on the lot id and the
 * processing record saved during sending. The progresso field is shared state: each public entry
 * point sets it, and atualizaProgresso reads it.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LoteTokenizacaoCpf;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfEntidade;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfLote;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.regranegocio.CpfTokenRN;
import br.telnerio.commons.modulo.pdv.regranegocio.LoteTokenizacaoCpfRN;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Classe para realizar a comunicacao atraves da API Scanntech para realizar o processemento de Cpf's, tokenizando-os.
 */
public class TokenizacaoCpf extends ConexaoTokenizacaoCpf {
    /**
     * Replaced at the start of every public operation and kept until the next one; null means
     * progress messages are only logged.
     */
    private ListenerProgresso progresso;

    /**
     * Only delegates to the parent with the session and configuration; any
     * UnicoMensagemUsuarioException from the parent reaches the caller.
     */
    public TokenizacaoCpf(Sessao pSessao, ConfiguracaoScanntech pConfiguracaoScanntech) throws UnicoMensagemUsuarioException {
        super(pSessao, pConfiguracaoScanntech);
    }

    /**
     * Every message is always logged; the listener title is updated only when a listener was
     * supplied for the current operation.
     */
    private void atualizaProgresso(String pMensagem) {
        logar(pMensagem);
        if (progresso != null) {
            progresso.atualizaTitulo(pMensagem);
        }
    }

    /**
     * Tokeniza todos os CPFs cadastrados, ainda não tokenizados, em lotes, pulando de 500 em 500
     * enquanto tiver cpf para processar em lote.
     */
    public void enviarLoteCpfTokenizacao(ListenerProgresso pListener) throws UnicoMensagemUsuarioException {
        progresso = pListener;

        // Offset passed to buscarCpfsNaoTokenizados; it grows by 500 after every page, whether the
        // send worked or failed.
        int quantidadePular = 0;
        atualizaProgresso(XorStringDecoderB.decode(""));
        // The map keys are later passed as the key list to atualizaStatusTokenizacaoEntidade, and
        // the values are the CpfToken objects sent to the service.
        Map<String, CpfToken> listaCpfsParaTokenizar = CpfTokenRN.getInstance().buscarCpfsNaoTokenizados(quantidadePular);
        // An empty first page only shows a message: the loop is skipped, but
        // atualizaEntidadesCpfInvalido still runs at the end.
        if (Util.mapNullOrEmpty(listaCpfsParaTokenizar)) {
            atualizaProgresso(XorStringDecoderB.decode(""));
        }

        while (!Util.mapNullOrEmpty(listaCpfsParaTokenizar)) {
            RetornoEnvioLoteCpfDTO retornoEnvioLoteCpfDTO = null;
            // One processing record per page; it is saved either in the catch block or after a
            // response has been handled, never both, because the response stays null when sending
            // throws.
            ProcessamentoScanntech gERA = new ProcessamentoScanntech();
            gERA.setTipoOrigem(TipoProcessamentoScanntech.TOKENIZACAO_CPF);
            // A single timestamp, taken for the session's branch, serves as both the lot's send
            // time and the processing time.
            LocalDateTime dataHora = DataHoraFactory.getDataHora(getSessao().getIdFilial());
            atualizaProgresso(XorStringDecoderB.decode("") + listaCpfsParaTokenizar.size() + XorStringDecoderB.decode(""));
            // Catching Throwable keeps the loop going, so one failed page does not stop later
            // pages; the null response skips the block below.
            try {
                retornoEnvioLoteCpfDTO = enviaLoteParaTokenizar(new ArrayList<>(listaCpfsParaTokenizar.values()));
            } catch (Throwable e) {
                gERA.setRetorno(e.getMessage());
                gERA.setStatus(StatusTokenizacaoCpfLote.ERRO_ENVIO.getStatusTransacaoScanntech());
                gERA.setDataHoraProcessamento(dataHora);
                ProcessamentoScanntechRN.getInstance().incluir(gERA, getSessao());
                //Salvar excecao como log de processamento
                LoteTokenizacaoCpf loteTokenizacaoCpf = new LoteTokenizacaoCpf();
                // A failed send returns no lot id from the service, so the lot is stored with a
                // fixed decoded id and no CPF count.
                loteTokenizacaoCpf.setIdLote(XorStringDecoderB.decode(""));
                loteTokenizacaoCpf.setStatus(StatusTokenizacaoCpfLote.ERRO_ENVIO);
                loteTokenizacaoCpf.setMensagemRetorno(e.getMessage());
                loteTokenizacaoCpf.setDataHoraEnvio(dataHora);
                LoteTokenizacaoCpfRN.getInstance().incluir(loteTokenizacaoCpf, getSessao());
            }

            if (retornoEnvioLoteCpfDTO != null) {
                // The status text from the response is mapped to the lot status enum, and that
                // enum decides which branch runs below.
                StatusTokenizacaoCpfLote statusTokenizacaoCpfLote = StatusTokenizacaoCpfLote.getPorStatusJson(retornoEnvioLoteCpfDTO.getStatus());
                LoteTokenizacaoCpf loteTokenizacaoCpf = new LoteTokenizacaoCpf();
                loteTokenizacaoCpf.setIdLote(retornoEnvioLoteCpfDTO.getIdLote());
                loteTokenizacaoCpf.setStatus(statusTokenizacaoCpfLote);
                loteTokenizacaoCpf.setQtdCpfs(listaCpfsParaTokenizar.size());
                loteTokenizacaoCpf.setDataHoraEnvio(dataHora);
                // Only the awaiting, processing and success states touch the CPFs. For example, a
                // response mapped to SUCESSO with lot id L marks every key of this page TOKENIZADO
                // under L, and AGUARDANDO_PROCESSAMENTO marks them PROCESSANDO. Any other status
                // leaves the CPFs as they are and only stores the status and error text in the lot
                // message.
                if (statusTokenizacaoCpfLote.in(StatusTokenizacaoCpfLote.AGUARDANDO_PROCESSAMENTO, StatusTokenizacaoCpfLote.PROCESSANDO, StatusTokenizacaoCpfLote.SUCESSO)) {
                    //Se enviado para processamento, incluir lote em processamento
                    atualizaProgresso(XorStringDecoderB.decode("") + retornoEnvioLoteCpfDTO.getIdLote() + XorStringDecoderB.decode(""));
                    StatusTokenizacaoCpfEntidade statusCpf = StatusTokenizacaoCpfEntidade.PROCESSANDO;
                    if (statusTokenizacaoCpfLote == StatusTokenizacaoCpfLote.SUCESSO) {
                        statusCpf = StatusTokenizacaoCpfEntidade.TOKENIZADO;
                    }
                    CpfTokenRN.getInstance().atualizaStatusTokenizacaoEntidade(statusCpf, retornoEnvioLoteCpfDTO.getIdLote(), new ArrayList<>(listaCpfsParaTokenizar.keySet()));
                } else {
                    //Se ocorreu erro, salvar o erro
                    loteTokenizacaoCpf.setMensagemRetorno(XorStringDecoderB.decode("") + retornoEnvioLoteCpfDTO.getStatus() + XorStringDecoderB.decode("") + retornoEnvioLoteCpfDTO.getMensagemErro());
                }
                // The lot is saved in both branches before the processing record, because the
                // record copies the lot's status, message and id.
                LoteTokenizacaoCpfRN.getInstance().incluir(loteTokenizacaoCpf, getSessao());
                gERA.setStatus(loteTokenizacaoCpf.getStatus().getStatusTransacaoScanntech());
                gERA.setDataHoraProcessamento(dataHora);
                gERA.setRetorno(loteTokenizacaoCpf.getMensagemRetorno());
                gERA.setIdLote(loteTokenizacaoCpf.getIdLote());
                ProcessamentoScanntechRN.getInstance().incluir(gERA, getSessao());
            }
            //preparar para a próxima pesquisa
            quantidadePular += 500;
            atualizaProgresso(XorStringDecoderB.decode(""));
            listaCpfsParaTokenizar = CpfTokenRN.getInstance().buscarCpfsNaoTokenizados(quantidadePular);
        }
        // Runs once after all pages, including when there was nothing to send.
        atualizaEntidadesCpfInvalido();
    }

    /** Gera os tokens dos CPFs ainda não tokenizados (envia os lotes, sem janela de progresso). */
    public void geraToken() throws UnicoMensagemUsuarioException {
        // A null listener means progress is only logged.
        enviarLoteCpfTokenizacao(null);
    }

    public void consultarTodosLotes() throws UnicoMensagemUsuarioException {
        // Queries every pending lot without a listener; pIdLote is ignored when pConsultarTodos is
        // true.
        consultarLote(null, null, true);
    }

    /**
     * Consulta os retornos de todos os lotes que estão pendentes de resposta, ou apenas do lote informado
     */
    public void consultarLote(ListenerProgresso pListener, String pIdLote, boolean pConsultarTodos) throws UnicoMensagemUsuarioException {
        progresso = pListener;

        List<LoteTokenizacaoCpf> listaLotesCpfPendentes = new ArrayList<>();
        // Either all pending lots, or a list holding just the lot looked up by pIdLote, added as
        // returned.
        if (pConsultarTodos) {
            listaLotesCpfPendentes = LoteTokenizacaoCpfRN.getInstance().buscarListaProcessamentoPendentes();
        } else {
            listaLotesCpfPendentes.add(LoteTokenizacaoCpfRN.getInstance().buscarPorIdLote(pIdLote));
        }

        // One-based counter for "n of total" messages; three pending lots give 1, 2 and 3 of 3.
        int progressoAtual = 1;
        int quantidadeTotal = listaLotesCpfPendentes.size();

        for (LoteTokenizacaoCpf lote : listaLotesCpfPendentes) {
            // Errors are caught per lot so the remaining lots are still queried; on failure only
            // the message changes, and the lot keeps its previous status.
            try {
                atualizaProgresso(XorStringDecoderB.decode("") + lote.getId() + XorStringDecoderB.decode("") + progressoAtual + "" + quantidadeTotal + XorStringDecoderB.decode(""));
                log.info(XorStringDecoderB.decode(""), lote.getIdLote());
                RetornoLoteCpfTokenizadosDTO tokenizados = consultaLoteTokenizacao(lote.getIdLote());
                trataRetornoConsultaLote(lote, tokenizados);
            } catch (Throwable e) {
                log.info(XorStringDecoderB.decode(""), lote.getIdLote(), e.getMessage());
                lote.setMensagemRetorno(e.getMessage());
            }
            // Finds the processing record created when the lot was sent, by lot id and type, then
            // saves it with the lot's status, message and return time before saving the lot
            // itself.
            ProcessamentoScanntech gERA = ProcessamentoScanntechRN.getInstance().buscarGeraPorLote(getSessao(), lote.getIdLote(), TipoProcessamentoScanntech.TOKENIZACAO_CPF);
            gERA.setStatus(lote.getStatus().getStatusTransacaoScanntech());
            gERA.setRetorno(lote.getMensagemRetorno());
            gERA.setDataHoraProcessamento(lote.getDataHoraRetorno());
            ProcessamentoScanntechRN.getInstance().alterar(gERA, getSessao());
            LoteTokenizacaoCpfRN.getInstance().alterar(lote, getSessao());
            progressoAtual++;
        }
    }

    /**
     * If the response message matches a fixed decoded text, the status moves one step ahead:
     * AGUARDANDO_PROCESSAMENTO to PROCESSANDO, PROCESSANDO to SUCESSO, and other states stay the
     * same. Any Throwable sets ERRO_PROCESSAMENTO with the exception message. The return time is
     * set on both paths.
     */
    private void trataRetornoConsultaLote(LoteTokenizacaoCpf pLote, RetornoLoteCpfTokenizadosDTO pRetornoLoteCpfTokenizadosDTO) {
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        try {
            StatusTokenizacaoCpfLote statusTokenizacaoCpfLote = StatusTokenizacaoCpfLote.getPorStatusJson(pRetornoLoteCpfTokenizadosDTO.getStatusStrRetorno());
            if (!Util.stringNullOrEmpty(pRetornoLoteCpfTokenizadosDTO.getMensagem()) && pRetornoLoteCpfTokenizadosDTO.getMensagem().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                //Ao refazer uma consulta... se já estiver como aguardando... resta que esteja processando!
                if (StatusTokenizacaoCpfLote.AGUARDANDO_PROCESSAMENTO == statusTokenizacaoCpfLote) {
                    statusTokenizacaoCpfLote = StatusTokenizacaoCpfLote.PROCESSANDO;
                } else if (StatusTokenizacaoCpfLote.PROCESSANDO == statusTokenizacaoCpfLote) {
                    statusTokenizacaoCpfLote = StatusTokenizacaoCpfLote.SUCESSO;
                }
            }
            pLote.setStatus(statusTokenizacaoCpfLote);
            // processaCpfsTokenizados replaces this message with its own text, and
            // processaCpfsNaoTokenizados then appends to it, so these two calls must stay in this
            // order.
            pLote.setMensagemRetorno(pRetornoLoteCpfTokenizadosDTO.getMensagem());
            processaCpfsTokenizados(pLote, pRetornoLoteCpfTokenizadosDTO);
            processaCpfsNaoTokenizados(pLote, pRetornoLoteCpfTokenizadosDTO);
            pLote.setDataHoraRetorno(dataHora);
        } catch (Throwable e) {
            pLote.setMensagemRetorno(e.getMessage());
            pLote.setStatus(StatusTokenizacaoCpfLote.ERRO_PROCESSAMENTO);
            pLote.setDataHoraRetorno(dataHora);
        }
    }

    /**
     * For each rejected CPF, every entity found by that CPF is marked CPF_INVALIDO under this lot
     * id and saved, and the CPF is added to a list. When the rejected list is not empty, the lot
     * message becomes the response's toString plus that list. When it is empty, a fixed text is
     * appended to the message left by processaCpfsTokenizados.
     */
    private void processaCpfsNaoTokenizados(LoteTokenizacaoCpf pLote, RetornoLoteCpfTokenizadosDTO pRetornoLoteCpfTokenizadosDTO) throws UnicoMensagemUsuarioException {
        int i = 1;
        // The builder starts with a decoded header, and the CPFs follow, one per line.
        StringBuilder strCpfsNaoTokenizados = new StringBuilder(XorStringDecoderB.decode(""));

        if (!Util.listNullOrEmpty(pRetornoLoteCpfTokenizadosDTO.getCpfsNaoTokenizados())) {
            atualizaProgresso(XorStringDecoderB.decode(""));
            int tamanhoTotal = pRetornoLoteCpfTokenizadosDTO.getCpfsNaoTokenizados().size();
            pLote.setMensagemRetorno(pRetornoLoteCpfTokenizadosDTO.toString());
            for (DetalhesCpfTokenizadoDTO itemCpfNaoTokenizado : pRetornoLoteCpfTokenizadosDTO.getCpfsNaoTokenizados()) {
                atualizaProgresso(XorStringDecoderB.decode("") + i + "" + tamanhoTotal + XorStringDecoderB.decode(""));
                List<Entidade> listaCpfLoja = EntidadeRN.getInstance().buscarListaPorCpfCnpj(itemCpfNaoTokenizado.getCpf());
                strCpfsNaoTokenizados.append(itemCpfNaoTokenizado.getCpf()).append("\n");
                for (Entidade loja : listaCpfLoja) {
                    loja.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.CPF_INVALIDO);
                    loja.setIdLoteTokenizacaoCpf(pLote.getIdLote());
                    EntidadeRN.getInstance().alterar(loja, getSessao());
                }
                i++;
            }
        } else {
            strCpfsNaoTokenizados.append(XorStringDecoderB.decode(""));
        }
        pLote.setMensagemRetorno(pLote.getMensagemRetorno() + strCpfsNaoTokenizados);
    }

    /**
     * For each tokenized CPF, stores a CpfToken with the formatted CPF, the token and the lot id,
     * then marks every entity holding that CPF TOKENIZADO. The entity lookup uses the CPF exactly
     * as the service returned it, while the stored CpfToken uses the formatted value.
     */
    private void processaCpfsTokenizados(LoteTokenizacaoCpf pLote, RetornoLoteCpfTokenizadosDTO pRetornoLoteCpfTokenizadosDTO) throws UnicoMensagemUsuarioException {
        int i = 1;
        StringBuilder strCpfsTokenizados = new StringBuilder(XorStringDecoderB.decode(""));

        if (!Util.listNullOrEmpty(pRetornoLoteCpfTokenizadosDTO.getCpfsTokenizados())) {
            atualizaProgresso(XorStringDecoderB.decode(""));
            int tamanhoTotal = pRetornoLoteCpfTokenizadosDTO.getCpfsTokenizados().size();
            for (DetalhesCpfTokenizadoDTO itemCpfTokenizado : pRetornoLoteCpfTokenizadosDTO.getCpfsTokenizados()) {
                atualizaProgresso(XorStringDecoderB.decode("") + i + "" + tamanhoTotal + XorStringDecoderB.decode(""));
                //salva no cpf tokens a relacao cpf token.
                CpfToken cpfToken = new CpfToken();
                // Util.formataCpf is applied only to the stored value, not to the lookup below.
                cpfToken.setCpf(Util.formataCpf(itemCpfTokenizado.getCpf()));
                cpfToken.setToken(itemCpfTokenizado.getToken());
                cpfToken.setIdLoteTokenizacao(pLote.getIdLote());
                CpfTokenRN.getInstance().incluir(cpfToken, getSessao());
                //Para cada loja deste cpf, atualiza como tokenizado!
                List<Entidade> listaCpfLoja = EntidadeRN.getInstance().buscarListaPorCpfCnpj(itemCpfTokenizado.getCpf());
                strCpfsTokenizados.append(itemCpfTokenizado.getCpf()).append("\n");
                for (Entidade loja : listaCpfLoja) {
                    loja.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.TOKENIZADO);
                    loja.setIdLoteTokenizacaoCpf(pLote.getIdLote());
                    EntidadeRN.getInstance().alterar(loja, getSessao());
                }
                i++;
            }
        } else {
            strCpfsTokenizados.append(XorStringDecoderB.decode(""));
        }
        // Overwrites the lot message entirely, including the text set just before this method was
        // called.
        pLote.setMensagemRetorno(strCpfsTokenizados.toString());
    }

    /**
     * Runs a single native update with the id of CPF_INVALIDO joined into the SQL text; failures
     * are only logged, so the send flow that calls it never fails here.
     */
    private void atualizaEntidadesCpfInvalido() {
        try (SqlNativo sq = new SqlNativo(
                XorStringDecoderB.decode("") + StatusTokenizacaoCpfEntidade.CPF_INVALIDO.getId() +
                        XorStringDecoderB.decode(""))
        ) {
            sq.executaUpdate();
        } catch (Throwable e) {
            logar(XorStringDecoderB.decode("") + e.getMessage());
        }

    }
}
