/*
 * Builds a financial position report grouped by branch, in either a detailed or a summary layout
 * chosen at construction. getRelatorio passes every argument to one of two private builders
 * according to the analitico flag. Both builders group the stored documents by branch id, empty
 * the original list and sort the branches by name. They then drive a UViewer through start,
 * parameter block, title row, body and end before returning its Remessa. The shared
 * PosicaoFinanceiroRelatorio supplies the font, writes the filter parameters, sorts documents by
 * due date and writes the total footers.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Either report builder clears the document list, so a second getRelatorio call on the same
 * instance finds no documents and produces only headers and zero totals.
 */
public class PosicaoFinanceiroAgrupadoPorFilial implements PosicaoFinanceiroInterface {

    /**
     * Report helper shared with the caller; it provides the font, the parameter block, the
     * due-date sort and the footers, while this class only decides grouping and layout.
     */
    private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
    /**
     * Documents to report, in any order and from any number of branches; this is the very list
     * object passed in, so the caller sees it emptied once a report has been built.
     */
    private final List<PosicaoFinanceiroRelatorio.RDocumento> documentos;
    /**
     * True selects the per-document layout, false the per-branch summary; it is fixed for the
     * instance's lifetime.
     */
    private final boolean analitico;

    /**
     * Stores the arguments without copying or validating them; a null documentos list fails with a
     * NullPointerException only when a builder iterates it.
     */
    public PosicaoFinanceiroAgrupadoPorFilial(PosicaoFinanceiroRelatorio posicaoFinanceiro, List<PosicaoFinanceiroRelatorio.RDocumento> documentos, boolean analitiico) {
        this.posicaoFinanceiro = posicaoFinanceiro;
        this.documentos = documentos;
        this.analitico = analitiico;
    }

    /**
     * Forwards every argument unchanged to one builder; tipoLancamento arrives there under the
     * name situacao and is used only in the parameter block. Returns the Remessa produced by that
     * builder's UViewer.
     */
    @Override
    public Remessa getRelatorio(String nomeServidor, SaidaRelatorio tipoSaida,
                                String nomeUsuario, List<Filial> listaFiliais,
                                LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
                                LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
                                LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal,
                                LocalDate dataReferencia,
                                LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal, String tipoLancamento,
                                Entidade entidadeInicial, Entidade entidadeFinal,
                                Long idDocumento, Rota rota,
                                boolean imprimirObservacao, List<Long> tipoDocumento, Long agrupamento, Entidade portador) throws UnicoMensagemUsuarioException {

        if (this.analitico)
            return getRelatorioAnalitico(nomeServidor, tipoSaida, nomeUsuario, listaFiliais,
                dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal,
                dataPagamentoInicial, dataPagamentoFinal, dataReferencia,
                dataHoraInicial, dataHoraFinal, tipoLancamento, entidadeInicial,
                entidadeFinal, idDocumento, rota, imprimirObservacao, tipoDocumento, agrupamento, portador);
        else
            return getRelatorioSintetico(nomeServidor, tipoSaida, nomeUsuario, listaFiliais,
                    dataEmissaoInicial, dataEmissaoFinal, dataVencimentoInicial, dataVencimentoFinal,
                    dataPagamentoInicial, dataPagamentoFinal,
                    dataReferencia, dataHoraInicial,
                    dataHoraFinal, tipoLancamento, entidadeInicial,
                    entidadeFinal, idDocumento, rota, imprimirObservacao,tipoDocumento, agrupamento, portador);
    }

