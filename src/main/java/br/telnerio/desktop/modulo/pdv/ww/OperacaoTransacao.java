/*
 * Opens one operation for viewing. The constructor installs an OperacaoView, which setIdBinding
 * then fills. After the record is bound, the NFe form or the ECF form is shown depending on the
 * operation type. The receipts table is loaded with the operation's receipts, sorted by counter.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

public class OperacaoTransacao extends AbstractOperacaoTransacao<OperacaoView> {

    public OperacaoTransacao(final String id, final String titulo) {
        super(id, titulo);
        this.setFormPanel(new OperacaoView());
    }

    @Override
    public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
        // The parent call must run first, because the type check below reads the object it loads.
        super.setIdBinding(id);
     
        // Every type other than EMISSAO_NFE shows the ECF form instead.
        final boolean nfe = getFormPanel().getObjetoOriginal().getTipo() == TipoOperacao.EMISSAO_NFE;
        
        this.getFormPanel().getFormNfe().setVisible(nfe);
        this.getFormPanel().getFormEcf().setVisible(!nfe);

        // The id must be a Long; any other type throws ClassCastException.
        final List<Recebimento> lista = RecebimentoRN.getInstance().buscarListaPorOperacao((Long) id);
        lista.sort( (Recebimento recebimento1, Recebimento recebimento2) ->
            Util.compararObjetos(recebimento1.getContador(), recebimento2.getContador())
        );

        ((OperacaoView) this.getFormPanel()).getTableRecebimentos().setFonteDados(lista);
        UtilDesktop.setEnableComponente(((OperacaoView) this.getFormPanel()).getTableRecebimentos(), true);

        // When no receipts are found, the named tab is disabled.
        if ((Util.collectionNullOrEmpty(lista))) {
            this.getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), false);
        }

    }

}
