/*
 * Builds the search prompt for tipos de pedido. The columns are assembled into a GridControler
 * bound to this rule, with a default ordering. The prompt then receives the code and description
 * columns to display.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoPedidoCommonRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;

public class TipoPedidoRN extends TipoPedidoCommonRN {

    public static TipoPedidoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoPedidoRN.class);
    }


    /** Pesquisa (prompt) de tipos de pedido: codigo como coluna principal, descricao como secundaria. */
    public PromptControler<TipoPedido, TipoPedidoCommonRN> getGridPrompt(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // This first column has width 0 and its last flag false, unlike the two displayed columns.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        // Widths are 80 and 300. The same instances are both added to the grid's column list and
        // passed to PromptControler.
        ColunaSQL codigo = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true);
        ColunaSQL descricao = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true);
        colunas.add(codigo);
        colunas.add(descricao);
        GridControler<TipoPedidoRN> grid = new GridControler<>(sessao, this, colunas);
        // Sets the grid's default ordering by the decoded column name.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return new PromptControler<>(grid, codigo, descricao);
    }
}