    /**
     * Detailed layout: a heading line per branch, then that branch's documents in due-date order,
     * each with its amounts and an optional observation line. Branches with more than one document
     * get a subtotal footer, and grand totals close the report.
     */
    private Remessa getRelatorioAnalitico(String nomeServidor, SaidaRelatorio tipoSaida,
                                String nomeUsuario, List<Filial> listaFiliais,
                                LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
                                LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
                                LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal,
                                LocalDate dataReferencia,
                                LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal, String situacao,
                                Entidade entidadeInicial, Entidade entidadeFinal,
                                Long idDocumento, Rota rota,
                                boolean imprimirObservacao, List<Long> tipoDocumento,
                                Long agrupamento, Entidade portador) throws UnicoMensagemUsuarioException {

        // Keyed by branch id. HashMap iteration order is arbitrary, which is why the branch list
        // is sorted by name further down. A null idFilial is a valid HashMap key, so all such
        // documents form one group of their own.
        Map<Long, RFilialPosicaoFinanceiro> mapFilial = new HashMap<>();

        RFilialPosicaoFinanceiro filial;
        for (PosicaoFinanceiroRelatorio.RDocumento doc : documentos) {
            // The assignment happens inside the test. On the first document with a given branch id
            // a group is created, and its code, name and CNPJ come from that document. Later
            // documents with the same id are only appended, even if their branch fields differ.
            if ((filial = mapFilial.get(doc.idFilial)) == null) {
                filial = new RFilialPosicaoFinanceiro();
                filial.codigo = doc.codigoFilial;
                filial.nome = doc.razaoFilial;
                filial.cnpj = doc.cnpjFilial;
                mapFilial.put(doc.idFilial, filial);
            }
            filial.addDocumento(doc);
        }
        // The grouped documents now live only in the branch groups; clearing the constructor's
        // list leaves it empty for the caller and for any later call.
        this.documentos.clear();

        List<RFilialPosicaoFinanceiro> filiais = Util.criarLista(mapFilial.values());

        // Orders branches by name so output does not depend on hash order; because
        // Collections.sort is stable, branches with equal names keep their relative order in the
        // list.
        Collections.sort(filiais, (f1, f2) -> Util.compararObjetos(f1.nome, f2.nome));

        // The empty int array is passed to the viewer as it stands. The calls below follow a fixed
        // sequence: font, inicioRelatorio, parameters, titles, body lines, fimRelatorio, then
        // getRemessa.
        UViewer viewer = new UViewer(tipoSaida, nomeUsuario,
                new int[]{});
        viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        // Prints the filters the user chose, including the server name given by the caller, ahead
        // of the column titles.
        this.posicaoFinanceiro.escreveParametrosRelatorio(viewer, listaFiliais,
                dataEmissaoInicial, dataEmissaoFinal,
                dataVencimentoInicial, dataVencimentoFinal,
                dataPagamentoInicial, dataPagamentoFinal,
                dataReferencia,
                dataHoraInicial, dataHoraFinal, situacao,
                entidadeInicial, entidadeFinal,
                idDocumento, nomeServidor, rota, tipoDocumento, agrupamento, portador);

        // Fifteen titles are written between inicioTitulo and fimTitulo, matching the fifteen
        // columns that each document line writes below. Adding or removing a column in one place
        // needs the same change in the other, or headings end up over the wrong data.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();

        // Grand totals, one per amount kind. BigDecimal is immutable, so every accumulation below
        // reassigns the variable with the result of add.
        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal valorEncargosTotalGeral = BigDecimal.ZERO;
        BigDecimal valorDescontoTotalGeral = BigDecimal.ZERO;
        BigDecimal saldoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorPagoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorBaixaTotalGeral = BigDecimal.ZERO;
        BigDecimal valorSubsTotalGeral = BigDecimal.ZERO;
        BigDecimal valorDevolucaoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorTotalJurosGeral = BigDecimal.ZERO;
        BigDecimal valorTotalMultaGeral = BigDecimal.ZERO;
        for (RFilialPosicaoFinanceiro filial1 : filiais) {

            // Per-branch accumulators, reset to zero for each branch and added into the grand
            // totals once that branch's documents are done.
            BigDecimal valorTotalFilial = BigDecimal.ZERO;
            BigDecimal valorEncargosTotalFilial = BigDecimal.ZERO;
            BigDecimal valorDescontoTotalFilial = BigDecimal.ZERO;
            BigDecimal saldoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorPagoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorBaixaTotalFilial = BigDecimal.ZERO;
            BigDecimal valorSubsTotalFilial = BigDecimal.ZERO;
            BigDecimal valorDevolucaoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorTotalJurosFilial = BigDecimal.ZERO;
            BigDecimal valorTotalMultaFilial = BigDecimal.ZERO;

            // A blank line, then a single text line that identifies the branch by code, name and
            // CNPJ joined with decoded separators, all before its documents.
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + filial1.codigo + XorStringDecoderB.decode("")
                           + filial1.nome + XorStringDecoderB.decode("")
                           + filial1.cnpj
            );
            viewer.fimLinha();

            // Sorts the group's own list in place through the shared helper, so detail lines come
            // out by due date within each branch.
            posicaoFinanceiro.ordenaDocumentosPorVencimento(filial1.documentos);

            for (PosicaoFinanceiroRelatorio.RDocumento doc : filial1.documentos) {

                // situacao2 and valorBaixado describe how the document was settled. Each of the
                // four settled amounts counts only when it is strictly positive, because
                // BigDecimal.compareTo returns 1 only for a greater value.
                String situacao2 = "";
                // With valorBaixa 40, valorPago 25, valorSubstituido 0 and valorDevolucao 10,
                // valorBaixado ends at 40 + 25 + 10 = 75. Zero or negative amounts are left out.
                BigDecimal valorBaixado = BigDecimal.ZERO;
                if (doc.valorBaixa.compareTo(BigDecimal.ZERO) == 1) {
                    situacao2 = XorStringDecoderB.decode("");
                    valorBaixado = doc.valorBaixa;
                }
                // A separator is appended only when situacao2 already has content, so the first
                // settled kind found never gets a leading separator.
                if (doc.valorPago.compareTo(BigDecimal.ZERO) == 1) {
                    if (!situacao2.equals(""))
                        situacao2 = situacao2.concat(XorStringDecoderB.decode(""));
                    situacao2 = situacao2.concat("");
                    valorBaixado = valorBaixado.add(doc.valorPago);
                }
                if (doc.valorSubstituido.compareTo(BigDecimal.ZERO) == 1) {
                    if (!situacao2.equals(""))
                        situacao2 = situacao2.concat(XorStringDecoderB.decode(""));
                    situacao2 = situacao2.concat("");
                    valorBaixado = valorBaixado.add(doc.valorSubstituido);
                }
                if (doc.valorDevolucao.compareTo(BigDecimal.ZERO) == 1) {
                    if (!situacao2.equals(""))
                        situacao2 = situacao2.concat(XorStringDecoderB.decode(""));
                    situacao2 = situacao2.concat("");
                    valorBaixado = valorBaixado.add(doc.valorDevolucao);
                }
                // One detail line holds document number, type, entity code and name, and the
                // emission, due and payment dates. Then come the amounts with two decimals;
                // encargos are read through getEncargos.
                viewer.inicioLinha();
                viewer.escreveColuna(doc.numeroDocumento);
                viewer.escreveColuna(doc.tipoDocumento);
                viewer.escreveColuna(doc.codigoEntidade);
                viewer.escreveColuna(doc.nomeEntidade);
                viewer.escreveColuna(doc.emissao);
                viewer.escreveColuna(doc.vencimento);
                viewer.escreveColuna(doc.pagamento);
                viewer.escreveColuna(doc.valor, 2);
                viewer.escreveColuna(doc.getEncargos(), 2);
                viewer.escreveColuna(doc.descontos, 2);
                viewer.escreveColuna(doc.saldo, 2);

                // The combined settled amount from above fills one column, while the footers
                // report the paid, written-off, substituted and returned amounts separately.
                viewer.escreveColuna(valorBaixado, 2);
                viewer.escreveColuna(situacao2);
                viewer.escreveColuna(doc.jurosDosLancamentos, 2);
                viewer.escreveColuna(doc.multaDosLancamentos, 2);
                viewer.fimLinha();

                // An observation line follows only when printing is enabled and at least one of
                // the two notes is non-empty. With both notes the text is observacao, a separator,
                // then obsLancamento; with only obsLancamento the text begins with the separator.
                if (imprimirObservacao &&
                        (!Util.stringNullOrEmpty(doc.observacao) || !Util.stringNullOrEmpty(doc.obsLancamento))) {
                    String obs = "";
                    if (!Util.stringNullOrEmpty(doc.observacao)) obs = doc.observacao;
                    if (!Util.stringNullOrEmpty(doc.obsLancamento)) obs = obs + XorStringDecoderB.decode("") + doc.obsLancamento;
                    viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + obs);
                }

                // Subtotals add the document's raw amounts, each settled kind on its own, not the
                // combined valorBaixado shown on the line.
                valorTotalFilial = valorTotalFilial.add(doc.valor);
                valorEncargosTotalFilial = valorEncargosTotalFilial.add(doc.getEncargos());
                valorDescontoTotalFilial = valorDescontoTotalFilial.add(doc.descontos);
                saldoTotalFilial = saldoTotalFilial.add(doc.saldo);
                valorPagoTotalFilial = valorPagoTotalFilial.add(doc.valorPago);
                valorBaixaTotalFilial = valorBaixaTotalFilial.add(doc.valorBaixa);
                valorSubsTotalFilial = valorSubsTotalFilial.add(doc.valorSubstituido);
                valorDevolucaoTotalFilial = valorDevolucaoTotalFilial.add(doc.valorDevolucao);
                valorTotalJurosFilial = valorTotalJurosFilial.add(doc.jurosDosLancamentos);
                valorTotalMultaFilial = valorTotalMultaFilial.add(doc.multaDosLancamentos);
            }
            // Added after the document loop, so each grand total equals the sum of the branch
            // subtotals.
            valorTotalGeral = valorTotalGeral.add(valorTotalFilial);
            valorEncargosTotalGeral = valorEncargosTotalGeral.add(valorEncargosTotalFilial);
            valorDescontoTotalGeral = valorDescontoTotalGeral.add(valorDescontoTotalFilial);
            saldoTotalGeral = saldoTotalGeral.add(saldoTotalFilial);
            valorPagoTotalGeral = valorPagoTotalGeral.add(valorPagoTotalFilial);
            valorBaixaTotalGeral = valorBaixaTotalGeral.add(valorBaixaTotalFilial);
            valorSubsTotalGeral = valorSubsTotalGeral.add(valorSubsTotalFilial);
            valorDevolucaoTotalGeral = valorDevolucaoTotalGeral.add(valorDevolucaoTotalFilial);
            valorTotalJurosGeral = valorTotalJurosGeral.add(valorTotalJurosFilial);
            valorTotalMultaGeral = valorTotalMultaGeral.add(valorTotalMultaFilial);

