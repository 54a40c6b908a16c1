package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.StringDecoder;

public class Sintegra extends AbstractRegraNegocioSimplificada {

	private int totalTipo60;



	private String dadosEcf_monta_aliq ( String tipo, Sql dados, String tributacao, int tamQtde ) {
		String resultado = "";
		int f;
		String prefixo = StringDecoder.decrypt("");
		for (f = 1; f <= 9; f++ ) {
			boolean contTrib60MValorCont = dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + f, 2).compareTo( BigDecimal.ZERO ) > 0;
			boolean contTrib60MValorQuant = contTrib60MValorCont && dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + Integer.toString( f ), 2 ).compareTo( BigDecimal.ZERO ) > 0;
			if (contTrib60MValorCont && contTrib60MValorQuant ) {
				resultado += tipo;
				resultado += formatar( dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + f, 2 ),  4 ); 
				resultado += formatar( dados.getBigDecimal(prefixo + StringDecoder.decrypt("") + Integer.toString( f ), 2 ), tamQtde );
				resultado += tributacao;
				totalTipo60 += 1;
			}
		}
		return resultado;
	}
	
	private String dadosEcf_monta_totalizadores ( String tipo, 
			Sql dados, String tributacao, int tamQtde ) {
		String resultado = "";
		
		// soma dos nove totalizadores parciais numerados
		BigDecimal totalizadorParcial = BigDecimal.ZERO;
		for (int f = 1; f <= 9; f++ ) {
			String fld = StringDecoder.decrypt("") + f;
			totalizadorParcial = totalizadorParcial.add( dados.getBigDecimal(fld) );
		}
		
		// cada chamada gera um registro apenas quando a soma dos valores informados for positiva
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""), totalizadorParcial);
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, "",
			dados.getBigDecimal( StringDecoder.decrypt("") ),
			dados.getBigDecimal( StringDecoder.decrypt("") ));
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
			 dados.getBigDecimal( StringDecoder.decrypt("") ),
			 dados.getBigDecimal( StringDecoder.decrypt("") ) );
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, "",
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				this.getTributadoAliquotaZero (dados ) );
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
				dados.getBigDecimal( StringDecoder.decrypt("") ),
				dados.getBigDecimal( StringDecoder.decrypt("") ));
		
		resultado += registraOutrosTotalizadores(tipo, tributacao, tamQtde, StringDecoder.decrypt(""),
				dados.getBigDecimal( StringDecoder.decrypt("") ), 
				dados.getBigDecimal( StringDecoder.decrypt("") ) );
		
		return resultado;
	}
	
	
	// Tributado com aliquota zero
	private BigDecimal getTributadoAliquotaZero (Sql dados)	{
		BigDecimal valor = BigDecimal.ZERO;
			
		for (int f = 1; f <= 9; f++ )	{
			BigDecimal valorQtde = dados.getBigDecimal( StringDecoder.decrypt("") + f, 2);
			BigDecimal valorTributado = dados.getBigDecimal( StringDecoder.decrypt("") + f, 2);
			if (valorTributado.compareTo(BigDecimal.ZERO) > 0 && valorQtde.compareTo(BigDecimal.ZERO) == 0)
				valor = valor.add(valorTributado);
		}
		
		return valor;
	}		

	public String registraOutrosTotalizadores(String tipo, String tributacao, int tamQtde, String valor, BigDecimal... outrosTotalizadores) {
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal valorOutro : outrosTotalizadores) {
			if (valorOutro != null) {
				total = total.add(valorOutro);
			}
		}
		
		String resultado = "";
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			resultado += tipo;
			resultado += formatar( valor, 4 );
			resultado += formatar( total, tamQtde );
			resultado += tributacao;
			totalTipo60 += 1;
		}
		return resultado;
	}
	
	private void registro60d (ArquivoSintegra arquivo, LocalDate data, String tipoEntradaSaida, String serie, Integer produto) {
		
		USelect select = new USelect( StringDecoder.decrypt("") );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new ColunaSQL("", StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new ColunaSQL(StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("")) );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("")  )  );
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ));			
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt("") ) );										
		select.add( new Referencia( "", "", StringDecoder.decrypt("")  ) );			
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ) );										
		select.add( new Referencia( "", "", StringDecoder.decrypt("")  ) );				
		select.add( new Referencia( StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")  ) );				
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.CONTIDO_EM, 1, 23, 30));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.CONTIDO_EM, 0, 2));
		
		select.add(new Condicao( "", Operador.IGUAL, tipoEntradaSaida ));
		select.add(new Condicao( "", Operador.IGUAL, data ));
		select.add(new Condicao( StringDecoder.decrypt(""), Operador.IGUAL, serie ));
		select.add(new Ordem( StringDecoder.decrypt("") ));
		
		if (! Util.intNullOuZero(produto) )		{
			select.add(new Condicao( StringDecoder.decrypt(""), Operador.IGUAL, produto.intValue()));
		}
		
		Sql q = new Sql(select);
		q.executaQuery();
		
		Map<String, Sintegra60D> itens = new LinkedHashMap<>();
		while (q.next()) {
			Sintegra60D item;
			String tributacao = q.getString( StringDecoder.decrypt("") );
			
			if(q.getInt( StringDecoder.decrypt("")) == 1 || q.getInt( StringDecoder.decrypt("") ) == 1) {
				tributacao = StringDecoder.decrypt("");
			} else if(tributacao.equals( StringDecoder.decrypt("") )) {
				tributacao = "";
			}
			
			String idProduto = q.getString( StringDecoder.decrypt("") );
			String key =  tributacao + idProduto + serie + data;
			item = itens.get(key);
			if (item == null) {
				item = new Sintegra60D();
				itens.put(key, item);
				item.setData(data);
				item.setTributacaoGeral(tributacao);
				item.setSerie(serie);
				item.setProduto(idProduto);
			}
			item.somaValorLiquido(q.getBigDecimal( StringDecoder.decrypt("")));
			item.somaQuantidade(q.getBigDecimal(""));
			incluirProdutoPorCodigo(idProduto, null);
		}
		q.close();
		
		for (Sintegra60D item: itens.values()) {
			arquivo.append(item.getTipo());
			arquivo.append(formatar(item.getData()));
			arquivo.append(formatar(item.getSerie(), 20));
			arquivo.append(formatarSemLimparCaracter(item.getProduto(), 14));
			arquivo.append(formatar(item.getQuantidade(), 13));
			arquivo.append(formatar(item.getValorLiquido(), 16));
			arquivo.append(formatar(item.getBaseCalculo(), 16));
			arquivo.append(formatar(item.getTributacao(), 4));
			arquivo.append(formatar(item.getValorIcms(), 13));
			arquivo.append(formatar("", 19));
			arquivo.append(Util.newLine());
			totalTipo60 += 1;
		}
	}
	
}
