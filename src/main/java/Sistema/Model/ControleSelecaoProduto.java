/*
 * Base for product-selection screens, where subclasses supply the query and the page size. buscar,
 * proximaPagina and paginaAnterior run paged queries over a shared page index. mostrarProdutoSW
 * runs a fetch on a SwingWorker and passes non-empty results to a consumer. seleciona hands the
 * chosen product to the action that opened the screen, then executes that action.
 */
package Sistema.Model;

import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Control.ConsultaPrecoAcao;
import Sistema.Control.EditarKitAcao;
import Sistema.Control.StandbyAcao;
import Sistema.Control.VendaAcao;
import Sistema.RN.InicioOperacao;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingWorker;

public abstract class ControleSelecaoProduto extends AbstractAcao {

    /**
     * Zero-based page index, changed only by the paging methods.
     */
    private int paginaAtual = 0;
    protected Acao  retorno;
    /**
     * Passed to ProdutoPdv.getListItens on every query.
     */
    protected boolean ignorarComponentesKit;

    public abstract USelect select();
    
    public abstract int getQtdRegistroPorPagina();

    
    protected ControleSelecaoProduto(Acao retorno, boolean ignorarComponentesKit) {
        this.retorno = retorno;
		this.ignorarComponentesKit = ignorarComponentesKit;
	}

    public void seleciona(ProdutoPdv produto) {
    	// A configured value above zero prefers the product's reference; a null or empty reference
    	// falls back to the product code.
    	int tipoCodigoConsultaPreco = this.getPC().getConfiguracao().getInt(ValidaConfiguracoes.decodeText(""));
    	String codigo = null;
    	if(produto != null){
            if (tipoCodigoConsultaPreco > 0) {
        		codigo = produto.getReferencia();
            }
        	if (Util.stringNullOrEmpty(codigo)) {
        		codigo = produto.getCodigo();
        	}            

            // como iremos voltar pra acao anterior estamos enviando a flag 'VoltandoSelecaoProduto = true' 
            
	    	if (retorno instanceof VendaAcao) {
	    		((VendaAcao) retorno).setVoltandoSelecaoProduto(true);
	    		((VendaAcao) retorno).setaProduto(produto.getId(), codigo);
	    	}

	    	// These checks are separate ifs, not else-ifs, so one retorno matching several types
	    	// would receive each setter.
	    	if (retorno instanceof ConsultaPrecoAcao) {
	    		((ConsultaPrecoAcao) retorno).setProdutoAtual(produto);
	    	}
	  
	    	if (retorno instanceof LancaProdutoEvlarixAcao) {
				((LancaProdutoEvlarixAcao) retorno).setCodigoProdutoDigitado(codigo);
			}

	    	if (retorno instanceof EditarKitAcao) {
	    		((EditarKitAcao) retorno).setCodigoProdutoSelecionado(codigo);
	    	}

			// From standby, a new sale operation is started and a new VendaAcao replaces retorno,
			// so the sale screen runs below. It always gets the product code, never the reference.
			if (retorno instanceof StandbyAcao) {

				new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);

				VendaAcao va = new VendaAcao("", false);
				va.setaPdvControl(getPC());
				va.setaProduto(produto.getId(), produto.getCodigo());

				retorno = va;
			}

    	}
    	
    	// Also runs when produto is null, so the caller's action resumes with no product set.
    	getPC().restauraPainelAreaDisplay();
    	getPC().executaAcao(retorno);
    }
    
    public List<ProdutoPdv> buscar() {
        paginaAtual = 0;
        return buscar(paginaAtual);
    }

    private List<ProdutoPdv> buscar(int pagina){
        USelect select = select();
        int limite = getQtdRegistroPorPagina();
        // A limit of 0 or less turns paging off. Otherwise, e.g. page 2 with limit 20 gives offset
        // 40 and at most 20 rows.
        if (limite > 0) {
            select.setOffset(pagina * limite);
            select.setLimit(limite);
        }
        Sql command = new Sql(select);
        List<ProdutoPdv> setIntens = ProdutoPdv.getListItens(command, ignorarComponentesKit, getPC());
        command.close();
        return setIntens;
	}

    protected List<ProdutoPdv> proximaPagina(){
        paginaAtual++;
        List<ProdutoPdv> buscar = buscar(paginaAtual);
        // An empty page past the end rolls the counter back, so the next call asks for the same
        // index; the empty list is still returned.
        if (buscar.isEmpty()) {
        	paginaAtual--;
        }
        return buscar;
    }
    protected List<ProdutoPdv> paginaAnterior(){
    	paginaAtual--;
    	// Below the first page the index is clamped to 0 and no query runs.
    	if (paginaAtual < 0) {
    		paginaAtual = 0;
    		return Collections.emptyList();
    	}
        return buscar(paginaAtual);
    }

	protected void mostrarProdutoSW(final Supplier<List<ProdutoPdv>> fornecedor, final Consumer<List<ProdutoPdv>> consumidor) {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				getPC().setEnabledComponentsButton(false);
				List<ProdutoPdv> buscar = fornecedor.get();
				// An empty result never reaches the consumer, so the current display stays as it
				// is.
				if (!buscar.isEmpty()) {
					consumidor.accept(buscar);
				}
				return null;
			}

			@Override
			protected void done() {
				// get rethrows any failure from doInBackground for trataExceptionSwingWork;
				// buttons are re-enabled afterwards whatever the outcome.
				try {
					get();
				} catch (ExecutionException | InterruptedException ex) {
					trataExceptionSwingWork(ex);
				}
				getPC().setEnabledComponentsButton(true);
			}
		};
		sw.execute();
	}

}
