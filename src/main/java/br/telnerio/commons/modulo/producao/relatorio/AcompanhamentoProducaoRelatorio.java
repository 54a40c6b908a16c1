/*
 * Builds the production follow-up report. It asks ProducaoOrdemRN for the production orders that
 * match the given filters and stops with a user-message exception when none come back. Otherwise
 * it writes them through a UViewer in a fixed sequence: start of report, filter lines from
 * escreveFiltrosRelatorio, a title row, one line per order, end of report, and then it returns the
 * finished Remessa. escreveFiltrosRelatorio writes a parameter line only for the filters that were
 * given.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoCalculoPercentualProduzidoOP;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;

import com.lowagie.text.Font;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AcompanhamentoProducaoRelatorio extends AbstractRelatorio {

    /**
     * The filter arguments go unchanged both to the order query and to escreveFiltrosRelatorio, so
     * the printed parameters match what was searched.
     */
    public Remessa getRelatorio(final SaidaRelatorio tipoSaida,
                                final List<Filial> idFiliais,
                                final LocalDate dataEmissaoInicial,
                                final LocalDate dataEmissaoFinal,
                                final LocalDate dataNecessidadeInicial,
                                final LocalDate dataNecessidadeFinal,
                                final Entidade cliente,
                                final Produto produto,
                                final ListaProduto listaProduto,
                                final Dav pedido,
                                final StatusProducaoOrdem status,
                                final TipoCalculoPercentualProduzidoOP tipoPercentualProdutoOP) throws UnicoMensagemUsuarioException {

        final List<ProducaoOrdem> ordens = ProducaoOrdemRN.getInstance()
                .buscarOrdensProducaoParaRelatorioAcompanhamento(idFiliais, dataEmissaoInicial, dataEmissaoFinal,
                        dataNecessidadeInicial, dataNecessidadeFinal, cliente, produto,
                        "", listaProduto, pedido, status, tipoPercentualProdutoOP);

        // A null or empty result is rejected before any viewer is created, so no partial report is
        // produced.
        if (Util.listNullOrEmpty(ordens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The requested output type is used only here, when the viewer is created.
        UViewer anfora = new UViewer(tipoSaida, XorStringDecoderB.decode(""), new int[]{});
        anfora.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        anfora.inicioRelatorio();
        // Filter lines are written between inicioRelatorio and inicioTitulo, so they come before
        // the title row in the call sequence.
        escreveFiltrosRelatorio(anfora, idFiliais, dataEmissaoInicial, dataEmissaoFinal,
                dataNecessidadeInicial, dataNecessidadeFinal, cliente, produto, listaProduto, pedido, status, tipoPercentualProdutoOP);
        // Thirteen titles are written, one for each of the thirteen columns every row fills below.
        // The true flag is passed only to the seventh to ninth titles, which line up with the
        // ordered quantity, produced quantity and percentage columns. Adding or removing a column
        // means changing both lists together.
        anfora.inicioTitulo();
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo("", false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), true);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), true);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), true);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.fimTitulo();
        // Each order becomes one line, with its columns in the same order as the titles.
        for (ProducaoOrdem producaoOrdem : ordens) {
            anfora.inicioLinha();

            anfora.escreveColuna(producaoOrdem.getCodigo());
            anfora.escreveColuna(producaoOrdem.getEmissao());
            anfora.escreveColuna(producaoOrdem.getNecessidade());

            anfora.escreveColuna(producaoOrdem.getCodigoProdutoFinal());
            anfora.escreveColuna(producaoOrdem.getNomeProdutoFinal());

            anfora.escreveColuna(producaoOrdem.getDescricaoUnidadeMedidaOP());

            // Both quantities are written with the decimal count of the order's unit of measure,
            // so an order whose unit has 3 decimals shows 3 places in both columns.
            anfora.escreveColuna(producaoOrdem.getQuantidade(),producaoOrdem.getDecimaisUnidadeMedidaOP());
            anfora.escreveColuna(producaoOrdem.getQuantidadeProduzida(), producaoOrdem.getDecimaisUnidadeMedidaOP());
            anfora.escreveColuna(producaoOrdem.getPercentualProduzida());

            anfora.escreveColuna(producaoOrdem.getOperacaoAtual());
            // A missing status writes a null cell instead of failing on getDescricao.
            anfora.escreveColuna(producaoOrdem.getStatus() != null ? producaoOrdem.getStatus().getDescricao() : null);
            anfora.escreveColuna(producaoOrdem.getDataUltimoApontamento());
            anfora.escreveColuna(producaoOrdem.getResponsavel());
            anfora.fimLinha();
        }

        anfora.fimRelatorio();

        // The Remessa is read only after fimRelatorio has closed the report.
        return anfora.getRemessa();
    }

    /**
     * Writes one parameter line for each filter that was given; null arguments add nothing.
     * Branches are printed through the inherited imprimirParametroFilias.
     */
    private void escreveFiltrosRelatorio(UViewer anfora,
                                         final List<Filial> idFiliais,
                                         final LocalDate dataEmissaoInicial,
                                         final LocalDate dataEmissaoFinal,
                                         final LocalDate dataNecessidadeInicial,
                                         final LocalDate dataNecessidadeFinal,
                                         final Entidade cliente,
                                         final Produto produto,
                                         final ListaProduto listaProduto,
                                         final Dav pedido,
                                         final StatusProducaoOrdem status,
                                         final TipoCalculoPercentualProduzidoOP tipoPercentualProdutoOP) {

        imprimirParametroFilias(anfora, idFiliais);

        // A date period takes one of three forms. With both ends set, one line shows the two
        // formatted dates joined by a separator; with one end alone, the line shows just that
        // date, each form under its own label. With neither end set, nothing is written; for
        // example, only dataEmissaoFinal set takes the third branch.
        if (dataEmissaoInicial != null && dataEmissaoFinal != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""),
                    new StringBuilder().append(Util.formataDataHora(dataEmissaoInicial, "")).append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataEmissaoFinal, "")).toString());
        } else if (dataEmissaoInicial != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataEmissaoInicial, ""));
        } else if (dataEmissaoFinal != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataEmissaoFinal, ""));
        }

        // Need dates follow the same three-way choice as the issue dates.
        if (dataNecessidadeInicial != null && dataNecessidadeFinal != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().append(Util.formataDataHora(dataNecessidadeInicial, "")).append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataNecessidadeFinal, "")).toString());
        } else if (dataNecessidadeInicial != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataNecessidadeInicial, ""));
        } else if (dataNecessidadeFinal != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataNecessidadeFinal, ""));
        }

        // Client, product and product list are printed through their toString.
        if (cliente != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), cliente.toString());
        }

        if (produto != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), produto.toString());
        }

        if (listaProduto != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), listaProduto.toString());
        }

        // Only the order's code is shown, converted to text, not the whole Dav.
        if (pedido != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().append("").append(pedido.getCodigo()).toString());
        }

        // Status and percentage type are printed by their descriptions.
        if (status != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), status.getDescricao());
        }

        if (tipoPercentualProdutoOP != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), tipoPercentualProdutoOP.getDescricao());
        }
    }
}
