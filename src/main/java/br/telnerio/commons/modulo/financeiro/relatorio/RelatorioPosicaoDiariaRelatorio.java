/*
 * Assembles a daily position report through a UViewer. getRelatorio fills in any missing date
 * bounds, loads a PosicaoDiaria from PosicaoDiariaRN into the shared field, and writes the
 * parameters and a five-column title. It then calls the compoe methods in a fixed order, with a
 * text line before each one. Each compoe method reads only that field and writes rows of five
 * columns, padding unused columns with empty strings so every row stays aligned with the title.
 * Calling a compoe method on its own prints whatever getRelatorio last stored, or the fresh
 * PosicaoDiaria created at construction.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PosicaoDiaria;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.PosicaoDiariaRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RelatorioPosicaoDiariaRelatorio extends AbstractRelatorio {

	/**
	 * Every compoe method reads this field. Each getRelatorio call replaces it, so it always
	 * reflects the most recent report built by this instance.
	 */
	PosicaoDiaria posicaoDiaria = new PosicaoDiaria();

    /**
     * The call order is fixed: start the report, load data, write parameters, write titles, write
     * blocks, end the report. The Remessa is read from the viewer only after fimRelatorio, so
     * moving the return earlier would hand back an unfinished report.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio,
                                List<Filial> filiais,
                                final LocalDate dataInicial,
                                final LocalDate dataFinal,
                                final TipoRegistroProduto tipo,
                                final TipoCalculoCusto tipoCalculoCusto,
                                boolean contabilizaVendaFutura,
                                boolean contabilizaVendaAnterior,
                                boolean anulaContaReceberDevolucao) throws UnicoMensagemUsuarioException {

        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        // inicioRelatorio must come before any parameter, title or row is written on this viewer.
        viewer.inicioRelatorio();

        // Sem datas informadas, usa o maior período possível
        LocalDate dataIni = (dataInicial == null ? DataHoraFactory.of(1753, 1, 1) : dataInicial);
        // When only one date is given, the other side falls back to its far bound. For example, a
        // dataInicial with a null dataFinal runs from that day to the upper limit, so the business
        // rule never receives a null bound.
        LocalDate dataFim = (dataFinal == null ? DataHoraFactory.of(9999, 12, 31) : dataFinal);

        // This must run before any compoe call, because those methods read posicaoDiaria and would
        // otherwise print the previous or empty data.
        posicaoDiaria = PosicaoDiariaRN.getInstance().getRelatorioPosicaoDiaria(filiais, dataIni, dataFim, tipo, tipoCalculoCusto, contabilizaVendaFutura, contabilizaVendaAnterior, anulaContaReceberDevolucao);

        imprimirParametroFilias(viewer, filiais);
        // The period parameter uses the filled-in bounds, not the raw arguments, so a missing date
        // prints as its substituted limit.
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataIni,
                dataFim));
        // A null tipo prints an empty parameter value. It is still passed as null to the business
        // rule above.
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), (tipo != null ? tipo.getDescricao()
                : ""));

        // The five titles match the five columns that every block row writes.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        
        viewer.fimTitulo();

        // The order of these calls fixes the order of the blocks in the output. Each block is
        // preceded by its own text line.
        viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
		compoeBlocoContaCorrente(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
		compoeBlocoFinanceiro(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
		compoeMovimentacoesEstoque(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        compoeCMV(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        compoeDadosDav(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        compoeDadosPedCompras(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        compoeValorEstoque(viewer);
		viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        compoeCadastros(viewer);

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Writes three rows. The purchases value goes in the third column; the sales and returns
     * values go in the fourth. Empty strings fill the remaining columns.
     */
    public void compoeMovimentacoesEstoque(UViewer viewer){
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMovimentacoesCompras(), 2);
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMovimentacoesVendas() , 2);
        viewer.escreveColuna("");
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMovimentacoesDevolucoes() , 2);
        viewer.escreveColuna("");
        viewer.fimLinha();
    }

    /**
     * A single row with the period CMV analysis value in the fifth column.
     */
    public void compoeCMV(UViewer viewer) {
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getAnaliseCmvPeriodo(), 2);
        viewer.fimLinha();
    }

    /**
     * Two rows, each looking up one total in mapTotaisEstoque by its own key and placing it in the
     * fifth column.
     */
    public void compoeValorEstoque(UViewer viewer) {
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMapTotaisEstoque().get(XorStringDecoderB.decryptWithFixedKey("")), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMapTotaisEstoque().get(XorStringDecoderB.decryptWithFixedKey("")), 2);
        viewer.fimLinha();
        viewer.inicioLinha();
    }

    /**
     * Writes one row per map entry, in the map's own iteration order, with the key uppercased in
     * the first column and the total in the fifth. A null or empty map yields one blank line, so
     * the block still occupies space.
     */
    public void compoeDadosDav(UViewer viewer) {

        Map<String, BigDecimal> mapTotalTipoDav = posicaoDiaria.getMapTotalTipoDav();

        if (Util.mapNullOrEmpty(mapTotalTipoDav)) {
            viewer.saltaLinhas(1);
            return;
        }

        // A raw iterator is used, so each key must be a String and each value a BigDecimal, or the
        // casts below throw ClassCastException.
        Iterator it = mapTotalTipoDav.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry davs = (Map.Entry) it.next();

            viewer.inicioLinha();
            viewer.escreveColuna(((String) davs.getKey()).toUpperCase());
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna((BigDecimal) davs.getValue(), 2);
            viewer.fimLinha();
        }
    }

    /**
     * A single row with the purchase order figure in the fifth column.
     */
    public void compoeDadosPedCompras(UViewer viewer) {
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getDadosPedCompras(), 2);
        viewer.fimLinha();
    }

    /**
     * Three rows for CLIENTE, FORNECEDOR and PRODUTO. Each reads the previous, entries and current
     * values from its own map. The fourth column is always the literal 0, and the figures use 0 as
     * the second argument where money blocks use 2.
     */
    public void compoeCadastros(UViewer viewer) {
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesValorAnterior().get(TipoEntidade.CLIENTE), 0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesEntradas().get(TipoEntidade.CLIENTE), 0);
        // Literal zero keeps the fourth column filled for the CLIENTE row.
        viewer.escreveColuna(0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesValorAtual().get(TipoEntidade.CLIENTE), 0);  
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesValorAnterior().get(TipoEntidade.FORNECEDOR), 0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesEntradas().get(TipoEntidade.FORNECEDOR), 0);
        viewer.escreveColuna(0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosEntidadesValorAtual().get(TipoEntidade.FORNECEDOR), 0); 
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(posicaoDiaria.getMapDadosProdutosValorAnterior().get(TipoRegistroProduto.PRODUTO), 0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosProdutosEntradas().get(TipoRegistroProduto.PRODUTO), 0);
        viewer.escreveColuna(0);
        viewer.escreveColuna(posicaoDiaria.getMapDadosProdutosValorAtual().get(TipoRegistroProduto.PRODUTO), 0); 
        viewer.fimLinha();
    }

    /**
     * Writes one row per account, with the uppercased description followed by the previous,
     * credit, debit and current values exactly as returned. For example, 100, 50, 30 and 120 print
     * as-is; nothing is computed here. A null or empty map gives one blank line.
     */
    private void compoeBlocoContaCorrente(UViewer viewer) {

        if (Util.mapNullOrEmpty(posicaoDiaria.getMapContas())) {
            viewer.saltaLinhas(1);
            return;
        }

        posicaoDiaria.getMapContas().forEach((k, v) -> {
            viewer.inicioLinha();
            viewer.escreveColuna(k.getDescricao().toUpperCase());
            viewer.escreveColuna(v.getValorAnterior(), 2);
            viewer.escreveColuna(v.getValorCredito(), 2);
            viewer.escreveColuna(v.getValorDebito(), 2);
            viewer.escreveColuna(v.getValorAtual(), 2);
            viewer.fimLinha();
        });
    }

    /**
     * Four rows. Rows one and three read mapContasReceberPagar with different keys. Rows two and
     * four read mapContasRecebidasPagas by CREDITO and DEBITO. Rows one and two place their value
     * in the third column, and rows three and four in the fourth, matching the credit and debit
     * columns of the account block.
     */
    private void compoeBlocoFinanceiro(UViewer viewer) {
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMapContasReceberPagar().get(XorStringDecoderB.decryptWithFixedKey("")), 2);
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna(posicaoDiaria.getMapContasRecebidasPagas().get(TipoLancamentoContaCorrente.CREDITO), 2);
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        // This row reads the same map as the first row, but by a literal key instead of a decoded
        // one.
        viewer.escreveColuna(posicaoDiaria.getMapContasReceberPagar().get(""), 2);
        viewer.escreveColuna("");
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        // The DEBITO entry sits in the fourth column, mirroring how the CREDITO entry above sits
        // in the third.
        viewer.escreveColuna(posicaoDiaria.getMapContasRecebidasPagas().get(TipoLancamentoContaCorrente.DEBITO), 2);
        viewer.escreveColuna("");
        viewer.fimLinha();
    }
}
