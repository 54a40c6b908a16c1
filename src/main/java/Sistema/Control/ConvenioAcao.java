/*
 * Shows the agreements (convenios) loaded in the constructor as a numbered menu and keeps showing
 * it. Any text entered only rebuilds the same menu. Delete moves to FinalizaAcao, ESC returns to
 * the capture panel, and the arrow keys scroll the output panel. setaPdvControl does nothing
 * because the controller is taken from PdvControl.getPdvControl() when the instance is created.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.RN.ValidaConfiguracoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.Convenio;
import br.telnerio.commons.modulo.pdv.regranegocio.ConvenioRN;

import java.awt.event.KeyEvent;
import java.util.List;

public class ConvenioAcao implements Acao {

	private final PdvControl PC = PdvControl.getPdvControl();
	private List<Convenio> listaConvenio = null;
	
	public ConvenioAcao() {
		// The list is fetched once per instance, so every redisplay shows the same entries until a
		// new ConvenioAcao is built.
		listaConvenio = ConvenioRN.getInstance().buscarLista();
	}
	
	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		
	}

	@Override
	public void executa() {
		PC.getLog().escreve("", ValidaConfiguracoes.decodeText(""));
		
		PC.getPainelMenu().iniciaMenu();
		
		PC.getPainelMenu().habilitaESC(SelfCheckoutAcaoFactory.decodeXorString(""));
                PC.getPainelMenu().habilitaDEL(ValidaConfiguracoes.decodeText(""));
		
		montaMenu();
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
		
	}

	@Override
	public void trataEntradaDados(String entrada) {
		// The entry is not interpreted; the menu is simply rebuilt and shown again.
		montaMenu();
	}

	@Override
	public void trataRequisicaoControle(int codTecla) throws UnicoMensagemUsuarioException {
            // Delete and ESC are tested as separate ifs for every key, while only the up and down
            // checks exclude each other.
            if (codTecla == PC.getTeclaDelete()) {
                PC.executaAcao(new FinalizaAcao());
            }
            if (codTecla == KeyEvent.VK_ESCAPE) {
                PC.retomaPainelCaptura();
            }
            if (codTecla == KeyEvent.VK_DOWN) {
                PC.getPainelEntradaSaida().rolaBaixo();
            } else if (codTecla == KeyEvent.VK_UP) {
                PC.getPainelEntradaSaida().rolaCima();
            }
	}

	private void montaMenu() {
		StringBuilder strBuilder = new StringBuilder("");
		// Each convenio adds one line of its id, a separator and its description; an empty list
		// gives an empty menu body.
		for(Convenio convenio : listaConvenio) {
			strBuilder.append(convenio.getId()+SelfCheckoutAcaoFactory.decodeXorString("")+convenio.getDescricao()+ValidaConfiguracoes.decodeText(""));
		}
		String msg = SelfCheckoutAcaoFactory.decodeXorString("");
		PC.getPainelEntradaSaida().leituraOpcaoMenu(msg, strBuilder.toString());
	}
}
