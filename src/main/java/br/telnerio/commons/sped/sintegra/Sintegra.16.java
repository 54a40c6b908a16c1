package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FiscDecode;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;

	private int totalTipo76;

	private void registro76(ArquivoSintegra arquivo) {
		USelect select = new USelect(FiscDecode.getString(""));

		select.add(new ColunaSQL("", "", FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL("", FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString("")));
		select.add(new ColunaSQL(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));

		select.add(new Referencia(FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));
		select.add(new Referencia(FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString(""), FiscDecode.getString("")));

		select.add(new Condicao(FiscDecode.getString(""), Operador.DIFERENTE, ""));
		select.add(new Condicao(FiscDecode.getString(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, FiscDecode.getString("")));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.IGUAL, ""));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(FiscDecode.getString(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(FiscDecode.getString(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Ordem(FiscDecode.getString("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		Map<String, Sintegra76> registros = new HashMap<>();
		while (sql.next()) {
			LocalDate d = sql.getDate(FiscDecode.getString(""));
			
			if(!notaPeriodoValido(d)) {
				continue;
			}

			Long notaId = sql.getLong("");
			BigDecimal percentualIcms = sql.getBigDecimal(FiscDecode.getString(""), 2);
			int situacao = sql.getInt(FiscDecode.getString(""));
			String ncm = sql.getString(FiscDecode.getString(""));
			String cfop = getCfop(sql.getString(FiscDecode.getString("")), sql.getString(FiscDecode.getString("")), sql.getString(FiscDecode.getString("")).equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			if (situacao == 1 || isCfopVendaECF(cfop)) {
				percentualIcms = BigDecimal.ZERO;
			}

			String chave = notaId + "" + cfop + "" + percentualIcms;
			Sintegra76 sint = registros.get(chave);
			if (sint == null) {
				sint = new Sintegra76();
				registros.put(chave, sint);
				String numeroNota = sql.getString(FiscDecode.getString(""));
				if(numeroNota != null && numeroNota.length() > 6) {
					numeroNota = numeroNota.substring(numeroNota.length()-6, numeroNota.length());
				}
				sint.numeroNotaFiscal = numeroNota;

				sint.subSerie = "";
				sint.tipoReceita = "";
				sint.emissao = sql.getDate(FiscDecode.getString(""));
				sint.tipoEmissao = sql.getString(FiscDecode.getString(""));
				sint.serie = sql.getString(FiscDecode.getString("")).equals("") ? "" : sql.getString(FiscDecode.getString(""));
				sint.modelo = sql.getString(FiscDecode.getString(""));
				sint.cnpjCpf = sql.getString(FiscDecode.getString(""));

				sint.inscricaoEstadual = sql.getString(FiscDecode.getString(""));
				if (Util.stringNullOrEmpty(sint.inscricaoEstadual)) {
					sint.inscricaoEstadual = "";
				}
				sint.uf = sql.getString(FiscDecode.getString("")).toUpperCase();
				sint.percentualIcms = percentualIcms;
				sint.cfop = cfop;
				sint.status = getSituacaoNotaFiscal(situacao, (d != null));
			}

			BigDecimal desconto = sql.getBigDecimal(FiscDecode.getString(""));
			BigDecimal totalProduto = sql.getBigDecimal(FiscDecode.getString(""), 2);
			BigDecimal baseCalculoICMS = sql.getBigDecimal(FiscDecode.getString(""), 2);
			BigDecimal isento = BigDecimal.ZERO;
			if(ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString("")) || ncm.equals(FiscDecode.getString(""))) {
				isento = totalProduto;
			}
			if(isento.compareTo(BigDecimal.ZERO) > 0) {
				isento = isento.subtract(desconto);
			}
			BigDecimal outros = BigDecimal.ZERO;

			BigDecimal totalParaComparacao = baseCalculoICMS.add(isento);

			BigDecimal comparadoAoValorProduto = totalProduto.subtract(desconto);
			if(totalParaComparacao.compareTo(comparadoAoValorProduto) < 0) {
				BigDecimal diferenca = comparadoAoValorProduto.subtract(totalParaComparacao);
				diferenca = diferenca.setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal diferencaOutros = BigDecimal.ZERO;
				if(sql.getBigDecimal(FiscDecode.getString("")).compareTo(BigDecimal.ZERO) < 0) {
					diferencaOutros = diferenca;
				}else {
					// busca o valor da redução da base de cálculo e o abate da diferença
					BigDecimal valorReducao = buscaValorReducaoBC(sql.getLong(""), sql.getBigDecimal(FiscDecode.getString("")), cfop);
					if(valorReducao.compareTo(diferenca) >= 0) {
						isento = isento.add(diferenca);
					}else {
						isento = isento.add(valorReducao);
						diferenca = diferenca.subtract(valorReducao);
						diferencaOutros = diferenca;
					}
				}
				outros = diferencaOutros.add(desconto);
			} 

			sint.somaValorIcms(sql.getBigDecimal(FiscDecode.getString(""), 2));
			sint.somaBaseIcms(baseCalculoICMS);
			sint.somaTotal(totalProduto);
			sint.somaValorIsento(isento);
			sint.somaValorOutros(outros);

			if (situacao == 1 || situacao == 5) {
				sint.cnpjCpf = "";
				sint.inscricaoEstadual = "";
				sint.uf = "";
				sint.total = BigDecimal.ZERO;
				sint.baseIcms = BigDecimal.ZERO;
				sint.valorIcms = BigDecimal.ZERO;
				sint.isentoNaoTributado = BigDecimal.ZERO;
				sint.outros = BigDecimal.ZERO;
			} else if (isCfopVendaECF(cfop)) {
				sint.total = BigDecimal.ZERO;
				sint.baseIcms = BigDecimal.ZERO;
				sint.valorIcms = BigDecimal.ZERO;
				sint.isentoNaoTributado = BigDecimal.ZERO;
				sint.outros = BigDecimal.ZERO;
			}
		}
		sql.close();
		List<Sintegra76> valores = new ArrayList<>(registros.values());
		Collections.sort(valores, new Comparator<Sintegra76>() {
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(Sintegra76 o1, Sintegra76 o2) {
				objs1[0] = o1.emissao;
				objs1[1] = o1.numeroNotaFiscal;
				objs2[0] = o2.emissao;
				objs2[1] = o2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});
		for (Sintegra76 s : valores) {
			arquivo.append(formatar(FiscDecode.getString(""), 2));

			if (s.uf.equalsIgnoreCase(FiscDecode.getString("")))
				arquivo.append(formatar("", 14, true));
			else
				arquivo.append(formatar(s.cnpjCpf, 14, true));

			arquivo.append(formatar(s.inscricaoEstadual, 14));
			arquivo.append(formatar(s.modelo, 2, false));
			arquivo.append(formatar(s.serie, 2));
			arquivo.append(formatar(s.subSerie, 2));
			arquivo.append(formatar(Util.zeroEsquerda(s.numeroNotaFiscal, 10), 10));
			arquivo.append(formatar(s.cfop, 4, true));
			arquivo.append(formatar(s.tipoReceita, 1, false));
			arquivo.append(formatar(s.emissao));
			arquivo.append(formatar(s.uf.toUpperCase(), 2));
			arquivo.append(formatar(s.total.setScale(2, RoundingMode.HALF_EVEN), 13));
			arquivo.append(formatar(s.baseIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
			arquivo.append(formatar(s.valorIcms.setScale(2, RoundingMode.HALF_EVEN), 12));
			arquivo.append(formatar(s.isentoNaoTributado.setScale(2, RoundingMode.HALF_EVEN), 12));
			arquivo.append(formatar(s.outros.setScale(2, RoundingMode.HALF_EVEN), 11));
			arquivo.append(formatar(s.percentualIcms.setScale(2, RoundingMode.HALF_EVEN), 2));
			arquivo.append(formatar(s.status, 1));
			arquivo.append(Util.newLine());
			totalTipo76++;
		}
	}

}
