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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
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
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	private int totalTipo53;
	private boolean naoEnviarICMSSTOutrasDespesas;
	private boolean enviarFcpSTEmOutrasDespesas;

	private void registro53(ArquivoSintegra arquivo) {
		// Itens de notas fiscais da filial no período
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""),
			Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.CANCELADA
				.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()
			.intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select
			.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
			TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Map<String, Sintegra53> map = new HashMap<String, Sintegra53>();

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {

			LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));

			if (!this.notaPeriodoValido(dataEmissao)) {
				continue;
			}

			if (this.isCfopVendaECF(sql.getString(XorStringDecoderB.decode("")))) {
				continue;
			}

			boolean clienteContribuinteIcmsSt = (sql.getInt(XorStringDecoderB.decode("")) == 1)
					|| naoEnviarICMSSTOutrasDespesas;

			TipoEmissaoNotaFiscal tipoEmissaoNF = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class,
				sql.getString(XorStringDecoderB.decode("")));
			if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNF) && !clienteContribuinteIcmsSt) {
				continue;
			}

			String cfop = this.getCfop(sql.getString(XorStringDecoderB.decode("")), sql
				.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode(""))
				.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA);

			Long idNota = sql.getLong(XorStringDecoderB.decode(""));
			String chave = idNota + "" + cfop;
			Sintegra53 sintegra = map.get(chave);

			if (sintegra == null) {

				String numero = sql.getString(XorStringDecoderB.decode(""));
				if (numero != null && numero.length() > 6) {
					numero = numero.substring(numero.length() - 6, numero.length());
				}

				sintegra = new Sintegra53();
				sintegra.cnpjCpf = sql.getString(XorStringDecoderB.decode(""));
				sintegra.inscricaoEstadual = sql.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(sintegra.inscricaoEstadual)) {
					sintegra.inscricaoEstadual = "";
				}
				sintegra.emissao = sql.getDate(XorStringDecoderB.decode(""));
				sintegra.estado = sql.getString(XorStringDecoderB.decode("")).toUpperCase();
				sintegra.modelo = sql.getString(XorStringDecoderB.decode(""));
				sintegra.serie = sql.getString(XorStringDecoderB.decode("")).equals("") ? "" : sql
					.getString(XorStringDecoderB.decode(""));
				sintegra.numeroNotaFiscal = numero;
				sintegra.cfop = cfop;
				sintegra.tipoEmissao = sql.getString(XorStringDecoderB.decode(""));
				sintegra.codigoAntecipacao = sql.getInt(XorStringDecoderB.decode("")) != 0 ? ""
					+ sql.getInt(XorStringDecoderB.decode("")) : "";
				sintegra.situacao = this.getSituacaoNotaFiscal(sql.getInt(XorStringDecoderB.decode("")),
					dataEmissao != null);
				map.put(chave, sintegra);

			}

			sintegra.somaBaseIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			if (!enviarFcpSTEmOutrasDespesas) {
				sintegra.somaIcmsST(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			}
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
			sintegra.somaDespesas(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));

			int indicador = sql.getInt(XorStringDecoderB.decode(""));
			if (indicador == 1) {
				sintegra.cnpjCpf = "";
				sintegra.inscricaoEstadual = "";
				sintegra.estado = "";
			}

		}

		sql.close();

		List<Sintegra53> listaArray = new ArrayList<Sintegra53>(map.values());

		Collections.sort(listaArray, new Comparator<Sintegra53>() {
			Comparable<?>[]	objs1	= new Comparable<?>[2];
			Comparable<?>[]	objs2	= new Comparable<?>[2];

			@Override
			public int compare(Sintegra53 nota1, Sintegra53 nota2) {
				this.objs1[0] = nota1.cnpjCpf;
				this.objs1[1] = nota1.numeroNotaFiscal;
				this.objs2[0] = nota2.cnpjCpf;
				this.objs2[1] = nota2.numeroNotaFiscal;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		for (Sintegra53 sintegra : listaArray) {
			// Tipo do registro
			arquivo.append(this.formatar(XorStringDecoderB.decode(""), 2));
			// CNPJ/CPF
			arquivo.append(this.formatar(sintegra.cnpjCpf, 14, true));
			// Inscrição estadual
			arquivo.append(this.formatar(sintegra.inscricaoEstadual, 14));
			// Data de emissão
			arquivo.append(this.formatar(sintegra.emissao));
			// UF
			arquivo.append(this.formatar(sintegra.estado, 2));
			// Modelo NFS
			arquivo.append(this.formatar(sintegra.modelo, 2, true));
			// Série (opcional)
			arquivo.append(this.formatar(sintegra.serie, 3));
			// Número NFS
			arquivo.append(this.formatar(sintegra.numeroNotaFiscal, 6, true));
			// CFOP
			arquivo.append(this.formatar(sintegra.cfop, 4, true));
			// Tipo Emissão geração do registro
			arquivo.append(this.formatar(sintegra.tipoEmissao, 1));
			// Base de Cálculo Imposto Subst. Tributário
			arquivo.append(this.formatar(sintegra.baseIcmsST, 13));
			// Valor imposto retido por substituição
			arquivo.append(this.formatar(sintegra.icmsST, 13));
			// Despesas Acessorias
			arquivo.append(this.formatar(sintegra.despesas, 13));
			// Situação original
			arquivo.append(this.formatar(sintegra.situacao, 1));
			// Código antecipação
			arquivo.append(this.formatar(sintegra.codigoAntecipacao, 1));
			// em branco = não informado
			arquivo.append(this.formatar("", 29));
			arquivo.append(Util.newLine());
			totalTipo53++;
		}
	}

}
