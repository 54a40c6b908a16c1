/*
 * Carries out the ClientEvlarix operations in the same process by passing each call straight to
 * local helpers and business-rule objects. Most methods read the current Sessao, filial id or
 * code, user or PDV number from the shared PdvControl at call time, so their results are limited
 * to the session's branch. Changes to orders, deliveries, integrations, merged accounts and screen
 * settings run inside UnicoTransacao.persistir. Error handling differs by method: some declare
 * UnicoMensagemUsuarioException and let it reach the caller, while the production and delivery
 * status updates catch it and only log, so their callers see no failure.
 */
package Sistema.Remoto;

import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Model.LinhaCupom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.agrupador.AgrupamentoContaHelper;
import evlarix.integracao.helper.IntegradorContaCliente;
import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.ReservaContaRN;
import evlarix.regranegocio.TravaContaRN;
import evlarix.regranegocio.UltimoCodigoDoDiaRN;

import evdemex.helper.ConsultaContaHelper;
import evdemex.helper.EvlarixHelper;
import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;
import evdemex.helper.transferenciaconta.TransferenciaContaHelper;
import evlarix.pojo.ConfiguracaoTelaEntregaTO;
import evlarix.pojo.ConfiguracaoTelaProducaoTO;
import evdemex.helper.ConfiguracaoTelaEvlarixHelper;
import evdemex.helper.PDVConfHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;

/**
 * Implementação de ClientEvlarix que executa as operações diretamente nas
 * regras de negócio locais.
 */
public class ClientEvlarixLocal implements ClientEvlarix{

    /**
     * Set once in the constructor and shared by every method. Session, log, user and PDV number
     * are read from it on each use rather than kept here, so a changed session takes effect on the
     * next call.
     */
    private final PdvControl pdvControl;
    
    /**
     * PdvControl.getPdvControl() must already return the controller when this runs, because the
     * reference is fixed here and never reassigned.
     */
    public ClientEvlarixLocal() {
        pdvControl = PdvControl.getPdvControl();
    }
    
    /**
     * offSet and length are passed through unchanged. The session's filial id is added, so callers
     * cannot search another branch through this method.
     */
    @Override
    public ContainerConta buscarContas(TipoPedidoEvlarix tipoPedidoEvlarix, int offSet, int length) {
        return  EvlarixHelper.buscarContas(tipoPedidoEvlarix, pdvControl.getSessao().getIdFilial(), offSet, length);
    }

    /**
     * The filial comes from the session, so callers supply only the account id and order type.
     */
    @Override
    public ContaClienteTO buscarContaAberta(Long idConta, TipoPedidoEvlarix tipo) {
        return EvlarixHelper.buscarContaAberta(idConta, tipo, pdvControl.getSessao().getIdFilial());
    }

    @Override
    public Boolean enviarConta(ContaClienteTO contaClienteTO) {
        // Nothing is sent and the argument is never read. The method always returns true, so a
        // caller's handling for a false result never runs with this client.
        return true;
    }
    
    /**
     * The caller's service percentage and numeroFilial are forwarded as given. A second decimal
     * value is built from the local configuration.
     */
    @Override
    public ContaClienteTO transferirConta(UUID hashContaOrigem, Long idContaDestino, List<Map<String, Object>> listaItemForaDeLinha, Long numeroFilial, TipoPedidoEvlarix tipo, int idUsuario, BigDecimal percentualServico) throws UnicoMensagemUsuarioException {
        try {
            // The configuration string is fetched by key with a default, one substring in it is
            // replaced, and the result is parsed with new BigDecimal. A string that is still not a
            // plain decimal after the replace throws NumberFormatException, and the catch below
            // does not handle it.
            return EvlarixHelper.transferirConta(hashContaOrigem, idContaDestino, listaItemForaDeLinha, numeroFilial, new BigDecimal((pdvControl.getConfiguracao().getString(WrapLayout.decodificar(""), LinhaCupom.decodificar(""))).replace(WrapLayout.decodificar(""), LinhaCupom.decodificar(""))), percentualServico, tipo, idUsuario, pdvControl.getSessao());            
        } catch (UnicoMensagemUsuarioException e) {
            // Rethrown as is, with no wrapping or logging, so the user-facing message from the
            // transfer reaches the caller.
            throw e;
        }
    }

