/*
 * Requires a supervisor login before sensitive account and order operations, and writes an audit
 * record of each one that is authorized. Each public method first calls a private verification
 * helper. The helper prompts for a login at a required level and throws when no user is returned,
 * so a refused login stops the operation before any record exists. The method then fills a new
 * ControleSupervisorGourmet with the fields that fit its operation and passes it to
 * gravarControle. That method adds the shared fields (supervisor, operator, time, type,
 * replication status, hash) and persists the record. The two discount operations add a check of
 * the supervisor's own discount limit after the login.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.math.BigDecimal;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ControleSupervisorGourmetRN;

/**
 * Every member is static and the class keeps no state of its own, so the operator, session and log
 * all come from the PdvControl singleton at the time of each call.
 */
public class SupervisorEvlarix {

    /**
     * Used by every operation except the two discount ones: it asks for level 1 and sends no
     * complement, so the prompt is only the type's description.
     */
    private static UsuarioPdv verificarSupervisor(TipoLiberacaoSupervisorGourmet tipo) throws UnicoMensagemUsuarioException {
        return verificarSupervisor(1, tipo, null);
    }

    /**
     * The prompt starts as the type description, and a non-blank complement is added after it
     * between two decoded fragments. executaLogin returns null when no user is authorized, and
     * that case becomes a user-message exception, so callers never get a null supervisor.
     */
    private static UsuarioPdv verificarSupervisor(int nivel, TipoLiberacaoSupervisorGourmet tipo, String complemento) throws UnicoMensagemUsuarioException {
        String msg = tipo.getDescricao();
        if (!Util.stringNullOrEmpty(complemento)) {
            msg = new StringBuilder().insert(0, msg).append(DescontoAcrescimoFinalizador.decodifica("")).append(complemento).append(ErroAuttar.decodifica("")).toString();
        }
        UsuarioPdv usuarioPdv = LoginUtil.executaLogin(nivel, msg);
        if (usuarioPdv == null) {
            throw new UnicoMensagemUsuarioException(DescontoAcrescimoFinalizador.decodifica(""), ErroAuttar.decodifica(""));
        }
        return usuarioPdv;
    }

    /**
     * Public, so code elsewhere can record an operation with a supervisor it has already checked.
     * The shared fields set here overwrite any value the caller put in them. A failure in incluir
     * is only logged and not rethrown, so the caller goes on as if the record had been saved.
     */
    public static void gravarControle(ControleSupervisorGourmet controle, TipoLiberacaoSupervisorGourmet tipo, UsuarioPdv supervisor) {
        final PdvControl pdv = PdvControl.getPdvControl();

        controle.setIdUsuarioSupervisor(supervisor.getId());
        // pdv.getUsuario() is the operator logged in at the terminal, which can differ from the
        // supervisor who authorized the operation.
        controle.setIdUsuario(pdv.getUsuario().getId());
        controle.setDataHora(DataHoraFactory.getDataHora());
        controle.setTipoLiberacao(tipo);
        // In network mode the record is flagged to be replicated later (REPLICAR_OPERACAO);
        // otherwise it is written as already replicated.
        controle.setReplicacao(pdv.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA);
        // A fresh random UUID on each call gives two records of the same operation on the same
        // account different hashes.
        controle.setHash(UUID.randomUUID());
        try {
            ControleSupervisorGourmetRN.getInstance().incluir(controle, pdv.getSessao());
        } catch (UnicoMensagemUsuarioException ex) {
            pdv.getLog().escreveErro("", ex);
        }
    }

    /**
     * Returns the supervisor so the caller can use it after the cancellation, and records the
     * account's total value as the net value.
     */
    public static UsuarioPdv cancelarConta(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CANCELAR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        controle.setValorLiquido(conta.getValorTotal());
        gravarControle(controle, tipo, supervisor);
        return supervisor;
    }

    public static void agruparConta(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.AGRUPAR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void cadastrarCep(String cep) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CADASTRAR_CEP;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        // The CEP is stored only as text in the details, after a decoded prefix; no account is
        // linked.
        controle.setDetalhes(DescontoAcrescimoFinalizador.decodifica("") + cep);
        gravarControle(controle, tipo, supervisor);
    }

    public static void bloquearDesbloquearConta(Long numeroConta, TipoPedidoEvlarix tipoConta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.BLOQUEAR_DESBLOQUEAR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        // Only the account number and order type are stored here, with no ContaCliente object;
        // destravarConta below fills the same two fields.
        controle.setNumeroConta(numeroConta);
        controle.setTipoConta(tipoConta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void destravarConta(Long numeroConta, TipoPedidoEvlarix tipoConta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.DESTRAVAR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setNumeroConta(numeroConta);
        controle.setTipoConta(tipoConta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void efetuarPedidoParaClienteTrote(String cliente) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.EFETUAR_PEDIDO_PARA_CLIENTE_TROTE;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        // The customer is stored only as text in the details, after a decoded prefix.
        controle.setDetalhes(ErroAuttar.decodifica("") + cliente);
        gravarControle(controle, tipo, supervisor);
    }

    public static void dividirConta(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.DIVIDIR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        gravarControle(controle, tipo, supervisor);
    }

    /**
     * No account data is set here or in concluirTodasProducoes, solucionarCriticasIntegracao and
     * cancelarFaturamentoNoPdv, so those records carry only the shared fields from gravarControle.
     */
    public static void concluirTodasEntregas() throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CONCLUIR_TODAS_ENTREGAS;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        gravarControle(controle, tipo, supervisor);
    }

    public static void concluirTodasProducoes() throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CONCLUIR_TODAS_PRODUCOES;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        gravarControle(controle, tipo, supervisor);
    }

    public static void ultrapassarValorMaximoConta(ContaCliente conta, BigDecimal valor) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.ULTRAPASSAR_VALOR_MAXIMO_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        // The value is stored as formatted text in the details, using a decoded pattern and 0 as
        // the third argument of Util.formataNumero, not in a numeric field.
        controle.setDetalhes(Util.formataNumero(valor, DescontoAcrescimoFinalizador.decodifica(""), 0));
        gravarControle(controle, tipo, supervisor);
    }

