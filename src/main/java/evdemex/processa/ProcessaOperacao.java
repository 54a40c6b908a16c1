/*
 * Back-office processing of one operation recorded by the POS. A null operation throws. A
 * cancelled one is handed whole to ProcessaCancelamento, and processa returns at once. Otherwise
 * it builds a session for the operation, takes a table lock through SemaforoRN and logs. When the
 * close-out feature is active, it may open a cash-register movement. Then it dispatches on the
 * operation type, marks the operation PROCESSADO and saves it. Status and save come last, so if
 * any step throws, the operation is not marked processed by this method.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalDiarioMeiosPagamentoRN;

import evdemex.CriarSessao;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Processamento de uma operação gravada pelo PDV na retaguarda: conforme o tipo, movimenta caixa, estoque, DAV,
 * produção, vasilhames, trocas e financeiro, e marca a operação como processada. Uma operação cancelada segue o
 * processamento do cancelamento.
 */
public class ProcessaOperacao {

    /**
     * The reprocessamento flag only changes the log line; processing is identical either way.
     */
    public void processa(Operacao operacao, boolean reprocessamento) throws UnicoMensagemUsuarioException {
        if (operacao == null) {
            // A missing operation becomes a user-message exception instead of a
            // NullPointerException later on.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (operacao.isCancelado()) {
            // Early return: for a cancelled operation this method takes no lock and sets no
            // processing status.
            new ProcessaCancelamento().processar(operacao);
            return;
        }

        // This session is passed to every later step and to the final save.
        Sessao sessao = CriarSessao.get(operacao);
        // Taken before any step writes, so every movement below runs under it.
        SemaforoRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
        PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode("") + operacao.getTipo() + XorStringDecoderB.decode("") + operacao.getId()
                + (reprocessamento ? XorStringDecoderB.decode("") : ""));
        // operação de fechamento local (idFechamento nulo na replicação) entra no movimento do caixa, como no cancelamento
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)
                && (operacao.getIdFechamento() == null || operacao.getIdFechamento().compareTo(0L) <= 0)) {
            // Stored on the operation so the later steps and the final alterar see the movement
            // id.
            operacao.setIdFechamento(FechamentoPdvCommonRN.getInstance().criarMovimento(sessao, sessao.getIdUsuario(), operacao.getPdv(), operacao.getHoraFinal()).getId());
        }

        TipoOperacao tipo = operacao.getTipo();
        // A null type is treated as VENDA and falls to the default branch, so it is processed as a
        // sale.
        switch (tipo == null ? TipoOperacao.VENDA : tipo) {
            case SANGRIA:
            case SANGRIA_AUTOMATICA:
            case SUPRIMENTO:
            case SUPRIMENTO_AUTOMATICO:
            case SOBRA_CAIXA:
            case FALTA_CAIXA:
                // Cash movements touch only the cash flow; processarFinanceiro is not called for
                // them.
                new ProcessaSangriaSuprimento(sessao, operacao).processar();
                break;
            case PRE_PAGO:
                // Prepaid, gift-voucher and RPS operations each create their own document first
                // and then run the same financial steps as a sale.
                new ProcessaPrePago().gerarPrePago(sessao, operacao);
                processarFinanceiro(sessao, operacao);
                break;
            case VALE_PRESENTE:
                new ProcessaValePresente(operacao, sessao).processar();
                processarFinanceiro(sessao, operacao);
                break;
            case RPS:
                new ProcessaRps().gerarNfse(operacao, sessao);
                processarFinanceiro(sessao, operacao);
                break;
            case RECEBIMENTO:
            case ADIANTAMENTO:
            case PAGAMENTO_PARCIAL:
                // Receipts, advances and partial payments have no goods, so only the financial
                // steps run.
                processarFinanceiro(sessao, operacao);
                break;
            case CONSULTA_PRECO:
            case VENDA_NAO_CONCLUIDA:
            case EMISSAO_NFE_NAO_CONCLUIDO:
            case DOCUMENTO_REJEITADO_NAO_CONCLUIDO:
            case RPS_NAO_CONCLUIDO:
            case NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO:
                // operação não concluída: nada a movimentar
                break;
            // Every type not listed lands here, including any new enum constant; adding a type
            // without a case makes it processed as a sale.
            default:
                processarVenda(sessao, operacao);
                break;
        }

        // Reached only when every step above succeeded; a thrown exception leaves the previous
        // status untouched.
        operacao.setStatusProcessamento(StatusProcessamento.PROCESSADO);
        OperacaoRN.getInstance().alterar(operacao, sessao);
    }

    /**
     * Sale path, in order: Dotz pending record, DAV, stock and rotation, containers, exchange, and
     * financial last. The financial step then runs after all goods movements.
     */
    private void processarVenda(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
        GeraPendenciaEnvioDotz.gerarSeNecessario(sessao, operacao, false);
        new ProcessaDav(operacao, sessao).processar();
        // A null or empty item list skips the stock and rotation steps.
        if (operacao.getItens() != null && !operacao.getItens().isEmpty()) {
            new ProcessaEstoque().processaEstoque(operacao, sessao);
            new ProcessaRodizio(operacao, sessao).processar();
        }
        new ProcessaVasilhame(operacao, sessao).processar();
        // Runs only when the operation carries an exchange.
        if (operacao.getTroca() != null) {
            new ProcessaTroca().processar(sessao, operacao);
        }
        processarFinanceiro(sessao, operacao);
    }

    /**
     * Shared by every path that moves money: daily totals by payment means first, then the
     * financial titles, then the contra-vale step, always in this order.
     */
    private void processarFinanceiro(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
        TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, operacao, false);
        new ProcessaFinanceiro(sessao, operacao, null, TipoEventoFinanceiro.CADASTRO).processar();
        new ProcessaContraVale(sessao, operacao).processar();
    }
}