    /**
     * The full session goes to EvlarixHelper, and any UnicoMensagemUsuarioException reaches the
     * caller.
     */
    @Override
    public void bloquearConta(Long idConta, TipoPedidoEvlarix tipoPedidoEvlarix) throws UnicoMensagemUsuarioException {
        EvlarixHelper.bloqueiaConta(idConta, tipoPedidoEvlarix, pdvControl.getSessao());
    }

    /**
     * Returns only table numbers for the session's filial id; buscarNumerosDasComandasAbertas does
     * the same for comandas.
     */
    @Override
    public List<Long> buscarNumerosDasMesasAbertas() {
        return EvlarixHelper.buscarNumerosDasMesasAbertas(pdvControl.getSessao().getIdFilial());
    }

    /**
     * The filter object is passed unchanged, with the current session alongside it.
     */
    @Override
    public List<OrdemProducaoEvlarix> buscarListaOrdemProducao(ParametrosProducaoEvlarix parametrosProducaoEvlarix) {
        return OrdemProducaoEvlarixRN.getInstance().buscarListaFiltradaParaProducao(parametrosProducaoEvlarix, pdvControl.getSessao());
    }

    /**
     * This lookup and the hash and id lookups below pass no session or filial, so this class does
     * not limit them to the current branch.
     */
    @Override
    public List<ContaClienteItem> buscarItensPorHashOp(UUID hashOp) {
        return ContaClienteItemRN.getInstance().buscarListaPorHashOp(hashOp);
    }

    @Override
    public ContaCliente buscarContaPorHash(UUID hashConta) {
        return ContaClienteRN.getInstance().buscarPorHash(hashConta);
    }

    /**
     * If generation throws UnicoMensagemUsuarioException, it goes to
     * UnicoTratamentoExcecao.tratarErro instead of being logged or rethrown. The caller gets a
     * normal return either way.
     */
    @Override
    public void gerarOrdemDeProducaoPorHashConta(UUID hashConta) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.gerarOrdemProducao(hashConta, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * The null third argument is passed to UltimoCodigoDoDiaRN.gerar as it stands, with the
     * session and order type. Failures reach the caller.
     */
    @Override
    public Long getProximoNumeroDeContaDoDia(TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        return UltimoCodigoDoDiaRN.getInstance().gerar(pdvControl.getSessao(), tipo, null);
    }

    @Override
    public List<ContaClienteItem> buscarItensPorHashConta(UUID hashConta) {
        return EvlarixHelper.buscarItensPorHashConta(hashConta);
    }

    /**
     * Limited to the session's filial id, as is the delivery load below.
     */
    @Override
    public List<ContaCliente> buscarListaDePedidosParaEntrega() {
        return EvlarixHelper.buscarListaDePedidosParaEntrega(pdvControl.getSessao().getIdFilial());
    }

    @Override
    public ContaCliente buscarContaPorId(Long idConta) {
        return ContaClienteRN.getInstance().buscarPorId(idConta);
    }

    /**
     * Always true because no connection is checked, so any liveness check against this client
     * passes.
     */
    @Override
    public boolean areYouAlive() {
        return true;
    }

    @Override
    public ContainerConta buscarDeliveriesParaCarregarNaEntrega() {
        return EvlarixHelper.buscarDeliveriesParaCarregarNaEntrega(pdvControl.getSessao().getIdFilial());
    }

    /**
     * Called directly, not through UnicoTransacao.persistir as the order status updates below are.
     */
    @Override
    public void excluirOPPorHashConta(UUID hash) {
        EvlarixHelper.excluirOPPorHashConta(pdvControl.getSessao(), hash);
    }

    /**
     * Session, CEP and city id are forwarded, and the fee is whatever EvlarixHelper returns.
     */
    @Override
    public BigDecimal getValorEntrega(String cep, Long idCidade) {
        return EvlarixHelper.getValorEntrega(pdvControl.getSessao(),cep, idCidade);
    }

    @Override
    public Cep getCep(String cep) {
        return EvlarixHelper.getCep(cep);
    }

    /**
     * Filtered by customer id and by the session's filial id. The open-only, courier and table or
     * comanda variants follow the same scoping.
     */
    @Override
    public List<ContaCliente> buscarListaDeliveryPorCliente(Long idPessoa) {
        return ContaClienteRN.getInstance().buscarListaDeliveryPorCliente(idPessoa, pdvControl.getSessao().getIdFilial());
    }

    @Override
    public List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long idPessoa) {
        return ContaClienteRN.getInstance().buscarListaDeliveryEmAbertoPorCliente(idPessoa, pdvControl.getSessao().getIdFilial());
    }

