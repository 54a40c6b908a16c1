/*
 * Business rules for product groups whose codes are built from six-character segments: a
 * six-character code is a root, and a child's code is its parent's code plus one more segment.
 * Groups are loaded flat from the DAO and nested under their roots for the grid, and the tree and
 * tree-combo controllers apply the same segment rule to rows. A branch of the product-group
 * hierarchy can be copied into new groups, down to two levels below the item. Inserting or
 * altering a group also syncs its optional items and observations through their own rule classes,
 * and deleting one removes them first.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoObservacao;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.GrupoObservacaoRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.GrupoProdutoEvlarixDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoProdutoEvlarixRN extends HierarquiaRN<GrupoProdutoEvlarix, GrupoProdutoEvlarixDAO> {
	
	/**
	 * Filled by getInstance on its first call and reused after that.
	 */
	private static GrupoProdutoEvlarixRN instance;
	
	public GrupoProdutoEvlarixRN() {
		super(new GrupoProdutoEvlarixDAO());
	}

	public static GrupoProdutoEvlarixRN getInstance() {
		if(instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(GrupoProdutoEvlarixRN.class);
		}
		return instance;
	}

	@Override
	public List<GrupoProdutoEvlarix> buscarTodosGrid(boolean somenteAtivos) {
		// Only roots (codes of exactly six characters) are added to the result. Each root gets its
		// descendants attached from the same full list by buscaFilhos. For example, "000001" is
		// returned, while "000001000002" appears only nested under it.
		List<GrupoProdutoEvlarix> lista = new ArrayList<>();
		List<GrupoProdutoEvlarix> todos = getDao().buscarTodosGrid(somenteAtivos);
		for(GrupoProdutoEvlarix grupo : todos) {
			if(grupo.getCodigo().length() == 6) {
				buscaFilhos(grupo, todos);
				lista.add(grupo);
			}
		}
		return lista;
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> cols = new ArrayList<>();
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true)); 
        cols.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false)); 
        
        // A column's value class is copied from the table metadata only when the table has that
        // column; any other column keeps its default class.
        for (ColunaSQL colunaSQL : cols) {
        	Coluna coluna = buscarColuna(getTabela(), colunaSQL.getNome());
        	if(coluna != null) {
        		colunaSQL.setClasseValor(coluna.getClasseDado());
        	}
		}
        
        GridControler gridControler = new GridControler(sessao, this, cols, false); 
		return gridControler;
	}
	
	/**
	 * idProduto is used as a group id. The group is loaded through the overridden buscarPorId, and
	 * the hierarchy chain for its code comes from buscaHierarquiasPais. The first entry in that
	 * chain whose id differs from idProduto is returned. The result is null when the group is
	 * missing or when every entry has that same id.
	 */
	public GrupoProdutoEvlarix buscarPaiSeExistir(Long idProduto) {
		GrupoProdutoEvlarix filho = getInstance().buscarPorId(idProduto);
		if(filho == null) {
			return null;
		}
		List<GrupoProdutoEvlarix> grupoPais = buscaHierarquiasPais(filho.getCodigo());
		GrupoProdutoEvlarix retorno = null;
		if(grupoPais != null) {
			for(GrupoProdutoEvlarix grupoPai : grupoPais) {
				if(!grupoPai.getId().equals(idProduto)) {
					retorno = grupoPai;
					break;
				}
			}
		}
		return retorno;
	}
	
	@Override
	public TreeControler getTreeController(Sessao sessao) { 
		List<ColunaSQL> cols = new ArrayList<>();
		cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	    cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true)); 
	    cols.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false)); 
	    TreeControler o = new TreeControler(sessao, this, cols) {

			@Override
			protected boolean isPrincipal(Object[] linha) {
				// Rows whose code has exactly six characters become top-level nodes.
				if (linha[getIndexColunaSQL("codigo")].toString().length() == 6) {
					return true;
				}
				return false;
			}

			@Override
			protected boolean isFilhoDe(Object[] linhaPai, Object[] linhaFilho) {
				String codigoPai = linhaPai[getIndexColunaSQL("codigo")].toString();
				String codigoFilho = linhaFilho[getIndexColunaSQL("codigo")].toString();
				// A row is a direct child only when its code extends the parent's code by exactly
				// one segment. For example, "000001000003" is a child of "000001", but
				// "000001000003000004" is not, because it is one level deeper.
				if (codigoFilho.startsWith(codigoPai) && codigoFilho.length() == codigoPai.length() + 6) {
					return true;
				}
				return false;
			}

		};
		// Sorting by code places each parent immediately before its descendants, because a string
		// sorts before any longer string that starts with it.
		o.setOrdemDefault(new Ordem("codigo"));
        return o;
	}
	
	@Override
	public TreeComboBoxControler getTreeComboBoxController(Sessao sessao) { 
		List<ColunaSQL> cols = new ArrayList<>();
		cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	    cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true)); 
	    cols.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false)); 
	    TreeComboBoxControler o = new TreeComboBoxControler(this, cols, "", XorStringDecoderB.decode("")) {

			@Override
			protected boolean isPrincipal(Object[] linha) {
				// Same root rule as the tree controller: only codes of exactly six characters.
				if (linha[getIndexColunaSQL("codigo")].toString().length() == 6) {
					return true;
				}
				return false;
			}

			@Override
			protected boolean isFilhoDe(Object[] linhaPai, Object[] linhaFilho) {
				String codigoPai = linhaPai[getIndexColunaSQL("codigo")].toString();
				String codigoFilho = linhaFilho[getIndexColunaSQL("codigo")].toString();
				// Same parent test as the tree controller: a prefix match plus exactly one extra
				// six-character segment.
				if (codigoFilho.startsWith(codigoPai) && codigoFilho.length() == codigoPai.length() + 6) {
					return true;
				}
				return false;
			}

		};
		o.setOrdemDefault(new Ordem("codigo"));
        return o;
	}
	
	public void popularTabela() {
		getDao().popularTabela();
	}
	
	/**
	 * A null item does nothing. Otherwise a new root group takes the item's name and the next root
	 * code from incrementaCodigo. It is saved through the overridden incluir, and then the item's
	 * descendants are copied beneath it.
	 */
	public void importarGrupoDoUnico(Hierarquia item, Sessao sessao) throws UnicoMensagemUsuarioException {
		if(item != null) {
			GrupoProdutoEvlarix grupoPai = new GrupoProdutoEvlarix();
			grupoPai.setCodigo(getInstance().incrementaCodigo());
			grupoPai.setNome(item.getNome());
			incluir(grupoPai, sessao);
			importarFilhosRecursivamente(grupoPai.getCodigo(), item.getCodigo(), 1, sessao);
		}
	}
	
	/**
	 * nivel starts at 1, and a call with nivel 3 returns at once, so only the item's children and
	 * grandchildren are copied. Children are read using the source item's code but written with
	 * new codes from incrementaCodigo(codigoPai). Each child is therefore saved before its own
	 * children are fetched.
	 */
	private void importarFilhosRecursivamente(String codigoPai, String hierarquiaCodigo, int nivel, Sessao sessao) throws UnicoMensagemUsuarioException {
		if(nivel > 2) {
			return;
		}
		
		List<? extends Hierarquia> filhos = HierarquiaGrupoProdutoRN.getInstance().buscarListaFilhosPrimeiroNivel(hierarquiaCodigo);
		if(filhos != null) {
			for (Hierarquia item : filhos) {
				GrupoProdutoEvlarix grupoItem = new GrupoProdutoEvlarix();
				grupoItem.setCodigo(getInstance().incrementaCodigo(codigoPai));
				grupoItem.setNome(item.getNome());
				getInstance().incluir(grupoItem, sessao);
				importarFilhosRecursivamente(grupoItem.getCodigo(), item.getCodigo(), nivel+1, sessao);
			}
		}
	}

	@Override
	public GrupoProdutoEvlarix buscarPorId(Long id) {
		// A null result stays null; a loaded group also gets its opcionais and observacoes filled
		// by the same id.
		GrupoProdutoEvlarix obj = super.buscarPorId(id);
		if (obj != null) {
			obj.setOpcionais(GrupoOpcionalRN.getInstance().buscarPorIdGrupo(id));
			obj.setObservacoes(GrupoObservacaoRN.getInstance().buscarPorIdGrupo(id));
		}
		return obj;
	}

	@Override
	public void alterar(GrupoProdutoEvlarix obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The sync steps use obj.getId() as the group key, so they run after the base update.
		super.alterar(obj, sessao);
		atualizarOpcionais(obj, sessao);
		atualizarObservacoes(obj, sessao);
	}

	@Override
	public Long incluir(GrupoProdutoEvlarix obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The list sync uses obj.getId(), so it runs only after the base insert.
		Long ret = super.incluir(obj, sessao);
		atualizarOpcionais(obj, sessao);
		atualizarObservacoes(obj, sessao);
		return ret;
	}

	@Override
	public void excluir(GrupoProdutoEvlarix obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Only the opcionais and observacoes carried on obj are removed, so obj should come from
		// buscarPorId. They are removed before the group row itself.
		GrupoOpcionalRN.getInstance().excluirLista(sessao, obj.getOpcionais());
		GrupoObservacaoRN.getInstance().excluirLista(sessao, obj.getObservacoes());
		super.excluir(obj, sessao);
	}	

	private void atualizarOpcionais(GrupoProdutoEvlarix obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// A negative id is reset to null (for example, -3 becomes null), a missing comSem defaults
		// to COM, and every item is tied to this group's id. The stored list for the group is then
		// passed to compararGravarLista together with obj's list.
		if (!Util.listNullOrEmpty(obj.getOpcionais())) {
			for (GrupoOpcional opc : obj.getOpcionais()) {
				if (opc.getId() != null && opc.getId().compareTo(Long.valueOf(0)) < 0) {
					opc.setId(null);
				}
				if (opc.getComSem() == null) {
					opc.setComSem(EnumComSem.COM);
				}
				opc.setIdGrupo(obj.getId());
			}
		}

		List<GrupoOpcional> opcionais = GrupoOpcionalRN.getInstance().buscarPorIdGrupo(obj.getId());
		GrupoOpcionalRN.getInstance().compararGravarLista(opcionais, obj.getOpcionais(), sessao);
	}
	
	private void atualizarObservacoes(GrupoProdutoEvlarix obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Same steps as for opcionais, except that there is no default to fill in: negative ids
		// become null and every item gets the group id.
		if (!Util.listNullOrEmpty(obj.getObservacoes())) {
			for (GrupoObservacao obs : obj.getObservacoes()) {
				if (obs.getId() != null && obs.getId().compareTo(Long.valueOf(0)) < 0) {
					obs.setId(null);
				}
				obs.setIdGrupo(obj.getId());
			}
		}

		List<GrupoObservacao> obs = GrupoObservacaoRN.getInstance().buscarPorIdGrupo(obj.getId());
		GrupoObservacaoRN.getInstance().compararGravarLista(obs, obj.getObservacoes(), sessao);
	}
	
	public Long getIdGrupoPai(Long idGrupoAtual) {
		String codigoGrupoAtual, codigoGrupoPai;
		// A null or zero id returns null. Otherwise the group's code is cut by substringSePossivel
		// to six characters. When that leaves the code unchanged, the group is a root and has no
		// parent; in any other case the parent id is looked up by the shortened code.
		if(!Util.longNullOuZero(idGrupoAtual)) {
			codigoGrupoAtual = (String) buscarValoresPorID(idGrupoAtual, "codigo").get("codigo");
			codigoGrupoPai = Util.substringSePossivel(codigoGrupoAtual, 6);
			if(codigoGrupoPai.equals(codigoGrupoAtual)) {
				return null;
			}
			return getDao().buscarIdPorCodigo(codigoGrupoPai);
		}
		return null;
	}
	
	public GrupoProdutoEvlarix getGrupoPaiPorId(Long idGrupoAtual) {
		Long idGrupoPai = getInstance().getIdGrupoPai(idGrupoAtual);
		// Returns null when there is no parent id (null or zero); otherwise loads the parent with
		// its lists.
		if(Util.longNullOuZero(idGrupoPai)) {
			return null;
		}
		return buscarPorId(idGrupoPai);
	}

	/**
	 * Uses the product's group. When that group's own value is 0, the value of the hierarchy found
	 * by buscarPaiSeExistir is used, and only that one level is checked. For example, a group with
	 * 0 whose parent has 5 gives 5. A missing group gives 0.
	 */
	public int getNumMaxCombinacao(Produto obj) {
		int numeroMaximoCombinacao = 0;
		GrupoProdutoEvlarix grupoBase = buscarPorId(obj.getIdGrupoEvlarix());
		
		if(grupoBase != null) {
			numeroMaximoCombinacao = grupoBase.getNumMaxCombinacao();
			if(numeroMaximoCombinacao == 0) {
				GrupoProdutoEvlarix grupoPai = buscarPaiSeExistir(grupoBase.getId());
				if(grupoPai != null) {
					numeroMaximoCombinacao = grupoPai.getNumMaxCombinacao();
				}
			}
		}
		return numeroMaximoCombinacao;
	}
}
