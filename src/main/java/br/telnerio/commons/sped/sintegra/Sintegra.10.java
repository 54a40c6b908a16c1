package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	
	//total de registros do tipo 60 gerados
	private int totalTipo60;	
	
	private boolean valorLiquidoRegistro60I;
	
	/**
	 * Gera os registros 60I
	 */
	private void registro60i(ArquivoSintegra arquivo, LocalDate dataGeracao, String codigoEmpresa, String tributacao, Integer ecf) {
		//obtem os dados
		//
		USelect select = new USelect(XorStringDecoderB.decode(""));		
		
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));				
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE , 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId() , TipoOperacao.DESCARGA_PREVENDAS.getId() , TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));		
		select.add(new Condicao("", Operador.IGUAL, codigoEmpresa));
		select.add(new Condicao("", Operador.IGUAL, dataGeracao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacao));	
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		if (!Util.intNullOuZero(ecf)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ecf.intValue()));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(""));
		select.add(new Ordem(""));
		//
		//		
		List<Sintegra60I> registros = new ArrayList<>();
		Sintegra60I ultimo = null;
		Sql sqlReg60 = new Sql(select);
		sqlReg60.executaQuery();
		while (sqlReg60.next()) {
			ultimo = new Sintegra60I();
			registros.add(ultimo);
			ultimo.setData(sqlReg60.getDate(""));
			ultimo.setNumeroSerie(sqlReg60.getString(XorStringDecoderB.decode("")));
			ultimo.setBaseCalculo(sqlReg60.getBigDecimal(XorStringDecoderB.decode(""), 2));
			BigDecimal valor = sqlReg60.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal quantidadeItemVenda = sqlReg60.getBigDecimal("", 3);

			if (!valorLiquidoRegistro60I &&
					quantidadeItemVenda.compareTo(BigDecimal.ZERO) > 0) {
				valor = valor.divide(quantidadeItemVenda, 10, RoundingMode.HALF_EVEN);
				valor = valor.setScale(2, RoundingMode.HALF_EVEN);

				/* Se após a divisão pela quantidade e o arredondamento o valor ficar zerado,
				 * soma 0,01 para não gerar preço unitário zero.
				 */
				if (valor.compareTo(BigDecimal.ZERO) <= 0) {
					valor = valor.add(BigDecimal.valueOf(0.01));
				}
			}
			ultimo.setPrecoUnitario(valor);			
			ultimo.setCodigoProduto(sqlReg60.getString(XorStringDecoderB.decode("")));
			ultimo.setCoo(sqlReg60.getInt(XorStringDecoderB.decode("")));
			ultimo.setNumeroItem(sqlReg60.getInt(XorStringDecoderB.decode("")));			
			ultimo.setQuantidade(quantidadeItemVenda);
			
			String tributacaoGeral = XorStringDecoderB.decode("");
			if (sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 &&
			    sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 ) {
				tributacaoGeral = sqlReg60.getString(XorStringDecoderB.decode(""));
				ultimo.setTributacaoGeral(tributacaoGeral);
			} else {
				ultimo.setTributacaoGeral(tributacaoGeral);
			}		
			
		}
		sqlReg60.close();
		
		for (Sintegra60I registro : registros) {
			arquivo.append(formatar(registro.getTipo(), 3));
			arquivo.append(formatar(registro.getData()));			
			arquivo.append(formatar(registro.getNumeroSerie(), 20));
			arquivo.append(formatar(registro.getModeloDocumentoFiscal(), 2));
			arquivo.append(formatar(registro.getCoo(), 6, true));
			arquivo.append(formatar(registro.getNumeroItem(), 3, true));
			arquivo.append(formatarSemLimparCaracter(registro.getCodigoProduto(), 14));
			arquivo.append(formatar(registro.getQuantidade(), 13));
			arquivo.append(formatar(registro.getPrecoUnitario(), 13));
			arquivo.append(formatar(registro.getBaseCalculo(), 12));	
			arquivo.append(formatar(registro.situacaoTributaria(), 4));
			arquivo.append(formatar(registro.getValorIcms(), 12));
			arquivo.append(formatar("", 16));
			arquivo.append(Util.newLine());
			this.totalTipo60++;
			incluirProdutoPorCodigo(registro.getCodigoProduto(), null);
		}
		
	}
	
	/**
	 * Gera os registros 60R, agrupando os itens por tributação, produto e data
	 * @param arquivo
	 * @param dataGeracao
	 * @param codigoEmpresa
	 * @param tributacao
	 * @param ecf
	 */
	private void registro60r(ArquivoSintegra arquivo, LocalDate dataGeracao, String codigoEmpresa, String tributacao, Integer ecf) {
		
		String tributacaoValida = "";		
		
		//obtem os dados
		USelect select = new USelect(XorStringDecoderB.decode(""));		
		
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(Funcao.SUM, "", ""));		
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE , 0));
		select.add(new Condicao(XorStringDecoderB.decode(""),  Operador.CONTIDO_EM , TipoOperacao.VENDA.getId() , TipoOperacao.DESCARGA_PREVENDAS.getId() , TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));		
		select.add(new Condicao("", Operador.IGUAL, codigoEmpresa));
		select.add(new Condicao("", Operador.IGUAL, dataGeracao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacao));		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		if (!Util.intNullOuZero(ecf)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ecf.intValue()));
		}
		select.add(new Agrupamento(""));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		
		//
		Sql sqlReg60 = new Sql(select);
		sqlReg60.executaQuery();
		Map<String, Sintegra60R> registros = new LinkedHashMap<>();
		while (sqlReg60.next()) {
			tributacaoValida = sqlReg60.getString(XorStringDecoderB.decode("")).isEmpty() ? "" : sqlReg60.getString(XorStringDecoderB.decode(""));
			String codigoProduto = sqlReg60.getString(XorStringDecoderB.decode(""));
			String dataComprovante = Util.formataDataHora(sqlReg60.getDate(""), XorStringDecoderB.decode(""));
			
			if (sqlReg60.getInt(XorStringDecoderB.decode("")) != 1 &&
				sqlReg60.getInt(XorStringDecoderB.decode("")) != 1) {
				if (tributacaoValida.equals(XorStringDecoderB.decode(""))) {
					tributacaoValida = "";
				}
			} else {
				tributacaoValida = XorStringDecoderB.decode("");
			}
			
			String chave = new StringBuilder().append(tributacaoValida).append(codigoProduto).append(dataComprovante).toString();

			Sintegra60R registro = registros.get(chave);
			if (registro == null) {
				registro = new Sintegra60R();
				registro.setProduto(codigoProduto);
				registro.setTributacaoProduto(tributacaoValida);
				registro.setData(dataComprovante);
				registros.put(chave, registro);
			}
			registro.somaPrecoLiquido(sqlReg60.getBigDecimal(XorStringDecoderB.decode("")));
			registro.somaQuantidade(sqlReg60.getBigDecimal(""));
		}
		sqlReg60.close();
		for (Sintegra60R registro : registros.values()) {
			arquivo.append(registro.getTipoRegistro());
			arquivo.append(formatar(registro.getData(), 6));
			arquivo.append(formatarSemLimparCaracter(registro.getProduto(), 14));			
			arquivo.append(formatar(registro.getQuantidade(), 13));
			arquivo.append(formatar(registro.getPrecoLiquido(), 16));
			arquivo.append(formatar(registro.getBaseCalculo(), 16));
			arquivo.append(formatar(registro.getTributacao(), 4));
			arquivo.append(formatar("", 54));
			arquivo.append(Util.newLine());
			this.totalTipo60++;
			incluirProdutoPorCodigo(registro.getProduto(), null);
		}
	}
	
}