    @Override
    public String getUsuarioQueFechouAConta(UUID hashConta) {
        return EvlarixHelper.getUsuarioQueFechouAConta(hashConta);
    }

    @Override
    public boolean isContaFechada(UUID hashCOnta) {
        return EvlarixHelper.isContaFechada(hashCOnta);
    }

    @Override
    public List<Long> buscarNumerosDasComandasAbertas() {
        return EvlarixHelper.buscarNumerosDasComandasAbertas(pdvControl.getSessao().getIdFilial());
    }    
    
    @Override
    public boolean isRealizaEntrega(String cep) {
        // Starts as false, so a CEP with no record counts as one with no delivery.
        boolean ok = false;
        Cep c;
        // The assignment inside the condition keeps one lookup result and skips reading the flag
        // when nothing is found. For example, a CEP missing from the table gives null, and the
        // method returns false.
        if ((c = CepRN.getInstance().buscarSemVerificarCorreios(cep)) != null) {
            ok = c.isRealizaEntrega();
        }
        return ok;
    }

    @Override
    public List<ContaCliente> buscarListaDeliveryPorEntregador(Long idPessoa) {
        return ContaClienteRN.getInstance().buscarListaDeliveryPorEntregador(idPessoa, pdvControl.getSessao().getIdFilial());
    }

