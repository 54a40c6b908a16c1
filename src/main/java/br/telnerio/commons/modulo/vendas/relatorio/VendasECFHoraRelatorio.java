/*
 * Builds a report of sales receipts grouped by hour of day for the given branches and optional
 * date range. A single USelect is assembled with columns, joins and filters, then run once; each
 * row adds one receipt and its value to a per-hour ResumoVendasHora bucket, and also passes a row
 * id to TrocaPdvRN, which fills the instance-level mapValorTrocaPDV. After the rows are read, a
 * UViewer writes the parameters, one line per hour in ascending order, a totals footer and, if any
 * values were collected in mapValorTrocaPDV, two further footer lines for that total and the net
 * amount.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class VendasECFHoraRelatorio extends AbstractRelatorio {
	
	/**
	 * Keyed by a long id taken from each result row and filled only by TrocaPdvRN.carregaMapTroca;
	 * its values are summed by escreveRodapeTrocaMercadoria, so it must be filled before the
	 * footer is written.
	 */
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();
	
	public Remessa getRelatorio(final Sessao sessao, final SaidaRelatorio saidaRelatorio, final List<Filial> listaFilial, final LocalDate dataInicial, final LocalDate dataFinal)
			throws UnicoMensagemUsuarioException {
		
		
		final USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(listaFilial)));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
		
		// A null start or end date simply leaves that bound out, so passing both as null queries
		// every date.
		if (dataInicial != null)
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		
		if (dataFinal != null)
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		
		// The parenthesised group is joined to the earlier filters with AND; inside it a row
		// passes if it matches the IN condition or the inner parenthesised pair.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.EMISSAO_NFE.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		// Horas de 8 a 18 aparecem sempre, mesmo sem vendas
		final Map<Integer, ResumoVendasHora> mapResumoVendasHora = new TreeMap<>();
		// A TreeMap keeps the buckets sorted by hour, so the lines print in hour order whatever
		// order the rows arrive in.
		for (int i = 8; i <= 18; i++) {
			mapResumoVendasHora.put(i, new ResumoVendasHora(i));
		}
		
		final Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			
			TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
			
			final LocalDateTime data = sql.getDateTime(XorStringDecoderB.decode(""));
			final BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			
			// Hours outside the seeded 8 to 18 range get a bucket on first use; a sale at 21:05
			// creates bucket 21, which then prints after 18.
			ResumoVendasHora resumoVendasHora = mapResumoVendasHora.get(data.getHour());
			if (resumoVendasHora == null) {
				resumoVendasHora = new ResumoVendasHora(data.getHour());
				mapResumoVendasHora.put(data.getHour(), resumoVendasHora);
			}
			
			resumoVendasHora.incrementarQtdCupons();
			resumoVendasHora.somarValorTotal(valor);
		}
		// The query is closed only after every row has been read and bucketed, because the report
		// is written from the finished map.
		sql.close();
		
		final UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
		
		uViewer.inicioRelatorio();
		
		imprimirParametroFilias(uViewer, listaFilial);
		
		uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
		
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		// The last two titles pass true while the first two pass false, and each data line writes
		// its fourth column as an empty string.
		uViewer.escreveTitulo("", true);
		uViewer.escreveTitulo("", true);
		uViewer.fimTitulo();
		
		int itensTotal = 0;
		BigDecimal valorTotal = BigDecimal.ZERO;
		
		for (final ResumoVendasHora resumoVendasHora : mapResumoVendasHora.values()) {
			
			// The label is made from the hour passed through Util.zeroEsquerda with width 2,
			// joined with decoded separators.
			final String horaInicial = Util.zeroEsquerda(resumoVendasHora.hora, 2) + XorStringDecoderB.decode("");
			final String horaFinal = horaInicial + XorStringDecoderB.decode("") + horaInicial + XorStringDecoderB.decode("");
			
			uViewer.inicioLinha();
			uViewer.escreveColuna(horaFinal);
			uViewer.escreveColuna(resumoVendasHora.qtdCupons);
			uViewer.escreveColuna(resumoVendasHora.valorTotal, 2);
			uViewer.escreveColuna("");
			uViewer.fimLinha();
			
			// Running totals across all buckets feed the footer; seeded hours with no sales add
			// zero.
			itensTotal += resumoVendasHora.qtdCupons;
			valorTotal = valorTotal.add(resumoVendasHora.valorTotal);
		}
		
		uViewer.inicioRodape();
		uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
		uViewer.escreveRodape(2, itensTotal);
		uViewer.escreveRodape(3, valorTotal, 2);
		uViewer.fimRodape();
		
		escreveRodapeTrocaMercadoria(uViewer, valorTotal);
		
		uViewer.fimRelatorio();
		
		return uViewer.getRemessa();
		
	}
	
	/**
	 * Only writes when the map has entries. The map's values are summed; with a report total of
	 * 500 and map values 30 and 20, it writes -50 on the first line and 450 on the second, both in
	 * column 3.
	 */
	private void escreveRodapeTrocaMercadoria(final UViewer uViewer, final BigDecimal valorTotal) {
		
		if (!Util.mapNullOrEmpty(mapValorTrocaPDV)) {
			
			BigDecimal totalTrocaMercadoria = mapValorTrocaPDV.values()
					.stream()
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			uViewer.inicioRodape();
			uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
			uViewer.escreveRodape(3, totalTrocaMercadoria.negate());
			uViewer.fimRodape();
			
			uViewer.inicioRodape();
			uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
			uViewer.escreveRodape(3, valorTotal.subtract(totalTrocaMercadoria));
			uViewer.fimRodape();
			
		}
	}
	
	/**
	 * Mutable accumulator for one hour: the count of receipts and their summed value, starting at
	 * zero so seeded empty hours print 0 and 0.
	 */
	private static class ResumoVendasHora {
		
		Integer hora;
		int qtdCupons;
		BigDecimal valorTotal = BigDecimal.ZERO;
		
		public ResumoVendasHora(final Integer hora) {
			this.hora = hora;
		}
		
		void incrementarQtdCupons() {
			this.qtdCupons++;
		}
		
		void somarValorTotal(final BigDecimal valor) {
			// BigDecimal is immutable, so the sum must be reassigned rather than changed in place.
			this.valorTotal = this.valorTotal.add(valor);
		}
		
		
	}
	
}
