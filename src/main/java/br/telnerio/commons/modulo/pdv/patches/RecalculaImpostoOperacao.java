/*
 * Recalculates taxes for the session branch's NFC-e sale operations within an optional date range
 * and saves the new values. recalcular stores the bounds, records a system event describing the
 * run, then calcularImposto walks the operation ids returned by the query from getSelect. For each
 * operation, calcularOperacao refreshes each eligible item through calcularItem and writes the
 * summed ICMS totals back to the operation. Tax rules come from TributacaoHelper and amounts from
 * CalculoImpostoOperacao, while products are cached in mapProduto across all operations handled by
 * one instance.
 */
package br.telnerio.commons.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

public class RecalculaImpostoOperacao {
	private final TributacaoHelper tribHelper;
	/**
	 * Products by code, kept for the instance's lifetime; it also stores null for codes not found,
	 * so each missing code is looked up only once.
	 */
	private final Map<String, Produto> mapProduto;
	private Sessao sessao;
	/**
	 * Optional inclusive bounds set by recalcular and read by incluirEventoSistema and getSelect;
	 * null means no limit on that side.
	 */
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private CalculoImpostoOperacao calc;

	public RecalculaImpostoOperacao(Sessao sessao) {
		this.tribHelper = new TributacaoHelper();
		this.mapProduto = new HashMap<>();
		this.sessao = sessao;
		this.calc = new CalculoImpostoOperacao(sessao);
	}

	/**
	 * The bounds must be stored first because both the event text and the query read them, and the
	 * event is recorded before any operation is changed.
	 */
	public void recalcular(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.incluirEventoSistema();
		this.calcularImposto();
	}

	private void incluirEventoSistema() throws UnicoMensagemUsuarioException {
		// Default period text, kept when neither bound is given.
		String periodo = XorStringDecoderB.decode("");
		if (this.dataInicial != null && this.dataFinal != null) {
			// With both bounds the text is the start date, a separator and the end date, each
			// formatted as dd/MM/yyyy; with only one bound, a prefix comes before that single
			// date.
			periodo = String.join("", Util.formataDataHora(this.dataInicial, "dd/MM/yyyy"), XorStringDecoderB.decode(""),  Util.formataDataHora(this.dataFinal, "dd/MM/yyyy"));
		} else if (this.dataInicial != null) {
			periodo = String.join("", XorStringDecoderB.decode(""), Util.formataDataHora(this.dataInicial, "dd/MM/yyyy"));
		} else if (this.dataFinal != null) {
			periodo = String.join("", XorStringDecoderB.decode(""), Util.formataDataHora(this.dataFinal, "dd/MM/yyyy"));
		}
		
		// The description joins fixed text, the period and the session's branch code.
		String descricao = String.join("",
				XorStringDecoderB.decode(""), 
				periodo,
				XorStringDecoderB.decode(""),
				sessao.getCodigoFilial());
		
		EventoSistema evStartSistema = new EventoSistema();
		evStartSistema.setAvisar(false);
		evStartSistema.setDescricao(descricao);
		evStartSistema.setCategoria(CategoriaEventoSistema.RECALCULO_IMPOSTO_OPERACAO);
		evStartSistema.setTipoEvento(TipoEventoSistema.EVENTO);
		evStartSistema.setIdUsuario(sessao.getIdUsuario());
		evStartSistema.setMillis(System.currentTimeMillis());
		EventoSistemaRN.getInstance().incluir(evStartSistema, sessao);
	}

	/**
	 * Each operation gets its own transaction, begun and committed around calcularOperacao, so
	 * operations already committed stay saved if a later one throws.
	 */
	private void calcularImposto() throws UnicoMensagemUsuarioException {
		Sql sql = new Sql(this.getSelect());
		sql.executaQuery();

		while (sql.next()) {
			ConnectionSql.inicioTransacao();
			this.calcularOperacao(sql.getLong(""));
			ConnectionSql.commit();
		}

		sql.close();
	}

