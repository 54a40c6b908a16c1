/*
 * Load button action for ContratoVendaProrrogacaoView. It reads the issue and due date ranges, the
 * client, the contract type and the status from the view. It asks ContratoVendaRN for the
 * contracts eligible for extension and fills the contracts table with them. The user is warned
 * when the search returns nothing.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import unnamed.XorStringDecoderA;

class ContratoVendaProrrogacaoViewCarregarContratosListener
implements ActionListener {
    final ContratoVendaProrrogacaoView view;

    ContratoVendaProrrogacaoViewCarregarContratosListener(ContratoVendaProrrogacaoView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // No chosen client gives a null client id; a chosen status is sent as a one-element
            // list, and no status is sent as null.
            Long l = this.view.getEditCliente().getValor() != null ? this.view.getEditCliente().getValor().getId() : null;
            Long l2 = this.view.getComboTipoContrato().getValorLong();
            StatusContrato statusContrato = (StatusContrato)this.view.getComboStatus().getValor();
            this.view.getTableContratos().setFonteDados(ContratoVendaRN.getInstance().buscarContratosParaProrrogacao(this.view.getEditPeriodoEmissaoInicial().getLocalDate(), this.view.getEditPeriodoEmissaoFinal().getLocalDate(), this.view.getEditPeriodoVencimentoInicial().getLocalDate(), this.view.getEditPeriodoVencimentoFinal().getLocalDate(), l, l2, statusContrato != null ? Collections.singletonList(statusContrato) : null, this.view.listaContratos));
            this.view.getTableContratos().fireTableDataChanged();
            // The warning comes after the refresh, so the table is already shown empty when the
            // search found nothing.
            if (Util.listNullOrEmpty(this.view.getTableContratos().getFonteDados())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
        catch (UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
            // A user error from the search is raised before setFonteDados runs, so the table keeps
            // its previous contents while the message is shown.
            UnicoTratamentoExcecao.tratarErro(unicoMensagemUsuarioException);
        }
    }
}