    public static void transferirConta(Long numeroConta, Long numeroContaDestino, TipoPedidoEvlarix tipoConta, TipoPedidoEvlarix tipoContaDestino) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.TRANSFERIR_CONTA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setNumeroConta(numeroConta);
        controle.setTipoConta(tipoConta);
        // The origin account goes into the numeric fields. The destination's type description and
        // number are joined as text in the details, each after a decoded fragment.
        controle.setDetalhes(ErroAuttar.decodifica("") + tipoContaDestino.getDescricao() + DescontoAcrescimoFinalizador.decodifica("") + String.valueOf(numeroContaDestino));
        gravarControle(controle, tipo, supervisor);
    }

    public static UsuarioPdv cancelarItem(ContaCliente conta, ContaClienteItem item) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CANCELAR_ITEM;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        controle.setItem(item);
        // Records the item's net value, not the account total as cancelarConta does.
        controle.setValorLiquido(item.getValorLiquido());
        gravarControle(controle, tipo, supervisor);
        return supervisor;
    }


    public static void removerTaxaServico(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.REMOVER_TAXA_SERVICO;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void liberarQuantidade(ContaCliente conta, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.LIBERAR_QUANTIDADE;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        // The quantity is converted to double before it is joined to the text, so a BigDecimal of
        // 2.50 appears as "2.5" in the details.
        controle.setDetalhes(ErroAuttar.decodifica("") + quantidade.doubleValue());
        gravarControle(controle, tipo, supervisor);
    }

    public static void alterarItem(ContaCliente conta, ContaClienteItem item) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.ALTERAR_ITEM;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        controle.setItem(item);
        gravarControle(controle, tipo, supervisor);
    }

    /**
     * Asks for login level 4 with the given complement shown in the prompt. descontoDentroLimite
     * returns a non-blank message when the requested percentage or value is above the supervisor's
     * limit, and that message is thrown. A supervisor whose login succeeds can still be refused
     * this way.
     */
    private static UsuarioPdv verificarSupervisorDesconto(TipoLiberacaoSupervisorGourmet tipo, BigDecimal valorDesconto,
            BigDecimal percentualDesconto, String complemento) throws UnicoMensagemUsuarioException {

        UsuarioPdv usuario = SupervisorEvlarix.verificarSupervisor(4, tipo, complemento);
        String mensagem = usuario.descontoDentroLimite(percentualDesconto, valorDesconto, false);
        if (!Util.stringNullOrEmpty(mensagem)) {
            throw new UnicoMensagemUsuarioException(DescontoAcrescimoFinalizador.decodifica(""), mensagem);
        }
        return usuario;
    }

    public static void aplicarDescontoNoItem(ContaCliente conta, ContaClienteItem item, BigDecimal valorDesconto, BigDecimal percentualDesconto, String detalhes) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.APLICAR_DESCONTO_NO_ITEM;
        // detalhes is used only as the complement in the login prompt; it is not written to the
        // record's details.
        UsuarioPdv supervisor = verificarSupervisorDesconto(tipo, valorDesconto, percentualDesconto, detalhes);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        controle.setItem(item);
        // The item's gross value comes from ContaClienteItemRN, so the record keeps the base
        // amount next to the discount value and percentage.
        controle.setValorBruto(ContaClienteItemRN.getInstance().getValorBrutoItem(item));
        controle.setValorDesconto(valorDesconto);
        controle.setPercentualDesconto(percentualDesconto);
        gravarControle(controle, tipo, supervisor);
    }

    public static void aplicarDescontoNoSubtotal(ContaCliente conta, BigDecimal valorDesconto, BigDecimal percentualDesconto, String detalhes) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.APLICAR_DESCONTO_NO_SUBTOTAL;
        UsuarioPdv supervisor = verificarSupervisorDesconto(tipo, valorDesconto, percentualDesconto, detalhes);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        // For a subtotal discount the gross value recorded is the account's subtotal, not an item
        // value.
        controle.setValorBruto(conta.getValorSubTotal());
        controle.setValorDesconto(valorDesconto);
        controle.setPercentualDesconto(percentualDesconto);
        gravarControle(controle, tipo, supervisor);
    }

    public static void reimprimirPedido(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.REIMPRIMIR_PEDIDO;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void reimprimirItem(ContaCliente conta, ContaClienteItem item) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.REIMPRIMIR_ITEM;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        controle.setItem(item);
        gravarControle(controle, tipo, supervisor);
    }

    public static void abrirContaConferida(ContaCliente conta) throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.ABRIR_CONTA_CONFERIDA;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        controle.setConta(conta);
        gravarControle(controle, tipo, supervisor);
    }

    public static void solucionarCriticasIntegracao() throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.SOLUCIONAR_CRITICAS_INTEGRACAO;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        gravarControle(controle, tipo, supervisor);
    }

    public static void cancelarFaturamentoNoPdv() throws UnicoMensagemUsuarioException {
        TipoLiberacaoSupervisorGourmet tipo = TipoLiberacaoSupervisorGourmet.CANCELAR_FATURAMENTO_PDV;
        UsuarioPdv supervisor = verificarSupervisor(tipo);
        final ControleSupervisorGourmet controle = new ControleSupervisorGourmet();
        gravarControle(controle, tipo, supervisor);
    }
}
