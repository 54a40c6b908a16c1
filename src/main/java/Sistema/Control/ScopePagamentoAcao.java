/*
 * Starts a TEF card payment through the inherited scopeTef for a fixed amount. When formaPagamento
 * holds a known payment code, executa calls the matching ScopeTef purchase directly. For any other
 * value it hands control to the inherited flow, where trataEntradaDados turns the typed option
 * number into a menu row and applies that row's action to scopeTef and the amount. The menu is
 * built once per instance from label/action pairs, and ESC ends the flow with FinalizaAcao.
 */
package Sistema.Control;

import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.Tef.ScopeTef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class ScopePagamentoAcao extends AbstractScopeAcao {
    /**
     * Rows of {label, BiConsumer<ScopeTef, BigDecimal>}; null until the first getMenu call, then
     * cached.
     */
    private Object[][] menu;
    private BigDecimal valorTransacao;
    private int formaPagamento;
    public ScopePagamentoAcao(BigDecimal valorTransacao, int formaPagamento) {
        this.valorTransacao = valorTransacao;
        this.formaPagamento = formaPagamento;
    }

    @Override
    public void executa() {
    	// 3 = credito
    	if(this.formaPagamento == 3) {
    		scopeTef.compraCredito(this.valorTransacao);
    		return;
    	}
    	
    	// 2 = debito
    	if(this.formaPagamento == 2) {
    		scopeTef.compraDebito(this.valorTransacao);
    		return;
    	}
    	
    	// 6 e 5 = carteira virtual
    	if(this.formaPagamento == 6 || this.formaPagamento == 5) {
    		scopeTef.compraCarteiraVirtual(this.valorTransacao);
    		return;
    	}

        // Any other code, such as 1 or 4, reaches the inherited executa instead of a direct
        // purchase.
        super.executa();
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        int indiceOpcaoMenu;
        // Options are 1-based: with three rows, "2" selects index 1 and runs compraDebito, while
        // "0" or "4" falls to the else branch.
        if ((indiceOpcaoMenu = Util.string2int(entrada)) >= 1
            && indiceOpcaoMenu <= getMenu().length) {
            //executa opcao de menu
            ((BiConsumer) getMenu()[indiceOpcaoMenu - 1][1])
                .accept(scopeTef, this.valorTransacao);

        } else {
            getPC().exibeMensagem(EnvioCouponMercafacil.unscramble(""),
                GeraHtmlValePresente.xorDecodeText(""));
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new FinalizaAcao());
        }
    }

    @Override
    public Object[][] getMenu() {
        // Built only on the first call, so whether the Pix row appears is decided once per
        // instance.
        if (this.menu == null) {
            List<Object[]> listaMenu = getListaMenu();
            this.menu = new Object[listaMenu.size()][];
            listaMenu.toArray(menu);
        }
        return this.menu;
    }
    
	private List<Object[]> getListaMenu() {
        List<Object[]> listaMenu = new ArrayList<Object[]>();
        // Insertion order sets the option numbers: 1 credit, 2 debit, 3 CDC and, when added, 4
        // Pix.
        listaMenu.add(new Object[]{EnvioCouponMercafacil.unscramble(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::compraCredito});
        listaMenu.add(new Object[]{GeraHtmlValePresente.xorDecodeText(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::compraDebito});
        listaMenu.add(new Object[]{EnvioCouponMercafacil.unscramble(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::compraCDC});
        
        // The extra row needs both the configuration value to be 1 and a configured Pix account.
        if (getPC().getConfiguracao()
				.getInt(GeraHtmlValePresente.xorDecodeText("")) == 1
				&& scopeTef.isContaCorrentePixConfigurada()) {
			// Opção carteira virtual (Pix)
            listaMenu.add(new Object[]{EnvioCouponMercafacil.unscramble(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::compraCarteiraVirtual});
		}
        
        return listaMenu;
    }
}
