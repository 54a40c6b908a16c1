/*
 * Edit window for a cargo (Carga) record, bound to the CargaRN singleton and a CargaView form.
 * When an id is bound, setIdBinding either puts today's date in the form (mode 0) or loads the
 * cargo's documents with their items, sorted by id, into the documents table. In conference mode
 * it also attaches divergences to the items. getObjeto reads the table back into the Carga before
 * it is returned. Two extra action buttons, on F7 and F8, gather every item of every listed
 * document and open a products window or a loading-assembly report for them.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.expedicao.relatorio.MontagemCargaView;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class CargaTransacao extends JanelaTransacao<CargaView> {

    private UnicoButton botaoProdutosCarga;
    private UnicoButton botaoMontagemCarga;
    /**
     * Kept so setIdBinding can decide whether to match divergences to items; the same values are
     * also handed to the form through the anonymous CargaView below.
     */
    private final boolean isConferencia;
    private final List<ConferenciaDocumentoItemDivergencia> divergencias;

    public CargaTransacao(String id, String nomeJanela, boolean isConferencia, boolean isVisualizar, List<ConferenciaDocumentoItemDivergencia> divergencias) {
        super(id, nomeJanela);

        this.isConferencia = isConferencia;
        this.divergencias = divergencias;
        // The form is an anonymous CargaView whose isConferencia and getDivergencias return the
        // constructor arguments, so the view sees the same flag and divergence list as this
        // window.
        setFormPanel(new CargaView(isVisualizar) {
            @Override
            public boolean isConferencia() {
                return isConferencia;
            }

            @Override
            public List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
                return divergencias;
            }
        });
        setRegraNegocio(CargaRN.getInstance());
        // Calling the getters here creates both buttons and their F7/F8 shortcuts once, before
        // they are registered as action buttons.
        addButtonAcao(getBotaoProdutosCarga());
        addButtonAcao(getBotaoMontagemCarga());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // Runs the superclass binding before any of the steps below read getModo() or the form.
        super.setIdBinding(id);
        if (getModo() == 0) {
            getFormPanel().getEditData().setLocalDate(DataHoraFactory.getData());
        } else {
            // The id must be the cargo's Long id, otherwise the cast throws ClassCastException.
            List<CargaDocumento> documentos = CargaDocumentoCommonRN.getInstance().buscarListaPorIdCargaComItens((Long) id);
            // Sorted by document id with Util.compararObjetos; getObjeto applies the same sort
            // before building the cargo.
            documentos.sort((a, b) -> Util.compararObjetos(a.getId(), b.getId()));
            if (isConferencia) {
                // associa a cada item da carga a sua divergencia de conferencia
                Map<Long, ConferenciaDocumentoItemDivergencia> mapItemDivergencia = divergencias.stream().filter(d -> d.getCargaItem() != null).collect(Collectors.toMap(d -> d.getCargaItem().getId(), Function.identity()));
                // Every item of every document gets its divergence, or null when the map has none
                // for its id, so an item without a divergence ends up with its conference value
                // cleared.
                documentos.stream().flatMap(doc -> doc.getItens().stream()).forEach(i -> i.setConferencia(mapItemDivergencia.get(i.getId())));
            }
            getFormPanel().getTableDocumentos().setFonteDados(documentos);
            getFormPanel().getTableDocumentos().fireTableDataChanged();
            // The filter model is refreshed only after the table has its new data and has fired
            // the change.
            getFormPanel().populaModelFiltro();
        }
        if (getModo() == 4) {
            // Deferred with invokeLater so the tables are re-enabled only after the events already
            // queued on the Swing event thread have run.
            SwingUtilities.invokeLater(() -> {
                getFormPanel().getTableDocumentos().setEnabled(true);
                getFormPanel().getTableItens().setEnabled(true);
            });
        }
        // In mode 2 the products button is disabled; nothing in this class enables it again.
        if (getModo() == 2) {
            getBotaoProdutosCarga().setEnabled(false);
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {

        // Starts from the Carga produced by the superclass and completes it according to the mode.
        Carga carga = (Carga) super.getObjeto();
        if (getModo() == 0 || getModo() == 1) {
            // In modes 0 and 1 the filial comes from the current Contexto, and the table's
            // documents, sorted by id, become the cargo's document list.
            carga.setIdFilial(Contexto.getInstance().getFilial().getId());
            List<CargaDocumento> documentos = getFormPanel().getTableDocumentos().getFonteDados();
            documentos.sort((a, b) -> Util.compararObjetos(a.getId(), b.getId()));
            carga.setDocumentos(documentos);
        }
        if (getModo() == 0) {
            // Only mode 0 forces the status to ABERTA; in mode 1 the status already on the object
            // is kept.
            carga.setStatus(StatusCarga.ABERTA);
        }
        return carga;
    }

    /**
     * Created lazily on first call and cached, so the listener and the F7 shortcut are registered
     * only once.
     */
    public UnicoButton getBotaoProdutosCarga() {
        if (botaoProdutosCarga == null) {
            botaoProdutosCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.POSTO_TRABALHO);
            configuraTeclaAtalho(KeyEvent.VK_F7, botaoProdutosCarga.getActionPerformed());
            botaoProdutosCarga.addActionListener(e -> {
                // Flattens the items of every document in the table into one list; with no items
                // the click does nothing.
                List<CargaItem> itens = getFormPanel().getTableDocumentos().getFonteDados().stream().map(CargaDocumento::getItens).flatMap(Collection::stream).collect(Collectors.toList());
                if (Util.listNullOrEmpty(itens)) {
                    return;
                }
                try {
                    // Passes the items and the cargo code as text, or an empty string when the
                    // code is null; a UnicoMensagemUsuarioException from getObjeto goes to
                    // UnicoTratamentoExcecao.tratarErro.
                    TrabalharComFrame.addDocument(new ProdutoCargaWW(null, itens, getObjeto().getCodigo() != null ? getObjeto().getCodigo().toString() : ""));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoProdutosCarga;
    }

    public UnicoButton getBotaoMontagemCarga() {
        // Built lazily like the products button, with its shortcut on F8.
        if (botaoMontagemCarga == null) {
            botaoMontagemCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            configuraTeclaAtalho(KeyEvent.VK_F8, botaoMontagemCarga.getActionPerformed());
            botaoMontagemCarga.addActionListener(e -> {
                List<CargaItem> itens = getFormPanel().getTableDocumentos().getFonteDados().stream().map(CargaDocumento::getItens).flatMap(Collection::stream).collect(Collectors.toList());
                if (Util.listNullOrEmpty(itens)) {
                    return;
                }
                try {
                    // Opens MontagemCargaView with the cargo code (empty when null), the flattened
                    // items and the route id currently selected in the route combo.
                    TrabalharComFrame.addDocument(new MontagemCargaView(getObjeto().getCodigo() != null ? getObjeto().getCodigo().toString() : "", itens, getFormPanel().getComboRota().getValorLong()));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoMontagemCarga;
    }

}
