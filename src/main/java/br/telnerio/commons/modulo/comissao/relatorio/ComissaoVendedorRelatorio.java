/*
 * Builds one parameterised query over commission movements and applies the optional filters in
 * turn. It runs the query once and groups each row into a Movimento list keyed by a seller label,
 * keeping the order in which sellers first appear. With no rows it throws a user-facing exception
 * before any output starts. Otherwise it opens a UViewer report, prints the chosen parameters, and
 * hands the grouped map to either the synthetic or the analytical printer, which closes with
 * totals.
 */
package br.telnerio.commons.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Comissoes dos vendedores (ou comissionados) no periodo: os movimentos de comissao de cada vendedor (documento,
 * cliente, base de calculo, percentual e comissao) com o total do vendedor (analitico), ou so os totais por vendedor
 * (sintetico), os debitos abatendo os creditos. O status separa as comissoes pendentes (ainda sem pagamento) das pagas.
 */
public class ComissaoVendedorRelatorio extends AbstractRelatorio {

	/**
	 * Status values are compared against these constants only: 1 keeps rows without a payment, 2
	 * keeps rows with one, and any other value adds no status filter.
	 */
	private static final int STATUS_PENDENTES = 1;
	private static final int STATUS_PAGAS = 2;
	/**
	 * Any tipoRelatorio other than 1 falls through to the analytical layout.
	 */
	private static final int TIPO_SINTETICO = 1;

