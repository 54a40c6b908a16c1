/*
 * Business rules for commission types: a grid column layout, a combo box source, and a save that
 * also rewrites six kinds of child records (products, hierarchies, families, pautas, discount
 * bands, profit bands). gravar wraps the inherited save. Outside the web it first clears the
 * stored children through each child rule's delete method, then saves the parent, then inserts the
 * children carried on the bean under the parent id. Child rules are looked up through their static
 * getInstance calls on PoolRegraNegocio and are not held as fields.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.TipoComissaoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

 public class TipoComissaoCommonRN extends AbstractRegraNegocio<TipoComissao, TipoComissaoCommonDAO> {

	public TipoComissaoCommonRN() {
		super(new TipoComissaoCommonDAO());
	}

	public TipoComissaoCommonRN(TipoComissaoCommonDAO dao) {
		super(dao);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		// Six grid columns are defined: the first has width 0 and a false flag, and the other five
		// have width 100 or 50 and a true flag.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		GridControler grid = new GridControler(sessao, this, colunas);
		return grid;
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Combo options come straight from the DAO's combo query, with no filtering here.
		return new UnicoComboboxControler(getDao().getSelectCombo());
	}

	@Override
	public Long gravar(int idOperacao, TipoComissao bean, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The id starts as the bean's own id so that operations other than 0 address the children
		// already stored; a null bean leaves it null.
		Long idTipoComissao;
		idTipoComissao = null;
		if(bean != null) {
			idTipoComissao = bean.getId();
		}
		// child records are removed before any operation other than 0 and recreated afterwards unless the operation is 2
		if(idOperacao != 0 && UnicoSistema.isWeb() == false) {
			TipoComissaoProdutoCommonRN.getInstance().excluirProdutosPorTipoComissao(sessao, idTipoComissao);
			TipoComissaoHierarquiaCommonRN.getInstance().excluirHierarquiasPorTipoComissao(sessao, idTipoComissao);
			TipoComissaoFamiliaCommonRN.getInstance().excluirFamiliasPorTipoComissao(sessao, idTipoComissao);
			TipoComissaoPautaCommonRN.getInstance().excluirPautasPorTipoComissao(sessao, idTipoComissao);
			TipoComissaoFaixaDescontoCommonRN.getInstance().excluirFaixasDescontoPorTipoComissao(sessao, idTipoComissao);
			TipoComissaoFaixaLucroCommonRN.getInstance().excluirFaixasLucroPorTipoComissao(sessao, idTipoComissao);
		}
		// Only operation 0 takes the id returned by the inherited save. For example, inserting a
		// new type yields a fresh id, and every child row is then linked to that id; other
		// operations keep the bean's id.
		if(idOperacao == 0) {
			idTipoComissao = super.gravar(idOperacao, bean, sessao);
		} else {
			super.gravar(idOperacao, bean, sessao);
		}
		// Children are written after the parent save so that under operation 0 they get the new
		// id. Under operation 1 on the desktop, the stored children were deleted above and are
		// rewritten here from the bean's lists, which replaces the whole set.
		if(idOperacao != 2 && UnicoSistema.isWeb() == false) {
			TipoComissaoProdutoCommonRN.getInstance().gravarProdutos(sessao, idTipoComissao, bean.getProdutos());
			TipoComissaoHierarquiaCommonRN.getInstance().gravarHierarquias(sessao, idTipoComissao, bean.getHierarquias());
			TipoComissaoFamiliaCommonRN.getInstance().gravarFamilias(sessao, idTipoComissao, bean.getFamilias());
			TipoComissaoPautaCommonRN.getInstance().gravarPautas(sessao, idTipoComissao, bean.getPautas());
			TipoComissaoFaixaDescontoCommonRN.getInstance().gravarFaixasDesconto(sessao, idTipoComissao, bean.getFaixasDesconto());
			TipoComissaoFaixaLucroCommonRN.getInstance().gravarFaixasLucro(sessao, idTipoComissao, bean.getFaixasLucro());
		}
		return idTipoComissao;
	}

	public static TipoComissaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(br.telnerio.commons.domain.regranegocio.TipoComissaoCommonRN.class);
	}
}
