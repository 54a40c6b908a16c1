/*
 * Ties the OrcamentoFaturamento form and its business-rule singleton to the shared billing
 * transaction base, and overrides two of the base's hooks. Before a record is saved, the object
 * built by the base is stamped with the ORCAMENTO_FATURAMENTO document type and that type's
 * upper-cased description as its title. After a save, the base's post-save step runs first. Then a
 * message with the saved code may be shown, and a configured print model may be run. A
 * UnicoMensagemUsuarioException raised while printing is logged and shown rather than propagated,
 * so a print failure does not undo the finished save.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class OrcamentoFaturamentoTransacao extends AbstractFaturamentoTransacao<OrcamentoFaturamentoView, OrcamentoFaturamento, OrcamentoFaturamentoItem> {

    /**
     * The view is installed before the import button is wired because the button's listener is
     * read from that view's product grid, so only the products grid receives import actions, never
     * the services one.
     */
    public OrcamentoFaturamentoTransacao(final String codigo, final String nome) {
        super(codigo, nome);
        setFormPanel(new OrcamentoFaturamentoView());
        setRegraNegocio(OrcamentoFaturamentoRN.getInstance());
        getBotaoImportar().addActionListener(getFormPanel().getFormProdutos().getListenerImportacao());
    }

    @Override
    protected OrcamentoFaturamento getObjeto() throws UnicoMensagemUsuarioException {
        // The base assembles the object from the form, and then type and title are overwritten, so
        // every record saved here carries ORCAMENTO_FATURAMENTO whatever the base set.
        final OrcamentoFaturamento orcamentoFaturamento = super.getObjeto();
        orcamentoFaturamento.setTipodocumento(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
        orcamentoFaturamento.setTituloDav(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.getDescricao().toUpperCase());
        return orcamentoFaturamento;
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        // The cast relies on getObjetoGravado() holding the record this transaction has just
        // saved.
        final OrcamentoFaturamento orcamentoFaturamento = (OrcamentoFaturamento) getObjetoGravado();
        // The message with the saved code appears only in mode 0, and every mode still goes on to
        // the print check below.
        if (getModo() == 0) {
            MensagemSistema.showMensagemInformacao(
                        XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + orcamentoFaturamento.getCodigo() + XorStringDecoderA.decryptWithFixedKey(""));
        }
        // imprime o modelo configurado quando a propriedade 442 da filial estiver ativa
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 442)) {
            try {
                // Printing is keyed by the id of the saved object, which is why it runs after
                // super.depoisGravar() and not before.
                ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.ORCAMENTO_FATURAMENTO, orcamentoFaturamento.getId());
            } catch (final UnicoMensagemUsuarioException umue) {
                UnicoTratamentoExcecao.logar(umue);
                MensagemSistema.showMensagemErro(
                        XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + umue.getMensagemSemCodigoDeErro());
            }
        }
    }
}