	public Remessa getRelatorio(TipoEntidade tipoEntidade,
								Entidade vendedor,
								LocalDate dataInicial,
								LocalDate dataFinal,
								int status,
								boolean mostrarValoresZerados,
								int tipoRelatorio,
								List<Filial> filiais,
								List<Long> idsFiliais,
								Object descricaoStatus,
								Object descricaoTipoRelatorio,
								SaidaRelatorio saidaRelatorio) throws UnicoMensagemUsuarioException {

		// Query columns are added first. The filters that follow are appended only for arguments
		// actually supplied, so passing all nulls or empties yields every movement.
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// A null seller, or one whose id is null or zero, means no seller filter, but that seller
		// may still be printed as a parameter further down.
		if (vendedor != null && !Util.longNullOuZero(vendedor.getId())) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
		}
		// vendedores do tipo pela marca do tipo no cadastro da entidade, como ComissaoVendedorDAO.buscaComissoesPorVendedor
		if (TipoEntidade.REPRESENTANTE.equals(tipoEntidade)) {
			// For representatives and commissioned entities a join is added together with an
			// equality on the SIM flag. Any other entity type gets neither, so all types are
			// included.
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		} else if (TipoEntidade.COMISSIONADO.equals(tipoEntidade)) {
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		// Both date bounds are inclusive and independent: with only dataFinal set, every movement
		// up to and including that day is kept.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// The branch ids go in as a Long array for the IN condition; a null or empty list leaves
		// the branches unfiltered.
		if (!Util.listNullOrEmpty(idsFiliais)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
		}
		if (status == STATUS_PENDENTES) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		} else if (status == STATUS_PAGAS) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}
		// When zero values are hidden, an inequality to BigDecimal.ZERO is added, so only rows
		// whose filtered value is nonzero remain.
		if (!mostrarValoresZerados) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, BigDecimal.ZERO));
		}
		// Rows come back in this order, and the LinkedHashMap below keeps it, so sellers and their
		// movements print as sorted by the query.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		Map<String, List<Movimento>> porVendedor = new LinkedHashMap<>();
		Sql sql = new Sql(select);
		// The finally block closes the cursor even when reading a row throws.
		sql.executaQuery();
		try {
			while (sql.next()) {
				Movimento movimento = new Movimento();
				movimento.data = sql.getDate(XorStringDecoderB.decode(""));
				movimento.documento = sql.getString(XorStringDecoderB.decode(""));
				movimento.cliente = sql.getString(XorStringDecoderB.decode(""));
				// Null amounts become zero here so the later negation and sums never meet a null.
				movimento.valorDocumento = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				movimento.baseCalculo = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				movimento.percentual = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				movimento.comissao = valor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				// o debito (estorno, transferencia) abate a comissao do vendedor, como na manutencao das comissoes
				if (TipoMovimentoComissao.DEBITO.getId().intValue() == sql.getInt(XorStringDecoderB.decode(""))) {
					movimento.baseCalculo = movimento.baseCalculo.negate();
					movimento.comissao = movimento.comissao.negate();
				}
				// The two text parts joined by a separator form both the grouping key and the
				// label printed for the seller. Rows with identical text in both parts merge into
				// one group, and null parts concatenate as text rather than failing.
				String chaveVendedor = sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
						+ sql.getString(XorStringDecoderB.decode(""));
				porVendedor.computeIfAbsent(chaveVendedor, v -> new ArrayList<>()).add(movimento);
			}
		} finally {
			sql.close();
		}
		// Raised before the report is opened, so an empty result produces a message to the user
		// instead of a blank document.
		if (porVendedor.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// The report must be started before any parameter is written and ended after the body,
		// since getRemessa returns what was produced between those calls.
		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
		uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		uViewer.inicioRelatorio();
		imprimirParametroFilias(uViewer, filiais);
		uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
		// Checks only for null, so a seller passed with a zero id still appears as a parameter
		// even though it was not used as a filter.
		if (vendedor != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
		}
		if (descricaoStatus != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), descricaoStatus.toString());
		}
		if (descricaoTipoRelatorio != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), descricaoTipoRelatorio.toString());
		}

		// Both printers receive the same grouped map, and the choice affects only the layout, not
		// which rows are counted.
		if (tipoRelatorio == TIPO_SINTETICO) {
			imprimirSintetico(uViewer, porVendedor);
		} else {
			imprimirAnalitico(uViewer, porVendedor);
		}
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/**
	 * For each seller it prints a heading, seven column titles, one line per movement and a footer
	 * with the seller's commission sum, then finishes with a footer holding the grand total. The
	 * true flags mark the four numeric titles.
	 */
	private void imprimirAnalitico(UViewer uViewer, Map<String, List<Movimento>> porVendedor) {
		BigDecimal totalGeral = BigDecimal.ZERO;
		for (Map.Entry<String, List<Movimento>> vendedor : porVendedor.entrySet()) {
			uViewer.saltaLinha();
			uViewer.escreveTexto(vendedor.getKey());
			uViewer.inicioTitulo();
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			uViewer.fimTitulo();
			BigDecimal totalVendedor = BigDecimal.ZERO;
			for (Movimento movimento : vendedor.getValue()) {
				uViewer.inicioLinha();
				uViewer.escreveColuna(movimento.data);
				uViewer.escreveColuna(movimento.documento);
				uViewer.escreveColuna(movimento.cliente);
				uViewer.escreveColuna(movimento.valorDocumento, 2);
				uViewer.escreveColuna(movimento.baseCalculo, 2);
				uViewer.escreveColuna(movimento.percentual, 2);
				uViewer.escreveColuna(movimento.comissao, 2);
				uViewer.fimLinha();
				totalVendedor = totalVendedor.add(movimento.comissao);
			}
			uViewer.inicioRodape();
			uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
			// Column 7 is the commission column, so the total lines up under it. Debits are
			// already negative, so they reduce the sum.
			uViewer.escreveRodape(7, totalVendedor, 2);
			uViewer.fimRodape();
			totalGeral = totalGeral.add(totalVendedor);
		}
		uViewer.saltaLinha();
		uViewer.inicioRodape();
		uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
		uViewer.escreveRodape(7, totalGeral, 2);
		uViewer.fimRodape();
	}

	/**
	 * Prints one line per seller with four columns, the label, the number of movements, and the
	 * summed base and commission, then a footer with both grand totals.
	 */
	private void imprimirSintetico(UViewer uViewer, Map<String, List<Movimento>> porVendedor) {
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.fimTitulo();
		BigDecimal totalBase = BigDecimal.ZERO;
		BigDecimal totalComissao = BigDecimal.ZERO;
		for (Map.Entry<String, List<Movimento>> vendedor : porVendedor.entrySet()) {
			BigDecimal base = BigDecimal.ZERO;
			BigDecimal comissao = BigDecimal.ZERO;
			for (Movimento movimento : vendedor.getValue()) {
				base = base.add(movimento.baseCalculo);
				comissao = comissao.add(movimento.comissao);
			}
			uViewer.inicioLinha();
			uViewer.escreveColuna(vendedor.getKey());
			// The count includes debit movements, so a seller with two credits and one debit shows
			// 3.
			uViewer.escreveColuna(vendedor.getValue().size());
			uViewer.escreveColuna(base, 2);
			uViewer.escreveColuna(comissao, 2);
			uViewer.fimLinha();
			totalBase = totalBase.add(base);
			totalComissao = totalComissao.add(comissao);
		}
		uViewer.inicioRodape();
		uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
		// Columns 3 and 4 match the base and commission columns of the title row above.
		uViewer.escreveRodape(3, totalBase, 2);
		uViewer.escreveRodape(4, totalComissao, 2);
		uViewer.fimRodape();
	}

	/**
	 * Maps null to zero and returns any other value unchanged.
	 */
	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Holds one query row after sign adjustment, with base and commission negative for debits; no
	 * row values are left null except data, documento and cliente.
	 */
	private static class Movimento {
		private LocalDate data;
		private String documento;
		private String cliente;
		private BigDecimal valorDocumento;
		private BigDecimal baseCalculo;
		private BigDecimal percentual;
		private BigDecimal comissao;
	}
}
