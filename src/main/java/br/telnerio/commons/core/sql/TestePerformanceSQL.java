/*
 * Keeps per-statement execution statistics (a run count and a summed time) for SQL text, and
 * reports them. Instances live as values of the shared map returned by Sql.getMapSql(). inicia
 * empties that map, callers add to entries through somaContador and ssomaTempo, and imprime and
 * imprimeResumo read it. imprime groups entries by tipo, prints each group by descending time with
 * totals, and writes every entry to a file. imprimeResumo merges entries whose printable SQL
 * shares a leading segment and prints the merged totals.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class TestePerformanceSQL extends AbstractPojoSimplificado
{
	public static int TODOS = 0;
	public static int RECLASSIFICACAO = 1;
	public static int CUSTO_ULTIMA_NOTA = 2;
	public static int ATUALIZA_REF_PROD_FORN = 3;
	public static int ATUALIZA_DADOS_PROD_FORN_EXCLUSAO = 4;

	/**
	 * Number of executions; it starts at 0, so += never unboxes a null.
	 */
	private Integer contador = 0;
	private String sql;
	/**
	 * Summed elapsed time added by ssomaTempo; its unit is whatever the callers pass.
	 */
	private long tempo;
	private int tipo = 0;

	public Integer getContador()
	{
		return contador;
	}
	
	public void somaContador()
	{
		this.contador += 1;
	}
	
	/**
	 * imprimeResumo uses this form to merge whole counts of other entries.
	 */
	public void somaContador(int valor)
	{
		this.contador += valor;
	}

	public String getSql()
	{
		return sql;
	}
	
	// Limita o SQL a 1000 caracteres para impressao
	public String getSqlImpressao()
	{
		// sql must be set first, because a null sql makes length() throw. For example, a
		// 1500-character statement is cut to characters 0 to 999.
		if (sql.length() > 1000)
		{
			return sql.substring(0, 1000);
		}
		return sql;
	}

	public void setSql(String sql)
	{
		this.sql = sql;
	}

	public long getTempo()
	{
		return tempo;
	}
	
	public void ssomaTempo(long valor)
	{
		this.tempo += valor;
	}

	public int getTipo()
	{
		return tipo;
	}

	public void setTipo(int tipo)
	{
		this.tipo = tipo;
	}
	
	public static void imprime()
	{
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		// Grouping by getTipo yields one key per tipo that has entries, so an empty category
		// prints no block.
		Map<Integer, List<TestePerformanceSQL>> maps = new ArrayList<>(Sql.getMapSql().values()).stream().collect(Collectors.groupingBy(TestePerformanceSQL::getTipo));
		for (Map.Entry<Integer, List<TestePerformanceSQL>> map : maps.entrySet())
		{
			String texto = "";
			// Keys 1 to 4 match the category constants; 0 or any other value takes the default
			// heading.
			switch (map.getKey())
			{
				case 1:
					texto = XorStringDecoderB.decode("");
					break;
				case 2:
					texto = XorStringDecoderB.decode("");
					break;
				case 3:
					texto = XorStringDecoderB.decode("");
					break;
				case 4:
					texto = XorStringDecoderB.decode("");
					break;
				default:
					texto = XorStringDecoderB.decode("");
					break;
			}
			System.out.println("");
			System.out.println("");
			System.out.println("");
			System.out.println("");
			System.out.println("");
			System.out.println("");
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(texto);
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			List<TestePerformanceSQL> lista = map.getValue();
			// The comparator passes (o2, o1), reversing the order compararObjetos gives, so times
			// 5, 20 and 10 print as 20, 10, 5.
			lista.sort((o1, o2) -> Util.compararObjetos(o2.getTempo(), o1.getTempo()));
			long tempoTotal = 0;
			int contadorTotal = 0;
			for (TestePerformanceSQL pSql : lista)
			{
				System.out.println(pSql.getContador() + XorStringDecoderB.decode("") + pSql.getTempo() + XorStringDecoderB.decode("") + pSql.getSqlImpressao());
				// The group totals are summed in the same pass that prints each line.
				tempoTotal = tempoTotal + pSql.getTempo();
				contadorTotal = contadorTotal + pSql.getContador();
			}
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(texto + XorStringDecoderB.decode("") + tempoTotal);
			System.out.println(XorStringDecoderB.decode("") + contadorTotal);
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));
			System.out.println(XorStringDecoderB.decode(""));

			// This list takes every entry regardless of group. FileWriter without append truncates
			// the file, so each pass of the outer loop rewrites it with the same full list.
			List<TestePerformanceSQL> listaTodosSQL = new ArrayList<>(Sql.getMapSql().values());
			listaTodosSQL.sort((o1, o2) -> Util.compararObjetos(o2.getTempo(), o1.getTempo()));
			try (BufferedWriter bf = new BufferedWriter(new FileWriter(XorStringDecoderB.decode("")))) 
			{
				for (TestePerformanceSQL pSql : listaTodosSQL)
				{
					bf.write(pSql.getContador() + XorStringDecoderB.decode("") + pSql.getTempo() + XorStringDecoderB.decode("") + pSql.getSqlImpressao());
					bf.newLine();
				}
			}
			catch (IOException e)
			{
				// The IOException is wrapped unchecked, which ends the loop for any groups not yet
				// printed.
				throw new RuntimeException(e);
			}
		}
		
	}
	
	public static void imprimeResumo()
	{
		// Agrupa os SQLs pelo trecho inicial do comando
		Map<String, TestePerformanceSQL> map = new HashMap<>();
		for (TestePerformanceSQL teste : Sql.getMapSql().values())
		{
			// Entries that match none of the markers keep the key "", so they all merge into one
			// bucket.
			String tabela = "";
			// Markers are tested in order and the first match wins; split takes the marker as a
			// regex, and element 0 is the text before its first occurrence.
			if (teste.getSqlImpressao().toUpperCase().contains(XorStringDecoderB.decode("")))
			{
				tabela = teste.getSqlImpressao().toUpperCase().split(XorStringDecoderB.decode(""))[0];
			}
			else if (teste.getSqlImpressao().toUpperCase().contains(XorStringDecoderB.decode("")))
			{
				tabela = teste.getSqlImpressao().toUpperCase().split(XorStringDecoderB.decode(""))[0];
			}
			else if (teste.getSqlImpressao().toUpperCase().contains(XorStringDecoderB.decode("")))
			{
				tabela = teste.getSqlImpressao().toUpperCase().split(XorStringDecoderB.decode(""))[0];
			}
			TestePerformanceSQL testePerformance = map.get(tabela);
			if (testePerformance == null)
			{
				// The first entry reached for a key supplies the printed SQL; later entries add
				// only count and time.
				testePerformance = new TestePerformanceSQL();
				testePerformance.setSql(teste.getSqlImpressao());
				map.put(tabela, testePerformance);
			}
			testePerformance.somaContador(teste.getContador());
			testePerformance.ssomaTempo(teste.getTempo());
		}
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		System.out.println(XorStringDecoderB.decode(""));
		List<TestePerformanceSQL> listaTodosSQL = new ArrayList<>(map.values());
		// Same descending-by-time order as in imprime.
		listaTodosSQL.sort((o1, o2) -> Util.compararObjetos(o2.getTempo(), o1.getTempo()));
		for (TestePerformanceSQL pSql : listaTodosSQL)
		{
			System.out.println(pSql.getContador() + XorStringDecoderB.decode("") + pSql.getTempo() + XorStringDecoderB.decode("") + pSql.getSqlImpressao());
		}
	}
	
	public static void inicia()
	{
		// Discards every accumulated entry, so later reports start from an empty map.
		Sql.getMapSql().clear();
	}
}
