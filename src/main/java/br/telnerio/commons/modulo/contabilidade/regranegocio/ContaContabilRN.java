/*
 * Business rules for accounting-plan accounts (ContaContabil) in each fiscal year
 * (ExercicioContabil). Most queries delegate to ContaContabilDAO, and the level widths come from
 * the year's ConfiguracaoContabilidade through ConfiguracaoContabilidadeRN. Those widths drive
 * code generation (buscaCodigoExtenso, insereZeros) and code length (getQuantidadeCaracteres).
 * copiaPlanoContas carries the configuration and the account tree into the next year and can move
 * balances through SaldoContabilRN. Other methods build the grid, tree, combo and printed report
 * of the plan, and push a parent's cost-center flag down its subtree.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contabilidade.dao.ContaContabilDAO;
import br.telnerio.commons.modulo.contabilidade.prompt.PromptControlerContaContabil;

import com.lowagie.text.Font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ContaContabilRN extends ContaContabilCommonRN {
	/**
	 * Cached shared instance; it is filled from PoolRegraNegocio, not from the public constructor.
	 */
	private static ContaContabilRN instance;

	public ContaContabilRN() {
		// getDao() casts back to ContaContabilDAO, which holds because this constructor always
		// supplies one.
		super(new ContaContabilDAO());
	}

	/**
	 * The first call fetches the rule object from the pool. Later calls return the cached
	 * reference without consulting the pool again.
	 */
	public static ContaContabilRN getInstance() {
		if(instance==null){
			instance = (ContaContabilRN) PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilRN.class);
		}
		return instance;
	}

	public ContaContabil buscaContaContabilPorCodigoReduzidoExercicio(String sequencial, Long idEmpresa, Long idExercicio) {
		return getDao().buscaContaContabilPorCodigoReduzidoExercicio(sequencial, idEmpresa, idExercicio);
	}
	
	public List<ContaContabil> buscaContaPorExercicioContabilENivel(Long idExercicioContabil,
			Integer nivel, Long idEmpresa) {
		return getDao().buscaContaPorExercicioContabilENivel(idExercicioContabil, nivel, idEmpresa);
	}

	public String buscaCodigoExtenso(ContaContabil contaPai, Long idExercicioContabil,
			int nivel, Long idEmpresa) {
		// The initial empty value is overwritten by the DAO result, then cleared again before the
		// new code is assembled.
		String ce = "";
		ContaContabilDAO dao = getDao();
		// A null parent passes a null parent id to the DAO, so the lookup covers that level
		// without a parent filter.
		ce = dao.buscaCodigoExtensoPorNivel(nivel, idExercicioContabil, contaPai!=null?contaPai.getId():null, idEmpresa);
		// The next sequence number is the fetched value plus one, for example 3 becomes 4.
		Integer n = (Util.string2Integer(ce)) + 1;

		int qtd = 0;
		// A level of zero or less falls back to the level-1 width.
		if(nivel > 0){
			qtd = getQuantidadePorNivel(nivel ,ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(idExercicioContabil));
		}else{
			qtd = getQuantidadePorNivel(1,ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(idExercicioContabil));
		}

		ce = "";
		// The parent's full code is used as a prefix only when a parent exists and the level is
		// positive. Otherwise the result is just the padded sequence. For example, parent "101",
		// level width 2 and sequence 4 give "10104".
		if(contaPai != null && nivel > 0){
			ce = contaPai.getCodigoExtenso();
		}
		ce += insereZeros(n.toString(),qtd);
		return ce;
	}

	/**
	 * Left-pads numero with zeros up to tamanho characters, so "7" with 3 gives "007". A longer
	 * input such as "1234" with 3 is returned unchanged, not truncated.
	 */
	protected String insereZeros(String numero, int tamanho) {
		StringBuilder nSB = new StringBuilder(numero);
		for (int i = nSB.length(); i < tamanho; i++) {
			nSB.insert(0, '0');
		}
		return nSB.toString();
	}
	
	/**
	 * Sums the configured widths of levels 1 through nivel, then adds nivel + 1. With widths 1, 1,
	 * 2 and nivel 3 this is 4 + 4 = 8. With no configuration for the year, only nivel + 1 is
	 * returned.
	 */
	public Integer getQuantidadeCaracteres(int nivel,Long idExercicio) {
		int rt = 0;
		ConfiguracaoContabilidade cc = ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(idExercicio);
		if(cc!=null){
			for (int i=1; i<=nivel; i++) {
				rt += getQuantidadePorNivel(i,cc);
			}
		}
		rt += (nivel + 1);
		return rt;
	}

	/**
	 * Maps a level number to its configured width. A null configuration or a level outside 1 to 9
	 * yields 0.
	 */
	public int getQuantidadePorNivel(int i, ConfiguracaoContabilidade cc) {
		if(cc!=null)	
			switch (i) {
			case 1:
				return cc.getTamanhoNivel1();
			case 2:
				return cc.getTamanhoNivel2();
			case 3:
				return cc.getTamanhoNivel3();
			case 4:
				return cc.getTamanhoNivel4();
			case 5:
				return cc.getTamanhoNivel5();
			case 6:
				return cc.getTamanhoNivel6();
			case 7:
				return cc.getTamanhoNivel7();
			case 8:
				return cc.getTamanhoNivel8();
			case 9:
				return cc.getTamanhoNivel9();
			}
		return 0;
	}

	public void copiaPlanoContas(Sessao sessao, ExercicioContabil exercicioOrigem,
			ExercicioContabil exercicioAtual, boolean copiarSaldo)
			throws UnicoMensagemUsuarioException {
		// The target year must be exactly one after the origin year, for example 2023 then 2024.
		// Non-numeric years make parseInt throw NumberFormatException.
		if (!(Integer.valueOf(Integer.parseInt(exercicioOrigem.getAno()) + 1)).equals(Integer
				.parseInt(exercicioAtual.getAno()))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Both years must belong to the company of the session's branch. Each mismatch throws its
		// own user-message exception before anything is written.
		Long idEmpresa = sessao.getFilial().getIdEmpresa();
		if (!exercicioOrigem.getIdEmpresa().equals(idEmpresa)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (!exercicioAtual.getIdEmpresa().equals(idEmpresa)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		ConfiguracaoContabilidade cc = ConfiguracaoContabilidadeRN.getInstance()
				.buscaConfiguracao(exercicioAtual.getId());

		// The origin's level configuration is copied only when the target year has none. An
		// existing target configuration is kept as it is, and if neither year has one nothing is
		// created.
		if (cc == null) {
			cc = ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(exercicioOrigem.getId());
			if (cc != null) {
				ConfiguracaoContabilidade ccInsert = new ConfiguracaoContabilidade();
				ccInsert.setIdEmpresa(idEmpresa);
				ccInsert.setIdExercicioContabil(exercicioAtual.getId());
				ccInsert.setNumeroNiveisPlano(cc.getNumeroNiveisPlano());
				ccInsert.setTamanhoNivel1(cc.getTamanhoNivel1());
				ccInsert.setTamanhoNivel2(cc.getTamanhoNivel2());
				ccInsert.setTamanhoNivel3(cc.getTamanhoNivel3());
				ccInsert.setTamanhoNivel4(cc.getTamanhoNivel4());
				ccInsert.setTamanhoNivel5(cc.getTamanhoNivel5());
				ccInsert.setTamanhoNivel6(cc.getTamanhoNivel6());
				ccInsert.setTamanhoNivel7(cc.getTamanhoNivel7());
				ccInsert.setTamanhoNivel8(cc.getTamanhoNivel8());
				ccInsert.setTamanhoNivel9(cc.getTamanhoNivel9());
				ConfiguracaoContabilidadeRN.getInstance().incluir(ccInsert, sessao);
			}
		}

		List<ContaContabil> listaContaContabilOrigem = this.getDao()
				.buscaContaPorExercicioContabil(exercicioOrigem.getId(),idEmpresa);
		// Maps each origin account id to the id of the account inserted in this call, so children
		// can be re-parented to the new copies.
		Map<Long, Long> relacaoIdOrigemIdDestino = new HashMap<Long, Long>();

		if (listaContaContabilOrigem != null && listaContaContabilOrigem.size() > 0) {			
			for (ContaContabil co : listaContaContabilOrigem) {
				// Accounts whose full code already exists in the target year are skipped and not
				// added to the map.
				ContaContabil cd = this.buscaContaContabil(sessao,co.getCodigoExtenso(),exercicioAtual.getId());
				if (cd == null) {
					ContaContabil ccClone = this.clonar(co);
					ccClone.setIdExercicioContabil(exercicioAtual.getId());

					if (ccClone.getIdContaPai() != null) {
						// Parents inserted earlier in this loop resolve through the map.
						Long idPai = relacaoIdOrigemIdDestino.get(ccClone.getIdContaPai());
						if (idPai != null) {
							ccClone.setIdContaPai(idPai);
						} else {
							// Otherwise the origin parent is reloaded and matched by full code in
							// the target year, which also covers parents that already existed
							// there. If neither lookup succeeds, the clone keeps the parent id it
							// was cloned with.
							ContaContabil contaContabilPai = this.buscarPorId(ccClone.getIdContaPai());
							if (contaContabilPai != null) {
								ContaContabil ccPai = this.buscaContaContabil(sessao, contaContabilPai.getCodigoExtenso(),
										exercicioAtual.getId());
								if (ccPai != null) {
									ccClone.setIdContaPai(ccPai.getId());
								}
							}
						}
					}

					Long id = this.incluir(ccClone,sessao);
					relacaoIdOrigemIdDestino.put(co.getId(), id);					
				}
			}
			// Balances are transferred only when requested and only when the origin year had at
			// least one account.
			if(copiarSaldo){
				SaldoContabilRN.getInstance().transfereSaldo(sessao,exercicioOrigem,exercicioAtual,idEmpresa);
			}
		}



	}

	

	@Override
	public GridControler<ContaContabilRN> getGrid(Sessao sessao) {
		List<ColunaSQL> lc = new ArrayList<ColunaSQL>();
		lc.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 10, false));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 210, true));

		GridControler<ContaContabilRN> g = new GridControler<ContaContabilRN>(sessao, this, lc);
		g.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return g;
	}

	@Override
	public ContaContabilDAO getDao() {
		return (ContaContabilDAO) super.getDao();
	}
	
	/**
	 * A new prompt controller is built on every call; none is cached.
	 */
	public PromptControlerContaContabil getPrompt() {
		return new PromptControlerContaContabil();
	}

	/**
	 * Writes a three-column report (widths 70, 50 and 150) of full formatted code, reduced code
	 * and description, and returns the produced Remessa. A null list yields a report with only the
	 * titles.
	 */
	public Remessa imprimePlanoContas(SaidaRelatorio saidaRelatorio, List<ContaContabil> listaContaContabil)
			throws UnicoMensagemUsuarioException {
		UViewer uViewer = new UViewer(saidaRelatorio,XorStringDecoderB.decryptWithFixedKey(""), new int[] { 70, 50, 150 });
		uViewer.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
		uViewer.inicioRelatorio();
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.fimTitulo();

		if(listaContaContabil!=null){
			for (ContaContabil contaContabil : listaContaContabil) {
				uViewer.inicioLinha();
				// Level-1 rows get an 8-point bold font and other synthetic rows 7-point bold. The
				// font is reset to 6-point normal only after a synthetic row, so any larger font
				// stays in effect until such a row is printed.
				if(contaContabil.getNivelConta().equals(1)) {
					uViewer.setFonte(new Font(Font.BOLD, 8.0f, Font.BOLD));	
				} else if(contaContabil.getTipoContaContabil().equals(TipoContaContabil.SINTETICA)){
					uViewer.setFonte(new Font(Font.BOLD, 7.0f, Font.BOLD));	
				}
				uViewer.escreveColuna(contaContabil.getCodigoExtensoFormatado());
				uViewer.escreveColuna(contaContabil.getCodigoReduzido());
				uViewer.escreveColuna(contaContabil.getDescricao());
				uViewer.fimLinha();
				if(contaContabil.getTipoContaContabil().equals(TipoContaContabil.SINTETICA)) {
					uViewer.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));	
				}
			}
		}
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/**
	 * Builds a tree of accounts over six columns. When a year with a non-zero id is given, it adds
	 * a reference and a condition so that only that year's accounts are listed.
	 */
	public TreeControler<ContaContabilRN> getTreeControler(Sessao sessao,
			ExercicioContabil exercicio) {		

		Long idExercicioContabil = null;

		if (exercicio != null) {
			idExercicioContabil = exercicio.getId();
		}

		List<ColunaSQL> lc = new ArrayList<ColunaSQL>();
		lc.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));

		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));

		TreeControler<ContaContabilRN> t = new TreeControler<ContaContabilRN>(
				sessao, this, lc) {
			@Override
			protected boolean isPrincipal(Object[] vs) {
					// A row is a root when the Integer in the named column compares equal to 1. A
					// null or non-Integer value there throws.
					if (((Integer) vs[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))]).compareTo(1) == 0) {
						return true;
					} else {
						return false;
					}
			}

			@Override
			protected boolean isFilhoDe(Object[] valorPai, Object[] valorFilho) {
				// A child belongs to a parent when the parent's Long key equals the child's Long
				// in the named column. Both casts throw ClassCastException for other types.
				return ((Long) valorPai[getIndexColunaSQL("")])
						.equals((Long) valorFilho[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))]);
			}
		};

		t.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// A null or zero id leaves the tree without the year filter.
		if(!Util.longNullOuZero(idExercicioContabil)){
			t.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			t.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idExercicioContabil));
		}

		return t;
	}

	/**
	 * Same column layout and root/child rules as getTreeControler, but the year condition is
	 * always added, even when the exercise is null and the compared id is null.
	 */
	public TreeComboBoxControler getTreeComboBoxControler(ExercicioContabil exercicio) {		

		Long idExercicioContabil = null;

		if (exercicio != null) {
			idExercicioContabil = exercicio.getId();
		}

		List<ColunaSQL> lc = new ArrayList<ColunaSQL>();
		lc.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lc.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));

		TreeComboBoxControler t = new TreeComboBoxControler(
				this, lc, "",XorStringDecoderB.decryptWithFixedKey("")){
			@Override
			protected boolean isPrincipal(Object[] vs) {
					if (((Integer) vs[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))]).compareTo(1) == 0) {
						return true;
					} else {
						return false;
					}
			}

			@Override
			protected boolean isFilhoDe(Object[] valorPai, Object[] valorFilho) {
				return ((Long) valorPai[getIndexColunaSQL("")])
						.equals((Long) valorFilho[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))]);
			}

			@Override
			public String getValorDescricaoCombo(Object[] objects) {
				// The configuration is looked up again on every call, so each rendered row repeats
				// the lookup.
				ConfiguracaoContabilidade cfg = ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(exercicio!=null?exercicio.getId():null);
				ContaContabilRN cRN = ContaContabilRN.getInstance();
				Integer nivel = (Integer) objects[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))];
				// The mask depends on the row's level and the year configuration, and formats the
				// raw code before it is joined with the other two column values.
				String mask = cRN.getMascaraExercicioContabil(nivel, cfg);
				String cod = (String)objects[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))];
				cod = Util.formatarString(cod,mask);				
				return objects[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))]+XorStringDecoderB.decryptWithFixedKey("")+cod+" "+objects[getIndexColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))];				
			}

			
		};
		
		t.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		t.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		t.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idExercicioContabil));

		return t;
	}
	/**
	 * Walks the subtree depth-first. Each child takes the parent's grupoTemCentroCusto flag and is
	 * saved before its own children are loaded and processed. A null top-level list throws
	 * NullPointerException, while deeper calls are guarded by the empty check.
	 */
	public void replicaDadosFilhos(Sessao sessao, ContaContabil contaPai, List<ContaContabil> listaFilhos) throws UnicoMensagemUsuarioException {
		for (ContaContabil filho : listaFilhos) {
			filho.setGrupoTemCentroCusto(contaPai.isGrupoTemCentroCusto());
			this.alterar(filho, sessao);
			// Reassigning the parameter does not change the list being iterated, because the
			// for-each loop already holds its own iterator over the original list.
			listaFilhos = this.buscaContaPorContaPai(filho.getId());
			if(!Util.listNullOrEmpty(listaFilhos)){
				this.replicaDadosFilhos(sessao, filho,listaFilhos);
			}
		}		
	} 
}
