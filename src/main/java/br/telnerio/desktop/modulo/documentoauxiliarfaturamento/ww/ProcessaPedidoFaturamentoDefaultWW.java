/*
 * Invoices orders picked through a filter panel rather than a fixed load. getPanelFiltro creates
 * the panel once and wires its action to aplicaFiltro. aplicaFiltro reads dates, client, state,
 * city, route and conference status, installs a fresh grid controller and refreshes the grid.
 * Selecting a row reloads that order's items from PedidoRN on each call. After an outgoing invoice
 * document is opened, closing it refreshes the table; order editing is allowed, and batch import
 * passes no load id.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFaturamentoPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.view.FiltroProcessaPedidos;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ProcessaPedidoFaturamentoDefaultWW extends AbstractProcessaPedidoFaturamentoWW{
    private FiltroProcessaPedidos panelFiltro;

    public ProcessaPedidoFaturamentoDefaultWW() {
        // No preset order ids: the grid is fed only by aplicaFiltro.
        super(null, "");
    }

    @Override
    protected void aplicaFiltro() {
        // Reads panelFiltro directly, so getPanelFiltro must have run first; the filter action
        // that calls this is wired only there.
        LocalDate dataInicial = this.panelFiltro.getTxtDataDe().getLocalDate();
        LocalDate dataFinal = this.panelFiltro.getTxtDataAte().getLocalDate();
        Long idCliente = this.panelFiltro.getComboCliente().getValor();
        Long idEstado = this.panelFiltro.getComboEstado().getValorLong();
        Long idCidade = this.panelFiltro.getComboCidade().getValorLong();
        Long idRota = this.panelFiltro.getComboRota().getValorLong();

        // An empty conference selection means no status filter (null); otherwise the selection is
        // cast to StatusConferencia and its id is sent.
        Integer idStatusConferencia = this.panelFiltro.getComboConferencia().getValor() != null
                ? ((StatusConferencia)this.panelFiltro.getComboConferencia().getValor()).getId() : null;

        // A new grid controller replaces the old one on every run, so filters never pile up
        // between runs; the three null arguments are sent as is.
        this.getTablePanel().setGridControler(PedidoRN.getInstance()
                .getGridProcessarPedidos(Contexto.getInstance().getSessao(), idCliente, dataInicial, dataFinal,null, null, null, idEstado, idCidade, idRota, idStatusConferencia));
        this.getTablePanel().atualizaTabela();
    }

    @Override
    protected void gerarNotaFiscal(List<Long> idsPedidos, Long idUnidade, TipoFaturamentoPedido tipoFaturamento) throws UnicoMensagemUsuarioException {
        // Fixed arguments: 18 is passed as is and the note type is SAIDA; the final flag is true
        // only for MEI billing.
        DocumentComponent d = NotaFiscalTransacao2.gerarNotaFiscal(
                idsPedidos,
                18,
                TipoNotaFiscal.SAIDA,
                null,
                idUnidade,
                TipoFaturamentoPedido.MEI.equals(tipoFaturamento));

        if (d != null) {
            // Refreshes the table when the invoice document closes so the grid reflects the new
            // invoice.
            d.addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent event) {
                    atualizaTabela();
                }
            });
        }
    }

    @Override
    protected List<UnicoTableModelTwoColuna> getColunasItens() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
        // Unlike the load window, these two three-decimal columns use the shorter constructor with
        // no trailing 0 argument.
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(3)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(3)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        return colunas;
    }

    @Override
    public FiltroProcessaPedidos getPanelFiltro() {
        // Created once and reused; the lambda ignores its event and just reruns aplicaFiltro.
        if (panelFiltro == null){
                    panelFiltro = new FiltroProcessaPedidos();
                    panelFiltro.setAcaoExecutaFiltro((evt) -> {
                        aplicaFiltro();
                    });
                }
        return panelFiltro;
    }

    @Override
    public boolean permiteAlterarPedido() {
        return true;
    }

    @Override
    protected void carregarItens() {
        if (isLinhaSelecionada()) {
            // A null id skips the reload, leaving whatever items were shown before.
            Long idPedido = getValorFromLinhaSelecionadaLong("");
            if (idPedido != null) {
                // Queried per selection with no cache, so each click reflects the current state of
                // the order.
                getTableItens().setFonteDados(PedidoRN.getInstance().buscarListaItensParaFaturarPedido(idPedido));
                getTableItens().fireTableDataChanged();
            }

        }
    }

    @Override
    protected List<Long> importarPedidosEmLote(List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
        // Null load id: the batch import is not tied to any load.
        return NotaFiscalRN.getInstance().importarPedidosEmLote(Contexto.getInstance().getSessao(), idsPedidos, null);
    }
}
