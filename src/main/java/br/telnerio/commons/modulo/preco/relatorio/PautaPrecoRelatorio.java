/*
 * Builds a tabular report of price-list prices. It first checks that the base price or at least
 * one list was asked for, then loads the products matching the optional filters. It writes the
 * filter parameters, a title row, and one row per product with code, name, optional base price and
 * one price column per list. Titles and prices come from one of two sources, chosen by the
 * PAUTA_PRECO_CADASTRO feature. When it is active, registered lists are read through PautaPrecoRN
 * and ProdutoPautaPrecoRN for the session's branch. Otherwise the four numbered price fields on
 * Produto are used.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relatorio das pautas de preco: os produtos filtrados (fornecedor, hierarquia, tipo, grupo de servico, periodo de
 * alteracao do preco) com o preco de cada pauta escolhida e, se pedido, o preco base.
 */
public class PautaPrecoRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, Entidade fornecedor, LocalDate dataInicial,
            LocalDate dataFinal, Long idHierarquia, boolean precoBase, List<Long> idsPautas, TipoProduto tipoProduto,
            Long idHierarquiaGrupoServico, boolean produtosInativos) throws UnicoMensagemUsuarioException {
        // A null list of ids is treated as empty, so the loops below need no null check.
        List<Long> pautas = idsPautas == null ? new ArrayList<>() : idsPautas;
        // Fails before any query when there would be no price column at all.
        if (!precoBase && pautas.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Produto> produtos = buscaProdutos(fornecedor, dataInicial, dataFinal, idHierarquia, tipoProduto,
                idHierarquiaGrupoServico, produtosInativos);
        // Stops with a user exception instead of producing a report with no rows.
        if (Util.listNullOrEmpty(produtos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UViewer relatorio = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        // Sets a 7-point normal Helvetica font for the body.
        relatorio.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
        relatorio.inicioRelatorio();

        // The period parameter is written when either end of the range is given.
        if (dataInicial != null || dataFinal != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "")
                    + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));
        }
        if (fornecedor != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""),
                    fornecedor.getCodigo() + XorStringDecoderB.decode("") + fornecedor.getNome());
        }
        if (tipoProduto != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), tipoProduto.getDescricao());
        }

        // The title row must match the data rows column for column: code, name, then the base
        // price if requested, then each list in the order of pautas.
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        if (precoBase) {
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        for (Long idPauta : pautas) {
            // Uses the same feature check as getPrecoPauta, so headers and values come from the
            // same source.
            relatorio.escreveTitulo(isPautaCadastro() ? PautaPrecoRN.getInstance().getDescricaoPauta(idPauta) : PautaPreco.getInstance().getDescricaoPautaPreco(sessao, idPauta), true);
        }
        relatorio.fimTitulo();

        // Every product gets a row, even when all its list prices are null.
        for (Produto produto : produtos) {
            relatorio.inicioLinha();
            relatorio.escreveColuna(produto.getCodigo());
            relatorio.escreveColuna(produto.getNome());
            if (precoBase) {
                // Prices are written with 2 decimals here, whatever the product's own precision.
                relatorio.escreveColuna(produto.getPreco(), 2, true);
            }
            for (Long idPauta : pautas) {
                // The cell may be null when the product has no price for that list.
                relatorio.escreveColuna(getPrecoPauta(sessao, produto, idPauta), 2, true);
            }
            relatorio.fimLinha();
        }

        // Adds a blank line after the last product row.
        relatorio.saltaLinha();
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    private List<Produto> buscaProdutos(Entidade fornecedor, LocalDate dataInicial, LocalDate dataFinal,
            Long idHierarquia, TipoProduto tipoProduto, Long idHierarquiaGrupoServico, boolean produtosInativos) {
        // Each filter that is given adds one condition; with no filters, only the inactive-product
        // condition remains, or none at all when inactive products are included.
        List<Condicao> condicoes = new ArrayList<>();
        if (fornecedor != null && fornecedor.getId() != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fornecedor.getId()));
        }
        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // A null or zero hierarchy id means no hierarchy filter.
        if (!Util.longNullOuZero(idHierarquia)) {
            // The chosen hierarchy is expanded to the records returned by buscarHierarquiasFilhas
            // and compared with CONTIDO_EM.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquia).toArray(new HierarquiaGrupoProduto[0])));
        }
        if (tipoProduto != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoProduto.getId()));
        }
        if (!Util.longNullOuZero(idHierarquiaGrupoServico)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) HierarquiaGrupoServicoRN.getInstance().buscarHierarquiasFilhas(idHierarquiaGrupoServico).toArray(new HierarquiaGrupoServico[0])));
        }
        // Inactive products are excluded by requiring a column to equal 0, unless produtosInativos
        // is true.
        if (!produtosInativos) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        // The query uses a single ordering and passes all collected conditions to the product DAO.
        return ProdutoRN.getInstance().getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                condicoes.toArray(new Condicao[0]));
    }

    /** Preco do produto na pauta (pautas numeradas a partir de 1, como na tela; com o cadastro de pautas, o id da pauta cadastrada). */
    private BigDecimal getPrecoPauta(Sessao sessao, Produto produto, Long idPauta) {
        // A null id yields an empty cell instead of a lookup.
        if (idPauta == null) {
            return null;
        }
        if (isPautaCadastro()) {
            // Loads the product's list prices for the session branch on every call and takes the
            // first whose list id matches, or null if none does.
            return ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(produto.getId(), sessao.getIdFilial()).stream()
                    .filter(p -> idPauta.equals(p.getIdPauta())).map(ProdutoPautaPreco::getPreco).findFirst().orElse(null);
        }
        // Without the list register, ids 1 to 4 select the fixed price fields; any other number
        // returns null.
        switch (idPauta.intValue()) {
            case 1:
                return produto.getPrecoPauta1();
            case 2:
                return produto.getPrecoPauta2();
            case 3:
                return produto.getPrecoPauta3();
            case 4:
                return produto.getPrecoPauta4();
            default:
                return null;
        }
    }

    /**
     * The feature state is read on each call and not cached.
     */
    private static boolean isPautaCadastro() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
    }
}
