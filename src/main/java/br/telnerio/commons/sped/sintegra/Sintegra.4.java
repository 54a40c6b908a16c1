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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	private int totalTipo51;

	private void registro51(final ArquivoSintegra arquivo) {
		final USelect selectNF = new USelect(XorStringDecoderB.decode(""));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode("")));

		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(),
				StatusNotaFiscal.NFE_NEGADA.getId()));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
			selectNF.add(new Condicao(OperadorLogico.E));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				selectNF.add(new Condicao(OperadorLogico.OU));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(OperadorLogico.E));
		selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				selectNF.add(new Condicao(OperadorLogico.E));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
			selectNF.add(new Condicao(OperadorLogico.OU));
			selectNF.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				selectNF.add(new Condicao(OperadorLogico.E));
				selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));

		selectNF.add(new Ordem(XorStringDecoderB.decode("")));

		final HashMap<String, Sintegra51> mapaSintegra51s = new HashMap<>();

		Sql sql = new Sql(selectNF);
		sql.executaQuery();

		String chave;
		while (sql.next()) {

			LocalDate dataHoraEntrada = sql.getDate(XorStringDecoderB.decode(""));

			if(!notaPeriodoValido(dataHoraEntrada)){
				continue;
			}

			if(isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))){
				continue;
			}
			String cfop= getCfop(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")),
					sql.getString(XorStringDecoderB.decode("")).equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			final Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
			// uma linha do registro 51 por nota fiscal e CFOP
			chave = idNotaFiscal + "" + cfop;
			Sintegra51 sintegra51 = mapaSintegra51s.get(chave);
			if (sintegra51 == null) {
				String numeroNotaFiscal = sql.getString(XorStringDecoderB.decode(""));
				if (numeroNotaFiscal != null && numeroNotaFiscal.length() > 6) {
					numeroNotaFiscal = numeroNotaFiscal.substring(numeroNotaFiscal.length() - 6, numeroNotaFiscal.length());
				}
				sintegra51 = new Sintegra51();
				sintegra51.cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
				sintegra51.inscricaoEstadual = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(sintegra51.inscricaoEstadual)) {
					sintegra51.inscricaoEstadual = "";
				}
				sintegra51.emissao = sql.getDate(XorStringDecoderB.decode(""));

				sintegra51.estado = sql.getString(XorStringDecoderB.decode("")).toUpperCase();
				sintegra51.serie = sql.getString(XorStringDecoderB.decode("")).equals("") ? ""
						: sql.getString(XorStringDecoderB.decode(""));
				sintegra51.numeroNotaFiscal = numeroNotaFiscal;
				sintegra51.cfop = cfop;

				sintegra51.situacao = getSituacaoNotaFiscal(sql.getInt(XorStringDecoderB.decode("")), dataHoraEntrada != null);

				mapaSintegra51s.put(chave, sintegra51);
			}

			sintegra51.somaIPI(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra51.somaTotal(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		}
		sql.close();

		final List<Sintegra51> sintegra51s = new ArrayList<Sintegra51>(mapaSintegra51s.values());

		Collections.sort(sintegra51s, new Comparator<Sintegra51>() {
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(Sintegra51 o1, Sintegra51 o2) {
				objs1[0] = o1.cnpjCpf;
				objs1[1] = o1.numeroNotaFiscal;
				objs2[0] = o2.cnpjCpf;
				objs2[1] = o2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		for (Sintegra51 sintegra51 : sintegra51s) {
			arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
			if(sintegra51.estado.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
				arquivo.append(formatar("", 14, true));
			}else {
				arquivo.append(formatar(sintegra51.cnpjCpf, 14, true));
			}
			arquivo.append(formatar(sintegra51.inscricaoEstadual, 14));
			arquivo.append(formatar(sintegra51.emissao));
			arquivo.append(formatar(sintegra51.estado, 2));
			arquivo.append(formatar(sintegra51.serie, 3));
			arquivo.append(formatar(sintegra51.numeroNotaFiscal, 6, true));
			arquivo.append(formatar(sintegra51.cfop, 4, true));
			arquivo.append(formatar(sintegra51.total, 13));
			arquivo.append(formatar(sintegra51.valorIpi, 13));
			arquivo.append(formatar(BigDecimal.ZERO, 13));
			arquivo.append(formatar(BigDecimal.ZERO, 13));
			arquivo.append(formatar("", 20));
			arquivo.append(formatar(sintegra51.situacao, 1));
			arquivo.append(Util.newLine());

			totalTipo51++;
		}
	}


}