    /**
     * All payment amounts are passed unchanged in one call, inside a single persistir block.
     * Nothing here checks that they add up to valorTotal.
     */
    @Override
    public void concluirEntrega(Long idEntregador, ContaCliente conta, BigDecimal valorDinheiro, BigDecimal valorTotal, BigDecimal troco, BigDecimal valorCheque, BigDecimal valorCartao, BigDecimal valorFaturar, BigDecimal valorTroca) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.concluirEntrega(idEntregador, conta, valorDinheiro, valorTotal, troco, valorCheque, valorCartao, valorFaturar, valorTroca, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            // The failure is only written to the log with the SYSERR prefix. It is not retried,
            // and the caller gets no exception.
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * The customer is identified by name, not id, here and in getNumeroDeContasPorCliente.
     */
    @Override
    public void setClienteTrote(String nomeCliente, boolean trote, String motivoTrote) {
        EvlarixHelper.setClienteTrote(nomeCliente, trote, motivoTrote, pdvControl.getSessao());
    }

    @Override
    public int getNumeroDeContasPorCliente(String nomeCliente) {
        return EvlarixHelper.getNumeroDeContasPorCliente(nomeCliente);
    }

    @Override
    public List<Long> buscarTodasAsContasAbertas(TipoPedidoEvlarix tipo) {
        return ContaClienteRN.getInstance().buscarTodasAsContasAbertas(tipo, pdvControl.getSessao().getIdFilial());
    }

    /**
     * Limited by both the logged-in user's id and the filial id, so each operator gets the last
     * counter account they opened.
     */
    @Override
    public ContaClienteTO buscarUltimoBalcao() {
        return EvlarixHelper.buscarUltimoBalcao(pdvControl.getUsuario().getId(), pdvControl.getSessao().getIdFilial());
    }

    /**
     * Locks use the filial code, not the numeric filial id the searches above use. travarConta,
     * destravarConta and getTravaConta must agree on id, type and code for a lock to be found
     * again.
     */
    @Override
    public TravaConta travarConta(Long idConta, TipoPedidoEvlarix tipo, String numeroPdv, TipoEstacaoEvlarix tipoEstacaoEvlarix) {
        return TravaContaRN.getInstance().travarConta(idConta, tipo, pdvControl.getSessao().getCodigoFilial(), numeroPdv, tipoEstacaoEvlarix, pdvControl.getSessao());
    }

    @Override
    public void destravarConta(Long idConta, TipoPedidoEvlarix tipo) {
        TravaContaRN.getInstance().destravarConta(idConta, tipo, pdvControl.getSessao().getCodigoFilial(), pdvControl.getSessao());
    }

    @Override
    public TravaConta getTravaConta(Long idConta, TipoPedidoEvlarix tipo) {
        return TravaContaRN.getInstance().buscarPorConta(idConta, tipo, pdvControl.getSessao().getCodigoFilial());
    }

    /**
     * Follows the same pattern as the status updates below: it runs in persistir and failures are
     * logged and swallowed.
     */
    @Override
    public void pedidoConcluirTodasOrdensProducao(UUID hashConta) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.pedidoConcluirTodasOrdensProducao(hashConta, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * The uuid, date and type are forwarded to ReservaContaRN. No session or filial is added here.
     */
    @Override
    public List<ReservaConta> buscarReservasDoDia(String uuid, LocalDate data, TipoPedidoEvlarix tipo) {
        return ReservaContaRN.getInstance().buscarReservasDoDia(uuid, data, tipo);
    }

    /**
     * Including, removing and changing a reservation all pass the session, and errors from
     * ReservaContaRN reach the caller.
     */
    @Override
    public Long incluirReserva(ReservaConta reservaConta) throws UnicoMensagemUsuarioException {
        return ReservaContaRN.getInstance().incluir(reservaConta, pdvControl.getSessao());
    }

    @Override
    public void excluirReserva(ReservaConta reservaConta) throws UnicoMensagemUsuarioException {
        ReservaContaRN.getInstance().excluir(reservaConta, pdvControl.getSessao());
    }

    @Override
    public void alterarReserva(ReservaConta reservaConta) throws UnicoMensagemUsuarioException {
        ReservaContaRN.getInstance().alterar(reservaConta, pdvControl.getSessao());
    }

    /**
     * Every argument goes to EvlarixHelper with the session, and registration errors reach the
     * caller.
     */
    @Override
    public Cep cadastrarCep(String cep, Long idCidade, String endereco, String bairro, Long idVilaBloco, boolean realizaEntrega) throws UnicoMensagemUsuarioException {
        return EvlarixHelper.cadastrarCep(cep, idCidade, endereco, bairro, idVilaBloco, realizaEntrega, pdvControl.getSessao());
    }

    @Override
    public List<String> buscarEnderecosDaCidade(Long idCidade) {
        return EntidadeRN.getInstance().getEnderecos(idCidade);
    }

    @Override
    public Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(TipoIntegracaoEvlarix tipoIntegracaoEvlarix) {
        return ContaClienteRN.getInstance().getRastreioPedidosIntegrados(tipoIntegracaoEvlarix);
    }

    /**
     * This update and each one after it, up to setNumeroVagaParaRetirada, runs in persistir and
     * only logs failures. A normal return therefore does not mean the change was stored.
     */
    @Override
    public void ordemProducaoEmPreparo(UUID hashOp) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.ordemProducaoEmPreparo(hashOp, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    @Override
    public void ordemProducaoPronta(UUID hashOp) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.ordemProducaoPronta(hashOp, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Acts on a single item hash, not an order hash.
     */
    @Override
    public void ordemProducaoItemPronto(UUID hashItem) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.ordemProducaoItemPronto(hashItem, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Returns the Boolean wrapper exactly as EvlarixHelper gives it.
     */
    @Override
    public Boolean existeOrdemAbertaParaConta(UUID hashConta) {
        return EvlarixHelper.existeOrdemAbertaParaConta(hashConta);
    }

    @Override
    public void pedidoEmEntrega(UUID hashConta, Long idEntregador) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.pedidoEmEntrega(hashConta, idEntregador, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    @Override
    public void pedidoNaoEntregue(UUID hashConta) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.pedidoNaoEntregue(hashConta, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    @Override
    public void pedidoCancelarEntrega(UUID hashConta) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.pedidoCancelarEntrega(hashConta, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Takes no account argument; only the session is passed.
     */
    @Override
    public void entregaConcluirTodas() {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.entregaConcluirTodas(pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    @Override
    public void setNumeroVagaParaRetirada(String numeroVaga, UUID hashConta) {
        try {
            UnicoTransacao.persistir(() -> {
                EvlarixHelper.setNumeroVagaParaRetirada(numeroVaga, hashConta, pdvControl.getSessao());
            });
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Always true, marking this implementation as in-process. Its enviarConta and fecharConta do
     * no work.
     */
    @Override
    public boolean isLocal() {
        return true;
    }

    /**
     * The parameters are forwarded with no session or filial added.
     */
    @Override
    public List<ConsultaConta> consultarContas(ParametrosConsultaConta parametros) {
        return ConsultaContaHelper.consultar(parametros);
    }

    @Override
    public ContaCliente integrarConta(ContaCliente conta, String usuarioUniPDV, TipoIntegracaoEvlarix tipo) throws UnicoMensagemUsuarioException {
        // Session and PDV number are read into locals before the transaction, so the lambda uses
        // the values taken at call time. A new IntegradorContaCliente is created on every call,
        // and the account it returns is passed back out of persistir.
        Sessao sessao = pdvControl.getSessao();
        String numeroPDV = pdvControl.getNumeroPdv();
        IntegradorContaCliente integrador = new IntegradorContaCliente();
        return UnicoTransacao.persistir(() -> integrador.integrar(numeroPDV, conta, usuarioUniPDV, tipo, sessao));
    }

    /**
     * Same setup as integrarConta, but it cancels by a String integration id.
     */
    @Override
    public ContaCliente cancelarContaIntegrada(String idIntegracao, TipoIntegracaoEvlarix tipo) throws UnicoMensagemUsuarioException {
        Sessao sessao = pdvControl.getSessao();
        String numeroPDV = pdvControl.getNumeroPdv();
        IntegradorContaCliente integrador = new IntegradorContaCliente();
        return UnicoTransacao.persistir(() -> integrador.cancelar(numeroPDV, idIntegracao, tipo, sessao));
    }

    /**
     * Here idIntegracao is a Long and the type is a TipoPedidoEvlarix. cancelarContaIntegrada uses
     * a String id and a TipoIntegracaoEvlarix instead.
     */
    @Override
    public void marcarContaIntegradaComoImpressa(Long idIntegracao, TipoPedidoEvlarix tipo) throws UnicoMensagemUsuarioException {
        Sessao sessao = pdvControl.getSessao();
        String numeroPDV = pdvControl.getNumeroPdv();
        IntegradorContaCliente integrador = new IntegradorContaCliente();
        UnicoTransacao.persistir(() ->{
            integrador.marcarContaComoImpressa(idIntegracao, tipo, numeroPDV, sessao);
        });
    }

    @Override
    public void fecharConta(UUID hashConta, StatusContaCliente statusConta, Integer formaPagamento, String observacao, boolean imprimir) throws UnicoMensagemUsuarioException {
        // sem efeito na execução local
    }

    /**
     * Creates a new AgrupamentoContaHelper for each call and passes no session.
     */
    @Override
    public AgrupamentoConta agrupadorGetAgrupamentoConta(UUID hashConta) {
        return new AgrupamentoContaHelper().getAgrupamentoConta(hashConta);
    }

    @Override
    public void marcarContaComoImpressa(UUID hashConta) throws UnicoMensagemUsuarioException {
        String numeroPDV = pdvControl.getNumeroPdv();
        // The station type is fixed to DESKTOP for every print mark made through this client.
        TipoEstacaoEvlarix tipo = TipoEstacaoEvlarix.DESKTOP;
        Sessao sessao = pdvControl.getSessao();
        UnicoTransacao.persistir(() -> {
            new AgrupamentoContaHelper().marcarContaComoImpressa(hashConta, numeroPDV, tipo, sessao);
        });
    }

    @Override
    public List<ContaCliente> buscarContasPorMesaComanda(Long numeroMesaComanda) {
        return ContaClienteRN.getInstance().buscarContasPorMesaComanda(numeroMesaComanda, pdvControl.getSessao().getIdFilial() );
    }

    @Override
    public List<String> buscarOrderIdsIntegracao(UUID hashConta) {
        return ContaClienteItemRN.getInstance().buscarOrderIdsIntegracao(hashConta);
    }
    
    /**
     * The merge returns the resulting account from persistir, while unmerging returns nothing.
     * Both let UnicoMensagemUsuarioException reach the caller.
     */
    @Override
    public ContaCliente unirContas(ParametrosUnirConta parametros) throws UnicoMensagemUsuarioException {
        Sessao sessao = pdvControl.getSessao();
        return UnicoTransacao.persistir(() -> TransferenciaContaHelper.unirContas(parametros, sessao));
    }
    
    @Override
    public void desunirContas(ParametrosDesunirConta parametros) throws UnicoMensagemUsuarioException {
        Sessao sessao = pdvControl.getSessao();
        UnicoTransacao.persistir(() -> TransferenciaContaHelper.desunirContas(parametros, sessao));
    }

    @Override
    public ConfiguracaoTelaProducaoTO getConfiguracaoTelaProducao() {
        try {
            // Loads the global PDV configuration for the session's filial code and extracts the
            // production screen settings from it.
            return ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaProducao(new PDVConfHelper().getConfiguracaoGlobal(pdvControl.getSessao().getCodigoFilial()));
        } catch (UnicoMensagemUsuarioException e) {
            // The error is logged with an empty prefix and null is returned, so callers must
            // handle a null configuration.
            pdvControl.getLog().escreveErro("", e);
            return null;
        }
    }

    @Override
    public Boolean enviarConfiguracaoTelaProducao(ConfiguracaoTelaProducaoTO configuracao) {
        // Works as read, change, write: it loads the stored global model, changes only its
        // production screen part in memory, then writes the whole model back inside persistir.
        // Loading first means the other global settings are written back as they were read.
        try {
            String filial = pdvControl.getSessao().getCodigoFilial();
            PDVConfHelper helper = new PDVConfHelper();
            PdvConfGlobalModel model = helper.getConfiguracaoGlobal(filial);
            ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaProducao(model, configuracao);
            UnicoTransacao.persistir(() -> helper.gravarGlobal(filial, model));
            return true;
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("", e);
            // false means the read or the write failed. The error is logged, not thrown.
            return false;
        }
    }

    @Override
    public ConfiguracaoTelaEntregaTO getConfiguracaoTelaEntrega() {
        try {
            // Same as the production screen read, using the delivery screen part. It returns null
            // after logging on failure.
            return ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaEntrega(new PDVConfHelper().getConfiguracaoGlobal(pdvControl.getSessao().getCodigoFilial()));
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("", e);
            return null;
        }
    }

    /**
     * Uses the same read, change, write steps as the production screen, changing only the delivery
     * screen part. It returns false after logging on failure.
     */
    @Override
    public Boolean enviarConfiguracaoTelaEntrega(ConfiguracaoTelaEntregaTO configuracao) {
        try {
            String filial = pdvControl.getSessao().getCodigoFilial();
            PDVConfHelper helper = new PDVConfHelper();
            PdvConfGlobalModel model = helper.getConfiguracaoGlobal(filial);
            ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaEntrega(model, configuracao);
            UnicoTransacao.persistir(() -> helper.gravarGlobal(filial, model));
            return true;
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("", e);
            return false;
        }
    }
}
