/*
 * Business rules for the branches a promotion applies to. It builds the grid that lists a
 * promotion's branches, replaces a promotion's branch set, and decides branch overlap between
 * promotions. PromocaoFamiliaRN calls buscarOutraPromocaoCadastradaParaMesmaFilial, which uses
 * isPromocaoCadastradaParaFiliaisDiferentes to ignore candidates on other branches. The shared
 * instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFilialCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFilialDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class PromocaoFilialRN extends PromocaoFilialCommonRN {

    public PromocaoFilialRN() {
        super(new PromocaoFilialDAO());
    }
    
    public GridControler<PromocaoFilialRN> getGrid(Sessao sessao, Long idPromocao) {
		// Four columns, with widths 0, 0, 100 and 100; only the third is built with its boolean
		// flag set to true.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 100, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, false, new String[]{XorStringDecoderB.decode("")}));
		
		GridControler<PromocaoFilialRN> grid = new GridControler<PromocaoFilialRN>(sessao, this, colunas);
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The fixed condition limits the grid to rows of the given promotion id.
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		
		return grid;
	}
    
    public static PromocaoFilialRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFilialRN.class);
	}
    
    public void updateFiliaisPromocao(Sessao sessao, String idPromocao, List<PromocaoFilial> filiaisAdicionar) throws UnicoMensagemUsuarioException {
    	// Replace rather than merge: every existing link is removed before the new list is
    	// inserted, so re-sent branches are not duplicated and omitted ones disappear. An empty
    	// list leaves the promotion with no branches.
    	excluirFiliaisPromocao(sessao, idPromocao);
    	
    	for (PromocaoFilial filial : filiaisAdicionar) {
    		incluir(filial, sessao);
		}
    }
    
    public String buscarOutraPromocaoCadastradaParaMesmaFilial(Promocao promocao, List<Long> idsPromocoes) {
        // Checks the candidates in list order and returns the first one sharing a branch,
        // formatted as code, separator and name. It returns null when every candidate is skipped
        // or the list is empty.
        for (Long idPromocaoFilial : idsPromocoes) {
            if (isPromocaoCadastradaParaFiliaisDiferentes(promocao, idPromocaoFilial)) {
                continue;
            }
            Promocao promocaoFilial = PromocaoRN.getInstance().buscarPorId(idPromocaoFilial, false);
            return promocaoFilial.getCodigo() + XorStringDecoderB.decode("") + promocaoFilial.getNome();
        }
        return null;
    }

    private boolean isPromocaoCadastradaParaFiliaisDiferentes(Promocao promocao, Long idPromocao) {
        // Returning false means "treat as same branches". Without an enterprise license, or when
        // either side lists no branches, every candidate therefore counts as a conflict.
        if (!LicencaManager.getInstance().isEnterprise()) {
            return false;
        }
        if (Util.collectionNullOrEmpty(promocao.getFiliaisCadastroPromocao())) {
            return false;
        }
        List<PromocaoFilial> filiaisPromocaoVigente = buscaFiliaisPromocao(idPromocao);
        if (Util.collectionNullOrEmpty(filiaisPromocaoVigente)) {
            return false;
        }

        // True only when no branch of the promotion being saved appears in the other promotion.
        // With {1,2} against {3} the candidate is skipped; with {1,2} against {2,5} it conflicts.
        Set<Long> idsFilial = filiaisPromocaoVigente.stream().map(PromocaoFilial::getIdFilial).collect(Collectors.toSet());
        return promocao.getFiliaisCadastroPromocao().stream().noneMatch(item -> idsFilial.contains(item.getIdFilial()));
    }
    
    public PromocaoFilial buscaPorPromocaoFilial(Long idPromocao, Long idFilial){
    	return getDao().buscaPorPromocaoFilial(idPromocao, idFilial);
    }
    
    @Override
    public PromocaoFilialDAO getDao() {
 		return (PromocaoFilialDAO) super.getDao();
 	}

}
