/*
 * Serves the point-of-sale client contract from the local base, in the same process, so no request
 * travels over the network. Most methods create a fresh helper or take a business-rule singleton,
 * pass the request straight through and return its result. The shared PdvControl supplies the
 * session, log, user and PDV number that several calls need, and several writes are wrapped in
 * UnicoTransacao.persistir. Replication, secondary-server and primary-server queries are answered
 * with fixed values such as true, false, 0, an empty list or null. Some methods log
 * UnicoMensagemUsuarioException and return an empty value, while others let it reach the caller.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.dto.pdv.ImagemProdutoRequest;
import evdemex.dto.pdv.LogOutRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.dto.pdv.PesquisarVendasRequest;
import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueResponse;
import evdemex.helper.CorrigeMovimentoHelper;
import evdemex.helper.FilaPDVHelper;
import evdemex.helper.FinanceiroHelper;
import evdemex.helper.ImagemProdutoHelper;
import evdemex.helper.OperacaoHelper;
import evdemex.helper.PDVConfHelper;
import evdemex.helper.PesquisaVendaHelper;
import evdemex.helper.PingHelper;
import evdemex.helper.PromocaoQuotaHelper;
import evdemex.helper.SaldoEstoqueHelper;
import evdemex.helper.TicketRefeicaoHelper;
import evdemex.helper.TrocaHelper;
import evdemex.helper.VasilhameHelper;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.ServidorPdvHelper;
import evdemex.servidor.StatusServidor;

public class ClientPdvLocal implements ClientPdv {

    /**
     * Held for the life of the client and read for the session, log, user and PDV number; it is
     * never null-checked, so methods that dereference it fail if it is null.
     */
    private PdvControl pdvControl;

    public ClientPdvLocal(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public boolean ping() {
        // There is no remote end to reach, so reachability is reported as true without any check.
        return true;
    }

    @Override
    public BigDecimal getSaldoEstoquePrevisto(SaldoEstoqueRequest r) {
        // Unlike getSaldoEstoque, the forecast also passes the hash of a client account to leave
        // out; every other request field is forwarded unchanged.
        return new SaldoEstoqueHelper().getSaldoPrevistoEstoque(r.getCodigoProduto(),
                r.getVariacao(),
                r.getIdLote(),
                r.getHashContaClienteIgnorar(),
                r.getIdFilial(),
                r.getIdLocalEstoque());
    }

    @Override
    public BigDecimal getSaldoEstoque(SaldoEstoqueRequest r) {
        return new SaldoEstoqueHelper().getSaldoEstoque(r.getCodigoProduto(),
                r.getVariacao(),
                r.getIdLote(),
                r.getIdFilial(),
                r.getIdLocalEstoque());
    }

    @Override
    public List<ReplicadorLog> getReplicadorLog(long ultimoIdRemoto) {
        // The replication log is not served in local mode: any ultimoIdRemoto yields an empty
        // list, and getUltimoIdReplicador reports 0.
        return Collections.emptyList();
    }

    @Override
    public Long getUltimoIdReplicador() {
        return 0L;
    }

    @Override
    public List<FilaPDV> getListaFilaPDV(String idPdv) {
        return new FilaPDVHelper().getFilaPendente(idPdv);
    }


    @Override
    public void atualizaFilaPDV(RetornoImpressao retornoImpressao, Long id) throws UnicoMensagemUsuarioException {
        // Marks the queue entry as served inside a transaction, using the current session; an
        // UnicoMensagemUsuarioException from persistir reaches the caller.
        UnicoTransacao.persistir(() -> new FilaPDVHelper().atualizaParaAtendido(retornoImpressao, id, pdvControl.getSessao()));
    }

    @Override
    public List<ContaCliente> getContasClienteParaCancelar(LocalDate dataBase) {
        return ContaClienteRN.getInstance().getContasClienteParaCancelar(dataBase);
    }


    @Override
    public void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest atualizaEstoqueRequest) {
        SaldoEstoqueHelper saldoEstoqueHelper = new SaldoEstoqueHelper();
        // Does nothing, and opens no connection, when the helper reports that the balance for this
        // request is already updated.
        if (!saldoEstoqueHelper.isSaldoAtualizado(atualizaEstoqueRequest)) {
            // Saved so that the finally block can put the auditing flag back however the update
            // ends.
            Boolean aux = ConnectionSql.isUtilizaAuditoria();
            // Opens a connection to the local base; try-with-resources closes it on exit.
            try (Connection conn = ConexaoEvdeMex.getConexaoBaseLocal(ConexaoEvdeMex.getParametroConexao())) {
                // Auditing is switched off for this bulk update only.
                ConnectionSql.setUtilizaAuditoria(false, "");
                // Registers the connection for the current thread so the transaction below runs on
                // it; closeConnection in the finally block is paired with this call.
                ConnectionSql.addThread(conn);
                UnicoTransacao.persistir(() -> saldoEstoqueHelper.atualizaSaldoEstoqueInicioOperacoes(atualizaEstoqueRequest));
            } catch (SQLException | UnicoMensagemUsuarioException ex) {
                // Errors are logged, not thrown, so the caller cannot tell a failed update from a
                // successful one.
                pdvControl.getLog().escreveErro("SYSERR  ", ex);
            } finally {
                ConnectionSql.setUtilizaAuditoria(aux, "");
                ConnectionSql.closeConnection();
            }
        }

    }

    @Override
    public boolean ultimaEcfReduzir() {
        return true;
    }

    @Override
    public CartaoFidelidadeConfiguracao getCartaoFidelidadeConfiguracao() {
        return CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
    }

    @Override
    public List<String> corrigirMovimento(CorrigeMovimentoRequest corrigeMovimentoRequest) {
        try {
            // The helper reads the session from the request, so it must be set before corrigir
            // runs; on UnicoMensagemUsuarioException the caller gets an empty list after logging.
            corrigeMovimentoRequest.setSessao(pdvControl.getSessao());
            return new CorrigeMovimentoHelper().corrigir(corrigeMovimentoRequest);
        } catch(UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
            return Collections.emptyList();
        }
    }

    @Override
    public Map<String, String> getNumeracaoOperacao() throws UnicoMensagemUsuarioException {
        // Number generation runs in a transaction with the PDV session, and failures propagate
        // instead of being logged.
        return UnicoTransacao.persistir(() -> ServidorPdvHelper.getInstance().gerarNumeracaoOperacao(pdvControl.getSessao()));
    }

    @Override
    public Map<Integer, Integer> getSaldoVariacoes(Long codigoProduto) {
        try {
            return new SaldoEstoqueHelper().getSaldoVariacoes(pdvControl.getSessao(), codigoProduto);
        } catch (UnicoMensagemUsuarioException ex) {
            pdvControl.getLog().escreveErro("SYSERR  ", ex);
            // On failure the map is empty, so callers see no variations rather than an error.
            return Collections.emptyMap();
        }
    }

    @Override
    public ClientReplicacao getClientReplicacao() {
        // Local mode has no replication client, so callers receive null and must check for it.
        return null;
    }

    @Override
    public PromocaoQuotaResponse getPromocaoQuota(PromocaoQuotaRequest promocaoQuotaRequest) throws UnicoMensagemUsuarioException {
        // The helper is built around the request and then asked for the quantities sold.
        return new PromocaoQuotaHelper(promocaoQuotaRequest).getQuantidadeVendidas();
    }

    @Override
    public int getProximoTicketRefeicao() {
        return new TicketRefeicaoHelper().getProximoTicketRefeicao(pdvControl.getSessao());
    }

    @Override
    public DocumentoReceber getDocumentoReceber(String numeroDocumento, LocalDate dataEmissao) throws UnicoMensagemUsuarioException {
        return new FinanceiroHelper().getDocumentoReceberPorNumero(numeroDocumento, dataEmissao);
    }

    @Override
    public boolean enviarEmail(String destinatario, String asunto, String mensagem, AnexoEmail[] anexoEmail) {
        // Stays false if Email.enviar throws, so false covers both a send that returned false and
        // one that failed.
        boolean emailEnviado = false;
        try {
            emailEnviado = Email.enviar(pdvControl.getSessao(),
                    destinatario,
                    "",
                    asunto,
                    mensagem,
                    AnexoEmail.criarDataSourceArray(anexoEmail),
                    null,
                    true);
        } catch (UnicoMensagemUsuarioException e) {
             pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
        return emailEnviado;
    }

    @Override
    public boolean isServidorSecundario() {
        return false;
    }

    @Override
    public boolean isCargaBaseSecundariaFeitaHoje() {
        return false;
    }

    @Override
    public OperacaoTrocaResponse getOperacaoTroca(OperacaoTrocaRequest request) throws UnicoMensagemUsuarioException {
        return new TrocaHelper().getOperacaoTroca(request);
    }

    @Override
    public OperacaoCreditoResponse getOperacaoDeCredito(OperacaoCreditoRequest request) throws UnicoMensagemUsuarioException {
        return new OperacaoHelper().getOperacaoDeCredito(request);
    }

    @Override
    public StatusServidor enviarReceberStatusServidor() {
        // Local mode exchanges no server status and returns null.
        return null;
    }

    @Override
    public void substituirDocumento(UUID uuid, String justificativa) throws UnicoMensagemUsuarioException {
        // Runs without an explicit persistir wrapper, using the PDV session; exceptions propagate.
        FinanceiroHelper.substituirDocumento(uuid, justificativa, pdvControl.getSessao());
    }

    @Override
    public String getImagemProduto(ImagemProdutoRequest imagemProdutoRequest) {
        return new ImagemProdutoHelper().getImagem(imagemProdutoRequest);
    }

    @Override
    public void logOut() {
        try {
            // Identifies the logout by PDV number and the logged-in user's session UUID, then
            // persists it in a transaction; failures are logged rather than thrown.
            LogOutRequest logOutRequest = new LogOutRequest(pdvControl.getNumeroPdvInt(), pdvControl.getUsuario().getUuidSessao());
            logOutRequest.setSessao(pdvControl.getSessao());
            UnicoTransacao.persistir(() -> new PingHelper().logOut(logOutRequest));
        } catch (UnicoMensagemUsuarioException e) {
             pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    @Override
    public Vasilhame incluirVasilhame(Vasilhame vasilhame) throws UnicoMensagemUsuarioException {
        UnicoTransacao.persistir(() -> VasilhameRN.getInstance().incluirVasilhame(vasilhame, pdvControl.getSessao()));
        // Returns the same instance that was passed in, not a value from incluirVasilhame, so the
        // caller sees whatever state the rule left on that object.
        return vasilhame;
    }

    @Override
    public Vasilhame getVasilhame(BuscaVasilhameRequest buscaVasilhameRequest) throws UnicoMensagemUsuarioException {
        return new VasilhameHelper().buscar(buscaVasilhameRequest);
    }

    @Override
    public Operacao getOperacao(BuscaOperacaoRequest buscaOperacaoRequest) throws UnicoMensagemUsuarioException {
        return new OperacaoHelper().getOperacao(buscaOperacaoRequest);
    }

    @Override
    public BuscaConfiguracaoPdvResponse buscarConfiguracoes(BuscaConfiguracaoPdvRequest configRequest) throws UnicoMensagemUsuarioException {
        return new PDVConfHelper().buscarConfiguracoes(configRequest);
    }

    @Override
    public void gravarConfiguracoes(GravaConfiguracaoPdvRequest buscaConfiguracaoPdvResponse) throws UnicoMensagemUsuarioException {
        // Saves the configuration directly through the helper, without a persistir wrapper here.
        new PDVConfHelper().gravarConfiguracao(buscaConfiguracaoPdvResponse);
    }

    @Override
    public List<SaldoEstoqueResponse> getListaSaldoEstoque(SaldoEstoqueRequest saldoEstoqueRequest) {
            return new SaldoEstoqueHelper().getListaSaldoEstoque(saldoEstoqueRequest);
    }

    @Override
    public ParametrosServidorPdv getParametrosServidorPrimario() {
        // Local mode has no primary server, so null is returned.
        return null;
    }

    @Override
    public List<PosIntegrado> getListaPosIntegrado(StatelessRequest statelessRequest) {
        // Lists the licensed integrated POS terminals for the branch of the request's session.
        return PosIntegradoRN.getInstance().buscarListaLicenciados(statelessRequest.getSessao().getIdFilial());
    }

    @Override
    public PosIntegrado getPosIntegrado(PosIntegradoRequest posIntegradoRequest) {
        try {
            return PosIntegradoRN.getInstance().buscarPorId(posIntegradoRequest.getId());
        } catch (Throwable notUsed) {
            return null;
        }
    }

    @Override
    public List<Operacao> pesquisarVendas(PesquisarVendasRequest pesquisarVendasRequest) {
        return new PesquisaVendaHelper().pesquisar(pesquisarVendasRequest);
    }
}
