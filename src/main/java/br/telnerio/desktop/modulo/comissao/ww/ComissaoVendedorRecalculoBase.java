/*
 * Window that calls ComissaoVendedorRN.recalcularValoresComissaoDocumentos for a date range. It
 * covers the vendor chosen in ComissaoVendedorRecalculoBaseView or, when none is chosen, every
 * vendor EntidadeRN returns. grava requires both dates, builds the vendor list and makes a single
 * business call. depoisGravar runs the base step and then shows a warning message, and
 * sairDepoisGravar clears the inputs.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ComissaoVendedorRecalculoBase extends JanelaTransacao<ComissaoVendedorRecalculoBaseView> {

    public static final long serialVersionUID = 1;

    public ComissaoVendedorRecalculoBase() {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ComissaoVendedorRecalculoBaseView());
        getBtnGravar().setText(XorStringDecoderA.decode(""));
    }

    @Override
    protected void sairDepoisGravar() {
        // Same reset as ComissaoVendedorRecalculo: vendor through the Long overload, both dates,
        // then focus back on the vendor.
        getFormPanel().getEditVendedor().setValor((Long)null);
        getFormPanel().getEditPeriodoInicial().setValor(null);
        getFormPanel().getEditPeriodoFinal().setValor(null);
        getFormPanel().getEditVendedor().requestFocus();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        Entidade vendedor = getFormPanel().getEditVendedor().getValor();
        LocalDate dataInicial = getFormPanel().getEditPeriodoInicial().getLocalDate();
        LocalDate dataFinal = getFormPanel().getEditPeriodoFinal().getLocalDate();

        // The start date is checked first, so when both are empty only its message appears.
        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        List<Entidade> vendedores = null;
        if (vendedor != null) {
            // Arrays.asList gives a fixed-size one-element list, so both branches hand the
            // business call a List<Entidade>.
            vendedores = Arrays.asList(vendedor);
        } else {
            // With no vendor picked, the list EntidadeRN.buscarListaVendedores(null, null, false)
            // returns is recalculated in one call.
            vendedores = EntidadeRN.getInstance().buscarListaVendedores(null, null, false);
        }

        // A new CacheLocal is built on every save, so no cache instance is reused between runs.
        ComissaoVendedorRN.getInstance().recalcularValoresComissaoDocumentos(
                Contexto.getInstance().getSessao(),
                vendedores, dataInicial, dataFinal, new CacheLocal()
        );
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
    }
}
