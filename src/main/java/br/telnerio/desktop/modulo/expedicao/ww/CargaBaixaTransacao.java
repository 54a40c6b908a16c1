/*
 * Handles delivery confirmation for a load. setIdBinding loads the load's documents, sorts them
 * newest first, marks pending ones as delivered and splits them into a delivered table and a
 * not-delivered table. On save, getObjeto rebuilds the load's document list from those two tables,
 * and grava passes the load to CargaRN.baixarCarga. Saving only happens in mode 1, and mode 4
 * re-enables the tables and history buttons after binding.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.CargaCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class CargaBaixaTransacao extends JanelaTransacao<CargaBaixaView> {

    public CargaBaixaTransacao() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setFormPanel(new CargaBaixaView());
        setRegraNegocio(CargaCommonRN.getInstance());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // In any mode other than 1, grava does nothing.
        if (getModo() == 1) {
            setObjetoGravado(getObjeto());
            CargaRN.getInstance().baixarCarga(getObjeto(), sessao);
        }
    }

    @Override
    protected Carga getObjeto() throws UnicoMensagemUsuarioException {
        Carga carga = (Carga) super.getObjeto();
        // The not-delivered documents come first, followed by the delivered ones, so date order is
        // kept only within each group.
        List<CargaDocumento> documentos = new ArrayList<>();
        documentos.addAll(getFormPanel().getTableDocumentosNaoEntregues().getFonteDados());
        documentos.addAll(getFormPanel().getTableDocumentosEntregues().getFonteDados());
        carga.setDocumentos(documentos);
        return carga;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // The id is cast to Long, so any other id type raises a ClassCastException.
        List<CargaDocumento> lista = CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga((Long) id);
        // Reversing the date comparator puts the most recent document first. A null date makes
        // Comparator.comparing throw a NullPointerException.
        List<CargaDocumento> listaPorData = lista.stream()
                .sorted(Comparator.comparing(CargaDocumento::getDataDocumento)
                                .reversed()
                )
                .collect(Collectors.toList());

        // documentos pendentes passam a ser tratados como entregues
        listaPorData.forEach(documento -> {
            // A null status makes this call throw. Only PENDENTE is changed here.
            if (documento.getStatus().equals(StatusCargaDocumento.PENDENTE)) {
                documento.setStatus(StatusCargaDocumento.ENTREGUE);
            }
        });
        // Only ENTREGUE and NAO_ENTREGUE documents reach a table, so any other status is shown in
        // neither table. Such documents are also left out when getObjeto rebuilds the list.
        getFormPanel().getTableDocumentosEntregues().setFonteDados(listaPorData.stream().filter(documento -> documento.getStatus().equals(StatusCargaDocumento.ENTREGUE)).collect(Collectors.toList()));
        getFormPanel().getTableDocumentosNaoEntregues().setFonteDados(listaPorData.stream().filter(documento -> documento.getStatus().equals(StatusCargaDocumento.NAO_ENTREGUE)).collect(Collectors.toList()));
        // The tables are notified after both data sources have been replaced, so each view redraws
        // with its final list.
        getFormPanel().getTableDocumentosEntregues().fireTableDataChanged();
        getFormPanel().getTableDocumentosNaoEntregues().fireTableDataChanged();
        if (getModo() == 4) {
            // The re-enabling is queued on the Swing event thread, so it runs after events already
            // pending there.
            SwingUtilities.invokeLater(() -> {
                getFormPanel().getTableDocumentosEntregues().setEnabled(true);
                getFormPanel().getTableDocumentosNaoEntregues().setEnabled(true);
                getFormPanel().getBotaoHistoricoEntregue().setEnabled(true);
                getFormPanel().getBotaoHistoricoNaoEntregue().setEnabled(true);
            });
        }
    }
}