	/**
	 * Totals start at zero, so an operation with no eligible items is saved with zero ICMS totals.
	 */
	private void calcularOperacao(Long idOperacao) throws UnicoMensagemUsuarioException {
		BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
		BigDecimal valorIcmsEfetivo = BigDecimal.ZERO;
		BigDecimal baseMonoRetAnterior = BigDecimal.ZERO;
		BigDecimal valorMonoRetAnterior = BigDecimal.ZERO;
		
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
		List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao, true);
		for (Item item : itens) {
			// Cancelled items and kit parents add nothing to the totals; a kit parent is found by
			// comparing the item's kit type with the KIT_PAI id.
			if (item.isCancelado()) { continue; }
			if(item.getTipoKit() == TipoKit.KIT_PAI.getId()){ continue; }

			// If the item's product is not found, calcularItem leaves the item untouched, and its
			// stored values are still summed here.
			calcularItem(item);
			baseIcmsEfetivo = baseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
			valorIcmsEfetivo = valorIcmsEfetivo.add(item.getValorIcmsEfetivo());
			baseMonoRetAnterior = baseMonoRetAnterior.add(item.getBaseIcmsMonoRetAnterior());
			valorMonoRetAnterior = valorMonoRetAnterior.add(item.getValorIcmsMonoRetAnterior());
		}
		
		
		operacao.setBaseIcmsEfetivo(baseIcmsEfetivo);
		operacao.setValorIcmsEfetivo(valorIcmsEfetivo);
		operacao.setTotalQtdIcmsMonoRetAnterior(baseMonoRetAnterior);
		operacao.setTotalIcmsMonoRetAnterior(valorMonoRetAnterior);
		// Receives the whole item list, including the cancelled and kit-parent items skipped
		// above.
		operacao.accumulateAllIbsCbsIs(itens);
		OperacaoRN.getInstance().alterar(operacao, sessao);
	}

	/**
	 * Refreshes one item's rates from the rule for the session branch and the NFC-e model,
	 * recalculates its amounts and saves it.
	 */
	private void calcularItem(Item itemNota) throws UnicoMensagemUsuarioException {
		Produto produto = this.getProduto(itemNota.getProduto(), mapProduto);
	    if (produto == null) {
	        return;
	    }

		Tributacao tributacao = tribHelper.getTributacao(sessao.getFilial(), produto, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, "");
		// The branch follows the item's own type: products take the ICMS fields, and any other
		// type takes the rule's rate as ISS.
		if (itemNota.getTipo() == TipoRegistroProduto.PRODUTO) {
			itemNota.setTributacao(tributacao.getTributacaoIcms());
			itemNota.setCstIcms(tributacao.getCst());
			itemNota.setCstSNIcms(tributacao.getCstSN());
			itemNota.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
			itemNota.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
			itemNota.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
			itemNota.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
			itemNota.setPercentualIcms(tributacao.getAliquota());
			itemNota.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
			itemNota.setAliquotaFcpInterno(tributacao.getAliquotaFcp());
			itemNota.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
			itemNota.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialProduto(tributacao));
			itemNota.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());
		} else {			
			itemNota.setPercentualIss(tributacao.getAliquota());
			itemNota.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialServico(tributacao));
		}
			
		// PIS and COFINS come from the product record, not from the rule, in both branches.
		itemNota.setCstPisCofins(produto.getCstPis());
		itemNota.setPercentualPis(produto.getAliquotaPis());
		itemNota.setPercentualCofins(produto.getAliquotaCofins());
		itemNota.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());
		
		// calc derives the amounts from the rates set above, so it must run after them and before
		// the item is saved.
		calc.calcular(itemNota);
		ItemRN.getInstance().alterar(itemNota, sessao);
	}

	private Produto getProduto(String codigoProduto, Map<String, Produto> mapProduto){
		// containsKey is used instead of a null check so that a cached null counts as a hit.
		if (mapProduto.containsKey(codigoProduto)) {
			return mapProduto.get(codigoProduto);
		}
		
		Produto prod = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
		mapProduto.put(codigoProduto, prod);
		return prod;
	}
	
	/**
	 * Query for operation ids: only the session's branch, sales and loyalty-card redemptions, one
	 * further column equal to zero, the statuses authorized, issued in contingency or contingency
	 * rejected, and the NFC-e model.
	 */
	private USelect getSelect() {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));

		select.add(new Referencia("data"));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("filial"));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao("filial", Operador.IGUAL, sessao.getCodigoFilial()));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] {
		    TipoOperacao.VENDA.getId(),
		    TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()
		}));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[]{
				StatusNfce.AUTORIZADA.getId(),
				StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(),
				StatusNfce.CONTIGENCIA_REJEITADA.getId()
		}));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
		
		// Each date condition is inclusive and is added only when its bound is set; with neither
		// bound, every matching date is read.
		if (this.dataInicial != null) {
			select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, this.dataInicial));
		}
		if (this.dataFinal != null) {
			select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, this.dataFinal));
		}

		// Rows are ordered by date and then by two further columns, which sets the order in which
		// operations are recalculated and committed.
		select.add(new Ordem("data"));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return select;
	}
}
