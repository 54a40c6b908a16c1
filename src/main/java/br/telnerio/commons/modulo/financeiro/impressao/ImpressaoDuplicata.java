/*
 * Produces a printable document for financial records, with optional installment totals, and fills
 * its configured layout variables with data about the record, its client and its origin. The
 * constructor registers every layout variable under five subdivisions. getUSelectCorpo builds the
 * row query and decides through imprimiParcelas whether installment counts are available. For each
 * row, inicializaCorpo fills the shared buffer either from a supplied print map or from the record
 * and its origin operation or invoice. trataValor then computes special values or reads from that
 * buffer, so inicializaCorpo must run for a row before trataValor is asked for its variables.
 * executaRelatorioDefault skips this per-variable path and renders a PDF from data loaded for all
 * selected ids.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.impressao.VariavelImpressaoDuplicata;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Configured print document with one financial record per body row and no item lines.
 */
public class ImpressaoDuplicata extends ImpressaoDocumentoConfigurado {
	
	/**
	 * Values keyed by variable code, read by trataValor as the fallback for variables it does not
	 * compute itself. It is replaced in every inicializaCorpo call, so values from one record
	 * never leak into the next; before the first call it is null.
	 */
	private Map<String, String> buffer;
	/**
	 * Tells trataValor whether the query carries an installment-count column. It starts true, but
	 * getUSelectCorpo resets it on every call, so after a query is built it reflects only that
	 * query.
	 */
	private boolean imprimiParcelas = true;

