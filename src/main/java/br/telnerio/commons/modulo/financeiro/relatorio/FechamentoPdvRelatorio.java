/*
 * Prints a single PDV closing. The model is generated from the parameters first. The inherited
 * helpers then write its parameters and body, followed by two optional item tables: the sold items
 * and then the cancelled items. Each table is skipped when its list is null or empty.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvItem;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de fechamento do PDV: um fechamento (pelo id) ou o movimento da filial, PDV, usuario e periodo do
 * parametro, com os itens vendidos e cancelados quando pedidos.
 */
public class FechamentoPdvRelatorio extends AbstractFechamentoPdvRelatorio {

    public FechamentoPdvRelatorio(final FechamentoPdvParam parametros) {
        super(parametros);
    }

    public Remessa imprimir(final SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        // The model is generated before the viewer is created, so a failure here throws before any
        // output exists.
        final FechamentoPdvModel model = new GeraFechamentoPdv(param).gerar();
        uviewer = new UViewer(saida, XorStringDecoderB.decode(""), cabecalho);
        uviewer.inicioRelatorio();
        imprimirParametros(model);
        imprimirModel(model);
        imprimirItens(XorStringDecoderB.decode(""), model.getItensVendidos());
        imprimirItens(XorStringDecoderB.decode(""), model.getItensCancelados());
        uviewer.saltaLinha();
        uviewer.fimRelatorio();
        return uviewer.getRemessa();
    }

    /**
     * Writes a titled three-column table of name, unit and quantity inside a nested level that
     * uses the header widths, and closes the level after the rows.
     */
    private void imprimirItens(final String titulo, final List<FechamentoPdvItem> itens) {
        if (itens == null || itens.isEmpty()) {
            return;
        }
        // A blank line separates each item table from what comes before it.
        uviewer.saltaLinha();
        uviewer.escreveTexto(titulo);
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioTitulo();
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
        uviewer.fimTitulo();
        for (FechamentoPdvItem item : itens) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(item.getNome());
            uviewer.escreveColuna(item.getUnidade());
            // Quantity is rounded half up to the item's own number of decimals. For example, 2.345
            // with 2 decimals prints 2.35, and with 0 decimals it prints 2.
            uviewer.escreveColuna(item.getQuantidade().setScale(item.getDecimaisQuantidade(),
                    java.math.RoundingMode.HALF_UP), false);
            uviewer.fimLinha();
        }
        uviewer.fimNivel();
    }
}
