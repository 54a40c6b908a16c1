/*
 * Maps each import line identifier to the record class that reads it and the processor class that
 * handles it. The constructor registers every known layout once. Readers look up the classes by
 * identifier and cache one processor instance per identifier through setProcessadorLayout, so
 * getProcessadorLayout returns null until that call is made for the identifier.
 */
package unico.importacao;

import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutCondicaoPagamento;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDav;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDocumentoFinanceiro;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutEntidade;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutEntidadeMobile;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutItemDav;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutProduto;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutSaldoEstoque;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutVariacao;
import br.telnerio.commons.modulo.importacao.processamento.TabelaSaldoEstoque;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layouts disponíveis na importação de dados, pelo identificador da linha do arquivo: a classe do registro, a classe
 * que o processa e o processador já criado na leitura em andamento.
 */
public class TabelasImportacao {

	/**
	 * LinkedHashMap keeps identifiers in registration order.
	 */
	private final Map<String, Class<? extends LayoutTabela>> layouts = new LinkedHashMap<>();
	private final Map<String, Class<? extends ProcessamentoLayout>> processadores = new HashMap<>();
	/**
	 * Filled only by setProcessadorLayout; a later call for the same identifier replaces the
	 * earlier instance.
	 */
	private final Map<String, ProcessamentoLayout> processadoresCriados = new HashMap<>();
	/**
	 * Holds every registered instance, including one whose identifier was already taken.
	 */
	private final List<LayoutTabela> tabelas = new ArrayList<>();

	public TabelasImportacao() {
		registrar(new TabelaProduto(), ProcessamentoLayoutProduto.class);
		registrar(new TabelaEntidade(), ProcessamentoLayoutEntidade.class);
		registrar(new TabelaVariacao(), ProcessamentoLayoutVariacao.class);
		registrar(new TabelaCondicaoPagamento(), ProcessamentoLayoutCondicaoPagamento.class);
		registrar(new TabelaDocumentoFinanceiro(), ProcessamentoLayoutDocumentoFinanceiro.class);
		registrar(new TabelaEntidadeMobile(), ProcessamentoLayoutEntidadeMobile.class);
		registrar(new TabelaDav(), ProcessamentoLayoutDav.class);
		registrar(new TabelaDavItem(), ProcessamentoLayoutItemDav.class);
		registrar(new TabelaSaldoEstoque(), ProcessamentoLayoutSaldoEstoque.class);
	}

	/**
	 * If TabelaDav and TabelaDavItem shared an identifier, that identifier would map to TabelaDav
	 * and ProcessamentoLayoutDav, while tabelas would still hold both instances.
	 */
	private void registrar(LayoutTabela tabela, Class<? extends ProcessamentoLayout> processador) {
		String identificador = tabela.getIdentificacao();
		tabelas.add(tabela);
		// o primeiro layout registrado com um identificador é o que vale
		if (layouts.putIfAbsent(identificador, tabela.getClass()) == null && processador != null) {
			// Skipped when processador is null, so getClazzProcessadorLayout then returns null
			// even though the layout class is known.
			processadores.put(identificador, processador);
		}
	}

	public List<LayoutTabela> getListTabelas() {
		// Returns the internal list itself, so changes made by a caller show up here.
		return tabelas;
	}

	public Class<? extends LayoutTabela> getClazzLayout(String identificador) {
		return layouts.get(identificador);
	}

	public Class<? extends ProcessamentoLayout> getClazzProcessadorLayout(String identificador) {
		return processadores.get(identificador);
	}

	public ProcessamentoLayout getProcessadorLayout(String identificador) {
		return processadoresCriados.get(identificador);
	}

	public void setProcessadorLayout(String identificador, ProcessamentoLayout processador) {
		processadoresCriados.put(identificador, processador);
	}
}
