/*
 * Builds a simplified cash-closing report for point-of-sale terminals by writing sections into a
 * UViewer and returning its Remessa. Which constructor was used decides what appears: with a
 * closing record and cash calculator, the parameters come from that closing, and the coin and note
 * counts and the final balances are printed; with a period, terminal and user, the parameters show
 * those filters instead. imprimir then walks the map of per-terminal closings and prints, for
 * each, inflows, outflows, change and cash totals, card operators, digital wallets, cancellations
 * and closing balances in that order. Each section pairs the viewer's begin and end calls, and
 * those pairs must stay balanced.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FinalizadorMap;
import br.telnerio.commons.modulo.pdv.funcionalidades.FuncionalidadeFechamentoPdv;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.iIiiIiiiiiIiII;

public class FechamentoECFRelatorioSimplificado {
    /**
     * Used only for its getDetalheOrdenado helper, which turns detail maps into sorted lists.
     */
    private final FechamentoECFModel model = new FechamentoECFModel();
    /**
     * Empty column layout shared by the viewer constructor and every inicioNivel call, so all
     * levels use the same layout.
     */
    private final int[] cabecalhoPadrao = new int[]{};
    /**
     * Set only by the second constructor; while null, the coin and note section is skipped.
     */
    private CalculadoraFechamentoPdv calculadora;
    /**
     * Set only by the second constructor; when null, the parameter block falls back to periodo,
     * pdv and nomeUsuario, and the closing-balance section and title suffix are skipped.
     */
    private FechamentoPdv fechamentoPdv;
    /**
     * Read only when fechamentoPdv is null; a value of zero or below means no terminal filter line
     * is printed.
     */
    private int pdv;
    private UnicoPeriodoModel periodo;
    private String nomeUsuario;
    private boolean mostrarHistorico;

    /**
     * Period-based report: calculadora and fechamentoPdv stay null, so periodo must be non-null
     * because imprimirParametros reads its dates.
     */
    public FechamentoECFRelatorioSimplificado(UnicoPeriodoModel periodoModel, int pdv, String usuario, boolean mostrarHistorico) {
        this.periodo = periodoModel;
        this.pdv = pdv;
        this.nomeUsuario = usuario;
        this.mostrarHistorico = mostrarHistorico;
    }

    /**
     * Single-closing report: periodo stays unset, so fechamentoPdv must be non-null, or
     * imprimirParametros would take the period branch and read periodo.
     */
    public FechamentoECFRelatorioSimplificado(CalculadoraFechamentoPdv calc, FechamentoPdv fechamentoPdv, boolean mostrarHistorico) {
        this.fechamentoPdv = fechamentoPdv;
        this.calculadora = calc;
        this.mostrarHistorico = mostrarHistorico;
    }

    /**
     * Writes the report start, parameters, coin and note counts, column titles, then one block per
     * map value, and finally closes the report; with an empty map only the header parts are
     * printed. Terminal blocks follow the map's own iteration order.
     */
    public Remessa imprimir(SaidaRelatorio saida, Map<String, FechamentoECFModel.FechamentoECF> map) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, this.getTitulo(), this.cabecalhoPadrao);
        viewer.inicioRelatorio();
        this.imprimirParametros(viewer);
        this.imprimirMoedasCedulas(viewer);
        // Opens and immediately closes a level with the shared layout, the same pattern each
        // section uses before its heading.
        viewer.inicioNivel(this.cabecalhoPadrao);
        viewer.fimNivel();

        // Four titles line up with the four columns every data row writes: a blank lead column, a
        // description, a value and a count.
        viewer.inicioTitulo();
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);
        viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
        viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
        viewer.fimTitulo();

        Iterator iteratorEcfs = map.values().iterator();

        while(iteratorEcfs.hasNext()) {
            FechamentoECFModel.FechamentoECF ecf = (FechamentoECFModel.FechamentoECF)iteratorEcfs.next();
            this.imprimirDadosEnstrada(viewer, ecf);
            this.imprimirDadosSaida(viewer, ecf);
            this.imprimirTotalizadores(viewer, ecf);
            // Card operators are sorted by total value with the flag set to true, while the
            // finalizer and total sorts elsewhere sort by description with false.
            this.imprimirOutrosDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, this.model.getDetalheOrdenado(ecf.getOperadorasCartao(), FechamentoECFModel.FechamentoECFDetalhe::getValorTotal, true));
            this.imprimirOutrosDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, this.model.getDetalheOrdenado(ecf.getCarteirasDigitais(), FechamentoECFModel.FechamentoECFDetalhe::getValorTotal, true));
            this.imprimeDadosCancelamento(ecf, viewer);
            // Reads the instance's fechamentoPdv rather than ecf, so the same closing balances are
            // repeated after every terminal block.
            this.imprimirDadosFechamento(viewer);
            viewer.saltaLinha();
        }

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Chooses between the closing's own data and the period filters, depending on whether
     * fechamentoPdv is set.
     */
    private void imprimirParametros(UViewer viewer) {
        if (this.fechamentoPdv != null) {
            viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Util.formataDataHora(this.fechamentoPdv.getData(), ""));
            viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), Integer.toString(this.fechamentoPdv.getPdv()));
            // The cashier user is read without a null check, so a closing must carry one; the
            // closing user below is optional and its line is omitted when absent.
            viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.fechamentoPdv.getUsuarioCaixa().getNome());
            if (this.fechamentoPdv.getUsuarioFechamento() != null) {
                viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.fechamentoPdv.getUsuarioFechamento().getNome());
            }
        } else {
            // Builds a single "start, separator, end" string from the two period dates; insert at
            // position 0 on an empty builder acts as an append.
            viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), (new StringBuilder()).insert(0, Util.formataDataHora(this.periodo.getDataInicial(), "")).append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")).append(Util.formataDataHora(this.periodo.getDataFinal(), "")).toString());
            if (this.pdv > 0) {
                viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), String.valueOf(this.pdv));
            }

            // A null or empty user name prints no user line.
            if (!Util.stringNullOrEmpty(this.nomeUsuario)) {
                viewer.escreveParametro(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.nomeUsuario);
            }
        }

    }

    /**
     * The inflow heading is always printed, then one block per operation type in this fixed order;
     * each call prints nothing when the terminal has no data of that type, and the section ends
     * with the total of getEntradas.
     */
    private void imprimirDadosEnstrada(UViewer viewer, FechamentoECFModel.FechamentoECF ecf) {
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        viewer.fimLinha();
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.SUPRIMENTO_AUTOMATICO);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.SUPRIMENTO);
        // Sales pass an empty label, so their block heading holds only the ten-space indent.
        this.imprimirDados("", viewer, ecf, TipoOperacao.VENDA);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.EMISSAO_NFE);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.VENDA_MANUAL);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.RPS);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.RECEBIMENTO);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.RESGATE_CARTAO_FIDELIDADE);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.PRE_PAGO);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.VALE_PRESENTE);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.RECARGA_CELULAR);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.CORRESPONDENTE_BANCARIO);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.ADIANTAMENTO);
        this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.SOBRA_CAIXA);
        this.imprimirTotal(viewer, ecf.getEntradas(), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
    }

    /**
     * Unlike the inflow section, the outflow heading and total appear only when the terminal has a
     * withdrawal or a cash shortage entry in its operations.
     */
    private void imprimirDadosSaida(UViewer viewer, FechamentoECFModel.FechamentoECF ecf) {
        FechamentoECFModel.FechamentoECFOperacao sangria = (FechamentoECFModel.FechamentoECFOperacao)ecf.getOperacoes().get(TipoOperacao.SANGRIA);
        FechamentoECFModel.FechamentoECFOperacao falta = (FechamentoECFModel.FechamentoECFOperacao)ecf.getOperacoes().get(TipoOperacao.FALTA_CAIXA);
        if (sangria != null || falta != null) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.fimLinha();
            this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.SANGRIA);
            this.imprimirDados(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), viewer, ecf, TipoOperacao.FALTA_CAIXA);
            this.imprimirTotal(viewer, ecf.getSaidas(), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        }
    }

    /**
     * Sums value and operation count over every detail and prints them as one highlighted row; a
     * null or empty map prints nothing. For details of 10.00 with 3 operations and 5.50 with 2,
     * the row shows 15.50 and 5.
     */
    private void imprimirTotal(UViewer viewer, Map<?, FechamentoECFModel.FechamentoECFDetalhe> detalhe, String tipoOperacao) {
        if (!Util.mapNullOrEmpty(detalhe)) {
            List<FechamentoECFModel.FechamentoECFDetalhe> detalheOrdenado = this.model.getDetalheOrdenado(detalhe, FechamentoECFModel.FechamentoECFDetalhe::getDescricao, false);
            BigDecimal valorTotal = BigDecimal.ZERO;
            int qntTotal = 0;

            FechamentoECFModel.FechamentoECFDetalhe det;
            // The count is added in the update clause, after the body has assigned det, so every
            // detail, including the last, is counted once.
            for(Iterator iteratorDetalhes = detalheOrdenado.iterator(); iteratorDetalhes.hasNext(); qntTotal += det.getNumeroOperacoes()) {
                det = (FechamentoECFModel.FechamentoECFDetalhe)iteratorDetalhes.next();
                valorTotal = valorTotal.add(det.getValorTotal());
            }

            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo(tipoOperacao);
            viewer.escreveColunaComFundo(valorTotal);
            viewer.escreveColunaComFundo(qntTotal);
            viewer.fimLinha();
        }

    }

    /**
     * Prints one operation type's block: an indented label, optional history rows, then one row
     * per finalizer, plus a subtotal footer when there is more than one finalizer.
     */
    private void imprimirDados(String operacao, UViewer viewer, FechamentoECFModel.FechamentoECF ecf, TipoOperacao tipoOperacao) {
        FechamentoECFModel.FechamentoECFOperacao operacoes;
        // A type missing from the operations map prints nothing, not even its label.
        if ((operacoes = (FechamentoECFModel.FechamentoECFOperacao)ecf.getOperacoes().get(tipoOperacao)) != null) {
            FinalizadorMap finalizadores;
            // An operation with no finalizers is also skipped entirely, so history rows are never
            // printed without finalizer rows.
            if (!Util.mapNullOrEmpty((finalizadores = operacoes.getFinalizadores()))) {
                viewer.inicioNivel(this.cabecalhoPadrao);
                viewer.fimNivel();
                viewer.saltaLinha();
                viewer.inicioLinha();
                String espacos = Util.replicate(" ", 10);
                viewer.escreveTexto(espacos + operacao);
                viewer.fimLinha();
                BigDecimal valorTotal = BigDecimal.ZERO;
                int qntTotal = 0;
                int contTipoOperacao = 0;
                List<FechamentoECFModel.FechamentoECFDetalhe> historico;
                // Histórico lista apenas descrição e valor, sem entrar nos totais
                if (mostrarHistorico && (historico = (List<FechamentoECFModel.FechamentoECFDetalhe>)ecf.getHistorico().get(tipoOperacao)) != null) {
                    // History rows leave the count column blank and are not added to valorTotal,
                    // qntTotal or contTipoOperacao.
                    Iterator iteratorHistorico = historico.iterator();

                    while(iteratorHistorico.hasNext()) {
                        FechamentoECFModel.FechamentoECFDetalhe det = (FechamentoECFModel.FechamentoECFDetalhe)iteratorHistorico.next();
                        viewer.inicioLinha();
                        viewer.escreveColuna("");
                        viewer.escreveColuna(det.getDescricao());
                        viewer.escreveColuna(det.getValorTotal());
                        viewer.escreveColuna("");
                        viewer.fimLinha();
                    }
                }

                FechamentoECFModel.FechamentoECFDetalhe det;
                Iterator iteratorFinalizadores;
                // Finalizers are sorted by description; each row adds its value to valorTotal, and
                // the update clause adds its count to qntTotal after the row is written.
                for(iteratorFinalizadores = this.model.getDetalheOrdenado(finalizadores, FechamentoECFModel.FechamentoECFDetalhe::getDescricao, false).iterator(); iteratorFinalizadores.hasNext(); qntTotal += det.getNumeroOperacoes()) {
                    det = (FechamentoECFModel.FechamentoECFDetalhe)iteratorFinalizadores.next();
                    viewer.inicioLinha();
                    viewer.escreveColuna("");
                    viewer.escreveColuna(det.getDescricao());
                    viewer.escreveColuna(det.getValorTotal());
                    viewer.escreveColuna(det.getNumeroOperacoes());
                    viewer.fimLinha();
                    valorTotal = valorTotal.add(det.getValorTotal());
                    ++contTipoOperacao;
                }

                // With a single finalizer its own row already equals the total, so the footer
                // appears only from two upward. For 100.00 with 4 operations and 50.00 with 1, the
                // footer shows 150.00 and 5.
                if (contTipoOperacao > 1) {
                    this.imprimirRodapeTotalOperacoes(viewer, valorTotal, qntTotal);
                }

            }
        }
    }

    /**
     * The section appears only when change in cash, change by voucher, cash in drawer and cheque
     * total add up to a non-zero value; getRestituido is printed inside but plays no part in this
     * test. All four getters must return non-null, because add is called on them.
     */
    private void imprimirTotalizadores(UViewer viewer, FechamentoECFModel.FechamentoECF ecf) {
        if (!Util.bigDecimalNullOrZero(ecf.getTrocoDinheiro().add(ecf.getTrocoContraVale()).add(ecf.getDinheiroEmCaixa()).add(ecf.getTotalCheque()))) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.fimLinha();
            viewer.saltaLinha();
            this.escreverValores(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ecf.getTrocoDinheiro(), viewer);
            this.escreverValores(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ecf.getTrocoContraVale(), viewer);
            this.escreverValores(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ecf.getRestituido(), viewer);
            this.escreverValores(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ecf.getDinheiroEmCaixa(), viewer);
            this.escreverValores(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), ecf.getTotalCheque(), viewer);
        }
    }

    /**
     * Writes a row, wrapped in its own level, only for strictly positive values, so zero or
     * negative amounts leave no row; valor must be non-null.
     */
    private void escreverValores(String descricao, BigDecimal valor, UViewer viewer) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            viewer.inicioNivel(this.cabecalhoPadrao);
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(descricao);
            viewer.escreveColuna(valor);
            viewer.escreveColuna("");
            viewer.fimLinha();
            viewer.fimNivel();
        }
    }

    /**
     * Prints a heading, column titles and one row per cancellation type, with a subtotal footer
     * only when there are two or more rows; a null or empty list prints nothing.
     */
    private void imprimeDadosCancelamento(FechamentoECFModel.FechamentoECF ecf, UViewer viewer) {
        if (!Util.collectionNullOrEmpty(ecf.getCancelamento())) {
            BigDecimal valorTotal = BigDecimal.ZERO;
            List<FechamentoECFModel.FechamentoECFCancelamento> cancelamento = ecf.getCancelamento();
            int qntTotal = 0;
            // Counts the printed rows; only this count decides whether the footer appears.
            int desc = 0;
            viewer.inicioNivel(this.cabecalhoPadrao);
            viewer.fimNivel();
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.fimLinha();
            for (FechamentoECFModel.FechamentoECFCancelamento c : cancelamento) {
                viewer.inicioLinha();
                viewer.escreveColuna("");
                viewer.escreveColuna(c.getTipo());
                viewer.escreveColuna(c.getValorTotalCancelamento());
                viewer.escreveColuna(c.getQuantidadeRegistro());
                viewer.fimLinha();
                valorTotal = valorTotal.add(c.getValorTotalCancelamento());
                ++desc;
                qntTotal += c.getQuantidadeRegistro();
            }

            if (desc > 1) {
                this.imprimirRodapeTotalOperacoes(viewer, valorTotal, qntTotal);
            }

        }
    }

    /**
     * Shared by card operators and digital wallets: the caller supplies the heading, the
     * description column title and a list it has already sorted, and this method prints the rows
     * in that order.
     */
    private void imprimirOutrosDados(String operacao, String descricao, UViewer viewer, List<FechamentoECFModel.FechamentoECFDetalhe> detalheOrdenado) {
        if (!Util.collectionNullOrEmpty(detalheOrdenado)) {
            BigDecimal valorTotal = BigDecimal.ZERO;
            int qntTotal = 0;
            int contDetalhe = 0;
            viewer.inicioNivel(this.cabecalhoPadrao);
            viewer.fimNivel();
            viewer.saltaLinha();
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(operacao);
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(descricao, false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.fimLinha();

            FechamentoECFModel.FechamentoECFDetalhe det;
            // As in imprimirTotal, the count is added in the update clause after each row has been
            // written and added to valorTotal.
            for(Iterator iteratorDetalhes = detalheOrdenado.iterator(); iteratorDetalhes.hasNext(); qntTotal += det.getNumeroOperacoes()) {
                det = (FechamentoECFModel.FechamentoECFDetalhe)iteratorDetalhes.next();
                viewer.inicioLinha();
                viewer.escreveColuna("");
                viewer.escreveColuna(det.getDescricao());
                viewer.escreveColuna(det.getValorTotal());
                viewer.escreveColuna(det.getNumeroOperacoes());
                viewer.fimLinha();
                valorTotal = valorTotal.add(det.getValorTotal());
                ++contDetalhe;
            }

            // The footer is skipped for a single row, whose values already equal the total.
            if (contDetalhe > 1) {
                this.imprimirRodapeTotalOperacoes(viewer, valorTotal, qntTotal);
            }

        }
    }

    /**
     * The four footer slots line up with the row columns: blank, total label, summed value and
     * summed count.
     */
    private void imprimirRodapeTotalOperacoes(UViewer viewer, BigDecimal valorTotal, int qntTotal) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        viewer.escreveRodape(3, valorTotal);
        viewer.escreveRodape(4, qntTotal);
        viewer.fimRodape();
    }

    /**
     * Present only for the closing-based constructor; prints a coin table and then a note table,
     * each with its own titles and total footer.
     */
    private void imprimirMoedasCedulas(UViewer viewer) {
        if (this.calculadora != null) {
            viewer.inicioNivel(this.cabecalhoPadrao);
            viewer.fimNivel();
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.fimLinha();
            this.escreverMoedas(viewer);
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), false);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.escreveTitulo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), true);
            viewer.fimLinha();
            this.escreverCedulas(viewer);
        }
    }

    /**
     * Rows for the six coin denominations whose total is null or zero are skipped inside
     * escreverValorCalculadora, but the footer is always written, even when every row was skipped.
     */
    private void escreverMoedas(UViewer viewer) {
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalUmCent(), this.calculadora.getQtdUmCentavo(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalCincoCent(), this.calculadora.getQtdCincoCentavos(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalDezCent(), this.calculadora.getQtdDezCentavos(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalVinteCincoCent(), this.calculadora.getQtdVinteCincoCentavos(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalCinquentaCentavos(), this.calculadora.getQtdCinquentaCentavos(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalUmReal(), this.calculadora.getQtdUmReal(), viewer);
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        // The integer 6 is BigDecimal's ROUND_HALF_EVEN, so the total is rounded to two decimals
        // with ties going to the even digit: 12.345 becomes 12.34 and 12.355 becomes 12.36.
        viewer.escreveRodape(3, this.calculadora.getTotalMoedas().setScale(2, 6));
        viewer.escreveRodape(4, "");
        viewer.fimRodape();
    }

    /**
     * Same layout as escreverMoedas, covering the seven note denominations, with an unconditional
     * footer built from getTotalCedulas.
     */
    private void escreverCedulas(UViewer viewer) {
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalDoisReais(), this.calculadora.getQtdDoisReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalCincoReais(), this.calculadora.getQtdCincoReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalDezReais(), this.calculadora.getQtdDezReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalVinteReais(), this.calculadora.getQtdVinteReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalCinquentaReais(), this.calculadora.getQtdCinquentaReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalCemReais(), this.calculadora.getQtdCemReais(), viewer);
        this.escreverValorCalculadora(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), this.calculadora.getTotalDuzentosReais(), this.calculadora.getQtdDuzentosReais(), viewer);
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        // Rounded to two decimals, half-even, as for the coin total.
        viewer.escreveRodape(3, this.calculadora.getTotalCedulas().setScale(2, 6));
        viewer.escreveRodape(4, "");
        viewer.fimRodape();
    }

    /**
     * A row is written only when the denomination total is non-null and non-zero, so a quantity
     * whose value is zero never shows. The value is pre-formatted to text and written with the
     * extra true flag, unlike the BigDecimal columns of other rows.
     */
    private void escreverValorCalculadora(String operacao, BigDecimal valor, int qnt, UViewer viewer) {
        if (!Util.bigDecimalNullOrZero(valor)) {
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(operacao);
            viewer.escreveColuna(Util.bigDecimal2String(valor, ""), true);
            viewer.escreveColuna(qnt);
            viewer.fimLinha();
        }
    }

    /**
     * Printed only for a closing that reports itself closed; computed, informed and checked
     * balances are always listed, while surplus and shortage each get a row only when positive.
     */
    private void imprimirDadosFechamento(UViewer viewer) {
        if (this.fechamentoPdv != null && this.fechamentoPdv.isFechado()) {
            viewer.inicioNivel(this.cabecalhoPadrao);
            viewer.fimNivel();
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.escreveColuna(Util.bigDecimal2String(this.fechamentoPdv.getSaldoApurado(), ""), true);
            viewer.escreveColuna("");
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.escreveColuna(Util.bigDecimal2String(this.fechamentoPdv.getSaldoInformado(), ""), true);
            viewer.escreveColuna("");
            viewer.fimLinha();
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            viewer.escreveColuna(Util.bigDecimal2String(this.fechamentoPdv.getSaldoConferido(), ""), true);
            viewer.escreveColuna("");
            viewer.fimLinha();
            // getSobra and getFalta are compared directly, so both must be non-null for a closed
            // record.
            if (this.fechamentoPdv.getSobra().compareTo(BigDecimal.ZERO) > 0) {
                viewer.inicioLinha();
                viewer.escreveColuna("");
                viewer.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                viewer.escreveColuna(Util.bigDecimal2String(this.fechamentoPdv.getSobra(), ""), true);
                viewer.escreveColuna("");
                viewer.fimLinha();
            }

            if (this.fechamentoPdv.getFalta().compareTo(BigDecimal.ZERO) > 0) {
                viewer.inicioLinha();
                viewer.escreveColuna("");
                viewer.escreveColuna(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                viewer.escreveColuna(Util.bigDecimal2String(this.fechamentoPdv.getFalta(), ""), true);
                viewer.escreveColuna("");
                viewer.fimLinha();
            }

        }
    }

    /**
     * Starts from the shared feature title; for a closing it appends a separator, the closing code
     * and one status suffix, and without a closing the base title is returned unchanged.
     */
    private String getTitulo() {
        String tit = FuncionalidadeFechamentoPdv.getTitulo();
        StringBuilder sb;
        if (this.fechamentoPdv != null) {
            sb = (new StringBuilder()).insert(0, tit);
            sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            sb.append(this.fechamentoPdv.getCodigo());
            tit = sb.toString();
            // Sufixo conforme a situação do fechamento
            if (this.fechamentoPdv.isFechado()) {
                if (this.fechamentoPdv.isFinanceiroGerado()) {
                    sb = (new StringBuilder()).insert(0, tit);
                    sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    tit = sb.toString();
                } else {
                    sb = (new StringBuilder()).insert(0, tit);
                    sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    tit = sb.toString();
                }
            } else if (this.fechamentoPdv.isAberto()) {
                sb = (new StringBuilder()).insert(0, tit);
                sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                tit = sb.toString();
            } else if (this.fechamentoPdv.isPendenteFechamento()) {
                sb = (new StringBuilder()).insert(0, tit);
                sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                tit = sb.toString();
            } else {
                sb = (new StringBuilder()).insert(0, tit);
                sb.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                tit = sb.toString();
            }
        }

        return tit;
    }
}
