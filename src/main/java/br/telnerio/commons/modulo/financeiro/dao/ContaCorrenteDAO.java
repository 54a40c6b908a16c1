/*
 * Reads and filters bank account records by building USelect queries from Referencia joins and
 * Condicao tokens. Each query either goes through Sql to read one aggregate or string value, or is
 * passed to inherited helpers (buscarPor, buscarLista, transformarSqlParaListaMap) that map rows
 * to ContaCorrente objects. Combo queries start from the inherited getSelectCombo and append
 * filter tokens, with explicit E/OU and parenthesis tokens, so the order of add calls shapes the
 * resulting condition. Which accounts are visible depends on the accounts linked to the session
 * user, the integer branch property 472, the enterprise licence flag and whether the branch is
 * MATRIZ. A lazily created shared instance is returned by getInstance.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ContaCorrenteCommonDAO;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteUsuarioRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import static unnamed.XorStringDecoderB.$;

public class ContaCorrenteDAO extends ContaCorrenteCommonDAO {

	/**
	 * Shared instance, created on the first getInstance call; the public constructor still lets
	 * callers build separate instances.
	 */
	private static ContaCorrenteDAO instance;
	
	public ContaCorrenteDAO() {
	}

	/**
	 * Sums one column over rows joined through two references, limited to this account and to
	 * dates up to and including data. The result starts at zero and stays zero when the query
	 * returns no row.
	 */
	public BigDecimal getSaldoNaData(Long idConta, LocalDate data) {
		BigDecimal saldo = BigDecimal.ZERO;
		USelect s = new USelect($(""));
		s.add(new ColunaSQL(Funcao.SUM, "", $("")));
		s.add(new Referencia($(""), $("")));
		s.add(new Referencia($(""), $("")));
		s.add(new Condicao($(""), Operador.IGUAL, idConta));
		s.add(new Condicao($(""), Operador.MENOR_IGUAL_QUE, data));

		Sql sql = new Sql(s);
		sql.executaQuery();
		if (sql.next()) {
			saldo = sql.getBigDecimal($(""));
		}

		// Closed only after the value has been read, because getBigDecimal reads from the open
		// result.
		sql.close();
		return saldo;
	}

	/**
	 * The boolean becomes 1 or 0 for the equality test, so padrao=true matches rows whose flag is
	 * 1.
	 */
	public ContaCorrente buscaContaCorrenteFilial(Long idFilial, boolean padrao) {
		return buscarPor(new Condicao[]{new Condicao($(""), Operador.IGUAL, idFilial),
				new Condicao($(""), Operador.IGUAL, padrao ? 1 : 0)});
	}

	/**
	 * conta must not be null, because its length is read before any other call.
	 */
	public ContaCorrente buscaContaCorrentePorBancoAgenciaConta(Long idBanco, String agencia, String conta) {
		// Também aceita a conta sem o último caractere (dígito)
		String contaSemDigito = Util.substringSePossivel(conta, conta.length() - 1);
		// Bank and agency are matched first; then E and a parenthesised OU group require conta to
		// match either as given or with its last character removed, so the OU cannot widen the
		// bank and agency filter.
		return buscarPor(new Condicao[]{new Condicao($(""), Operador.IGUAL, idBanco),
				new Condicao($(""), Operador.IGUAL, agencia),
				new Condicao(OperadorLogico.E), new Condicao(Separador.ABRE_PARENTESIS),
				new Condicao($(""), Operador.IGUAL, conta),
				new Condicao(OperadorLogico.OU),
				new Condicao($(""), Operador.IGUAL, contaSemDigito),
				new Condicao(Separador.FECHA_PARENTESIS)});
	}

	/**
	 * Returns false only when idConta is neither null nor zero and the account found has a
	 * geracaoNossoNumero other than CLIENTE. A null or zero id returns true without querying, and
	 * an account set to CLIENTE also returns true.
	 */
	public boolean isContaCorrenteImprimeBoleto(Long idConta) {
		if (!Util.longNullOuZero(idConta) && !buscarPor(new Condicao[]{new Condicao("", Operador.IGUAL, idConta)})
				.getGeracaoNossoNumero().equals(TipoEmissaoDistribuicaoBoleto.CLIENTE)) {
			return false;
		}
		return true;
	}

	public List<ContaCorrente> buscaContasCorrentesPorBanco(Long idBanco) {
		return buscarLista(new Condicao($(""), Operador.IGUAL, idBanco));
	}

	public List<ContaCorrente> buscaContasCorrentesComEncargosFinanceiros() {
		// Lists accounts whose flag column equals 1.
		return buscarLista(new Condicao($(""), Operador.IGUAL, 1));
	}

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static ContaCorrenteDAO getInstance() {
		if (instance == null) {
			instance = new ContaCorrenteDAO();
		}
		return instance;
	}

	/**
	 * Adds to the base combo two references, a group requiring (a column < 0 OU another = 1), and
	 * a joined reference whose column must be null or 0.
	 */
	public USelect getSelectComboCaixas(Sessao sessao, boolean trazToda) {
		USelect s = getSelectCombo(sessao);
		
		s.add(new Referencia($("")));
		s.add(new Referencia($("")));
		s.add(new Condicao(OperadorLogico.E));
		s.add(new Condicao(Separador.ABRE_PARENTESIS));
		s.add(new Condicao("", Operador.MENOR_QUE, 0));
		s.add(new Condicao(OperadorLogico.OU));
		s.add(new Condicao($(""),Operador.IGUAL, 1));
		s.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		s.add(new Referencia($(""),$("")));
		s.add(new Condicao(OperadorLogico.E));
		s.add(new Condicao(Separador.ABRE_PARENTESIS));
		s.add(new Condicao($(""), Operador.IS_NULL));
		s.add(new Condicao(OperadorLogico.OU));
		s.add(new Condicao($(""), Operador.IGUAL, 0));
		s.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Com trazToda só exige o campo nulo; senão filtra pelas contas do usuário ou pela filial
		if (trazToda){
			s.add(new Condicao($(""), Operador.IS_NULL));
		} else {
			// Ids of the accounts linked to the session user. A non-empty list takes priority over
			// the branch rule.
			List<Long> idsContas = ContaCorrenteUsuarioRN.getInstance().buscarIdsContasPorUsuario(sessao.getIdUsuario());
			int propriedadeContaPorUsuario = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(),472);
			// The branch restriction is considered only when the user has no linked accounts, the
			// licence is enterprise and property 472 is below 2.
			if (Util.listNullOrEmpty(idsContas) && LicencaManager.getInstance().isEnterprise() && propriedadeContaPorUsuario < 2) {
				Long idFilial = sessao.getFilial().getId();
				IndicadorFilial tipoFilial = sessao.getFilial().getIndicadorFilial();
				// MATRIZ with property 0 gets no restriction. Property 1 at MATRIZ, or 0 at any
				// other branch, adds (branch = idFilial OU branch null).
				if (!(propriedadeContaPorUsuario == 0 && IndicadorFilial.MATRIZ.equals(tipoFilial))) {
					s.add(new Condicao(OperadorLogico.E));
					s.add(new Condicao(Separador.ABRE_PARENTESIS));
					s.add(new Condicao($(""), Operador.IGUAL, idFilial));
					s.add(new Condicao(OperadorLogico.OU));
					s.add(new Condicao($(""), Operador.IS_NULL));
					s.add(new Condicao(Separador.FECHA_PARENTESIS));
				}				
			} else {
				// With linked accounts, results are limited to those ids. Without them, on a
				// non-enterprise licence or with property 2 or more, no further filter is added.
				if (!Util.listNullOrEmpty(idsContas)) {
					s.add(new Condicao("",Operador.CONTIDO_EM, idsContas.toArray(new Long[0])));
				}
			}
		}
		return s;		
	}
	
	public List<ContaCorrente> getComboContaCaixaWeb(Sessao sessao, boolean trazToda) {
		// Builds the select, runs it into row maps and converts those maps into ContaCorrente
		// objects.
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(getSelectComboCaixas(sessao, trazToda)));
	}
	
	public List<ContaCorrente> getComboContaCorrenteTodasWeb(Sessao sessao) {
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(getSelectComboTodasContasCorrente(sessao)));
	}
	
	/**
	 * Uses the same branch rule as the caixas combo, but ignores the user's linked accounts, so
	 * the branch test runs for every session.
	 */
	public USelect getSelectComboTodasContasCorrente(Sessao sessao) {
		USelect s = getSelectCombo(sessao);
		s.add(new Referencia($(""), $("")));
		s.add(new Condicao(OperadorLogico.E));
		s.add(new Condicao(Separador.ABRE_PARENTESIS));
		s.add(new Condicao($(""), Operador.IS_NULL));
		s.add(new Condicao(OperadorLogico.OU));
		s.add(new Condicao($(""), Operador.IGUAL, 0));
		s.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		int propriedadeContaPorUsuario = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(),472);
		if (LicencaManager.getInstance().isEnterprise() && propriedadeContaPorUsuario < 2) {
			Long idFilial = sessao.getFilial().getId();
			IndicadorFilial tipoFilial = sessao.getFilial().getIndicadorFilial();
			if (!(propriedadeContaPorUsuario == 0 && IndicadorFilial.MATRIZ.equals(tipoFilial))) {
				s.add(new Condicao(OperadorLogico.E));
				s.add(new Condicao(Separador.ABRE_PARENTESIS));
				s.add(new Condicao("", Operador.IGUAL, idFilial));
				s.add(new Condicao(OperadorLogico.OU));
				s.add(new Condicao("", Operador.IS_NULL));
				s.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
		}
		return s;
	}
	
	/**
	 * With trazInativa false, the shared filter also adds the active-account conditions.
	 */
	public USelect getSelectComboContasCorrente(Sessao sessao, boolean trazInativa) {
		USelect s = getSelectCombo(sessao);
		addFiltroContasPorPreferenciaEUsuario(sessao, trazInativa, s);
		return s;
	}
	
	/**
	 * The USelect is used only to collect conditions. Just its condition list is passed to
	 * buscarLista, together with the ordering and the row limit.
	 */
	public List<ContaCorrente> buscaTodasContasAtivas(Sessao sessao, int limite, boolean isEmissaoRemessa){
		USelect select = new USelect($(""));
		select.add(new Referencia($(""), ""));
		addFiltroContasPorPreferenciaEUsuario(sessao, false, select);
		
		if(isEmissaoRemessa){
			// For remittance issuing, the results are further limited by an inequality condition
			// on one more column.
			select.add(new Condicao($(""), Operador.DIFERENTE, ""));
		}
		
		return buscarLista(new Ordem(""), limite, Util.lista2Array(Condicao.class, select.getCondicoes()));
	}

	/**
	 * Shared filter for the account combos, buscaTodasContasAtivas and the account count. Tokens
	 * are appended to s in place, and the same instance is returned to the caller.
	 */
	private void addFiltroContasPorPreferenciaEUsuario(Sessao sessao, boolean trazInativa, USelect s) {
		if (!trazInativa) {
			// The active filter joins a reference, requires a value > 0 and a column that is null
			// or 0.
			s.add(new Referencia($(""), $("")));
			s.add(new Condicao("", Operador.MAIOR_QUE, 0));
			s.add(new Condicao(OperadorLogico.E));
			s.add(new Condicao(Separador.ABRE_PARENTESIS));
		    s.add(new Condicao($(""), Operador.IS_NULL));
		    s.add(new Condicao(OperadorLogico.OU));
		    s.add(new Condicao($(""), Operador.IGUAL, 0));
		    s.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		s.add(new Referencia($(""), $("")));
		s.add(new Condicao(OperadorLogico.E));
		s.add(new Condicao(Separador.ABRE_PARENTESIS));
		s.add(new Condicao($(""), Operador.IS_NULL));
		s.add(new Condicao(OperadorLogico.OU));
		s.add(new Condicao($(""), Operador.IGUAL, 0));
		s.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		List<Long> idsContas = ContaCorrenteUsuarioRN.getInstance().buscarIdsContasPorUsuario(sessao.getIdUsuario());
		int propriedadeContaPorUsuario = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(),472);
		// Unlike the caixas combo, this also skips the branch rule for
		// UsuarioRN.ID_USUARIO_DEFAULT. That user goes to the else branch and, with no linked
		// accounts, gets no user or branch filter at all.
		if (Util.listNullOrEmpty(idsContas) && LicencaManager.getInstance().isEnterprise() && propriedadeContaPorUsuario < 2 && !sessao.getUsuario().getId().equals(UsuarioRN.ID_USUARIO_DEFAULT)) {
			Long idFilial = sessao.getFilial().getId();
			IndicadorFilial tipoFilial = sessao.getFilial().getIndicadorFilial();
			if (!(propriedadeContaPorUsuario == 0 && IndicadorFilial.MATRIZ.equals(tipoFilial))) {
				s.add(new Condicao(OperadorLogico.E));
				s.add(new Condicao(Separador.ABRE_PARENTESIS));
				s.add(new Condicao("", Operador.IGUAL, idFilial));
				s.add(new Condicao(OperadorLogico.OU));
				s.add(new Condicao("", Operador.IS_NULL));
				s.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
		}else {
			if (!Util.listNullOrEmpty(idsContas)) {
				s.add(new Condicao("", Operador.CONTIDO_EM, idsContas.toArray(new Long[0])));
			}
		}
	}
	
	public List<ContaCorrente> getComboContaCorrenteWeb(Sessao sessao) {
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(getSelectComboContasCorrente(sessao, false)));
	}

	/**
	 * Monta o select do combo apenas com as contas em que o campo filtrado não está vazio.
	 */
	public USelect getSelectComboCobrebemX(Sessao sessao) {
		USelect s = getSelectCombo(sessao);
		// Joins one reference and keeps rows whose filtered column differs from the given literal.
		s.add(new Referencia($(""), $("")));
		s.add(new Condicao($(""), Operador.DIFERENTE, ""));
		return s;
	}

	/**
	 * Sums the account's rows whose id is lower than idLancamento, so that entry and any later ids
	 * are excluded. The result is zero when no row is returned.
	 */
	public BigDecimal getSaldoAnterior(Long idConta, Long idLancamento) {
		BigDecimal saldo = BigDecimal.ZERO;
		USelect s = new USelect($(""));
		s.add(new ColunaSQL(Funcao.SUM, "", $("")));
		s.add(new Referencia($(""), $("")));
		s.add(new Referencia("", "" ));
		s.add(new Condicao($(""), Operador.IGUAL, idConta));
		s.add(new Condicao("", Operador.MENOR_QUE, idLancamento));

		Sql sql = new Sql(s);
		sql.executaQuery();
		if (sql.next()) {
			saldo = sql.getBigDecimal($(""));
		}

		sql.close();
		return saldo;
	}
	
	/**
	 * Returns the single string column for the given account, or null when no row matches.
	 */
	public String getCaminhoImagemWeb(Long idConta) {
		String resultado = null;
		USelect s = new USelect(getTabela());		
		s.add(new ColunaSQL($(""),$("")));
		s.add(new Referencia(""));
		s.add(new Condicao("",Operador.IGUAL, idConta));
		
		Sql sql = new Sql(s);
		sql.executaQuery();
		if(sql.next()){
			resultado = sql.getString($(""));
		}
		
		sql.close();
		return resultado;
	}
	
	/**
	 * Counts accounts under the same active, user and branch filters used by the combos, and
	 * returns 0 if the query yields no row.
	 */
	public int getTotalContasCorrentes(Sessao sessao) {
		USelect s = new USelect(getTabela());
		s.add(new ColunaSQL(Funcao.COUNT, "", $("")));
		s.add(new Referencia("",""));
		s.add(new Referencia($(""), ""));
		addFiltroContasPorPreferenciaEUsuario(sessao, false, s);
		Sql sql = new Sql(s);
		sql.executaQuery();
		
		int total = 0;
		if(sql.next()){
			total = sql.getInt($(""));
		}
		
		sql.close();
		
		return total;
	}
}
