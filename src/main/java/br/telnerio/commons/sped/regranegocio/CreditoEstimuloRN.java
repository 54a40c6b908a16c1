package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.fiscal.CreditoEstimulo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.AjusteDocumentoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.CreditoEstimuloDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Regra de negocio para a classe CreditoEstimulo.
 * 
 */
public class CreditoEstimuloRN extends AbstractRegraNegocio<CreditoEstimulo, CreditoEstimuloDAO> {

    /**
     * Construtor padrão com o dao.
     */
    public CreditoEstimuloRN() {
        super(new CreditoEstimuloDAO());
    }

    /**
     * Faz o get da instancia.
     * 
     * @return instancia da Classe
     */
    public static CreditoEstimuloRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CreditoEstimuloRN.class);
    }

    /**
     * @see br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio#getGrid
     *      (br.telnerio.commons.core.sistema.Sessao)
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas
                .add(new ColunaSQL(XorStringDecoderB.decode(""),
                                   XorStringDecoderB.decode(""),
                                   110,
                                   true));
        return new GridControler<CreditoEstimuloRN>(sessao, this, colunas);
    }

    /**
     * Busca credito de estimulo pelo tipo de apuracao.
     * 
     * @param tipoApuracao Tipo de apuracao.
     * @return Lista com resultado da consulta
     */
    public List<CreditoEstimulo> buscarPorTipoApuracao(TipoApuracao tipoApuracao) {
        return getDao().buscarPorTipoApuracao(tipoApuracao);
    }

    /**
     * Valida os ajustes de saida e entrada e a sub-apuracao do credito de
     * estimulo, exceto para a operacao de tipo 2.
     */
    //@formatter:off
	@Override
	public void validarObjeto( int tipo, CreditoEstimulo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		 
		if( tipo != 2 ){
			 AjusteDocumentoFiscal ajuste = AjusteDocumentoFiscalCommonRN.getInstance().buscarPorId( objeto.getIdAjusteDocumentoFiscal() );
			 if( ajuste == null ){
				 throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
			 } 
			 
             AjusteDocumentoFiscal ajusteEntrada = AjusteDocumentoFiscalCommonRN.getInstance().buscarPorId( objeto.getIdAjusteDocumentoFiscalEntrada() );
             if( ajusteEntrada == null ){
                 throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
             }
             
             if( !ajuste.getTipoApuracao().equals( ajusteEntrada.getTipoApuracao() ) ){
                 throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
             }
			 objeto.setSubApuracao(ajuste.getTipoApuracao());
			 objeto = getDao().buscarCreditoSubApuracaoDuplicada( objeto.getId(), ajuste.getTipoApuracao() );
			 if( objeto != null ){
				 throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ajuste.getTipoApuracao().getId() + XorStringDecoderB.decode("") + objeto.getDescricao() );
			 }
		}
	}
    //@formatter:on

    /**
     * Verifica se um ajuste está sendo utilizado em algum credito de estimulo
     * 
     * @param idAjuste Id do ajuste.
     * @return true se o ajuste estiver em uso.
     */
    public boolean isAjusteUtilizadoCreditoEstimulo(Long idAjuste) {
        return getDao().isAjusteUtilizadoCreditoEstimulo(idAjuste);
    }
}
