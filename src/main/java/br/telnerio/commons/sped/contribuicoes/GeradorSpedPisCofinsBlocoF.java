/*
 * Builds the F-block records of a SPED PIS/COFINS contribution file for every branch held in a
 * shared model, all at construction time. For each branch it first queries operations into F100
 * entries, unless the model's presumed-profit bookkeeping mode is consolidated competence. It then
 * queries fixed-asset credits and sends each row to an F120 or F130 record depending on its
 * appropriation method. All records land in the branch's RegistroF010. Participants, products and
 * ledger accounts met along the way are handed to the shared GeradorSpedPisCofins, and every query
 * is limited to the model's inclusive date range and the branch id.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorUtilizacaoBem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF100;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF120;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF130;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Holds no results of its own; everything it produces is written into the RegistroF010 objects
 * owned by the model's branch list.
 */
public class GeradorSpedPisCofinsBlocoF extends AbstractRemota {
	
	/**
	 * Source of the branches, the date range and the option flags. It is read during construction,
	 * so replacing it later does not regenerate anything already written.
	 */
	private GeradorPisCofinsModel model;	
	/**
	 * Shared generator that receives participant, product and account registrations, so those
	 * records can be deduplicated across blocks.
	 */
	private final GeradorSpedPisCofins gerador;

