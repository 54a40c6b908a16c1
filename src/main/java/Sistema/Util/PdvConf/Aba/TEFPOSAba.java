/*
 * Builds the TEF/POS settings tab as a single tabbed pane with four child tabs: TEF, POS,
 * correspondent banking and integrated POS. The pane and each child are created lazily and cached
 * in fields.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Util.Log;

import br.telnerio.desktop.UnicoTabbedPane;

public class TEFPOSAba extends Aba{

	/**
	 * 2 and 3 are the positions of the correspondent and integrated-POS tabs in the add order of
	 * getAbas, counting the first tab as 0, so reordering those add calls means changing these
	 * values.
	 */
	public static final int ABA_CORRESPONDENTE = 2;
	public static final int ABA_POS_INTEGRADO = 3;

	private TEFAba tefAba;
	private POSAba posAba;
	private CorrespondenteBancarioAba correspBancAba;
	private PosIntegradoAba posIntegradoAba;

	private UnicoTabbedPane abas;

	public TEFPOSAba(){

		super(Log.decodeText(""));
		add(Log.decodeText(""), getAbas());
	}

	/**
	 * The first call builds the pane and, through the child getters, constructs all four child
	 * tabs; later calls return the same pane, so tabs are never added twice.
	 */
	public UnicoTabbedPane getAbas() {

		if (abas == null) {

			abas = new UnicoTabbedPane();
			abas.add(Log.decodeText(""), getTefAba());
			abas.add(Log.decodeText(""), getPosAba());
			abas.add(Log.decodeText(""), getCorrespBancAba());
			abas.add(Log.decodeText(""), getPosIntegradoAba());
		}

		return abas;
	}

	public TEFAba getTefAba(){

		if(tefAba == null){

			tefAba = new TEFAba();
		}
	
		return tefAba;
	}

	public POSAba getPosAba(){

		if(posAba == null){

			posAba = new POSAba();
		}
	
		return posAba;
	}

	public CorrespondenteBancarioAba getCorrespBancAba(){

		if(correspBancAba == null){

			correspBancAba = new CorrespondenteBancarioAba();
		}
	
		return correspBancAba;
	}

	public PosIntegradoAba getPosIntegradoAba(){

		if(posIntegradoAba == null){

			posIntegradoAba = new PosIntegradoAba();
		}
	
		return posIntegradoAba;
	}
}
