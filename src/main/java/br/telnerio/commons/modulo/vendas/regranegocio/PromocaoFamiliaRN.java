/*
 * Checks that no product family in a promotion is already covered by another active promotion that
 * applies to the same branches. validaFamiliasPromocao walks the promotion's families. For each
 * one, buscaFamiliaEmOutraPromocaoAtiva asks the DAO for the ids of other active promotions
 * holding that family. PromocaoFilialRN then drops those whose branches do not overlap, and the
 * first family left with a conflict raises a user exception.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFamiliaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFamiliaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFamiliaRN extends PromocaoFamiliaCommonRN {

    public PromocaoFamiliaRN() {
        super(new PromocaoFamiliaDAO());
    }
    
    @Override
    protected PromocaoFamiliaDAO getDao() {
		return (PromocaoFamiliaDAO) super.getDao();
	}
    
    public PromocaoFamilia buscaPorPromocaoFamilia(Long idPromocao, Long idFamilia){
    	return getDao().buscaPorPromocaoFamilia(idPromocao, idFamilia);
    }
    
    public static PromocaoFamiliaRN getInstance(){
		// Unlike the packaging and finalizer rules, the shared instance comes from
		// PoolRegraNegocio instead of a static field.
		return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFamiliaRN.class);
	}
    
    public List<PromocaoFamilia> buscarPorIdPromocao(Long idPromocao) {
        return getDao().buscarPorIdPromocao(idPromocao);
    }
    
    public void validaFamiliasPromocao(Promocao promocao) throws UnicoMensagemUsuarioException {
        // A promotion without families has nothing to check and passes.
        if (Util.listNullOrEmpty(promocao.getFamiliasPromocao())) {
            return;
        }
		for (PromocaoFamilia promocaoFamilia :  promocao.getFamiliasPromocao()) {
		    String promocaoConflitante = buscaFamiliaEmOutraPromocaoAtiva(promocaoFamilia.getIdFamilia(), promocao);
		    // A null or empty result means every other promotion with this family targets disjoint
		    // branches.
		    if (Util.stringNullOrEmpty(promocaoConflitante)) {
		        continue;
		    }
		    // The family is loaded only to put its name into the message; the loop stops at the
		    // first conflicting family.
		    FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(promocaoFamilia.getIdFamilia());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + Util.newLine()
                    + XorStringDecoderB.decode("") + familia.getNome() + XorStringDecoderB.decode("") + promocaoConflitante + XorStringDecoderB.decode(""));
		} 
    }
    
    private String buscaFamiliaEmOutraPromocaoAtiva(Long idFamilia, Promocao promocao) {
        List<Long> ids = getDao().buscaFamiliaEmOutrasPromocoesAtiva(idFamilia, promocao);
        // The DAO result is only a candidate list; branch overlap decides whether any id counts as
        // a conflict.
        return PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocao, ids);
    }
    

}
