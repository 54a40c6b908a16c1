/*
 * Holds the PDV base load plan as one fixed list, built once when the class loads and returned to
 * every caller. Each entry has one of three shapes: a whole table, a table limited to the filial
 * in both selection and local deletion, or a table selected through a join. The list order is the
 * load order. The texts in each entry are filled with filial variables later, by whoever builds
 * the commands.
 */
package evdemex.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * O roteiro da carga de base do PDV: as tabelas que o servidor exporta para a base local do PDV, na ordem em
 * que são carregadas, cada uma com as colunas levadas (vazio: todas, lidas do dicionário de dados), a cláusula
 * de seleção, a de exclusão na base local e a junção usada na seleção. As cláusulas trazem as variáveis da
 * filial, trocadas por quem monta os comandos (o servidor na geração, o PDV na leitura).
 */
public final class ScriptCargaBaseUnico {

	/**
	 * It is built in a static initializer, so every getScript call returns the same shared
	 * instance.
	 */
	private static final List<InfoCargaBase> SCRIPT = montaScript();

	private ScriptCargaBaseUnico() {
	}

	/**
	 * O roteiro da carga. É o mesmo para todas as filiais: a filial informada (o código, ou nulo quando o PDV só
	 * quer saber as tabelas e colunas) entra nas cláusulas pelas variáveis que quem gera os comandos troca.
	 */
	public static List<InfoCargaBase> getScript(String codigoFilial) {
		// The filial code does not change the list; the same entries serve every filial.
		return SCRIPT;
	}

	private static List<InfoCargaBase> montaScript() {
		// Entries are appended in load order, so moving one changes the order in which the PDV
		// loads its tables.
		List<InfoCargaBase> script = new ArrayList<>();
		// parâmetros e configurações da filial e do PDV
		script.add(tabelaDaFilial());
		script.add(tabelaDaFilial());
		script.add(tabelaInteira());
		// usuários, permissões e vendedores
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		// produtos, códigos de barras, embalagens, unidades e grupos
		script.add(tabelaComJuncao());
		script.add(tabelaComJuncao());
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		// preços e promoções da filial
		script.add(tabelaDaFilial());
		script.add(tabelaDaFilial());
		script.add(tabelaDaFilial());
		// tributação e fiscal
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		script.add(tabelaDaFilial());
		// finalizadores, administradoras e bandeiras de cartão, convênios
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		script.add(tabelaInteira());
		// clientes e crediário
		script.add(tabelaComJuncao());
		script.add(tabelaInteira());
		// gourmet: mesas, cardápio e ícones; autoatendimento gourmet
		script.add(tabelaDaFilial());
		script.add(tabelaDaFilial());
		script.add(tabelaDaFilial());
		// The wrapper makes any add or remove by a caller throw UnsupportedOperationException.
		return Collections.unmodifiableList(script);
	}

	/** Tabela levada inteira, com todas as colunas. */
	private static InfoCargaBase tabelaInteira() {
		// Columns, selection, deletion and join all stay empty, so every column and every row is
		// taken and nothing is limited by filial.
		return new InfoCargaBase(XorStringDecoderB.decryptWithFixedKey(""), "", "", "", "");
	}

	/** Tabela com registros por filial: seleciona e exclui só os da filial carregada. */
	private static InfoCargaBase tabelaDaFilial() {
		// The columns and join stay empty, so all columns are taken and there is no join, while
		// selection and deletion carry the filial clauses.
		return new InfoCargaBase(XorStringDecoderB.decryptWithFixedKey(""), "",
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
	}

	/** Tabela selecionada junto de outra (só os registros ligados aos da filial). */
	private static InfoCargaBase tabelaComJuncao() {
		// Selection and join are filled and deletion stays empty, so no local rows of these tables
		// are removed by filial.
		return new InfoCargaBase(XorStringDecoderB.decryptWithFixedKey(""), "",
				XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));
	}
}
