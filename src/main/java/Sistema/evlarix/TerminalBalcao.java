/*
 * Handles a counter (balcão) order terminal on top of TerminalContaCliente. Two function keys are
 * handled here and every other key goes to the parent. One key reprints the last counter order: it
 * fetches that order, lets the user edit its note and pickup flags in a dialog, saves and syncs
 * only when something changed, then prints the order and its ticket. The other key puts the
 * current account on hold when it has been saved, and otherwise opens the recovery action.
 */
package Sistema.evlarix;

import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.View.JanelaAguardarVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.regranegocio.ContaClienteRN;

public class TerminalBalcao extends TerminalContaCliente {

    public TerminalBalcao(ContaCliente conta) {
        super(conta);
    }

    /**
     * Restores the display and auxiliary area, marks on the shared EvlarixAcao that the counter is
     * being left, and then executes that action.
     */
    @Override
    protected void sair() {
        pc.restauraPainelAreaDisplay();
        pc.setaAreaAuxiliar1Default();
        EvlarixAcao.get().sairBalcao(true);
        pc.executaAcao(EvlarixAcao.get());
    }

    /**
     * synchronized, so key presses on the same terminal instance are handled one at a time.
     */
    @Override
    public synchronized void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        // 36: reimprimir último balcão; 35: aguardar/recuperar venda
        if (tecla == 36) {
            reimprimirUltimoBalcao();
        } else if (tecla == 35) {
            aguardarRecuperar();
        } else {
            super.trataRequisicaoFuncao(tecla);
        }
    }

    /**
     * User-message errors from the fetch, save, sync or printing are shown on screen and not
     * passed up to the key handler.
     */
    private void reimprimirUltimoBalcao() {
        try {
            ContaClienteTO balcao = pc.getClientEvlarix().buscarUltimoBalcao();
            // Without a last order or its account, only a message is shown and no dialog opens.
            if (balcao == null || balcao.getConta() == null) {
                pc.exibeMensagem(ValidaPeriodoFechamentoAberto.decodifica(""), ElginTefResult.decodifica(""));
                return;
            }
            String observacao = balcao.getConta().getObs();
            boolean paraRetirar = balcao.getConta().isRetiraBalcaoDepois();
            boolean paraViagem = balcao.getConta().isParaViagem();
            Long numeroConta = balcao.getConta().getNumeroConta();
            final ReimprimirBalcaoDialog dlg = new ReimprimirBalcaoDialog(observacao, paraRetirar, paraViagem, numeroConta);
            dlg.setVisible(true);

            // When the dialog is cancelled nothing is saved or printed.
            if (!dlg.clicouOK) {
                return;
            }

            String novaObservacao = dlg.novaObservacao;
            boolean novoParaRetirar = dlg.retirarDepois;
            boolean novoParaViagem = dlg.paraViagem;
            // The account is saved in a transaction and sent to the server only if the note or
            // either flag changed. The save finishes before the send, so the server gets the
            // stored values.
            if (!novaObservacao.equals(observacao) || novoParaRetirar != paraRetirar || novoParaViagem != paraViagem) {
                balcao.getConta().setObs(novaObservacao);
                balcao.getConta().setRetiraBalcaoDepois(novoParaRetirar);
                balcao.getConta().setParaViagem(novoParaViagem);

                UnicoTransacao.persistir(() -> {
                    ContaClienteRN.getInstance().alterar(balcao.getConta(), pc.getSessao());
                });
                SincronizadorEvlarix.get().enviaContaParaServidor(balcao.getConta(), balcao.getItens());
            }

            // Printing happens whether or not anything was edited. The customer entity is looked
            // up from the account's idCliente for both printouts.
            Entidade entidade = pc.getClientEntidade().buscarEntidadePorId(balcao.getConta().getIdCliente());
            ImpressaoEvlarix.imprimirPedido(pc.getSessao(), balcao.getConta(), balcao.getItens(), entidade, true, 1);
            ImpressaoEvlarix.imprimirSenhaBalcao(balcao.getConta(),entidade);
        } catch (UnicoMensagemUsuarioException ex) {
            pc.exibeMensagem(ex);
        }
    }

    private void aguardarRecuperar() throws UnicoMensagemUsuarioException {
        // A non-null, non-zero id means the account has been saved. Only then can it be put on
        // hold; otherwise the terminal switches to recovering a held order.
        if (!Util.longNullOuZero(conta.getId())) {
            String referencia = conta.getNomeCliente();
            JanelaAguardarVenda janela = new JanelaAguardarVenda(referencia);
            if (janela.isConfirmado()) {
                String nomeConsumidor = janela.getNomeConsumidor();
                conta.setNomeCliente(nomeConsumidor);
                // The new name and the waiting status are set on conta before cancelaPedido runs.
                // If the window is not confirmed, the account is left unchanged.
                conta.setStatusAguardarVenda(StatusAguardarVenda.AGUARDANDO_RECUPERACAO);
                cancelaPedido(false, false, false);
                return;
            }
        } else {
            pc.restauraPainelAreaDisplay();
            pc.setaAreaAuxiliar1Default();
            pc.executaAcao(new RecuperarBalcaoAcao());
        }
    }
}
