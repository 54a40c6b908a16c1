/*
 * Renders an already computed DRE object as a UViewer report and returns the resulting Remessa.
 * getRemessaDre reads two branch properties and sizes the columns, then writes the parameter block
 * and the header. It then emits each statement line in a fixed order through escreveLinha, which
 * draws one row and can append detail rows via escreveDetalhes. The output has either one value
 * column or, in comparative monthly mode, one column per DREPeriodo, where isNegativo decides how
 * each period value is marked.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds per-instance state written at the start of each getRemessaDre call, so concurrent calls on
 * one instance would share alinhaDireita.
 */
public class DRERelatorio extends AbstractRelatorio {
	/**
	 * True when the output type code is anything but 0; every value column and value title reads
	 * it to choose right alignment.
	 */
	private boolean alinhaDireita;

	public Remessa getRemessaDre(final Sessao sessao, final DRE dre, final SaidaRelatorio saida, final List<Filial> filiais, final LocalDate dataInicio, final LocalDate dataFim, final boolean exibirDetalhes, final boolean detalhesDevolucoes, final boolean detalhesIcms, final boolean detalhesPis, final boolean detalhesCofinsIss, final boolean detalhesSimples, final boolean detalhesCompras, final boolean detalhesDespesas,
			final boolean detalhesFinanceiras, final boolean detalhesNOperacionais, final boolean detalhesJuros, final boolean detalhesDferencas) throws UnicoMensagemUsuarioException {
		// The cost calculation type comes from the session branch's property 805, looked up by id
		// in TipoCalculoCusto; it is only printed in the parameter block.
		TipoCalculoCusto tipoCalculoCusto = EnumUtils.getPorId(TipoCalculoCusto.class, PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 805));
		// When property 875 is set, non-Simples taxes are listed per account from
		// getOutrosImpostos instead of as the fixed tax lines further down.
		boolean imprimirImpostoPorConta = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 875);

		// Branches can be mixed, so both flags can be true at once, and then both the Simples line
		// and the non-Simples tax lines are printed.
		boolean temRegimeTributarioSimples = filiais.stream().anyMatch(Filial::isSimplesNacional);
		boolean temRegimeTributarioNaoSimples = filiais.stream().anyMatch(filial -> !filial.isSimplesNacional());

		boolean comparativoMensal = dre.isComparativoMensal();

		int[] foos;
		// Must be set before the header and rows are written, because both read it.
		this.alinhaDireita = saida.getSaida() != 0;
		// The column widths are two label columns plus one value column per period. With three
		// periods in both lists the array is {15, 40, 20, 20, 20}. Its length comes from
		// getNovaListaPeriodo, but the loop fills one slot per getListaPeriodo entry starting at
		// index 2. Without comparison the layout is code, description and one value: {10, 50, 20}.
		if(dre.isComparativoMensal()) {
			foos = new int[dre.getNovaListaPeriodo().size() + 2];
			foos[0] = 15;
			foos[1] = 40;
			int i = 1;
			for(DREPeriodo dreP : dre.getListaPeriodo()) {
				i++;
				foos[i] = 20;
			}
		} else {
			foos = new int[] { 10, 50, 20 };
		}
		final UViewer v = new UViewer(saida, XorStringDecoderB.decode(""), foos);
		// Nine or more period columns switch to landscape with a 7-point font so the row fits the
		// page.
		if(comparativoMensal && dre.getListaPeriodo().size() >= 9) {
			v.setPaisagem(true);
			v.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
		}
		// The report must be opened before parameters, titles or lines are written; fimRelatorio
		// closes it before the Remessa is read.
		v.inicioRelatorio();

		this.escreveParametros(filiais, tipoCalculoCusto, dataInicio, dataFim, v);
		v.saltaLinha();
		v.saltaLinha();

		v.inicioTitulo();
		v.escreveTitulo(XorStringDecoderB.decode(""), false);
		v.escreveTitulo(XorStringDecoderB.decode(""), false, 48);
		if(dre.isComparativoMensal()) {
			for(DREPeriodo periodo : dre.getListaPeriodo()) {
				v.escreveTitulo(periodo.getMesAno(), this.alinhaDireita);
			}
		} else {
			v.escreveTitulo(XorStringDecoderB.decode(""), this.alinhaDireita);
		}
		v.fimTitulo();

		// Arguments are, in order: code label, description, single-column value, bold total flag,
		// global detail flag, per-line detail flag, detail list, mode, per-period values and the
		// cost flag. Totals pass no detail list and false for the per-line flag, so they never
		// expand.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getReceitaOperacionalBruta().getValorTotal(), true, detalhesDferencas, false, null, comparativoMensal, dre.getReceitaOperacionalBruta().getListaPeriodoTotal(), false);
		this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getReceitaOperacionalBruta().getVendaMercadoriasTotal(), false, detalhesDferencas, exibirDetalhes, dre.getReceitaOperacionalBruta().getListaVendaMercadorias(), comparativoMensal, dre.getReceitaOperacionalBruta().getListaPeriodoVendaMercadoria(), false);
		this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getReceitaOperacionalBruta().getPrestacaoServicoTotal(), false, detalhesDferencas, exibirDetalhes, dre.getReceitaOperacionalBruta().getListaPrestacaoServico(), comparativoMensal, dre.getReceitaOperacionalBruta().getListaPeriodoPrestacaoServico(),
				false);

		// Deductions and costs are negated here so that they print as negative in single-column
		// mode. Their period lists pass unchanged, and isDespesa = true makes isNegativo mark
		// every non-zero period value.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getTotal().negate(), true, detalhesDferencas, false, null, comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoTotal(), true);

		this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorDevolucoes().negate(), false, detalhesDferencas, detalhesDevolucoes, dre.getDeducoesReceitaBruta().getListaDevolucoes(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoDevolucoes(), true);

		// regime tributário não simples e propriedade de imprimir impostos por
		// conta desabilitada
		if(temRegimeTributarioNaoSimples && !imprimirImpostoPorConta) {
			// Each tax shares the ICMS, PIS or COFINS/ISS detail switch from the caller. ISS
			// retido, income tax, INSS and CSLL below hard-code the per-line flag to true, so they
			// expand whenever the global flag is on, while IPI and ICMS-ST pass false and never
			// expand.
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorIcms().negate(), false, detalhesDferencas, detalhesIcms, dre.getDeducoesReceitaBruta().getListaIcms(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoICMS(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorPis().negate(), false, detalhesDferencas, detalhesPis, dre.getDeducoesReceitaBruta().getListaPis(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoPis(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorCofins().negate(), false, detalhesDferencas, detalhesCofinsIss, dre.getDeducoesReceitaBruta().getListaCofins(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoCofins(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorIss().negate(), false, detalhesDferencas, detalhesCofinsIss, dre.getDeducoesReceitaBruta().getListaIss(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoIss(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorIssRetido().negate(), false, detalhesDferencas, true, dre.getDeducoesReceitaBruta().getListaIssRetido(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoIssRetido(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorImpostoRenda().negate(), false, detalhesDferencas, true, dre.getDeducoesReceitaBruta().getListaImpostoRenda(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoImpostoRenda(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorInss().negate(), false, detalhesDferencas, true, dre.getDeducoesReceitaBruta().getListaInss(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoInss(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorCSLL().negate(), false, detalhesDferencas, true, dre.getDeducoesReceitaBruta().getListaCSLL(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoCSLL(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorIpi().negate(), false, detalhesDferencas, false, dre.getDeducoesReceitaBruta().getListaIpi(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoIpi(), true);
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getDeducoesReceitaBruta().getValorIcmsst().negate(), false, detalhesDferencas, false, dre.getDeducoesReceitaBruta().getListaIcmsst(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoIcmsSt(), true);

		}
		else {
			// When every branch is Simples, neither the fixed tax lines nor the per-account lines
			// are printed.
			if(temRegimeTributarioNaoSimples && imprimirImpostoPorConta) {
				// ordena impostos por número da conta
				dre.getDeducoesReceitaBruta().getOutrosImpostos().getListaImpostos().sort((o1, o2) -> Util.compararObjetos(o1.getCodigoConta(), o2.getCodigoConta()));
				// The sort above reorders the list held by dre itself, so the caller sees it
				// sorted afterwards. These lines pass isDespesa = false, so in comparative mode a
				// period value is marked only when it is below zero, despite the negated
				// single-column value.
				for(DREImposto d : dre.getDeducoesReceitaBruta().getOutrosImpostos().getListaImpostos()) {
					this.escreveLinha(v, "", d.getDescricaoConta().toUpperCase(), d.getValor().negate(), false, detalhesDferencas, detalhesDespesas, d.getListaValores(), comparativoMensal, d.getListaPeriodoValor(), false);
				}
			}
		}

		// The Simples Nacional deduction is printed only when at least one selected branch is
		// under that regime.
		if(temRegimeTributarioSimples) {
			final String sn = XorStringDecoderB.decode("");
			this.escreveLinha(v, "", sn, dre.getDeducoesReceitaBruta().getValorSimplesNacional().negate(), false, detalhesDferencas, detalhesSimples, dre.getDeducoesReceitaBruta().getListaSimplesNacional(), comparativoMensal, dre.getDeducoesReceitaBruta().getListaPeriodoSimplesNacional(), true);
		}

		// Net operating revenue, as supplied by dre, is printed as is and is not recomputed from
		// the lines above.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getValorReceitaOperacionalLiquida(), true, detalhesDferencas, false, null, comparativoMensal, dre.getListaPeriodoReceitaOperacionalLiquida(), false);

		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getTotalCustosOperacionaisDRE().negate(), true, detalhesDferencas, false, null, comparativoMensal, dre.getListaPeriodoTotalCustosOperacionaisDRE(), true);
		// The CMV line is followed by one line per operating cost account, all expanded by the
		// same detalhesCompras switch.
		this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getTotalCMVCustosOperacionaisDRE().negate(), false, detalhesDferencas, detalhesCompras, dre.getCustosOperacionais().getListaCompras(), comparativoMensal, dre.getListaPeriodoCMVCustosOperacionaisDRE(), true);

		// ordena os custos operacionais pelo código da conta
		dre.getCustosOperacionais().getListaCustos().sort((o1, o2) -> Util.compararObjetos(o1.getCodigoConta(), o2.getCodigoConta()));

		// The list is sorted in place just above, so the accounts appear in account-code order and
		// dre keeps that order.
		for(DRECustoOperacional d : dre.getCustosOperacionais().getListaCustos()) {
			String descricao = d.getDescricaoConta().toUpperCase();
			this.escreveLinha(v, "", descricao, d.getValor().negate(), false, detalhesDferencas, detalhesCompras, d.getListaValores(), comparativoMensal, d.getListaPeridoValor(), true);
		}

		// Gross profit is a bold subtotal taken directly from dre.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getValorLucroBruto(), true, detalhesDferencas, false, null, comparativoMensal, dre.getListaPeriodoLucroBruto(), false);

		// The operating expense total precedes its per-account lines, which are sorted in place by
		// account code and share the detalhesDespesas switch.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getDespesasOperacionais().getTotal().negate(), true, detalhesDferencas, false, null, comparativoMensal, dre.getDespesasOperacionais().getListaPeriodoTotal(), true);
		// ordena as despesas operacionais pelo código da conta
		dre.getDespesasOperacionais().getListaDespesas().sort((o1, o2) -> Util.compararObjetos(o1.getCodigoConta(), o2.getCodigoConta()));
		for(DREDespesaOperacional d : dre.getDespesasOperacionais().getListaDespesas()) {
			String descricao = d.getDescricaoConta().toUpperCase();
			this.escreveLinha(v, "", descricao, d.getValor().negate(), false, detalhesDferencas, detalhesDespesas, d.getListaValores(), comparativoMensal, d.getListaPeriodoValor(), true);
		}

		// The financial result total is printed without negation, so its sign comes from dre.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getTotal(), true, detalhesDferencas, false, null, comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoTotal(), false);
		// The detail list is null here, so even with detalhesFinanceiras on, escreveDetalhes
		// writes nothing for this line because of its list check.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorReceitasFinanceiras(), false, detalhesDferencas, detalhesFinanceiras, null, comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoReceitasFinanceiras(), false);
		// Each received component is printed only when it is non-zero, so zero interest, fine,
		// surcharge or discount rows are omitted entirely.
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorJurosRecebido())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorJurosRecebido(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaJurosRecebido(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoJurosRecebidos(), false);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorMultaRecebida())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorMultaRecebida(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaMultaRecebida(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoMultaRecebida(), false);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorAcrescimoRecebido())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorAcrescimoRecebido(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaAcrescimoRecebido(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoAcrescimoRecebido(), false);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoPagamento())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorDescontoPagamento(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaDescontoPagamentos(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoDescontoPagamento(), false);
		}
		// Financial expenses are negated and flagged as a cost. Like the receipts line, they pass
		// a null detail list, so detalhesJuros produces no detail rows.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorDespesasFinanceiras().negate(), false, detalhesDferencas, detalhesJuros, null, comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoDespesasFinanceiras(), true);
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorJurosPago())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorJurosPago().negate(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaJurosPago(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoJurosPago(), true);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorMultaPaga())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorMultaPaga().negate(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaMultaPaga(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoMultaPaga(), true);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorAcrescimoPago())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorAcrescimoPago().negate(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaAcrescimoPago(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoAcrescimoPago(), true);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoRecebimento())) {
			this.escreveLinha(v, "", XorStringDecoderB.decode(""), dre.getResultadoFinanceiro().getValorDescontoRecebimento().negate(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaDescontoRecebimentos(), comparativoMensal, dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimento(), true);
		}
		if(!Util.bigDecimalNullOrZero(dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao())) {
			// The label is extended with the plan-of-accounts description of the card-fee account,
			// so each company's account name appears on the row.
			this.escreveLinha(v, "", XorStringDecoderB.decode("") + dre.getResultadoFinanceiro().getDescricaoPlanoDeContasTaxaCartao(), dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao().negate(), false, detalhesDferencas, false, dre.getResultadoFinanceiro().getListaDescontoRecebimentosTaxaCartao(), comparativoMensal,
					dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimentoTaxaCartao(), true);
		}

		// The operating result comes from dre and is followed by non-operating revenue, which is
		// not negated and not flagged as a cost.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getValorResultadoOperacional(), true, detalhesDferencas, false, null, comparativoMensal, dre.getListaPeriodoResultadoOperacional(), false);
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getReceitasNaoOperacionais().getTotal(), false, detalhesDferencas, detalhesNOperacionais, dre.getReceitasNaoOperacionais().getListaReceitasNaoOperacionais(), comparativoMensal, dre.getReceitasNaoOperacionais().getListaPeriodoReceitasNaoOperacionais(), false);

		// The font change applies to everything written after it, which is only the final net
		// profit line.
		v.setFonte(new Font(Font.HELVETICA, 8, Font.BOLD));

		// This last bold line closes the statement; fimRelatorio must come after it and before
		// getRemessa so the output is complete.
		this.escreveLinha(v, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), dre.getValorLucroLiquidoExercicio(), true, detalhesDferencas, false, null, comparativoMensal, dre.getListaPeriodoLucroLiquidoExercicio(), false);
		v.fimRelatorio();
		return v.getRemessa();
	}

	/**
	 * Writes one row. Bold rows use background-filled cells and plain rows use ordinary cells.
	 * valor is read only in single-column mode and drePeriodos only in comparative mode, so the
	 * unused one may be null. Detail rows follow only when both exibirDetalhes and detalhe are
	 * true, and an empty line always ends the entry.
	 */
	private void escreveLinha(final UViewer v, final String conta, final String descricao, final BigDecimal valor, final boolean bold, final boolean exibirDetalhes, final boolean detalhe, final List<DREDetalhe> dreDetalhes, final boolean comparativo, final List<DREPeriodo> drePeriodos, final boolean isDespesa) {
		v.inicioLinha();
		if(bold) {
			v.escreveColunaComFundo(conta);
			final String valorStr;
			v.escreveColunaComFundo(descricao);
			// In single-column mode the sign alone decides. For example, -250 prints as its
			// absolute value 250 between the two decoded strings, and 0 or 250 is formatted
			// directly.
			if(!comparativo) {
				if(valor.compareTo(BigDecimal.ZERO) >= 0)
					valorStr = Util.formataNumero(valor, "");
				else
					valorStr = XorStringDecoderB.decode("") + Util.formataNumero(valor.abs(), "") + XorStringDecoderB.decode("");
				v.escreveColunaComFundo(valorStr, this.alinhaDireita);
			} else {
				// One cell per period, in list order; the list is expected to match the period
				// titles written in the header.
				for(DREPeriodo drePeriodo : drePeriodos) {
					final String valorStrPeriodo;
					// The absolute value is always printed, and isNegativo alone decides whether
					// the decoded strings wrap it.
					if(this.isNegativo(drePeriodo.getValor(), isDespesa))
						valorStrPeriodo = XorStringDecoderB.decode("") + Util.formataNumero(drePeriodo.getValor().abs(), "") + XorStringDecoderB.decode("");
					else
						valorStrPeriodo = Util.formataNumero(drePeriodo.getValor().abs(), "");
					v.escreveColunaComFundo(valorStrPeriodo, this.alinhaDireita);
				}
			}
		} else {
			v.escreveColuna(conta);
			v.escreveColuna(descricao);
			if(comparativo) {
				for(DREPeriodo drePeriodo : drePeriodos) {
					final String valorStrPeriodo;
					if(this.isNegativo(drePeriodo.getValor(), isDespesa)) {
						valorStrPeriodo = XorStringDecoderB.decode("") + Util.formataNumero(drePeriodo.getValor().abs(), "") + XorStringDecoderB.decode("");
					} else
						valorStrPeriodo = Util.formataNumero(drePeriodo.getValor().abs(), "");
					v.escreveColuna(valorStrPeriodo, this.alinhaDireita);
				}
			} else {
				final String valorStr;
				if(valor.compareTo(BigDecimal.ZERO) >= 0)
					valorStr = Util.formataNumero(valor, "");
				else
					valorStr = XorStringDecoderB.decode("") + Util.formataNumero(valor.abs(), "") + XorStringDecoderB.decode("");
				v.escreveColuna(valorStr, this.alinhaDireita);
			}
		}
		v.fimLinha();
		// Detail rows are written after fimLinha so they form a separate block under the row they
		// belong to.
		if(exibirDetalhes && detalhe)
			this.escreveDetalhes(v, dreDetalhes);
		v.saltaLinha();
	}

	private void escreveDetalhes(final UViewer v, final List<DREDetalhe> detalhes) {
		// Rows that pass null or no details produce no output, not even the sub-header.
		if(!Util.listNullOrEmpty(detalhes)) {
			v.inicioTitulo();
			v.escreveTitulo(XorStringDecoderB.decode(""), false);
			// The sub-header has three titles, date, description and value, with the middle one
			// set to width 50.
			v.escreveTitulo(XorStringDecoderB.decode(""), false, 50);
			v.escreveTitulo(XorStringDecoderB.decode(""), false);
			v.fimTitulo();
			for(DREDetalhe d : detalhes) {
				v.inicioLinha();
				// Each detail becomes one row with its date, description and value, written as
				// DREDetalhe supplies them, without sign marking or formatting here.
				v.escreveColuna(d.getData());
				v.escreveColuna(d.getDescricao());
				v.escreveColuna(d.getValor());
				v.fimLinha();
			}
		}
	}

	/**
	 * Writes the selected branches through the inherited imprimirParametroFilias, then the
	 * formatted date range and the cost calculation type description.
	 */
	private void escreveParametros(final List<Filial> filiais, final TipoCalculoCusto tipoCalculoCusto, final LocalDate dataInicio, final LocalDate dataFim, final UViewer v) {
		this.imprimirParametroFilias(v, filiais);
		v.escreveParametro(XorStringDecoderB.decode(""), this.getDataPeriodo(dataInicio, dataFim));
		v.escreveParametro(XorStringDecoderB.decode(""), tipoCalculoCusto.getDescricao());

	}

	/**
	 * && binds before ||, so the result is true for any value below zero, or for any non-zero cost
	 * value. For example, cost 150 gives true, revenue 150 gives false, revenue -150 gives true,
	 * and 0 gives false in both cases.
	 */
	private boolean isNegativo(final BigDecimal valor, boolean isDespesa) {
		return BigDecimal.ZERO.compareTo(valor) > 0 || BigDecimal.ZERO.compareTo(valor) != 0 && isDespesa;
	}

}