	/**
	 * Generation runs eagerly here, branch by branch, with F100 before the asset credits. An
	 * exception from the F100 query stops the loop, leaving earlier branches filled and later ones
	 * untouched.
	 */
	public GeradorSpedPisCofinsBlocoF(GeradorPisCofinsModel model, GeradorSpedPisCofins geradorSPED) throws UnicoMensagemUsuarioException{
		this.model = model;
		this.gerador = geradorSPED;
		
		for(RegistroFilial filial : this.getModel().getFiliaisRegistros()) {
			// In consolidated-competence mode the per-operation F100 detail is skipped entirely,
			// while asset credits are still generated for every branch.
			if (!IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {
				this.getInformacoesF100(filial.getRegistroF010(), filial);		
			}
			this.gerarCreditoAtivo(filial.getRegistroF010(), filial);			
		}
	}

	public GeradorPisCofinsModel getModel() {
		return model;
	}
	
	public GeradorSpedPisCofins getGerador() {
		return gerador;
	}
	
	/**
	 * Only affects later direct calls to getInformacoesF100 or gerarCreditoAtivo; the constructor
	 * has already consumed the previous model.
	 */
	public void setModel(GeradorPisCofinsModel model) {
		this.model = model;
	}
	
	/**
	 * Runs one select bounded by branch id and the model's start and end dates, and turns each
	 * returned row into an F100 entry. Before storing the entry, it registers that row's
	 * participant and product against the branch's 0140 record through the shared generator.
	 */
	public void getInformacoesF100(RegistroF010 registro, RegistroFilial registroFilial) throws UnicoMensagemUsuarioException{
		USelect sql = new USelect(XorStringDecoderB.decode(""));
		sql.add(new ColunaSQL(""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new Referencia(XorStringDecoderB.decode("")));
		// The two date conditions use greater-or-equal and less-or-equal, so operations dated
		// exactly on the first or last day of the period are included.
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registroFilial.getFilial().getId() ));		
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial() ));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal() ));
		
		Sql executor = new Sql(sql);
		executor.executaQuery();
		while(executor.next()) {
			String descricaoOperacao = executor.getString(XorStringDecoderB.decode(""));
			
			BigDecimal baseCalculoPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal aliquotaPis = executor.getBigDecimal(XorStringDecoderB.decode(""));		
			
			BigDecimal baseCalculoCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal aliquotaCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
			String codigoProduto = executor.getString(XorStringDecoderB.decode(""));
			String codigoParticipante = executor.getString(XorStringDecoderB.decode(""));			
			
			BigDecimal valorPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal valorCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
			// Numeric codes read here are mapped to enums further down through EnumUtils.getPorId,
			// which looks up the enum constant by its id.
			Integer origemCredito = executor.getInt(XorStringDecoderB.decode(""));
			String id = executor.getString("");
			Integer tipo = executor.getInt(XorStringDecoderB.decode(""));
			LocalDate data = executor.getDate(XorStringDecoderB.decode(""));
			BigDecimal valor = executor.getBigDecimal(XorStringDecoderB.decode(""));
			String cstPisId = executor.getString(XorStringDecoderB.decode(""));
			String cstCofinsId = executor.getString(XorStringDecoderB.decode(""));
			String baseParaCalculoCredito = executor.getString(XorStringDecoderB.decode(""));
			Long idReceitaSemContribuicao = executor.getLong(XorStringDecoderB.decode(""));
			
			// Registration happens per row, before the record is built, so each referenced
			// participant and product is known to the generator when the file is written.
			getGerador().gerarRegistroParticipante(executor.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140(), false);
			getGerador().geraProdutos(executor.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
			
			RegistroF100 registroF100 = new RegistroF100();
			registroF100.setCodigoItem(codigoProduto);
			registroF100.setCodigoParticipante(codigoParticipante);
			registroF100.setValorBaseCofins(baseCalculoCofins);			
			registroF100.setAliquotaPis( aliquotaPis );
			registroF100.setDescricaoOperacao(descricaoOperacao);
			registroF100.setAliquotaCofins(aliquotaCofins);
			registroF100.setValorBasePis(baseCalculoPis);
			registroF100.setValorPis(valorPis);
			registroF100.setValorCofins(valorCofins);
			// Origin, operation type and both CST values are stored as enum constants rather than
			// the raw codes read from the row.
			registroF100.setOrigemCredito(EnumUtils.getPorId(OrigemCredito.class, origemCredito));
			registroF100.setOperacaoGeradoraContribuicao(EnumUtils.getPorId(TipoOperacaoGeradoraContribuicao.class, tipo));			
			registroF100.setDataOperacao(data);
			registroF100.setValorOperacao(valor);					
			registroF100.setCstPis(EnumUtils.getPorId(CstPisCofins.class, cstPisId));
			registroF100.setCstCofins(EnumUtils.getPorId(CstPisCofins.class, cstCofinsId));
			registroF100.setBaseCalculoCredito(baseParaCalculoCredito);
			registroF100.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
			
			// The ledger account code is only resolved when the model asks for it; otherwise the
			// F100 keeps no account code.
			if(getModel().isInformarContaContabil()){
				registroF100.setCodigoConta(getGerador().processarContaContabil(executor.getLong(XorStringDecoderB.decode(""))));
			}
			
			// Entries are keyed by the row id, so a repeated id replaces the earlier F100 instead
			// of adding a second one.
			registro.getRegistroF100().put(id, registroF100);
		} 	
		executor.close();		
	}
	
	/**
	 * Queries the fixed-asset credits of one branch within the period. For each row it decides the
	 * asset's origin indicator, then builds either an F130 or an F120 from the same row.
	 */
	public void gerarCreditoAtivo(RegistroF010 registro, RegistroFilial registroFilial) {
		USelect sql = new USelect(XorStringDecoderB.decode(""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));  
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The date bounds are inclusive on both ends, matching the F100 query.
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registroFilial.getFilial().getId()));
		
		Sql executor = new Sql(sql);
		executor.executaQuery();
		while(executor.next()) {
			MetodoApropriacaoPisCofinsAtivo metodoApropriacao = EnumUtils.getPorId(MetodoApropriacaoPisCofinsAtivo.class, executor.getInt(XorStringDecoderB.decode("")));
			
			// A flag value of exactly 1 means the origin indicator is read straight from the row.
			// Any other value, including 0, triggers the lookup below.
			boolean origem = (executor.getInt(XorStringDecoderB.decode("")) == 1);
			
			IndicadorOrigemBem indicadorOrigemBem = null;
			
			if (origem) {
				indicadorOrigemBem = EnumUtils.getPorId(IndicadorOrigemBem.class, executor.getInt(XorStringDecoderB.decode("")));
			} else {
				// The lookup runs as a separate query per asset row, keyed by the receipt id taken
				// from the current row, while the outer result is still open.
				Long idReceita = executor.getLong(XorStringDecoderB.decode(""));
				
				USelect sqlOrigem = new USelect(XorStringDecoderB.decode(""));
				sqlOrigem.add(new ColunaSQL(XorStringDecoderB.decode("")));
				sqlOrigem.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
				sqlOrigem.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
				
				// Only the first matching row decides the origin, even when the receipt has
				// several candidate rows.
				sqlOrigem.setLimit(1);
				
				Sql sqlResult = new Sql(sqlOrigem);
				sqlResult.executaQuery();
				
				if (sqlResult.next()) {
					// One specific column value yields IMPORTACAO, and any other value yields
					// MERCADO_INTERNO. When no row matches, the else branch also falls back to
					// MERCADO_INTERNO.
					indicadorOrigemBem = (sqlResult.getString(XorStringDecoderB.decode("")).equals(XorStringDecoderB.decode("")))?IndicadorOrigemBem.IMPORTACAO : IndicadorOrigemBem.MERCADO_INTERNO;
				} else {
					indicadorOrigemBem = IndicadorOrigemBem.MERCADO_INTERNO;
				}				
				
				// The inner result is closed before the outer loop advances, so at most one extra
				// query is open at any time.
				sqlResult.close();							
			}			
			
			// Only the acquisition-cost method produces an F130. Every other appropriation method
			// is written as an F120.
			if (metodoApropriacao.equals(MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO)) {
				gerarRegistroF130(registro, executor, metodoApropriacao, indicadorOrigemBem);				
			} else {
				gerarRegistroF120(registro, executor, metodoApropriacao, indicadorOrigemBem);				
			}
		}		
		executor.close();				
	}
	
	
	/**
	 * Reads from the current row of the executor, so it must be called while gerarCreditoAtivo's
	 * loop is positioned on that row. Unlike F120, it also carries the installment indicator and
	 * the acquisition date.
	 */
	private void gerarRegistroF130(RegistroF010 registro, Sql executor, MetodoApropriacaoPisCofinsAtivo metodoApropriacao, IndicadorOrigemBem indicadorOrigemBem) {
		BigDecimal aliquotaCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal aliquotaPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		BigDecimal baseCalculo = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorOriginal = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		BigDecimal valorCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		// One CST value from the row fills the record's single cst field.
		CstPisCofins cstPIS = EnumUtils.getPorId(CstPisCofins.class, executor.getString(XorStringDecoderB.decode("")));
		IdentificacaoBemPisCofins identificacaoBem = EnumUtils.getPorId(IdentificacaoBemPisCofins.class, executor.getInt(XorStringDecoderB.decode("")));
		
		IndicadorUtilizacaoBem indicadorUtilizacao = EnumUtils.getPorId(IndicadorUtilizacaoBem.class, executor.getInt(XorStringDecoderB.decode("")));
		IndicadorNumeroParcelas indicadorNumeroParcelas = EnumUtils.getPorId(IndicadorNumeroParcelas.class, executor.getInt(XorStringDecoderB.decode("")));
		String descricao = executor.getString(XorStringDecoderB.decode(""));
		LocalDate dataAquisicao = executor.getDate(XorStringDecoderB.decode(""));
		
		RegistroF130 registroF130 = new RegistroF130();
		registroF130.setAliquotaCofins(aliquotaCofins);
		registroF130.setAliquotaPis(aliquotaPis);
		// The credit base code comes from the appropriation method, not from the row, so every
		// asset with the same method gets the same code.
		registroF130.setBaseCalculoCredito(metodoApropriacao.getCodigoBaseCalculoCredito());
		registroF130.setCst(cstPIS);
		registroF130.setDataAquisicao(dataAquisicao);
		registroF130.setDescricao(descricao);
		registroF130.setIdentificacaoBem(identificacaoBem);
		registroF130.setIndicadorParcelas(indicadorNumeroParcelas);
		registroF130.setOrigemBemPisCofins(indicadorOrigemBem);
		registroF130.setUtilizacaoBem(indicadorUtilizacao);
		registroF130.setValorCofins(valorCofins);
		registroF130.setValorPis(valorPis);
		// The original value fills both the total calculation base and the operation value. For
		// example, an asset read with original value 1000 reports 1000 in both fields, while
		// baseCalculo keeps its own column.
		registroF130.setValorBaseCalculoTotal(valorOriginal);		
		registroF130.setValorOperacao(valorOriginal);
		registroF130.setBaseCalculo(baseCalculo);
		// Appended to a list, so identical rows produce identical duplicate F130 entries, unlike
		// the id-keyed F100 map.
		registro.getListaRegistroF130().add(registroF130);
	}

	/**
	 * Same row contract as gerarRegistroF130, without the installment indicator, acquisition date
	 * or total base, which F120 does not carry.
	 */
	private void gerarRegistroF120(RegistroF010 registro, Sql executor, MetodoApropriacaoPisCofinsAtivo metodoApropriacao, IndicadorOrigemBem indicadorOrigemBem) {
		BigDecimal aliquotaCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal aliquotaPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		BigDecimal baseCalculo = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorOriginal = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		BigDecimal valorCofins = executor.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorPis = executor.getBigDecimal(XorStringDecoderB.decode(""));
		
		CstPisCofins cstPIS = EnumUtils.getPorId(CstPisCofins.class, executor.getString(XorStringDecoderB.decode("")));
		IdentificacaoBemPisCofins identificacaoBem = EnumUtils.getPorId(IdentificacaoBemPisCofins.class, executor.getInt(XorStringDecoderB.decode("")));
		
		IndicadorUtilizacaoBem indicadorUtilizacao = EnumUtils.getPorId(IndicadorUtilizacaoBem.class, executor.getInt(XorStringDecoderB.decode("")));
		String descricao = executor.getString(XorStringDecoderB.decode(""));
		
		RegistroF120 registroF120 = new RegistroF120();
		registroF120.setAliquotaCofins(aliquotaCofins);
		registroF120.setAliquotaPis(aliquotaPis);
		registroF120.setBaseCalculo(baseCalculo);
		// As in F130, the credit base code is derived from the appropriation method chosen by the
		// caller.
		registroF120.setBaseCalculoCredito(metodoApropriacao.getCodigoBaseCalculoCredito());
		registroF120.setCst(cstPIS);
		registroF120.setDescricao(descricao);
		registroF120.setIdentificacaoBem(identificacaoBem);
		registroF120.setOrigemBemPisCofins(indicadorOrigemBem);
		registroF120.setUtilizacaoBem(indicadorUtilizacao);
		registroF120.setValorCofins(valorCofins);		
		registroF120.setValorOperacao(valorOriginal);
		registroF120.setValorPis(valorPis);
		// List append keeps rows in query order, and duplicates are kept.
		registro.getListaRegistroF120().add(registroF120);
	}

}
