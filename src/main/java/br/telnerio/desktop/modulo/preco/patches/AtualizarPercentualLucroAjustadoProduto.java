/*
 * Recomputes each product's adjusted profit percentage from its price formation and saves the
 * products whose stored value differs at the product's decimal precision. aplicar wraps
 * aplicarImpl in a ProcessoManager listener and starts it, so the work runs with a progress label.
 * aplicarImpl reads three branch settings into fields once. getFormacaoPreco and the tax-filling
 * method then read those fields for each product, so the fields must be set before the loop
 * starts.
 */
package br.telnerio.desktop.modulo.preco.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.util.ProcessoManager;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class AtualizarPercentualLucroAjustadoProduto extends AbstractPatch
{
    private boolean isBuscarImpostosCadastroProduto;
    private boolean isHabilitaPisCofins;
    private ModoCalculoPreco modoCalculoPreco;
    private ProcessoManager<String> processoManager;

    @Override
    public void aplicar( final Sessao sessao ) throws UnicoMensagemUsuarioException
    {
    	// processoManager must be assigned before the listener runs, because aplicarImpl uses it
    	// to update the progress label for each product.
    	processoManager = new ProcessoManager<String>( XorStringDecoderA.decode( "" ), true);
    	processoManager.setProcessarListener( () ->
        {
            aplicarImpl( sessao );
            return null;
        });
    	processoManager.iniciar();
    }

    private void aplicarImpl( Sessao sessao ) throws UnicoMensagemUsuarioException
    {
    	// When the PRECO_POR_FILIAL feature is active, the patch returns without loading or
    	// changing any product.
    	if ( !FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.PRECO_POR_FILIAL ) )
    	{
	    	isBuscarImpostosCadastroProduto = PropriedadeRN.getInstance().getPropriedadeBoolean( sessao.getFilial(), 668 );
			// For SIMPLESNACIONAL branches the flag is false, and the short-circuit means property
			// 170 is not even read.
			isHabilitaPisCofins = sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean( sessao.getFilial(), 170 );
			String modoCalculo = (String)PropriedadeRN.getInstance().getPropriedadeEnum( Contexto.getInstance().getFilial(), 203 );
	        // Any other value, including null, falls back to MARGEM_CONTRIBUICAO.
	        if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo)) 
	        	modoCalculoPreco = ModoCalculoPreco.MARKUP;
	        else
	        	modoCalculoPreco = ModoCalculoPreco.MARGEM_CONTRIBUICAO;
			
			
			SqlNativo sqlNativo = new SqlNativo( XorStringDecoderA.decode( "" ) );
   
	        // Only the query's first column is read, as a product id, and each product is reloaded
	        // in full through ProdutoRN.
	        for ( Long produtoId : sqlNativo.executaQuery( resultSet -> resultSet.getLong( 1 ) ) )
	        {
	    		Produto produto = ProdutoRN.getInstance().buscarPorId( produtoId );
	    		
				processoManager.getListenerAtualizarProgresso().setLabelAcao( XorStringDecoderA.decode( "" ) + produto.toString() );
		        FormacaoPreco formacaoPreco = getFormacaoPreco( sessao, produto );
	
	    	    Integer casasDecimais = produto.getCasasDecimais();
	
	    	    // Both values are rounded half-even to the product's decimal places before
	    	    // compareTo, which ignores scale. With 2 places, a new 12.345 becomes 12.34 and
	    	    // matches a stored 12.34, so nothing is saved.
	    	    BigDecimal novoPercentual = formacaoPreco.getPercentualLucroAjustado().setScale( casasDecimais, BigDecimal.ROUND_HALF_EVEN );
	    	    BigDecimal percentualAtual = produto.getPercentualLucroAjustado().setScale( casasDecimais, BigDecimal.ROUND_HALF_EVEN );
	    	    if ( novoPercentual.compareTo( percentualAtual ) != 0 )
	    	    {
	    			String msg =
	    	        	produto.toString() + XorStringDecoderA.decode( "" ) +
	    				Util.bigDecimal2String( novoPercentual, Util.getMascaraPreco( casasDecimais ) ) + XorStringDecoderA.decode( "" ) +
	    				Util.bigDecimal2String( percentualAtual, Util.getMascaraPreco( casasDecimais ) ) ;
	
	    			LogSistema.escreve( Log.INFO, msg );
	
	    			// The rounded value is what gets stored, not the full-precision result of the
	    			// formation.
	    			produto.setPercentualLucroAjustado( novoPercentual );
	    	        ProdutoRN.getInstance().alterar(produto, sessao);
	    	    }
	    	}
    	}
    }

	private FormacaoPreco getFormacaoPreco( Sessao sessao, Produto produto )
	{
		FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto( sessao.getFilial(), produto );
        // The branch-wide mode replaces whatever mode the loaded formation carried.
        formacaoPreco.setModoCalculoPreco( modoCalculoPreco );

        // Taxes are filled first so that calcularLucroMarkupAjustado uses them against the
        // formation's existing adjusted sale price.
        preencherPercentualImpostosDoCadastroNaFormacaoDePreco( formacaoPreco );

        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado( formacaoPreco, formacaoPreco.getPrecoVendaAjustado() );
		return formacaoPreco;
	}
	private void preencherPercentualImpostosDoCadastroNaFormacaoDePreco( FormacaoPreco formacaoPreco )
	{
		// When the flag is off, the formation keeps the tax percentages it was loaded with.
		if ( isBuscarImpostosCadastroProduto )
		{
			// ICMS is only filled in when it is empty or zero, while PIS plus COFINS is
			// overwritten whenever enabled.
			if (Util.bigDecimalNullOrZero( formacaoPreco.getPercentualIcmsSaida() ) )
				formacaoPreco.setPercentualIcmsSaida( formacaoPreco.getProduto().getAliquotaIcmsInterna() );

			if ( isHabilitaPisCofins )
				formacaoPreco.setPercentualPisCofinsSaida( formacaoPreco.getProduto().getAliquotaPis().add( formacaoPreco.getProduto().getAliquotaCofins() ) );
			// With ALIQUOTA, IPI counts as a percentage in variable sale expenses. With UNIDADE,
			// it becomes a per-unit value and those expenses are zeroed. Any other mode leaves
			// both untouched.
			if ( ModoCalculoIPI.ALIQUOTA.equals( formacaoPreco.getProduto().getModoCalculoIPI() ) )
			{
				formacaoPreco.setPercentualDespesasVariaveisVenda( formacaoPreco.getProduto().getIpi() );
			}
			else if ( ModoCalculoIPI.UNIDADE.equals( formacaoPreco.getProduto().getModoCalculoIPI() ) )
			{
				formacaoPreco.setValorIpiSaida( formacaoPreco.getProduto().getIpi() );
				formacaoPreco.setPercentualDespesasVariaveisVenda( BigDecimal.ZERO );
			}
		}
	}
}