            // A branch with a single document gets no subtotal, since its one line already shows
            // the same figures. A branch with no documents cannot occur, because groups are
            // created only when a document arrives.
            if (filial1.documentos.size() > 1) {
            	this.posicaoFinanceiro.escreveRodape(viewer, 7, XorStringDecoderB.decode(""), valorTotalFilial, valorEncargosTotalFilial, valorDescontoTotalFilial, saldoTotalFilial, valorTotalJurosFilial, valorTotalMultaFilial);
            	this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decode(""), valorPagoTotalFilial, valorBaixaTotalFilial, valorSubsTotalFilial, valorDevolucaoTotalFilial);
            }

        }

        // Grand totals are written even when there are no documents; every figure is then zero.
        viewer.saltaLinha();
        this.posicaoFinanceiro.escreveRodape(viewer, 7, XorStringDecoderB.decode(""), valorTotalGeral, valorEncargosTotalGeral, valorDescontoTotalGeral, saldoTotalGeral, valorTotalJurosGeral, valorTotalMultaGeral);
        this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decode(""), valorPagoTotalGeral, valorBaixaTotalGeral, valorSubsTotalGeral, valorDevolucaoTotalGeral);
        
        // The report is closed first, and only then is the Remessa read from the viewer.
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }
    
    /**
     * Summary layout: the same grouping and parameter block as the detailed one, but without
     * per-document lines, due-date sorting or observation lines. Each branch becomes one row of
     * totals, followed by a single grand-total footer.
     */
    private Remessa getRelatorioSintetico(String nomeServidor, SaidaRelatorio tipoSaida,
                                          String nomeUsuario, List<Filial> listaFiliais,
                                          LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
                                          LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,
                                          LocalDate dataPagamentoInicial, LocalDate dataPagamentoFinal,
                                          LocalDate dataReferencia,
                                          LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal, String situacao,
                                          Entidade entidadeInicial, Entidade entidadeFinal,
                                          Long idDocumento, Rota rota,
                                          boolean imprimirObservacao, List<Long> tipoDocumento,
                                          Long agrupamento, Entidade portador) throws UnicoMensagemUsuarioException {

        Map<Long, RFilialPosicaoFinanceiro> mapFilial = new HashMap<>();

        RFilialPosicaoFinanceiro filial;
        for (PosicaoFinanceiroRelatorio.RDocumento doc : this.documentos) {
            // Grouping works exactly as in the detailed builder: the first document of each branch
            // id supplies the group's code, name and CNPJ.
            if ((filial = mapFilial.get(doc.idFilial)) == null) {
                filial = new RFilialPosicaoFinanceiro();
                filial.codigo = doc.codigoFilial;
                filial.nome = doc.razaoFilial;
                filial.cnpj = doc.cnpjFilial;
                mapFilial.put(doc.idFilial, filial);
            }
            filial.addDocumento(doc);
        }
        // The constructor's list is emptied here too, so both layouts leave the caller's list
        // cleared.
        this.documentos.clear();

        List<RFilialPosicaoFinanceiro> filiais = Util.criarLista(mapFilial.values());

        // Sorting by name keeps the branch rows in a stable order regardless of how the HashMap
        // iterates.
        Collections.sort(filiais, (f1, f2) -> Util.compararObjetos(f1.nome, f2.nome));

        UViewer viewer = new UViewer(tipoSaida, nomeUsuario,
                new int[]{});
        viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
        viewer.inicioRelatorio();

        this.posicaoFinanceiro.escreveParametrosRelatorio(viewer, listaFiliais,
                dataEmissaoInicial, dataEmissaoFinal,
                dataVencimentoInicial, dataVencimentoFinal,
                dataPagamentoInicial, dataPagamentoFinal,
                dataReferencia,
                dataHoraInicial, dataHoraFinal, situacao,
                entidadeInicial, entidadeFinal,
                idDocumento, nomeServidor, rota, tipoDocumento, agrupamento, portador);

        // Thirteen titles here, matching the thirteen columns of each branch row: code, name, CNPJ
        // and ten amounts.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal valorEncargosTotalGeral = BigDecimal.ZERO;
        BigDecimal valorDescontoTotalGeral = BigDecimal.ZERO;
        BigDecimal saldoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorPagoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorBaixaTotalGeral = BigDecimal.ZERO;
        BigDecimal valorSubsTotalGeral = BigDecimal.ZERO;
        BigDecimal valorDevolucaoTotalGeral = BigDecimal.ZERO;
        BigDecimal valorTotalJurosGeral = BigDecimal.ZERO;
        BigDecimal valorTotalMultaGeral = BigDecimal.ZERO;
        for (RFilialPosicaoFinanceiro filial1 : filiais) {

            BigDecimal valorTotalFilial = BigDecimal.ZERO;
            BigDecimal valorEncargosTotalFilial = BigDecimal.ZERO;
            BigDecimal valorDescontoTotalFilial = BigDecimal.ZERO;
            BigDecimal saldoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorPagoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorBaixaTotalFilial = BigDecimal.ZERO;
            BigDecimal valorSubsTotalFilial = BigDecimal.ZERO;
            BigDecimal valorDevolucaoTotalFilial = BigDecimal.ZERO;
            BigDecimal valorTotalJurosFilial = BigDecimal.ZERO;
            BigDecimal valorTotalMultaFilial = BigDecimal.ZERO;
            
            // Only totals are computed here; no document is printed, so their order within the
            // group does not matter.
            for (PosicaoFinanceiroRelatorio.RDocumento doc : filial1.documentos) {              
            	valorTotalFilial = valorTotalFilial.add(doc.valor);
                valorEncargosTotalFilial = valorEncargosTotalFilial.add(doc.getEncargos());
                valorDescontoTotalFilial = valorDescontoTotalFilial.add(doc.descontos);
                saldoTotalFilial = saldoTotalFilial.add(doc.saldo);
                valorPagoTotalFilial = valorPagoTotalFilial.add(doc.valorPago);
                valorBaixaTotalFilial = valorBaixaTotalFilial.add(doc.valorBaixa);
                valorSubsTotalFilial = valorSubsTotalFilial.add(doc.valorSubstituido);
                valorDevolucaoTotalFilial = valorDevolucaoTotalFilial.add(doc.valorDevolucao);
                valorTotalJurosFilial = valorTotalJurosFilial.add(doc.jurosDosLancamentos);
                valorTotalMultaFilial = valorTotalMultaFilial.add(doc.multaDosLancamentos);
            }

            // The amounts appear in this order: total, encargos, descontos, saldo, paid,
            // substituted, written-off, returned, juros, multa. The grand-total footer call below
            // passes its values in the same order.
            viewer.inicioLinha();
            viewer.escreveColuna(filial1.codigo);
            viewer.escreveColuna(filial1.nome);
            viewer.escreveColuna(filial1.cnpj);            
            viewer.escreveColuna(valorTotalFilial, 2);
            viewer.escreveColuna(valorEncargosTotalFilial, 2);
            viewer.escreveColuna(valorDescontoTotalFilial, 2);
            viewer.escreveColuna(saldoTotalFilial, 2);
            viewer.escreveColuna(valorPagoTotalFilial, 2);
            viewer.escreveColuna(valorSubsTotalFilial, 2);
            viewer.escreveColuna(valorBaixaTotalFilial, 2);
            viewer.escreveColuna(valorDevolucaoTotalFilial, 2);
            viewer.escreveColuna(valorTotalJurosFilial, 2);
            viewer.escreveColuna(valorTotalMultaFilial, 2);
            viewer.fimLinha();
            
            // Added after the row is written, so each branch row shows only its own figures while
            // the grand totals keep growing.
            valorTotalGeral = valorTotalGeral.add(valorTotalFilial);
            valorEncargosTotalGeral = valorEncargosTotalGeral.add(valorEncargosTotalFilial);
            valorDescontoTotalGeral = valorDescontoTotalGeral.add(valorDescontoTotalFilial);
            saldoTotalGeral = saldoTotalGeral.add(saldoTotalFilial);
            valorPagoTotalGeral = valorPagoTotalGeral.add(valorPagoTotalFilial);
            valorBaixaTotalGeral = valorBaixaTotalGeral.add(valorBaixaTotalFilial);
            valorSubsTotalGeral = valorSubsTotalGeral.add(valorSubsTotalFilial);
            valorDevolucaoTotalGeral = valorDevolucaoTotalGeral.add(valorDevolucaoTotalFilial);
            valorTotalJurosGeral = valorTotalJurosGeral.add(valorTotalJurosFilial);
            valorTotalMultaGeral = valorTotalMultaGeral.add(valorTotalMultaFilial);

        }

        // Grand totals are written even when there are no branches; every figure is then zero.
        viewer.saltaLinha();
        // numCols and the literal 2 are passed to the summary footer as they stand, together with
        // the ten grand totals.
        int numCols = 4;
        String tituloRodape = XorStringDecoderB.decode("");
        this.posicaoFinanceiro.escreveRodapeSintetico(viewer, numCols, 2, tituloRodape, valorTotalGeral, 
        		valorEncargosTotalGeral, valorDescontoTotalGeral, saldoTotalGeral, valorPagoTotalGeral, valorSubsTotalGeral, valorBaixaTotalGeral, valorDevolucaoTotalGeral, valorTotalJurosGeral, valorTotalMultaGeral);
               
        // As in the detailed layout, the Remessa is read only after fimRelatorio.
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }
}
