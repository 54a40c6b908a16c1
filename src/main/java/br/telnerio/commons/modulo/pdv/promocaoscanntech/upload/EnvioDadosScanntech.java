/*
 * Uploads point-of-sale sales operations and daily closing totals for each active branch to a
 * remote API, and records the outcome of every attempt in ProcessamentoScanntech records.
 * enviarDados sends operations first, either one request per operation or one batch per PDV,
 * depending on the configured send type. It then refreshes the closing for every (date, PDV) pair
 * those operations touched, sends pending closings the same way, and creates closings that are
 * still missing. Other public entry points poll the API for resend requests, push customer CPF
 * tokens page by page, and pull customer-group tokens for current promotions. All of them share
 * the branch list loaded by the constructor and the session and configuration held by the parent
 * class, and they write to the database through persistir.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.FechamentoScanntech;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoClienteScanntech;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.LoteScanntechDetalheErroResponse;
import br.telnerio.commons.domain.pojo.LoteScanntechErrosResponse;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;
import br.telnerio.commons.domain.pojo.StatusEnvioCpfToken;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.scanntech.CanalVendaScanntech;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FechamentoScanntechCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.ConexaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.ErrosConexaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.ErroConsultaGrupoClienteScanntechDTO;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.GrupoClienteScanntechDTO;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoEnvioScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.regranegocio.CpfTokenRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.GrupoClienteScanntechRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PromocaoScanntechCrmGrupoClienteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;

import unnamed.XorStringDecoderB;

/**
 * Extends ConexaoScanntech to use its HTTP helpers (get, enviarIndividual, enviarLote, the
 * endpoint builders), its log object and persistir, none of which are declared here.
 */
public class EnvioDadosScanntech extends ConexaoScanntech {

    /**
     * Loads the active branches once. Every send and poll method iterates this snapshot, so a
     * branch activated later is only seen by a new instance.
     */
    public EnvioDadosScanntech(Sessao sessao, ConfiguracaoScanntech configuracao) {
        super(sessao, configuracao);
        filiais = FilialRN.getInstance().getFiliaisAtivaScantech();
    }

    /**
     * Order matters here. Closings are sent only when no operation is still pending for their
     * branch, date and PDV, so operations are sent first. Each closing touched by those operations
     * is then refreshed before the closings pass reads the pending list.
     */
    public void enviarDados() throws UnicoMensagemUsuarioException {
        Set<DoubleKeyMap<LocalDate, Integer>> operacoesDataPdv;

        for (Filial filial : filiais) {
            // Only TipoEnvioScanntech.INDIVIDUAL selects per-record requests; any other send type,
            // including null, takes the batch path.
            if (TipoEnvioScanntech.INDIVIDUAL.equals(configuracao.getTipoEnvio())) {
                // Passing null makes enviarOperacoesIndividual query the pending operations itself
                // instead of using a caller-supplied list.
                operacoesDataPdv = enviarOperacoesIndividual(filial, null);
            } else {
                operacoesDataPdv = processarOperacoesLote(filial);
            }

            // The set removes duplicate (date, PDV) pairs, so each closing is refreshed once per
            // branch, however many operations share that day and PDV.
            for (DoubleKeyMap<LocalDate, Integer> operacaoDataPdv : operacoesDataPdv) {
                persistir(() ->
                        FechamentoScanntechCommonRN.getInstance().atualizarFechamento(sessao,
                                filial.getId(), operacaoDataPdv.getV1(), operacaoDataPdv.getV2())
                );
            }
        }

        if (TipoEnvioScanntech.INDIVIDUAL.equals(configuracao.getTipoEnvio())) {
            enviarFechamentosIndividual();
        } else {
            enviarFechamentosLote();
        }

        // Runs after both closing passes, so closings created here are first sent on a later call
        // to enviarDados.
        incluiFechamentosInexistentes(sessao);
    }

    /**
     * Polls two resend feeds per branch and then calls ajustaProcessamentosScanntech. Both
     * verifica methods wrap any failure in UnicoMensagemUsuarioException. The exception leaves
     * this loop, so later branches are not polled and the adjustment step is skipped.
     */
    public void consultaSolicitacoesReenvioOperacoes() throws UnicoMensagemUsuarioException {
        logar(XorStringDecoderB.decode(""));

        for (Filial filial : filiais) {
            verificaSolicitacoesReenvioOperacoes(filial);
            verificaSolicitacoesReenvioFechamento(filial);
        }
        ProcessamentoScanntechRN.getInstance().ajustaProcessamentosScanntech();
    }

