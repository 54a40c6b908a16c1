/*
 * Renders a point-of-sale cash-register closing report through a UViewer, section by section, from
 * a FechamentoPdvModel and the FechamentoPdvParam held since construction. imprimirModel writes
 * the body in a fixed order. Each section method opens a level with column widths, writes a title
 * row and detail rows, adds a totals footer when there are two or more rows, and then closes the
 * level. imprimirParametros writes the header block separately. The param flags decide whether the
 * summary, sangria and suprimento sections appear, and imprimirValor drops any row whose amount is
 * not above zero. Every method writes through the shared uviewer field, which must be assigned
 * before any of them runs.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.FechamentoFinalizador;
import br.telnerio.commons.domain.pojo.FechamentoHistoricoDetalhe;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoCancelamento;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoHistorico;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoOperacao;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoResumo;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoResumoDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoSangria;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoSuprimento;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

abstract class AbstractFechamentoPdvRelatorio extends AbstractRelatorio {

    /**
     * Column widths shared by the sections: DESC is the description column and VLR is each of the
     * two figure columns.
     */
    private static final int DESC = 40;
    private static final int VLR = 10;
    /**
     * Default layout passed to inicioNivel, three columns of widths 40, 10 and 10; sangrias and
     * suprimentos build their own array with a 50-wide first column instead.
     */
    protected final int[] cabecalho = {DESC, VLR, VLR};
    /**
     * Report flags and filters; final, so every section reads the values given at construction.
     */
    protected final FechamentoPdvParam param;
    /**
     * Output target for every section; it is not assigned in this class, so it must be set before
     * any printing method is called or the first uviewer call will throw.
     */
    protected UViewer uviewer;

    AbstractFechamentoPdvRelatorio(final FechamentoPdvParam parametros) {
        param = parametros;
    }

    /**
     * Writes the body sections in a fixed order. Each section checks its own conditions and
     * returns early, so a section with nothing to show leaves no output at all. Moving a call
     * moves where its block appears in the report.
     */
    protected void imprimirModel(final FechamentoPdvModel model) {
        imprimirHistorico(model.getHistorico());
        imprimirConferencia(model.getFechamento());
        imprimirOperacoes(model.getOperacoes());

        imprimirTrocoContraVale(model);

        // The three summary blocks share one renderer and differ only in title, data and the param
        // flag that enables each one.
        final String conciliacao = XorStringDecoderB.decode("");
        imprimirResumos(conciliacao, model.getAdms(), param.isDetalharAdms());

        final String conciliacao1 = XorStringDecoderB.decode("");
        imprimirResumos(conciliacao1, model.getBandeiras(), param.isDetalharBandeiras());

        final String conciliacao2 = XorStringDecoderB.decode("");
        imprimirResumos(conciliacao2, model.getCarteirasDigitais(),
                param.isDetalharCarteirasDigitais());

        imprimirSangrias(model.getSangrias());
        imprimirSuprimentos(model.getSuprimentos());
        imprimirCancelamentos(model.getCancelamentos());
        imprimirDescontosAcrescimos(model);
    }

    /**
     * Unlike most sections, history has no emptiness check: it always prints its title row and one
     * row per detail. Shortage and surplus follow as separate rows, each only when above zero.
     */
    private void imprimirHistorico(final FechamentoHistorico fechamentoHistorico) {
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);

        uviewer.inicioNivel(cabecalho);
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = "";
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        // One row per history detail: its description, entrada amount and saída amount.
        for (FechamentoHistoricoDetalhe detalhe : fechamentoHistorico.getDetalhes()) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(detalhe.getDescricao());
            uviewer.escreveColuna(detalhe.getEntrada(), false);
            uviewer.escreveColuna(detalhe.getSaida(), false);
            uviewer.fimLinha();

        }

        // A totals footer is added only for two or more rows, since with a single row it would
        // repeat that row.
        if (fechamentoHistorico.getDetalhes().size() > 1) {
            uviewer.inicioRodape();
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveColunaComFundo(conciliacao);

            uviewer.escreveColunaComFundo(fechamentoHistorico.getTotalEntrada(), false);
            uviewer.escreveColunaComFundo(fechamentoHistorico.getTotalSaida(), false);

            uviewer.fimRodape();
        }

        // Passing saltarLinha as true puts a blank line above each of these rows, setting falta
        // and sobra apart from the table; a zero falta writes nothing.
        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamentoHistorico.getValorFalta(),
                0, true);

        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamentoHistorico.getValorSobra(),
                0, true);

        uviewer.fimNivel();
    }

    /**
     * Prints the conference figures only for a closing whose status is FECHADO. A null closing
     * prints nothing, which happens when the report is not tied to a single closing.
     */
    private void imprimirConferencia(final FechamentoPdv fechamento) {
        if (fechamento == null) {
            return;
        }
        if (fechamento.getStatus() != StatusFechamentoPdv.FECHADO) {
            return;
        }
        uviewer.saltaLinha();
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        uviewer.inicioTitulo();

        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTitulo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTitulo(conciliacao, true);
        conciliacao = "";
        uviewer.escreveTitulo(conciliacao, false);
        uviewer.fimTitulo();
        uviewer.fimLinha();

        // Each figure goes through imprimirValor, so only amounts above zero appear. For example,
        // a closing with falta 0 and sobra 12.50 shows the checked balance and the sobra row, but
        // no falta row.
        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamento.getSaldoConferido(), 0, false);

        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamento.getFalta(), 0, false);

        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamento.getSobra(), 0, false);

        final String conciliacao1 = XorStringDecoderB.decode("");
        imprimirValor(conciliacao1, fechamento.getValorAbonado(), 0, false);

        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, fechamento.getValorDescontado(), 0, false);

        uviewer.fimNivel();
    }

    /**
     * Opens one level per operation, each with its own description line, title row and finalizer
     * rows. When there is more than one finalizer, a footer shows the operation's stored totals
     * rather than a sum computed here. An empty list writes nothing.
     */
    private void imprimirOperacoes(final List<FechamentoOperacao> operacoes) {
        for (FechamentoOperacao operacao : operacoes) {
            uviewer.saltaLinha();
            uviewer.inicioNivel(cabecalho);
            uviewer.inicioLinha();
            uviewer.escreveTexto(operacao.getDescricao());
            uviewer.fimLinha();
            uviewer.inicioTitulo();
            String conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveTituloSemFundo(conciliacao, false);
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveTituloSemFundo(conciliacao, true);
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveTituloSemFundo(conciliacao, true);
            uviewer.fimTitulo();

            // One row per finalizer: its report description, total value and total quantity.
            for (FechamentoFinalizador finalizador : operacao.getFinalizadores()) {
                uviewer.inicioLinha();
                uviewer.escreveColuna(finalizador.getDescricaoRelatorio());
                uviewer.escreveColuna(finalizador.getValorTotal());
                uviewer.escreveColuna(finalizador.getQtdTotal());
                uviewer.fimLinha();

            }
            if (operacao.getFinalizadores().size() > 1) {
                uviewer.inicioRodape();
                conciliacao = XorStringDecoderB.decode("");
                uviewer.escreveColunaComFundo(conciliacao);
                uviewer.escreveColunaComFundo(operacao.getValorTotal());
                uviewer.escreveColunaComFundo(operacao.getQtdTotal());
                uviewer.fimRodape();
            }
            uviewer.fimNivel();
        }

    }

    /**
     * Runs only when isDetalharSangrias is set and the list is non-empty. The total is summed here
     * from each sangria's value, because the list carries no total of its own.
     */
    private void imprimirSangrias(final List<FechamentoSangria> sangrias) {
        if (!param.isDetalharSangrias()) {
            return;
        }
        if (sangrias.isEmpty()) {
            return;
        }
        uviewer.saltaLinha();
        // The first column is wider than the shared layout, at 50, because the third column holds
        // only a blank or the count text.
        int[] cabecalho = {50, VLR, VLR};
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = "";
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        BigDecimal total = BigDecimal.ZERO;
        for (FechamentoSangria sangria : sangrias) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(sangria.getDescricaoRelatorio());
            uviewer.escreveColuna(sangria.getValor());
            uviewer.escreveColuna("");
            uviewer.fimLinha();

            // Running sum; for example, values 100.00 and 50.00 give a footer total of 150.00.
            // BigDecimal.add throws on a null value.
            total = total.add(sangria.getValor());
        }
        if (sangrias.size() > 1) {
            uviewer.inicioRodape();
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveColunaComFundo(conciliacao);
            uviewer.escreveColunaComFundo(total);
            final String conciliacao1 = XorStringDecoderB.decode("");
            // The third footer column is the label text followed by the number of sangrias; with
            // three entries, "3" is appended.
            uviewer.escreveColunaComFundo(conciliacao1 + sangrias.size(), true);
            uviewer.fimRodape();
        }
        uviewer.fimNivel();
    }

    /**
     * Mirrors imprimirSangrias for suprimentos: gated by isDetalharSuprimentos and a non-empty
     * list, with the same 50-wide layout, a locally summed total and the count in the footer.
     */
    private void imprimirSuprimentos(final List<FechamentoSuprimento> suprimentos) {
        if (!param.isDetalharSuprimentos()) {
            return;
        }
        if (suprimentos.isEmpty()) {
            return;
        }
        uviewer.saltaLinha();
        final int[] cabecalho = {50, VLR, VLR};
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = "";
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        BigDecimal total = BigDecimal.ZERO;
        for (FechamentoSuprimento suprimento : suprimentos) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(suprimento.getDescricaoRelatorio());
            uviewer.escreveColuna(suprimento.getValor());
            uviewer.escreveColuna("");
            uviewer.fimLinha();

            total = total.add(suprimento.getValor());
        }
        if (suprimentos.size() > 1) {
            uviewer.inicioRodape();
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveColunaComFundo(conciliacao);
            uviewer.escreveColunaComFundo(total);
            final String conciliacao1 = XorStringDecoderB.decode("");
            uviewer.escreveColunaComFundo(conciliacao1 + suprimentos.size(), true);
            uviewer.fimRodape();
        }
        uviewer.fimNivel();
    }

    /**
     * Shared renderer for the adms, bandeiras and carteiras-digitais summaries, with titulo
     * printed as the section's first line. It returns early when detalhar is false or the summary
     * has no detail rows. The footer uses the summary's stored value and quantity totals, not a
     * sum taken here.
     */
    private void imprimirResumos(final String titulo, final FechamentoResumo resumo,
            final boolean detalhar) {
        if (!detalhar) {
            return;
        }
        if (resumo.getDetalhes().isEmpty()) {
            return;
        }
        uviewer.saltaLinha();
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        uviewer.escreveTexto(titulo);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();
        uviewer.fimTitulo();

        // One row per summary detail: its description, total value and total quantity.
        for (FechamentoResumoDetalhe detalhe : resumo.getDetalhes()) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(detalhe.getDescricao());
            uviewer.escreveColuna(detalhe.getValorTotal());
            uviewer.escreveColuna(detalhe.getQtdTotal());
            uviewer.fimLinha();

        }

        if (resumo.getDetalhes().size() > 1) {
            uviewer.inicioRodape();
            conciliacao = XorStringDecoderB.decode("");
            uviewer.escreveColunaComFundo(conciliacao);
            uviewer.escreveColunaComFundo(resumo.getValorTotal());
            uviewer.escreveColunaComFundo(resumo.getQtdTotal());
            uviewer.fimRodape();
        }
        uviewer.fimNivel();
    }

    /**
     * Printed whenever there is at least one cancellation, with no param flag and no footer row.
     * Each row shows that cancellation's own value and quantity totals.
     */
    private void imprimirCancelamentos(final List<FechamentoCancelamento> cancelamentos) {
        if (cancelamentos.isEmpty()) {
            return;
        }
        uviewer.saltaLinha();
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        for (FechamentoCancelamento cancelamento : cancelamentos) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(cancelamento.getDescricao());
            uviewer.escreveColuna(cancelamento.getValorTotal());
            uviewer.escreveColuna(cancelamento.getQtdTotal());
            uviewer.fimLinha();

        }
        uviewer.fimNivel();

    }

    /**
     * Skipped when acréscimos plus descontos is zero or less. For example, descontos 5.00 with
     * acréscimos 0 pass this check, and then only the descontos row is written, because
     * imprimirValor drops the zero acréscimo row.
     */
    private void imprimirDescontosAcrescimos(final FechamentoPdvModel model) {
        if (model.getTotalAcrescimos().add(model.getTotalDescontos()).compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        uviewer.saltaLinha();
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = "";
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        conciliacao = "";
        imprimirValor(conciliacao, model.getTotalDescontos(),
                0, false);
        conciliacao = "";
        imprimirValor(conciliacao, model.getTotalAcrescimos(),
                0, false);
        uviewer.fimNivel();

    }

    /**
     * Printed only when troco contra vale is above zero. This is the same test imprimirValor
     * applies, so the section never shows a title without its value row.
     */
    private void imprimirTrocoContraVale(final FechamentoPdvModel model) {
        if (model.getTrocoContraVale().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        uviewer.saltaLinha();
        uviewer.inicioNivel(cabecalho);
        uviewer.inicioLinha();
        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);
        uviewer.fimLinha();
        uviewer.inicioTitulo();
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, false);
        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTituloSemFundo(conciliacao, true);
        conciliacao = "";
        uviewer.escreveTituloSemFundo(conciliacao, true);
        uviewer.fimTitulo();

        conciliacao = XorStringDecoderB.decode("");
        imprimirValor(conciliacao, model.getTrocoContraVale(),
                0, false);

        uviewer.fimNivel();

    }

    /**
     * Writes one three-column row and skips any valor that is zero or negative. The third column
     * shows quantidade only when it is above zero; otherwise BigDecimal.ZERO is written in its
     * place. Every call in this class passes 0 as quantidade.
     */
    private void imprimirValor(final String descricao, final BigDecimal valor,
            final int quantidade,
            final boolean saltarLinha) {
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        if (saltarLinha) {
            uviewer.saltaLinha();
        }
        uviewer.inicioLinha();
        uviewer.escreveColuna(descricao);
        uviewer.escreveColuna(valor);
        if (quantidade > 0) {
            uviewer.escreveColuna(quantidade);
        } else {
            uviewer.escreveColuna(BigDecimal.ZERO, false);
        }
        uviewer.fimLinha();

    }

    /**
     * Writes the header block: a leading text line, then parameters taken either from the request,
     * when there is no model or no closing, or from the stored closing record. It is public and
     * separate from imprimirModel, so the caller decides whether and when the header appears.
     */
    public void imprimirParametros(final FechamentoPdvModel model) {
        final String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTexto(conciliacao);

        if (model == null || model.getFechamento() == null) {
            imprimirParatrosGenerico();
        } else {
            imprimirParametrosFechamento(model);
        }
    }

    /**
     * Looks up the branch and user by the codes in param. The period line always appears, the PDV
     * line appears only for a PDV number above zero, and the user line appears only when the
     * lookup found a user.
     */
    private void imprimirParatrosGenerico() {
        final Filial filial = FilialRN.getInstance().buscarPorCodigo(param.getFilial());
        final Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(param.getUsuario());

        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + getDataPeriodo(param.getPeriodoInicial(),
                param.getPeriodoFinal()));
        final String conciliacao1 = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao1 + filial.toString());

        if (param.getPdv() > 0) {
            final String conciliacao2 = XorStringDecoderB.decode("");
            uviewer.escreveTextoSemFundo(conciliacao2 + param.getPdv());
        }

        if (usuario != null) {
            final String conciliacao3 = XorStringDecoderB.decode("");
            uviewer.escreveTextoSemFundo(conciliacao3 + usuario.toString());
        }
        uviewer.saltaLinha();
    }

    /**
     * Resolves branch and user by the ids stored on the closing rather than by the param codes, so
     * the header reflects the closing record itself. Each line is label text followed by a value,
     * and both timestamps are formatted through Util.formataDataHora with a pattern string.
     */
    private void imprimirParametrosFechamento(final FechamentoPdvModel model) {
        final FechamentoPdv fechamento = model.getFechamento();

        final Filial filial = FilialRN.getInstance().buscarPorId(fechamento.getIdFilial());
        final Usuario usuario = UsuarioRN.getInstance().buscarPorId(fechamento.getIdUsuario());

        String conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + Util.formataDataHora(fechamento.getDataHora(),
                XorStringDecoderB.decode("")));

        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + Util.formataDataHora(
                fechamento.getDataHoraFechamento(), XorStringDecoderB.decode("")));

        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + filial.toString());

        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + fechamento.getPdv());

        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + fechamento.getCodigo());

        final String conciliacao1 = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao1 + usuario.toString());

        conciliacao = XorStringDecoderB.decode("");
        uviewer.escreveTextoSemFundo(conciliacao + fechamento.getStatus().toString());

        uviewer.saltaLinha();
    }
}
