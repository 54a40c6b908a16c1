/*
 * Decides how a sale may go on for a customer with overdue documents and keeps the outcome in
 * acaoEscolhida for the caller to read. setIdCliente stores the id and runs the check at once, so
 * the result always belongs to the last id set, and setAcaoEscolhida lets the caller overwrite it.
 * The check reads a day tolerance and a behavior from branch properties. It then asks the entity
 * rules whether the customer lacks a release and is blocked by overdue documents. Depending on the
 * behavior, it asks the user, shows an error, or picks the outcome without asking.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoClienteAtrasoVendas;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaConsultaDocumentosFinanceiro;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class VerificaDocumentosAtrasadosNaVenda {

    private Long idCliente;

    /**
     * Null after a check means no customer id was given, or the behavior matched none of the
     * handled values.
     */
    private AcaoEscolhidaClienteComAtraso acaoEscolhida;


    private void verificaCliente() throws UnicoMensagemUsuarioException {
        // Cleared first so a result from an earlier customer never survives; with a null or zero
        // id it stays null.
        acaoEscolhida = null;
        if(!Util.longNullOuZero(idCliente)) {
            int diasPermitidosAtrasoCliente;
            // A stored 0 is turned into 1, so a property of 0 checks with a one-day tolerance,
            // while any other value is used as read.
            if((diasPermitidosAtrasoCliente =
                PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(),
                    880)) == 0) {

                diasPermitidosAtrasoCliente = 1;

            }

            final ComportamentoClienteAtrasoVendas comportamentoClienteAtraso =
                (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(),
                    817);


            // The equals call is made on the constant, so a null behavior counts as not permitted
            // instead of failing.
            final boolean existeComportamentoNaoPermitido = (!ComportamentoClienteAtrasoVendas.PERMITIR.equals(comportamentoClienteAtraso));

            // Short-circuit order skips the per-customer release and blocking lookups when the
            // behavior is PERMITIR; failing any of the three conditions ends in PERMITIR below.
            if (existeComportamentoNaoPermitido && !EntidadeCommonRN.getInstance().isLiberaVendaClienteAtrasado(idCliente) &&
                EntidadeRN.getInstance().isEntidadeBloqueadaPorAtraso(idCliente, diasPermitidosAtrasoCliente)) {

                if (ComportamentoClienteAtrasoVendas.AVISAR_E_PERGUNTAR.equals(comportamentoClienteAtraso)) {

                    // índice do botão escolhido: 0 consulta os documentos, 2 libera com supervisor
                    final int opcaoEscolhida = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")});

                    if (opcaoEscolhida == 0) {
                        // The outcome comes from isOk once setVisible returns: ok gives
                        // LIBERAR_A_VISTA, anything else CANCELAR.
                        JanelaConsultaDocumentosFinanceiro janelaConsultaDocumentosFinanceiro =
                            new JanelaConsultaDocumentosFinanceiro(idCliente);
                        janelaConsultaDocumentosFinanceiro.setVisible(true);
                        if (janelaConsultaDocumentosFinanceiro.isOk()) {
                            acaoEscolhida = AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA;
                        } else {
                            acaoEscolhida = AcaoEscolhidaClienteComAtraso.CANCELAR;
                            return;
                        }
                    } else if (opcaoEscolhida == 2) {
                        acaoEscolhida = AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR;
                    } else {
                        acaoEscolhida = AcaoEscolhidaClienteComAtraso.CANCELAR;
                        return;
                    }

                } else {
                    // A behavior other than these two, and other than PERMITIR and
                    // AVISAR_E_PERGUNTAR, sets nothing and leaves acaoEscolhida null.
                    if (ComportamentoClienteAtrasoVendas.LIBERAR_A_VISTA.equals(comportamentoClienteAtraso)) {
                        acaoEscolhida = AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA;
                    } else if (ComportamentoClienteAtrasoVendas.BLOQUEAR.equals(comportamentoClienteAtraso)) {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        acaoEscolhida = AcaoEscolhidaClienteComAtraso.CANCELAR;
                        return;
                    }
                }
            } else {
                acaoEscolhida = AcaoEscolhidaClienteComAtraso.PERMITIR;
            }
        }
    }

    /**
     * Setting the id triggers the whole check, which may open dialogs before this returns.
     */
    public void setIdCliente(Long idCliente) throws UnicoMensagemUsuarioException {
        this.idCliente = idCliente;
        verificaCliente();
    }

    public AcaoEscolhidaClienteComAtraso getAcaoEscolhida() {
        return acaoEscolhida;
    }

    /**
     * Replaces whatever the last check decided.
     */
    public void setAcaoEscolhida(AcaoEscolhidaClienteComAtraso acaoEscolhida) {
        this.acaoEscolhida = acaoEscolhida;
    }
}
