/*
 * Synchronizes online bank collection for each current account: it submits pending billing
 * documents to the bank API, then fetches settlement and write-off movements and stores them.
 * sincronizar drives the loop, calling enviarDocumentosPendentes and then
 * processarLiquidacoesEBaixas for each account, with log lines before and after. Sending groups
 * pending documents by their latest remittance and regenerates boletos with that remittance's
 * settings. It submits them in one INCLUIR call and saves the bank's reply inside a transaction.
 * Fetching starts at the last stored return date, or seven days back when there is none.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.ProcessarArquivoRetornoRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRetornoRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

public class BancoOnlineRN extends AbstractRegraNegocioSimplificada {

    public void sincronizar(Sessao sessao, Logger logger) throws UnicoMensagemUsuarioException {
        List<ContaCorrente> contas = ContaCorrenteRN.getInstance().buscarContas(sessao, true);
        // A null or empty account list makes the whole synchronization a no-op.
        if (!Util.listNullOrEmpty(contas)) {
            for (ContaCorrente conta : contas) {
                escreveLog(logger, XorStringDecoderB.decode("") + conta.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario());
                // Sending runs before fetching for each account, so movements are fetched after
                // the account's new boletos have been submitted.
                enviarDocumentosPendentes(sessao, conta, logger);
                processarLiquidacoesEBaixas(sessao, conta, logger);
                escreveLog(logger, XorStringDecoderB.decode("") + conta.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario());
            }
        }
    }

    private void enviarDocumentosPendentes(Sessao sessao, ContaCorrente conta, Logger logger) throws UnicoMensagemUsuarioException {
        escreveLog(logger, XorStringDecoderB.decode(""));

        List<Long> idDocs = FinanceiroDadoRN.getInstance().buscarIdsDocumentosPendentesParaRemessa(sessao, conta.getId());
        escreveLog(logger, XorStringDecoderB.decode("") + idDocs.size() + XorStringDecoderB.decode(""));

        // This map is keyed by document id. Its values are regrouped below by remittance id, so
        // each remittance and its carteira are loaded once per group.
        Map<Long, DocumentoCobranca> mapaRemessas = ArquivoRemessaRN.getInstance().buscarUltimasRemessasPorDocumento(idDocs);
        Banco banco = BancoRN.getInstance().buscarPorId(conta.getIdbanco());
        Map<Long, List<DocumentoCobranca>> mapaDocumentos = mapaRemessas.values().stream().collect(Collectors.groupingBy(DocumentoCobranca::getIdArquivoRemessa));

        List<Boleto> documentosRemessa = new ArrayList<>();
        for (Map.Entry<Long, List<DocumentoCobranca>> entryRemessa : mapaDocumentos.entrySet()) {
            ArquivoRemessa remessa = ArquivoRemessaRN.getInstance().buscarPorId(entryRemessa.getKey());
            ContaCorrenteCarteira carteira = ContaCorrenteCarteiraRN.getInstance().buscarPorId(remessa.getIdContaCorrenteCarteira());
            // For the Asaas bank, the carteira from Asaas.getContaCarteira for the account
            // replaces the one stored on the remittance.
            if (BancoDisponivel.isAsaas(banco.getCodigo())) {
                carteira = Asaas.getContaCarteira(conta.getId());
            }
            String observacoes = remessa.getObservacao();
            ContaCorrenteAcaoGeracaoRemessa configAcao = new ContaCorrenteAcaoGeracaoRemessa();
            // Marks the generation as an API inclusion, matching the INCLUIR action used when
            // submitting.
            configAcao.setAcaoCobrancaAPI(AcaoCobrancaBancoOnline.INCLUIR);
            BigDecimal percDesconto = remessa.getPercDescontoAteVencimento();
            InstrucaoCobranca instrucaoCobranca = InstrucaoCobranca.getPorId(remessa.getInstrucaoProtesto());
            Integer numeroDiasInstrucao = remessa.getNumeroDiasInstrucao();
            // Discount, protest instruction and day count come from the original remittance. The
            // result map's keys are ignored, and all boletos are flattened into one list so the
            // bank receives a single request.
            for (Map.Entry<String, List<Boleto>> entryDadosGeracao : CobrancaEscrituralRN.getInstance().geraUboleto(sessao, entryRemessa.getValue(),
                conta, banco, carteira, false, false, null, observacoes, configAcao, null, percDesconto, instrucaoCobranca, numeroDiasInstrucao).entrySet()) {
                documentosRemessa.addAll(entryDadosGeracao.getValue());
            }
        }

        // When no boleto was generated, no API call is made.
        if (!Util.listNullOrEmpty(documentosRemessa)) {
            escreveLog(logger, XorStringDecoderB.decode(""));

            IntegracaoBancoOnline integracao = new IntegracaoBancoOnline(sessao, conta);
            BancoOnlineRetorno retorno = integracao.processar(AcaoCobrancaBancoOnline.INCLUIR, documentosRemessa);

            // A null reply leaves the financial data unchanged.
            if (retorno != null) {
                escreveLog(logger, XorStringDecoderB.decode(""));

                // The boleto data update runs between inicioTransacao and commit, so it is written
                // as one unit.
                ConnectionSql.inicioTransacao();
                FinanceiroDadoRN.getInstance().atualizaDadosBoletoFinanceiro(retorno);
                ConnectionSql.commit();

                escreveLog(logger, XorStringDecoderB.decode(""));
            }
        }
    }

    private void processarLiquidacoesEBaixas(Sessao sessao, ContaCorrente conta, Logger logger) throws UnicoMensagemUsuarioException {
        LocalDate inicio = ArquivoRetornoRN.getInstance().buscaDataUltimoRetorno(conta.getId());
        if (inicio == null) {
            // With no previous return file, the window starts seven days before today. For
            // example, day D gives a start of D minus 7.
            inicio = DataHoraFactory.getData().minusDays(7);
        }
        escreveLog(logger, XorStringDecoderB.decode("") + Util.formataDataHora(inicio, XorStringDecoderB.decode(""))
            + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getData(), ""));

        IntegracaoBancoOnline integracao = new IntegracaoBancoOnline(sessao, conta);
        // The window ends at today's date. The final argument's meaning comes from
        // IntegracaoBancoOnline and is not interpreted here.
        BancoOnlineRetorno retorno = integracao.buscarMovimentacoes(sessao, inicio, DataHoraFactory.getData(), true);
        if ((retorno != null) && (!Util.listNullOrEmpty(retorno.getArquivosRetorno()))) {
            escreveLog(logger, XorStringDecoderB.decode("") + retorno.getArquivosRetorno().size() + XorStringDecoderB.decode(""));

            for (ArquivoRetorno arquivoRetorno : retorno.getArquivosRetorno()) {
                // The account id is set before saving, so the stored return file is linked to this
                // account.
                arquivoRetorno.setIdContaCorrente(conta.getId());
                // Occurrences are processed before the return file is inserted, one file at a time
                // in the order the bank returned them.
                ProcessarArquivoRetornoRN.getInstance().processarOcorrencias(sessao, arquivoRetorno.getOcorrenciasCobranca(), conta);
                ArquivoRetornoRN.getInstance().incluir(arquivoRetorno, sessao);
            }

            escreveLog(logger, XorStringDecoderB.decode(""));
        }
    }

    /**
     * A null logger makes this silent, which lets callers run the sync without logging.
     */
    public void escreveLog(Logger logger, String texto) {
        if (logger != null) {
            logger.info(texto);
        }
    }
}
