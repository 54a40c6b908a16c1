/*
 * Opens a UnidadeMedidaView in a dialog for an ItemCriticaImportacaoXmlNfe, shown from its own
 * constructor. The view is filled from the item's existing unit, or from the given code with 4
 * decimal places, and the code field is always locked. gravarObjeto only validates, and the caller
 * then reads the result with getUnidadeMedida.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.UnidadeMedidaView;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaCadastrarUnidadeMedida extends UnicoDialog {
    private UnidadeMedidaView unidadeMedidaView;


    public JanelaCadastrarUnidadeMedida(ItemCriticaImportacaoXmlNfe itemCritica, final String codigoUnidade) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setIconImage(AbstractTema.getInstance().getIcone().getImage());
        setResizable(false);
        setLocationRelativeTo(getFramePai());

        // Runs later on the event queue; by then the getUnidadeMedidaView call below has created
        // the view, so the direct field use in the first branch sees it.
        SwingUtilities.invokeLater(() -> {
            if (itemCritica.getUnidadeMedida() != null) {
                try {
                    unidadeMedidaView.populaView(itemCritica.getUnidadeMedida());
                    unidadeMedidaView.atualizaTabelaSinonimos();
                } catch (UnicoMensagemUsuarioException execao) {
                    UnicoTratamentoExcecao.tratarErro(execao);
                }
            } else {
                getUnidadeMedidaView().getTxtCodigo().setValor(codigoUnidade);
                // A new unit starts with 4 decimal places.
                getUnidadeMedidaView().getTxtCasasDecimais().setValor(4);
            }
            getUnidadeMedidaView().getTxtCodigo().setEnabled(false);
        });

        UtilDesktop.setFocoNoComponente(getUnidadeMedidaView().getTxtNome());

        // The dialog is shown only after the deferred fill was queued and focus was set on the
        // name field.
        setVisible(true);
    }

    @Override
    protected UnicoFormPanel criarContentPanel() {
        return getUnidadeMedidaView();
    }

    /**
     * Built once, with the synonym part turned on or off by whether the SINONIMO_UNIDADE_MEDIDA
     * feature is active.
     */
    private UnidadeMedidaView getUnidadeMedidaView() {
        if (unidadeMedidaView == null) {
            unidadeMedidaView = new UnidadeMedidaView(FuncionalidadeManager.getInstance().
                    isAtiva(Funcionalidade.SINONIMO_UNIDADE_MEDIDA));
        }
        return unidadeMedidaView;
    }

    /**
     * Only validates the form; building the object is left to getUnidadeMedida.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        unidadeMedidaView.validaForm();
    }

    /**
     * @return a unidade de medida preenchida na tela
     * @throws UnicoMensagemUsuarioException quando nenhuma unidade de medida foi obtida
     */
    public Unidademedida getUnidadeMedida() throws UnicoMensagemUsuarioException {
        Unidademedida um = unidadeMedidaView.getObjeto();

        if (um == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        return um;
    }
}
