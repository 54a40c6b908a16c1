/*
 * Edits a RegraFiscal through RegraFiscalView and RegraFiscalRN, and also handles five child
 * lists: products, product groups, NCMs, CESTs and XML CFOPs. On load, setIdBinding lets the base
 * class bind the record, then fills each child table from its own RN by the rule id. On save,
 * getObjeto copies the five tables' data sources back onto the object, so edits made in the tables
 * are saved with the rule. gravarObjeto does nothing beyond the base behaviour.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalCestRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalCfopXmlRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalGrupoProdutoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalNcmRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalProdutoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RegraFiscalTransacao extends JanelaTransacao<RegraFiscalView> {

	
	
	public RegraFiscalTransacao(String id, String texto) {
		super(id, texto);
		setFormPanel(new RegraFiscalView());
		setRegraNegocio(RegraFiscalRN.getInstance());
	}

	

	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		// Delegates only; saving, including the child lists set in getObjeto, is left to the base
		// class.
		super.gravarObjeto(modo, objeto, sessao);
	}



	@Override
	protected RegraFiscal getObjeto() throws UnicoMensagemUsuarioException {
		RegraFiscal objeto = (RegraFiscal) super.getObjeto();
		// The lists returned by getFonteDados are assigned directly to the rule, one per child
		// collection.
		objeto.setCests(getFormPanel().getTableCests().getFonteDados());
		objeto.setProdutos(getFormPanel().getTableProdutos().getFonteDados());
		objeto.setNcms(getFormPanel().getTableNcms().getFonteDados());
		objeto.setGrupos(getFormPanel().getTableGrupos().getFonteDados());
		objeto.setCfops(getFormPanel().getTableCfopsXml().getFonteDados());
		return objeto;
	}



	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The id must be a Long (or null); any other type throws ClassCastException here.
		Long idBinding = (Long)id;
		// A null or zero id leaves the five tables as they are. For example, id 0 skips every
		// lookup, while id 12 loads each table with the rows from buscarPorIdRegra(12).
		if (!Util.longNullOuZero(idBinding)) {
			getFormPanel().getTableProdutos().setFonteDados(RegraFiscalProdutoRN.getInstance().buscarPorIdRegra(idBinding));
			getFormPanel().getTableGrupos().setFonteDados(RegraFiscalGrupoProdutoRN.getInstance().buscarPorIdRegra(idBinding));
			getFormPanel().getTableNcms().setFonteDados(RegraFiscalNcmRN.getInstance().buscarPorIdRegra(idBinding));
			getFormPanel().getTableCests().setFonteDados(RegraFiscalCestRN.getInstance().buscarPorIdRegra(idBinding));
			getFormPanel().getTableCfopsXml().setFonteDados(RegraFiscalCfopXmlRN.getInstance().buscarPorIdRegra(idBinding));
		}
	}
	
}
