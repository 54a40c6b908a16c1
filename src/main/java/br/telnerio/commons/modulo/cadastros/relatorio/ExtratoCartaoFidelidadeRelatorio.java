/*
 * Builds a points statement for one client or for all clients listed by the client query, either
 * as balances only or as a list of each client's operations over a period. getRelatorio reads the
 * configured points mode into a field, fills a map of clients keyed by code, and then branches. In
 * balance mode it writes one row per client plus a total. In movement mode three passes fill the
 * map in a fixed order: operations first, then the finalizer and item queries, which only attach
 * rows to operations already loaded. The filled map is then written through UViewer, and the
 * resulting Remessa is returned.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ExtratoCartaoFidelidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Each instance keeps the points mode in a field that getRelatorio overwrites only when a
 * configuration exists, so a reused instance keeps the previous run's mode if the configuration
 * later disappears.
 */
public class ExtratoCartaoFidelidadeRelatorio extends AbstractRelatorio {

	/**
	 * Feeds the CONTIDO_EM condition of the finalizer query only; the item query filters by
	 * operation type on its own.
	 */
	private final List<TipoOperacao> tiposOperacaoFiltro = new ArrayList<TipoOperacao>();
	
	/**
	 * Used when no configuration is found; PRODUTO changes both the item query filters and whether
	 * operation lines come from items or from finalizers.
	 */
	private TipoGeradorPontuacaoFidelidade tipoGeradorPontuacaoFidelidade = TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO;

	public ExtratoCartaoFidelidadeRelatorio() {
		super();
		this.tiposOperacaoFiltro.add(TipoOperacao.VENDA);
		this.tiposOperacaoFiltro.add(TipoOperacao.RPS);
		this.tiposOperacaoFiltro.add(TipoOperacao.RESGATE_CARTAO_FIDELIDADE);
        // These four types are fixed at construction and never change afterwards.
        this.tiposOperacaoFiltro.add(TipoOperacao.RECEBIMENTO);
	}

	/**
	 * A null cliente means every client the client query returns. When somenteSaldo is true the
	 * period is never read, so it needs no dates in that mode.
	 */
	public Remessa getRelatorio(final SaidaRelatorio saidaRelatorio, final UnicoPeriodoModel periodo, final Entidade cliente, final boolean somenteSaldo)
			throws UnicoMensagemUsuarioException {
		final CartaoFidelidadeConfiguracao cfg;
		// Must run before any query, because selecionarItens and escreverOperacao both branch on
		// the mode it sets.
		if ((cfg = CartaoFidelidadeConfiguracaoRN.getInstance().buscar()) != null) {
		    this.tipoGeradorPontuacaoFidelidade = cfg.getTipoGeradorPontuacao();
		}
		
		final Map<String, RCliente> mapaClientes = new HashMap<String, RCliente>();
		// Later passes look clients up in this map by code and silently skip rows for codes that
		// are not in it, so it has to be filled first.
		this.selecionarClientes(mapaClientes, cliente);
		
		if (somenteSaldo) {
		    return this.apenasSaldo(saidaRelatorio, cliente, mapaClientes);
		}
		return this.extratoComMovimentacao(saidaRelatorio, periodo, cliente, mapaClientes);
	}
	
