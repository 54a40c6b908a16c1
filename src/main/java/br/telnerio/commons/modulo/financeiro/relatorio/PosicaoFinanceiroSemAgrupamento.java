/*
 * Renders the financial position report as a flat list of documents with no grouping and returns
 * the result as a Remessa built by a UViewer. The single method first has the shared
 * PosicaoFinanceiroRelatorio write the report parameters. It then writes a header block and one
 * row per document, ordered by due date, and finishes with footer totals summed during that loop.
 * The viewer calls follow a fixed order: inicioRelatorio, parameters, title block, rows, footer
 * and fimRelatorio, and only then is the Remessa read.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import static br.telnerio.commons.core.util.Util.compararObjetos;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;
import static java.math.BigDecimal.ZERO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PosicaoFinanceiroSemAgrupamento implements PosicaoFinanceiroInterface {

	/**
	 * This holds the caller's own list reference, so the in-place sort in getRelatorio also
	 * reorders the caller's list.
	 */
	private final List<RDocumento> documentos;
	private final PosicaoFinanceiroRelatorio posicaoFinanceiro;

	public PosicaoFinanceiroSemAgrupamento(PosicaoFinanceiroRelatorio posicaoFinanceiro, List<RDocumento> documentos) {
		this.posicaoFinanceiro = posicaoFinanceiro;
		this.documentos = documentos;
	}

	@Override
	public Remessa getRelatorio(String titulo, SaidaRelatorio tipo, String nomerel, List<Filial> filiais, LocalDate emissao_inicial, LocalDate emissao_final, LocalDate vencimento_inicial,
			LocalDate vencimento_final, LocalDate pagamento_inicial, LocalDate pagamento_final, LocalDate data_referencia, LocalDateTime data_hora_inicial, LocalDateTime data_hora_final,	String tipo_valores, Entidade entidade,
			Entidade entidadeFinal, Long numero_grupo_ent, Rota rota, boolean mostrarObservacoes, List<Long> selecaoTiposDocumentos, Long tipo_documento_filtro, Entidade entidadeFiltro) throws UnicoMensagemUsuarioException {
		// Running totals for the footer each start at zero, so an empty document list still
		// produces a footer of zeros.
		BigDecimal tTotal = ZERO;
		BigDecimal tJuros = ZERO;
		BigDecimal tMulta = ZERO;
		BigDecimal tAcrescimo = ZERO;
		BigDecimal tDesconto = ZERO;
		BigDecimal tSaldo = ZERO;
		BigDecimal tPago = ZERO;
		BigDecimal tSubs = ZERO;
		BigDecimal tBaixa = ZERO;
		BigDecimal tDevolucao = ZERO;
		// The viewer is created with an empty int array and is given the owning report's font
		// before inicioRelatorio opens the output.
		UViewer viewer = new UViewer(tipo, nomerel,new int[] {});
		viewer.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
		viewer.inicioRelatorio();
		
		this.posicaoFinanceiro.escreveParametrosRelatorio(viewer, filiais, emissao_inicial, emissao_final, vencimento_inicial, vencimento_final, pagamento_inicial, pagamento_final, data_referencia,
				data_hora_inicial, data_hora_final, tipo_valores, entidade, entidadeFinal, numero_grupo_ent, titulo,rota, selecaoTiposDocumentos, tipo_documento_filtro, entidadeFiltro);
		// The sixteen header cells are written in the same order as the sixteen columns each row
		// writes below, so adding or moving a column means changing both lists together.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo("", true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimTitulo();
		
		String bx = "";
		BigDecimal vlb = ZERO;
		// Sorts the documents in place by due date through compararObjetos before any row is
		// written.
		Collections.sort(documentos, new Comparator<RDocumento>() {
			@Override
			public int compare(RDocumento o1, RDocumento o2) {
				int ret = compararObjetos(o1.vencimento, o2.vencimento);
				return ret;
			}
		});

		for (RDocumento d : this.documentos) {
			// bx and vlb are reset for every document. bx collects a label for each kind of
			// settlement with a positive amount, joined by a separator, and vlb sums those
			// amounts. For example, valorBaixa 10 and valorPago 5 with the other two at zero give
			// a vlb of 15 and two labels.
			bx = "";
			vlb = ZERO;
			// BigDecimal.compareTo returns 1 only when the amount is greater than zero, so zero
			// and negative amounts add neither a label nor a value. Each amount field must be
			// non-null, or this call throws.
			if (d.valorBaixa.compareTo(ZERO) == 1) {
				bx = XorStringDecoderB.decryptWithFixedKey("");
				vlb = vlb.add(d.valorBaixa);
			}

			if (d.valorPago.compareTo(ZERO) == 1) {
				if (!bx.equals(""))
					bx = bx.concat(XorStringDecoderB.decryptWithFixedKey(""));
				bx = bx.concat("");
				vlb = vlb.add(d.valorPago);
			}

			if (d.valorSubstituido.compareTo(ZERO) == 1) {
				if (!bx.equals(""))
					bx = bx.concat(XorStringDecoderB.decryptWithFixedKey(""));
				bx = bx.concat("");
				vlb = vlb.add(d.valorSubstituido);
			}

			if (d.valorDevolucao.compareTo(ZERO) == 1) {
				if (!bx.equals(""))
					bx = bx.concat(XorStringDecoderB.decryptWithFixedKey(""));
				bx = bx.concat("");
				vlb = vlb.add(d.valorDevolucao);
			}

			viewer.inicioLinha();
			viewer.escreveColuna(d.numeroDocumento);
			viewer.escreveColuna(d.codigoFilial);
			viewer.escreveColuna(d.tipoDocumento);
			viewer.escreveColuna(d.codigoEntidade);
			viewer.escreveColuna(d.nomeEntidade);
			viewer.escreveColuna(d.emissao);
			viewer.escreveColuna(d.vencimento);
			viewer.escreveColuna(d.pagamento);
			viewer.escreveColuna(d.valor, 2);
			viewer.escreveColuna(d.getEncargos(), 2);
			viewer.escreveColuna(d.descontos, 2);
			viewer.escreveColuna(d.saldo, 2);
			viewer.escreveColuna(vlb, 2);
			viewer.escreveColuna(bx);
			viewer.escreveColuna(d.jurosDosLancamentos, 2);
			viewer.escreveColuna(d.multaDosLancamentos, 2);
			viewer.fimLinha();
			// Notes are printed only when enabled and when at least one of the two texts is
			// non-empty. bx can be reused here because the row has already been written.
			if (mostrarObservacoes && !(stringNullOrEmpty(d.observacao) && stringNullOrEmpty(d.obsLancamento))) {
				bx = stringNullOrEmpty(d.observacao) ? "" : d.observacao;
				// When both texts exist they are joined with a separator. When only obsLancamento
				// exists, it still follows the separator.
				if (!stringNullOrEmpty(d.obsLancamento))
					bx += XorStringDecoderB.decryptWithFixedKey("") + d.obsLancamento;
				viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + bx);
			}

			// The totals add every document's amounts whatever their sign, unlike vlb, which only
			// takes positive ones.
			tTotal = tTotal.add(d.valor);
			tAcrescimo = tAcrescimo.add(d.getEncargos());
			tDesconto = tDesconto.add(d.descontos);
			tSaldo = tSaldo.add(d.saldo);
			tPago = tPago.add(d.valorPago);
			tSubs = tSubs.add(d.valorSubstituido);
			tBaixa = tBaixa.add(d.valorBaixa);
			tDevolucao = tDevolucao.add(d.valorDevolucao);
			tJuros = tJuros.add(d.jurosDosLancamentos);
			tMulta = tMulta.add(d.multaDosLancamentos);
		}
		// The footer receives the value, charges, discount, balance, interest and fine totals. The
		// four settlement totals go separately to escreveTotalBaixadoPorTipo instead of being
		// combined into one sum.
		this.posicaoFinanceiro.escreveRodape(viewer, 8, 0, XorStringDecoderB.decryptWithFixedKey(""), tTotal, tAcrescimo, tDesconto, tSaldo, tJuros, tMulta);
		this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), tPago, tBaixa, tSubs, tDevolucao);
		viewer.fimRelatorio();
		
		// The Remessa is read only after fimRelatorio has closed the output.
		return viewer.getRemessa();
	}

}
