/*
 * Business rules for the shop's category hierarchy, whose codes nest six characters per level.
 * Both tree builders share one column set and one parent/child test. A node is top-level when its
 * code has exactly 6 characters, and it is a child when its code starts with the parent's code and
 * is exactly 6 characters longer. The combo tree and the window tree differ only in the controller
 * class and its constructor arguments. DAO lookups return a code's ancestors and a group together
 * with its parent.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import unnamed.XorStringDecoderB;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.b2c.GrupoShopDAO;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class GrupoShopRN extends HierarquiaRN<GrupoShop, GrupoShopDAO> {

	public GrupoShopRN() {
		super(new GrupoShopDAO());
	}

	public GrupoShopRN(GrupoShopDAO dao) {
		super(dao);
	}

	public static GrupoShopRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoShopRN.class);
	}

	/** Arvore das categorias da loja: o codigo de cada nivel tem 6 digitos a mais que o do pai. */
	public TreeComboBoxControler<GrupoShopRN> getTreeComboBoxController(Sessao sessao) {
		List<ColunaSQL> colunas = getColunasArvore();
		// The anonymous subclass gives the controller the code-based tests; the same tests are
		// repeated in getTreeController.
		TreeComboBoxControler<GrupoShopRN> controler = new TreeComboBoxControler<GrupoShopRN>(this, colunas, "", XorStringDecoderB.decode("")) {
			@Override
			protected boolean isPrincipal(Object[] valores) {
				// Example: 000001 (6 characters) is top-level; 000001000002 (12) is not.
				return codigo(valores).length() == 6;
			}

			@Override
			protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
				return isFilho(codigo(valoresPai), codigo(valoresFilho));
			}

			private String codigo(Object[] valores) {
				// The code is read by its column's position; a null code becomes an empty string,
				// which is never top-level and which isFilho would treat as the parent of any
				// 6-character code.
				Object codigo = valores[getIndexColunaSQL(XorStringDecoderB.decode(""))];
				return codigo != null ? codigo.toString() : "";
			}
		};
		// os niveis em ordem de codigo, como nas demais arvores de hierarquia
		controler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return controler;
	}

	/** Arvore das categorias da loja na janela de hierarquia, com os mesmos niveis do combo. */
	@Override
	public TreeControler<GrupoShopRN> getTreeController(Sessao sessao) {
		List<ColunaSQL> colunas = getColunasArvore();
		// Same tests and order as the combo tree, but this controller also takes the session.
		TreeControler<GrupoShopRN> controler = new TreeControler<GrupoShopRN>(sessao, this, colunas) {
			@Override
			protected boolean isPrincipal(Object[] valores) {
				return codigo(valores).length() == 6;
			}

			@Override
			protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
				return isFilho(codigo(valoresPai), codigo(valoresFilho));
			}

			private String codigo(Object[] valores) {
				Object codigo = valores[getIndexColunaSQL(XorStringDecoderB.decode(""))];
				return codigo != null ? codigo.toString() : "";
			}
		};
		controler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return controler;
	}

	private static List<ColunaSQL> getColunasArvore() {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Three columns: an empty-label first column of width 0 with false, a 450-wide one with
		// true, and a third of width 0 with false.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		return colunas;
	}

	private static boolean isFilho(String pai, String filho) {
		// Both conditions are needed: the prefix ties the child to this parent, and the length
		// keeps it to the next level. For parent 000001, 000001000002 is a child,
		// 000001000002000003 fails the length, and 000002000001 fails the prefix.
		return filho.startsWith(pai) && filho.length() == pai.length() + 6;
	}

	public List<GrupoShop> buscaHierarquiasPais(String codigo) {
		return getDao().buscaHierarquiasPais(codigo);
	}

	public GrupoShop buscarGrupoShopComPai(Long idGrupoShop) {
		return getDao().buscarGrupoShopComPai(idGrupoShop);
	}
}
