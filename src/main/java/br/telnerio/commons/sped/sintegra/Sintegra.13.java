package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	private int totalTipo61;

	/**
	 * Adiciona registros do tipo 61R.
	 *
	 * @param arq              Arquivo gerado.
	 * @param apenasTributados Se falso, ignora os itens da segunda consulta cujo indicador vale 1.
	 */
	private void registro61R(ArquivoSintegra arq, boolean apenasTributados) {
		HashMap<String, Sintegra61R> reg61Rs = new HashMap<>();

		USelect uSelect;
		Sql sql;
		uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL("", ""));
		uSelect.add(new ColunaSQL(new Formula("").multiplicadoPor(XorStringDecoderB.decode("")),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		uSelect.add(new Referencia(""));
		uSelect.add(new Referencia( XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 3, 6));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		uSelect.add(new Ordem( XorStringDecoderB.decode("")));

		sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			if (!notaPeriodoValido(sql.getDate(XorStringDecoderB.decode("")))) {
				continue;
			}
			
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
			
			Sintegra61R reg61 = reg61Rs.get(codigoProduto + aliquota);
			if (reg61 == null) {
				reg61 = new Sintegra61R(dataInicial);
				reg61.setCodigoProduto(codigoProduto);
				reg61.setAliquotaIcms(aliquota);
				incluirProdutoPorCodigo(codigoProduto, null);
				reg61Rs.put(codigoProduto + aliquota, reg61);

			}
			reg61.somaQuantidade(sql.getBigDecimal(""));
			reg61.somaValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
			reg61.somaValorBaseIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		
		sql.close();

		uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));

		uSelect.add(new Referencia( XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( "", "", XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( "", "", XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		uSelect.add(new Referencia( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL,
				br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().intValue()));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao( "", Operador.MAIOR_IGUAL_QUE, dataInicial));
		uSelect.add(new Condicao( "", Operador.MENOR_IGUAL_QUE, dataFinal));
		uSelect.add(new Condicao( "", Operador.IGUAL, filial.getCodigo()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
				TipoKit.KIT_COMPONENTE.getId()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		uSelect.add(new Condicao( XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

		sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			boolean isNota = sql.getInt(XorStringDecoderB.decode("")) == 1;
			BigDecimal baseAliquota = BigDecimal.ZERO;
			BigDecimal aliquotaSint = BigDecimal.ZERO;

			if (isNota) {
				if (!apenasTributados) {
					continue;
				}
				
				CstICMS cst = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
				if (cst != null && cst == CstICMS.TRIBUTADO_INTEGRALMENTE) {
					baseAliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
					aliquotaSint = sql.getBigDecimal(XorStringDecoderB.decode(""));
				}
			} else {
				String tipoTrib = sql.getString(XorStringDecoderB.decode(""));
				// Código de 5 caracteres: prefixo seguido da alíquota em centésimos.
				if (tipoTrib.startsWith(XorStringDecoderB.decode("")) && tipoTrib.length() == 5) {
					baseAliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
					aliquotaSint = new BigDecimal(tipoTrib.substring(1, 5)).divide(Util.CEM);
				}
			}

			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			Sintegra61R reg61 = reg61Rs.get(codigoProduto + aliquotaSint);
			if (reg61 == null) {
				reg61 = new Sintegra61R(dataInicial);
				reg61.setCodigoProduto(codigoProduto);
				reg61.setAliquotaIcms(aliquotaSint);
				incluirProdutoPorCodigo(codigoProduto, null);
				reg61Rs.put(codigoProduto + aliquotaSint, reg61);
			}

			reg61.somaQuantidade(sql.getBigDecimal(""));
			reg61.somaValorBaseIcms(baseAliquota);
			reg61.somaValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		sql.close();
		for (Sintegra61R reg61 : reg61Rs.values()) {
			arq.append(formatar(reg61.getTipo(), 3));
			arq.append(formatar(reg61.getData(), 6));
			arq.append(formatar(reg61.getCodigoProduto(), 14));
			arq.append(formatar(reg61.getQuantidade().setScale(3, RoundingMode.HALF_EVEN), 13));
			arq.append(formatar(reg61.getValorBruto().setScale(2, RoundingMode.HALF_EVEN), 16));
			arq.append(formatar(reg61.getValorBaseIcms().setScale(2, RoundingMode.HALF_EVEN), 16));
			arq.append(formatar(reg61.getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN), 4));
			arq.append(formatar("", 54));
			arq.append(Util.newLine());
			totalTipo61++;
		}
	}

}
