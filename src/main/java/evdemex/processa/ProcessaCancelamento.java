/*
 * Undoes the effects of a cancelled operation in one pass, then marks it CANCELAMENTO_PROCESSADO
 * and saves it. processar takes a table lock through SemaforoRN and then runs a fixed sequence of
 * steps: closing assignment, Dotz pending row, DAV, stock movements, rotation, containers,
 * production records, serial numbers, daily payment totals, financial events, returns,
 * commissions, Scanntech status, exchange-generated returns, customer account and the
 * reclassification check. Each step receives the same session, built for the user who cancelled.
 * estornarFinanceiro is public, so it can also be called on its own.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.regranegocio.DesmontagemOrigemRN;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalDiarioMeiosPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import evlarix.regranegocio.ContaClienteRN;

import evdemex.CriarSessao;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

public class ProcessaCancelamento {

    /**
     * A null operation is rejected with a user-facing exception before any session or lock is
     * created.
     */
    public void processar(Operacao operacao) throws UnicoMensagemUsuarioException {
        if(operacao == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }


        // The session is built from the cancelling user and the operation's branch, so later
        // writes are attributed to that user.
        var sessao = CriarSessao.get(operacao.getCanceladoUsuario(), operacao.getFilial());

        // The lock is taken before any data is changed.
        SemaforoRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));

        // Runs first because it only sets the closing id on the in-memory operation, and that id
        // is saved by the final alterar.
        atualizaOperacaoComFechamento(sessao, operacao);
        // Passing true asks for the Dotz record to be created with, or switched to, cancellation.
        GeraPendenciaEnvioDotz.gerarSeNecessario(sessao, operacao, true);
        new ProcessaDav(operacao, sessao).processar();
        MovimentoEstoqueRN.getInstance().cancela(sessao, operacao.getId(), false, 1);
        new ProcessaRodizio(operacao, sessao).cancelar();
        cancelarVasilhame(operacao, sessao);
        RegistroProducaoRN.getInstance().estornaRegistroProducaoOriginadoOperacao(sessao, operacao.getId());
        estornarNumerosDeSerie(sessao, operacao.getItens());
        TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, operacao, true);
        estornarFinanceiro(operacao,sessao);
        DevolucaoRN.getInstance().estornarDevolucao(sessao, operacao);

        // Commissions are removed only when the system check isGnioOrPlus passes.
        if(UnicoSistema.isGnioOrPlus()){
            ComissaoVendedorRN.getInstance().excluirComissoesPorOperacao(sessao, operacao.getId());
        }

        // Scanntech status is updated only when the feature is active, the branch has Scanntech
        // enabled, and the operation is a sale that was not imported.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH) && sessao.getFilial().isAtivoScanntech() && (operacao.getTipo() == TipoOperacao.VENDA && !operacao.isRegistroImportado())){
            StatusTransacaoScanntech status = StatusTransacaoScanntech.PENDENTE;
            var processamento = ProcessamentoScanntechRN.getInstance().buscaGeraPorOperacao(sessao, operacao.getId());

            // Apenas vendas que ja foram enviadas deve ir para o status de pendente cancelamento
            if(StatusTransacaoScanntech.ENVIADO.equals(processamento.getStatus())){
                status = StatusTransacaoScanntech.PENDENTE_CANCELAMENTO;
            }

            // A record already ENVIADO becomes PENDENTE_CANCELAMENTO; any other status, for
            // example not yet sent, is set to PENDENTE.
            processamento.setStatus(status);
            ProcessamentoScanntechRN.getInstance().alterar(processamento,sessao);
        }

        excluirDevolucaoGeradaPorTrocaPdv(operacao, sessao);

        cancelarContaCliente(operacao, sessao);

        // The check runs only when reclassification is active and branch property 966 equals the
        // id of FormaGeracaoDesmontagem.VENDAS.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)
                && FormaGeracaoDesmontagem.VENDAS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 966))) {
            DesmontagemOrigemRN.getInstance().validaCancelamentoItensVendidos(operacao);
        }

        // Set last, so if any earlier step throws, the operation is not marked as processed.
        operacao.setStatusProcessamento(StatusProcessamento.CANCELAMENTO_PROCESSADO);
        OperacaoRN.getInstance().alterar(operacao, sessao);
    }

    /**
     * Does nothing for operations without a customer account hash. Otherwise it logs the hash and
     * the operation UUID, then closes the account data with no movement, passing the operation's
     * COO and ECF serial.
     */
    private void cancelarContaCliente(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        var hashContaCliente = operacao.getHashContaCliente();

        if(hashContaCliente == null) return;

        PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode("")
                     + hashContaCliente
                     + XorStringDecoderB.decode("")
                     + operacao.getUuid()
                     + XorStringDecoderB.decode("")
            );


        ContaClienteRN.getInstance().fecharDadosContaSemMovimento(
                sessao,
                hashContaCliente,
                operacao.getCoo(),
                operacao.getEcfSerie(),
                false
        );

    }

    /**
     * Makes one serial-number reversal call per item id. The item list must not be null, or the
     * loop throws.
     */
    private void estornarNumerosDeSerie(Sessao sessao, List<Item> itens) throws UnicoMensagemUsuarioException {
        for(var item : itens){
            ProdutoNumeroSerieRN.getInstance().estornarNumeroSeriePDV(sessao, item.getId());
        }
    }

    /**
     * Follows exchange, then PDV exchange, then return, and stops silently at the first link not
     * found. The return is deleted only when it has no invoice; one that already has an invoice is
     * kept.
     */
    private void excluirDevolucaoGeradaPorTrocaPdv(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(operacao.getTroca() != null){
            var trocaPdv = TrocaPdvRN.getInstance().buscarPorId(operacao.getTroca().getId());

            if(trocaPdv != null){
                var devolucao = DevolucaoRN.getInstance().buscarPorId(trocaPdv.getIdDevolucao());

                if(devolucao != null){
                    var notaFiscal = NotaFiscalRN.getInstance().buscarPorId(devolucao.getIdNotaFiscal());
                    if(notaFiscal == null){
                        DevolucaoRN.getInstance().excluir(devolucao, sessao);
                    }
                }
            }
        }
    }

    /**
     * Loads the operation's events (argument 1) and reverses them newest id first. For example,
     * ids 10, 12, 15 are processed as 15, 12, 10. CADASTRO events reverse the document; any other
     * type is reloaded by id and then has its settlement reversed.
     */
    public void estornarFinanceiro(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<EventoFinanceiro> listaEventos = EventoFinanceiroRN.getInstance().buscarListaEventos(operacao.getId(),1);
        listaEventos.sort(Comparator.comparing(EventoFinanceiro::getId).reversed());

        for(EventoFinanceiro eventoFinanceiro:listaEventos) {
            if (eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.CADASTRO.getId())) {
                EventoFinanceiroRN.getInstance().estornaDocumento(eventoFinanceiro, sessao);
            } else {
                // The event is reloaded by id before estornaBaixa instead of passing the listed
                // instance.
                eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(eventoFinanceiro.getId());
                EventoFinanceiroRN.getInstance().estornaBaixa(eventoFinanceiro, sessao);
            }
        }
    }

    /**
     * A null or empty container list is a no-op, and containers whose record is not found are
     * skipped.
     */
    private void cancelarVasilhame(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(Util.collectionNullOrEmpty(operacao.getVasilhames())) return;

        for(var vasilhameOperacao : operacao.getVasilhames()){
            var vasilhame = VasilhameRN.getInstance().buscarPorId(vasilhameOperacao.getIdVasilhame());
            if(vasilhame != null){
                cancelarVasilhame(vasilhame, sessao);
            }
        }
    }

    /**
     * Reopens the container by clearing its settlement date, time, user and origin and setting the
     * status to ABERTO. It then cancels its outgoing stock movements for document type -25 and
     * reverses any container created with this one as its origin ticket.
     */
    private void cancelarVasilhame(Vasilhame vasilhame, Sessao sessao) throws UnicoMensagemUsuarioException {
        vasilhame.setDataBaixa(null);
        vasilhame.setDataHoraBaixa(null);
        vasilhame.setIdUsuarioBaixa(null);
        vasilhame.setStatus(StatusVasilhame.ABERTO);
        vasilhame.setIdOrigem(null);
        vasilhame.setOrigem(0);
        VasilhameRN.getInstance().alterar(vasilhame, sessao);

        //cancelar estoque do vasilhame aberto
        var listaMovimento = MovimentoEstoqueRN.getInstance().buscarListaPorTipoDocumentoIdOriginal(vasilhame.getId(), new Integer[]{-25})
                .stream()
                .filter(
                        (m) -> {
                            // Only rows with a positive output quantity are kept; rows with zero
                            // output are left untouched.
                            return m.getQuantidadeSaida().compareTo(BigDecimal.ZERO) > 0;
                        }).collect(Collectors.toList());

        // The batch cancel is called only when at least one movement matched.
        if(!listaMovimento.isEmpty()) {
            MovimentoEstoqueRN.getInstance().cancela(sessao, listaMovimento, false);
        }


        //se houver, cancelar vasilhame aberto gerado
        var vasilhameGerado = VasilhameRN.getInstance().buscarPorTicketOrigem(vasilhame.getId());
        if(vasilhameGerado != null){
            VasilhameRN.getInstance().estornarVasilhame(vasilhameGerado, sessao);
        }
    }

    /**
     * Does nothing unless the FECHAMETNO_PDV feature is active.
     */
    private void atualizaOperacaoComFechamento(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
        if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)){
            return;
        }

        // A null, zero or negative closing id counts as missing. A closing movement is then
        // created for the session user, the operation's PDV and its end time, and its id is stored
        // on the operation.
        if(operacao.getIdFechamento() == null || operacao.getIdFechamento().compareTo(0L) <= 0){
            var fechamento = FechamentoPdvCommonRN.getInstance().criarMovimento(
                    sessao,
                    sessao.getIdUsuario(),
                    operacao.getPdv(),
                    operacao.getHoraFinal()
            );

            operacao.setIdFechamento(fechamento.getId());
        }

    }
}
