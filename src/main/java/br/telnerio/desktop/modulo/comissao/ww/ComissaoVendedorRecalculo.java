/*
 * Window that recalculates vendor commissions over a date range through ComissaoVendedorRN. It
 * covers either the one vendor picked in ComissaoVendedorRecalculoView or, when none is picked,
 * the overload that takes no vendor. grava reads the period and the checkbox state, and
 * depoisGravar shows an information message. sairDepoisGravar empties the vendor and both dates so
 * another run can start from the vendor field.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class ComissaoVendedorRecalculo
        extends JanelaTransacao<ComissaoVendedorRecalculoView> {

    public static final long serialVersionUID = 5128984357057355480L;

    public ComissaoVendedorRecalculo() {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ComissaoVendedorRecalculoView());
        getBtnGravar().setText(XorStringDecoderA.decode(""));
    }

    @Override
    protected void sairDepoisGravar() {
        // The cast selects the Long overload of setValor, clearing the vendor by id; focus then
        // returns to the vendor field.
        getFormPanel().getEditVendedor().setValor((Long)null);
        getFormPanel().getEditPeriodoInicial().setValor(null);
        getFormPanel().getEditPeriodoFinal().setValor(null);
        getFormPanel().getEditVendedor().requestFocus();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {

        // Dates are passed as read, with no null check in this window, and the view does not mark
        // them as required.
        LocalDate dataInicial = getFormPanel().getEditPeriodoInicial().getLocalDate();
        LocalDate dataFinal = getFormPanel().getEditPeriodoFinal().getLocalDate();
        boolean atualizarPercentuaisComissao = getFormPanel().getCheckAtualizarPercentuaisComissao().isSelected();
        Entidade vendedor = null;
        // A selected vendor picks the per-vendor overload, which also gets false, null and a new
        // CacheLocal on each run.
        if ((vendedor = getFormPanel().getEditVendedor().getValor()) != null) {
            ComissaoVendedorRN.getInstance().recalcularComissoes(Contexto.getInstance().getSessao(),
                                                                 vendedor,
                                                                 dataInicial,
                                                                 dataFinal,
                                                                 atualizarPercentuaisComissao,
                                                                 false, null, new CacheLocal());
        }
        else {
            ComissaoVendedorRN.getInstance().recalcularComissoes(Contexto.getInstance().getSessao(),
                                                                 dataInicial,
                                                                 dataFinal,
                                                                 atualizarPercentuaisComissao);
        }
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // Unlike ComissaoVendedorRecalculoBase, this override does not call super.depoisGravar()
        // before showing its message.
        MensagemSistema.showMensagemInformacao(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
    }
}
