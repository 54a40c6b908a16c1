/*
 * Builds a report of customers who bought products before a look-back window of `dias` days but
 * have not bought those same products inside it. getRelatorio first reads the customers that match
 * the chosen filters. getProdutosCompradosForaPeriodo and getProdutosCompradosDentroPeriodo then
 * fill each customer's earlier and in-window product codes, using queries built by
 * getSelectProdutos and run in batches of 100 customer codes. The difference between the two sets
 * is what each printed customer lists, and customers whose difference is empty are dropped. The
 * cacheProdutos field is filled during the earlier-purchase query and supplies the product details
 * that imprimirLinha prints, so that query must run before printing.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoClienteSemVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;

import com.google.common.collect.Lists;
import com.lowagie.text.Font;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Extends AbstractRelatorio, whose imprimirParametroFilias writes the branch parameter. One
 * instance keeps cacheProdutos across calls to getRelatorio, so entries from an earlier run remain
 * until the same product code is read again.
 */
public class ClientesSemVendaProdutosEspecificosRelatorio extends AbstractRelatorio {

	/**
	 * Maps a product code to the two strings read for it in getProdutosCompradosForaPeriodo. A
	 * later row for the same code replaces the earlier entry.
	 */
	Map<String, ProdutoClientesSemVendaAux> cacheProdutos = new HashMap<String, ProdutoClientesSemVendaAux>();

