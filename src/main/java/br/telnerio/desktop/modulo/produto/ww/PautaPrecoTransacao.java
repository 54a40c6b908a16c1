/*
 * Sets up a printable transaction window for PautaPreco, using PautaPrecoView as its form and
 * PautaPrecoRN as its business rule. When an id is bound, the view's filial table is loaded for
 * that id. When the object is built, the same table's rows are attached to the object the
 * superclass returns.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoFilialRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/** Tela da Pauta de Preço.
 */
public class PautaPrecoTransacao extends JanelaTransacao<PautaPrecoView> {

    public static final long serialVersionUID = 1L;

    /** Construtor.
     *
     * @param tituloJanela  tituloJanela
     * @param titutloAba  titutloAba */
    public PautaPrecoTransacao(String tituloJanela, String titutloAba) {
        super(tituloJanela, titutloAba);
        setTransacaoImprimivel(true);
        setFormPanel(new PautaPrecoView());
        setRegraNegocio(PautaPrecoRN.getInstance());
    }

    /** {@inheritDoc} */
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The superclass binding runs first, and then this method adds the filial rows and the
        // field locking.
        super.setIdBinding(id);

        // The cast requires the id to be a Long or null. A null id skips the filial lookup.
        Long idPauta = (Long) id;
        if (idPauta != null) {
            getFormPanel().getTableFilial().setFonteDados(PautaPrecoFilialRN.getInstance().buscarListaPorIdPauta(idPauta));
            getFormPanel().getTableFilial().fireTableDataChanged();
        }

        // Only in mode 1 with a null or zero id are these five form fields disabled.
        if (getModo() == 1 && Util.longNullOuZero(idPauta)) {
            getFormPanel().getCheckInativo().setEnabled(false);
            getFormPanel().getEditCodigo().setEnabled(false);
            getFormPanel().getEditNome().setEnabled(false);
            getFormPanel().getEditComissao().setEnabled(false);
            getFormPanel().getCheckAtivarPdv().setEnabled(false);
        }

    }

    /** {@inheritDoc} */
    @Override
    protected PautaPreco getObjeto() throws UnicoMensagemUsuarioException {
        PautaPreco pautaPreco = (PautaPreco) super.getObjeto();
        var lista = getFormPanel().getTableFilial().getFonteDados();
        // The filial rows as they stand in the table are set on the object, so edits made in the
        // table go with it.
        pautaPreco.setFiliais(lista);
        return pautaPreco;
    }
}
