/*
 * Shows the events of one service order in a work-with grid and colours one column by each event's
 * type. The constructor builds the title from the order code, limits the grid to the order's id
 * for the current session, builds the window and installs the cell renderer. New child
 * transactions get the same order id, so events created from here belong to that order.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;
import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoEventoRN;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.Color;
import java.awt.Component;

import unnamed.XorStringDecoderA;

public class OrdemServicoEventoWW extends JanelaTrabalharCom<OrdemServicoEventoRN> {

    public static final long serialVersionUID = 839067314937827849L;

    private Long idOrdem;

    public OrdemServicoEventoWW(Long idOrdem, Long codigoOrdem) {
        // A null code appends an empty string, so the title never ends in "null"; with code 57 the
        // title ends in "57".
        super(null, XorStringDecoderA.decode("") + (codigoOrdem == null ? "" : codigoOrdem));
        this.idOrdem = idOrdem;

        getTablePanel().setGridControler(OrdemServicoEventoRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idOrdem));

        setColunaDescricao("");
        montaJanela();

        getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
            @Override
            public void configuraRenderer(Component componente, int linha, int coluna) {
                // For cells in the matched column, the row's event id is looked up, then the
                // event's type, and the type's colour string is parsed with Color.decode
                // ("#FF0000" gives red). If either lookup returns null, the background is left as
                // it was. Each rendered cell of that column costs two lookups.
                if (coluna == OrdemServicoEventoWW.this.getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                    Long idEvento = (Long) OrdemServicoEventoWW.this.getTable().getValorPorIdColuna("", linha);
                    OrdemServicoEvento ordemServicoEvento;
                    TipoOrdemServicoEvento tipoOrdemServicoEvento;
                    if ((ordemServicoEvento = OrdemServicoEventoRN.getInstance().buscarPorId(idEvento)) != null) {
                        if ((tipoOrdemServicoEvento = TipoOrdemServicoEventoCommonRN.getInstance()
                                .buscarPorId(ordemServicoEvento.getIdTipoEvento())) != null) {
                            componente.setBackground(Color.decode(tipoOrdemServicoEvento.getCor()));
                        }
                    }
                } else {
                    // Every other column is set back to white, because the renderer's component is
                    // reused across cells.
                    componente.setBackground(Color.WHITE);
                }
            }
        });
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The order id is passed on so the child transaction works within this order.
        return new OrdemServicoEventoTransacao(getId(), XorStringDecoderA.decode(""), idOrdem);
    }
}
