/*
 * Business-rule layer for PontoImpressao records that builds their grid and combo, looks them up
 * by code or by print type, and resolves a point into its leaf points. The constructor creates the
 * PontoImpressaoFolhaDAO that every query goes through, and getDao returns it with its concrete
 * type. buscarFolhas is the main path: for a root point it reads the root-to-leaf links from
 * PontoImpressaoRaizFolhaRN and loads each leaf through buscarPorCodigo, while a non-root point
 * comes back as its own single leaf.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PontoImpressaoRaizFolhaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.PontoImpressaoFolhaDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PontoImpressaoFolhaRN extends AbstractRegraNegocio<PontoImpressao,PontoImpressaoFolhaDAO>{
	
	public PontoImpressaoFolhaRN() {
		super(new PontoImpressaoFolhaDAO());
	}
	
	/**
	 * Looks the instance up in PoolRegraNegocio by class and casts it, so the pool must hold a
	 * PontoImpressaoFolhaRN under that key.
	 */
	public static PontoImpressaoFolhaRN getInstance() {
		return (PontoImpressaoFolhaRN) PoolRegraNegocio.getInstance().getRegraNegocio(PontoImpressaoFolhaRN.class);
	}
	@Override
	public PontoImpressaoFolhaDAO getDao() {
		// Narrows the DAO passed to super in the constructor, so getSelectCombo and
		// buscarPorCodigoTipoImpressao can be called without casts.
		return (PontoImpressaoFolhaDAO) super.getDao();
	}
	
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Three columns with widths 50, 50 and 100, all with true as their last argument.
		List<ColunaSQL> colunas = new ArrayList();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		GridControler<PontoImpressaoFolhaRN>grid = new GridControler(sessao,this,colunas);
		// The five default conditions form one bracketed group, (column IS NULL OR column = 0), so
		// the OR stays inside the parentheses when the grid combines it with other conditions.
		grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),Operador.IS_NULL));
		grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,0));
		grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		return grid;
	}
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler<PontoImpressao>(getDao().getSelectCombo());
	}
	
	public PontoImpressao buscarPorCodigo(Long codigo) {
		// A null code and a zero code both return null without a DAO call, so 0L gives null.
		if (Util.longNullOuZero(codigo))
			return null;
		else
			return (PontoImpressao) getDao().buscarPorCodigo(codigo);
	}
	
	/**
	 * Builds a new list on each call; a non-root point yields a list holding just that point.
	 */
	public List<PontoImpressao> buscarFolhas(PontoImpressao pontoImpressao) {
		List<PontoImpressao> folhas = new ArrayList<PontoImpressao>();
			//so busca as folhas se for um ponto de impressao raiz
		if (pontoImpressao.isRaiz()) {
	    	// Each link's leaf code goes through buscarPorCodigo, so a link whose leaf code is
	    	// null or zero adds a null element instead of being skipped.
	    	for (PontoImpressaoRaizFolha pila : PontoImpressaoRaizFolhaRN.getInstance().buscarPorCodigoRaiz(pontoImpressao.getCodigo())){
	    		PontoImpressao temp = getInstance().buscarPorCodigo(pila.getCodigoFolha());
	    		folhas.add(temp);
	    	}
    	} else {
    		folhas.add(pontoImpressao);
    	}
    	return folhas;
	}
	
	/**
	 * Busca lista de pontos de impressao pelo tipo de impressao informado
	 */
	public List<PontoImpressao> buscarPorCodigoTipoImpressao(Long codigoTipoImpressao) {
		// The DAO result is returned with only a cast, with no check on the code first.
		return (List<PontoImpressao>) getDao().buscarPorCodigoTipoImpressao(codigoTipoImpressao);
	}
	
}