	private Remessa extratoComMovimentacao(final SaidaRelatorio saida, final UnicoPeriodoModel periodo, final Entidade cliente, final Map<String, RCliente> mapa) throws UnicoMensagemUsuarioException {
		// Both dates are required here and the exception is thrown before any query runs; the
		// balance-only path has no such check.
		if ((periodo.getDataInicial() == null) || (periodo.getDataFinal() == null)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Order matters: finalizers and items are attached by sequence to ROperacao objects that
		// only selecionarOperacoes creates, so swapping the calls would drop every finalizer and
		// item row.
		this.selecionarOperacoes(mapa, periodo);
		this.selecionarFinalizadores(mapa, periodo, cliente);
		this.selecionarItens(mapa, periodo, cliente);
		
		final int[] colunas = {};
		final UViewer u = new UViewer(saida, XorStringDecoderB.decode(""), colunas);
		
		u.inicioRelatorio();
	    u.escreveParametro(XorStringDecoderB.decode(""), this.getDataPeriodo(periodo));
		if (cliente != null) {
			u.escreveParametro(XorStringDecoderB.decode(""), cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
		}

		//header
		u.inicioTitulo();
		// Eight titles, matching the eight columns that each operation line writes: five operation
		// columns, then description, points and balance.
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.fimTitulo();
		
		final List<RCliente> clientes = new ArrayList<RCliente>(mapa.values());
		// Comparator.comparing uses the names' natural order, so a client with a null name makes
		// this sort throw NullPointerException.
		clientes.sort(Comparator.comparing(RCliente::getNome));
		
		// The opening balance is taken at the day before the period starts, so a period beginning
		// on day N shows the balance as it stood at the end of day N-1, ahead of the first listed
		// operation.
		final LocalDate dataSaldoAnterior = periodo.getDataInicial().minusDays(1);
		for (final RCliente c : clientes) {
		    u.saltaLinha();
			u.inicioLinha();
			// One service call per client, so the report's cost grows with the number of clients
			// in the map.
			final BigDecimal saldoAnterior = OperacaoRN.getInstance().getSaldoCartaoFidelidade(c.getCodigo(), dataSaldoAnterior);
		    u.escreveTexto(XorStringDecoderB.decode("") + c.getCodigo() + "" + c.getNome() + XorStringDecoderB.decode("") + Util.formataNumero(saldoAnterior, "", 10));
			u.fimLinha();
		    // Operations come from getListaOperacoes newest first; each may expand into several
		    // lines.
		    for (final ROperacao o : this.getListaOperacoes(c.getOperacoes())) {
                this.escreverOperacao(u, o);
		    }
		}

		u.fimRelatorio();

		return u.getRemessa();
	}
	
	/**
	 * Always uses today's date from DataHoraFactory, never the report period, and writes a
	 * two-column grid sized 70 and 10.
	 */
	private Remessa apenasSaldo(final SaidaRelatorio saida, final Entidade cliente, final Map<String, RCliente> mapa) throws UnicoMensagemUsuarioException {
		final int[] colunas = {70, 10};
		final UViewer u = new UViewer(saida, XorStringDecoderB.decode(""), colunas);
		
		u.inicioRelatorio();
		if (cliente != null) {
			u.escreveParametro(XorStringDecoderB.decode("") + cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome(), "");
		}

		//header
		u.inicioTitulo();
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.fimTitulo();
		
		final List<RCliente> clientes = new ArrayList<RCliente>(mapa.values());
		clientes.sort(Comparator.comparing(RCliente::getNome));
		
		final LocalDate dataSaldo = DataHoraFactory.getData();
		BigDecimal totalSaldo = BigDecimal.ZERO;
		for (final RCliente c : clientes) {
			u.inicioLinha();
			final BigDecimal saldo = OperacaoRN.getInstance().getSaldoCartaoFidelidade(c.getCodigo(), dataSaldo);
			// The running total is the plain sum of the per-client balances shown above it, and it
			// is written in the footer.
			totalSaldo = totalSaldo.add(saldo);
		    u.escreveColuna(c.getCodigo() + "" + c.getNome());
		    u.escreveColuna(Util.formataNumero(saldo, "", 10), true);
			u.fimLinha();
		}

		u.inicioRodape();
		// The label goes under the first column and the accumulated total under the second.
		u.escreveRodape(1, XorStringDecoderB.decode(""));
		u.escreveRodape(2, totalSaldo, 2);
		u.fimRelatorio();
		
		return u.getRemessa();
	}
	
	/**
	 * Runs one query with two fixed equality conditions, plus a code condition when a client is
	 * given. Each row becomes an RCliente keyed by its code, so a repeated code replaces the
	 * earlier entry.
	 */
	private void selecionarClientes(final Map<String, RCliente> mapaClientes, final Entidade cliente) {
		final USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		
		if (cliente != null) {
			select.add(new Condicao("", Operador.IGUAL, cliente.getCodigo()));
		}
		
		final Sql sql = new Sql(select);
		sql.executaQuery();
		
		while (sql.next()) {
			final String codigo = sql.getString("");
			
			final RCliente rcliente = new RCliente();
			rcliente.setCodigo(codigo);
			rcliente.setNome(sql.getString(XorStringDecoderB.decode("")));
		    
			mapaClientes.put(codigo, rcliente);
		}
		
		// Closed only after the loop ends normally; nothing here closes it if a row read throws.
		sql.close();
	}
	
	/**
	 * Makes one ExtratoCartaoFidelidadeRN call per client. Each returned row becomes an ROperacao,
	 * and getOrDefault supplies 0, an empty document or false when a value is missing. The casts
	 * assume the value types in the row map, so a different stored type throws ClassCastException.
	 */
	private void selecionarOperacoes(final Map<String, RCliente> mapaClientes, final UnicoPeriodoModel periodo) {
		
		final ExtratoCartaoFidelidadeRN rn = new ExtratoCartaoFidelidadeRN();
		List<MapResultSet> listaDados;
		MapResultSet dados;
		ROperacao rop;
		
		for (final RCliente rcliente : mapaClientes.values()) {
		
			listaDados = rn.carregarDados(rcliente.getCodigo(), periodo);
		
			for (final Iterator<MapResultSet> it = listaDados.iterator(); it.hasNext(); ) {
				dados = it.next();
				
				rop = new ROperacao();
				rop.setTipo((String) dados.get(XorStringDecoderB.decode("")));
				rop.setTipoOperacao((TipoOperacao) dados.get(XorStringDecoderB.decode("")));
				rop.setPdv(dados.getOrDefault(XorStringDecoderB.decode(""), 0));
				rop.setData((LocalDate) dados.get(""));
				rop.setValor((BigDecimal) dados.get(XorStringDecoderB.decode("")));
				rop.setSaldo((BigDecimal) dados.get(XorStringDecoderB.decode("")));
				rop.setPontos((BigDecimal) dados.get(XorStringDecoderB.decode("")));
				rop.setDataHora((LocalDateTime) dados.get(XorStringDecoderB.decode("")));
				rop.setDocumento(dados.getOrDefault(XorStringDecoderB.decode(""), ""));
				rop.setResgate(dados.getOrDefault(XorStringDecoderB.decode(""), false));
				rop.setSaldoAnterior(dados.getOrDefault(XorStringDecoderB.decode(""), false));
				
				// The Long key is the sequence that the finalizer and item passes use to find this
				// operation again.
				rcliente.addOperacao((Long) dados.get(""), rop);				
			}
		}
	}
	
	// soma os pontos de cada finalizador nas operacoes ja carregadas
	private void selecionarFinalizadores(final Map<String, RCliente> mapaClientes, final UnicoPeriodoModel periodo, final Entidade cliente) {
		// Reads finalizer point rows across five joined references and then folds them into
		// operations already in the map.
		final USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// A flag column must equal NAO's id, the operation type must be one of the four types in
		// the filter list, and the parenthesised group requires one value to differ from zero or
		// another to be greater than zero.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, this.tiposOperacaoFiltro));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		// Each bound is added only when present; through getRelatorio both dates are already
		// guaranteed.
		if (periodo.getDataInicial() != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodo.getDataInicial()));
		}
		if (periodo.getDataFinal() != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodo.getDataFinal()));
		}
		
		// Without a client, the query keeps only rows whose client code is not empty; rows for
		// codes missing from the map are dropped in the loop anyway.
		if (cliente != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getCodigo()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		}

		final Sql sql = new Sql(select);
		sql.executaQuery();
		
		// Rows whose client or operation sequence is not loaded are skipped. Rows with the same
		// finalizer code in one operation reach the same RFinalizador, so its points accumulate
		// instead of being replaced, and only the first row's name is kept.
		while (sql.next()) {
			final RCliente rcliente = mapaClientes.get(sql.getString(XorStringDecoderB.decode("")));
			if (rcliente == null) {
				continue;
			}
			final Long sequencia = sql.getLong(XorStringDecoderB.decode(""));
			final ROperacao rop = rcliente.getOperacoes().get(sequencia);
			if (rop == null) {
				continue;
			}
			final int codigoFinalizador = sql.getInt(XorStringDecoderB.decode(""));
			RFinalizador rfin = rop.getFinalizadores().get(codigoFinalizador);
			if (rfin == null) {
				rfin = new RFinalizador();
				rfin.setNome(sql.getString(XorStringDecoderB.decode("")));
				rop.addFinalizador(codigoFinalizador, rfin);
			}

			rfin.somarPontos(sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		
		sql.close();
	}

	// adiciona os itens com seus pontos nas operacoes ja carregadas
	private void selecionarItens(final Map<String, RCliente> mapaClientes, final UnicoPeriodoModel periodo, final Entidade cliente) {
		//modo de calcular pontos por produto
		final boolean porProduto = TipoGeradorPontuacaoFidelidade.PRODUTO.equals(this.tipoGeradorPontuacaoFidelidade);		
		
		// Loads product point rows and adds each one as a separate item of its operation.
		final USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Outside PRODUTO mode, only redemption operations with a nonzero value in the second
		// condition are loaded. Those are the only operations whose items escreverOperacao prints
		// in that mode.
		if (!porProduto) {
		    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId().intValue()));
		}
		if (!porProduto) {
		    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
		}
		
		if (periodo.getDataInicial() != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodo.getDataInicial()));
		}
		if (periodo.getDataFinal() != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodo.getDataFinal()));
		}
		
		if (cliente != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getCodigo()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
		}

		final Sql sql = new Sql(select);
		sql.executaQuery();
		
		while (sql.next()) {
			final RCliente rcliente = mapaClientes.get(sql.getString(XorStringDecoderB.decode("")));
			// Points are read with scale 2 before the client check; the value is simply discarded
			// when the row is skipped.
			final BigDecimal pontos = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
			if (rcliente == null) {
				continue;
			}
			final Long sequencia = sql.getLong(XorStringDecoderB.decode(""));
			final ROperacao rop = rcliente.getOperacoes().get(sequencia);
			if (rop == null) {
				continue;
			}
			// No merging here: the same product appearing twice in one operation becomes two item
			// lines, unlike finalizers, which are summed by code.
			final RItem ritem = new RItem();
			ritem.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
			ritem.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
			ritem.setPontos(pontos);
			rop.addIten(ritem);
		}
		
		sql.close();
	}

	/**
	 * Chooses which lines an operation produces. A redemption with positive points gives one line;
	 * otherwise each item gives one line with its points negated, so 30 becomes -30. A
	 * previous-balance row gives a single text line. An ACERTO operation gives one line. Other
	 * operations list items in PRODUTO mode and finalizers otherwise. An operation with no
	 * matching items or finalizers writes no line.
	 */
	private void escreverOperacao(final UViewer u, final ROperacao op) {
	    if (op.isResgate()) {
	        if (op.getPontos().compareTo(BigDecimal.ZERO) > 0) {
	            this.escreverOperacao(u, op, "", op.getPontos(), 1);
	        } else {
	    	    int linha = 1;
	    	    for (final RItem item : op.getItens()) {
	    			this.escreverOperacao(u, op, item.getCodigoProduto() + "" + item.getNomeProduto(), item.getPontos().negate(), linha++);
	    	    }
	        }
            return;
        }
	    
	    if (op.isSaldoAnterior()) {
		    // This branch writes free text instead of the eight-column grid that the other
		    // branches use.
		    u.escreveTexto(XorStringDecoderB.decode("") + Util.formataDataHora(op.getDataHora(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataNumero(op.getSaldo(), "", 10));	    	
	    } else if (TipoOperacao.ACERTO_CARTAO_FIDELIDADE.equals(op.getTipoOperacao())) {
	        this.escreverOperacao(u, op, "", op.getPontos(), 1);
	    } else {
		    int linha = 1;
		    if (TipoGeradorPontuacaoFidelidade.PRODUTO.equals(this.tipoGeradorPontuacaoFidelidade)) {
			    for (final RItem item : op.getItens()) {
			        this.escreverOperacao(u, op, item.getCodigoProduto() + "" + item.getNomeProduto(), item.getPontos(), linha++);
			    }
		    } else {
	        	for (final RFinalizador finalizador : op.getFinalizadores().values()) {
	        		this.escreverOperacao(u, op, finalizador.getNome(), finalizador.getPontos(), linha++);
	        	}
		    }
	    }
	}

	private void escreverOperacao(final UViewer u, final ROperacao op, final String descricao, final BigDecimal pontos, final int linha) {
        u.inicioLinha();
        
        if (linha == 1) {
        	// The redemption label depends on the sign: item lines arrive negated and so always
        	// take the first label, while the positive-points line takes the second.
        	if (op.isResgate()) {
            	if (pontos.compareTo(BigDecimal.ZERO) < 0) {
            		u.escreveColuna(XorStringDecoderB.decode(""));
            	} else {
            		u.escreveColuna(XorStringDecoderB.decode(""));
            	}
            } else {
            	u.escreveColuna(op.getTipo());
            }
        	u.escreveColuna(op.getDocumento());
            // A PDV that is null or zero is shown as an empty cell instead of 0.
            u.escreveColuna(Util.intNullOuZero(op.getPdv()) ? "" : String.valueOf(op.getPdv()), true);
            u.escreveColuna(op.getDataHora());
            u.escreveColuna(Util.bigDecimalNullOrZero(op.getValor()) ? "" : Util.formataNumero(op.getValor(), "", 0), true);
        } else {
            u.escreveColuna("");
            u.escreveColuna("");
            u.escreveColuna("");
            u.escreveColuna("");
            u.escreveColuna("");
        }
        
        u.escreveColuna(descricao);
        u.escreveColuna(pontos);
        
        if (linha == 1) {
        	u.escreveColuna(op.getSaldo());
        } else {
            u.escreveColuna(BigDecimal.ZERO);
        }

        u.fimLinha();
	}
	
	/**
	 * Sorts by date and time, then by document, and reverses the whole comparator. The newest
	 * operation comes first, and ties on date and time list the higher document first. A null
	 * date-time or document makes the comparison throw.
	 */
	private List<ROperacao> getListaOperacoes(final Map<Long, ROperacao> operacoesPorSequencia) {
		final List<ROperacao> lista = new ArrayList<ROperacao>(operacoesPorSequencia.values());
		lista.sort(Comparator.comparing(ROperacao::getDataHora).thenComparing(ROperacao::getDocumento).reversed());
		return lista;
	}
}