    /**
     * Sends operations one request at a time and returns the (date, PDV) pairs whose closings must
     * be refreshed. A non-empty list argument is used as given; this is how the uncancelled copy
     * of a cancelled sale is sent. Otherwise the method queries pending operations for PDV 0 with
     * the batch flag false.
     */
    private Set<DoubleKeyMap<LocalDate, Integer>> enviarOperacoesIndividual(Filial filial, List<Operacao> operacoes) throws UnicoMensagemUsuarioException {
        Set<DoubleKeyMap<LocalDate, Integer>> operacoesDataPdv = new HashSet<>();
        List<Operacao> processamentosPendentes = !Util.listNullOrEmpty(operacoes) ? operacoes : OperacaoRN.getInstance().buscaProcessamentosPendentes(filial, 0, false);
        String mensagem = XorStringDecoderB.decode("");
        // Operations whose daily transmission failed are retried only in a run that finds no
        // pending operations. New sales therefore take priority over retries.
        if (Util.listNullOrEmpty(processamentosPendentes)) {
            processamentosPendentes = OperacaoRN.getInstance().buscaProcessamentosComErroTransmissaoDiaria(filial, 0, false);
            mensagem = XorStringDecoderB.decode("");
        }

        if (!Util.listNullOrEmpty(processamentosPendentes)) {
            logar(mensagem, filial.getCodigo(), XorStringDecoderB.decode(""), processamentosPendentes.size());
            // Property 940 is read as a number of days, and dataLimite is today minus that many
            // days. With a value of 7, an operation dated 8 days ago is older than the limit and
            // is closed as NAO_APLICA. One dated exactly 7 days ago compares equal and is still
            // sent.
            int tempoLimite = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);

            LocalDate dataLimite = DataHoraFactory.getData().minusDays(tempoLimite);

            for (Operacao operacao : processamentosPendentes) {
                try {
                    // Each operation's processing record is fetched or created through
                    // buscaGeraPorOperacao inside persistir. Later status changes are written to
                    // this same object.
                    final ProcessamentoScanntech processamento = persistir(() ->
                            ProcessamentoScanntechRN.getInstance().buscaGeraPorOperacao(sessao, operacao.getId())
                    );
                    // The age cutoff applies only to records still in PENDENTE. Records in other
                    // statuses, such as REENVIO or PENDENTE_CANCELAMENTO, are sent however old the
                    // operation is.
                    if (StatusTransacaoScanntech.PENDENTE.equals(processamento.getStatus())) {
                        if (operacao.getData().compareTo(dataLimite) < 0) {
                            log.logOperacao(XorStringDecoderB.decode("") + dataLimite, operacao);
                            processamento.setQtdProcessamento(0L);
                            processamento.setRetorno(XorStringDecoderB.decode("") + Util.formataDataHora(dataLimite, "") + XorStringDecoderB.decode(""));
                            processamento.setStatus(StatusTransacaoScanntech.NAO_APLICA);
                            persistir(() -> gravaProcessamento(processamento));
                            // Skipping here also skips adding the (date, PDV) pair, so an expired
                            // operation alone does not cause its closing to be refreshed.
                            continue;
                        }
                    }
                    // The pair is recorded before validation. A day's closing is therefore
                    // refreshed even when the operation is later marked NAO_APLICA, fails
                    // validation, or throws.
                    operacoesDataPdv.add(new DoubleKeyMap<>(operacao.getData(), operacao.getPdv()));

                    log.logOperacao(XorStringDecoderB.decode("") + (operacao.isCancelado() ? XorStringDecoderB.decode("") : ""), operacao);

                    Movimento movimento = geraMovimentoScanntech(operacao);

                    // A cancelled operation with COO 0 and no NFC-e number has no document key to
                    // cancel against. A cancelled operation whose movement has no items (every
                    // item cancelled, a kit parent, or without a product) has nothing to send.
                    // Both are closed as NAO_APLICA with the attempt count reset to 0.
                    boolean semNumeroSerie = operacao.isCancelado() && operacao.getCoo() == 0 && Util.stringNullOrEmpty(operacao.getNumeroNfce());
                    boolean cancelamentoSemItens = operacao.isCancelado() && Util.listNullOrEmpty(movimento.getItens());

                    if (semNumeroSerie || cancelamentoSemItens) {
                        logar(semNumeroSerie ? XorStringDecoderB.decode("") :
                                    XorStringDecoderB.decode(""));
                        processamento.setStatus(StatusTransacaoScanntech.NAO_APLICA);
                        processamento.setQtdProcessamento(0L);
                        persistir(() -> gravaProcessamento(processamento));
                        continue;
                    }

                    // verificaErrosMovimento can also rewrite over-long product codes inside the
                    // movement's items. It must therefore run before the movement is serialized to
                    // JSON below.
                    String erroEncontrado = verificaErrosMovimento(movimento);
                    if (!Util.stringNullOrEmpty(erroEncontrado)) {
                        // A validation failure records an ERRO pending with the collected text,
                        // and no request is made for this operation.
                        geraPendencia(operacao.getId(), TipoProcessamentoScanntech.MOVIMIENTOS, erroEncontrado, StatusTransacaoScanntech.ERRO);
                    } else {
                        // When a cancelled operation's record is not yet in PENDENTE_CANCELAMENTO,
                        // the sale is first sent as an uncancelled copy through a recursive call,
                        // and the cancellation is sent after it. When the record is already
                        // PENDENTE_CANCELAMENTO, only the cancellation is sent.
                        if (operacao.isCancelado() && !StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.equals(processamento.getStatus())) {
                            Operacao opCopia = (Operacao) operacao.clonar();
                            opCopia.setCancelado(false);
                            // The recursion receives a one-element list, so it skips the pending
                            // query. Its returned set is ignored, because this operation's pair
                            // was already added above.
                            enviarOperacoesIndividual(filial, Collections.singletonList(opCopia));
                        }

                        JSONObject jsonObject = JSONUtil.getJSONObject(movimento);
                        // The endpoint is built from the branch's external code and the
                        // operation's PDV. The id, date, PDV and MOVIMIENTOS type are passed so
                        // that enviarIndividual can record the result against this operation.
                        enviarIndividual(getEndpointEnvioVendasIndividual(filial.getCodigoScanntech(), operacao.getPdv()), jsonObject, operacao.getId(), operacao.getData(), operacao.getPdv(), TipoProcessamentoScanntech.MOVIMIENTOS);
                    }
                } catch (Throwable e) {
                    // Any Throwable, including runtime errors from the lookups, becomes an ERRO
                    // pending with the exception message appended. The loop then continues with
                    // the next operation.
                    log.erro(e);
                    geraPendencia(operacao.getId(), TipoProcessamentoScanntech.MOVIMIENTOS, XorStringDecoderB.decode("") + e.getMessage(), StatusTransacaoScanntech.ERRO);
                }
            }
        }
        return operacoesDataPdv;
    }

    /**
     * Sends closings one request at a time. A closing whose branch, date and PDV still have
     * pending operations is not sent; instead its processing record gets a text with the pending
     * count, and its status is left unchanged. That closing is listed again on the next run.
     */
    private void enviarFechamentosIndividual() throws UnicoMensagemUsuarioException {
        ajustaFechamentosPdvZerado();
        // The two false flags select the individual-mode pending list; enviarFechamentosLote
        // passes true as the third flag.
        List<FechamentoScanntech> listaPendenteEnvio = FechamentoScanntechCommonRN.getInstance().getListaPendenteEnvio(filiais, false, false);
        logar(XorStringDecoderB.decode(""), listaPendenteEnvio.size());

        for (FechamentoScanntech fechamentoScanntech : listaPendenteEnvio) {
            Filial filial = getFilial(fechamentoScanntech.getIdFilial());
            Long qtdOperacoesPendentes = ProcessamentoScanntechRN.getInstance().getQtdOperacoesPendentesData(filial, fechamentoScanntech.getDataFechamento(), fechamentoScanntech.getPdv());
            if (Util.longNullOuZero(qtdOperacoesPendentes)) {
                enviarFechamentoDiario(fechamentoScanntech, filial);
            } else {
                ProcessamentoScanntech processamento = persistir(() ->
                        ProcessamentoScanntechRN.getInstance().buscaGeraPorFechamento(sessao, fechamentoScanntech.getId())
                );
                processamento.setPdv(fechamentoScanntech.getPdv());
                String qtdOperacoes = XorStringDecoderB.decode("");
                String erro = XorStringDecoderB.decode("");
                // A count above 1 switches both text parts to their alternate pair. A count of 1
                // keeps the first pair, and 3 uses the second; the text always reads prefix,
                // count, suffix.
                if (qtdOperacoesPendentes.compareTo(1L) > 0) {
                    qtdOperacoes = XorStringDecoderB.decode("");
                    erro = XorStringDecoderB.decode("");
                }
                processamento.setRetorno(new StringBuilder().insert(0, qtdOperacoes)
                        .append(qtdOperacoesPendentes)
                        .append(erro).toString());
                persistir(() -> gravaProcessamento(processamento));
            }
        }
    }

    /**
     * Rebuilds the day's totals from the sales query and sends them only when they differ from the
     * stored closing or its record is still PENDENTE. In every case where rows exist, the freshly
     * computed totals are copied onto the closing and saved afterwards.
     */
    private void enviarFechamentoDiario(FechamentoScanntech fechamentoScanntech, Filial filial) throws UnicoMensagemUsuarioException {
        logar(XorStringDecoderB.decode(""), fechamentoScanntech.getId(), XorStringDecoderB.decode(""), filial.getCodigo(), XorStringDecoderB.decode(""), fechamentoScanntech.getDataFechamento(), XorStringDecoderB.decode(""), fechamentoScanntech.getPdv());

        FechamentoDiarioAux fechamentoDiarioAux = dadosFechamentoDiario(filial, fechamentoScanntech.getDataFechamento(), fechamentoScanntech.getPdv());
        final ProcessamentoScanntech processamento = persistir(() ->
                ProcessamentoScanntechRN.getInstance().buscaGeraPorFechamento(sessao, fechamentoScanntech.getId())
        );

        // A null result means the sales query returned no rows. The record is marked
        // FECHAMENTO_SEM_MOVIMENTO and nothing is sent.
        if (fechamentoDiarioAux == null) {
            processamento.setPdv(fechamentoScanntech.getPdv());
            processamento.setStatus(StatusTransacaoScanntech.FECHAMENTO_SEM_MOVIMENTO);
            processamento.setRetorno(XorStringDecoderB.decode(""));
            persistir(() -> gravaProcessamento(processamento));
            return;
        }
        FechamentoDiario fechamentoDiario = fechamentoDiarioAux.fechamentoDiario;
        if (isFechamentoDiferente(fechamentoDiario, fechamentoScanntech) || StatusTransacaoScanntech.PENDENTE.equals(processamento.getStatus())) {
            JSONObject jsonObject = JSONUtil.getJSONObject(fechamentoDiario);
            final ProcessamentoScanntech processamentoScanntech = enviarIndividual(getEndpointEnvioFechamentoIndividual(filial.getCodigoScanntech(), fechamentoDiarioAux.pdv), jsonObject, fechamentoScanntech.getId(), fechamentoScanntech.getDataFechamento(), fechamentoDiarioAux.pdv, TipoProcessamentoScanntech.CIERRESDIARIOS);
            // Only on ENVIADO is the return text replaced with a summary: movement count,
            // cancelled count, net total and cancelled total, both formatted with
            // getReaisFormatado.
            if (processamentoScanntech.getStatus() == StatusTransacaoScanntech.ENVIADO) {
                processamentoScanntech.setRetorno(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(fechamentoDiario.getQuantidadeMovimento())
                        .append(XorStringDecoderB.decode("")).append(fechamentoDiario.getQuantidadeCancelado())
                        .append(XorStringDecoderB.decode("")).append(getReaisFormatado(fechamentoDiario.getTotalLiquido()))
                        .append(XorStringDecoderB.decode("")).append(getReaisFormatado(fechamentoDiario.getTotalCancelado())).toString());
                persistir(() -> gravaProcessamento(processamentoScanntech));
            }
        }
        // The stored totals are updated after the send decision. On the next run, an unchanged
        // closing whose record has left PENDENTE compares equal in isFechamentoDiferente and is
        // not sent again.
        fechamentoScanntech.setQuantidadeCancelado(fechamentoDiario.getQuantidadeCancelado());
        fechamentoScanntech.setQuantidadeMovimento(fechamentoDiario.getQuantidadeMovimento());
        fechamentoScanntech.setTotalLiquido(fechamentoDiario.getTotalLiquido());
        fechamentoScanntech.setTotalCancelado(fechamentoDiario.getTotalCancelado());
        persistir(() -> FechamentoScanntechCommonRN.getInstance().alterar(fechamentoScanntech, sessao));
    }

    /**
     * For each PDV returned by buscaPdvsEnvioEnvioScanntech, batches are sent repeatedly until
     * enviarOperacoesLote returns an empty set. That happens when nothing valid is pending or a
     * batch was not processed, which clears the set. A rejected batch therefore stops that PDV for
     * this run.
     */
    private Set<DoubleKeyMap<LocalDate, Integer>> processarOperacoesLote(Filial filial) throws UnicoMensagemUsuarioException {
        Set<DoubleKeyMap<LocalDate, Integer>> operacoesDataPdv = new HashSet<>();
        List<Integer> pdvs = OperacaoRN.getInstance().buscaPdvsEnvioEnvioScanntech(filial);
        for (Integer pdv : pdvs) {
            boolean continuaEnviar = true;
            while (continuaEnviar) {
                Set<DoubleKeyMap<LocalDate, Integer>> operacoesDataPdvLote = enviarOperacoesLote(filial, pdv);
                if (operacoesDataPdvLote.size() > 0) {
                    operacoesDataPdv.addAll(operacoesDataPdvLote);
                } else {
                    continuaEnviar = false;
                }
            }
        }
        return operacoesDataPdv;
    }

    /**
     * Uses the same age cutoff and skip rules as the individual path, but it collects valid
     * movements per PDV and sends each PDV's list in one batch request. Its returned pairs drive
     * both the refresh of closings and the loop condition in processarOperacoesLote.
     */
    private Set<DoubleKeyMap<LocalDate, Integer>> enviarOperacoesLote(Filial filial, int pdv) throws UnicoMensagemUsuarioException {
        Set<DoubleKeyMap<LocalDate, Integer>> operacoesDataPdv = new HashSet<>();
        List<Operacao> processamentosPendentes = OperacaoRN.getInstance().buscaProcessamentosPendentes(filial, pdv, true);
        String mensagem = XorStringDecoderB.decode("");
        if (Util.listNullOrEmpty(processamentosPendentes)) {
            processamentosPendentes = OperacaoRN.getInstance().buscaProcessamentosComErroTransmissaoDiaria(filial, pdv, true);
            mensagem = XorStringDecoderB.decode("");
        }
        if (!Util.listNullOrEmpty(processamentosPendentes)) {
            // Maps PDV, then document key, to operation id. It is the only way batch error
            // entries, which carry a document key and no id, are matched back to operations.
            Map<Integer, Map<String, Long>> operacoesPorDocumento = new HashMap<>();
            logar(mensagem, filial.getCodigo(), XorStringDecoderB.decode(""), processamentosPendentes.size());
            int tempoLimite = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);
            LocalDate dataLimite = DataHoraFactory.getData().minusDays(tempoLimite);
            Map<Integer, List<Movimento>> mapMovimento = new HashMap<>();
            for (Operacao operacao : processamentosPendentes) {
                try {
                    final ProcessamentoScanntech processamento = persistir(() ->
                            ProcessamentoScanntechRN.getInstance().buscaGeraPorOperacao(sessao, operacao.getId())
                    );
                    if (StatusTransacaoScanntech.PENDENTE.equals(processamento.getStatus())) {
                        if (operacao.getData().compareTo(dataLimite) < 0) {
                            log.logOperacao(XorStringDecoderB.decode("") + dataLimite, operacao);
                            processamento.setQtdProcessamento(0L);
                            processamento.setRetorno(XorStringDecoderB.decode("") + Util.formataDataHora(dataLimite, "") + XorStringDecoderB.decode(""));
                            processamento.setStatus(StatusTransacaoScanntech.NAO_APLICA);
                            persistir(() -> gravaProcessamento(processamento));
                            continue;
                        }
                    }
                    operacoesDataPdv.add(new DoubleKeyMap<>(operacao.getData(), operacao.getPdv()));

                    log.logOperacao(XorStringDecoderB.decode("") + (operacao.isCancelado() ? XorStringDecoderB.decode("") : ""), operacao);

                    Movimento movimento = geraMovimentoScanntech(operacao);

                    boolean semNrEcf = operacao.isCancelado() && operacao.getCoo() == 0 && Util.stringNullOrEmpty(operacao.getNumeroNfce());
                    boolean zeradoNfce = operacao.isCancelado() && Util.listNullOrEmpty(movimento.getItens());

                    if (semNrEcf || zeradoNfce) {
                        logar(semNrEcf ?
                                XorStringDecoderB.decode("")
                                : XorStringDecoderB.decode(""));
                        processamento.setStatus(StatusTransacaoScanntech.NAO_APLICA);
                        processamento.setQtdProcessamento(0L);
                        persistir(() -> gravaProcessamento(processamento));
                        continue;
                    }

                    String erroEncontrado = verificaErrosMovimento(movimento);
                    if (!Util.stringNullOrEmpty(erroEncontrado)) {
                        geraPendencia(operacao.getId(), TipoProcessamentoScanntech.MOVIMIENTOS, erroEncontrado, StatusTransacaoScanntech.ERRO);
                    } else {
                        // The key is the NFC-e number for NFC-e operations and the COO otherwise.
                        // putIfAbsent keeps the first id for a repeated key on the same PDV. The
                        // later operation with that key is still sent in the batch, but it gets no
                        // per-operation status from the result.
                        String chave = operacao.isNfce() ? operacao.getNumeroNfce() : operacao.getCoo().toString();
                        operacoesPorDocumento.computeIfAbsent(operacao.getPdv(), k -> new HashMap<>())
                                .putIfAbsent(chave, operacao.getId());

                        // For a cancellation not yet in PENDENTE_CANCELAMENTO, the uncancelled
                        // copy's movement is added before the cancellation's movement. The batch
                        // thus carries the sale ahead of its cancellation.
                        if (operacao.isCancelado() && !StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.equals(processamento.getStatus())) {
                            Operacao opCopia = (Operacao) operacao.clonar();
                            opCopia.setCancelado(false);
                            Movimento movimentoCopia = geraMovimentoScanntech(opCopia);
                            mapMovimento.computeIfAbsent(operacao.getPdv(), k -> new ArrayList<>()).add(movimentoCopia);
                        }

                        mapMovimento.computeIfAbsent(operacao.getPdv(), k -> new ArrayList<>()).add(movimento);
                    }
                } catch (Throwable e) {
                    log.erro(e);
                    geraPendencia(operacao.getId(), TipoProcessamentoScanntech.MOVIMIENTOS, XorStringDecoderB.decode("") + e.getMessage(), StatusTransacaoScanntech.ERRO);
                }
            }
            // One batch request is made per PDV key in mapMovimento, and each uses that PDV's
            // endpoint.
            if (!Util.mapNullOrEmpty(mapMovimento)) {
                for (Map.Entry<Integer, List<Movimento>> loteMovimentos : mapMovimento.entrySet()) {
                    if (!Util.listNullOrEmpty(loteMovimentos.getValue())) {
                        ProcessamentoScanntech processamentoLote;
                        int pdvAtual = loteMovimentos.getKey();
                        log.info(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(filial.getCodigo())
                                        .append(XorStringDecoderB.decode("")).toString(),
                                XorStringDecoderB.decode(""), pdvAtual,
                                XorStringDecoderB.decode(""), loteMovimentos.getValue().size(),
                                XorStringDecoderB.decode(""));

                        JSONArray jsonArray = JSONUtil.getJSONArray(loteMovimentos.getValue());
                        processamentoLote = enviarLote(getEndpointEnvioVendasLote(filial.getCodigoScanntech(), pdvAtual),
                                jsonArray,
                                TipoProcessamentoScanntech.LOTE_VENDAS,
                                filial.getId());

                        // When enviarLote returns null, the set is kept as it is and
                        // trataRetornoProcessamentoLoteVenda does nothing, so the operations'
                        // records stay unchanged.
                        if (processamentoLote != null) {
                            // Any status other than LOTE_PROCESSADO clears the returned set. No
                            // closings are refreshed for these dates, and the PDV loop in
                            // processarOperacoesLote ends.
                            if (processamentoLote.getStatus() != StatusTransacaoScanntech.LOTE_PROCESSADO) {
                                operacoesDataPdv.clear();
                            }
                            processamentoLote.setPdv(pdvAtual);
                        }
                        // The value is copied to an effectively final local so the lambda passed
                        // to persistir can capture it.
                        ProcessamentoScanntech finalProcessamentoLote = processamentoLote;
                        persistir(() ->
                                trataRetornoProcessamentoLoteVenda(operacoesPorDocumento.get(pdvAtual), finalProcessamentoLote));
                    }
                }
            }
        }
        return operacoesDataPdv;
    }

    /**
     * For a processed batch, each error entry is matched by document key to an operation and given
     * an error status. Matched keys are removed, and every operation still in the map is marked
     * ENVIADO with the lot id. For an unprocessed batch, the batch record becomes
     * LOTE_NAO_PROCESSADO and every operation gets ERRO, or PENDENTE when the batch itself was
     * PENDENTE.
     */
    private void trataRetornoProcessamentoLoteVenda(Map<String, Long> operacoes, ProcessamentoScanntech processamento) throws UnicoMensagemUsuarioException {
        if (processamento != null) {
            if (processamento.getStatus().equals(StatusTransacaoScanntech.LOTE_PROCESSADO)) {
                String idLote = processamento.getProcessamentoLote().getIdLote();
                if (!Util.listNullOrEmpty(processamento.getProcessamentoLote().getErros())) {
                    for (LoteScanntechErrosResponse erro : processamento.getProcessamentoLote().getErros()) {
                        String doc = erro.getDocumento().replace("", "");
                        // Error entries whose document key matches no tracked operation are
                        // ignored.
                        Long idOperacao = operacoes.get(doc);
                        if (idOperacao != null) {
                            StatusTransacaoScanntech status = StatusTransacaoScanntech.ERRO;
                            LoteScanntechDetalheErroResponse errosRetornoScanntech = erro.getErro();
                            ErrosConexaoScanntech errosConexaoScanntech = null;
                            try {
                                // Enum.valueOf throws for a code with no matching constant, and
                                // for a null code. Both are caught and treated as an unknown code.
                                errosConexaoScanntech = ErrosConexaoScanntech.valueOf(errosRetornoScanntech.getCodigoErro());
                            } catch (Throwable e) {
                                errosConexaoScanntech = null;
                            }

                            String retornoWebService = "";
                            // There are three outcomes. A known code gives status ERRO and the
                            // enum's description followed by the raw response. A code containing
                            // the date-limit marker gives REJEITADO_LIMITE_DATA. Anything else
                            // gives ERRO with a generic text holding the lot id and the raw
                            // response.
                            if (errosConexaoScanntech != null) {
                                retornoWebService = new StringBuilder().insert(0, errosConexaoScanntech.getDescricao()).append(XorStringDecoderB.decode("")).append(processamento.getRetornoWebService()).toString();
                            } else if (errosRetornoScanntech.getCodigoErro().contains(XorStringDecoderB.decode(""))) {
                                status = StatusTransacaoScanntech.REJEITADO_LIMITE_DATA;
                                retornoWebService = XorStringDecoderB.decode("");
                            } else {
                                retornoWebService = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idLote).append(XorStringDecoderB.decode("")).append(processamento.getRetornoWebService()).toString();
                            }

                            gravaProcessamentoLoteVenda(idLote, idOperacao, status, retornoWebService);
                            // Removing the key keeps the success loop below from overwriting this
                            // operation's error status with ENVIADO.
                            operacoes.remove(doc);
                        }
                    }
                }
                // Every operation not named in an error entry is treated as accepted, including
                // when the response lists no errors at all.
                for (Long idOperacao : operacoes.values()) {
                    gravaProcessamentoLoteVenda(idLote, idOperacao, StatusTransacaoScanntech.ENVIADO, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idLote).toString());
                }
            } else {
                StatusTransacaoScanntech status = StatusTransacaoScanntech.ERRO;
                String erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(processamento.getRetorno()).toString();
                // A batch that came back PENDENTE leaves its operations PENDENTE so a later run
                // sends them again; any other failure marks them ERRO.
                if (processamento.getStatus().equals(StatusTransacaoScanntech.PENDENTE)) {
                    status = StatusTransacaoScanntech.PENDENTE;
                    erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(processamento.getRetorno()).toString();
                }
                // The batch record's original status was already read above, so overwriting it
                // here does not affect the per-operation choice.
                processamento.setStatus(StatusTransacaoScanntech.LOTE_NAO_PROCESSADO);
                gravaProcessamento(processamento);
                for (Long idOperacao : operacoes.values()) {
                    gravaProcessamentoLoteVenda(null, idOperacao, status, erro);
                }
            }
        }
    }

    /**
     * Translates the result status according to the record's current status. A REENVIO record
     * turns ERRO into ERRO_REENVIO and PENDENTE back into REENVIO. A PENDENTE_CANCELAMENTO record
     * turns ERRO into ERRO_ENVIO_CANCELAMENTO and PENDENTE into PENDENTE_CANCELAMENTO. Every other
     * combination, such as ENVIADO or REJEITADO_LIMITE_DATA, is stored unchanged. The attempt
     * count goes up by one, and the lot id is null for unprocessed batches.
     */
    private void gravaProcessamentoLoteVenda(String idLote, Long idOperacao, StatusTransacaoScanntech status, String mensagem) throws UnicoMensagemUsuarioException {
        ProcessamentoScanntech processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorOperacao(sessao, idOperacao);
        StatusTransacaoScanntech statusEnviado = status;
        if (processamento.getStatus().equals(StatusTransacaoScanntech.REENVIO)) {
            if (status.equals(StatusTransacaoScanntech.ERRO)) {
                statusEnviado = StatusTransacaoScanntech.ERRO_REENVIO;
            } else if (status.equals(StatusTransacaoScanntech.PENDENTE)) {
                statusEnviado = StatusTransacaoScanntech.REENVIO;
            }
        } else if (processamento.getStatus().equals(StatusTransacaoScanntech.PENDENTE_CANCELAMENTO)) {
            if (status.equals(StatusTransacaoScanntech.ERRO)) {
                statusEnviado = StatusTransacaoScanntech.ERRO_ENVIO_CANCELAMENTO;
            } else if (status.equals(StatusTransacaoScanntech.PENDENTE)) {
                statusEnviado = StatusTransacaoScanntech.PENDENTE_CANCELAMENTO;
            }
        }
        processamento.setStatus(statusEnviado);
        processamento.setRetorno(mensagem);
        processamento.setQtdProcessamento(processamento.getQtdProcessamento() + 1);
        processamento.setIdLote(idLote);
        gravaProcessamento(processamento);
    }

    /**
     * Collects the closings that need sending into batches of FechamentoDiario per branch and PDV,
     * then sends one request per group. Closings with pending operations, or with no sales rows,
     * are recorded without a request, as in enviarFechamentosIndividual.
     */
    private void enviarFechamentosLote() throws UnicoMensagemUsuarioException {
        ajustaFechamentosPdvZerado();
        List<FechamentoScanntech> listaPendenteEnvio = FechamentoScanntechCommonRN.getInstance().getListaPendenteEnvio(filiais, false, true);
        logar(XorStringDecoderB.decode(""), listaPendenteEnvio.size());

        Map<Integer, Map<LocalDate, FechamentoScanntech>> fechamentoScanntechPorPdv = new HashMap<>();
        Map<Filial, Map<Integer, List<FechamentoDiario>>> fechamentoFilial = new HashMap<>();
        for (FechamentoScanntech fechamentoScanntech : listaPendenteEnvio) {
            // Unlike the individual path, which uses the cached list through getFilial, the branch
            // is loaded by id through FilialRN.
            Filial filial = FilialRN.getInstance().buscarPorId(fechamentoScanntech.getIdFilial());
            Long qtdOperacoesPendentes = ProcessamentoScanntechRN.getInstance().getQtdOperacoesPendentesData(filial, fechamentoScanntech.getDataFechamento(), fechamentoScanntech.getPdv());
            // The processing record is fetched or created for every listed closing, before the
            // pending check, so the pending branch below can write to it directly.
            ProcessamentoScanntech processamento = persistir(() ->
                    ProcessamentoScanntechRN.getInstance().buscaGeraPorFechamento(sessao, fechamentoScanntech.getId())
            );
            if (Util.longNullOuZero(qtdOperacoesPendentes)) {
                FechamentoDiarioAux fechamentoDiarioAux = dadosFechamentoDiario(filial, fechamentoScanntech.getDataFechamento(), fechamentoScanntech.getPdv());

                if (fechamentoDiarioAux == null) {
                    processamento.setPdv(fechamentoScanntech.getPdv());
                    processamento.setStatus(StatusTransacaoScanntech.FECHAMENTO_SEM_MOVIMENTO);
                    processamento.setRetorno(XorStringDecoderB.decode(""));
                    persistir(() -> gravaProcessamento(processamento));
                    continue;
                }

                FechamentoDiario fechamentoDiario = fechamentoDiarioAux.fechamentoDiario;
                if (isFechamentoDiferente(fechamentoDiario, fechamentoScanntech) || StatusTransacaoScanntech.PENDENTE.equals(processamento.getStatus())) {
                    logar(XorStringDecoderB.decode(""), fechamentoScanntech.getId(),
                            XorStringDecoderB.decode(""), filial.getCodigo(),
                            XorStringDecoderB.decode(""), fechamentoScanntech.getDataFechamento(),
                            XorStringDecoderB.decode(""), fechamentoScanntech.getPdv());

                    // The computed totals are set on the closing only in memory here.
                    // trataRetornoProcessamentoLoteFechamento persists them only for closings the
                    // API accepted.
                    fechamentoScanntech.setQuantidadeCancelado(fechamentoDiario.getQuantidadeCancelado());
                    fechamentoScanntech.setQuantidadeMovimento(fechamentoDiario.getQuantidadeMovimento());
                    fechamentoScanntech.setTotalLiquido(fechamentoDiario.getTotalLiquido());
                    fechamentoScanntech.setTotalCancelado(fechamentoDiario.getTotalCancelado());

                    // This lookup map is keyed by PDV and date, not by branch. Two branches with
                    // the same PDV number and date share one entry, and putIfAbsent keeps the
                    // first closing.
                    fechamentoScanntechPorPdv.computeIfAbsent(fechamentoDiarioAux.pdv, k -> new HashMap<>())
                            .putIfAbsent(fechamentoScanntech.getDataFechamento(), fechamentoScanntech);
                    fechamentoFilial.computeIfAbsent(filial, k -> new HashMap<>()).computeIfAbsent(fechamentoDiarioAux.pdv, k -> new ArrayList<>()).add(fechamentoDiario);
                }
            } else {
                processamento.setPdv(fechamentoScanntech.getPdv());
                String qtdOperacoes = XorStringDecoderB.decode("");
                String erro = XorStringDecoderB.decode("");
                if (qtdOperacoesPendentes.compareTo(1L) > 0) {
                    qtdOperacoes = XorStringDecoderB.decode("");
                    erro = XorStringDecoderB.decode("");
                }
                processamento.setRetorno(new StringBuilder().insert(0, qtdOperacoes)
                        .append(qtdOperacoesPendentes)
                        .append(erro).toString());
                persistir(() -> gravaProcessamento(processamento));
            }
        }
        if (!Util.mapNullOrEmpty(fechamentoFilial)) {
            for (Map.Entry<Filial, Map<Integer, List<FechamentoDiario>>> fechamentoDados : fechamentoFilial.entrySet()) {
                Filial filial = fechamentoDados.getKey();
                for (Map.Entry<Integer, List<FechamentoDiario>> loteFechamento : fechamentoDados.getValue().entrySet()) {
                    if (!Util.listNullOrEmpty(loteFechamento.getValue())) {
                        ProcessamentoScanntech processamentoLote;
                        int pdvAtual = loteFechamento.getKey();
                        log.info(XorStringDecoderB.decode("") + filial.getCodigo()
                                        + XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""), pdvAtual,
                                XorStringDecoderB.decode(""), loteFechamento.getValue().size(),
                                XorStringDecoderB.decode(""));

                        JSONArray jsonArray = JSONUtil.getJSONArray(loteFechamento.getValue());
                        processamentoLote = enviarLote(getEndpointEnvioFechamentoLote(filial.getCodigoScanntech(), pdvAtual),
                                jsonArray,
                                TipoProcessamentoScanntech.LOTE_FECHAMENTOS,
                                filial.getId());
                        // A null batch result skips the response handling, so the closings in that
                        // group keep their current records and stored totals.
                        if (processamentoLote != null) {
                            processamentoLote.setPdv(pdvAtual);
                            ProcessamentoScanntech finalProcessamentoLote = processamentoLote;
                            persistir(() ->
                                    trataRetornoProcessamentoLoteFechamento(fechamentoScanntechPorPdv.get(pdvAtual), finalProcessamentoLote));
                        }
                    }
                }
            }
        }
    }

    /**
     * For a processed batch, error entries are matched to closings by the date in the entry. A
     * code containing the date-limit marker gives REJEITADO_LIMITE_DATA; any other code gives ERRO
     * with the lot id, error code and raw response. Unmatched closings are saved with their new
     * totals and marked ENVIADO. An unprocessed batch is handled like the sales version.
     */
    private void trataRetornoProcessamentoLoteFechamento(Map<LocalDate, FechamentoScanntech> fechamentos, ProcessamentoScanntech processamento) throws UnicoMensagemUsuarioException {
        if (processamento != null) {
            if (processamento.getStatus().equals(StatusTransacaoScanntech.LOTE_PROCESSADO)) {
                String idLote = processamento.getProcessamentoLote().getIdLote();
                if (!Util.listNullOrEmpty(processamento.getProcessamentoLote().getErros())) {
                    for (LoteScanntechErrosResponse erro : processamento.getProcessamentoLote().getErros()) {
                        // The error entry's date-time is reduced to a LocalDate so it matches the
                        // per-date keys built in enviarFechamentosLote.
                        LocalDate doc = erro.getData().toLocalDate();
                        Long idOperacao = fechamentos.get(doc).getId();
                        if (idOperacao != null) {
                            StatusTransacaoScanntech status = StatusTransacaoScanntech.ERRO;
                            LoteScanntechDetalheErroResponse errosRetornoScanntech = erro.getErro();

                            String retornoWebService = "";

                            if (errosRetornoScanntech.getCodigoErro().contains(XorStringDecoderB.decode(""))) {
                                status = StatusTransacaoScanntech.REJEITADO_LIMITE_DATA;
                                retornoWebService = XorStringDecoderB.decode("");
                            } else {
                                retornoWebService = new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                                        .append(idLote)
                                        .append(XorStringDecoderB.decode("")).append(errosRetornoScanntech.getCodigoErro())
                                        .append(XorStringDecoderB.decode("")).append(processamento.getRetornoWebService()).toString();
                            }
                            gravaProcessamentoLoteFechamento(idLote, idOperacao, status, retornoWebService);
                            // Removing the date keeps the success loop from marking this closing
                            // ENVIADO.
                            fechamentos.remove(doc);
                        }
                    }
                }
                for (FechamentoScanntech fechamentoScanntech : fechamentos.values()) {
                    String retornoWebService = new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                            .append(fechamentoScanntech.getQuantidadeMovimento())
                            .append(XorStringDecoderB.decode("")).append(fechamentoScanntech.getQuantidadeCancelado())
                            .append(XorStringDecoderB.decode("")).append(getReaisFormatado(fechamentoScanntech.getTotalLiquido()))
                            .append(XorStringDecoderB.decode("")).append(getReaisFormatado(fechamentoScanntech.getTotalCancelado())).toString();
                    // Only accepted closings get their computed totals persisted. A rejected
                    // closing keeps its old totals, so if those differ from the computed ones,
                    // isFechamentoDiferente selects it again on the next run.
                    FechamentoScanntechCommonRN.getInstance().alterar(fechamentoScanntech, sessao);
                    gravaProcessamentoLoteFechamento(idLote, fechamentoScanntech.getId(), StatusTransacaoScanntech.ENVIADO, new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idLote).append(retornoWebService).toString());
                }
            } else {
                StatusTransacaoScanntech status = StatusTransacaoScanntech.ERRO;
                String erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(processamento.getRetorno()).toString();
                if (processamento.getStatus().equals(StatusTransacaoScanntech.PENDENTE)) {
                    status = StatusTransacaoScanntech.PENDENTE;
                    erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(processamento.getRetorno()).toString();
                }
                processamento.setStatus(StatusTransacaoScanntech.LOTE_NAO_PROCESSADO);
                gravaProcessamento(processamento);
                for (FechamentoScanntech fechamentoScanntech : fechamentos.values()) {
                    gravaProcessamentoLoteFechamento(null, fechamentoScanntech.getId(), status, erro);
                }
            }
        }
    }

    /**
     * Unlike gravaProcessamentoLoteVenda, the status is stored as given, with no translation for
     * resend or cancellation states. The attempt count is still increased by one.
     */
    private void gravaProcessamentoLoteFechamento(String idLote, Long idOperacao, StatusTransacaoScanntech status, String mensagem) throws UnicoMensagemUsuarioException {
        ProcessamentoScanntech processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorFechamento(sessao, idOperacao);
        processamento.setStatus(status);
        processamento.setRetorno(mensagem);
        processamento.setQtdProcessamento(processamento.getQtdProcessamento() + 1);
        processamento.setIdLote(idLote);
        gravaProcessamento(processamento);
    }

    /**
     * Compares only the cancelled and net totals, using compareTo. Scale differences such as 10.0
     * and 10.00 count as equal, and a change in quantities alone does not make a closing
     * different.
     */
    private boolean isFechamentoDiferente(FechamentoDiario fechamentoDiario, FechamentoScanntech fechamentoScanntech) {
        return fechamentoDiario.getTotalCancelado().compareTo(fechamentoScanntech.getTotalCancelado()) != 0 || fechamentoDiario.getTotalLiquido().compareTo(fechamentoScanntech.getTotalLiquido()) != 0;
    }

    /**
     * Builds the outgoing movement for one operation: document number, start time, currency, net
     * total and sales channel. Then one item per sent line, one payment entry per payment, and the
     * accumulated discount and surcharge totals.
     */
    private Movimento geraMovimentoScanntech(Operacao operacao) {
        // The discount total starts at the operation's subtotal discount, and each sent item adds
        // its item and promotion discount. With 2.00 at subtotal and items carrying 0.50 and 1.00,
        // it ends at 3.50. The surcharge total works the same way, starting from the operation's
        // rounding.
        BigDecimal descontoTotal = operacao.getDescontoSubtotal();
        BigDecimal acrescimoTotal = operacao.getArredondamento();
        String coo = operacao.getCoo().toString();
        if (operacao.isNfce()) {
            coo = operacao.getNumeroNfce();
        }
        if (operacao.isCancelado()) {
            coo = new StringBuilder().insert(0, "").append(coo).toString();
        }
        Movimento movimento = new Movimento();
        // The start time is truncated to whole seconds before it is converted to a zoned
        // date-time.
        movimento.setDataOperacao(DataHoraFactory.ofZonedDateTime(operacao.getHoraInicial().withNano(0)));
        movimento.setCoo(coo);
        movimento.setCodigoMoeda(XorStringDecoderB.decode(""));
        movimento.setCotacaoMoeda(BigDecimal.ONE);
        movimento.setTotal(operacao.getValorLiquido());
        movimento.setCancelado(operacao.isCancelado());
        movimento.setIdCliente(Util.stringNullOrEmpty(operacao.getIdClienteIntegracao()) ? null : operacao.getIdClienteIntegracao());

        // The channel defaults to in-store. The first partner constant checked gets its own
        // channel, and e-commerce or marketplace partner types map to E_COMMERCE. Any other
        // partner maps to OUTROS.
        CanalVendaScanntech canalVendaScanntech = CanalVendaScanntech.VENDA_NA_LOJA;
        if (operacao.getParceiroIntegracao() != null) {
            if (operacao.getParceiroIntegracao() == ParceiroIntegracao.IFOOD) {
                canalVendaScanntech = CanalVendaScanntech.IFOOD;
            } else if (operacao.getParceiroIntegracao().getTipo().in(TipoParceiroIntegracao.ECOMMERCE, TipoParceiroIntegracao.MARKETPLACE)) {
                canalVendaScanntech = CanalVendaScanntech.E_COMMERCE;
            } else {
                canalVendaScanntech = CanalVendaScanntech.OUTROS;
            }
        }
        movimento.setCodigoCanalVenda(canalVendaScanntech.getId());

        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
        for (Item item : itens) {
            // Cancelled items and kit parent lines are left out, and kit component lines are still
            // sent. Skipped lines also add nothing to the discount and surcharge totals.
            if (item.isCancelado()) {
                continue;
            }
            if (item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }

            Produto produto = ProdutoRN.getInstance().getProdutoScanntech(item.getProduto());
            // An unresolved product adds an error text and drops the line. verificaErrosMovimento
            // later returns that text, so the whole operation is recorded as ERRO instead of being
            // sent.
            if (produto == null) {
                movimento.getErrosMovimento().add(XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
                continue;
            }

            descontoTotal = descontoTotal.add(item.getDescontoItemMaisPromocao());
            acrescimoTotal = acrescimoTotal.add(item.getAcrescimoItem());

            // When the code sold (sinonimo) equals the product's own code, the product's EAN is
            // used as the barcode; otherwise the sinonimo itself is sent as the barcode.
            String ean = item.getSinonimo().equalsIgnoreCase(produto.getCodigo()) ? produto.getEan() : item.getSinonimo();

            MovimentoItem movimentoItem = new MovimentoItem();
            movimentoItem.setCodigoProduto(produto.getCodigo());
            movimentoItem.setCodigoBarras(ean);
            movimentoItem.setDescricaoProduto(produto.getDescricao());
            // The quantity is scaled to 3 decimals with HALF_EVEN: 1.2345 becomes 1.234 and 1.2355
            // becomes 1.236.
            movimentoItem.setQuantidade(item.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));
            movimentoItem.setValorUnitario(item.getPrecoUnitario());
            // The per-item discount adds the item's share of the subtotal discount, and the
            // surcharge adds its share of rounding. This mirrors the operation-level totals.
            movimentoItem.setDesconto(item.getDescontoItemMaisPromocao().add(item.getDescontoSubtotal()));
            movimentoItem.setAcrescimo(item.getAcrescimoItem().add(item.getArredondamento()));
            movimentoItem.setValorTotal(item.getPrecoLiquido());
            movimento.addItem(movimentoItem);
        }

        List<Pagamento> listaPagamento = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
        StringBuilder avisoCupom = new StringBuilder();
        // Each payment adds an entry and extends a descriptive text. The first payment starts the
        // text with the channel description, and each later one is preceded by a separator. Each
        // finalizer's name is appended in upper case; payments with no finalizer found get a
        // fallback name.
        for (Pagamento pagamento : listaPagamento) {
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
            BigDecimal total = pagamento.getValorParcela();
            if (avisoCupom.length() == 0) {
                avisoCupom.append(canalVendaScanntech.getDescricaoCanalVenda()).append(XorStringDecoderB.decode(""));
            } else {
                avisoCupom.append("");
            }
            String nomeFinalizador;
            if (finalizador != null) {
                nomeFinalizador = finalizador.getNome().replace("", " ");
                nomeFinalizador = nomeFinalizador.toUpperCase();
                // Only cheque finalizers subtract the change from the parcel value. A cheque of
                // 100.00 with 20.00 change is sent as 80.00; other payments send the parcel value
                // unchanged.
                if (finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.CHEQUE)) {
                    total = total.subtract(pagamento.getTroco());
                }
            } else {
                nomeFinalizador = XorStringDecoderB.decode("");
            }
            avisoCupom.append(nomeFinalizador);
            // getMovimentoPagamentoPagamento looks up the finalizer again by code and sets the
            // type, bank and description fields. The amount, CPF, authorization and card digits
            // are filled in here.
            MovimentoPagamento movimentoPagamento = getMovimentoPagamentoPagamento(pagamento);
            movimentoPagamento.setTotal(total);
            movimentoPagamento.setCpfCliente(Util.stringNullOrEmpty(pagamento.getCpfCnpj()) ? null : pagamento.getCpfCnpj());
            movimentoPagamento.setAutorizacao(getAutorizacao(pagamento));
            movimentoPagamento.setCodigoBinCartao(Util.stringNullOrEmpty(pagamento.getCodigoBinCartao()) ? null : pagamento.getCodigoBinCartao());
            movimentoPagamento.setUltimosDigitosBin(Util.stringNullOrEmpty(pagamento.getUltimosDigitosBin()) ? null : pagamento.getUltimosDigitosBin());

            movimento.addPagamento(movimentoPagamento);
        }
        avisoCupom.append(XorStringDecoderB.decode(""));

        movimento.setDescricaoCanalVenda(avisoCupom.toString());
        movimento.setDescontoTotal(descontoTotal);
        movimento.setAcrescimoTotal(acrescimoTotal);
        return movimento;
    }

    /**
     * Returns an authorization code only for TEF debit or credit payments with a non-empty code,
     * after passing it through Util.apenasLetrasENumeros. An unknown TEF form id, any other form,
     * or an empty code yields null.
     */
    private String getAutorizacao(Pagamento pagamento) {
        TipoFormaPagamentoTef tipoFormaPagamentoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento());
        if ((tipoFormaPagamentoTef == TipoFormaPagamentoTef.DEBITO || tipoFormaPagamentoTef == TipoFormaPagamentoTef.CREDITO)
                && !Util.stringNullOrEmpty(pagamento.getAutorizacao())) {
            return Util.apenasLetrasENumeros(pagamento.getAutorizacao(), true);
        }
        return null;
    }

    /**
     * The payment type defaults to 9 and stays 9 when no finalizer is found or no rule matches. A
     * payment with a txId and a finalizer linked to a bank account takes the bank branch: only
     * when the bank is found does it get 14, bank code and name, and QR provider 1. If the bank is
     * missing, it keeps 9 and skips the other checks.
     */
    private MovimentoPagamento getMovimentoPagamentoPagamento(Pagamento pagamento) {
        MovimentoPagamento movimentoPagamento = new MovimentoPagamento();
        movimentoPagamento.setCodigoMoeda(XorStringDecoderB.decode(""));
        movimentoPagamento.setCotacaoMoeda(BigDecimal.ONE);
        movimentoPagamento.setCodigoSitef(null);
        int tipoPagamento = 9;

        Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
        if (finalizador != null) {
            TipoDocumentoFinalizador tipoDocumento = finalizador.getTipoDocumento();
            if (!Util.stringNullOrEmpty(pagamento.getTxId()) && !Util.longNullOuZero(finalizador.getIdContaCorrente())) {
                ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(finalizador.getIdContaCorrente());
                if (contaCorrente != null && contaCorrente.getIdbanco() != null) {
                    Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
                    if (banco != null) {
                        movimentoPagamento.setCodigoBanco(banco.getCodigo());
                        movimentoPagamento.setDescricaoBanco(banco.getNome());
                        tipoPagamento = 14;
                        movimentoPagamento.setCodigoProveedorQR(1);
                    }
                }
            } else {
                if (finalizador.isTef()) {
                    // For TEF finalizers, form 2 or a POS_DEBITO document gives 13, and form 3 or
                    // POS_CREDITO gives 10. The document checks below run after these, so CHEQUE,
                    // CMC7 (both 11) and TICKET_REFEICAO (12) override any TEF value.
                    if (pagamento.getTefFormaPagamento().intValue() == 2 || tipoDocumento == TipoDocumentoFinalizador.POS_DEBITO) {
                        tipoPagamento = 13;
                    } else if (pagamento.getTefFormaPagamento().intValue() == 3 || tipoDocumento == TipoDocumentoFinalizador.POS_CREDITO) {
                        tipoPagamento = 10;
                    }
                }
                if (tipoDocumento == TipoDocumentoFinalizador.CHEQUE) {
                    tipoPagamento = 11;
                }
                if (tipoDocumento == TipoDocumentoFinalizador.CMC7) {
                    tipoPagamento = 11;
                }
                if (tipoDocumento == TipoDocumentoFinalizador.TICKET_REFEICAO) {
                    tipoPagamento = 12;
                }
            }
            String descricaoFinalizador = finalizador.getNome();
            // The card brand is preferred over the network name; only one of them is appended to
            // the finalizer name, and only when it is non-empty.
            if (!Util.stringNullOrEmpty(pagamento.getNomeBandeira())) {
                descricaoFinalizador = new StringBuilder().insert(0, descricaoFinalizador).append(XorStringDecoderB.decode("")).append(pagamento.getNomeBandeira()).toString();
            } else if (!Util.stringNullOrEmpty(pagamento.getNomeRede())) {
                descricaoFinalizador = new StringBuilder().insert(0, descricaoFinalizador).append(XorStringDecoderB.decode("")).append(pagamento.getNomeRede()).toString();
            }
            movimentoPagamento.setDescricaoFinalizador(descricaoFinalizador);
        }

        movimentoPagamento.setTipoPagamento(tipoPagamento);

        return movimentoPagamento;
    }

    /**
     * Runs the closing sales query for one branch, date and PDV, and folds its rows into one
     * FechamentoDiario. It returns null when the query yields no rows.
     */
    private FechamentoDiarioAux dadosFechamentoDiario(Filial filial, LocalDate data, int pdv) {
        FechamentoDiarioAux fechamentoDiarioAux = null;
        Sql sql = new Sql(OperacaoRN.getInstance().buscaVendasFechamentoScanntech(filial, data, pdv));
        sql.executaQuery();
        // Every row's quantity is added to the movement count. A row whose flag column is 0 sets
        // the net total; any other row sets the cancelled quantity and total. Rows (10, 0, 500.00)
        // and (2, 1, 40.00) give 12 movements, 2 cancelled, 500.00 net and 40.00 cancelled. A
        // second row of the same kind replaces the earlier total rather than adding to it.
        while (sql.next()) {
            if (fechamentoDiarioAux == null) {
                FechamentoDiario fechamentoDiario = new FechamentoDiario();
                fechamentoDiario.setDataFechamento(data);
                fechamentoDiarioAux = new FechamentoDiarioAux(pdv, fechamentoDiario);
            }
            FechamentoDiario fechamentoDiario = fechamentoDiarioAux.fechamentoDiario;
            int qtd = sql.getInt(XorStringDecoderB.decode(""));
            fechamentoDiario.setQuantidadeMovimento(fechamentoDiario.getQuantidadeMovimento() + qtd);
            if (sql.getInt(XorStringDecoderB.decode("")) == 0) {
                fechamentoDiario.setTotalLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
            } else {
                fechamentoDiario.setQuantidadeCancelado(qtd);
                fechamentoDiario.setTotalCancelado(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
        sql.close();
        return fechamentoDiarioAux;
    }


    /**
     * Fetches the branch's resend requests with get, parses the response with jsoup, and reads a
     * JSON list of requests from one tag's text. For each request's date and cash register, the
     * matching operation ids are looked up, and their processing records are set to REENVIO with
     * the attempt count reset to 0.
     */
    private void verificaSolicitacoesReenvioOperacoes(Filial filial) throws UnicoMensagemUsuarioException {
        String enpointReenvio = getEndpointReenvioVendas(filial.getCodigoScanntech());
        try {
            Connection.Response response = get(enpointReenvio, XorStringDecoderB.decode(""));

            Document document = null;
            if (response != null) {
                document = response.parse();
            }
            // A null response, or a null parsed document, leaves the method without doing
            // anything.
            if (document != null) {
                String json = document.getElementsByTag(XorStringDecoderB.decode("")).text();
                List<ReenvioScanntech> logReenvioScanntech = JSONUtil.getObjectCollection(json, ReenvioScanntech.class);

                for (ReenvioScanntech logReenvio : logReenvioScanntech) {
                    // The whole JSON payload is logged once per request entry, not once per call.
                    logar(XorStringDecoderB.decode("") + json);
                    final List<Long> ids = OperacaoRN.getInstance().buscaListaIdsParaReenvioScanntech(logReenvio.getData(), logReenvio.getCaixa(), Collections.singletonList(filial.getCodigo()));
                    logar(XorStringDecoderB.decode(""), ids.size(), XorStringDecoderB.decode(""));

                    // All ids for one request entry are updated inside a single persistir call.
                    persistir(() -> {
                        for (Long id : ids) {
                            final ProcessamentoScanntech processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorOperacao(sessao, id);
                            processamento.setStatus(StatusTransacaoScanntech.REENVIO);
                            processamento.setQtdProcessamento(0L);
                            gravaProcessamento(processamento);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including HTTP, parse or database errors, is wrapped so the caller's
            // loop over branches stops at this branch.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Fetches closing resend requests the same way as verificaSolicitacoesReenvioOperacoes. A
     * closing found by branch and date gets the requested cash register as its PDV and status
     * PENDENTE. When no closing exists, one is created through incluirFechamento. All entries are
     * handled in a single persistir call.
     */
    private void verificaSolicitacoesReenvioFechamento(Filial filial) throws UnicoMensagemUsuarioException {
        String enpointReenvio = getEndpointReenvioFechamentos(filial.getCodigoScanntech());

        try {
            Connection.Response response = get(enpointReenvio, XorStringDecoderB.decode(""));
            Document document = null;
            if (response != null) {
                document = response.parse();
            }
            if (document == null) {
                return;
            }
            String json = document.getElementsByTag(XorStringDecoderB.decode("")).text();
            List<ReenvioScanntech> logReenvioScanntech = JSONUtil.getObjectCollection(json, ReenvioScanntech.class);
            persistir(() -> {
                for (ReenvioScanntech logReenvio : logReenvioScanntech) {
                    FechamentoScanntech fechamentoScanntech = FechamentoScanntechCommonRN.getInstance().buscarPorDataIdFilialTipoFechamento(filial.getId(), logReenvio.getData());
                    if (fechamentoScanntech != null) {
                        fechamentoScanntech.setPdv(logReenvio.getCaixa());
                        fechamentoScanntech.setStatusTransacao(StatusTransacaoScanntech.PENDENTE);
                        FechamentoScanntechCommonRN.getInstance().alterar(fechamentoScanntech, sessao);
                    } else {
                        FechamentoScanntechCommonRN.getInstance().incluirFechamento(logReenvio.getData(), sessao, filial.getCodigo());
                    }
                }
            });

        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Joins the product errors collected by geraMovimentoScanntech, then checks items whose
     * product code is longer than 15 characters. Without a barcode, the product's EAN replaces the
     * code, or an error is added when the EAN is empty. With a barcode, the barcode replaces the
     * code. It returns an empty string when there are no errors, and callers treat that as valid.
     */
    private String verificaErrosMovimento(Movimento movimento) {
        StringBuilder erros = new StringBuilder(200);
        if (!movimento.getErrosMovimento().isEmpty()) {
            erros.append(String.join(XorStringDecoderB.decode(""), movimento.getErrosMovimento()));
        }
        if (movimento.getItens() != null) {
            for (MovimentoItem item : movimento.getItens()) {
                // Items are changed in place, so the code rewrite is visible to both send paths,
                // which serialize the same movement afterwards.
                if (item.getCodigoProduto().length() > 15 && Util.stringNullOrEmpty(item.getCodigoBarras())) {
                    Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getCodigoProduto());
                    if (Util.stringNullOrEmpty(produto.getEan())) {
                        erros.append(XorStringDecoderB.decode("")).append(item.getCodigoProduto()).append(XorStringDecoderB.decode("")).append(item.getDescricaoProduto()).append(XorStringDecoderB.decode(""));
                    } else {
                        item.setCodigoProduto(produto.getEan());
                    }
                } else if (item.getCodigoProduto().length() > 15) {
                    item.setCodigoProduto(item.getCodigoBarras());
                }
            }
        }
        return erros.toString();
    }

    /**
     * Fetches the closings that getListaPendenteEnvio returns when its first flag is true. It then
     * runs abrirFechamentosComPdvZerado for all of them inside one persistir call, before either
     * closing pass lists its own pending closings.
     */
    private void ajustaFechamentosPdvZerado() throws UnicoMensagemUsuarioException {
        List<FechamentoScanntech> listaPendenteEnvio = FechamentoScanntechCommonRN.getInstance().getListaPendenteEnvio(filiais, true, false);
        persistir(() -> {
            for (FechamentoScanntech fechamentoScanntech : listaPendenteEnvio) {
                abrirFechamentosComPdvZerado(fechamentoScanntech);
            }
        });
    }

    /**
     * Runs a distinct query over MOVIMIENTOS processing records in ENVIADO status for the
     * closing's branch and date. For each value read, it calls atualizarFechamento with that value
     * as the PDV argument, then deletes the original closing.
     */
    private void abrirFechamentosComPdvZerado(FechamentoScanntech fechamentoScanntech) throws UnicoMensagemUsuarioException {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));

        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.MOVIMIENTOS.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fechamentoScanntech.getIdFilial()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusTransacaoScanntech.ENVIADO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fechamentoScanntech.getDataFechamento()));
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {
            FechamentoScanntechCommonRN.getInstance().atualizarFechamento(sessao, fechamentoScanntech.getIdFilial(), fechamentoScanntech.getDataFechamento(), sql.getInt(XorStringDecoderB.decode("")));
        }
        sql.close();
        // The deletion happens even when the query returns no rows, and in that case no per-PDV
        // closing replaces it.
        FechamentoScanntechCommonRN.getInstance().excluir(fechamentoScanntech, sessao);
    }

    /**
     * Takes the closings reported by buscaFechamentosParaIncluir and refreshes each through
     * atualizarFechamento. It skips null entries and entries with PDV 0 or below, no branch id or
     * no date. Each update has its own try, so a failure is logged and the rest continue; the
     * caller passes the instance's own session.
     */
    private void incluiFechamentosInexistentes(Sessao sessao) {
        final List<FechamentoScanntech> fechamentosParaIncluir = FechamentoScanntechCommonRN.getInstance().buscaFechamentosParaIncluir(sessao);
        if (!Util.listNullOrEmpty(fechamentosParaIncluir)) {
            fechamentosParaIncluir.forEach(f -> {
                if (f == null || f.getPdv() <= 0 || Util.longNullOuZero(f.getIdFilial()) || f.getDataFechamento() == null) {
                    return;
                }

                try {
                    FechamentoScanntechCommonRN.getInstance().atualizarFechamento(sessao, f.getIdFilial(), f.getDataFechamento(), f.getPdv());

                } catch (Throwable e) {
                    logar(XorStringDecoderB.decode(""), f.getIdFilial(), XorStringDecoderB.decode(""), f.getPdv(), XorStringDecoderB.decode(""), f.getDataFechamento());
                }
            });
        }
    }

    /**
     * Formats the arguments with formataTexto and writes the result as one info line.
     */
    private void logar(java.lang.Object... args) {
        String mensagem = formataTexto(args);
        log.info(mensagem);
    }

    /**
     * A single argument is returned through its toString. With several, each non-null argument is
     * appended and followed by a space, and null arguments add only the space: ("a", null, 3)
     * gives "a  3 ".
     */
    private String formataTexto(java.lang.Object... args) {
        if (args.length == 1) {
            return args[0].toString();
        }
        StringBuilder sb = new StringBuilder();
        for (java.lang.Object s : args) {
            if (s != null) {
                sb.append(s);
            }
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Formats the value with Util's two-decimal price mask for the return texts built for
     * closings.
     */
    private String getReaisFormatado(BigDecimal valor) {
        return new StringBuilder().insert(0, "").append(Util.formataNumero(valor, Util.getMascaraPreco(2))).toString();
    }

    /**
     * Pairs a computed closing with the PDV it was built for. Callers use that PDV for the
     * endpoint and for the keys of the batch grouping maps.
     */
    static class FechamentoDiarioAux {
        int pdv;
        FechamentoDiario fechamentoDiario;

        public FechamentoDiarioAux(int pdv, FechamentoDiario fechamentoDiario) {
            this.pdv = pdv;
            this.fechamentoDiario = fechamentoDiario;
        }

    }

    /*
     *  INTEGRAÇÃO - CLIENTES
     *  */
    public void sincronizarClientes() {
        // The new-customer pass runs first and the update pass second.
        sincronizarClientes(false);
        sincronizarClientes(true);
    }

    /**
     * Sends customer CPF tokens page by page until the query returns an empty page. For new
     * customers, the whole page is sent in one request and the offset moves by 500. For updates,
     * only the first customer of each page is sent, the page number moves by 1, and the loop stops
     * once a page above 100 has been sent, so at most 102 pages (0 to 101) are processed.
     */
    public void sincronizarClientes(boolean enviarUpdate) {
        int pagina = 0;
        final int limite = 100;
        List<ClienteScanntechDTO> clientes = EntidadeRN.getInstance().buscarListaClientesEnvioScanntech(sessao.getFilial(), enviarUpdate, pagina);

        log((enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + clientes.size() + XorStringDecoderB.decode("") + pagina + XorStringDecoderB.decode(""));

        List<ClienteScanntechDTO> clientesNaoEnviados = clientes;
        while (!Util.listNullOrEmpty(clientesNaoEnviados)) {
            // Every customer on the page starts as ENVIADO, keyed by token. A page with two equal
            // tokens makes Collectors.toMap throw IllegalStateException outside the try, which
            // ends the method.
            Map<String, CpfToken> mapCpfToken = clientes.stream().collect(Collectors.toMap(ClienteScanntechDTO::getTokenCpf, c -> new CpfToken(c.getCpf(), c.getTokenCpf(), StatusEnvioCpfToken.ENVIADO)));

            RetornoEnvioClienteDTO retorno = null;
            try {
                if (enviarUpdate) {
                    ClienteScanntechDTO cliente = clientes.get(0);
                    retorno = atualizaClientes(cliente.getTokenCpf(), JSONUtil.objectToJson(cliente));
                } else {
                    retorno = enviaClientes(JSONUtil.objectToJson(clientes));
                }

                if (retorno == null) {
                    log(XorStringDecoderB.decode("")
                            + (enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
                    // sem retorno: a mesma lista é enviada novamente
                    clientesNaoEnviados = clientes;
                    continue;

                } else {
                    log(XorStringDecoderB.decode("") + retorno.getResponseId());
                    if (!Util.listNullOrEmpty(retorno.getErrors())) {
                        // Per-customer errors change the statuses in the map before
                        // atualizarCpfTokens writes them all, so the error handling must run
                        // first.
                        tratarErrosEnvio(retorno.getErrors(), mapCpfToken, enviarUpdate);
                    }

                    atualizarCpfTokens(mapCpfToken);
                }

            } catch (Throwable e) {
                // A failure during the send or the token update is only logged, and paging then
                // advances. Tokens on that page keep their stored status unless atualizarCpfTokens
                // already ran.
                log(XorStringDecoderB.decode("")
                        + (enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                        + XorStringDecoderB.decode("") + e.getMessage());
            }

            if (enviarUpdate) {
                if (pagina > limite) {
                    break;
                }
                pagina = pagina + 1;
            } else {
                pagina = pagina + 500;
            }

            clientes = EntidadeRN.getInstance().buscarListaClientesEnvioScanntech(sessao.getFilial(), enviarUpdate, pagina);
            log((enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + clientes.size() + XorStringDecoderB.decode("") + pagina + XorStringDecoderB.decode(""));
            clientesNaoEnviados = clientes;
        }
    }

    /**
     * For each rejected customer, the token is looked up by the client's token. If any message
     * contains the already-registered marker, the token stays ENVIADO and is only logged.
     * Otherwise the token becomes ERRO and a separate ENVIO_CPF_TOKEN_FALHA processing record is
     * inserted; a failure to insert it is only logged.
     */
    private void tratarErrosEnvio(List<ErrosEnvioClientesDTO> errors, Map<String, CpfToken> mapCpfToken, boolean enviarUpdate) {
        log(XorStringDecoderB.decode("")
                + (enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                + errors.size());
        for (ErrosEnvioClientesDTO errorDTO : errors) {
            ClienteScanntechDTO client = errorDTO.getClient();
            // When the error entry has no client, a fixed fallback text becomes the map key and,
            // below, the record's idLote.
            String cpf = client != null ? client.getTokenCpf() : XorStringDecoderB.decode("");
            boolean possuiCpfCadastrado = errorDTO.getErrors().stream().anyMatch(e -> e.toLowerCase().contains(XorStringDecoderB.decode("")));

            String errosEncontrados = new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                    .append(enviarUpdate ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                    .append(XorStringDecoderB.decode(""))
                    .append(String.join(XorStringDecoderB.decode(""), errorDTO.getErrors())).toString();

            CpfToken token = mapCpfToken.get(cpf);
            if (possuiCpfCadastrado) {
                if (token != null) {
                    token.setStatus(StatusEnvioCpfToken.ENVIADO);
                    token.setMensagemRetorno(errosEncontrados);
                }
                log(XorStringDecoderB.decode("")
                        + cpf
                        + XorStringDecoderB.decode(""));
            } else {
                if (token != null) {
                    token.setStatus(StatusEnvioCpfToken.ERRO);
                    token.setMensagemRetorno(errosEncontrados);
                }
                log(errosEncontrados);
                ProcessamentoScanntech processamento = new ProcessamentoScanntech();
                processamento.setTipoOrigem(TipoProcessamentoScanntech.ENVIO_CPF);
                processamento.setStatus(StatusTransacaoScanntech.ENVIO_CPF_TOKEN_FALHA);
                processamento.setRetorno(errosEncontrados);
                processamento.setDataHoraProcessamento(DataHoraFactory.getDataHora());
                // The failure record's idLote holds the client's document number when a client is
                // present, so each failure can be traced to a customer.
                processamento.setIdLote(client != null ? client.getDocumentNumber() : cpf);
                try {
                    ProcessamentoScanntechRN.getInstance().incluir(processamento, sessao);
                } catch (UnicoMensagemUsuarioException e) {
                    log(XorStringDecoderB.decode("") + e.getMessage());
                }
            }

        }
    }

    /**
     * Copies each token's status and message onto its stored CpfToken, when one exists, and builds
     * a text listing every CPF and token on the page. It then inserts one ENVIO_CPF_TOKEN_SUCESSO
     * record for the whole page, whether or not some tokens were marked ERRO.
     */
    private void atualizarCpfTokens(Map<String, CpfToken> mapCpfToken) throws UnicoMensagemUsuarioException {
        StringBuilder sbTokenEnviados = new StringBuilder();
        sbTokenEnviados.append(XorStringDecoderB.decode(""));
        for (CpfToken cpfToken : mapCpfToken.values()) {
            sbTokenEnviados
                    .append(XorStringDecoderB.decode(""))
                    .append(cpfToken.getCpf())
                    .append(XorStringDecoderB.decode(""))
                    .append(cpfToken.getToken())
                    .append("\n");

            CpfToken cpfTokenBanco = CpfTokenRN.getInstance().buscarPorToken(cpfToken.getToken());
            if (cpfTokenBanco != null) {
                cpfTokenBanco.setStatus(cpfToken.getStatus());
                cpfTokenBanco.setMensagemRetorno(cpfToken.getMensagemRetorno());
                CpfTokenRN.getInstance().alterar(cpfTokenBanco, sessao);
            }
        }

        ProcessamentoScanntech processamento = new ProcessamentoScanntech();
        processamento.setTipoOrigem(TipoProcessamentoScanntech.ENVIO_CPF);
        processamento.setStatus(StatusTransacaoScanntech.ENVIO_CPF_TOKEN_SUCESSO);
        processamento.setRetorno(sbTokenEnviados.toString());
        processamento.setDataHoraProcessamento(DataHoraFactory.getDataHora());
        processamento.setIdLote(XorStringDecoderB.decode(""));
        ProcessamentoScanntechRN.getInstance().incluir(processamento, sessao);
    }

    /**
     * Prefixes every customer-sync message with a fixed tag; logar separates the tag and the
     * message with a space.
     */
    private void log(String mensagem) {
        logar(XorStringDecoderB.decode(""), mensagem);
    }

    /**
     * Carries the tokens and the error entries gathered across all cursor pages of one customer
     * group. The lists are returned as they are, not copied.
     */
    private static class TokensApiResult {
        private final List<String> tokens;
        private final List<ErroConsultaGrupoClienteScanntechDTO> erros;

        public TokensApiResult(List<String> tokens, List<ErroConsultaGrupoClienteScanntechDTO> erros) {
            this.tokens = tokens;
            this.erros = erros;
        }

        public List<String> getTokens() {
            return tokens;
        }

        public List<ErroConsultaGrupoClienteScanntechDTO> getErros() {
            return erros;
        }
    }

    /*    SCANNTECH - CRM - SINCRONIZA GRUPOS DE CLIENTES - TOKENS  */
    public String consultarGruposClientesScanntech() throws UnicoMensagemUsuarioException {
        // For each customer group linked to a promotion in force today, fetches the group's tokens
        // from the API and syncs them locally. It then updates the group's processing record and
        // the linked promotions with the same timestamp and message. The returned text joins one
        // line per group.
        StringBuilder erros = new StringBuilder();

        List<Long> idsPromocoesVigentes = PromocaoRN.getInstance().buscarIdsPromocoesVigentes(DataHoraFactory.getData());

        // With no promotion in force, the method returns a fixed message and touches no group or
        // processing record.
        if (Util.listNullOrEmpty(idsPromocoesVigentes)) {
            erros.append(XorStringDecoderB.decode(""));
            return erros.toString();
        }

        Map<String, List<PromocaoScanntechCrmGrupoCliente>> mapPromoGrupo = PromocaoScanntechCrmGrupoClienteRN
                .getInstance().buscarMapGruposPorIdsPromocao(idsPromocoesVigentes);

        for (Map.Entry<String, List<PromocaoScanntechCrmGrupoCliente>> entry : mapPromoGrupo.entrySet()) {

            String idGrupo = entry.getKey();

            // Each group has one processing record of type GRUPO_CLIENTE, found or created through
            // buscarGeraPorLote with the group id as lot key.
            ProcessamentoScanntech processamento = ProcessamentoScanntechRN
                    .getInstance()
                    .buscarGeraPorLote(sessao, idGrupo, TipoProcessamentoScanntech.GRUPO_CLIENTE);

            List<PromocaoScanntechCrmGrupoCliente> promocoes = entry.getValue();

            TokensApiResult tokensApiResult = buscarTokensDoGrupo(idGrupo);

            LocalDateTime dataHoraProcessamento = DataHoraFactory.getDataHora();
            String erroMessages = gerarMensagemRetorno(tokensApiResult);

            // When no tokens came back, the message is replaced with a fixed text, so any error
            // details are dropped, and the local tokens of the group are left as they were.
            if (Util.listNullOrEmpty(tokensApiResult.getTokens())) {
                // nenhum token encontrado
                erroMessages = XorStringDecoderB.decode("");
            } else {
                sincronizarTokens(idGrupo, tokensApiResult.getTokens());
            }

            erros.append(XorStringDecoderB.decode("")).append(entry.getKey()).append(XorStringDecoderB.decode("")).append(erroMessages);

            // The status is set to SINCRONIZACAO_GRUPO_CLIENTES_SUCESSO even when only errors came
            // back; the outcome is visible only in the return text.
            processamento.setStatus(StatusTransacaoScanntech.SINCRONIZACAO_GRUPO_CLIENTES_SUCESSO);
            processamento.setRetorno(erroMessages);
            processamento.setDataHoraProcessamento(dataHoraProcessamento);
            ProcessamentoScanntechRN.getInstance().alterar(processamento, sessao);

            atualizarPromoGrupo(promocoes, dataHoraProcessamento, erroMessages);
        }

        return erros.toString();
    }

    /**
     * Pages through the group's tokens by cursor. The loop stops when the cursor is null, when it
     * repeats the previous cursor, or when a page without errors has no tokens. An error page adds
     * its error, and continue jumps to the loop condition with the cursor that page returned; a
     * null cursor there ends the loop.
     */
    private TokensApiResult buscarTokensDoGrupo(String idGrupo) {
        List<String> tokens = new ArrayList<>();
        List<ErroConsultaGrupoClienteScanntechDTO> erros = new ArrayList<>();
        GrupoClienteScanntechDTO grupoClienteScanntechDTO;
        String nextCursor = null;
        String nextCursorAnterior;
        do {
            nextCursorAnterior = nextCursor;
            grupoClienteScanntechDTO = consultaGrupoCliente(idGrupo, nextCursor);
            nextCursor = grupoClienteScanntechDTO.getNextCursor();
            if (grupoClienteScanntechDTO.getErro() != null) {
                erros.add(grupoClienteScanntechDTO.getErro());
                continue;
            }

            if (Util.listNullOrEmpty(grupoClienteScanntechDTO.getTokens())) {
                break;
            }

            tokens.addAll(grupoClienteScanntechDTO.getTokens());

        } while (nextCursor != null && !nextCursor.equals(nextCursorAnterior));

        return new TokensApiResult(tokens, erros);
    }

    /**
     * Builds "count of tokens" text, then appends the distinct error texts, joined with no
     * separator; a separator is added only when both parts exist. Duplicates are removed through a
     * Set, so the order of the errors is not fixed. For example, 250 tokens and two identical
     * errors give the count part plus one error text.
     */
    private String gerarMensagemRetorno(TokensApiResult data) {
        String mensagem = "";
        if (!Util.listNullOrEmpty(data.getTokens())) {
            mensagem = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(data.getTokens().size()).toString();
        }
        if (!Util.listNullOrEmpty(data.getErros())) {
            Set<String> mensagensErro = data.getErros().stream().map(ErroConsultaGrupoClienteScanntechDTO::toString).collect(Collectors.toSet());
            String erros = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(String.join("", mensagensErro)).toString();
            mensagem = !Util.stringNullOrEmpty(mensagem) ? new StringBuilder().insert(0, mensagem).append(XorStringDecoderB.decode("")).append(erros).toString() : erros;
        }

        return mensagem;
    }

    /**
     * First inactivates every stored token of the group, then reactivates those the API returned
     * and inserts new ones, so stored tokens missing from the API stay inactive. Because remove
     * takes a token out of the map, a token repeated in the API list is treated as new the second
     * time. Duplicate stored tokens make Collectors.toMap throw.
     */
    private void sincronizarTokens(String idGrupo, List<String> tokensApi) throws UnicoMensagemUsuarioException {
        GrupoClienteScanntechRN.getInstance().inativarTokensPorCodigoGrupoScanntech(idGrupo);
        List<GrupoClienteScanntech> tokensExistentes = GrupoClienteScanntechRN.getInstance().buscarListaPorCodigoGrupoScanntech(idGrupo);
        Map<String, GrupoClienteScanntech> mapTokensExistentes = tokensExistentes.stream().collect(Collectors.toMap(GrupoClienteScanntech::getToken, Function.identity()));
        List<GrupoClienteScanntech> gruposClienteIncluidos = new ArrayList<>();
        List<GrupoClienteScanntech> gruposClienteAtualizados = new ArrayList<>();

        for (String token : tokensApi) {
            GrupoClienteScanntech grupoClienteScanntech = mapTokensExistentes.remove(token);
            if (grupoClienteScanntech == null) {
                grupoClienteScanntech = new GrupoClienteScanntech();
                grupoClienteScanntech.setCodigoGrupoScanntech(idGrupo);
                grupoClienteScanntech.setToken(token);
                grupoClienteScanntech.setInativo(false);
                gruposClienteIncluidos.add(grupoClienteScanntech);
            } else {
                grupoClienteScanntech.setInativo(false);
                gruposClienteAtualizados.add(grupoClienteScanntech);
            }
        }

        if (!Util.listNullOrEmpty(gruposClienteAtualizados)) {
            // Reactivated tokens are saved with gravarLista mode 1, and new tokens with mode 0,
            // each list in its own persistir call.
            persistir(() -> GrupoClienteScanntechRN.getInstance().gravarLista(1, gruposClienteAtualizados, sessao));
        }

        if (!Util.listNullOrEmpty(gruposClienteIncluidos)) {
            persistir(() -> GrupoClienteScanntechRN.getInstance().gravarLista(0, gruposClienteIncluidos, sessao));
        }
    }

    /**
     * Gives every promotion-group link the same timestamp and message, and saves each link in its
     * own persistir call.
     */
    private void atualizarPromoGrupo(List<PromocaoScanntechCrmGrupoCliente> promocoes, LocalDateTime dataHoraUltimaAtualizacao,
                                     String retornoUltimaAtualizacao) throws UnicoMensagemUsuarioException {

        for (PromocaoScanntechCrmGrupoCliente promoGrupo : promocoes) {
            promoGrupo.setDataHoraUltimaAtualizacao(dataHoraUltimaAtualizacao);
            promoGrupo.setRetornoUltimaAtualizacao(retornoUltimaAtualizacao);
            persistir(() -> PromocaoScanntechCrmGrupoClienteRN.getInstance().alterar(promoGrupo, sessao));
        }
    }
}
