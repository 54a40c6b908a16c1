/*
 * Resolves a pendency raised because a card payment's network matches no registered
 * administradora. All the work runs from the constructor. It loads the payments of the pendency's
 * operation, passes any with blank network data to PendenciaAdministradoraEmBranco, and otherwise
 * takes the first payment whose network still has no administradora. The user then chooses between
 * registering a new administradora prefilled from that payment and linking the payment's network
 * name as an identifier of an existing one; the third option does nothing.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.AdmCartaoIdentificadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.modulo.pdv.ww.AdministradoraCartaoTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class PendenciaAdministradoraCartaoNaoCadastrada {

    public PendenciaAdministradoraCartaoNaoCadastrada(PendenciaProcessamento pendencia) {
        resolverPendencia(PagamentoRN.getInstance().buscarListaPorOperacao(pendencia.getIdOperacao()));
    }

    private void resolverPendencia(List<Pagamento> pagamentos) {

        List<Pagamento> pagamentosRedeEmBranco = PagamentoRN.getInstance().getPagamentosRedeEmBranco(pagamentos);

        // Payments with blank network data are handled first, and this method then returns without
        // looking at the other payments.
        if (!pagamentosRedeEmBranco.isEmpty()) {
            new PendenciaAdministradoraEmBranco(pagamentosRedeEmBranco).setVisible(true);
            return;
        }

        Pagamento pagamento = this.getPagamento(pagamentos);
        // Reached when every payment is blank or already matched, so there is nothing to register.
        if (pagamento == null) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        int escolha = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + pagamento.getNomeRede() + XorStringDecoderA.decryptWithFixedKey(""), new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")});
        // Index 0 and index 1 pick the two solutions; the third option or any other returned value
        // falls through with no action.
        if (escolha == 0) {
            this.resolverCadastrandoAdministradora(pagamento);
        } else if (escolha == 1) {
            this.resolverCadastrandoIdentificador(pagamento);
        }
    }

    private Pagamento getPagamento(List<Pagamento> pagamentos) {

        // Skips payments with both rede and nomeRede blank and returns the first one left whose
        // lookup finds no administradora. Example: payments A (both blank), B (rede matches an
        // administradora) and C (nomeRede matches none) give C; if C matched too, the result would
        // be null.
        for (Pagamento pagamento : pagamentos) {
            if (Util.stringNullOrEmpty(pagamento.getRede()) && Util.stringNullOrEmpty(pagamento.getNomeRede())) {
                continue;
            } else if (AdministradoraCartaoRN.getInstance().getAdministradoraCartao(pagamento.getRede(), pagamento.getNomeRede(), null, null) == null) {
                return pagamento;
            }
        }

        return null;
    }

    private void resolverCadastrandoAdministradora(Pagamento pagamento) {
        AdministradoraCartaoTransacao transacao = new AdministradoraCartaoTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
        transacao.setModo(0);

        // Prefills the new administradora's name and network from the payment, so the user only
        // completes the remaining fields.
        transacao.getFormPanel().getTxtNome().setValor(pagamento.getNomeRede());
        transacao.getFormPanel().getTxtRede().setValor(pagamento.getRede());

        try {
            // Errors raised while opening the form are shown through UnicoTratamentoExcecao
            // instead of reaching the caller.
            transacao.setIdBinding(null);
            TrabalharComFrame.addDocument(transacao);
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    private void resolverCadastrandoIdentificador(Pagamento pagamento) {

        AdministradoraCartaoDialog dialog = new AdministradoraCartaoDialog();
        dialog.setVisible(true);

        if (dialog.isOk()) {
            AdministradoraCartao administradora = dialog.getAdministradora();

            AdmCartaoIdentificador identificador = new AdmCartaoIdentificador();
            identificador.setIdAdministradora(administradora.getId());
            // The payment's nomeRede is stored as an identifier of the chosen administradora, and
            // the message shown after the insert names that administradora.
            identificador.setIdentificador(pagamento.getNomeRede());

            try {
                AdmCartaoIdentificadorRN.getInstance().incluir(identificador, Contexto.getInstance().getSessao());
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("") + administradora);
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }

        }

    }

}