	/**
	 * Variables with a ColunaSQL are read from the body query; those with a null column and a
	 * Tratamento are resolved in trataValor or taken from the buffer.
	 */
	public ImpressaoDuplicata(Sessao sessao) {
		super(sessao);
		
		// First group: the branch's name, address, tax and phone data.
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NOME_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.RAZAO_SOCIAL_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.ENDERECO_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NUMERO_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.COMPLEMENTO_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.BAIRRO_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CIDADE_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.UF_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CEP_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CNPJ_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.IE_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.FONE_FILIAL, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), 
				null, false, false, true);
		
		// Second group: the client's identification, address and contact data.
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CODIGO_CLIENTE, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL("", null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NOME_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.RAZAO_SOCIAL_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.ENDERECO_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NUMERO_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.COMPLEMENTO_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.BAIRRO_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CIDADE_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null,
						new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.UF_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL("", null, new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CEP_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CNPJ_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.IE_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.FONE_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), 
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.CELULAR_CLIENTE, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
				null, false, false, true);
		
		// Third group: the record's own number, dates, amounts, notes and computed print values.
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.ID, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL("", null), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NUMERO_DUPLICATA, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.EMISSAO, "", "",
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VENCIMENTO, "", "",
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VALOR, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
				null, false, false, true);
		// VALOR_1 to VALOR_3 have no column; their text is the amount written out in words, placed
		// in the buffer by valorExtenso and returned through the buffer fallback in trataValor.
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VALOR_1, "", XorStringDecoderB.decode(""), 
				XorStringDecoderB.decode(""), null, Tratamento.OUTROS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VALOR_2, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null, Tratamento.OUTROS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VALOR_3, "", XorStringDecoderB.decode(""), 
				XorStringDecoderB.decode(""), null, Tratamento.OUTROS, false, false, true);
		// Resolved in trataValor from the record and the session.
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.ENCARGOS, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null, Tratamento.ENCARGOS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.OBSERVACAO, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
		// Date and time of printing are returned before any query data is checked, so they work
		// even with no current row.
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.HORA_IMPRESSAO, "",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.HORA_IMPRESSAO, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.DATA_IMPRESSAO,
				"", "", XorStringDecoderB.decode(""), null, Tratamento.DATA_IMPRESSAO, false, false, true);
		// Filled only when getUSelectCorpo added the installment-count column; otherwise it prints
		// empty.
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.TOTAL_PARCELAS, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null, Tratamento.TOTAL_PARCELAS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VENDEDOR, "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), null, Tratamento.VENDEDOR, false, false, true);
		
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		// Fourth group: invoice number and value, which the buffer supplies from the origin
		// operation or invoice, or from the print map.
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.NUMERO_FATURA,
				"", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), 
				Tratamento.OUTROS, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, VariavelImpressaoDuplicata.VALOR_FATURA,
				"", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), 
				Tratamento.OUTROS, false, false, true);
		
		// Last group holds 50 free text variables.
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaTextosLivres(50);
	}
	
	@Override
	public List<TipoImpressao> getListTiposImpressao() {
		// Five print modes are offered for this document.
		return Arrays.asList(TipoImpressao.DEFAULT, TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO,
				TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
	}

	@Override
	public boolean isProdutos() {
		// No product lines are printed, which matches getUSelectItem returning null.
		return false;
	}

	@Override
	public int getNumeroMinimoLinhasDocumento() {
		return 0;
	}

	/**
	 * Builds the body query over all ids and, when the first id allows it, adds an
	 * installment-count subquery as an extra column.
	 */
	@Override
	public USelect getUSelectCorpo(Long... ids) {
		// Reset first so a flag left over from an earlier query cannot enable installment output.
		imprimiParcelas = false;
		USelect uselect = new USelect(XorStringDecoderB.decode(""));
		uselect.add(new ColunaSQL(""));
		uselect.add(new Condicao("", Operador.CONTIDO_EM, ids));
		// Only ids[0] is looked up, so the decision below applies to the whole batch; ids must
		// hold at least one element.
		Map<String, Object> mapValor = FinanceiroDadoRN.getInstance().buscarValoresPorID(ids[0], 
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		Long codigoOrigem = (Long) mapValor.get(XorStringDecoderB.decode(""));
		Integer quantidadeParcelas = (Integer) mapValor.get(XorStringDecoderB.decode(""));
		// Both the origin code and the installment count must be present and non-zero. For example
		// origin 57 with 3 installments adds the subquery; origin 57 with 0 installments leaves
		// the flag false.
		if (!Util.longNullOuZero(codigoOrigem) && !Util.intNullOuZero(quantidadeParcelas)) {
			imprimiParcelas = true;
			// Counts records with the same origin and the same installment count; added as a
			// column so each row carries the count that TOTAL_PARCELAS prints.
			USelect uselectParcelas = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			uselectParcelas.add(new Referencia(XorStringDecoderB.decode("")));
			uselectParcelas.add(new Referencia(XorStringDecoderB.decode("")));
			uselectParcelas.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			uselectParcelas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoOrigem));
			uselectParcelas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, quantidadeParcelas.intValue()));
			uselect.add(new ColunaSQL(uselectParcelas));
		}
		return uselect;
	}

	@Override
	public USelect getUSelectItem(Long id) {
		return null;
	}

	/**
	 * Resolves one variable for the current row: print date and time first, then the treatments
	 * that need the record, then the buffer.
	 */
	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavel, Object dado, Sql sql) {
		if (variavel.getTratamento() == Tratamento.HORA_IMPRESSAO) {
			return DataHoraFactory.getDataHora();
		} else if (variavel.getTratamento() == Tratamento.DATA_IMPRESSAO) {
			return DataHoraFactory.getData();
		}
		// With a row present, the record is reloaded by its id, replacing whatever dado was passed
		// in.
		if (sql != null) {
			dado = FinanceiroDadoRN.getInstance().buscarPorId(sql.getLong(""));
			// Returns the record's installment number followed by the count column from the row;
			// returns an empty string when the record is missing or the query has no count column.
			if (variavel.getTratamento() == Tratamento.TOTAL_PARCELAS) {
				int indice = 0;
				if (dado != null && imprimiParcelas) {
					int numeroParcela = FinanceiroDadoRN.getInstance().getNumeroParcela((FinanceiroDado) dado);
					return numeroParcela + "" + sql.getLong(XorStringDecoderB.decode(""));
				} else {
					return "";
				}
			} else if (variavel.getTratamento() == Tratamento.VENDEDOR) {
				if (dado == null) {
					return " ";
				} else {
					Map<String, Object> mapValor;
					if (!Util.mapNullOrEmpty(mapValor = EntidadeRN.getInstance().buscarValoresPorID(
							((FinanceiroDado) dado).getIdRepresentante(), XorStringDecoderB.decode(""))) 
							&& !Util.stringNullOrEmpty(mapValor.get(XorStringDecoderB.decode("")).toString())) {
						return mapValor.get(XorStringDecoderB.decode(""));
					}
				}
			} else if (variavel.getTratamento() == Tratamento.ENCARGOS) {
				// Charges text is built from the record and the session; an empty string when the
				// record is missing.
				if (dado != null) {
					return FinanceiroDadoCommonRN.getInstance().buscaEncargosImpressaoDuplicata((FinanceiroDado) dado, sessao);
				} else {
					return "";
				}
			}
		}
		// Every other variable, including Tratamento.OUTROS, is read from the buffer by its code;
		// codes never stored yield null.
		return buffer.get(variavel.getCodigo());
	}

	/**
	 * Fills the buffer for the current row. Without a print map, a record not found by id leaves
	 * the buffer empty.
	 */
	@Override
	public void inicializaCorpo(Layout layout, Sql sql) {
		buffer = new HashMap<>();
		// A supplied print map takes precedence and the database is not consulted.
		if (inicializaCorpoPorMap(layout)) {
			return;
		}
		FinanceiroDado dado;
		if ((dado = FinanceiroDadoCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")))) != null) {
			// Origin type 1 is an operation: the invoice number joins its coo and pdv, and the
			// invoice value is its net value.
			if (dado.getTipoOrigem().equals(1)) {
				Operacao operacao;
				if ((operacao = OperacaoCommonRN.getInstance().buscarPorId(
						dado.getIdOrigem())) != null) {
					buffer.put(XorStringDecoderB.decode(""), 
							operacao.getCoo() + "" + operacao.getPdv());
					buffer.put(XorStringDecoderB.decode(""), operacao.getValorLiquido().toString());
				}
			} else if (dado.getTipoOrigem().equals(2)) {
				NotaFiscal nota;
				if ((nota = NotaFiscalCommonRN.getInstance().buscarPorId(dado.getIdOrigem())) != null) {
					buffer.put(XorStringDecoderB.decode(""), nota.getNumeroNotaFiscal());
					buffer.put(XorStringDecoderB.decode(""), nota.getValorTotalNota().toString());
				}
			}
			// Prints the open balance when there is one, else the full value. For example, value
			// 300 and balance 0 give 300; value 300 and balance 120 give 120.
			BigDecimal decimal = Util.bigDecimalNullOrZero(dado.getSaldo()) ? dado.getValor() : dado.getSaldo();
			buffer.put(XorStringDecoderB.decode(""), decimal.toString());
			// Three layout variables, whose codes end in 1, 2 and 3, each receive the amount in
			// words; a variable missing from the layout is skipped inside valorExtenso.
			for (int i = 0; i < 3; i++) {
				VariavelLayout variavel = layout.getVariavelLayout(XorStringDecoderB.decode("") + (i + 1));
				valorExtenso(decimal, variavel);
			}
		}
	}
	
	/**
	 * Returns false when no print map is set. Otherwise it copies the invoice number, invoice
	 * value and amount from the map into the buffer. The map must hold all three keys, and the
	 * amount must be a BigDecimal because it is cast for the wording step.
	 */
	private boolean inicializaCorpoPorMap(Layout layout) {
		if (getMapImpressao() == null) {
			return false;
		}
		buffer.put(XorStringDecoderB.decode(""),
				getMapImpressao().get(VariavelImpressaoDuplicata.NUMERO_FATURA.getId()).toString());
		buffer.put(XorStringDecoderB.decode(""),
				getMapImpressao().get(VariavelImpressaoDuplicata.VALOR_FATURA.getId()).toString());
		buffer.put(XorStringDecoderB.decode(""), 
				getMapImpressao().get(VariavelImpressaoDuplicata.VALOR.getId()).toString());
		BigDecimal valor = (BigDecimal) getMapImpressao().get(VariavelImpressaoDuplicata.VALOR.getId());
		for (int i = 0; i < 3; i++) {
			VariavelLayout variavel = layout.getVariavelLayout(XorStringDecoderB.decode("") + (i + 1));
			valorExtenso(valor, variavel);
		}
		return true;
	}
	
	@SuppressFBWarnings(
    		value = "DLS_DEAD_LOCAL_STORE",
    		justification = "Falso positivo"
    		)
	private String valorExtenso(BigDecimal valor, VariavelLayout variavel) {
		String txt = null;
		if (valor.compareTo(BigDecimal.ZERO) > 0) {
			txt = new Extenso(valor).toString().toUpperCase();
			int x = 0;
			if (variavel != null && x < txt.length() && variavel.isVisivel()) {
				// The mask is parsed as a character width; the cut always starts at the beginning
				// of the text.
				int w = Util.string2int(variavel.getMascara().replace("", "")) + x;
				// Clips the width to the text. For example, a 40-character text with width 30
				// stores the first 30 characters; with width 60 it stores all 40.
				if (txt.length() < w) {
					w = txt.length();
				}
				if (buffer != null) {
					buffer.put(variavel.getCodigo(), txt.substring(x, w));
					int y = w;
				}
			}
		}
		return txt;
	}

	/**
	 * Reads every remaining row to collect record ids, leaving the cursor at the end. It then
	 * loads the report data for those ids and renders it as a PDF with the inherited Jasper
	 * parameters and the requested number of copies.
	 */
	@Override
	public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, 
			Layout layout) throws UnicoMensagemUsuarioException {
		List<Long> ids = new ArrayList<Long>();
		while (sql.next()) {
			ids.add(sql.getLong(XorStringDecoderB.decode("")));
		}
		List dadosRelatorio = FinanceiroDadoCommonRN.getInstance()
				.buscarDadosImpressaoDuplicata(ids, sessao, layout);
		return Util.executaRelatorioEmPDF("",
				super.getParametrosJasper(), dadosRelatorio, copias);
	}

}
