/*
 * Business rules for the product group hierarchy, where each level adds six characters to a
 * group's code, so a code's length marks its depth and its prefixes name its ancestors. The
 * lookups walk up that chain by trimming six characters at a time, and the tree controllers link
 * parents and children with the same rule. Validation, insertion, update and deletion wrap the
 * inherited hierarchy operations and keep the group's dependent price guideline, state taxation
 * and tax classification lists in step with the group. Instances are taken from the shared
 * business rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.HierarquiaGrupoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;
import br.telnerio.commons.modulo.fiscal.regranegocio.GrupoProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoTributacaoEstadoRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class HierarquiaGrupoProdutoCommonRN extends HierarquiaRN<HierarquiaGrupoProduto, HierarquiaGrupoProdutoCommonDAO> {
	
	public HierarquiaGrupoProdutoCommonRN() {
		super(new HierarquiaGrupoProdutoCommonDAO());
	}

	public HierarquiaGrupoProdutoCommonRN(HierarquiaGrupoProdutoCommonDAO dao) {
		super(dao);
	}
	
	public List<HierarquiaGrupoProduto> buscarListaPorNcm(String ncm) {
		return getDao().buscarListaPorNcm(ncm);
	}
	
	/**
	 * Returns the group with this id followed by each ancestor, deepest first, and an empty list
	 * when the id is null or zero or no group has it. For an 18-character code the loop looks up
	 * codes of length 18, 12 and 6, then stops at 0. A missing ancestor ends the walk early, so
	 * the list may hold only the lower levels.
	 */
	public List<HierarquiaGrupoProduto> buscarHierarquias(Long id) {
		List<HierarquiaGrupoProduto> hierarquias = new ArrayList<HierarquiaGrupoProduto>();
		if (!Util.longNullOuZero(id)) {
			HierarquiaGrupoProduto hierarquiaGrupoProduto = buscarPorId(id);
			String codigo = hierarquiaGrupoProduto != null ? hierarquiaGrupoProduto.getCodigo() : null;
			if (codigo != null) {
				// Codes of length five or less cannot hold a full six-character level, so the walk
				// stops there.
				while (codigo.length() > 5) {
					hierarquiaGrupoProduto = buscarPorCodigo(codigo);
					if (hierarquiaGrupoProduto == null) {
						break;
					}
					hierarquias.add(hierarquiaGrupoProduto);
					codigo = codigo.substring(0, codigo.length() - 6);
				}
			}
		}
		return hierarquias;
	}
	
	/**
	 * Same upward walk as the id-based overload but starting from a code; it expects a non-null
	 * code and returns an empty list when the first lookup finds nothing.
	 */
	public List<HierarquiaGrupoProduto> buscarHierarquias(String codigo) {
		List<HierarquiaGrupoProduto> hierarquias = new ArrayList<HierarquiaGrupoProduto>();
		HierarquiaGrupoProduto hierarquiaGrupoProduto;
		while (codigo.length() > 5) {
			hierarquiaGrupoProduto = buscarPorCodigo(codigo);
			if (hierarquiaGrupoProduto == null) {
				break;
			}
			hierarquias.add(hierarquiaGrupoProduto);
			codigo = codigo.substring(0, codigo.length() - 6);
		}
		return hierarquias;
	}
	
	/**
	 * Returns the top-level group of a code by looking up its first six characters; it gives null
	 * for a null or empty code and expects any other code to have at least six characters.
	 */
	public HierarquiaGrupoProduto buscarGrupoPorSubGrupo(String codigo) {
		HierarquiaGrupoProduto hierarquiaGrupoProduto = null;
		if (!Util.stringNullOrEmpty(codigo)) {
			hierarquiaGrupoProduto = buscarPorCodigo(codigo.substring(0, 6));
		}
		return hierarquiaGrupoProduto;
	}
	
	@Override
	public void validarObjeto(int tipoOperacao, HierarquiaGrupoProduto vo, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(tipoOperacao, vo, sessao);
		
		if (vo.isMovendoGrupo()) {
			// A group cannot move under a target group that already has products linked to it; the
			// message includes the target group's name.
			if (!Util.longNullOuZero(vo.getIdNovoGrupo()) && ProdutoCommonRN.getInstance().countRegistrosPorIdHierarquia(vo.getIdNovoGrupo()) > 0) {
				HierarquiaGrupoProduto hierarquiaGrupoProdutoNovoGrupo = buscarPorId(vo.getIdNovoGrupo());
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + hierarquiaGrupoProdutoNovoGrupo.getNome() + XorStringDecoderB.decode(""));
			}
		} 

		// Only operation types 0 and 1 copy the NCM code and validate tax data; other types skip
		// this block entirely.
		if (tipoOperacao == 0 || tipoOperacao == 1) {
			Ncm ncm = NcmCommonRN.getInstance().buscarPorId(vo.getIdNcm());
			// The NCM code is copied onto the group only when the NCM id resolves, so an unknown
			// id leaves the existing code unchanged.
			if (ncm != null) {
				vo.setNcm(ncm.getCodigo());
			}			
			if (!Util.longNullOuZero(vo.getIdBeneficioFiscalOperacao())) {
				// The operation benefit is checked against the NFC-e/SAT special taxation when one
				// is set, and otherwise against the PAF taxation.
				if (vo.getTributacaoEspecialNfceSat() != null) {
					BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), vo.getIdBeneficioFiscalOperacao(), vo.getTributacaoEspecialNfceSat(), null);
				} else {
					BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(sessao.getFilial(), vo.getIdBeneficioFiscalOperacao(), vo.getTributacao(), null);
				}
			}
			if (!Util.longNullOuZero(vo.getIdBeneficioFiscalNf())) {
				BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), vo.getIdBeneficioFiscalNf(), vo.getCstICMS(), null);
			}
			
			// PIS and COFINS outbound and inbound CST and rates are validated together against the
			// session's branch.
			UtilPisCofins.getInstance().validarPisCofins(
					sessao.getFilial(), 
					vo.getCstPis(),
					vo.getAliquotaPis(),
					vo.getAliquotaCofins(),
					vo.getIdReceitaSemContribuicao(),
					vo.getCstPisEntrada(),
					vo.getAliquotaPisEntrada(),
					vo.getAliquotaCofinsEntrada()
			);

		}
	}
	
	@Override
	public Long incluir(HierarquiaGrupoProduto vo, Sessao sessao) throws UnicoMensagemUsuarioException{
		// The id returned by the inherited insert is needed to link each dependent list, so the
		// lists are saved only after the group row exists.
		Long idGrupoProduto = super.incluir(vo, sessao);
		GrupoProdutoPautaPrecoRN.getInstance().gravarLista(sessao, idGrupoProduto, vo.getPautasPreco());
		GrupoProdutoTributacaoEstadoRN.getInstance().gravarLista(sessao, idGrupoProduto, vo.getListaTributacaoEstado());
		GrupoProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, idGrupoProduto, vo.getListaClassificacaoTributariaIbsCbs());
		return idGrupoProduto;
	}
	
	@Override
	public void alterar(HierarquiaGrupoProduto vo, Sessao sessao) throws UnicoMensagemUsuarioException{						
		
		// Price guidelines are deleted before the update and saved again after it, so the stored
		// set matches the object's list; the other two lists are only passed to gravarLista.
		GrupoProdutoPautaPrecoRN.getInstance().excluirPorIdGrupoProduto(sessao, vo.getId());
		super.alterar(vo, sessao);
		GrupoProdutoPautaPrecoRN.getInstance().gravarLista(sessao, vo.getId(), vo.getPautasPreco());
		GrupoProdutoTributacaoEstadoRN.getInstance().gravarLista(sessao, vo.getId(), vo.getListaTributacaoEstado());
		GrupoProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, vo.getId(), vo.getListaClassificacaoTributariaIbsCbs());
	}
	
	@Override
	public void excluir(HierarquiaGrupoProduto vo, Sessao sessao) throws UnicoMensagemUsuarioException{
		// Dependent records are removed before the group itself is deleted.
		GrupoProdutoPautaPrecoRN.getInstance().excluirPorIdGrupoProduto(sessao, vo.getId());
		GrupoProdutoTributacaoEstadoRN.getInstance().excluirPorGrupoProduto(sessao, vo.getId());
		GrupoProdutoClassificacaoTributariaRN.getInstance().excluirPorIdGrupoProduto(sessao, vo.getId());
		super.excluir(vo, sessao);
	}

	
	/**
	 * Returns the instance held by the business rule pool rather than building a new one.
	 */
	public static HierarquiaGrupoProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaGrupoProdutoCommonRN.class);
	}
	
	@Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));        
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));
        // The extra column is added only for branches under the Simples Nacional regime, so the
        // grid's column count depends on the session's branch.
        if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
        	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));	
        }
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        
        // Each column found in the table metadata takes that column's data class; columns not
        // found keep their default class.
        for (ColunaSQL colunaSQL : colunas) {
            Coluna coluna = buscarColuna(getTabela(), colunaSQL.getNome());
            if (coluna != null) {
                colunaSQL.setClasseValor(coluna.getClasseDado());
            }
        }
        return new GridControler(sessao, this, colunas, false);
    }
	
	@Override
    public TreeControler getTreeController(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));
        if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
        	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));	
        }
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
       
        TreeControler controler = new TreeControler(sessao, this, colunas) {

            // A row is top level when the code column, at the index given by getIndexColunaSQL,
            // holds exactly six characters.
            @Override
            protected boolean isPrincipal(Object[] objetos) {
                if (objetos[getIndexColunaSQL("")].toString().length() == 6) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected boolean isFilhoDe(Object[] paiObj, Object[] filhoObj) {
                String pai = paiObj[getIndexColunaSQL("")].toString();
                String filho = filhoObj[getIndexColunaSQL("")].toString();

                if (filho.startsWith(pai) && filho.length() == pai.length() + 6) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
        // Sets the default ordering the tree controller uses.
        controler.setOrdemDefault(new Ordem(""));
        
        return controler;
    }

    @Override
    public TreeComboBoxControler getTreeComboBoxController(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));

        TreeComboBoxControler controler = new TreeComboBoxControler(this, colunas, "", XorStringDecoderB.decode("")) {

            @Override
            protected boolean isPrincipal(Object[] objetos) {
                if (objetos[getIndexColunaSQL("")].toString().length() == 6) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected boolean isFilhoDe(Object[] paiObj, Object[] filhoObj) {
                String pai = paiObj[getIndexColunaSQL("")].toString();
                String filho = filhoObj[getIndexColunaSQL("")].toString();

                if (filho.startsWith(pai) && filho.length() == pai.length() + 6) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
		controler.setOrdemDefault(new Ordem(""));
        return controler;

    }
    
    /**
     * Delegates to the DAO, which builds a map from id to the value of the given field, filtered
     * by the conditions and sorted by the given order.
     */
    public Map<Long, Object> buscarMapaIdPojoCampo(String field, Ordem ordem, Condicao... condicoes){
    	return getDao().buscarMapaIdPojoCampo(field, ordem, condicoes);
    }

}