	/**
	 * Returns the rendered report as a Remessa. A null or zero id and a null or empty string turn
	 * their filter off. An ordenacao other than CODIGO or NOME, including null, leaves customers
	 * in HashMap iteration order. The checked exception is thrown when dias is not positive,
	 * before any query runs.
	 */
	public Remessa getRelatorio(SaidaRelatorio tipoSaida, List<Filial> filiais, int dias, Long idEntidade, Long idCategoria, Long idSetor,
			String descricaoProduto, boolean incluirBloqueados, String tipoContrato, boolean filtrarInadimplencia, int toleranciaDias,
			OrdenacaoClienteSemVenda ordenacao, TipoPessoa tipoPessoa, String codigoEntidade, Long idRota) throws UnicoMensagemUsuarioException {

		// Branch codes go into every product query as an IN list.
		List<String> codigoFiliais = new ArrayList<>();
		filiais.forEach(filial -> codigoFiliais.add(filial.getCodigo()));

		// Rejects zero and negative windows, because the period start is computed by subtracting
		// dias from today.
		if (dias <= 0)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

		// Example: with dias = 30 and today as D, dataInicial is D minus 30 days. Earlier
		// purchases are those dated before that day, and in-window purchases are those from D
		// minus 30 through D inclusive.
		LocalDate dataFinal = DataHoraFactory.getData();
		LocalDate dataInicial = dataFinal.minusDays(dias);

		// Customer query: fifteen columns, then one join and condition that are added on every
		// call; each block below adds its join and condition only when its filter is set.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

		if (tipoPessoa != null) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoPessoa.getId().intValue()));
		}
		// Util.longNullOuZero treats both null and 0 as unset, so passing 0 for an id applies no
		// filter.
		if (!Util.longNullOuZero(idEntidade)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade));
		}
		if (!Util.longNullOuZero(idCategoria)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCategoria));
		}
		if (!Util.longNullOuZero(idSetor)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSetor));
		}
		// Uses a CONTEM match on the description text the caller passes; no join is added for it.
		if (!Util.stringNullOrEmpty(descricaoProduto)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, descricaoProduto));
		}
		if (!Util.longNullOuZero(idRota)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idRota));
		}
		// When blocked customers are excluded, only rows whose flag equals NAO remain.
		if (!incluirBloqueados) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		// Emits AND ( flag = NAO OR flag IS NULL ) as separate tokens so the OR stays inside the
		// parentheses, and a null flag counts as not flagged. The same argument later triggers a
		// second exclusion based on overdue status and toleranciaDias.
		if (filtrarInadimplencia) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		if (!Util.stringNullOrEmpty(codigoEntidade)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoEntidade));
		}

		// Customers are keyed by code, so a duplicate code overwrites the earlier customer, while
		// idsClientes still keeps every id read.
		Map<String, ClienteSemVenda> clientes = new HashMap<String, ClienteSemVenda>();
		List<Long> idsClientes = new ArrayList<>();

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			Long id = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			String codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

			idsClientes.add(id);

			ClienteSemVenda cliente = new ClienteSemVenda();
			cliente.setId(id);
			cliente.setCodigo(codigo);
			cliente.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setDataCadastro(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setTelefone(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setCelular(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setEmail(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// The salesperson text is set only when the first column is non-blank after trimming;
			// it joins that column, a separator and a second column. Otherwise vendedor keeps the
			// value ClienteSemVenda starts with.
			if (!sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim().equals("")) {
				cliente.setVendedor(
						new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString());
			}

			cliente.setEndereco(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setNumeroEndereco(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setBairro(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setCidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cliente.setEstado(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			clientes.put(codigo, cliente);
		}

		sql.close();

		// Must run first, because it fills both produtosForaPeriodo and cacheProdutos. Customers
		// with no earlier purchases are removed before the in-window query, so that query only
		// covers customers that can still qualify.
		getProdutosCompradosForaPeriodo(clientes, dataInicial, codigoFiliais, tipoContrato);
		clientes.entrySet().removeIf(el -> {
			return Util.listNullOrEmpty(el.getValue().getProdutosForaPeriodo());
		});
		getProdutosCompradosDentroPeriodo(clientes, dataInicial, dataFinal, codigoFiliais, tipoContrato);

		// For each customer, codes bought before the window but missing from the window become the
		// products left unbought. For example, earlier {A, B, C} and in-window {B} give {A, C}. A
		// customer with an empty result is removed.
		List<ClienteSemVenda> listaClientes = new ArrayList<>(clientes.values());
		Iterator<ClienteSemVenda> iterator = listaClientes.iterator();
		while (iterator.hasNext()) {
			ClienteSemVenda el = iterator.next();

			el.getProdutosForaPeriodo().forEach(codigo -> {
				if (!el.getProdutosDentroPeriodo().contains(codigo))
					el.addCodigoProdutosDeixadosDeComprar(codigo);
			});

			if (Util.listNullOrEmpty(el.getProdutosDeixadosDeComprar()))
				iterator.remove();
		}

		// Sends the ids of every customer read by the first query, including ones already removed
		// above. Any customer whose id comes back as blocked for overdue payments under
		// toleranciaDias is dropped from the list.
		if (filtrarInadimplencia && !Util.listNullOrEmpty(idsClientes)) {
			List<Long> clientesBloqueados = EntidadeCommonRN.getInstance().verificaEntidadesBloqueadasPorAtraso(idsClientes, toleranciaDias);
			listaClientes.removeIf(el -> clientesBloqueados.contains(el.getId()));
		}

		// Sorting uses Util.compararObjetos on code or on name; any other ordenacao skips sorting.
		if (OrdenacaoClienteSemVenda.CODIGO.equals(ordenacao))
			listaClientes.sort((el1, el2) -> Util.compararObjetos(el1.getCodigo(), el2.getCodigo()));
		else if (OrdenacaoClienteSemVenda.NOME.equals(ordenacao))
			listaClientes.sort((el1, el2) -> Util.compararObjetos(el1.getNome(), el2.getNome()));

		UViewer viewer = new UViewer(tipoSaida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		// Lowagie Font with size 6.0 and style 0 (normal) is used for the whole report.
		viewer.setFonte(new Font(1, 6.0F, 0));

		// Parameters are written in this order: branches, the period as start and end dates, each
		// filter that was set, and finally the day count. Lookups by entity code, entity id or
		// route run only when that filter was given.
		viewer.inicioRelatorio();
		this.imprimirParametroFilias(viewer, filiais);
		viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, (Util.formataDataHora(dataInicial, ""))).append(XorStringDecoderB.decryptWithFixedKey(""))
				.append((Util.formataDataHora(dataFinal, ""))).toString());

		if (!Util.stringNullOrEmpty(codigoEntidade))
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), EntidadeRN.getInstance().buscarPorCodigo(codigoEntidade).getNome());
		if (!Util.longNullOuZero(idEntidade))
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), EntidadeRN.getInstance().buscarPorId(idEntidade).getNome());
		if (!Util.stringNullOrEmpty(tipoContrato))
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoContrato);
		if (tipoPessoa != null)
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoPessoa.getDescricao());
		if (!Util.stringNullOrEmpty(descricaoProduto))
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descricaoProduto);
		if (!Util.longNullOuZero(idRota))
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), RotaRN.getInstance().buscarPorId(idRota).toString());

		viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Integer.toString(dias));

		// Seven titles are written, one per cell of each customer row in imprimirLinha, and the
		// last one is blank.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo("", false);
		viewer.fimTitulo();

		for (ClienteSemVenda el : listaClientes) {
			imprimirLinha(viewer, el);
		}

		// The footer shows the number of customers printed, counted after all removals and the
		// overdue filter.
		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(listaClientes.size()).toString());
		viewer.escreveRodape(7, "");
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Adds in-window product codes to each customer, with at most 100 customer codes per
	 * statement; for example, 250 customers give batches of 100, 100 and 50. Both date bounds are
	 * inclusive. The customer code of each row is used directly as a key into clientes.
	 */
	private void getProdutosCompradosDentroPeriodo(Map<String, ClienteSemVenda> clientes, LocalDate dataInicial, LocalDate dataFinal, List<String> codigoFiliais, String codigoTipoPedido) {
		for (List<String> listaParticionada : Lists.partition(new ArrayList<String>(clientes.keySet()), 100)) {
			USelect select = getSelectProdutos(codigoFiliais, listaParticionada, codigoTipoPedido);
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

			Sql sql = new Sql(select);
			sql.executaQuery();

			while (sql.next()) {
				clientes.get(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).addCodigoProdutosDentroPeriodo(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			sql.close();
		}
	}

	/**
	 * Uses the same batching, but keeps only purchases dated strictly before dataInicial. It adds
	 * two more columns, both also grouped, whose values are stored in cacheProdutos next to each
	 * customer's earlier product codes.
	 */
	private void getProdutosCompradosForaPeriodo(Map<String, ClienteSemVenda> clientes, LocalDate dataInicial, List<String> codigoFiliais, String codigoTipoPedido) {
		for (List<String> listaParticionada : Lists.partition(new ArrayList<String>(clientes.keySet()), 100)) {
			USelect select = getSelectProdutos(codigoFiliais, listaParticionada, codigoTipoPedido);
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_QUE, dataInicial));
			select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

			Sql sql = new Sql(select);
			sql.executaQuery();

			while (sql.next()) {
				String codigoProduto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				clientes.get(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).addCodigoProdutosForaPeriodo(codigoProduto);

				cacheProdutos.put(codigoProduto, new ProdutoClientesSemVendaAux(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			}

			sql.close();
		}
	}

	/**
	 * Shared base for both product queries: two columns, two joins, an optional order-type filter,
	 * IN lists for the batch's customer codes and for the branch codes, a NOT NULL condition,
	 * grouping on two columns and one ordering. Callers add their own date bounds and, when
	 * needed, extra columns.
	 */
	private USelect getSelectProdutos(List<String> codigoFiliais, List<String> codigosClientes, String codigoTipoPedido) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));

		// Receives the caller's tipoContrato as codigoTipoPedido; a null or empty value adds
		// neither the join nor the condition.
		if (!Util.stringNullOrEmpty(codigoTipoPedido)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoTipoPedido));
		}

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, codigosClientes.toArray(new String[] {})));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		select.add(new Condicao("", Operador.CONTIDO_EM, codigoFiliais.toArray(new String[] {})));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return select;
	}

	/**
	 * Writes one customer row of seven cells, then a nested block. The block has a three-cell
	 * header row and one line for each product left unbought, showing its code and the two cached
	 * strings, and ends with a blank line.
	 */
	private void imprimirLinha(UViewer viewer, ClienteSemVenda cliente) {
		viewer.inicioLinha();
		viewer.escreveColunaComFundo(cliente.getCodigo(), false);
		viewer.escreveColunaComFundo(cliente.getNome(), false);
		viewer.escreveColunaComFundo(cliente.getTelefone(), false);
		viewer.escreveColunaComFundo(cliente.getCelular(), false);
		viewer.escreveColunaComFundo(cliente.getEmail(), false);
		viewer.escreveColunaComFundo(cliente.getEnderecoCompleto(), false);
		viewer.escreveColunaComFundo(cliente.getVendedor(), false);
		viewer.fimLinha();

		viewer.inicioNivel(new int[]{ 5, 10, 20 });
		viewer.inicioLinha();
		// Shading 0.9 applies only to the header row of the nested block; it is set back to 1
		// before the product lines.
		viewer.setGrauCinza(0.9f);

		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.fimLinha();

		viewer.setGrauCinza(1);
		for (String codigo : cliente.getProdutosDeixadosDeComprar()) {
			// Each code here came from produtosForaPeriodo, which was filled in the same loop that
			// stored the code in cacheProdutos.
			ProdutoClientesSemVendaAux produto = cacheProdutos.get(codigo);

			viewer.inicioLinha();
			viewer.escreveColuna(codigo);
			viewer.escreveColuna(produto.ean);
			viewer.escreveColuna(produto.descricao);
			viewer.fimLinha();
		}

		viewer.saltaLinha();
		viewer.fimNivel();
	}
}
