/*
 * Simulates a fiscal printer in memory: no device is opened, and every boolean operation reports
 * success. The constructor loads the finalizers returned by FinalizadorPdv.getFinalizadores into
 * the inherited finalizer map. abreCupomFiscal resets the running total and marks a coupon open,
 * and vendeItem and cancelaItem add or subtract the same net item value. fechaCupomFiscal closes
 * the coupon but leaves valorCupom readable through getValorCupom until the next opening. The
 * class is abstract, so subclasses inherit this state and can override any step.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.DetalheItem;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

public abstract class ImpressoraFiscalDummy extends ImpressoraFiscal {

	protected int documentoAberto = 0; 				// 0: nenhum, 1: cupom
	protected int ultimoDocumento = 0; 		// 0: nenhum, 1: cupom
	/**
	 * Running coupon total; only vendeItem and cancelaItem change it, and abreCupomFiscal resets
	 * it.
	 */
	protected BigDecimal valorCupom = BigDecimal.ZERO;       
        
	protected ImpressoraFiscalDummy() {
        Iterator<FinalizadorPdv> it;
        FinalizadorPdv f;
        // Maps each finalizer code to its name with accents removed.
        for (it = FinalizadorPdv.getFinalizadores(getPdvControl(), true).iterator(); it.hasNext(); ) {
            f = (FinalizadorPdv) it.next();
            getMapaFinalizadores().put(f.getCodigo(), Util.removerAcentosPdv(f.getNome())); 
        }
	}
  
	@Override
	public boolean inicializa(
		String porta,
		boolean validaNumeroSerie,
		boolean validaModeloEcf,
		boolean validaCnpj,
		boolean validaIE) 
	{
		return true;
	}
  	
	@Override
	public void finaliza()
	{
	}
	  
	@Override
	public boolean abreCupomFiscal()
	{
		documentoAberto = 1; 
		valorCupom = BigDecimal.ZERO;
		inicializaTotalizadoresCupomFiscal();
		return true;
	}

	@Override
	public boolean vendeItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		ProdutoPdv produto = detalheItem.getProduto();

        RoundingMode tmpRM = RoundingMode.HALF_EVEN;
        // Truncation applies only to products with fractional units. For example, price 1.27 ×
        // quantity 0.5 = 0.635 becomes 0.63 when truncating and 0.64 under HALF_EVEN.
        if (produto.isTruncar() && produto.getCasasDecimaisUnidade() > 0) {
            tmpRM = RoundingMode.DOWN;
        }
        
        // Necessário definir o escale no valor. Se o escale for muito pequeno,
        // na multiplicao abaixo ele compensa os arredondamento
        BigDecimal valor = produto.getPreco().multiply(item.getQuantidade()).setScale(2, tmpRM);
        // Net item value is the rounded gross, minus the item discount with promotion, plus the
        // item surcharge.
        BigDecimal desconto = valor.subtract(item.getDescontoItemMaisPromocao());
        BigDecimal valorItem = desconto.add(item.getAcrescimoItem());
        
        this.valorCupom = this.valorCupom.add(valorItem);
        
        atualizaValorCupomAtual();
		return true;
	}
	
	@Override
	public boolean fechaCupomFiscal(OperacaoContexto contexto)
	{
		// valorCupom is not cleared here, so the closed coupon's total stays available.
		documentoAberto = 0; 
		ultimoDocumento = 1;
		return true;
	}
 
	@Override
	public boolean cancelaItem( DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		ProdutoPdv produto = detalheItem.getProduto();
		
		// Recomputes the net value exactly as vendeItem does and subtracts it. The total therefore
		// returns to its prior value only if price, quantity, discount and surcharge are unchanged
		// since the sale.
		valorCupom = this.valorCupom.subtract(produto.getPreco().multiply(item.getQuantidade()).setScale(2, produto.isTruncar() && produto.getCasasDecimaisUnidade() > 0 ? RoundingMode.DOWN : RoundingMode.HALF_EVEN).subtract(item.getDescontoItemMaisPromocao()).add(item.getAcrescimoItem()));
		atualizaValorCupomAtual();
		
		return true;
	}

	@Override
	public boolean acrescimoItem(DetalheItem detalheItem) {
		return true;
	}

	@Override
	public boolean descontoItem(Item item) {
		return true;
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem detalheItem) {
		return true;
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
		return true;
	}

        @Override
	public Boolean arredonda() 
	{ 
		return true;
	}
        
	@Override
	public BigDecimal getValorCupom()
	{
		return valorCupom;
	}
    
	@Override
	public int getTipoDocumentoAberto()
	{
		return documentoAberto;
	}
}
