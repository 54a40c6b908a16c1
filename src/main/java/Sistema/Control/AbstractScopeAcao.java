/*
 * Base for menu actions built on a ScopeTef. executa logs, starts the menu with ESC enabled, then
 * lists each row of the subclass's getMenu as a numbered option. The DESC column is the label, and
 * the numbers are zero-padded to two digits, so the third row shows as "03".
 */
package Sistema.Control;

import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Tef.ScopeTef;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.util.Util;

public abstract class AbstractScopeAcao extends AbstractAcao {

    /**
     * Column indices into each getMenu row.
     */
    protected static final int DESC = 0;
    protected static final int CONS = 1;

    /**
     * The cast requires the configured TEF to be a ScopeTef; otherwise construction fails with
     * ClassCastException.
     */
    protected ScopeTef scopeTef = (ScopeTef) getPC().getTef();

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(BalcaoCommonAcao.decodeString(""));
        
        montaMenu();
    }
    
    private void montaMenu() {
        StringBuilder opcoes = new StringBuilder(getMenu().length * 20);
        
        for(int idx = 0; idx < getMenu().length; idx++) {
            Object[] opcao = getMenu()[idx];
            opcoes.append(Util.zeroEsquerda(Integer.valueOf(idx + 1), 2)).append(LancaPromocaoQuota.decryptString("")).append(opcao[DESC]).append(BalcaoCommonAcao.decodeString(""));
        }
        
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(LancaPromocaoQuota.decryptString(""), opcoes.toString());
    }

    abstract  public Object[][] getMenu();
    
}
