/*
 * Maintains Ncm records. Some methods run fixed native commands in bulk. Others look up a record
 * by code, exception code and optional type, where a missing exception matches a null or an empty
 * stored value. importarNcmProdutoGrupoProduto gathers the NCM texts found on product and
 * product-group-hierarchy rows, groups them by their digit form, and keeps each differently
 * written form as a synonym. It then makes sure an Ncm exists for each group and points the
 * matching product and hierarchy rows at that record's id. NcmAntigo is the per-group accumulator
 * shared by the two gathering passes and the writing pass.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NcmCommonDAO extends AbstractDAO<Ncm> {

	public void alterarDescricaoNcmsParaNaoDefinido() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	public void inativarNbsNaoDefinidos() {
		// The two commands are run one after the other, in this order.
		SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	public void inativarNcmsNaoDefinidos() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
	}

	/**
	 * Returns what buscarPor finds for the built conditions. The callers below treat null as no
	 * match.
	 */
	public Ncm buscarNcm(String codigo, String codigoExcecao, TipoRegistroNcm tipo) {
		
		List<Condicao> condicoes = new ArrayList<Condicao>();

		condicoes.add(new Condicao("", Operador.IGUAL, codigo )); 
		
		// With no exception given, the parenthesised group accepts a stored exception that is
		// either null or empty, so both count as having no exception.
		if(!Util.stringNullOrEmpty(codigoExcecao)) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoExcecao));
		}else{
			condicoes.add(new Condicao(OperadorLogico.E));
			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			condicoes.add(new Condicao(OperadorLogico.OU));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		// A null tipo adds no condition, so records of any type match.
		if(tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId().intValue())); 
		}
		
		Ncm rs = buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
		
		return rs;
	}
	
	/**
	 * Uses the same matching as buscarNcm. When the object already has a non-zero id, that id is
	 * excluded, so a saved record being edited does not match itself; a new object is checked
	 * against all records.
	 */
	public boolean existeNcm(Ncm objetoNcm) {
		
		List<Condicao> condicoes = new ArrayList<Condicao>();

		condicoes.add(new Condicao("", Operador.IGUAL, objetoNcm.getCodigo())); 
		
		if(!Util.stringNullOrEmpty(objetoNcm.getCodigoExcecao())) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, objetoNcm.getCodigoExcecao()));
		}else{
			condicoes.add(new Condicao(OperadorLogico.E));
			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			condicoes.add(new Condicao(OperadorLogico.OU));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		if(objetoNcm.getTipo() != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, objetoNcm.getTipo().getId().intValue())); 
		}
		
		if(!Util.longNullOuZero(objetoNcm.getId())) {
			condicoes.add(new Condicao("", Operador.DIFERENTE, objetoNcm.getId())); 
		}
		
		Ncm objetoNcmRetorno = buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
		
		return objetoNcmRetorno != null;
	}

	/**
	 * Runs three passes: it reads product rows, then hierarchy rows, and then writes the links for
	 * each grouped NCM.
	 */
	public void importarNcmProdutoGrupoProduto(Sessao objSessao) throws UnicoMensagemUsuarioException {
		
		/*
		 * Monta Ncms da Produto
		 */
		USelect objSelNcmProduto = new USelect(ProdutoCommonRN.getInstance().getTabela());
		objSelNcmProduto.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));					
		objSelNcmProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		objSelNcmProduto.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		objSelNcmProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		objSelNcmProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
		objSelNcmProduto.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		objSelNcmProduto.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		Map<String, NcmAntigo> map = new HashMap<String, NcmAntigo>();
		
		Sql objSqlProduto = new Sql(objSelNcmProduto);
		objSqlProduto.executaQuery();
		
		while(objSqlProduto.next()) {
			String ncm = objSqlProduto.getString(1);
			String excecao = objSqlProduto.getString(2);
			
			// The map key is the digits of the NCM followed by the exception. For example,
			// "1234.56.78" with exception "01" gives the key "1234567801" and the stored NCM
			// "12345678".
			String ncmSoNumero = Util.apenasNumeros(ncm) ;
			
			StringBuilder sbNcm = new StringBuilder();
			sbNcm.append(ncmSoNumero);
			// A null or empty exception adds nothing to the key, so both fall into the same group.
			sbNcm.append((Util.stringNullOrEmpty(excecao) ? "" : excecao));
			
			NcmAntigo ncmAntigo = map.get(sbNcm.toString());
			if(ncmAntigo == null) {
				ncmAntigo = new NcmAntigo();
				ncmAntigo.setNcm(ncmSoNumero);
				ncmAntigo.setExcecao(excecao);
				
				map.put(sbNcm.toString(), ncmAntigo);
			}
			
			// Any written form that differs from its digits, such as "1234.56.78", is kept as a
			// synonym so rows stored that way can be found later.
			if(!ncmSoNumero.equalsIgnoreCase(ncm)) {
				ncmAntigo.addSinonimo(ncm);
			}
		}
		
		objSqlProduto.close();
		
		
		/*
		 * Monta Ncms da Hierarquia
		 */
		USelect objSelNcmHierarquia = new USelect(HierarquiaGrupoProdutoCommonRN.getInstance().getTabela());
		objSelNcmHierarquia.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		objSelNcmHierarquia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		objSelNcmHierarquia.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
		objSelNcmHierarquia.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql objSqlHierarquia = new Sql(objSelNcmHierarquia);
		objSqlHierarquia.executaQuery();
		
		while(objSqlHierarquia.next()) {
			String ncm = objSqlHierarquia.getString(1);
			
			String ncmSoNumero = Util.apenasNumeros(ncm) ;			
			
			// Hierarchy rows are keyed by digits only, so they join a product group only when that
			// group has no exception. Groups created here keep a null exception.
			NcmAntigo ncmAntigo = map.get(ncmSoNumero);
			if(ncmAntigo == null) {
				ncmAntigo = new NcmAntigo();
				ncmAntigo.setNcm(ncmSoNumero);
				
				map.put(ncmSoNumero, ncmAntigo);
			}
			
			if(!ncmSoNumero.equalsIgnoreCase(ncm)) {
				ncmAntigo.addSinonimo(ncm);
			}
		}
				
		objSqlHierarquia.close();		
				
		/*
		 * Grava os produtos e hierarquia com os NCMs encontrados
		 */
		for(Map.Entry<String, NcmAntigo> entryNcm : map.entrySet()) {
			NcmAntigo ncmAntigo = entryNcm.getValue();		
			
			// Map iteration order is unspecified. The lookup passes a null type, so an existing
			// record of any type is reused; otherwise a PRODUTO record is created, and incluir
			// supplies its id.
			Ncm objNcm = buscarNcm(ncmAntigo.getNcm(), ncmAntigo.getExcecao(), null);
			if(objNcm == null) {
				objNcm = new Ncm();
				objNcm.setCodigo(ncmAntigo.getNcm());
				objNcm.setCodigoExcecao(ncmAntigo.getExcecao());
				objNcm.setTipo(TipoRegistroNcm.PRODUTO);
				objNcm.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
				objNcm.setId(incluir(objSessao, objNcm));
			}
			
			// Product validation is turned off for the direct updates below and set back to true
			// after the synonym loop.
			ProdutoCommonRN.getInstance().setValidarObjetoAoGravar(false);
			List<Long>ids = ProdutoCommonRN.getInstance().buscarIdsPorNCM(objNcm.getId(), objNcm.getCodigo(), objNcm.getCodigoExcecao());
			for(Long id : ids) {				
				UUpdate objUpdate = new UUpdate(ProdutoCommonRN.getInstance().getTabela(), getClazz(), id, 
						new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), objNcm.getId()));
				
				Sql sql = new Sql(objUpdate);
				sql.executaUpdate();
				sql.close();
				
			}
			
			for(String sinonimo  : ncmAntigo.getSinonimos()) {
				// Synonyms are searched with no exception code.
				ids = ProdutoCommonRN.getInstance().buscarIdsPorNCM(objNcm.getId(), sinonimo,  null);
				for(Long id : ids) {				
					UUpdate objUpdate = new UUpdate(ProdutoCommonRN.getInstance().getTabela(), getClazz(), id, 
							new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), objNcm.getId()));
					
					Sql sql = new Sql(objUpdate);
					sql.executaUpdate();
					sql.close();
					
				}
			}
			ProdutoCommonRN.getInstance().setValidarObjetoAoGravar(true);
			
			List<HierarquiaGrupoProduto> hierarquias = HierarquiaGrupoProdutoCommonRN.getInstance().buscarListaPorNcm(objNcm.getCodigo());
			for(HierarquiaGrupoProduto ghgp : hierarquias) {
				// The row is rewritten unless its idNcm is already non-zero and equal to the
				// record's id, which avoids updating rows that are already linked.
				if (!(!Util.longNullOuZero(ghgp.getIdNcm()) && ghgp.getIdNcm().equals(objNcm.getId())) ) {
					ghgp.setIdNcm(objNcm.getId());	
					HierarquiaGrupoProdutoCommonRN.getInstance().alterar(ghgp, objSessao);
				}				
			}
			
			for(String sinonimo  : ncmAntigo.getSinonimos()) {
				hierarquias = HierarquiaGrupoProdutoCommonRN.getInstance().buscarListaPorNcm(sinonimo);
				for(HierarquiaGrupoProduto ghgp : hierarquias) {
					if (!(!Util.longNullOuZero(ghgp.getIdNcm()) && ghgp.getIdNcm().equals(objNcm.getId())) ) {
						ghgp.setIdNcm(objNcm.getId());	
						HierarquiaGrupoProdutoCommonRN.getInstance().alterar(ghgp, objSessao);
					}				
				}
			}
		}
	}

	/**
	 * Groups one NCM in digit form, with its optional exception and the distinct original
	 * spellings seen for it.
	 */
	private class NcmAntigo {
		private String ncm;
		private String excecao;
		private List<String> sinonimos = new ArrayList<String>();
		
		public NcmAntigo() {
		}
		
		public String getNcm() {
			return ncm;
		}
		public void setNcm(String ncm) {
			this.ncm = ncm;
		}
		public String getExcecao() {
			return excecao;
		}
		public void setExcecao(String excecao) {
			this.excecao = excecao;
		}
		public List<String> getSinonimos() {
			return sinonimos;
		}		
		/**
		 * Ignores repeats, so each spelling is stored once, in first-seen order.
		 */
		public void addSinonimo(String sinonimo) {
			if(!this.sinonimos.contains(sinonimo)) {
				this.sinonimos.add(sinonimo);
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((ncm == null) ? 0 : ncm.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if(obj!=null && obj.equals(ncm)) {
				return true;
			}
			return false;
		}

		private NcmCommonDAO getOuterType() {
			return NcmCommonDAO.this;
		}
		
		
	}
}
