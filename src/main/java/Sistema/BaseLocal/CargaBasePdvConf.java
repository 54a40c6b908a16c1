package Sistema.BaseLocal;

import Sistema.Control.PdvControl;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Classe específica da aplicação PdvConf que não possui esquema para 
 * imprimir algumas informações de logs para o usuário.
 *
 */
public class CargaBasePdvConf extends CargaBaseLocalUnico {
	
	private DefaultListModel<String> listModel;
	
	public CargaBasePdvConf(PdvControl apdvControl, DefaultListModel<String> alistModel) {
		super(apdvControl);
		this.listModel = alistModel;
	}

	@Override
	protected void escreveProcesso(int dia, String nome) {
		escreveProcesso(nome);
	}

	@Override
	protected void escreveProcesso(String nome) {
		SwingUtilities.invokeLater(() -> {
			listModel.addElement(nome);
			if (listModel.size() > 12) {
				listModel.remove(0);
			}
		});
	}

}
